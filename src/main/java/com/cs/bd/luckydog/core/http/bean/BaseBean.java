package com.cs.bd.luckydog.core.http.bean;

/**
 * Base of the beans that Gson reads from the server's answers.
 */
public class BaseBean {
}

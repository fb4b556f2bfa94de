package com.cs.bd.luckydog.core.http.api;

/**
 * An error code that the server answered instead of data, e.g. 10013 when no goods of the asked
 * type is in stock.
 */
public class ApiException extends Exception {

    public int mErr;

    public ApiException(int err, String msg) {
        super(err + ": " + msg);
        mErr = err;
    }
}

package com.cs.bd.luckydog.core.activity.base;

/**
 * What a screen's data fun offers its views, reached through getEvent.
 */
public interface IDataFun {
}

package com.cs.bd.luckydog.core.activity.base;

/**
 * What a screen's view fun offers its data fun, reached through getEvent.
 */
public interface IViewFun {
}

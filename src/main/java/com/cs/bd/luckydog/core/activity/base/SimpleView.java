package com.cs.bd.luckydog.core.activity.base;

import flow.frame.activity.Fun;

/**
 * The fun that shows a screen.
 */
public class SimpleView extends Fun implements IViewFun {
}

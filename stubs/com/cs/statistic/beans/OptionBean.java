/*
 * Stand-in for the maker's statistics SDK, which can't be had: an option sent with one upload,
 * a code and its value.
 */
package com.cs.statistic.beans;

public class OptionBean {

    private final int mOption;
    private final Object mValue;

    public OptionBean(int option, Object value) {
        mOption = option;
        mValue = value;
    }

    @Override
    public String toString() {
        return mOption + "=" + mValue;
    }
}

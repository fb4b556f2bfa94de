/*
 * Stand-in for the maker's statistics SDK, which can't be had: the device facts that a record
 * carries, read from the device.
 */
package com.cs.statistic.utiltool;

import android.content.Context;
import android.provider.Settings;

public class Machine {

    /**
     * The device's Android id, or null when the device has none.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The country of the device's current locale, e.g. "US".
     */
    @SuppressWarnings("deprecation")
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}

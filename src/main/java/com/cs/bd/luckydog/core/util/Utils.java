package com.cs.bd.luckydog.core.util;

import android.text.TextUtils;
import android.util.Patterns;

public final class Utils {

    private Utils() {
    }

    /**
     * True for an address such as "ann@mail.example": a local part, "@" and a domain with at least
     * one dot. Null, empty text and spaces fail.
     */
    public static boolean checkValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

package com.garreria.zjrapp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The current local time in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd" gives
     * "2020-01-02".
     */
    public static String getCurrentTime(String pattern) {
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe. A bad
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}

/*
 * Reads single fields of the local clock, each through a fresh Calendar.
 */
package com.vellenia.blelibrary.utils;

import java.util.Calendar;

/**
 * The phone's current local date and time, field by field (month 1-12, hours 0-23).
 */
public class CalendarUtil {

    public static int getYear() {
        // Separate calls read the clock separately, so fields gathered at 23:59:59 may mix two
        // days; read one Calendar when the fields must agree.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHours() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinites() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getSec() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }
}

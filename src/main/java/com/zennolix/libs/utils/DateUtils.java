package com.zennolix.libs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * The day of the date, e.g. "2024-05-31".
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.ENGLISH).format(date);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}

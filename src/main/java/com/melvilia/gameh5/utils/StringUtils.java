package com.melvilia.gameh5.utils;

public class StringUtils {
    /**
     * 0 for a missing or bad number.
     */
    public static int parseInt(String value) {
        try {
            // trim allows padding such as " 42 ". Null, text and values outside the int range all
            // end in the catch and give 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 0 for a missing or bad number.
     */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

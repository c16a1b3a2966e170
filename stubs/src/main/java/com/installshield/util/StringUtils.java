// Stand-in for the installer host: string helpers.
package com.installshield.util;

public class StringUtils {
    /** True for null and for a string of only whitespace. */
    public static boolean isWhitespace(String s) {
        return s == null || s.trim().length() == 0;
    }
}

/*
 * Emptiness checks that accept null; a string of only spaces counts as non-empty.
 */
package com.syrizo.ads.util;

public class StringUtil {
    /**
     * @return true for null or ""
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Exact negation of isEmpty.
     */
    public static boolean isNoEmpty(String s) {
        return !isEmpty(s);
    }
}

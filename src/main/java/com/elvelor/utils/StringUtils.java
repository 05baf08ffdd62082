/*
 * Null-tolerant emptiness checks; isEmptyAndSpaces also treats whitespace-only strings as empty.
 */
package com.elvelor.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        if (s == null || s.equals("")) {
            return true;
        }
        return false;
    }

    public static boolean isEmptyAndSpaces(String s) {
        if (s == null || s.equals("") || s.trim().equals("")) {
            return true;
        }
        return false;
    }


}

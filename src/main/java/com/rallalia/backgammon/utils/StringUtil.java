/*
 * Null-or-empty string check.
 */
package com.rallalia.backgammon.utils;

public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }
}

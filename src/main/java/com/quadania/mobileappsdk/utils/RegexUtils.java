/*
 * Splits input on a regex; null input gives an empty array instead of an exception.
 */
package com.quadania.mobileappsdk.utils;

public class RegexUtils {

    public static String[] getSplits(String input, String regex) {
        if (input == null) {
            return new String[0];
        }
        return input.split(regex);
    }
}

/*
 * Masks phone numbers for display.
 */
package com.evvenia.gup.utils;

/**
 * 手机号显示
 */
public class PhoneAccountUtils {

    /**
     * 11 位号码中间四位显示为 *，如 138****5678；其他原样返回
     */
    public static String getFormatPhoneNum(String phone) {
        // Needs a non-null string; "+8613812345678" is not eleven digits and stays as is.
        if (phone.matches("\\d{11}")) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }
}

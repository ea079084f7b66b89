/*
 * Builds an error text with the code in parentheses; for example, ("busy", 500) gives "busy(500)",
 * and a null or empty detail gives a generic message.
 */
package com.quadania.mobileappsdk.common;

/**
 * 服务端错误转为提示文字
 */
public class ZTException {

    public static String ServerFail(String detail, int code) {
        if (detail == null || detail.length() == 0) {
            return "服务器异常(" + code + ")";
        }
        return detail + "(" + code + ")";
    }
}

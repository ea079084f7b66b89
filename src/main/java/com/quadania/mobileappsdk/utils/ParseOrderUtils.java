/*
 * Splits a query string into a map of keys to raw values.
 */
package com.quadania.mobileappsdk.utils;

import java.util.HashMap;
import java.util.Map;

public class ParseOrderUtils {

    /**
     * "k=v&k2=v2"，有 "?" 时取其后部分
     */
    public static Map<String, String> parseUrl(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (url == null) {
            return map;
        }
        int start = url.indexOf('?');
        // Everything after the first '?' is parsed; if there is none, the whole string is parsed.
        String query = start >= 0 ? url.substring(start + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty key are skipped, values are not URL-decoded, and a
            // repeated key keeps its last value; for example, "?a=1&b&a=2" gives {a=2}.
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}

/*
 * Reports whether any installed activity can handle a link parsed as an intent URI; a parse or
 * lookup failure returns false.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class SchemeUtil {

    /**
     * 是否有已安装的应用能打开该链接
     */
    public static boolean isValidForScheme(Context context, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which
            // startActivity requires.
            return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}

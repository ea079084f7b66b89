/*
 * Resolves resource ids from their names at run time through Resources.getIdentifier. Each type
 * has a wrapper, and every wrapper searches the context's own package. All lookups go through
 * getIdentifier, so a wrong or absent name yields 0 rather than an exception.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;

/**
 * 按名称查找资源（插件包不依赖 R 类）
 * Looks resources up by name in the application package.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static String getStringForResName(Context context, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getResources().getString(getStringId(context, name));
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Only context.getPackageName() is searched, so the result depends on which context is
        // passed.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

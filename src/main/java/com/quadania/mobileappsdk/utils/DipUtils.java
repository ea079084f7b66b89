/*
 * Converts dp to pixels, rounded to nearest: 10dp at density 1.5 gives 15.5, which truncates to
 * 15.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;

public class DipUtils {

    public static int dip2px(float dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

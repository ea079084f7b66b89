/*
 * Holds a helper that shows a short Toast; call it on a thread with a Looper, normally the main
 * thread.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.widget.Toast;

public class ZTGiantCommonUtils {

    public static class ZTToast {
        public static void showShort(Context context, String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Checks whether a package is installed by asking the PackageManager for its info through the SDK
 * context.
 */
package com.quadania.mobileappsdk.utils;

import android.content.pm.PackageManager;

import com.quadania.mobileappsdk.common.IZTLibBase;

public class AppUtils {

    /**
     * 是否安装了该包名的应用
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            IZTLibBase.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException means not installed; other exceptions, such as a missing
            // SDK instance, reach the caller.
            return false;
        }
    }
}

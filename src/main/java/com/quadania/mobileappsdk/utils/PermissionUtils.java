/*
 * Checks that every given permission is granted to the SDK context. The storage and phone
 * permission groups are each checked through one representative permission.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quadania.mobileappsdk.common.IZTLibBase;

public class PermissionUtils {

    /**
     * 是否已授予全部权限；权限组按其中的常用权限检查
     */
    public static boolean isGranted(String... permissions) {
        Context context = IZTLibBase.getInstance().getContext();
        for (String permission : permissions) {
            // Stops at the first permission not granted; an empty argument list returns true.
            if (context.checkCallingOrSelfPermission(toPermission(permission)) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * For example, permission_group.STORAGE is checked as WRITE_EXTERNAL_STORAGE, and any other
     * string passes through unchanged.
     */
    private static String toPermission(String permission) {
        if (android.Manifest.permission_group.STORAGE.equals(permission)) {
            return android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (android.Manifest.permission_group.PHONE.equals(permission)) {
            return android.Manifest.permission.READ_PHONE_STATE;
        }
        return permission;
    }
}

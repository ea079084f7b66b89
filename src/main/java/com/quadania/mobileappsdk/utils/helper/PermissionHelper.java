/*
 * Asks for write access to external storage through the SDK context when it is an Activity on API
 * 23 or later. It then calls exactly one of the two listeners straight away, chosen by the current
 * grant state of the storage group. requestPermissions returns before the user answers, so a
 * prompt's outcome shows up only on a later call.
 */
package com.quadania.mobileappsdk.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.utils.PermissionUtils;

/**
 * 存储权限申请；结果只在下次检查时得知，所以申请后按当前授权状态回调
 */
public class PermissionHelper {

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    public static void requestStorage(OnPermissionGrantedListener granted, OnPermissionDeniedListener denied) {
        Context context = IZTLibBase.getInstance().getContext();
        // With no Activity context or an older API, no prompt is shown, and the listener still
        // follows the current grant.
        if (Build.VERSION.SDK_INT >= 23 && context instanceof Activity) {
            ((Activity) context).requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        if (PermissionUtils.isGranted(android.Manifest.permission_group.STORAGE)) {
            granted.onPermissionGranted();
        } else {
            denied.onPermissionDenied();
        }
    }
}

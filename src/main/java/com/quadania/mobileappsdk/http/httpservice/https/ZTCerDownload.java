/*
 * Checks whether a file named cerFileName exists in the app's internal files directory; the name
 * is a mutable static.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;

import java.io.File;

/**
 * 下载的服务器证书（放在应用 files 目录下）
 */
public class ZTCerDownload {
    public static String cerFileName = "evvenia_server.cer";

    public static boolean isUseDownloadCer(Context context) {
        return new File(context.getFilesDir(), cerFileName).exists();
    }
}

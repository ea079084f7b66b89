/*
 * Reads the subscriber id and the Wi-Fi MAC address through the SDK context. Each method returns
 * an empty string when the value is null or the call throws, for example when a permission is
 * missing or no SDK instance exists.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.quadania.mobileappsdk.common.IZTLibBase;

public class DeviceUtils {

    public static String getIMSI() {
        try {
            TelephonyManager tm = (TelephonyManager) IZTLibBase.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        try {
            // Uses the application context for WifiManager, so the service is not tied to an
            // activity.
            WifiManager wm = (WifiManager) IZTLibBase.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}

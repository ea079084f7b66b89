/*
 * Decides whether an HTTPS session is accepted for a host name. It first applies the platform
 * default check to the requested host. When that fails, it accepts the session if the default
 * check passes for any name in a host list. The list holds fifteen built-in names unless the
 * constructor supplies another array, and toString prints it.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HostnameVerifier，持有安全域名列表（按系统默认规则校验主机名，证书与列表中的域名匹配时也接受）
 */
public class ZTSafeHostVerifier implements HostnameVerifier {

    private String[] safeHosts = new String[]{
            "channel.sdk.appvendor.example",
            "pay.sdk.appvendor.example",
            "passport-api.sdk.appvendor.example",
            "stat.sdk.appvendor.example",
            "push.sdk.appvendor.example",
            "jingpin.plugin.appvendor.example",
            "passport.sdk.appvendor.example",
            "plugin.sdk.appvendor.example",
            "data.vendordata.example",
            "passport.vendordata.example",
            "login.gamevendor.example",
            "apis.sdk.appvendor.example",
            "pter.gamevendor.example",
            "beacon.gamevendor.example",
            "3rd.login.gamevendor.example",
    };

    public ZTSafeHostVerifier() {
    }

    /**
     * The given array replaces the built-in list; passing null leaves only the first default check
     * in verify.
     */
    public ZTSafeHostVerifier(String[] safeHosts) {
        this.safeHosts = safeHosts;
    }

    @Override
    public String toString() {
        return Arrays.toString(safeHosts);
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // A normal match of the requested host returns here without consulting the list.
        if (defaultVerifier.verify(hostname, session)) {
            return true;
        }
        if (safeHosts != null) {
            for (String safeHost : safeHosts) {
                // Example: a request to a raw IP whose certificate names pay.sdk.appvendor.example
                // fails the first check but is accepted here when that list entry is verified
                // against the same session.
                if (safeHost != null && defaultVerifier.verify(safeHost, session)) {
                    return true;
                }
            }
        }
        return false;
    }

}

/*
 * Checks server certificate chains against the platform default trust store and, when built with
 * the validity flag set, against a second store holding one certificate. That certificate comes
 * from the downloaded file or the bundled asset, the same source ZTCertificatePinner uses.
 * checkServerTrusted tries the default manager first and then the single-certificate manager.
 * getAcceptedIssuers joins the issuers of both managers. Errors during construction are printed
 * and leave caTrustManager null, so only the default check applies.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 信任管理器
 */
public class ZTTrustManager implements X509TrustManager {

    //证书对应的域名
    private static String channel = "channel.sdk.appvendor.example";
    private static String passport = "passport-api.sdk.appvendor.example";
    private static String pay = "pay.sdk.appvendor.example";

    /**
     * Parsed certificate; stays null when the flag is false or loading fails.
     */
    X509Certificate ca;
    private boolean isCerValidity = false;
    private X509TrustManager defaultTrustManager;
    private X509TrustManager caTrustManager;

    public ZTTrustManager(Context context, boolean mIsCerValidity) {
        // The default manager is built regardless of mIsCerValidity; with false the constructor
        // returns before reading any file, so caTrustManager stays null.
        defaultTrustManager = loadTrustManager(null);
        isCerValidity = mIsCerValidity;
        if (!isCerValidity) {
            return;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = null;

            if (ZTCerDownload.isUseDownloadCer(context)) {
                File cateFile = new File(context.getFilesDir() + File.separator + ZTCerDownload.cerFileName);

                caInput = new FileInputStream(cateFile);
            } else {
                AssetManager am = context.getAssets();
                caInput = new BufferedInputStream(am.open("server_sdk_mobileztgame_com.cer"));
            }
            try {
                ca = (X509Certificate) cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore; without this step
            // setCertificateEntry throws because the store is uninitialized.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            caTrustManager = loadTrustManager(keyStore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null keystore, TrustManagerFactory.init uses the platform default store; with the
     * one-certificate store, the manager accepts only chains anchored at that certificate. Returns
     * the first X509TrustManager offered, or null when there is none or any step throws.
     */
    private static X509TrustManager loadTrustManager(KeyStore keyStore) {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检查服务器证书：先按系统信任库校验，不通过时按内置证书校验，均不通过时抛出异常
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException failure = null;
        if (defaultTrustManager != null) {
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                // The default manager's exception is kept so it can be rethrown if no
                // single-certificate manager exists.
                failure = e;
            }
        }
        if (caTrustManager != null) {
            // A rejection here propagates as is and replaces the saved failure from the default
            // manager.
            caTrustManager.checkServerTrusted(chain, authType);
            return;
        }
        if (failure != null) {
            throw failure;
        }
        // Reached only when both managers are null.
        throw new CertificateException("No trust manager available");
    }

    /**
     * The body is empty, so any client chain passes without a check.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> issuers = new ArrayList<>();
        // Issuers are joined in order, default first, and a null manager is skipped.
        for (X509TrustManager trustManager : new X509TrustManager[]{defaultTrustManager, caTrustManager}) {
            if (trustManager != null) {
                issuers.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
            }
        }
        return issuers.toArray(new X509Certificate[0]);
    }
}

/*
 * Builds an OkHttp certificate pinner from one X.509 certificate and pins three fixed hosts to it.
 * The certificate is read from the app's files directory when ZTCerDownload.isUseDownloadCer
 * returns true, and from a bundled asset otherwise. Any failure while opening or parsing is
 * printed and yields null, so callers must handle a null pinner.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;

import okhttp3.CertificatePinner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * 证书匹配固定
 */
public class ZTCertificatePinner {
    private static String channel = "channel.sdk.appvendor.example";
    private static String passport = "passport-api.sdk.appvendor.example";
    private static String pay = "pay.sdk.appvendor.example";

    public static CertificatePinner getCertificata(Context context) {
        Certificate ca = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = null;
            // The downloaded file is looked up at getFilesDir()/ZTCerDownload.cerFileName, the
            // same path ZTTrustManager reads, so both classes pick the same certificate source.
            if (ZTCerDownload.isUseDownloadCer(context)) {
                File cateFile = new File(context.getFilesDir() + File.separator + ZTCerDownload.cerFileName);

                caInput = new FileInputStream(cateFile);
            } else {

                caInput = new BufferedInputStream(context.getAssets().open("server_sdk_mobileztgame_com.cer"));
            }

            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                // Closing in finally releases the stream even when generateCertificate throws.
                caInput.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ca != null) {
            // All three hosts share this single pin, which OkHttp forms as "sha256/" plus the
            // base64 SHA-256 hash of the certificate's public key.
            String pin = CertificatePinner.pin(ca);
            return new CertificatePinner.Builder()
                    .add(channel, pin)
                    .add(pay, pin)
                    .add(passport, pin)
                    .build();
        }
        return null;
    }

}

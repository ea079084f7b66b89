/*
 * Payment-page WebViewClient that adds URL routing, logging and an SSL-error prompt on top of
 * WebViewClientDefault. Every navigation goes to Router.handleWebUrl, whose true or false decides
 * whether the WebView loads the URL itself. The page-start, page-finish and both error overrides
 * log and then defer to the parent, which notifies any IWebLoadListener. The deprecated error
 * variant is the one exception: it calls the parent first and logs afterwards.
 */
package com.evvenia.gup.payment.ui.web;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.evvenia.gup.payment.base.BaseWeb;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class WebViewClientCoffee extends WebViewClientDefault {

    /**
     * The BaseWeb is kept in the parent's mBaseWeb, which Router needs for the context, the
     * activity and finish.
     */
    public WebViewClientCoffee(BaseWeb baseWeb) {
        super(baseWeb);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebViewClientCoffee:shouldOverrideUrlLoading-" + url);
        // Router returns true for every non-http(s) URL and for the pay schemes, so only http and
        // https pages load inside the WebView.
        return Router.getInstance().handleWebUrl(mBaseWeb, view, url);
    }

    /**
     * SSL wrong: the page is not loaded, the user is told
     */
    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        // Both buttons call handler.cancel, so a page with a certificate error is never loaded. An
        // exception while building the dialog is swallowed.
        try{
            // The dialog uses the WebView's own context.
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(view.getContext());
            mBuilder.setMessage(ResourceUtil.getStringForResName(view.getContext(),"evvenia_base_webview_ssl_error"));
            mBuilder.setPositiveButton(ResourceUtil.getStringForResName(view.getContext(),"evvenia_pay_string_alert_know"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
            mBuilder.setNegativeButton(ResourceUtil.getStringForResName(view.getContext(),"evvenia_base_webview_data_cancel"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
            mBuilder.create().show();
        }catch(Throwable e){
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebViewClientCoffee:onPageStart-" + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebViewClientCoffee:onPageFinish-" + url);
        super.onPageFinished(view, url);
    }

    /**
     * This variant is called on API 23 and above.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebViewClientCoffee:onReceivedError-");
        super.onReceivedError(view, request, error);
    }

    /**
     * This variant is called on API levels below 23.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebViewClientCoffee:onReceivedError-" + failingUrl);
    }
}

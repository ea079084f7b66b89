/*
 * Base WebViewClient that lets the WebView load every URL itself. It reports page start, page end
 * and load errors to an optional IWebLoadListener. Both onReceivedError variants map to
 * onLoadError, so the listener sees the same error event whichever API level delivers it. mBaseWeb
 * is kept for subclasses such as WebViewClientCoffee.
 */
package com.evvenia.gup.payment.ui.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.base.BaseWeb;

public class WebViewClientDefault extends WebViewClient {

    protected final BaseWeb mBaseWeb;
    /**
     * Stays null until setIPageLoadListener is called. Every callback checks for null, so the
     * listener is optional and can be attached at any time.
     */
    private IWebLoadListener mIPageLoadListener = null;

    public WebViewClientDefault(BaseWeb baseWeb){
        this.mBaseWeb = baseWeb;
    }

    public void setIPageLoadListener(IWebLoadListener iPageLoadListener) {
        this.mIPageLoadListener = iPageLoadListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false leaves every URL to the WebView. Subclasses override this method to
        // route URLs.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mIPageLoadListener != null){
            mIPageLoadListener.onLoadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mIPageLoadListener != null){
            mIPageLoadListener.onLoadEnd();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The parent WebViewClient is not called here. Only the listener is told about the error.
        if (mIPageLoadListener != null){
            mIPageLoadListener.onLoadError();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (mIPageLoadListener != null){
            mIPageLoadListener.onLoadError();
        }
    }

}

/*
 * Fragment that shows a pay web page. create stores the url in the arguments. onCreateView builds
 * a JavaScript-enabled WebView with the JS interface under the name android, and attaches a
 * WebViewClientCoffee whose load events drive PayWebView's loading bar and retry layout. It then
 * wraps the WebView in PayWebView and asks Router to load the stored url. The page url recorded at
 * each load start is what the JS interface reads through getPageUrl.
 */
package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evvenia.gup.payment.ui.web.IWebLoadListener;
import com.evvenia.gup.payment.ui.web.PayWebView;
import com.evvenia.gup.payment.ui.web.Router;
import com.evvenia.gup.payment.ui.web.WebJsInterface;
import com.evvenia.gup.payment.ui.web.WebViewClientCoffee;

/**
 * The pay web page: a WebView with the JS interface, wrapped in PayWebView's loading bar and
 * retry layout.
 */
public class BaseWebDefault extends BaseWeb {
    private static final String KEY_URL = "url";
    // JS 调用名: window.android.xxx()
    private static final String JS_NAME = "android";

    private WebView mWebView;
    private PayWebView mPayWebView;

    /**
     * Passing the url in the arguments Bundle lets it survive fragment recreation, since Android
     * rebuilds the fragment with the same arguments.
     */
    public static BaseWebDefault create(String url) {
        BaseWebDefault fragment = new BaseWebDefault();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(WebJsInterface.create(this), JS_NAME);
        WebViewClientCoffee client = new WebViewClientCoffee(this);
        client.setIPageLoadListener(new IWebLoadListener() {
            @Override
            public void onLoadStart(String url) {
                // Each new load also hides any retry layout left from an earlier error.
                mPageUrl = url;
                mPayWebView.getLoadingBar().setVisibility(View.VISIBLE);
                mPayWebView.getRetryLayout().setVisibility(View.GONE);
            }

            @Override
            public void onLoadEnd() {
                mPayWebView.getLoadingBar().setVisibility(View.GONE);
            }

            @Override
            public void onLoadError() {
                mPayWebView.getRetryLayout().setVisibility(View.VISIBLE);
                mPayWebView.getLoadingBar().setVisibility(View.GONE);
            }
        });
        mWebView.setWebViewClient(client);
        // Set before loadPage below starts any load, so the listener's calls to mPayWebView never
        // see null.
        mPayWebView = new PayWebView(getContext());
        View view = mPayWebView.initView(mWebView);
        // Loading comes last, once the client, the JS interface and PayWebView are in place.
        Router.getInstance().loadPage(this, getArguments().getString(KEY_URL));
        return view;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public PayWebView getPayWebView() {
        return mPayWebView;
    }
}

package com.evvenia.gup.payment.ui.web;

/**
 * Page load events that WebViewClientDefault passes on.
 */
public interface IWebLoadListener {
    void onLoadStart(String url);

    void onLoadEnd();

    void onLoadError();
}

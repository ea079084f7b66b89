package com.evvenia.gup.payment.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.evvenia.gup.payment.ui.web.PayWebView;

/**
 * A pay page fragment.
 */
public abstract class BaseWeb extends Fragment {

    public abstract WebView getWebView();

    public abstract PayWebView getPayWebView();

    /**
     * The url of the page shown, set as it starts; the JS interface reads it on its own thread.
     */
    protected volatile String mPageUrl;

    public String getPageUrl() {
        return mPageUrl;
    }

    /**
     * support-v4 r7's Fragment has no getContext(): the host activity.
     */
    public Context getContext() {
        return getActivity();
    }
}

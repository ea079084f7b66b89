/*
 * Builds the payment page's layout in code. initView stacks the given WebView, a centred 60dp
 * ProgressBar and a hidden retry panel inside one RelativeLayout, and returns that layout for
 * display. It also keeps the bar and the panel in fields, so callers can show or hide them through
 * the getters. The retry button reloads the same WebView.
 */
package com.evvenia.gup.payment.ui.web;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;

public class PayWebView extends View {

    /**
     * initView builds every child from mContext. Only the single-argument constructor sets it;
     * with the other two constructors it stays null.
     */
    private Context mContext;
    private ProgressBar loadingBar;
    private LinearLayout retryLayout;

    public PayWebView(Context context) {
        super(context);
        mContext = context;
    }

    public PayWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps the web view with a loading bar and a hidden retry layout.
     */
    public View initView(final WebView webView){
        RelativeLayout mRelativeLayout = new RelativeLayout(mContext);

        webView.setBackgroundColor(Color.TRANSPARENT);
        // The WebView is added first, so the bar and the retry panel added later are drawn on top
        // of it.
        mRelativeLayout.addView(webView, new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingBar = new ProgressBar(mContext);
        // dip2px converts density-independent sizes to pixels, so the bar is 60dp square on every
        // screen.
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                DipUtils.dip2px(60, mContext),
                DipUtils.dip2px(60, mContext));
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRelativeLayout.addView(loadingBar, loadingParams);

        // The retry panel stacks an image with no drawable set, a message and a button vertically.
        retryLayout = new LinearLayout(mContext);

        retryLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView retryImage = new ImageView(mContext);
        retryLayout.addView(retryImage);
        TextView retryText = new TextView(mContext);
        retryText.setTextSize(14);
        retryText.setTextColor(Color.parseColor("#424243"));
        LinearLayout.LayoutParams retryTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        retryTextParams.topMargin = DipUtils.dip2px(18, mContext);
        retryTextParams.bottomMargin = DipUtils.dip2px(20, mContext);
        retryLayout.addView(retryText, retryTextParams);
        Button retryBtn = new Button(mContext);
        retryBtn.setTextSize(16);
        retryBtn.setTextColor(Color.parseColor("#878788"));
        LinearLayout.LayoutParams retryPrams = new LinearLayout.LayoutParams(
                DipUtils.dip2px(142,mContext), DipUtils.dip2px(46, mContext));
        retryPrams.gravity = Gravity.CENTER;
        retryLayout.addView(retryBtn, retryPrams);
        RelativeLayout.LayoutParams retryRParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        retryRParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRelativeLayout.addView(retryLayout, retryRParams);
        // The panel starts hidden. A caller reveals it through getRetryLayout when a load fails.
        retryLayout.setVisibility(View.GONE);

        retryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the same WebView that was wrapped. Nothing here hides the retry panel
                // again, so the caller has to do that.
                webView.reload();
            }
        });

        // Both labels are looked up by resource name at runtime, so a missing name shows up only
        // when initView runs.
        retryText.setText(ResourceUtil.getStringForResName(mContext, "evvenia_pay_string_btn_neterror"));
        retryBtn.setText(ResourceUtil.getStringForResName(mContext, "evvenia_pay_string_btn_retry"));
        return mRelativeLayout;
    }

    /**
     * Returns null until initView has run. The same holds for getRetryLayout.
     */
    public ProgressBar getLoadingBar() {
        return loadingBar;
    }

    public LinearLayout getRetryLayout() {
        return retryLayout;
    }
}

package com.evvenia.gup.payment.api;

import android.app.Activity;

import com.evvenia.gup.ZTLibGiant;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * Pay state of the page that is showing, and the one report of its result to the game.
 */
public class PayPlatformSdk {
    private static final String TAG = "GiantSdkPayBase";
    private static final PayPlatformSdk INSTANCE = new PayPlatformSdk();

    private boolean mIsHorizontalScreen;
    // 支付页打开后置true，结果上报后清除
    private boolean mSendmessge;
    private boolean mWeiXinH5Pay;
    private boolean mWeixinPay;
    // 当前支付页
    private Activity mPayActivity;

    public static PayPlatformSdk getInstance() {
        return INSTANCE;
    }

    public boolean ismIsHorizontalScreen() {
        return mIsHorizontalScreen;
    }

    // ZTLibGiant.init hands on the game's screen mode.
    public void setmIsHorizontalScreen(boolean isHorizontalScreen) {
        mIsHorizontalScreen = isHorizontalScreen;
    }

    public boolean isSendmessge() {
        return mSendmessge;
    }

    public void setSendmessge(boolean sendmessge) {
        mSendmessge = sendmessge;
    }

    public boolean isWeiXinH5Pay() {
        return mWeiXinH5Pay;
    }

    public void setWeiXinH5Pay(boolean weiXinH5Pay) {
        mWeiXinH5Pay = weiXinH5Pay;
    }

    public boolean isWeixinPay() {
        return mWeixinPay;
    }

    public void setWeixinPay(boolean weixinPay) {
        mWeixinPay = weixinPay;
    }

    /**
     * Set by WebPayActivity when the pay page is created.
     */
    public void setPayActivity(Activity activity) {
        mPayActivity = activity;
    }

    public void callback(String msg, int code) {
        callback(msg, code, true);
    }

    /**
     * Reports the result only while a report is still due, clears the flags and, when close is
     * true, finishes the pay page.
     */
    public void callback(String msg, int code, boolean close) {
        GiantSDKLog.getInstance().i(TAG, "PayPlatformSdk:callback-" + code + " " + msg);
        if (mSendmessge) {
            ZTLibGiant.sendGiantMessage(code, msg);
        }
        mSendmessge = false;
        mWeiXinH5Pay = false;
        mWeixinPay = false;
        if (close && mPayActivity != null) {
            mPayActivity.finish();
            mPayActivity = null;
        }
    }
}

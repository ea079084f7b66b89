package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;
import android.content.Intent;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**
 * Base of every login/share platform. Results go to the callback that doLogin or doShare set.
 */
public abstract class MPlatform {
    // 当前操作类型
    protected int actionType;
    // 回调类型
    protected int mCallbackType;
    private MShareSDKCallback mMarsCallback;

    public abstract MPlatform getPlatformType();

    public abstract String getPlatformName();

    /**
     * The platform id is also the login type code, e.g. 17 for WeWork.
     */
    public abstract int getPlatformId();

    public abstract String getVersion();

    public abstract void logout();

    public abstract void doLogin(Activity activity, MShareSDKCallback callback);

    public abstract void loginInner(Activity activity);

    public abstract void shareInner(Activity activity, GAShareParams shareparams, int type);

    public abstract void userInner(Object rspObj);

    public abstract void handleResult(int requestCode, int resultCode, Intent data);

    public abstract void doShare(Activity activity, GAShareParams params, int shareType, MShareSDKCallback callback);

    public MShareSDKCallback getMarsCallback() {
        return mMarsCallback;
    }

    public void setMarsCallback(MShareSDKCallback callback) {
        mMarsCallback = callback;
    }

    public boolean checkArgs(GAShareParams params) {
        return params != null;
    }

    /**
     * Equal sort ids order the platforms by id.
     */
    public int getSortId() {
        return 0;
    }

    /**
     * Releases the callback, so a finished login reports nothing more.
     */
    public void onDestroy() {
        mMarsCallback = null;
    }

    /**
     * A value from this platform's entry in the platform config.
     */
    protected String getMarsPlatform(String key) {
        return MPlatformReflect.getPlatformData(getPlatformName(), key);
    }

    // A share runs without a callback, so the send methods skip a missing one.
    protected void sendSuccessMsg(String result) {
        if (mMarsCallback != null) {
            mMarsCallback.onSuccess(getPlatformId(), result);
        }
    }

    protected void sendErrorMsg(int code) {
        if (mMarsCallback != null) {
            mMarsCallback.onError(code, getPlatformName() + " error");
        }
    }

    protected void sendCancelMsg() {
        if (mMarsCallback != null) {
            mMarsCallback.onCancel(getPlatformId(), getPlatformName() + " cancel");
        }
    }
}

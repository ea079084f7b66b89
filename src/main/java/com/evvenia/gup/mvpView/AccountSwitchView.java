/*
 * Callbacks that AccountSwitchPresenter sends back to the switch screen: the onAuth methods carry
 * saved-account login results, and the onGuest methods carry visitor results, captcha requests and
 * network errors.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * 切换账号界面：本地账号自动登录与游客登录
 */
public interface AccountSwitchView extends MvpView {
    void onAuthLoginSuccess(JSONObject jsonObject, String accountJson);

    void onAuthLoginFailure(int code, String message);

    /**
     * This form carries the failed response body, for example the phonenum field that a 401
     * includes.
     */
    void onAuthLoginFailure(int code, String message, JSONObject jsonObject);

    void onGuestSuccess(JSONObject jObject, String accountJson);

    void onGuestVerificationImage(int code, JSONObject jo);

    void onGuestNetError(Throwable throwable);

    void onGuestFailure(int code, String message);
}

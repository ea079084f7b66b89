/*
 * View contract for mobile login and register: response JSON with the mobile account, a failure
 * code and message, or a network error.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * 登录注册：onSuccess 为验证码已发送，onRegisterSuccess 为已登录
 */
public interface LoginRegisterView extends MvpView {
    void onSuccess(JSONObject jsonObject, String mobileAccount);

    void onRegisterSuccess(JSONObject jsonObject, String mobileAccount);

    void onFailure(int code, String msg);

    void onNetError(Throwable throwable);
}

/*
 * View contract for setting a password: success with data and auth, a failure code and message, or
 * a throwable.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * 设置密码的结果
 */
public interface SettingPasswordView extends MvpView {
    void settingPwdSuccess(JSONObject data, String auth);

    void settingPwdFailure(int code, String msg);

    void settingPwdError(Throwable throwable);
}

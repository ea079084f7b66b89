/*
 * Posts a new password for a freshly logged-in mobile account together with its uid, auth and stk,
 * and reports success, failure or network error to the attached SettingPasswordView.
 */
package com.evvenia.gup.presenter;

import com.evvenia.gup.mvpView.SettingPasswordView;
import com.evvenia.gup.net.PassportRequest;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import org.json.JSONObject;

/**
 * 为刚登录的手机账号设置密码
 */
public class SettingPasswordPresenter extends MvpBasePresenter<SettingPasswordView> {

    public void settingPwd(String uid, final String auth, String stk, String password) {
        // auth is final so the listener can hand it back with the success answer, letting the view
        // carry on with the same auth code.
        PassportRequest.post("/password/set", new String[]{"uid", uid, "auth", auth, "stk", stk, "password", password}, new ResponseCallback() {
            @Override
            public void onSuccess(int what, JSONObject responseObj, String msg) {
                // Each answer is dropped if the screen has been detached by then.
                if (isViewAttached()) {
                    getView().settingPwdSuccess(responseObj, auth);
                }
            }

            @Override
            public void onFailure(int what, String e, JSONObject responseObj) {
                // The response body is dropped, so settingPwdFailure gets only the code and
                // message.
                onFailure(what, e);
            }

            @Override
            public void onFailure(int what, String e) {
                if (isViewAttached()) {
                    getView().settingPwdFailure(what, e);
                }
            }

            // This screen shows no captcha, so it fails.
            @Override
            public void onVerification(int what, JSONObject responseObj) {
                onFailure(what, responseObj.optString("detail"));
            }

            @Override
            public void onNetError(Throwable t) {
                if (isViewAttached()) {
                    getView().settingPwdError(t);
                }
            }
        });
    }
}

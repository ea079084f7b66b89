/*
 * Sends passport password login, sms code send and sms login requests, and hands each answer to
 * the attached LoginRegisterView. Each request builds its listener through callback, whose login
 * flag picks the view method: false, used here only for sending a code, reports onSuccess; true
 * reports onRegisterSuccess, first calling loginConvertSuccess when the view also implements
 * LoginConvertView. Failures, captcha demands and network errors reach the view only while it is
 * attached.
 */
package com.evvenia.gup.presenter;

import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.net.PassportRequest;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import org.json.JSONObject;

/**
 * 账号密码登录与手机验证码登录（新账号在响应中 is_new 为 true）
 */
public class LoginRegisterPresenter extends MvpBasePresenter<LoginRegisterView> {

    /**
     * 账号（或手机号）+ 密码登录
     */
    public void passportLogin(String account, String password, String verifyKey, String verifyValue, String nationCode, String x) {
        // Parameters go as alternating name and value pairs, so every name must be followed by its
        // value.
        PassportRequest.post("/login/password", new String[]{"account", account, "password", password, "nationcode", nationCode, "verify_key", verifyKey, "verify_value", verifyValue}, callback(account, true));
    }

    /**
     * 发送短信验证码，成功为 onSuccess
     */
    public void sendSmsCode(String mobile, String nationCode) {
        PassportRequest.post("/sms/send", new String[]{"mobile", mobile, "nationcode", nationCode}, callback(mobile, false));
    }

    /**
     * 验证码登录，成功为 onRegisterSuccess
     */
    public void smsLogin(String mobile, String nationCode, String code) {
        PassportRequest.post("/sms/login", new String[]{"mobile", mobile, "nationcode", nationCode, "code", code}, callback(mobile, true));
    }

    /**
     * account is handed back unchanged to onSuccess or onRegisterSuccess, so the view knows which
     * number or account the answer belongs to.
     */
    private ResponseCallback callback(final String account, final boolean login) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(int what, JSONObject responseObj, String msg) {
                // The answer can arrive after the screen is gone, when Mosby's getView has no
                // view, so every branch checks attachment first.
                if (!isViewAttached()) {
                    return;
                }
                if (!login) {
                    getView().onSuccess(responseObj, account);
                    return;
                }
                if (getView() instanceof LoginConvertView) {
                    ((LoginConvertView) getView()).loginConvertSuccess();
                }
                getView().onRegisterSuccess(responseObj, account);
            }

            @Override
            public void onFailure(int what, String e, JSONObject responseObj) {
                // The response body is dropped; the view gets only the code and message.
                onFailure(what, e);
            }

            @Override
            public void onFailure(int what, String e) {
                if (isViewAttached()) {
                    getView().onFailure(what, e);
                }
            }

            // These screens show no captcha, so it fails.
            @Override
            public void onVerification(int what, JSONObject responseObj) {
                // optString gives an empty message when the answer has no detail.
                onFailure(what, responseObj.optString("detail"));
            }

            @Override
            public void onNetError(Throwable t) {
                if (isViewAttached()) {
                    getView().onNetError(t);
                }
            }
        };
    }
}

/*
 * Runs the two logins of the switch-account screen against the passport: autoLoginAuth posts a
 * saved authcode to /login/auth, and guestLogin posts a visitor account to /login/guest. Each
 * answer goes to the attached AccountSwitchView and is dropped once the view has been detached.
 * They differ on captchas: the saved-account login turns a captcha request into a failure, while
 * the visitor login hands it to the view, so the request can be sent again with verify_key and
 * verify_value.
 */
package com.evvenia.gup.presenter;

import android.content.Context;

import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.net.PassportRequest;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import org.json.JSONObject;

/**
 * 切换账号界面的登录：本地账号（authcode）与游客
 */
public class AccountSwitchPresenter extends MvpBasePresenter<AccountSwitchView> {

    /**
     * 用保存的 authcode 登录；过期时为 401，带 phonenum
     */
    public void autoLoginAuth(String authCode, String verifyKey, String verifyValue) {
        PassportRequest.post("/login/auth", new String[]{"auth_code", authCode, "verify_key", verifyKey, "verify_value", verifyValue}, new ResponseCallback() {
            @Override
            public void onSuccess(int what, JSONObject responseObj, String msg) {
                if (isViewAttached()) {
                    // msg is the response's detail text, and it arrives in the view's accountJson
                    // parameter.
                    getView().onAuthLoginSuccess(responseObj, msg);
                }
            }

            @Override
            public void onFailure(int what, String e, JSONObject responseObj) {
                if (isViewAttached()) {
                    // Every non-2xx reply, a 401 included, lands in this body-carrying form; the
                    // two-argument form gets only network errors, through the default onNetError.
                    getView().onAuthLoginFailure(what, e, responseObj);
                }
            }

            @Override
            public void onFailure(int what, String e) {
                if (isViewAttached()) {
                    getView().onAuthLoginFailure(what, e);
                }
            }

            // This screen has no captcha for a saved account, so it fails.
            @Override
            public void onVerification(int what, JSONObject responseObj) {
                onFailure(what, responseObj.optString("detail"), responseObj);
            }
        });
    }

    /**
     * 游客登录；visitorAccount 为空时服务端新建游客
     */
    public void guestLogin(Context context, String visitorAccount, String verifyKey, String verifyValue) {
        PassportRequest.post("/login/guest", new String[]{"account", visitorAccount, "verify_key", verifyKey, "verify_value", verifyValue}, new ResponseCallback() {
            @Override
            public void onSuccess(int what, JSONObject responseObj, String msg) {
                if (isViewAttached()) {
                    getView().onGuestSuccess(responseObj, msg);
                }
            }

            @Override
            public void onFailure(int what, String e, JSONObject responseObj) {
                // The body is dropped, since the guest failure method takes only code and message.
                onFailure(what, e);
            }

            @Override
            public void onFailure(int what, String e) {
                if (isViewAttached()) {
                    getView().onGuestFailure(what, e);
                }
            }

            @Override
            public void onVerification(int what, JSONObject responseObj) {
                // responseObj is passed whole, so whatever the server sent along with verify
                // reaches the view.
                if (isViewAttached()) {
                    getView().onGuestVerificationImage(what, responseObj);
                }
            }

            @Override
            public void onNetError(Throwable t) {
                // Overridden so guest network errors reach their own view method instead of the
                // default onFailure with code 0.
                if (isViewAttached()) {
                    getView().onGuestNetError(t);
                }
            }
        });
    }
}

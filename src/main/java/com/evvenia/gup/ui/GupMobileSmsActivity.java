/*
 * Handles sms code login for a number passed in by the opener. Sending a code and logging in both
 * show the progress dialog and go through LoginRegisterPresenter; the send answer arrives in
 * onSuccess and the login answer in onRegisterSuccess, which either opens the password-setting
 * screen for a new account or finishes the login through GiantUtil. Failures and network errors go
 * to the base class's common handlers.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.utils.PhoneAccountUtils;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.evvenia.gup.widget.CleanEditText;
import com.quadania.mobileappsdk.common.ResourceUtil;

import org.json.JSONObject;

/**
 * 手机验证码登录：新账号先设置密码，已注册账号直接登录
 */
public class GupMobileSmsActivity extends IndexCommonActivity<LoginRegisterView, LoginRegisterPresenter> implements LoginRegisterView {

    private CleanEditText evvenia_gup_id_et_sms_code;
    /**
     * Raw number and nation code from the intent, sent unchanged with each request.
     */
    private String mobileAccount;
    private String nationCode;

    @NonNull
    @Override
    public LoginRegisterPresenter createPresenter() {
        return new LoginRegisterPresenter();
    }

    @Override
    protected int setLayout() {
        return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_mobile_sms");
    }

    @Override
    protected void initView() {
        GupTitleViewUtils.setViewTitle(this, getString(ResourceUtil.getStringId(this, "evvenia_gup_string_sms_login_title")), true, new GupTitleViewUtils.GupButtonBack() {
            @Override
            public void backSuccess() {
                finish();
            }
        }, null);
        evvenia_gup_id_et_sms_code = (CleanEditText) findCastViewById("evvenia_gup_id_et_sms_code");
        ((View) findCastViewById("evvenia_gup_id_btn_send_code")).setOnClickListener(this);
        ((View) findCastViewById("evvenia_gup_id_fram_login")).setOnClickListener(this);
        ((View) findCastViewById("evvenia_gup_id_tv_password_login")).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The shown number is masked, e.g. 13812345678 displays as 138****5678, while requests
        // keep the full number.
        mobileAccount = getIntent().getStringExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT);
        nationCode = getIntent().getStringExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE);
        ((TextView) findCastViewById("evvenia_gup_id_tv_mobile")).setText(PhoneAccountUtils.getFormatPhoneNum(mobileAccount));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (checkDoubleClick(id)) {
            return;
        }
        if (id == ResourceUtil.getId(this, "evvenia_gup_id_btn_send_code")) {
            // onSuccess dismisses the dialog once the code is sent.
            showDialog();
            getPresenter().sendSmsCode(mobileAccount, nationCode);
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_id_fram_login")) {
            // An empty or all-blank code is refused here, before any permission check or request.
            if (TextUtils.isEmpty(evvenia_gup_id_et_sms_code.getText().toString().trim())) {
                showToast(getString(ResourceUtil.getStringId(this, "evvenia_gup_string_hint_input_code")));
            } else {
                // The login request itself is sent from permissionGranted.
                checkLoginPermission();
            }
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_id_tv_password_login")) {
            // GupMobilePasswordActivity's "exchange" finishes back to this screen.
            Intent intent = new Intent(this, GupMobilePasswordActivity.class);
            // The password screen gets the same number and nation code, so it logs in the same
            // account.
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, mobileAccount);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE, nationCode);
            startActivity(intent);
        }
    }

    @Override
    protected void permissionGranted() {
        showDialog();
        // The code is read and trimmed again here, so it is whatever the field holds at this
        // point.
        getPresenter().smsLogin(mobileAccount, nationCode, evvenia_gup_id_et_sms_code.getText().toString().trim());
    }

    /**
     * 验证码已发送
     */
    @Override
    public void onSuccess(JSONObject jsonObject, String mobileAccount) {
        dismissDialog();
        showToast(getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_sms_code_sent")));
    }

    @Override
    public void onRegisterSuccess(JSONObject jsonObject, String mobileAccount) {
        dismissDialog();
        // A new account sets its password first; that screen reports the login.
        if (jsonObject.optBoolean("is_new")) {
            Intent intent = new Intent(this, GupSettingPasswordActivity.class);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_JSON, jsonObject.toString());
            // The authcode comes from the account object in the answer; the setting screen also
            // gets the whole answer and the plain number.
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_AUTH, jsonObject.optJSONObject("account").optString("authcode"));
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, mobileAccount);
            startActivity(intent);
        } else {
            // An existing account finishes the login here, with the plain number as the account
            // name.
            GiantUtil.loginSuccessData(GiantInvocation.UI, mContext, jsonObject, mobileAccount);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        onCommonFailure(code, msg);
    }

    @Override
    public void onNetError(Throwable throwable) {
        onCommonNetError(throwable);
    }
}

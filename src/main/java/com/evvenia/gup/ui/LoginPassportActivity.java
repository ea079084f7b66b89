/*
 * Logs in with an account and password. onClick checks the fields and then calls
 * checkLoginPermission; the request goes out from permissionGranted, which shows the progress
 * dialog and calls passportLogin. The answer arrives in onRegisterSuccess and goes to
 * GiantUtil.loginSuccessData, while failures and network errors go to the base class's common
 * handlers.
 */
package com.evvenia.gup.ui;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.evvenia.gup.widget.CleanEditText;
import com.quadania.mobileappsdk.common.ResourceUtil;

import org.json.JSONObject;

/**
 * 通行证账号密码登录，账号可由 GIANT_INTENTKEY_MOBILEACCOUNT 预先填入
 */
public class LoginPassportActivity extends IndexCommonActivity<LoginRegisterView, LoginRegisterPresenter> implements LoginRegisterView {

    private CleanEditText evvenia_gup_id_et_login_account;
    private CleanEditText evvenia_gup_id_et_login_password;

    @NonNull
    @Override
    public LoginRegisterPresenter createPresenter() {
        return new LoginRegisterPresenter();
    }

    @Override
    protected int setLayout() {
        return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_login_passport");
    }

    @Override
    protected void initView() {
        GupTitleViewUtils.setViewTitle(this, getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_txz")), true, new GupTitleViewUtils.GupButtonBack() {
            @Override
            public void backSuccess() {
                finish();
            }
        }, null);
        evvenia_gup_id_et_login_account = (CleanEditText) findCastViewById("evvenia_gup_id_et_login_account");
        evvenia_gup_id_et_login_password = (CleanEditText) findCastViewById("evvenia_gup_id_et_login_password");
        ((View) findCastViewById("evvenia_gup_id_fram_login")).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The account field is filled from the intent; with no extra it starts empty.
        evvenia_gup_id_et_login_account.setText(getIntent().getStringExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT));
    }

    /**
     * 登录按钮（本界面唯一的点击项）
     */
    @Override
    public void onClick(View v) {
        // A repeated tap is dropped before the fields are read.
        if (checkDoubleClick(v.getId())) {
            return;
        }
        // The same input rules as GupMobilePasswordActivity.
        String account = evvenia_gup_id_et_login_account.getText().toString().trim();
        String password = evvenia_gup_id_et_login_password.getText().toString().trim();
        // Checks run in order and stop at the first failure; the password is trimmed before its
        // length is counted, so " abcdefg " counts as 7 and gets the account-error toast.
        if (TextUtils.isEmpty(account)) {
            showToast(getString(ResourceUtil.getStringId(this, "evvenia_gup_string_hint_input_account")));
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_input_password_empty")));
        } else if (password.length() < 8) {
            showToast(getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_account_error")));
        } else {
            checkLoginPermission();
        }
    }

    @Override
    protected void permissionGranted() {
        showDialog();
        // Both fields are read again here rather than kept from onClick. Verify key, verify value
        // and nation code go as null, and a captcha demand comes back through onFailure.
        getPresenter().passportLogin(evvenia_gup_id_et_login_account.getText().toString().trim(), evvenia_gup_id_et_login_password.getText().toString().trim(), null, null, null, null);
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String account) {
    }

    @Override
    public void onRegisterSuccess(JSONObject jsonObject, String account) {
        dismissDialog();
        // The trimmed account given to passportLogin comes back here.
        GiantUtil.loginSuccessData(GiantInvocation.UI, mContext, jsonObject, account);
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

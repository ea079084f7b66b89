/*
 * Runs the password step of a mobile-account login. initData reads the account and nation code
 * from the launching intent, and initView binds the views. The login button and the keyboard Done
 * action both go through loginAccountSwitch, which handles the permission prompt and then calls
 * loginAccount. loginAccount checks the password and hands it to the presenter, whose results come
 * back through the LoginRegisterView and LoginConvertView callbacks. The fields mobileAccount,
 * nationCode, loginType and eyeOpen are shared by the click handler and the login path.
 */
package com.evvenia.gup.ui;

import android.Manifest;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.evvenia.gup.widget.CleanEditText;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import org.json.JSONObject;

/**
 * The presenter created by createPresenter does the network login, and this activity receives its
 * results as both view interfaces.
 */
public class GupMobilePasswordActivity extends IndexCommonActivity<LoginRegisterView, LoginRegisterPresenter>
        implements View.OnClickListener, LoginRegisterView, LoginConvertView {

    private LinearLayout evvenia_gup_id_lin_exchange_smscode;
    private CleanEditText evvenia_gup_id_et_login_password;
    private View evvenia_gup_id_fram_login;
    /**
     * Stays null when the intent has no extras; the login and forget-password branches check it is
     * not empty before using it.
     */
    private String mobileAccount;
    private String nationCode;
    private TextView evvenia_gup_id_tv_forget_passwd;
    /**
     * loginAccount submits only when this is 0, and no shown code changes it.
     */
    private int loginType = 0;
    /**
     * Starts false, so the password field is masked until the eye toggle is tapped.
     */
    private boolean eyeOpen = false;
    private LinearLayout evvenia_gup_id_ac_eyes_lay;
    private ImageView evvenia_gup_id_ac_eyes_iv;

    @NonNull
    @Override
    public LoginRegisterPresenter createPresenter() {
        return new LoginRegisterPresenter();
    }

    @Override
    protected int setLayout() {
        return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_input_password_code");
    }

    @Override
    protected void initData() {
        // With no extras, only a toast is shown and the fields stay null, so later login attempts
        // stop at the empty-account check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobileAccount = bundle.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT);
            nationCode = bundle.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE);
        } else {
            showToast(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_account_get_fail")));
        }
    }

    @Override
    protected void initView() {
        GupTitleViewUtils.setViewTitle(this, getString(ResourceUtil.getStringId(this, "evvenia_gup_string_password_login_title")), true, new GupTitleViewUtils.GupButtonBack() {
            @Override
            public void backSuccess() {
                finish();
            }
        }, null);

        evvenia_gup_id_lin_exchange_smscode = (LinearLayout) findCastViewById("evvenia_gup_id_lin_exchange_smscode");
        evvenia_gup_id_et_login_password = (CleanEditText) findCastViewById("evvenia_gup_id_et_login_password");
        evvenia_gup_id_fram_login = (View) findCastViewById("evvenia_gup_id_fram_login");
        /**忘记密码*/
        evvenia_gup_id_tv_forget_passwd = (TextView) findCastViewById("evvenia_gup_id_tv_forget_passwd");
        // The forget-password link is hidden here, so its click branch can only run if the view is
        // made visible again.
        evvenia_gup_id_tv_forget_passwd.setVisibility(View.GONE);
        // setFlags replaces every paint flag, which clears anti-aliasing; the next line turns it
        // back on.
        evvenia_gup_id_tv_forget_passwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        evvenia_gup_id_tv_forget_passwd.getPaint().setAntiAlias(true);//抗锯齿
        evvenia_gup_id_ac_eyes_lay = (LinearLayout) findCastViewById("evvenia_gup_id_ac_eyes_lay");
        evvenia_gup_id_ac_eyes_iv = (ImageView) findCastViewById("evvenia_gup_id_ac_eyes_iv");

        evvenia_gup_id_ac_eyes_lay.setOnClickListener(this);
        evvenia_gup_id_fram_login.setOnClickListener(this);
        evvenia_gup_id_lin_exchange_smscode.setOnClickListener(this);
        evvenia_gup_id_tv_forget_passwd.setOnClickListener(this);

        // Pressing Done on the password keyboard runs the same permission-gated login as the login
        // button.
        evvenia_gup_id_et_login_password.setOnEditorActionListener(mEditorActionListener);
        evvenia_gup_id_et_login_password.setOnEditorActionListener(mEditorActionListener);

    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A repeated click on the same view, as judged by checkDoubleClick, is dropped before any
        // branch runs.
        if (checkDoubleClick(viewId)) {
            return;
        }
        // Each view id is looked up by resource name, and the branches are separate ifs rather
        // than else-ifs; switching to SMS-code login just closes this screen.
        if (viewId == ResourceUtil.getId(this, "evvenia_gup_id_lin_exchange_smscode")) {
            finish();
        }
        if (viewId == ResourceUtil.getId(this, "evvenia_gup_id_ac_eyes_lay")) {
            // When the password is visible, the toggle masks it and shows the eye_sel icon;
            // otherwise it shows plain text with the eye_nor icon.
            if (eyeOpen) {
                evvenia_gup_id_et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                evvenia_gup_id_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_eye_sel"));
                eyeOpen = false;
            } else {
                evvenia_gup_id_et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                evvenia_gup_id_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_eye_nor"));
                eyeOpen = true;
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text, or at 0 when the field is empty.
            evvenia_gup_id_et_login_password.setSelection(TextUtils.isEmpty(evvenia_gup_id_et_login_password.getText()) ? 0 : evvenia_gup_id_et_login_password.length());
        }

        /** 登录 */
        if (viewId == evvenia_gup_id_fram_login.getId()) {
            loginAccountSwitch();
        }
        if (viewId == evvenia_gup_id_tv_forget_passwd.getId()) {
            if (TextUtils.isEmpty(mobileAccount)) {
                showToast(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_account_get_fail")));
                return;
            }
            // auth_code stays empty if reading the uid or querying the database throws; the error
            // is logged and the web page still opens.
            String auth_code = "";
            try {
                String uid = ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_UID);
                auth_code = DBManager.getInstance(this).queryAuthCode(uid);
            } catch (Exception e) {
                e.printStackTrace();
                GLog.e("gotoWebviewAc异常 : " + e.toString());
            }
            GiantUtil.gotoWebviewAc(mContext, mobileAccount, 1, auth_code, GiantInvocation.UI);
        }
    }


    /**
     * mobileAccount登录
     */
    private void loginAccount() {
        // A null or empty account stops the login with the same toast initData shows.
        if (TextUtils.isEmpty(mobileAccount)) {
            showToast(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_account_get_fail")));
            return;
        }
        if (loginType == 0) {
            // The password is trimmed before both checks. For example, " abc12345 " becomes 8
            // characters and is submitted, while "abc1234" has 7 and shows the account-error
            // toast.
            String passd = evvenia_gup_id_et_login_password.getText().toString().trim();
            if (TextUtils.isEmpty(passd)) {
                ZTGiantCommonUtils.ZTToast.showShort(this, getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_input_password_empty")));
            } else if (passd.length() < 8) {
                ZTGiantCommonUtils.ZTToast.showShort(this, getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_account_error")));
            } else {
                // The progress dialog is shown before the request; loginConvertSuccess and
                // loginConvertFailure dismiss it.
                showDialog();
                // Sends the account, the trimmed password and nationCode, with the other three
                // arguments null.
                getPresenter().passportLogin(mobileAccount, passd, null, null, nationCode, null);
            }
        }
    }


    /**
     * login view
     */
    @Override
    public void onSuccess(JSONObject jsonObject, String mobileAccount) {
    }

    @Override
    public void onRegisterSuccess(JSONObject jsonObject, String mobileAccount) {
        // On success, the response JSON and account are handed to GiantUtil.loginSuccessData to
        // finish the login.
        if (!TextUtils.isEmpty(jsonObject.toString())) {
            GiantUtil.loginSuccessData(GiantInvocation.UI, mContext, jsonObject, mobileAccount);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // Failures and network errors are passed to the shared handlers in the base activity.
        onCommonFailure(code, msg);
    }

    @Override
    public void onNetError(Throwable throwable) {
        onCommonNetError(throwable);

    }

    /****
     * mobileConvet account view
     */
    @Override
    public void loginConvertSuccess() {
        dismissDialog();
    }

    @Override
    public void loginConvertFailure(int code) {
        dismissDialog();
        // The toast text comes from ZTException.ServerFail, built from the server's code.
        showToast(ZTException.ServerFail(null, code));
    }

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginAccountSwitch();
            }
            // Returning false leaves the event unconsumed, so the editor's own Done handling still
            // runs.
            return false;
        }
    };

    private void loginAccountSwitch() {
        // If the STORAGE and PHONE groups are not granted, storage is requested; both the grant
        // and the denial callbacks call loginAccount, so the login goes ahead either way once the
        // prompt ends.
        if (!PermissionUtils.isGranted(Manifest.permission_group.STORAGE, Manifest.permission_group.PHONE)) {
            PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    Log.d(" loginAccount();", "onGranted");
                    loginAccount();
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    Log.e(" loginAccount();", "permission onDenied");
                    loginAccount();
                }
            });
        } else {
            loginAccount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

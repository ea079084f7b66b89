/*
 * Runs a screen where a user who signed in by mobile sets a login password. initData reads the
 * account JSON, auth token and mobile number from the intent extras, and takes stk and uid from
 * the JSON's "account" object through Gson. initView routes every clickable view to the single
 * onClick. Submitting checks the input, then hands uid, auth, stk and the password to the
 * presenter. The presenter answers through settingPwdSuccess, settingPwdFailure or
 * settingPwdError, and each of them closes the progress dialog. Cancel, close and success report
 * the stored account JSON as a login result, but only if it parsed.
 */
package com.evvenia.gup.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.SettingPasswordView;
import com.evvenia.gup.presenter.SettingPasswordPresenter;
import com.evvenia.gup.widget.CleanEditText;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the click listener and as the presenter's view, so the presenter's results come
 * back through the three settingPwd callbacks below.
 */
public class GupSettingPasswordActivity extends IndexCommonActivity<SettingPasswordView, SettingPasswordPresenter> implements View.OnClickListener, SettingPasswordView {

    private CleanEditText evvenia_gup_id_et_login_password;
    private Button evvenia_gup_id_button_cancel;
    private View evvenia_gup_id_frame_ok;
    private TextView evvenia_gup_id_tv_mobile_hint;
    private LinearLayout evvenia_gup_id_ac_eyes_lay;
    private ImageView evvenia_gup_id_ac_eyes_iv;
    private ImageView evvenia_gup_id_close_windows;

    /**
     * uid and stk are set only by a successful parse in initData; otherwise they stay null and are
     * still passed to settingPwd on submit.
     */
    private String userStrJson;
    private String auth;
    private String stk;
    private String uid;

    /**
     * False means the password is masked; only a click on the eye layout flips it.
     */
    private boolean eyeOpen = false;
    private String mobileAccount;

    /**
     * Non-null only when the extras held a JSON string that parsed; it guards all three
     * loginSuccessData calls.
     */
    private JSONObject userJSONObject;

    @Override
    protected int setLayout() {
        return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_setting_password");
    }

    @Override
    protected void initView() {

        evvenia_gup_id_et_login_password = (CleanEditText) findCastViewById("evvenia_gup_id_et_login_password");
        evvenia_gup_id_et_login_password.setHint(getString(ResourceUtil.getStringId(this, "evvenia_gup_string_hint_input_mobile_setting_password")));
        evvenia_gup_id_button_cancel = (Button) findCastViewById("evvenia_gup_id_button_cancel");
        evvenia_gup_id_frame_ok = (View) findCastViewById("evvenia_gup_id_frame_ok");
        evvenia_gup_id_tv_mobile_hint = (TextView) findCastViewById("evvenia_gup_id_tv_mobile_hint");
        evvenia_gup_id_ac_eyes_lay = (LinearLayout) findCastViewById("evvenia_gup_id_ac_eyes_lay");
        evvenia_gup_id_ac_eyes_iv = (ImageView) findCastViewById("evvenia_gup_id_ac_eyes_iv");
        evvenia_gup_id_close_windows = (ImageView) findCastViewById("evvenia_gup_id_close_windows");

        evvenia_gup_id_ac_eyes_lay.setOnClickListener(this);
        evvenia_gup_id_et_login_password.setOnClickListener(this);
        evvenia_gup_id_button_cancel.setOnClickListener(this);
        evvenia_gup_id_frame_ok.setOnClickListener(this);
        evvenia_gup_id_close_windows.setOnClickListener(this);
    }

    @Override
    protected void initData() {


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userStrJson = bundle.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_JSON);
            auth = bundle.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_AUTH);
            mobileAccount = bundle.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT);
            if (userStrJson != null && !TextUtils.isEmpty(userStrJson)) {
                try {
                    userJSONObject = new JSONObject(userStrJson);
                    Gson gson = new Gson();
                    // get throws JSONException when there is no "account" key, which lands in the
                    // catch below with uid and stk left unset.
                    AccountBean accountBean = gson.fromJson(userJSONObject.get("account").toString(), AccountBean.class);
                    stk = accountBean.stk;
                    uid = accountBean.uid;
                } catch (JSONException e) {
                    // A parse failure is only logged, so the screen still opens and userJSONObject
                    // may stay null, which skips every later success report.
                    e.printStackTrace();
                }
            }
            evvenia_gup_id_tv_mobile_hint.setText(getString(ResourceUtil.getStringId(this, "evvenia_gup_string_please_for_account")) + mobileAccount + getString(ResourceUtil.getStringId(this, "evvenia_gup_string_set_password")));
        } else {
            // Without extras, the hint text and a toast both show the failure message, and all
            // account fields stay null.
            evvenia_gup_id_tv_mobile_hint.setText(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_account_get_fail")));
            showToast(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_account_get_fail")));
        }
    }

    @NonNull
    @Override
    public SettingPasswordPresenter createPresenter() {
        return new SettingPasswordPresenter();
    }

    @Override
    public void onClick(View view) {
        // 按钮快速点击拦截
        int id = view.getId();
        if (checkDoubleClick(id)) return;
        // 点击取消返回
        if (id == ResourceUtil.getId(this, "evvenia_gup_id_button_cancel")) {
            // The ifs below are not chained with else, but each compares against a different view
            // id, so one click runs at most one branch.
            if (userJSONObject != null && !TextUtils.isEmpty(userJSONObject.toString())) {
                GiantUtil.loginSuccessData(GiantInvocation.UI, mContext, userJSONObject, auth);
            }
            finish();

        }
        if (id == ResourceUtil.getId(this, "evvenia_gup_id_ac_eyes_lay")) {
            if (eyeOpen) {
                evvenia_gup_id_et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                evvenia_gup_id_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_eye_sel"));
                eyeOpen = false;
            } else {
                evvenia_gup_id_et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                evvenia_gup_id_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_eye_nor"));
                eyeOpen = true;
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text; with 5 characters the selection becomes 5, and an empty field gets 0.
            evvenia_gup_id_et_login_password.setSelection(!TextUtils.isEmpty(evvenia_gup_id_et_login_password.getText()) ? evvenia_gup_id_et_login_password.length() : 0);
        }
        if (id == ResourceUtil.getId(this, "evvenia_gup_id_frame_ok")) {
            String password = evvenia_gup_id_et_login_password.getText().toString();
            if (TextUtils.isEmpty(password)) {
                showToast(getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_input_password_empty")));
                return;
            }
            // Only length is checked here: "abc1234" (7 characters) shows the toast, and
            // "abc12345" (8) goes on to the request.
            if (password.length() < 8) {
                showToast(getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_account_error")));
                return;
            }
            // The dialog is shown before the request, and each presenter callback dismisses it.
            showDialog();
            getPresenter().settingPwd(uid, auth, stk, password);

        }
        if (id == ResourceUtil.getId(this, "evvenia_gup_id_close_windows")) {
            // Unlike cancel, close does not call finish; it clears activities through the
            // application instance, if one exists.
            if (userJSONObject != null && !TextUtils.isEmpty(userJSONObject.toString())) {
                GiantUtil.loginSuccessData(GiantInvocation.UI, mContext, userJSONObject, auth);
            }
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
            }
        }
    }

    @Override
    public void settingPwdSuccess(JSONObject data, String auth) {
        dismissDialog();
        if (userJSONObject != null && !TextUtils.isEmpty(userJSONObject.toString())) {
            GiantUtil.loginSuccessData(GiantInvocation.UI, mContext, userJSONObject, auth);
        }
    }

    @Override
    public void settingPwdFailure(int code, String msg) {
        dismissDialog();
        onCommonFailure(code, msg);
    }

    @Override
    public void settingPwdError(Throwable throwable) {
        dismissDialog();
        onCommonNetError(throwable);

    }
}

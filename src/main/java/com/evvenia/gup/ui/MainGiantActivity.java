/*
 * Shows a phone number field and the bottom login icons. The next button opens
 * GupMobileSmsActivity with the trimmed number and nation code 86; every other click goes to
 * AccountSwitchActivity.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.evvenia.gup.widget.CleanEditText;
import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * 没有本地账号时的登录首页：输入手机号进入验证码登录，其他登录方式在底部。
 * Guest login and the third-party results are AccountSwitchActivity's and IndexCommonActivity's.
 */
public class MainGiantActivity extends AccountSwitchActivity {

    private CleanEditText evvenia_gup_id_et_mobile;

    @Override
    protected int setLayout() {
        initConfig();
        return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_main_giant");
    }

    @Override
    protected void initView() {
        // Opened for phone login from another login screen, it shows a back button.
        GupTitleViewUtils.setViewIndexTitle(this, getIntent().getBooleanExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, false));
        evvenia_gup_id_et_mobile = (CleanEditText) findCastViewById("evvenia_gup_id_et_mobile");
        ((View) findCastViewById("evvenia_gup_id_btn_next")).setOnClickListener(this);
        initLoginView();
    }

    @Override
    protected void initData() {
        // The phone entry is this screen itself, so "2" is left out of the bottom slots.
        hasIndex = true;
        initLoginTypeSmallData();
        initBottomViewImageDefault();
    }

    @Override
    public void onClick(View v) {
        // Only the next button is handled here; the bottom icons and other views fall through to
        // super.onClick.
        if (v.getId() != ResourceUtil.getId(this, "evvenia_gup_id_btn_next")) {
            super.onClick(v);
            return;
        }
        if (checkDoubleClick(v.getId())) {
            return;
        }
        String mobile = evvenia_gup_id_et_mobile.getText().toString().trim();
        // Only emptiness is checked; any other text is passed on, and only an 11-digit number is
        // masked on the next screen.
        if (TextUtils.isEmpty(mobile)) {
            showToast(getString(ResourceUtil.getStringId(this, "evvenia_gup_string_hint_input_mobile")));
            return;
        }
        Intent intent = new Intent(this, GupMobileSmsActivity.class);
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, mobile);
        // The nation code is fixed at 86; the sms screen forwards it with every request.
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE, "86");
        startActivity(intent);
    }
}

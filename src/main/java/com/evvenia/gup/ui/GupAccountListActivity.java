/*
 * Builds one button per login type from the lists initLoginTypeData fills, and a tap passes the
 * button's label to router.
 */
package com.evvenia.gup.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * 更多登录方式：列出全部配置的登录方式，点击后与底部登录方式相同处理
 */
public class GupAccountListActivity extends AccountSwitchActivity {

    @Override
    protected int setLayout() {
        initConfig();
        return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_account_list");
    }

    @Override
    protected void initView() {
        GupTitleViewUtils.setViewTitle(this, getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_more")), true, new GupTitleViewUtils.GupButtonBack() {
            @Override
            public void backSuccess() {
                finish();
            }
        }, null);
    }

    @Override
    protected void initData() {
        // Defaults to false when the opener sets no flag.
        hasIndex = getIntent().getBooleanExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISINDEX, false);
        initLoginTypeData();
        LinearLayout list = (LinearLayout) findCastViewById("evvenia_gup_id_login_type_list");
        // One button per login type; its tag is the label that router matches.
        for (int i = 0; i < stringIdList.size(); i++) {
            Button button = new Button(this);
            button.setText(stringIdList.get(i).toString());
            button.setTag(stringIdList.get(i).toString());
            // Drawables are read in step with the labels, so drawableIdList must hold at least as
            // many entries as stringIdList; each is cast to an int resource id and drawn left of
            // the text.
            button.setCompoundDrawablesWithIntrinsicBounds((int) drawableIdList.get(i), 0, 0, 0);
            button.setOnClickListener(this);
            list.addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        // A repeated tap is dropped.
        if (checkDoubleClick(v.getId())) {
            return;
        }
        // The tag set in initData, the label itself, picks the login type.
        router(v.getTag().toString());
    }
}

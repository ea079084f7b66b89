/*
 * Picks the account-switch layout by resource name: type 2 gets the layout with an account row,
 * and any other type gets the empty-data layout. The config argument is not read.
 */
package com.evvenia.gup.view.layout;

import android.content.Context;

import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.Arrays;

/**
 * 切换账号界面的布局选择
 */
public class AccountLayoutService {

    /**
     * @param type   1：没有本地账号（无账号栏），2：有本地账号
     * @param config 登录方式配置；两种布局都放得下全部登录方式，不按配置区分
     */
    public int getLayoutId(Context context, int type, String[] config) {
        if (type == 2) {
            return ResourceUtil.getLayoutId(context, "evvenia_gup_layout_account_switch");
        }
        return ResourceUtil.getLayoutId(context, "evvenia_gup_layout_account_switch_nodata");
    }

    /**
     * 是否配置了手机登录（"2"）
     */
    public static boolean checkIsConfigMobile(String[] config) {
        // Throws if config is null; only an exact string "2" counts, so " 2" does not.
        return Arrays.asList(config).contains("2");
    }
}

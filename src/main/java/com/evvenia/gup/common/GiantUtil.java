/*
 * Runs the steps that follow a login the passport accepted. loginSuccessData decodes the account
 * from the response, saves it to the local database and shared preferences, rewrites the account
 * file, reports code 0 to the game and closes the SDK screens. loginAutoOrSwitchData takes the
 * same path, and saveAccountIntoSPNull clears the current-account preferences. The remaining
 * helpers open the passport password page and detect fast clicks across all screens.
 */
package com.evvenia.gup.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.PassportRequest;
import com.evvenia.gup.sqlDb.DBManager;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONObject;

/**
 * 登录成功后的处理与界面工具
 */
public class GiantUtil {
    // The first click never counts as fast.
    private static long lastClickTime = -500;

    /**
     * 保存响应中的 "account"，回调游戏登录成功并关闭 SDK 界面
     */
    public static void loginSuccessData(GiantInvocation invocation, Context context, JSONObject response, String token) {
        // The response must carry an "account" object; Gson maps its keys to AccountBean by field
        // name, so view_name and authcode must be spelled exactly that way.
        AccountBean bean = new Gson().fromJson(response.optString("account"), AccountBean.class);
        // Saved before the prefs and file writes, so readDBDataToFile below already includes this
        // account.
        DBManager.getInstance(context).save(bean);
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_UID, bean.uid);
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, bean.getView_name());
        // The level key stores the login type: 0 visitor, 1 passport, 2 mobile, or a platform id.
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_LEVEL, bean.getType());
        GiantAccountUtil.readDBDataToFile(context);
        // Reported before the screens close; the listener call itself is posted to the main
        // looper.
        GiantSdkApi.getInstance().onLoginComplete(invocation, context, 0, bean);
        // With a ZTBaseApplication its clearActivity closes the screens; otherwise only an
        // Activity context is finished, and any other context closes nothing.
        if (ZTBaseApplication.getInstance() != null) {
            ZTBaseApplication.getInstance().clearActivity();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 本地账号自动登录或三方登录成功，处理同 loginSuccessData
     */
    public static void loginAutoOrSwitchData(GiantInvocation invocation, Context context, JSONObject response, String token) {
        loginSuccessData(invocation, context, response, token);
    }

    /**
     * 清除当前登录账号
     */
    public static void saveAccountIntoSPNull(Context context) {
        // All three keys are set to null together, so no partial account record remains.
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_UID, null);
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, null);
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_LEVEL, null);
    }

    /**
     * 在浏览器中打开通行证的密码页面
     */
    public static void gotoWebviewAc(Context context, String account, int type, String authCode, GiantInvocation invocation) {
        // Uri.Builder encodes account and authCode, so characters such as & or spaces survive in
        // the query.
        Uri uri = Uri.parse(PassportRequest.url("/password")).buildUpon()
                .appendQueryParameter("account", account)
                .appendQueryParameter("authcode", authCode)
                .build();
        // ACTION_VIEW hands the address to whatever app handles it, usually a browser.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 500ms 内的再次点击返回 true
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        // Shared by all screens and not tied to a view: clicks at 1000ms and 1300ms give false,
        // then true.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }
}

/*
 * Entry point for the game. init builds one ZTLibGiant holding the activity and listener,
 * registers it as the shared instance, stores the game id in the shared user info, and passes the
 * screen mode to the pay state and the plugins. login picks the first screen by whether the local
 * account store is empty. sendGiantMessage is how SDK code reports results: it finds the
 * registered instance's listener and posts the call to the main looper. init must run before any
 * result is sent; until then sendGiantMessage drops messages silently.
 */
package com.evvenia.gup;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.AccountSwitchActivity;
import com.evvenia.gup.ui.MainGiantActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.utils.PluginUtils;

/**
 * SDK 入口：游戏初始化后调用 login，结果通过 GiantListener 回到游戏
 * Results reach the game's listener on the main thread: login 0 (account JSON) or 1, third-party
 * errors -1, pay results with PayPlatformSdk's codes.
 */
public class ZTLibGiant extends IZTLibBase {
    /**
     * Bound to the main looper, so listener calls run on the UI thread whatever thread
     * sendGiantMessage is called from.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private GiantListener mListener;

    public interface GiantListener {
        void onGiantMessage(int what, String message);
    }

    /**
     * @param screenMode 是否横屏
     */
    public static void init(Activity activity, String gameId, boolean screenMode, GiantListener listener) {
        ZTLibGiant giant = new ZTLibGiant();
        giant.mContext = activity;
        giant.mListener = listener;
        // Registering the instance is what lets sendGiantMessage find this listener later through
        // getInstance.
        setInstance(giant);
        getUserInfo().set("game_id", gameId);
        PayPlatformSdk.getInstance().setmIsHorizontalScreen(screenMode);
        PluginUtils.doPlugin(activity, gameId, screenMode);
    }

    /**
     * 登录入口：有本地账号时进入切换账号界面
     */
    public static void login(Activity activity) {
        // An empty store means no saved account, so the index screen opens; any saved row leads to
        // the switch-account screen instead.
        if (DBManager.getInstance(activity).queryAll().isEmpty()) {
            activity.startActivity(new Intent(activity, MainGiantActivity.class));
        } else {
            activity.startActivity(new Intent(activity, AccountSwitchActivity.class));
        }
    }

    public static void sendGiantMessage(final int what, final String message) {
        // A null instance also fails instanceof, so messages sent before init, or while another
        // IZTLibBase subclass is registered, are dropped.
        if (!(getInstance() instanceof ZTLibGiant)) {
            return;
        }
        // Read once here, so the posted runnable uses the listener that was current at send time.
        final GiantListener listener = ((ZTLibGiant) getInstance()).mListener;
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onGiantMessage(what, message);
            }
        });
    }
}

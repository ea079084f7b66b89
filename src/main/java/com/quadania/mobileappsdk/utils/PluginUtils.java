/*
 * Starts optional plugins (data, active, share, push, ad, screen record) through reflection, so
 * this class has no compile-time dependency on any of them. Each plugin is started in its own try
 * block, so a failure only logs a message and the next plugin is still tried. doPlugin runs init
 * on a CPU thread pool, while init itself is synchronous. Game id and platform are read from
 * IZTLibBase, which must be set up before init runs.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.constant.PackageConstants;

/**
 * 插件管理类
 * Class for Plugins management
 */
public class PluginUtils {

    /**
     * The private constructor prevents instances; every member is static.
     */
    private PluginUtils() {
    }

    /**
     * 在后台线程中初始化所有使用的插件
     * 利用反射 保持各插件架构的独立
     * <p>
     * Plugins initialize method
     *
     * @param context    插件需要使用的上下文
     * @param ecode      游戏ID
     * @param screenMode 是否横屏
     */
    public static void doPlugin(final Context context, final String ecode,boolean screenMode) {
        // init runs off the calling thread, so the plugins may not be ready when doPlugin returns.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                PluginUtils.init(context, ecode,screenMode);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("doPlugin onSuccess");
            }
        });
    }

    public static void init(Context context, String ecode,boolean screenMode) {
        //data 插件
        String gameId = "";
        String platform = "";
        try {
            // The debug flag is set before the registerSDK and startTracking calls below.
            if (IZTLibBase.getInstance().getDebugModeGame()) {
                ReflectUtils.reflect(PackageConstants.GIANT_DATA_PLUGIN).method("instance", context).method("isEnableDebug", true);
            }
            // If reading the user info throws, gameId stays empty and platform is reset to empty;
            // if only the platform read throws, the gameId already read is kept.
            try {
                gameId = IZTLibBase.getUserInfo().get("config.dataGameId");
                platform = IZTLibBase.getInstance().getPlatform() + "";
            } catch (Throwable throwable) {
                // 获取失败时平台为空
                platform = "";
            }
            Log.d(IZTLibBase.TAG, "PluginUtils:init");
            // An empty gameId falls back to ecode. For example, with no config.dataGameId set,
            // ecode is passed to both registerSDK and startTracking. This block catches Exception
            // only, so an Error thrown here is not caught.
            ReflectUtils.reflect(PackageConstants.GIANT_DATA_PLUGIN).method("instance", context).method("registerSDK", TextUtils.isEmpty(gameId) ? ecode : gameId, null, TextUtils.isEmpty(platform) ? "" : platform);
            ReflectUtils.reflect(PackageConstants.GIANT_DATA_PLUGIN).method("instance", context).method("startTracking", TextUtils.isEmpty(gameId) ? ecode : gameId);
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("You Don't Have Data's Plugin" + e.getMessage());
        }
        //active 推广插件
        try {
            // Uses the context held by IZTLibBase rather than the context passed to init.
            ReflectUtils.reflect(PackageConstants.ACTIVE_PLUGIN).method("getInstance").method("initWithGameId", IZTLibBase.getInstance().getContext(), ecode, screenMode);
            Log.d(IZTLibBase.TAG, "PluginUtils:active init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "You Don't Have Active's Plugin" + e.getMessage());
        }

        //share 分享插件
        try {
            ReflectUtils.reflect(PackageConstants.SHARE_PLUGIN).method("initSdk", IZTLibBase.getInstance().getContext());
            Log.d(IZTLibBase.TAG, "PluginUtils:share init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "You Don't Have Share's Plugin " + e.getMessage());
        }
        //push 推送插件
        try {
            // Integer.valueOf throws NumberFormatException for a non-numeric ecode. The Throwable
            // catch absorbs it, so push registration is skipped with a log message.
            ReflectUtils.reflect(PackageConstants.PLUGIN_PUSH).method("getInstance").method("registerPush", Integer.valueOf(ecode), IZTLibBase.getInstance().getPlatform());
            Log.d(IZTLibBase.TAG, "PluginUtils:push init");
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "You Don't Have Push's Plugin:" + throwable.getMessage());
        }
        // Ad 广告插件
        try {
            ReflectUtils.reflect(PackageConstants.PLUGIN_GIANT_AD).method("getInstance").method("init");
            Log.d(IZTLibBase.TAG, "PluginUtils:ad init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("You Don't Have Ad's Plugin:"+e.getMessage());
        }
        //screen record 录屏插件

        try {
            // Invoked as a static method on the class, without a getInstance call first.
            ReflectUtils.reflect(PackageConstants.RECORD_PLUGIN).method("ScreenRecordInit");
            Log.d(IZTLibBase.TAG,"PluginUtils:record init");
        }catch (Exception e){
            GiantSDKLog.getInstance().v("You Don't Have record's Plugin:" + e.getMessage());
        }
    }

    /**
     * Unlike init, this has no try block, so any exception from the reflective call reaches the
     * caller.
     */
    public static void callfunction(String className, String function, Object... objs) {
        ReflectUtils.reflect(className).method(function, objs);
    }
}

package com.quadania.mobileappsdk.common;

import android.content.Context;

import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 基类：持有当前实例、上下文和游戏在初始化时给出的配置
 * Base of the SDK entry class; the subclass makes itself the instance at init.
 */
public abstract class IZTLibBase {
    public static final String TAG = "GiantSDK";

    private static IZTLibBase instance;
    private static final UserInfo userInfo = new UserInfo();

    protected Context mContext;
    protected boolean mDebugModeGame = false;
    protected int mPlatform = 0;

    public static IZTLibBase getInstance() {
        return instance;
    }

    protected static void setInstance(IZTLibBase base) {
        instance = base;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean getDebugModeGame() {
        return mDebugModeGame;
    }

    public int getPlatform() {
        return mPlatform;
    }

    /**
     * The analytics plugin is not part of this SDK, so the event is only logged.
     */
    public void onGAEvent(String gameId, String eventId, String json, int type, boolean immediately) {
        GiantSDKLog.getInstance().i(TAG, "onGAEvent " + gameId + " " + eventId + " " + json);
    }

    /**
     * 配置项，值均为字符串，列表以 "|" 分隔
     */
    public static class UserInfo {
        private final Map<String, String> values = new HashMap<String, String>();

        public synchronized String get(String key) {
            return values.get(key);
        }

        // A null value removes the key.
        public synchronized void set(String key, String value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }
}

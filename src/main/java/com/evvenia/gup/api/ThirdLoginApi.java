/*
 * Third-party login helpers: one exchanges a platform token at the passport, and the other
 * restarts platform authorization by matching a login type to a registered platform.
 */
package com.evvenia.gup.api;

import android.app.Activity;

import com.evvenia.gup.net.PassportRequest;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;

/**
 * 三方登录
 */
public class ThirdLoginApi {

    /**
     * 用三方平台给的 token 向通行证换取账号
     */
    public static void thirdLogin(int type, String token, ResponseCallback callback) {
        // Params go as alternating key/value pairs, so type 17 with token t posts type=17 and
        // token=t.
        PassportRequest.post("/login/third", new String[]{"type", String.valueOf(type), "token", token}, callback);
    }

    /**
     * 重新授权：平台 id 即登录类型
     */
    public static void authorizedLogin(Activity activity, int type, MShareSDKCallback callback) {
        // The first platform whose id equals type wins; when none matches, no login starts and
        // callback is never called.
        for (MPlatform platform : MPlatformReflect.getPlatformList()) {
            if (platform.getPlatformId() == type) {
                MShareSDK.getInstance().doLogin(activity, platform.getPlatformName(), callback);
                return;
            }
        }
    }
}

/*
 * Receives a passport answer sorted by PassportRequest: success, failure with or without the body,
 * a captcha request, or a network error.
 */
package com.evvenia.gup.net;

import org.json.JSONObject;

/**
 * 通行证请求的结果，what 为 HTTP 状态码
 */
public interface ResponseCallback {
    void onSuccess(int what, JSONObject responseObj, String msg);

    void onFailure(int what, String e, JSONObject responseObj);

    void onFailure(int what, String e);

    /**
     * 服务端要求图片验证码
     */
    void onVerification(int what, JSONObject responseObj);

    /**
     * 网络错误，默认按失败处理
     */
    default void onNetError(Throwable t) {
        // Uses code 0, so a network error looks like a failure with no HTTP status unless
        // onNetError is overridden.
        onFailure(0, t.getMessage());
    }
}

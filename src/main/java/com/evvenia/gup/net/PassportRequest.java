/*
 * Sends form POSTs to the passport server and sorts each answer into one ResponseCallback method.
 * url builds the address from the configured base, and post adds the params and queues the request
 * through ZTHttpService. answer parses the body and picks verification, success or failure;
 * network failures go to onNetError instead.
 */
package com.evvenia.gup.net;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通行证服务端请求（地址取自配置 config.GAPassportUrl）
 */
public class PassportRequest {

    public static String url(String path) {
        String base = IZTLibBase.getUserInfo().get("config.GAPassportUrl");
        // A built-in base is used when config.GAPassportUrl is unset. path is appended as is, so a
        // base ending in a slash gives a doubled slash.
        return (base == null ? "https://passport-api.sdk.appvendor.example" : base) + path;
    }

    /**
     * 表单 POST
     *
     * @param params key, value, key, value ...
     */
    public static void post(String path, String[] params, final ResponseCallback callback) {
        ZTHttpService service = ZTHttpService.post().url(url(path));
        // Pairs are read two at a time, so an odd-length array throws on the last key. A null
        // value, such as an unset verify_key, reaches addParams as is.
        for (int i = 0; i < params.length; i += 2) {
            service.addParams(params[i], params[i + 1]);
        }
        service.enqueue(new ZTDefaultAsynCallback() {
            @Override
            public void onSuccess(ZTHttpBaseBean baseBean) {
                // Success also goes through answer, so a body with verify true still asks for a
                // captcha, and a non-2xx errorCode becomes a failure.
                answer(baseBean.errorCode, baseBean.rawResponse, callback);
            }

            @Override
            public void onServerFailure(int errorcode, String errorMessage) {
                // The error message is parsed like a body; plain text becomes {} and detail is
                // then empty.
                answer(errorcode, errorMessage, callback);
            }

            @Override
            public void onNetFailure(Throwable throwable) {
                callback.onNetError(throwable);
            }
        });
    }

    // "verify":true asks for a captcha whatever the code; a body that is not JSON counts as {}.
    private static void answer(int code, String body, ResponseCallback callback) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        if (json.optBoolean("verify")) {
            callback.onVerification(code, json);
        } else if (code >= 200 && code < 300) {
            callback.onSuccess(code, json, json.optString("detail"));
        } else {
            callback.onFailure(code, json.optString("detail"), json);
        }
    }
}

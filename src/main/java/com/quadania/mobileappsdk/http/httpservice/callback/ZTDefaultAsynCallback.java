/*
 * Callback contract for ZTHttpService, with every method run on the main thread. Subclasses must
 * handle 2xx results in onSuccess and may override the two failure hooks, which by default only
 * log at debug level.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * 异步请求回调，均在主线程执行；失败默认只记录日志
 */
public abstract class ZTDefaultAsynCallback {

    public abstract void onSuccess(ZTHttpBaseBean baseBean);

    public void onServerFailure(int errorcode, String errorMessage) {
        GiantSDKLog.getInstance().d("ZTHttpService onServerFailure " + errorcode + ":" + errorMessage);
    }

    public void onNetFailure(Throwable throwable) {
        GiantSDKLog.getInstance().d("ZTHttpService onNetFailure " + throwable);
    }
}

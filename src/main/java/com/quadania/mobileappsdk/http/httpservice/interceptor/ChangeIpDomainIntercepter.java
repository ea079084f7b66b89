/*
 * Sends each request unchanged first. When that attempt throws an IOException or returns a status
 * other than 200, 204, 401 or 412, it retries against IP addresses that ZTDomainSwitch lists for
 * the request's Host header, if switching is on for that host. Each IP replaces the host text in
 * the URL in turn, and the first response received is returned. If no response was obtained, the
 * last IOException is thrown.
 */
package com.quadania.mobileappsdk.http.httpservice.interceptor;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTDomainSwitch;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;
import java.util.List;

/**
 * 动态域名切换拦截器
 */
public class ChangeIpDomainIntercepter implements Interceptor {
    private static final String HOST_HEAD_KEY = "Host";

    public ChangeIpDomainIntercepter() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The Host header value, not the URL's host, is both the lookup key and the text replaced
        // in the URL; a missing header gives null here.
        String host = request.header(HOST_HEAD_KEY);

        Response response = null;
        boolean responseOk = false;
        IOException ioE = new IOException();
        try {
            response = chain.proceed(request);
            responseOk = true;
        } catch (IOException e){
            responseOk = false;
            ioE = e;
        }
        /*
         *  首次请求失败遍依次请求ip
         */
        if (!responseOk || !(
                (401 == response.code()) || (412 == response.code()) || (200 == response.code()) || (204 == response.code()))) {
            try {
                //判断该域名是否开启ip切换
                if (ZTDomainSwitch.getInstance().isOpenIpSwitch(host)) {
                    GiantSDKLog.getInstance().d("ChangeIpDomainIntercepter:intercept-" + host);
                    //根据域名获取ip列表
                    List<String> ipList = ZTDomainSwitch.getInstance().getIpList(host);
                    if ((ipList != null) && (ipList.size() > 0)) {
                        for (int i = 0; i < ipList.size(); i++) {
                            String ip = ipList.get(i);
                            if (!TextUtils.isEmpty(ip)) {
                                Request ipRequest = request.newBuilder().url(switchServer(request.url().toString(), host, ip)).build();

                                try {
                                    GiantSDKLog.getInstance().d("ChangeIpDomainIntercepter:intercept-" + ip);
                                    response = chain.proceed(ipRequest);
                                    if (response != null) {
                                        // Any response, whatever its status, ends the loop, so
                                        // later IPs are tried only after an IOException.
                                        break;
                                    }
                                } catch (IOException ex) {
                                    ioE = ex;
                                    continue;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // 尝试ip过程中出现的问题直接忽略
            }
        }
        if (response == null) {
            throw ioE;
        }
        return response;
    }

    //切换服务器
    private String switchServer(String serverUrl, String originHost, String newHost) {
        if (serverUrl.contains(originHost)) {
            serverUrl = serverUrl.replace(originHost, newHost);
        }
        return serverUrl;
    }
}

/*
 * Builds one GET or form POST request and sends it asynchronously on a shared OkHttpClient. get()
 * or post() starts a builder, url and addParams fill it, and enqueue sends it. Results reach the
 * ZTDefaultAsynCallback on the main thread through a Handler. The client is created lazily from
 * the SDK context with the SDK trust manager, optional certificate pins, a host verifier, an
 * IP-switch interceptor and an event listener, and it is rebuilt when that context changes.
 * IZTLibBase must hold an instance with a context before the first enqueue.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.https.ZTCertificatePinner;
import com.quadania.mobileappsdk.http.httpservice.https.ZTSafeHostVerifier;
import com.quadania.mobileappsdk.http.httpservice.https.ZTTrustManager;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ChangeIpDomainIntercepter;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SDK 的网络请求：一个 OkHttpClient，带 IP 切换、事件记录、证书校验与域名校验
 * Callbacks run on the main thread.
 */
public class ZTHttpService {
    /**
     * Every callback is posted through this main-looper Handler, so callers can touch views from
     * the callback.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Shared by all requests and paired with clientContext; both are read and written only inside
     * the synchronized client().
     */
    private static OkHttpClient client;
    private static Context clientContext;

    private final boolean post;
    private String url;
    /**
     * Keeps insertion order, so parameters are sent in the order added; adding a key twice keeps
     * its first position with the last value.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    private ZTHttpService(boolean post) {
        this.post = post;
    }

    public static ZTHttpService get() {
        return new ZTHttpService(false);
    }

    public static ZTHttpService post() {
        return new ZTHttpService(true);
    }

    public ZTHttpService url(String url) {
        this.url = url;
        return this;
    }

    public ZTHttpService addParams(String key, String value) {
        // A null value is sent as an empty parameter and never reaches the body or query builders.
        params.put(key, value == null ? "" : value);
        return this;
    }

    // Built again only when the SDK context changes, since the trust manager and pins read files of it.
    private static synchronized OkHttpClient client() throws Exception {
        // With no SDK instance this throws NullPointerException, which enqueue catches and reports
        // as a network failure.
        Context context = IZTLibBase.getInstance().getContext();
        // Compared by identity: any different context object triggers a rebuild, even one for the
        // same app.
        if (client == null || clientContext != context) {
            ZTTrustManager trustManager = new ZTTrustManager(context, true);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The same trust manager also goes to sslSocketFactory below, so OkHttp's checks use
            // the SDK's certificate rules.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new ChangeIpDomainIntercepter())
                    .eventListenerFactory(ZTEventListener.FACTORY)
                    .hostnameVerifier(new ZTSafeHostVerifier())
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            // Pinning is added only when a pinner is returned; null leaves pinning off.
            CertificatePinner pinner = ZTCertificatePinner.getCertificata(context);
            if (pinner != null) {
                builder.certificatePinner(pinner);
            }
            client = builder.build();
            clientContext = context;
        }
        return client;
    }

    public void enqueue(final ZTDefaultAsynCallback callback) {
        Request.Builder request = new Request.Builder();
        // A malformed url throws here on the caller's thread instead of reaching the callback.
        HttpUrl httpUrl = HttpUrl.get(url);
        if (post) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
            request.url(httpUrl).post(body.build());
        } else {
            // For GET, the params are appended to any query already in the url.
            HttpUrl.Builder query = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.addQueryParameter(entry.getKey(), entry.getValue());
            }
            request.url(query.build());
        }
        // ChangeIpDomainIntercepter reads the original host from this header.
        request.header("Host", httpUrl.host());
        final OkHttpClient okHttpClient;
        try {
            // Client setup errors, such as a missing context or TLS setup failing, reach
            // onNetFailure on the main thread, and the request is not sent.
            okHttpClient = client();
        } catch (final Exception e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNetFailure(e);
                }
            });
            return;
        }
        okHttpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNetFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ZTHttpBaseBean bean = new ZTHttpBaseBean();
                bean.errorCode = response.code();
                // The body is read in full on OkHttp's background thread and the response is then
                // closed, so the main-thread callback gets a plain string and the connection is
                // released.
                bean.rawResponse = response.body() == null ? "" : response.body().string();
                response.close();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 2xx counts as success; for example, 404 goes to onServerFailure
                        // with the body text. OkHttp follows redirects by default, so 3xx codes
                        // seldom reach this point.
                        if (bean.errorCode >= 200 && bean.errorCode < 300) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onServerFailure(bean.errorCode, bean.rawResponse);
                        }
                    }
                });
            }
        });
    }
}

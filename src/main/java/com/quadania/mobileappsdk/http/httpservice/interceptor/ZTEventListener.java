/*
 * Logs the timing of OkHttp call events. FACTORY creates one listener per call, and each listener
 * appends every lifecycle event to its own text log. Each entry holds the seconds elapsed since
 * the listener was created, a dash and the event name, followed by " | ", and the log begins with
 * the request URL. The static callLog points at the log of the most recently created listener. So
 * getCallLog returns that call's text, which may still be growing and may not belong to the call
 * that finished last.
 */
package com.quadania.mobileappsdk.http.httpservice.interceptor;

import android.support.annotation.Nullable;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;

/**
 * 网络请求事件监听器，记录各阶段耗时
 */
public class ZTEventListener extends EventListener {
    private static final String TAG = "ZTEventListener";
    /**
     * Set from System.nanoTime() when FACTORY creates the listener, so elapsed times count from
     * creation rather than from the callStart event.
     */
    private long callStartNanos;
    // This listener's own call; callLog is the newest call's, for getCallLog
    private final StringBuffer eventLog;
    /**
     * Overwritten by every constructor; StringBuffer's synchronized methods keep an append from
     * the call thread and a read through getCallLog from another thread from interleaving within
     * one operation.
     */
    private static StringBuffer callLog;

    //为每个请求创建监听器
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            // Both branches pass the current nanoTime; the check only decides whether the URL
            // prefix is written.
            if (call.request() != null && call.request().url() != null) {
                return new ZTEventListener(call.request().url(), System.nanoTime());
            } else {
                return new ZTEventListener(null, System.nanoTime());
            }
        }
    };

    public ZTEventListener(HttpUrl url, long callStart) {
        callStartNanos = callStart;
        eventLog = new StringBuffer();
        // From here until the next listener is built, getCallLog returns this listener's text.
        callLog = eventLog;
        if (url != null) {
            try {
                // URL followed by the separator becomes the first entry, so later timings read
                // after it.
                eventLog.append(url.toString()).append(" | ");
            } catch (Throwable e) {
                Log.e(TAG, "ZTEventListener: exception");
            }
        }
    }

    private void recordEventLog(String event) {
        try {
            // Example: an event 1,234,000,000 ns after creation gives 1.234 and the entry
            // "1.234-callStart | ".
            double costTime = System.nanoTime() - callStartNanos;
            costTime /= 1e9;
            // Locale.CHINA keeps a dot as the decimal separator whatever the device locale is.
            eventLog.append(String.format(Locale.CHINA, "%.3f-%s", costTime, event)).append(" | ");
        } catch (Throwable e) {
            try {
                // If formatting the time fails, the event is still recorded with a marker text in
                // place of the seconds.
                eventLog.append(String.format(Locale.CHINA, "%s--%s", "callLogTimeEception", event)).append(" | ");
            } catch (Throwable ignored) {
            }
        }
        if (event.contains("callEnd") || event.contains("callFailed")) {
        }
    }

    /**
     * Returns null until the first listener has been constructed.
     */
    public static String getCallLog() {
        if (callLog != null) {
            return callLog.toString();
        }
        return null;
    }


    /**
     * Each override calls super first and then appends one entry, so entries follow the order in
     * which OkHttp fires its events.
     */
    @Override
    public void callStart(Call call) {
        super.callStart(call);
        recordEventLog("callStart");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        recordEventLog("dnsStart " + domainName);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        try {
            // The try turns a null address list, or a failing toString, into a printed stack trace
            // instead of an exception thrown into the call.
            recordEventLog("dnsEnd: " + inetAddressList.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        try {
            recordEventLog("connectStart" + inetSocketAddress.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEventLog("secureCount");
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEventLog("secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        try {
            // protocol is marked nullable; name() on null throws, the catch prints it, and this
            // event then gets no entry.
            recordEventLog("connectEnd:" + inetSocketAddress + ",protocol=" + protocol.name());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        try {
            // The entry shows the proxy rather than the socket address, plus the exception
            // message.
            recordEventLog("connectFailed:" + proxy.toString() + ",ioe=" + ioe.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        try {
            // The entry includes the socket's addresses and ports as Socket.toString prints them.
            recordEventLog("connectionAcquired:" + connection.socket().toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEventLog("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEventLog("requestHeaderStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        try {
            recordEventLog("requestHeadersEnd");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEventLog("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // Only the event name and time are written; the byte count is not logged, and the same
        // holds for responseBodyEnd.
        recordEventLog("requestBodyEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEventLog("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        recordEventLog("responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEventLog("responseBodyStart");
    }


    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordEventLog("responseBodyEnd");
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        recordEventLog("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        try {
            // The entry carries the exception class and message from toString; in OkHttp's event
            // order, this or callEnd is the last entry a call writes.
            recordEventLog("callFailed:" + ioe.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

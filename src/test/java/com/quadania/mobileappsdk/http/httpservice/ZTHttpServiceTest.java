/*
 * Runs the SDK's shared HTTP client, ZTHttpService, against a MockWebServer on loopback under
 * Robolectric. setUp writes a freshly made test CA as PEM to the file the SDK's trust manager and
 * pinner read, then inits the SDK. It waits for the SDK's own failed settings fetch, so later log
 * counts start from a known point. Tests steer calls through config.GAIpList entries and https
 * proxy properties, which tearDown clears so they cannot redirect another test's calls. call and
 * awaitLog poll with short sleeps while idling the main looper, so that work posted to it runs.
 */
package com.quadania.mobileappsdk.http.httpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.https.ZTCerDownload;
import com.quadania.mobileappsdk.http.httpservice.https.ZTCertificatePinner;
import com.quadania.mobileappsdk.http.httpservice.https.ZTTrustManager;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import java.io.File;
import java.io.FileOutputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK's one HTTP client on loopback: IP failover, call log, trust, host check and pinning.
 */
@RunWith(RobolectricTestRunner.class)
public class ZTHttpServiceTest {
    /**
     * The host MShareSDK.initSdk calls; the test redirects it through its IP list.
     */
    private static final String INIT_HOST = "apis.sdk.vendor.example";
    /**
     * One of the three pinned hosts checked at the end of the file.
     */
    private static final String PINNED_HOST = "passport-api.sdk.appvendor.example";

    private Activity activity;
    private MockWebServer server;
    /**
     * The test CA; every server certificate here except the deliberate strangers is signed by it.
     */
    private HeldCertificate ca;

    /** The answer a call reached, as "success 200", "server 500" or "net <exception>". */
    private String outcome;

    @Before
    public void setUp() throws Exception {
        // Android's default hostname verifier; the JVM's refuses every host.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // certificateAuthority(0) allows no intermediate CAs below it, so it signs only leaf
        // certificates.
        ca = new HeldCertificate.Builder().certificateAuthority(0).commonName("test ca").build();
        FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), ZTCerDownload.cerFileName));
        // Written before init, so the SDK finds the CA file from the start.
        out.write(ca.certificatePem().getBytes("UTF-8"));
        out.close();
        ZTLibGiant.init(activity, "1001", false, null);
        // The start's own settings fetch fails here (its host is not resolvable): let it end first.
        awaitLog("initSdk onNetFailure", 1);
        server = new MockWebServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The pinning test points https traffic at the server through these properties.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        // Setting null removes each IP list a test may have added.
        IZTLibBase.getUserInfo().set("config.GAIpList." + INIT_HOST, null);
        IZTLibBase.getUserInfo().set("config.GAIpList.127.0.0.3", null);
        IZTLibBase.getUserInfo().set("config.GAIpList.127.0.0.1", null);
    }

    private void useHttps(String host, boolean tunnelProxy) {
        // A leaf for the given host signed by the test CA, so the trust check passes and the host
        // check alone decides.
        HeldCertificate cert = new HeldCertificate.Builder().signedBy(ca).addSubjectAlternativeName(host).build();
        HandshakeCertificates certs = new HandshakeCertificates.Builder().heldCertificate(cert).build();
        // With tunnelProxy the server expects a CONNECT first and acts as an HTTPS proxy.
        server.useHttps(certs.sslSocketFactory(), tunnelProxy);
    }

    private String call(String url) throws InterruptedException {
        // Reset so a stale outcome from the previous call is never returned.
        outcome = null;
        ZTHttpService.get().url(url).addParams("k", "v").enqueue(new ZTDefaultAsynCallback() {
            @Override
            public void onSuccess(ZTHttpBaseBean baseBean) {
                // An empty body leaves a trailing space, as in "success 204 ".
                outcome = "success " + baseBean.errorCode + " " + baseBean.rawResponse;
            }

            @Override
            public void onServerFailure(int errorcode, String errorMessage) {
                outcome = "server " + errorcode;
            }

            @Override
            public void onNetFailure(Throwable throwable) {
                outcome = "net " + throwable;
            }
        });
        // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper so posted
        // callbacks run; a null result means none came.
        for (int i = 0; i < 500 && outcome == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void initSdkStoresTheScreenshotListOnlyFromAGoodAnswer() throws Exception {
        useHttps("apis.sdk.appvendor.example", false);
        // Four queued answers, one per initSdk call: a good one, a non-zero code, one without the
        // screenshot key and a 500.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"screenshot\":{\"android\":[\"a\",\"b\"]}}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":3,\"data\":{\"screenshot\":{\"android\":[\"c\"]}}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        // The fixed host is not resolvable here: the failover list points it at the test server.
        IZTLibBase.getUserInfo().set("config.GAIpList." + INIT_HOST, "127.0.0.1:" + server.getPort());

        MShareSDK.initSdk(activity);
        // takeRequest blocks until the first call arrives, then its path and query are checked.
        assertEquals("/sdk-plugins/api/exception?exceptions_type=screenshot&platform=android", server.takeRequest().getPath());
        // The good answer accounts for two matching log lines and each later answer adds one,
        // giving 3 and 4.
        awaitLog("initSdk success", 2);
        // Only the android array is stored, as its JSON text.
        assertEquals("[\"a\",\"b\"]", ZTSharedPrefs.getString(activity, "screenshot"));
        // A non-zero code and a missing key (each logged as a success) and a server error store nothing.
        MShareSDK.initSdk(activity);
        awaitLog("initSdk success", 3);
        MShareSDK.initSdk(activity);
        awaitLog("initSdk success", 4);
        MShareSDK.initSdk(activity);
        awaitLog("initSdk onServerFailure 500", 1);
        assertEquals("[\"a\",\"b\"]", ZTSharedPrefs.getString(activity, "screenshot"));
        // A network failure is only logged.
        server.shutdown();
        MShareSDK.initSdk(activity);
        // The count reaches 2 because setUp's own fetch logged the first failure.
        awaitLog("initSdk onNetFailure", 2);
        assertEquals("[\"a\",\"b\"]", ZTSharedPrefs.getString(activity, "screenshot"));
    }

    private void awaitLog(String text, int count) throws InterruptedException {
        // The same 10-second polling as call; the final assert shows the count when it never
        // arrives.
        for (int i = 0; i < 500 && logCount(text) < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, logCount(text));
    }

    private int logCount(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Lines count when they contain the text anywhere, so the needles are distinctive
            // prefixes.
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void failedCallsMoveOnToTheListedIpsInOrder() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("<html>error</html>"));
        server.enqueue(new MockResponse().setBody("again"));
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setResponseCode(204));
        server.start();
        // Every call targets this one port; only the IP differs.
        int port = server.getPort();

        // Refused first, then the first listed IP refused too, then the second answers.
        IZTLibBase.getUserInfo().set("config.GAIpList.127.0.0.3", "127.0.0.2|127.0.0.1");
        assertEquals("success 200 ok", call("http://127.0.0.3:" + port + "/a"));
        // One request only: the two refused addresses never reach the server.
        assertEquals(1, server.getRequestCount());

        // A 500 answer is tried again on the list; 401 and 204 are not.
        IZTLibBase.getUserInfo().set("config.GAIpList.127.0.0.1", "127.0.0.1");
        assertEquals("success 200 again", call("http://127.0.0.1:" + port + "/b"));
        // The 500 and its retry on the listed IP are requests 2 and 3.
        assertEquals(3, server.getRequestCount());
        assertEquals("server 401", call("http://127.0.0.1:" + port + "/c"));
        assertEquals("success 204 ", call("http://127.0.0.1:" + port + "/d"));
        // The 401 and the 204 add one request each, with no retry, making 5.
        assertEquals(5, server.getRequestCount());

        // Without a list the original error stands.
        assertTrue(call("http://127.0.0.4:" + port + "/e").startsWith("net java.net.ConnectException"));
    }

    @Test
    public void eventListenerRecordsTheCallInOrder() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        call("http://127.0.0.1:" + server.getPort() + "/log");
        String log = ZTEventListener.getCallLog();
        // The logged URL path comes first, then the listener events in call order.
        String[] events = {"/log", "callStart", "connectStart", "connectEnd", "requestHeadersEnd",
                "responseHeadersEnd", "responseBodyEnd", "callEnd"};
        int last = -1;
        for (String event : events) {
            // Searching from just past the previous match makes an event count only when it
            // follows that match.
            int at = log.indexOf(event, last + 1);
            assertTrue(event + " in order in " + log, at > last);
            last = at;
        }
        // Calls at once: an earlier call's events stay out of a newer call's log.
        OkHttpClient client = new OkHttpClient();
        Call first = client.newCall(new Request.Builder().url("http://127.0.0.1/first").build());
        Call second = client.newCall(new Request.Builder().url("http://127.0.0.1/second").build());
        // The first call's listener exists before the second call starts and ends after it.
        EventListener firstListener = ZTEventListener.FACTORY.create(first);
        ZTEventListener.FACTORY.create(second).callStart(second);
        firstListener.callEnd(first);
        // The log holds the call started last, so the first call's callEnd stays out.
        assertTrue(ZTEventListener.getCallLog().startsWith("http://127.0.0.1/second | "));
        assertFalse(ZTEventListener.getCallLog().contains("callEnd"));
    }

    @Test
    public void trustComesFromTheDownloadedCaAndHostsFromTheRequestOrTheSafeList() throws Exception {
        HeldCertificate leaf = new HeldCertificate.Builder().signedBy(ca).addSubjectAlternativeName("127.0.0.1").build();
        HeldCertificate otherCa = new HeldCertificate.Builder().certificateAuthority(0).build();
        HeldCertificate stranger = new HeldCertificate.Builder().signedBy(otherCa).addSubjectAlternativeName("127.0.0.1").build();
        // Builds the trust manager over the CA file written in setUp.
        ZTTrustManager trustManager = new ZTTrustManager(activity, true);
        // A chain ending in the test CA passes.
        trustManager.checkServerTrusted(new X509Certificate[]{leaf.certificate(), ca.certificate()}, "ECDHE_ECDSA");
        try {
            trustManager.checkServerTrusted(new X509Certificate[]{stranger.certificate(), otherCa.certificate()}, "ECDHE_ECDSA");
            fail("an unknown CA is trusted");
        } catch (CertificateException expected) {
        }

        // A certificate for a listed safe host is accepted at an IP, one for another host is not.
        useHttps("pay.sdk.appvendor.example", false);
        server.enqueue(new MockResponse().setBody("safe"));
        server.start();
        assertEquals("success 200 safe", call("https://127.0.0.1:" + server.getPort() + "/s"));
        server.shutdown();
        // A MockWebServer cannot be started again after shutdown, so a new one serves the second
        // certificate.
        server = new MockWebServer();
        useHttps("other.example", false);
        server.enqueue(new MockResponse().setBody("unsafe"));
        server.start();
        // A certificate for other.example is not accepted at the IP, so the call fails the host
        // check.
        assertTrue(call("https://127.0.0.1:" + server.getPort() + "/u").startsWith("net javax.net.ssl.SSLPeerUnverifiedException"));
    }

    @Test
    public void pinnerPinsTheThreeHostsToTheCa() throws Exception {
        // A call to a pinned host passes the pin when the CA signed the server's certificate. An IP from the
        // host's IP list carries no pin, so the call keeps the host name and reaches the local server as a proxy.
        useHttps(PINNED_HOST, true);
        // This first answer completes the CONNECT and switches the socket to TLS; clearing headers
        // sends only the status line.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders());
        server.enqueue(new MockResponse().setBody("pinned"));
        server.start();
        // These JVM proxy properties send the pinned host's https traffic to the local server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        assertEquals("success 200 pinned", call("https://" + PINNED_HOST + "/p"));

        // The pinner is built from the CA file.
        CertificatePinner pinner = ZTCertificatePinner.getCertificata(activity);
        // A chain with the test CA passes the pin for the passport host.
        pinner.check("passport-api.sdk.appvendor.example", Arrays.asList(ca.certificate()));
        HeldCertificate other = new HeldCertificate.Builder().certificateAuthority(0).build();
        for (String host : new String[]{"channel.sdk.appvendor.example", "pay.sdk.appvendor.example", "passport-api.sdk.appvendor.example"}) {
            try {
                // A certificate from another CA fails the pin for each of the three hosts.
                pinner.check(host, Arrays.asList(other.certificate()));
                fail(host + " is not pinned");
            } catch (SSLPeerUnverifiedException expected) {
            }
        }
        // Without the CA file there is nothing to pin, and getCertificata returns null.
        new File(activity.getFilesDir(), ZTCerDownload.cerFileName).delete();
        assertNull(ZTCertificatePinner.getCertificata(activity));
    }
}

/*
 * Tests WebPayActivity under Robolectric. open() builds a game activity, starts the SDK and opens
 * the page with one order. The tests then drive the page's WebViewClient, the JavaScript
 * interface, the back key and the lifecycle, and read the codes the game's listener receives once
 * the main looper is idled. Exit routes, back presses, re-recharge and destroy each add one code,
 * and routes to outside targets go through startActivityIfNeeded, which the ShadowPayPage shadow
 * records.
 */
package com.evvenia.gup.payment.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.*;
import android.webkit.*;

import com.evvenia.gup.R;
import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.ui.web.PayWebView;
import com.evvenia.gup.payment.ui.web.WebJsInterface;

import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPayActivityTest {
    /**
     * Listener codes in the order reported; one test stores "what message" strings instead.
     */
    private final List<Object> reports = new ArrayList<>();
    private Activity game;
    private ActivityController<WebPayActivity> page;
    private BaseWebDefault web;
    private WebView view;

    @Before
    public void setUp() {
        // Both pay flags are turned off before each test so every page starts from the same
        // setting.
        PayPlatformSdk.getInstance().setWeixinPay(false);
        PayPlatformSdk.getInstance().setWeiXinH5Pay(false);
    }

    /**
     * Each call builds a fresh game and page and replaces game, page, web and view. The order list
     * goes in as the "payCoreList" extra, and the fragment is found in android.R.id.content.
     */
    private WebPayActivity open(boolean landscape) {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ZTLibGiant.init(game, "1001", landscape, (what, message) -> reports.add(what));
        HashMap<String, String> order = new HashMap<>();
        order.put("order_id", "42");
        order.put("amount", "6");
        // The space, "&" and "=" check the query encoding, which must come out as
        // "6%20coins%26more%3D1".
        order.put("subject", "6 coins&more=1");
        page = Robolectric.buildActivity(WebPayActivity.class, new Intent(game, WebPayActivity.class)
                .putExtra("payCoreList", new ArrayList<>(Arrays.asList(order)))).setup();
        web = (BaseWebDefault) page.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        view = web.getWebView();
        return page.get();
    }

    private WebViewClient client() {
        return shadowOf(view).getWebViewClient();
    }

    private boolean route(String url) {
        return client().shouldOverrideUrlLoading(view, url);
    }

    private static String install(String query) {
        // NO_WRAP keeps the Base64 argument free of line breaks inside the URL.
        return "pay://install.pay.example/?arg=" + Base64.encodeToString(query.getBytes(), Base64.NO_WRAP);
    }

    private static Intent parse(String uri) throws Exception {
        return Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
    }

    /** Keeps the intent that a route hands to startActivityIfNeeded. */
    @Implements(Activity.class)
    public static class ShadowPayPage extends ShadowActivity {
        /**
         * Static, so it keeps the last intent routed through any page while this shadow is active.
         */
        static Intent started;

        @Implementation
        protected boolean startActivityIfNeeded(Intent intent, int requestCode) {
            started = intent;
            // Returning true tells the page that the target was started.
            return true;
        }
    }

    private boolean back() {
        // Returns the page's own answer to a back key press.
        return page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private List<Object> idle() {
        // Posted reports only land after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        return reports;
    }

    @Test
    public void pageLoadsEveryOrderEntryEncodedInPayWebViewFacingTheGameScreen() {
        // Landscape gives SENSOR_LANDSCAPE; the second open, not landscape, gives PORTRAIT.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, open(true).getRequestedOrientation());
        String[] url = shadowOf(view).getLastLoadedUrl().split("\\?");
        assertEquals("https://pay.sdk.example/app", url[0]);
        // Parameters are compared as a set because their order is not fixed, and is_client=0 is
        // added to the order's fields.
        assertEquals(new HashSet<>(Arrays.asList("order_id=42", "amount=6", "subject=6%20coins%26more%3D1", "is_client=0")), new HashSet<>(Arrays.asList(url[1].split("&"))));
        // The loading bar must sit in the same parent as the WebView.
        assertSame(web.getPayWebView().getLoadingBar().getParent(), view.getParent());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, open(false).getRequestedOrientation());
    }

    @Test
    public void pageWithoutAnOrderReportsTheLoadFailureAndCloses() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ZTLibGiant.init(game, "1001", false, (what, message) -> reports.add(what + " " + message));
        // No payCoreList extra at all: the page reports code 50 with its message and finishes.
        page = Robolectric.buildActivity(WebPayActivity.class, new Intent(game, WebPayActivity.class)).setup();
        assertEquals(Arrays.asList("50 支付页面加载失败"), idle());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void exitRouteReportsEachResultOnceAndClosesThePage() {
        // Parallel arrays. For example, "?result=check" gives 60, "?respCode=0000" gives 10, ""
        // and "/" give 50, and "?result=fail" gives 20.
        String[] query = {"?result=check", "?result=success", "?respCode=0000", "?hret=0", "", "/", "?result=fail"};
        int[] codes = {60, 10, 10, 10, 50, 50, 20};
        for (int i = 0; i < codes.length; i++) {
            reports.clear();
            open(false);
            assertTrue(route("pay://exit.pay.example" + query[i]));
            // The repeated route and the later destroy must add nothing, since exactly one code is
            // expected.
            route("pay://exit.pay.example" + query[i]);
            assertTrue(page.get().isFinishing());
            // Destroy would report 50 on its own if nothing had been reported, so the single-entry
            // check also covers that path.
            page.pause().stop().destroy();
            assertEquals(Arrays.asList(codes[i]), idle());
        }
    }

    @Test
    @Config(shadows = ShadowPayPage.class)
    public void routesConsumeAppSchemesOpenOnlyBrowsableTargetsLeaveHttpAndWeChatPayReportsOnResume() throws Exception {
        String h5 = "weixin://wap/pay?prepayid=1";
        open(false);
        // App schemes, including the Base64 install route, are consumed; http and https URLs are
        // left to the WebView.
        assertTrue(route(install("schemename=alipay.dut&order_id=42")));
        assertTrue(route(h5));
        assertFalse(route("https://pay.sdk.example/app/next"));
        assertFalse(route("http://pay.sdk.example/app/next"));
        page.pause().resume();
        // Without a resolvable target, the resume brings no report.
        assertTrue(idle().isEmpty());
        ResolveInfo weixin = new ResolveInfo();
        weixin.activityInfo = new ActivityInfo();
        // Registering a resolver for the weixin URL lets the route open it through the shadow.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(h5)), weixin);
        route(h5);
        // A selector aimed at the app's own activity; the started intent must lose the selector
        // and gain CATEGORY_BROWSABLE.
        String selector = "intent://pay#Intent;scheme=weixin;SEL;component=" + game.getPackageName() + "/.ui.MainGiantActivity;end";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(parse(selector), weixin);
        route(selector);
        assertNull(ShadowPayPage.started.getSelector());
        assertTrue(ShadowPayPage.started.hasCategory(Intent.CATEGORY_BROWSABLE));
        page.pause().resume();
        open(false);
        route(install("schemename=wxpay"));
        page.pause().resume();
        open(false);
        // Nothing was reported before the weixin target could resolve, so both codes come from the
        // later resumes and new pages, with 80 before 50.
        assertEquals(Arrays.asList(80, 50), idle());
    }

    @Test
    public void backKeyGoesBackInHistoryAndReportsQuitWhenItEmpties() {
        open(false);
        for (int step = 0; step < 3; step++) {
            // Three history entries give the back key two steps.
            shadowOf(view).pushEntryToHistory("https://pay.sdk.example/app/" + step);
        }
        assertTrue(back());
        assertTrue(idle().isEmpty());
        back();
        // Both presses go back; after the second no history is left, so 50 is reported and the
        // page finishes.
        assertEquals(2, shadowOf(view).getGoBackInvocations());
        assertEquals(Arrays.asList(50), idle());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void backKeyWithoutHistoryQuitsOnlyOnASecondPress() {
        open(false);
        back();
        // With no history, the first press only shows the toast; the second reports 50.
        assertEquals(game.getString(R.string.evvenia_pay_string_toast_back), ShadowToast.getTextOfLatestToast());
        assertTrue(idle().isEmpty());
        back();
        assertEquals(Arrays.asList(50), idle());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void destroyReportsQuitWhenNothingWasReported() {
        open(false);
        // A page destroyed without any earlier report reports 50.
        page.pause().stop().destroy();
        assertEquals(Arrays.asList(50), idle());
    }

    @Test
    public void jsInterfaceChecksWeChatGivesThePayPageTheMachineTogglesLoadingAndReportsReRecharge() {
        open(false);
        // The interface is registered under the name "android".
        WebJsInterface js = (WebJsInterface) shadowOf(view).getJavascriptInterface("android");
        View loading = web.getPayWebView().getLoadingBar();
        assertFalse(js.isInstallWX());
        // A missing com.tencent.mm package makes isInstallWX false and shows an alert with the
        // not-installed string.
        assertEquals(game.getString(R.string.evvenia_pay_string_notinstall_wx), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wx);
        assertTrue(js.isInstallWX() && js.isInstallPayClient("wx"));
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");
        client().onPageStarted(view, "https://pay.sdk.example/app?order_id=42", null);
        // The result is the subscriber id, a comma and a second value.
        assertEquals("460011234567890,02:00:00:00:00:00", js.getmachineinfo());
        client().onPageStarted(view, "https://other.example/https://pay.sdk.example/", null);
        // The pay host appears here only inside the path, and the interface then gives no machine
        // info.
        assertNull(js.getmachineinfo());
        js.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        js.closeLoading();
        assertEquals(View.GONE, loading.getVisibility());
        // reRecharge reports 70 and finishes the page.
        js.reRecharge();
        assertEquals(Arrays.asList(70), idle());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void loadErrorShowsRetryThatReloadsAndPageLoadsDriveTheLoadingBar() {
        open(false);
        PayWebView pay = web.getPayWebView();
        // A load error shows the retry layout and hides the loading bar, even with a null request
        // and error.
        client().onReceivedError(view, (WebResourceRequest) null, null);
        assertEquals(View.VISIBLE, pay.getRetryLayout().getVisibility());
        assertEquals(View.GONE, pay.getLoadingBar().getVisibility());
        // The third child of the retry layout is the control that reloads the WebView.
        pay.getRetryLayout().getChildAt(2).performClick();
        assertEquals(1, shadowOf(view).getReloadInvocations());
        client().onPageStarted(view, "https://pay.sdk.example/app", null);
        assertEquals(View.GONE, pay.getRetryLayout().getVisibility());
        assertEquals(View.VISIBLE, pay.getLoadingBar().getVisibility());
        // Starting a page hides the retry layout and shows the bar; finishing hides the bar.
        client().onPageFinished(view, "https://pay.sdk.example/app");
        assertEquals(View.GONE, pay.getLoadingBar().getVisibility());
    }

    @Test
    public void sslErrorDialogCancelsTheLoadOnEitherButton() {
        open(false);
        final List<String> choices = new ArrayList<>();
        // Records which decision the dialog passes on.
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() {
                choices.add("proceed");
            }

            public void cancel() {
                choices.add("cancel");
            }
        };
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            client().onReceivedSslError(view, handler, null);
            // Both the positive and the negative button cancel, so proceed is never recorded.
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        }
        assertEquals(game.getString(R.string.evvenia_base_webview_ssl_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        idle();
        assertEquals(Arrays.asList("cancel", "cancel"), choices);
    }
}

package com.evvenia.gup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.ui.GupMobileSmsActivity;
import com.evvenia.gup.ui.GupSettingPasswordActivity;
import com.evvenia.gup.ui.LoginPassportActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import passportstub.PassportServer;

/**
 * The game's side for SDK tests: the passport stand-in, the SDK started in a game activity, what the
 * game receives, and real logins that save accounts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected PassportServer passport;
    protected Activity game;
    /** What the game's listener received, as "what message". */
    protected final List<String> received = new ArrayList<String>();

    @Before
    public void startSdk() throws Exception {
        passport = new PassportServer();
        passport.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ZTLibGiant.init(game, "1001", false, new ZTLibGiant.GiantListener() {
            @Override
            public void onGiantMessage(int what, String message) {
                received.add(what + " " + message);
            }
        });
        IZTLibBase.getUserInfo().set("config.GAPassportUrl", passport.url());
        IZTLibBase.getUserInfo().set("config.GALoginType", "0|1|2|17");
        IZTLibBase.getUserInfo().set("config.GAVisitorButton", null);
        // The dialogs' static click guard may hold a later clock from an earlier test.
        GiantUtil.isFastDoubleClick();
    }

    @After
    public void stopServer() {
        passport.stop();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from OkHttp's threads). */
    protected void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.call());
    }

    protected void awaitReceived(final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received.size() >= count;
            }
        });
    }

    /** Builds the activity that the given one started last. */
    protected <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <A extends Activity> A open(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected View view(Activity activity, String name) {
        return activity.findViewById(ResourceUtil.getId(activity, name));
    }

    /** Clicks past the double-click guards. */
    protected void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    protected void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    /** On an open SMS screen, sends a code, logs in with it and waits for the answer or the next screen. */
    protected GupMobileSmsActivity codeLogin(final GupMobileSmsActivity sms, final String mobile) throws Exception {
        click(view(sms, "evvenia_gup_id_btn_send_code"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return passport.smsCode(mobile) != null;
            }
        });
        type(sms, "evvenia_gup_id_et_sms_code", passport.smsCode(mobile));
        final int before = received.size();
        click(view(sms, "evvenia_gup_id_fram_login"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(sms).peekNextStartedActivity() != null || received.size() > before;
            }
        });
        return sms;
    }

    /** Logs a mobile number in by SMS, setting a password when it is new; returns the game's message. */
    protected String smsLogin(String mobile, String password) throws Exception {
        Intent intent = new Intent(game, GupMobileSmsActivity.class)
                .putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, mobile);
        int before = received.size();
        GupMobileSmsActivity sms = codeLogin(open(GupMobileSmsActivity.class, intent), mobile);
        if (received.size() == before) {
            GupSettingPasswordActivity set = next(sms, GupSettingPasswordActivity.class);
            type(set, "evvenia_gup_id_et_login_password", password);
            click(view(set, "evvenia_gup_id_frame_ok"));
            awaitReceived(before + 1);
        }
        return received.get(before);
    }

    /** Logs a passport account in (the stand-in registers an unknown name); returns the game's message. */
    protected String passportLogin(String account, String password) throws Exception {
        LoginPassportActivity login = open(LoginPassportActivity.class, new Intent(game, LoginPassportActivity.class));
        type(login, "evvenia_gup_id_et_login_account", account);
        type(login, "evvenia_gup_id_et_login_password", password);
        int before = received.size();
        click(view(login, "evvenia_gup_id_fram_login"));
        awaitReceived(before + 1);
        return received.get(before);
    }
}

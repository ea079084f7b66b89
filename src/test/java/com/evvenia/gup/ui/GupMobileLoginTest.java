package com.evvenia.gup.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvenia.gup.SdkTestBase;
import com.evvenia.gup.common.GiantConsts.IntentKey;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 4b-e: SMS, mobile password, set-password and passport screens against the stand-in. */
public class GupMobileLoginTest extends SdkTestBase {
    private static final String MOBILE = "13800000002";

    private <A extends android.app.Activity> A screen(Class<A> type, String account) {
        return open(type, new Intent(game, type).putExtra(IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, account)
                .putExtra(IntentKey.GIANT_INTENTKEY_NATIONCODE, "86"));
    }

    private void await(final android.app.Activity screen, final String toast) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast()) || shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
    }

    /** Sends a code and logs in with it; returns the SMS screen. */
    private GupMobileSmsActivity codeLogin() throws Exception {
        GupMobileSmsActivity sms = screen(GupMobileSmsActivity.class, MOBILE);
        click(view(sms, "evvenia_gup_id_btn_send_code"));
        await(sms, "验证码已发送");
        type(sms, "evvenia_gup_id_et_sms_code", passport.smsCode(MOBILE));
        final int before = received.size();
        click(view(sms, "evvenia_gup_id_fram_login"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received.size() > before || shadowOf(sms).peekNextStartedActivity() != null;
            }
        });
        return sms;
    }

    private static String uid(String message) throws Exception {
        return new JSONObject(message.substring(2)).getString("uid");
    }

    @Test
    public void newNumberSetsPasswordRegisteredOneIsReported() throws Exception {
        Intent set = shadowOf(codeLogin()).getNextStartedActivity();
        assertEquals(GupSettingPasswordActivity.class.getName(), set.getComponent().getClassName());
        JSONObject account = new JSONObject(set.getStringExtra(IntentKey.GIANT_INTENTKEY_MOBILE_JSON)).getJSONObject("account");
        assertEquals(MOBILE + " 86", account.getString("mobile") + " " + account.getString("nationcode"));
        assertEquals(account.getString("authcode"), set.getStringExtra(IntentKey.GIANT_INTENTKEY_MOBILE_AUTH));
        assertEquals(MOBILE, set.getStringExtra(IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT));
        assertTrue(received.isEmpty());
        assertNull(shadowOf(codeLogin()).getNextStartedActivity());
        assertEquals(account.getString("uid"), uid(received.get(0)));
    }

    @Test
    public void wrongCodeShowsServerMessageAndReportsNothing() throws Exception {
        GupMobileSmsActivity sms = screen(GupMobileSmsActivity.class, MOBILE);
        click(view(sms, "evvenia_gup_id_fram_login"));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(sms, "evvenia_gup_id_et_sms_code", "000000");
        click(view(sms, "evvenia_gup_id_fram_login"));
        await(sms, "验证码错误");
        assertTrue(received.isEmpty());
    }

    @Test
    public void linkOpensPasswordLoginWhoseExchangeFinishesBack() {
        GupMobileSmsActivity sms = screen(GupMobileSmsActivity.class, MOBILE);
        click(view(sms, "evvenia_gup_id_tv_password_login"));
        GupMobilePasswordActivity password = next(sms, GupMobilePasswordActivity.class);
        assertEquals(MOBILE + "86", password.getIntent().getStringExtra(IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT)
                + password.getIntent().getStringExtra(IntentKey.GIANT_INTENTKEY_NATIONCODE));
        click(view(password, "evvenia_gup_id_lin_exchange_smscode"));
        assertTrue(password.isFinishing() && !sms.isFinishing());
    }

    @Test
    public void mobilePasswordRefusesShortOnesThenLogsIn() throws Exception {
        String first = smsLogin(MOBILE, "password1");
        GupMobilePasswordActivity screen = screen(GupMobilePasswordActivity.class, MOBILE);
        click(view(screen, "evvenia_gup_id_fram_login"));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(screen, "evvenia_gup_id_et_login_password", " pass123 ");
        // the keyboard's Done logs in like the button
        ((EditText) view(screen, "evvenia_gup_id_et_login_password")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("密码不能少于8位", ShadowToast.getTextOfLatestToast());
        type(screen, "evvenia_gup_id_et_login_password", "password1");
        click(view(screen, "evvenia_gup_id_fram_login"));
        awaitReceived(2);
        assertEquals(uid(first), uid(received.get(1)));
    }

    @Test
    public void mobilePasswordWrongOneShowsServerMessage() throws Exception {
        smsLogin(MOBILE, "password1");
        GupMobilePasswordActivity screen = screen(GupMobilePasswordActivity.class, MOBILE);
        type(screen, "evvenia_gup_id_et_login_password", "password2");
        click(view(screen, "evvenia_gup_id_fram_login"));
        awaitReceived(2);
        assertEquals("1 ", received.get(1));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobilePasswordWithoutAccountToastsOnEveryAction() {
        GupMobilePasswordActivity screen = open(GupMobilePasswordActivity.class, new Intent(game, GupMobilePasswordActivity.class));
        type(screen, "evvenia_gup_id_et_login_password", "password1");
        click(view(screen, "evvenia_gup_id_fram_login"));
        click(view(screen, "evvenia_gup_id_tv_forget_passwd"));
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("获取账号失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void eyeSwitchesPlainAndHiddenKeepingCursorAtEnd() {
        GupMobilePasswordActivity screen = screen(GupMobilePasswordActivity.class, MOBILE);
        EditText password = (EditText) view(screen, "evvenia_gup_id_et_login_password");
        ImageView eye = (ImageView) view(screen, "evvenia_gup_id_ac_eyes_iv");
        password.setText("secret12");
        for (String icon : new String[] {"evvenia_gup_image_eye_nor", "evvenia_gup_image_eye_sel"}) {
            password.setSelection(0);
            click(view(screen, "evvenia_gup_id_ac_eyes_lay"));
            assertEquals(icon, screen.getResources().getResourceEntryName(shadowOf(eye.getDrawable()).getCreatedFromResId()));
            assertEquals(icon.endsWith("nor"), password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
            assertEquals(8, password.getSelectionStart());
        }
    }

    @Test
    public void setPasswordRefusesShortOnesThenSetsIt() throws Exception {
        GupSettingPasswordActivity set = next(codeLogin(), GupSettingPasswordActivity.class);
        click(view(set, "evvenia_gup_id_frame_ok"));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(set, "evvenia_gup_id_et_login_password", "pass123");
        click(view(set, "evvenia_gup_id_frame_ok"));
        assertEquals("密码不能少于8位", ShadowToast.getTextOfLatestToast());
        type(set, "evvenia_gup_id_et_login_password", "password1");
        click(view(set, "evvenia_gup_id_frame_ok"));
        awaitReceived(1);
        assertEquals(uid(received.get(0)), uid(passportLogin(MOBILE, "password1")));
        assertEquals(2, received.size());
    }

    @Test
    public void setPasswordCancelReportsTheLoginAndFinishes() throws Exception {
        GupSettingPasswordActivity set = next(codeLogin(), GupSettingPasswordActivity.class);
        click(view(set, "evvenia_gup_id_button_cancel"));
        awaitReceived(1);
        assertTrue(received.get(0).startsWith("0 {") && set.isFinishing());
    }

    @Test
    public void setPasswordCloseReportsTheLoginAndClearsSdkScreens() throws Exception {
        GupMobileSmsActivity sms = codeLogin();
        GupSettingPasswordActivity set = next(sms, GupSettingPasswordActivity.class);
        click(view(set, "evvenia_gup_id_close_windows"));
        awaitReceived(1);
        assertTrue(received.get(0).startsWith("0 {") && sms.isFinishing() && set.isFinishing());
    }

    @Test
    public void setPasswordWithoutAccountDataStillClosesReportingNothing() {
        GupSettingPasswordActivity set = open(GupSettingPasswordActivity.class, new Intent(game, GupSettingPasswordActivity.class));
        assertEquals("获取账号失败", ShadowToast.getTextOfLatestToast());
        click(view(set, "evvenia_gup_id_button_cancel"));
        assertTrue(set.isFinishing());
        LoginPassportActivity other = open(LoginPassportActivity.class, new Intent(game, LoginPassportActivity.class));
        set = open(GupSettingPasswordActivity.class, new Intent(game, GupSettingPasswordActivity.class));
        click(view(set, "evvenia_gup_id_close_windows"));
        assertTrue(other.isFinishing() && set.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
    }

    @Test
    public void passportPrefilledAccountLogsIn() throws Exception {
        LoginPassportActivity login = screen(LoginPassportActivity.class, "player1");
        assertEquals("player1", ((EditText) view(login, "evvenia_gup_id_et_login_account")).getText().toString());
        type(login, "evvenia_gup_id_et_login_password", "pass123");
        click(view(login, "evvenia_gup_id_fram_login"));
        assertEquals("密码不能少于8位", ShadowToast.getTextOfLatestToast());
        type(login, "evvenia_gup_id_et_login_password", "password1");
        click(view(login, "evvenia_gup_id_fram_login"));
        awaitReceived(1);
        assertTrue(received.get(0), received.get(0).startsWith("0 ") && received.get(0).contains("\"account\":\"player1\""));
    }

    @Test
    public void passportWrongPasswordShowsServerMessage() throws Exception {
        passportLogin("player1", "password1");
        LoginPassportActivity login = screen(LoginPassportActivity.class, "player1");
        type(login, "evvenia_gup_id_et_login_password", "password2");
        click(view(login, "evvenia_gup_id_fram_login"));
        awaitReceived(2);
        assertEquals("1 ", received.get(1));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }
}

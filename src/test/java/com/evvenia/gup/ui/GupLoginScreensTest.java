/*
 * Opens each login screen the routes lead to directly and checks toasts, the next started activity
 * and what the game heard in received. screen adds the phone number and nation code 86 as extras
 * when an account is given. Tests that need a logged-in number go through codeLogin, which sends
 * and enters an SMS code. smsLogin and passportLogin from the base class seed accounts first, so
 * awaitReceived counts include those earlier logins. uid reads the uid from a report, letting two
 * logins of one account be compared.
 */
package com.evvenia.gup.ui;

import static com.evvenia.gup.common.GiantConsts.IntentKey.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenia.gup.SdkTestBase;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the login screens that the routes open, against the passport stand-in. */
public class GupLoginScreensTest extends SdkTestBase {
    private static final String MOBILE = "13800000002";

    /**
     * A null account opens the screen with no extras, the case the without-account tests check.
     */
    private <A extends Activity> A screen(Class<A> type, String account) {
        Intent intent = new Intent(game, type);
        return open(type, account == null ? intent : intent.putExtra(GIANT_INTENTKEY_MOBILEACCOUNT, account).putExtra(GIANT_INTENTKEY_NATIONCODE, "86"));
    }

    private View v(Activity screen, String id) {
        return view(screen, "evvenia_gup_id_" + id);
    }

    private void tap(Activity screen, String id) {
        click(v(screen, id));
    }

    private void enter(Activity screen, String id, String text) {
        type(screen, "evvenia_gup_id_" + id, text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String uid(String message) throws Exception {
        // Reports are a one-digit code, a space and JSON, so substring(2) skips a prefix such as
        // "0 ".
        return new JSONObject(message.substring(2)).getString("uid");
    }

    /** Sends a code, logs in with it and waits for the answer; returns the SMS screen. */
    private GupMobileSmsActivity codeLogin() throws Exception {
        // For a new number the code login leads to the set-password screen; for a registered one
        // it reports the login.
        return codeLogin(screen(GupMobileSmsActivity.class, MOBILE), MOBILE);
    }

    @Test
    public void indexSendsPhoneNumberOnToSmsLogin() {
        MainGiantActivity index = screen(MainGiantActivity.class, null);
        tap(index, "btn_next");
        // An empty number only toasts and starts nothing.
        assertEquals("请输入手机号", toast());
        assertNull(shadowOf(index).getNextStartedActivity());
        // The padding spaces are trimmed before the number is passed on.
        enter(index, "et_mobile", " " + MOBILE + " ");
        tap(index, "btn_next");
        Intent sms = shadowOf(index).getNextStartedActivity();
        assertEquals(GupMobileSmsActivity.class.getName(), sms.getComponent().getClassName());
        // Number and nation code are joined so one assertion checks both.
        assertEquals(MOBILE + "86", sms.getStringExtra(GIANT_INTENTKEY_MOBILEACCOUNT) + sms.getStringExtra(GIANT_INTENTKEY_NATIONCODE));
    }

    @Test
    public void indexSlotsLeaveOutPhoneAndRoute() throws Exception {
        // With type 2 left out of the index slots, slot 1 is the visitor login, slot 2 the
        // passport and slot 3 opens the list.
        IZTLibBase.getUserInfo().set("config.GALoginType", "0|1|2|17|3");
        MainGiantActivity index = screen(MainGiantActivity.class, null);
        click(view(index, "evvenia_gup_login_type_ll_position3"));
        // the list opened from the index leaves the phone out too
        assertEquals(4, ((ViewGroup) v(next(index, GupAccountListActivity.class), "login_type_list")).getChildCount());
        click(view(index, "evvenia_gup_login_type_ll_position2"));
        next(index, LoginPassportActivity.class);
        click(view(index, "evvenia_gup_login_type_ll_position1"));
        Dialog visitor = ShadowDialog.getLatestDialog();
        click(visitor.findViewById(ResourceUtil.getId(index, "evvenia_gup_id_visitor_dialog_login")));
        awaitReceived(1);
        // Continuing the visitor dialog reports code 0 with type 0.
        assertTrue(received.get(0).startsWith("0 ") && received.get(0).contains("\"type\":0"));
    }

    @Test
    public void moreListsEveryTypeWithIconAndRoutesATap() {
        GupAccountListActivity more = screen(GupAccountListActivity.class, null);
        ViewGroup list = (ViewGroup) v(more, "login_type_list");
        String shown = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView type = (TextView) list.getChildAt(i);
            // Each row's left compound drawable names its icon; substring(18) drops the shared
            // resource prefix.
            shown += type.getText() + ":" + more.getResources().getResourceEntryName(shadowOf(type.getCompoundDrawables()[0]).getCreatedFromResId()).substring(18) + ";";
        }
        assertEquals("游客登录:quickplay_selector;通行证登录:giantload_selector;手机登录:phoneload_selector;企业微信登录:qwload_selector;", shown);
        // Row 2 is the phone type, opening the index in phone mode; row 1 is the passport screen.
        click(list.getChildAt(2));
        assertTrue(next(more, MainGiantActivity.class).getIntent().getBooleanExtra(GIANT_INTENTKEY_ISPHONELOGIN, false));
        click(list.getChildAt(1));
        next(more, LoginPassportActivity.class);
    }

    @Test
    public void newNumberSetsPasswordRegisteredOneIsReported() throws Exception {
        // A new number's code login starts the set-password screen and reports nothing yet.
        Intent set = shadowOf(codeLogin()).getNextStartedActivity();
        assertEquals(GupSettingPasswordActivity.class.getName(), set.getComponent().getClassName());
        JSONObject account = new JSONObject(set.getStringExtra(GIANT_INTENTKEY_MOBILE_JSON)).getJSONObject("account");
        // The account JSON carries the number, the nation code and the auth code; the auth code
        // and number also travel as their own extras.
        assertEquals(MOBILE + "86" + account.getString("authcode") + MOBILE, account.getString("mobile") + account.getString("nationcode")
                + set.getStringExtra(GIANT_INTENTKEY_MOBILE_AUTH) + set.getStringExtra(GIANT_INTENTKEY_MOBILEACCOUNT));
        assertTrue(received.isEmpty());
        // A second code login for the now registered number starts nothing and reports the uid the
        // first one created.
        assertNull(shadowOf(codeLogin()).getNextStartedActivity());
        assertEquals(account.getString("uid"), uid(received.get(0)));
    }

    @Test
    public void wrongCodeShowsServerMessageAndReportsNothing() throws Exception {
        GupMobileSmsActivity sms = screen(GupMobileSmsActivity.class, MOBILE);
        tap(sms, "fram_login");
        // An empty code is refused before any request.
        assertEquals("请输入验证码", toast());
        enter(sms, "et_sms_code", "000000");
        tap(sms, "fram_login");
        // The wrong-code answer arrives in the background, so the test polls for the server's
        // toast.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(toast());
            }
        });
        assertTrue(received.isEmpty());
    }

    @Test
    public void linkOpensPasswordLoginWhoseExchangeFinishesBack() {
        GupMobileSmsActivity sms = screen(GupMobileSmsActivity.class, MOBILE);
        tap(sms, "tv_password_login");
        GupMobilePasswordActivity password = next(sms, GupMobilePasswordActivity.class);
        Intent intent = password.getIntent();
        assertEquals(MOBILE + "86", intent.getStringExtra(GIANT_INTENTKEY_MOBILEACCOUNT) + intent.getStringExtra(GIANT_INTENTKEY_NATIONCODE));
        tap(password, "lin_exchange_smscode");
        // The exchange link finishes only the password screen, returning to the SMS screen under
        // it.
        assertTrue(password.isFinishing() && !sms.isFinishing());
    }

    @Test
    public void mobilePasswordRefusesShortOnesThenLogsIn() throws Exception {
        // Registers the number with password1; its report gives the uid the password login must
        // match.
        String first = smsLogin(MOBILE, "password1");
        GupMobilePasswordActivity screen = screen(GupMobilePasswordActivity.class, MOBILE);
        tap(screen, "fram_login");
        assertEquals("请输入密码", toast());
        // The spaces are trimmed, leaving the 7-character pass123, below the 8 minimum.
        enter(screen, "et_login_password", " pass123 ");
        // the keyboard's Done logs in like the button
        ((EditText) v(screen, "et_login_password")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("密码不能少于8位", toast());
        enter(screen, "et_login_password", "password1");
        tap(screen, "fram_login");
        // Two reports: the seeding SMS login and this one.
        awaitReceived(2);
        assertEquals(uid(first), uid(received.get(1)));
    }

    @Test
    public void mobilePasswordWrongOneShowsServerMessage() throws Exception {
        smsLogin(MOBILE, "password1");
        GupMobilePasswordActivity screen = screen(GupMobilePasswordActivity.class, MOBILE);
        enter(screen, "et_login_password", "password2");
        tap(screen, "fram_login");
        awaitReceived(2);
        // The second report is "1 " and the toast holds the server's text, so their join reads as
        // one string.
        assertEquals("1 账号或密码错误", received.get(1) + toast());
    }

    @Test
    public void mobilePasswordWithoutAccountToastsOnEveryAction() {
        GupMobilePasswordActivity screen = screen(GupMobilePasswordActivity.class, null);
        enter(screen, "et_login_password", "password1");
        tap(screen, "fram_login");
        tap(screen, "tv_forget_passwd");
        // Three toasts in all, the latest being the account failure, and no screen is started.
        assertEquals("3 获取账号失败", ShadowToast.shownToastCount() + " " + toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void eyeSwitchesPlainAndHiddenKeepingCursorAtEnd() {
        GupMobilePasswordActivity screen = screen(GupMobilePasswordActivity.class, MOBILE);
        EditText password = (EditText) v(screen, "et_login_password");
        password.setText("secret12");
        // Each pass resets the cursor to 0 and taps the eye: the first shows the text with
        // eye_nor, the second hides it with eye_sel.
        for (String icon : new String[] {"eye_nor", "eye_sel"}) {
            password.setSelection(0);
            tap(screen, "ac_eyes_lay");
            int shown = shadowOf(((ImageView) v(screen, "ac_eyes_iv")).getDrawable()).getCreatedFromResId();
            assertEquals("evvenia_gup_image_" + icon, screen.getResources().getResourceEntryName(shown));
            assertEquals(icon.equals("eye_nor"), password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
            // The cursor moves after the 8 characters of secret12 either way.
            assertEquals(8, password.getSelectionStart());
        }
    }

    @Test
    public void setPasswordRefusesShortOnesThenSetsIt() throws Exception {
        // next takes the set-password screen that the code login started.
        GupSettingPasswordActivity set = next(codeLogin(), GupSettingPasswordActivity.class);
        tap(set, "frame_ok");
        assertEquals("请输入密码", toast());
        enter(set, "et_login_password", "pass123");
        tap(set, "frame_ok");
        assertEquals("密码不能少于8位", toast());
        enter(set, "et_login_password", "password1");
        tap(set, "frame_ok");
        awaitReceived(1);
        // a later password login works, and nothing else was reported
        assertEquals(uid(received.get(0)), uid(passportLogin(MOBILE, "password1")));
        // Two reports: the set screen's and the passport login's.
        assertEquals(2, received.size());
    }

    @Test
    public void setPasswordCancelReportsTheLoginAndFinishes() throws Exception {
        GupSettingPasswordActivity set = next(codeLogin(), GupSettingPasswordActivity.class);
        // Cancel reports the login and finishes only this screen.
        tap(set, "button_cancel");
        awaitReceived(1);
        assertTrue(received.get(0).startsWith("0 {") && set.isFinishing());
    }

    @Test
    public void setPasswordCloseReportsTheLoginAndClearsSdkScreens() throws Exception {
        GupMobileSmsActivity sms = codeLogin();
        GupSettingPasswordActivity set = next(sms, GupSettingPasswordActivity.class);
        tap(set, "close_windows");
        awaitReceived(1);
        // Close finishes every SDK screen, the SMS one included.
        assertTrue(received.get(0).startsWith("0 {") && sms.isFinishing() && set.isFinishing());
        assertFalse("the game's own screen is not the SDK's", game.isFinishing());
    }

    @Test
    public void setPasswordWithoutAccountDataStillCancelsAndCloses() {
        GupSettingPasswordActivity set = screen(GupSettingPasswordActivity.class, null);
        // Without account data the screen toasts as it opens, yet both ways out still work.
        assertEquals("获取账号失败", toast());
        tap(set, "button_cancel");
        assertTrue(set.isFinishing());
        // An unrelated SDK screen, opened to show that close finishes it too.
        LoginPassportActivity other = screen(LoginPassportActivity.class, null);
        set = screen(GupSettingPasswordActivity.class, null);
        tap(set, "close_windows");
        assertTrue(other.isFinishing() && set.isFinishing());
    }

    @Test
    public void passportPrefilledAccountLogsIn() throws Exception {
        LoginPassportActivity login = screen(LoginPassportActivity.class, "player1");
        // The account extra prefills the account field.
        assertEquals("player1", ((EditText) v(login, "et_login_account")).getText().toString());
        enter(login, "et_login_password", "pass123");
        tap(login, "fram_login");
        // The 7-character password is refused before any request.
        assertEquals("密码不能少于8位", toast());
        enter(login, "et_login_password", "password1");
        tap(login, "fram_login");
        awaitReceived(1);
        assertTrue(received.get(0).startsWith("0 ") && received.get(0).contains("\"account\":\"player1\""));
    }

    @Test
    public void passportWrongPasswordShowsServerMessage() throws Exception {
        // Seeds player1 with password1, so the screen's password2 is wrong.
        passportLogin("player1", "password1");
        LoginPassportActivity login = screen(LoginPassportActivity.class, "player1");
        enter(login, "et_login_password", "password2");
        tap(login, "fram_login");
        // The count of 2 includes the seeding login.
        awaitReceived(2);
        assertEquals("1 账号或密码错误", received.get(1) + toast());
    }
}

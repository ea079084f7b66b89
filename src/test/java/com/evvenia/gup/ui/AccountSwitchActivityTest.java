/*
 * Drives the account switch screen through real logins made with the base class's passportLogin
 * and smsLogin, then reads the screen back as short strings so each assertion compares one line.
 * shown renders the account row and labels renders the visible login places. started renders the
 * last started activity with its extras. popup, delete, visitor and login act on the account list,
 * the delete confirmation, the visitor dialog and the login button. screen goes through
 * ZTLibGiant.login, so the SDK itself picks this screen once saved accounts exist; the tests that
 * reopen the screen or read the stored uid depend on that shared saved state.
 */
package com.evvenia.gup.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenia.gup.SdkTestBase;
import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.view.TipsDialog;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 3: the account switch screen, with accounts from real logins. */
public class AccountSwitchActivityTest extends SdkTestBase {
    /**
     * MASKED is the phone account as shown renders it (masked name, icon suffix, trailing space),
     * so a test appends only the tip flag, as in MASKED + true.
     */
    private static final String PW = "password1", PHONE = "13812345678", MASKED = "138****5678 phone_nor ";

    /** a) Newest first; the tip on the first with the most logins only. */
    @Test
    public void showsAccountsAndSwitchesByPopup() throws Exception {
        passportLogin("alice01", PW);
        passportLogin("alice01", PW);
        smsLogin(PHONE, PW);
        smsLogin(PHONE, PW);
        AccountSwitchActivity a = screen();
        assertEquals(MASKED + true, shown(a)); // ties alice01 but comes first
        // Row 1 is alice01, since the newer phone account is row 0; the tip stays off because it
        // follows the most logins, not the pick.
        popup(a).performItemClick(null, 1, 1);
        assertEquals("alice01 giantsmell_nor false", shown(a));
    }

    /** b) Delete asks first, recomputes the tip, rebuilds the buttons; the last one leaves. */
    @Test
    public void deletesAccountsUntilNoneLeft() throws Exception {
        passportLogin("alice01", PW);
        passportLogin("alice01", PW);
        smsLogin(PHONE, PW);
        AccountSwitchActivity a = screen();
        // alice01 has two logins against the phone's one, so the shown phone row carries no tip.
        assertEquals(MASKED + false, shown(a));
        ListView list = popup(a);
        // Cancelling the confirmation keeps both saved accounts.
        delete(list, 1, false);
        assertEquals(2, DBManager.getInstance(a).queryAll().size());
        // Set before the confirmed delete so the rebuilt buttons read this type list: the login
        // button, then slots for types 17, 1 and 0.
        IZTLibBase.getUserInfo().set("config.GALoginType", "17|1|0");
        delete(list, 1, true);
        assertEquals(PHONE, DBManager.getInstance(a).queryAll().get(0).getView_name());
        assertEquals(1, list.getAdapter().getCount());
        // With alice01 deleted, the stored uid becomes 10002, the one left.
        assertEquals("10002", ZTSharedPrefs.getString(a, "giant_user_uid"));
        // The buttons are rebuilt through the main looper, so it is drained before the labels are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("登录 企业微信登录 通行证登录 游客登录", labels(a));
        list.performItemClick(null, 0, 0);
        // Alone now, the phone account has the most logins and gets the tip.
        assertEquals(MASKED + true, shown(a));
        delete(list, 0, true);
        // Deleting the last account opens the index with no extras and finishes this screen.
        assertEquals(".ui.MainGiantActivity{}", started(a));
        assertTrue(a.isFinishing());
    }

    /** Deleting the shown account shows the next as a pick would; reopened, with no uid or one
     *  no saved account has, it falls back to it. */
    @Test
    public void deletingShownAccountShowsNext() throws Exception {
        smsLogin(PHONE, PW);
        smsLogin(PHONE, PW);
        passportLogin("alice01", PW);
        AccountSwitchActivity a = screen();
        // alice01, logged in last, is row 0 and the shown account.
        delete(popup(a), 0, true);
        // Deleting the shown account clears the stored uid to an empty string.
        assertEquals("", ZTSharedPrefs.getString(a, "giant_user_uid"));
        // A fresh screen with an empty uid falls back to the first saved account, the phone with
        // two logins.
        assertEquals(MASKED + true, shown(screen()));
        assertEquals(MASKED + true, shown(a));
        // 99999 belongs to no saved account, so the reopened screen falls back the same way.
        ZTSharedPrefs.putPair(a, "giant_user_uid", "99999");
        assertEquals(MASKED + true, shown(screen()));
    }

    /** c) The login button logs the shown account in; the game hears 0; the screens close. */
    @Test
    public void loginButtonLogsShownAccountIn() throws Exception {
        passportLogin("alice01", PW);
        smsLogin(PHONE, PW);
        AccountSwitchActivity a = screen();
        popup(a).performItemClick(null, 1, 1);
        click(v(a, "login_btn"));
        // Three reports: the two seeding logins and this one, whose message is code 0 and
        // alice01's JSON.
        awaitReceived(3);
        assertTrue(received.get(2).startsWith("0 {\"uid\":\"10001\""));
        assertTrue(a.isFinishing());
    }

    /** c) 401 sends each type back to its own login. */
    @Test
    public void expiredLoginGoesToItsLoginType() throws Exception {
        // With this client package installed, the type 17 row logs in instead of reporting a
        // cancel.
        PackageInfo client = new PackageInfo();
        client.packageName = "com.quadania.apppro";
        shadowOf(game.getPackageManager()).installPackage(client);
        // Child 3 of the more list is its type 17 row; this login is the one reported later with
        // type 17.
        click(((ViewGroup) v(open(GupAccountListActivity.class, new Intent(game, GupAccountListActivity.class)), "id_login_type_list")).getChildAt(3));
        awaitReceived(1);
        passportLogin("alice01", PW);
        smsLogin(PHONE, PW);
        // Called after all three logins, so only the switch screen's attempts meet the expired
        // state.
        passport.expireLogins();
        AccountSwitchActivity a = screen();
        login(a);
        String again = "{401=giant_intentkey_401, login_type=";
        // Row 0, the phone account, goes back to the SMS screen with login_type 2, its number, an
        // empty nation code and the 401 flag.
        assertEquals(".ui.GupMobileSmsActivity" + again + "2, mobile_isregister=true, mobileaccount=" + PHONE + ", nationcode=}", started(a));
        ListView list = popup(a);
        list.performItemClick(null, 1, 1);
        login(a);
        // Row 1, alice01, goes back to the passport screen with login_type 1.
        assertEquals(".ui.LoginPassportActivity" + again + "1, mobile_isregister=true, mobileaccount=alice01}", started(a));
        list.performItemClick(null, 2, 2);
        login(a);
        // Row 2, the type 17 account, is not sent back: its login is the fourth report.
        awaitReceived(4);
        assertTrue(received.get(3).contains("\"type\":17"));
    }

    /** c) 412 shows a dialog, no toast; other failures toast; a visitor's reports 1. */
    @Test
    public void failedLoginsTellTheUser() throws Exception {
        passportLogin("alice01", PW);
        AccountSwitchActivity a = screen();
        // unsupported makes the login answer with a tips dialog and no toast.
        passport.unsupported = true;
        login(a);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertNull(ShadowToast.getTextOfLatestToast());
        passport.unsupported = false;
        // Pointing the passport URL at a missing path makes the login fail with the server's text
        // as a toast.
        IZTLibBase.getUserInfo().set("config.GAPassportUrl", passport.url() + "/none");
        login(a);
        assertEquals("not found", ShadowToast.getTextOfLatestToast());
        visitor(a, true);
        awaitReceived(2);
        // The visitor login fails against the same URL and reports code 1 with an empty message.
        assertEquals("1 ", received.get(1));
    }

    /** d) Cancel only closes; continue passes the captcha; the next visitor login reuses the account. */
    @Test
    public void visitorLoginKeepsTheAccount() throws Exception {
        passport.captchaForGuests = true;
        // With no saved account yet, login opens the index rather than the switch screen.
        ZTLibGiant.login(game);
        MainGiantActivity m = next(game, MainGiantActivity.class);
        // The first tap is cancelled to check it only closes; the second continues.
        visitor(m, false);
        visitor(m, true);
        settle();
        assertEquals("请输入图片验证码(403)", ShadowToast.getTextOfLatestToast());
        final Dialog captcha = ShadowDialog.getLatestDialog();
        // The captcha dialog fills verifyKey in the background, so the test waits for it before
        // computing the answer.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(captcha, "verifyKey") != null;
            }
        });
        String key = ReflectionHelpers.getField(captcha, "verifyKey");
        ((TextView) captcha.findViewById(id("id_et_captcha"))).setText(passport.captchaAnswer(key));
        click(captcha.findViewById(id("id_captcha_ok")));
        awaitReceived(1);
        // The visitor account kept in shared prefs must match both the report and the copy in the
        // file.
        String account = ZTSharedPrefs.getString(m, "giant_visitor_login_info");
        assertTrue(received.get(0).contains("\"account\":\"" + account + "\""));
        assertEquals(account, GiantAccountUtil.getVisitorFromFile(m));
        passport.captchaForGuests = false;
        // With an account saved, screen opens the switch screen, whose first slot is again the
        // visitor login.
        visitor(screen(), true);
        awaitReceived(2);
        // Splitting on commas leaves the code and the uid field as the first piece of each report.
        assertEquals(received.get(0).split(",")[0], received.get(1).split(",")[0]); // the same uid
    }

    /** e) Layout 1 without accounts, 2 with them; slots filled and routed by label. */
    @Test
    public void layoutsFillAndRouteSlots() throws Exception {
        // Six types for five places: 1 and 17 take the two buttons, 0 and 3 the first slots, and
        // the last slot becomes the more entry.
        IZTLibBase.getUserInfo().set("config.GALoginType", "1|17|0|3|4|5");
        // Opened directly, since login with no accounts would open the index instead.
        Activity a = open(AccountSwitchActivity.class, new Intent(game, AccountSwitchActivity.class));
        assertEquals("通行证登录 企业微信登录 游客登录 微信登录 更多登录方式", labels(a));
        click(v(a, "login_btn"));
        assertEquals(".ui.LoginPassportActivity{}", started(a));
        click(v(a, "login_type_ll_position3"));
        assertEquals(".ui.GupAccountListActivity{isindex=false}", started(a));
        click(v(a, "login_btn2"));
        awaitReceived(1);
        assertEquals("-1 MPlatformWW cancel", received.get(0)); // no WeWork client installed
        passportLogin("alice01", PW);
        // With an account saved, the plain login button comes first and the slots hold types 2, 1
        // and 0.
        IZTLibBase.getUserInfo().set("config.GALoginType", "2|1|0");
        a = screen();
        assertEquals("登录 手机登录 通行证登录 游客登录", labels(a));
        click(v(a, "login_type_ll_position1"));
        // Slot 1 holds type 2, which opens the index in phone mode.
        assertEquals(".ui.MainGiantActivity{isphonelogin=true}", started(a));
    }

    private int id(String name) {
        // Names are looked up with the SDK's evvenia_gup_ resource prefix.
        return ResourceUtil.getId(game, "evvenia_gup_" + name);
    }

    private View v(Activity a, String name) {
        return a.findViewById(id(name));
    }

    private AccountSwitchActivity screen() {
        // Each call runs a fresh SDK login, so the returned screen reflects the current saved
        // accounts and uid.
        ZTLibGiant.login(game);
        return next(game, AccountSwitchActivity.class);
    }

    /** The account row: name, type icon, tip shown. */
    private String shown(Activity a) {
        // substring(18) drops the 18-character evvenia_gup_image_ prefix, leaving a suffix such as
        // phone_nor.
        int icon = shadowOf(((ImageView) v(a, "id_acc_login_type")).getDrawable()).getCreatedFromResId();
        return ((TextView) v(a, "id_tv_account")).getText() + " " + a.getResources().getResourceEntryName(icon).substring(18)
                + " " + (v(a, "id_tv_account_tip").getVisibility() == View.VISIBLE);
    }

    private String labels(Activity a) {
        String s = "";
        for (String name : "btn btn2 type_ll_position1 type_ll_position2 type_ll_position3".split(" ")) {
            View slot = v(a, "login_" + name);
            // Places missing from a layout are skipped; the tags carry the labels.
            s += slot != null && slot.getVisibility() == View.VISIBLE ? slot.getTag() + " " : "";
        }
        return s.trim();
    }

    private ListView popup(Activity a) {
        click(v(a, "id_iv_account_arrow"));
        // Tapping the arrow opens a popup whose content view is the account list.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void delete(ListView list, int row, boolean confirm) {
        // getView builds a fresh row for the position, whose delete icon opens the confirmation
        // dialog.
        click(list.getAdapter().getView(row, null, list).findViewById(id("id_item_delete_iv")));
        Dialog tips = ShadowDialog.getLatestDialog();
        click(tips.findViewById(id(confirm ? "visitor_dialog_start" : "visitor_dialog_cancel")));
    }

    /** Taps the visitor slot (the first), then continue or cancel. */
    private void visitor(Activity a, boolean go) {
        click(v(a, "login_type_ll_position1"));
        Dialog tourist = ShadowDialog.getLatestDialog();
        // The visitor dialog cannot be cancelled, so only its two buttons close it.
        assertFalse(shadowOf(tourist).isCancelable());
        click(tourist.findViewById(id(go ? "id_visitor_dialog_login" : "id_close_windows")));
        assertFalse(tourist.isShowing());
        // After a cancel, no newer dialog may have appeared.
        assertTrue(go || tourist == ShadowDialog.getLatestDialog());
    }

    private void login(Activity a) throws Exception {
        click(v(a, "login_btn"));
        // settle must follow the click at once, since it watches whichever dialog is latest.
        settle();
    }

    /** Every answer closes the progress dialog first. */
    private void settle() throws Exception {
        // The progress dialog is the latest only right after the action that opened it.
        final Dialog progress = ShadowDialog.getLatestDialog();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }

    /** The activity started last, with its extras. */
    private String started(Activity a) {
        // putExtras with an empty bundle gives an intent without extras a non-null bundle, printed
        // as {}.
        Intent intent = shadowOf(a).getNextStartedActivity().putExtras(new Bundle());
        // A TreeMap sorts the keys, so the string is stable; the giant_intentkey_ prefix is
        // dropped to keep it short.
        TreeMap<String, Object> extras = new TreeMap<String, Object>();
        for (String key : intent.getExtras().keySet()) {
            extras.put(key.replace("giant_intentkey_", ""), intent.getExtras().get(key));
        }
        // getShortClassName is relative to the package, giving forms such as
        // .ui.MainGiantActivity.
        return intent.getComponent().getShortClassName() + extras;
    }
}

/*
 * Checks the visitor dialog that the index's first slot opens. The tests cover which login buttons
 * it shows for a config.GAVisitorButton value, and that the passport and phone buttons start their
 * screens. They also check that the MPlatformWW button reports a failure from the client, then
 * logs in and closes the dialog.
 */
package com.evvenia.gup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.ui.LoginPassportActivity;
import com.evvenia.gup.ui.MainGiantActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.tencent.wework.api.WWAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5a/b: TouristorDialog's extra login row (config.GAVisitorButton). */
public class TouristorDialogTest extends SdkTestBase {
    /**
     * Set by visitor(); button() resolves ids against it, so visitor() must run first.
     */
    private MainGiantActivity index;

    @After
    public void resetClient() {
        // nextErrCode is static, so it is reset here to keep one test's client answer from
        // reaching the next.
        WWAPIFactory.nextErrCode = 0;
    }

    /** Opens the dialog from the index's visitor slot. */
    private Dialog visitor(String buttons) {
        // Setting the value before opening the index lets the dialog read it when it is built.
        IZTLibBase.getUserInfo().set("config.GAVisitorButton", buttons);
        index = open(MainGiantActivity.class, new Intent(game, MainGiantActivity.class));
        click(view(index, "evvenia_gup_login_type_ll_position1"));
        // The dialog is taken as the latest one shown after the click, not looked up by type.
        return ShadowDialog.getLatestDialog();
    }

    private View button(Dialog dialog, String side) {
        return dialog.findViewById(ResourceUtil.getId(index, "evvenia_visitor_" + side + "_login"));
    }

    /** Labels of the shown buttons, left to right. */
    private String row(String buttons) {
        Dialog dialog = visitor(buttons);
        String shown = "";
        for (String side : new String[] {"left", "medium", "right"}) {
            TextView button = (TextView) button(dialog, side);
            // Hidden buttons add nothing; for "0|17" only the middle button is shown, giving its
            // label and one ";".
            shown += button.isShown() ? button.getText() + ";" : "";
        }
        return shown;
    }

    @Test
    public void rowShowsFirstTwoCodesAfterZero() {
        // Null and a lone "0" show no button, "0|17" shows one, and "0|1|2|17" shows the passport
        // and phone labels but leaves 17 out.
        assertEquals("", row(null));
        assertEquals("", row("0"));
        assertEquals("企业微信登录;", row("0|17"));
        assertEquals("通行证登录;手机登录;", row("0|1|2|17"));
    }

    @Test
    public void passportAndPhoneButtonsOpenTheirScreens() {
        Dialog dialog = visitor("1|2");
        click(button(dialog, "left"));
        // next() asserts the started class. The dialog is still open afterwards, so its right
        // button can be clicked next.
        next(index, LoginPassportActivity.class);
        click(button(dialog, "right"));
        // The phone button starts the index again, with the phone-login extra set to true.
        assertTrue(next(index, MainGiantActivity.class).getIntent().getBooleanExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, false));
    }

    @Test
    public void weWorkButtonReportsFailureThenLogsIn() throws Exception {
        PackageInfo client = new PackageInfo();
        client.packageName = "com.quadania.apppro";
        // Installing the client package makes the login reach WWAPIFactory rather than stop at the
        // missing-client check.
        shadowOf(game.getPackageManager()).installPackage(client);
        Dialog dialog = visitor("17");
        // With error code 1 the game receives "-1 MPlatformWW error".
        WWAPIFactory.nextErrCode = 1;
        click(button(dialog, "medium"));
        awaitReceived(1);
        assertEquals("-1 MPlatformWW error", received.get(0));
        WWAPIFactory.nextErrCode = 0;
        click(button(dialog, "medium"));
        awaitReceived(2);
        // substring(2) drops the one-digit code and its space, leaving the account JSON.
        assertEquals(17, new JSONObject(received.get(1).substring(2)).getInt("type"));
        assertFalse(dialog.isShowing());
    }
}

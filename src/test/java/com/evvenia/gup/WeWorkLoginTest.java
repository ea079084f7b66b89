/*
 * Drives the MPlatformWW login from the index's second slot and from MShareSDK.doLogin. The
 * SdkTestBase harness collects what the game receives. The tests check the type 17 account that a
 * client code yields, the English toast and cancel report when no client package is installed, and
 * the cancel or error callbacks for the client's answers.
 */
package com.evvenia.gup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.ui.MainGiantActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.tencent.wework.api.WWAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 5a: WeWork login from the index's slot. */
public class WeWorkLoginTest extends SdkTestBase {
    @After
    public void resetClient() {
        // The static client answer is reset so later tests start from success.
        WWAPIFactory.nextErrCode = 0;
    }

    private void installClient() {
        // An installed package with this name is what the login checks for before calling the
        // client.
        PackageInfo client = new PackageInfo();
        client.packageName = "com.quadania.apppro";
        shadowOf(game.getPackageManager()).installPackage(client);
    }

    /** "0|17": visitor and WeWork slots; taps WeWork. */
    private void tapWeWork() {
        IZTLibBase.getUserInfo().set("config.GALoginType", "0|17");
        MainGiantActivity index = open(MainGiantActivity.class, new Intent(game, MainGiantActivity.class));
        click(view(index, "evvenia_gup_login_type_ll_position2"));
    }

    @Test
    public void slotTradesClientCodeForType17Account() throws Exception {
        installClient();
        tapWeWork();
        awaitReceived(1);
        JSONObject account = new JSONObject(received.get(0).substring(2));
        // A success arrives as code 0 and a space, followed by the account JSON.
        assertEquals("0 ", received.get(0).substring(0, 2));
        assertEquals(17, account.getInt("type"));
        // The stand-in names the account after the token, which must be {"code": ...}.
        assertEquals(32, new JSONObject(account.getString("account")).getString("code").length());
        // After a completed login the platform holds no callback.
        assertNull(MShareSDK.getInstance().getmPlatform().getMarsCallback());
    }

    @Test
    public void missingClientToastsInSdkLanguageAndCancels() throws Exception {
        // The SDK language pref selects the toast text, so this test expects the English one.
        ZTSharedPrefs.putPair(game, "evvenia_base_language", "en-US");
        tapWeWork();
        awaitReceived(1);
        assertEquals("WeCom is not installed", ShadowToast.getTextOfLatestToast());
        // With no client installed, the game gets a cancel from MPlatformWW rather than an error.
        assertEquals("-1 MPlatformWW cancel", received.get(0));
    }

    @Test
    public void clientCancelAndFailureGiveCancelAndErrorMinus2() {
        installClient();
        final StringBuilder got = new StringBuilder();
        MShareSDKCallback callback = new MShareSDKCallback() {
            public void onSuccess(int code, String message) {
                got.append("ok;");
            }

            public void onError(int code, String message) {
                got.append("error " + code + ";");
            }

            public void onCancel(int code, String message) {
                got.append("cancel " + code + ";");
            }
        };
        // -1 gives onCancel with code 17, and 1 gives onError with code -2, in that order.
        for (int answer : new int[] {-1, 1}) {
            WWAPIFactory.nextErrCode = answer;
            MShareSDK.getInstance().doLogin(game, "MPlatformWW", callback);
            // Callbacks arrive through the main looper, so it is idled before the next answer is
            // set.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("cancel 17;error -2;", got.toString());
    }
}

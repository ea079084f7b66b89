import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.evvenia.gup.ZTLibGiant;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import passportstub.PassportServer;

/**
 * The README's example: a game starts the SDK under Robolectric (the Android host), opens the login
 * entry and logs in as a visitor against the passport stand-in. It prints what the game receives.
 * Run: mvn -B -ntp test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private String received;

    @Test
    public void visitorLogin() throws Exception {
        PassportServer passport = new PassportServer();
        passport.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ZTLibGiant.init(game, "1001", false, new ZTLibGiant.GiantListener() {
            @Override
            public void onGiantMessage(int what, String message) {
                received = what + " " + message;
                System.out.println("game received: " + received);
            }
        });
        IZTLibBase.getUserInfo().set("config.GAPassportUrl", passport.url());
        IZTLibBase.getUserInfo().set("config.GALoginType", "0|1|2|17");

        // The login entry: no saved account yet, so the index screen opens.
        ZTLibGiant.login(game);
        Intent entry = shadowOf(game).getNextStartedActivity();
        System.out.println("login entry: " + entry.getComponent().getShortClassName());
        Activity index = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(entry.getComponent().getClassName()).asSubclass(Activity.class), entry).setup().get();

        // The visitor slot opens the visitor dialog; "continue" logs in as a visitor.
        index.findViewById(ResourceUtil.getId(index, "evvenia_gup_login_type_ll_position1")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtil.getId(index, "evvenia_gup_id_visitor_dialog_login")).performClick();
        for (int i = 0; i < 250 && received == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        passport.stop();
        if (received == null || !received.startsWith("0 ")) {
            throw new AssertionError("no visitor login: " + received);
        }
    }
}

/*
 * Robolectric tests of PluginUtils, reached through ZTLibGiant.init and through direct reflective
 * calls. The test holds the monitor of the user-info object while init runs, so that init has to
 * return before the plugin work can proceed. The test then polls the Robolectric log for the
 * absent-plugin messages and checks that the share SDK got the activity.
 */
package com.quadania.mobileappsdk.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {
    private static String logs() {
        return ShadowLog.getLogs().toString();
    }

    @Test // game's init: plugins run off the main thread (waiting on this lock), absent ones skipped, share starts
    public void initRunsPluginsInBackground() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // While this lock is held, the plugin setup is blocked.
        synchronized (IZTLibBase.getUserInfo()) {
            ZTLibGiant.init(activity, "1001", false, null);
            // No plugin log yet proves that init returned without running the plugin setup on the
            // calling thread.
            assertFalse(logs().contains("PluginUtils:init"));
        }
        // Polls for up to 200 × 50 ms = 10 s, treating the record plugin's message as the last one
        // logged.
        for (int i = 0; i < 200 && !logs().contains("record's Plugin"); i++) {
            Thread.sleep(50);
        }
        // Each of the five plugins missing from the test classpath logs its own message instead of
        // failing init.
        for (String plugin : new String[] {"Data's", "Active's", "Push's", "Ad's", "record's"}) {
            assertTrue(plugin, logs().contains("You Don't Have " + plugin + " Plugin"));
        }
        assertSame(activity, MShareSDK.getInstance().getContext());
    }

    @Test // a static method by name; a missing one throws
    public void callfunctionCallsStaticMethodByName() {
        Context app = RuntimeEnvironment.getApplication();
        // Trailing arguments are passed to the static method by name. The pair is then read back
        // through getString.
        PluginUtils.callfunction(ZTSharedPrefs.class.getName(), "putPair", app, "k", "v");
        assertEquals("v", ZTSharedPrefs.getString(app, "k"));
        try {
            // A method name that does not exist is reported as ReflectUtils.ReflectException, not
            // ignored.
            PluginUtils.callfunction(ZTSharedPrefs.class.getName(), "none");
            fail();
        } catch (ReflectUtils.ReflectException expected) {
        }
    }
}

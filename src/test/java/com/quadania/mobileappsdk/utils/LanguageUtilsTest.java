/*
 * Robolectric tests of LanguageUtils that go through the application context and the stored
 * language code under KEY. selectLanguage stores whatever code it is given and returns a context
 * with a matching locale, while the app's own configuration stays unchanged. updateLanguage
 * rereads the stored code. The string-id lookups depend on the language selected just before them,
 * which is why the id helper always selects first.
 */
package com.quadania.mobileappsdk.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.sharesdk.wework.MPlatformWW;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {
    /**
     * Shared-preferences key that holds the chosen language code, read back after each selection.
     */
    private static final String KEY = ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE;
    private final Context app = RuntimeEnvironment.getApplication();

    private static Locale locale(Context context) {
        // The first locale of a context's configuration; comparing it before and after a call
        // shows whether that context itself was changed.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    private int id(String language, String name) {
        // The lookup follows the language just stored, so selecting must come first.
        LanguageUtils.selectLanguage(app, language);
        return LanguageUtils.getStringIdForSDKLanguage(app, name);
    }

    @Test // en-US, ja-JP, else zh: stored, and only the returned context takes the locale
    public void selectLanguageStoresAndLocalizes() {
        Locale before = locale(app);
        String[] languages = {"en-US", "ja-JP", "fr-FR"};
        Locale[] locales = {Locale.ENGLISH, Locale.JAPAN, Locale.SIMPLIFIED_CHINESE};
        for (int i = 0; i < 3; i++) {
            assertEquals(locales[i], locale(LanguageUtils.selectLanguage(app, languages[i])));
            // The code is stored as given: "fr-FR" stays "fr-FR" even though its context falls
            // back to Simplified Chinese.
            assertEquals(languages[i], ZTSharedPrefs.getString(app, KEY));
        }
        // The application context keeps its old locale, so only the returned context is localized.
        assertEquals(before, locale(app));
    }

    @Test // the stored language, or zh stored when there is none
    public void updateLanguageUsesStoredOrZh() {
        // An empty stored value counts as no language, so updateLanguage picks zh-CN and writes it
        // back.
        ZTSharedPrefs.putPair(app, KEY, "");
        assertEquals(Locale.SIMPLIFIED_CHINESE, locale(LanguageUtils.updateLanguage(app)));
        assertEquals("zh-CN", ZTSharedPrefs.getString(app, KEY));
        ZTSharedPrefs.putPair(app, KEY, "ja-JP");
        assertEquals(Locale.JAPAN, locale(LanguageUtils.updateLanguage(app)));
    }

    @Test // WeWork's toast in English; _jp; the plain name as fallback; 0 for none
    public void stringIdForSdkLanguage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised with app id "1001" before the WeWork login runs with a null
        // argument.
        ZTLibGiant.init(activity, "1001", false, null);
        LanguageUtils.selectLanguage(activity, "en-US");
        new MPlatformWW().doLogin(activity, null);
        // No WeWork client is installed under Robolectric, so the login shows the not-installed
        // toast, here in English after en-US was selected.
        assertEquals("WeCom is not installed", ShadowToast.getTextOfLatestToast());
        String qw = "evvenia_shareplugin_string_login_notinstall_qw";
        // For ja-JP the lookup returns the id of the name with "_jp" appended, the same id that
        // zh-CN gives when asked for that suffixed name directly.
        assertEquals(id("zh-CN", qw + "_jp"), id("ja-JP", qw));
        // A name with no English variant falls back to the plain resource.
        assertEquals(id("zh-CN", "evvenia_gup_app_name"), id("en-US", "evvenia_gup_app_name"));
        assertNotEquals(id("zh-CN", qw), id("en-US", qw));
        assertEquals(0, id("en-US", "no_such_string"));
    }
}

/*
 * Switches the app's display language and resolves string resources for the chosen language.
 * selectLanguage applies a locale in a way that depends on the API level and stores the language
 * in shared preferences. updateLanguage and getStringIdForSDKLanguage read that stored value back.
 * getLocale maps the English and Japanese keys to their locales and every other value to
 * simplified Chinese.
 */
package com.quadania.mobileappsdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Locale;

/**
 * 国际化工具类
 * 方法动态改变语言
 * 字符串支持国际化
 * Class for internationalization
 */
public class LanguageUtils {

    private static String TAG = "LanguageUtilsl";

    /**
     * 选择当前语言，并存到SharedPrefs
     */
    public static Context selectLanguage(Context context, String language) {
        // On API N and above the passed context is left unchanged, so callers must use the
        // returned context to see the new locale.
        Context languageContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            languageContext = createConfigurationResources(context, language);
        } else {
            applyLanguage(context, language);
        }
        Log.d(TAG, "selectLanguage: " + language);
        //本地化和语言化存储
        ZTSharedPrefs.putPair(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE, language);
        // Below API N this is the context that was passed in, because applyLanguage has already
        // updated its Resources in place.
        return languageContext;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context, String language) {
        Resources resources = context.getResources();
        // The configuration is copied so the original context's Configuration is not modified;
        // only the new context carries the locale.
        Configuration configuration = new Configuration(resources.getConfiguration());
        Locale locale = getLocale(language);
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    //低版本使用已过时的 updateConfiguration
    private static void applyLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Locale locale = getLocale(language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            // The older path writes the public locale field and pushes it with
            // updateConfiguration, which changes the Resources object shared by this context.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    private static Locale getLocale(String language) {
        Locale locale;
        // A switch on a String throws NullPointerException for null; updateLanguage never passes
        // null, but direct callers of selectLanguage could. The Chinese key and any unknown value
        // reach the default branch.
        switch (language) {
            case ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_EN:
                locale = Locale.ENGLISH;
                break;
            case ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_JP:
                locale = Locale.JAPAN;
                break;
            default:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        return locale;
    }

    /**
     * 更新语言
     */
    public static Context updateLanguage(Context context) {
        String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        // TextUtils.isEmpty already covers null. A missing value falls back to the Chinese key,
        // which selectLanguage then saves back to preferences.
        if(language == null || TextUtils.isEmpty(language)) {
            language = ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH;
            Log.e(TAG, "updateLanguage: null");
        }
        return selectLanguage(context, language);

    }

    /**
     * 获取当前语言对应的字符串资源ID
     */
    public static int getStringIdForSDKLanguage(Context context, String stringId) {
        // The resource name is built as stringId plus a language suffix, and getIdentifier returns
        // 0 when no such string exists. For Chinese or an unset language no suffixed lookup is
        // made.
        String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        String nameKey;
        int resId = 0;
        try {
            if (!TextUtils.isEmpty(language) && ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_EN.equals(language)) {
                // en
                nameKey = stringId + ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_EN_SUFFIX;
                resId = context.getResources().getIdentifier(nameKey, "string", context.getPackageName());
            } else if (!TextUtils.isEmpty(language) && ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_JP.equals(language)) {
                // jp
                nameKey = stringId + ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_JP_SUFFIX;
                resId = context.getResources().getIdentifier(nameKey, "string", context.getPackageName());
            }

            // 找不到对应语言的资源时使用默认资源
            if (resId == 0) {
                // A resId of 0 means the suffixed name was not found, so the plain name is tried.
                // This lookup can also return 0 if that name does not exist.
                resId = context.getResources().getIdentifier(stringId, "string", context.getPackageName());
            }
            return resId;
        } catch (Throwable t) {
            Log.d("giant", t.getMessage());
            // Any failure above is logged, and the method retries with the plain, unsuffixed
            // resource name.
            return context.getResources().getIdentifier(stringId, "string", context.getPackageName());
        }
    }
}

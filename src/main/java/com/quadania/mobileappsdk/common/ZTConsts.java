package com.quadania.mobileappsdk.common;

public class ZTConsts {

    public static class SharePreferenceParams {
        // The chosen SDK language, one of the three values below.
        public static final String EVVENIA_BASE_LANGUAGE = "evvenia_base_language";
        public static final String EVVENIA_LANGUAGE_ZH = "zh-CN";
        public static final String EVVENIA_LANGUAGE_EN = "en-US";
        public static final String EVVENIA_LANGUAGE_JP = "ja-JP";
        // Suffixes of the string resource names for English and Japanese.
        public static final String EVVENIA_LANGUAGE_EN_SUFFIX = "_en";
        public static final String EVVENIA_LANGUAGE_JP_SUFFIX = "_jp";
    }
}

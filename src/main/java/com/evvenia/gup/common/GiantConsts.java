/*
 * String keys shared across screens: IntentKey names the extras passed between SDK activities, and
 * UserInfo names the ZTSharedPrefs entries for the current account.
 */
package com.evvenia.gup.common;

/**
 * 常量
 */
public class GiantConsts {

    /**
     * Intent 参数名
     */
    public static class IntentKey {
        public static final String GIANT_INTENTKEY_ISPHONELOGIN = "giant_intentkey_isphonelogin";
        public static final String GIANT_INTENTKEY_ISINDEX = "giant_intentkey_isindex";
        public static final String GIANT_INTENTKEY_MOBILEACCOUNT = "giant_intentkey_mobileaccount";
        public static final String GIANT_INTENTKEY_MOBILE_ISREGISTER = "giant_intentkey_mobile_isregister";
        public static final String GIANT_INTENTKEY_401 = "giant_intentkey_401";
        public static final String GIANT_INTENTKEY_LOGIN_TYPE = "giant_intentkey_login_type";
        public static final String GIANT_INTENTKEY_NATIONCODE = "giant_intentkey_nationcode";
        public static final String GIANT_INTENTKEY_MOBILE_JSON = "giant_intentkey_mobile_json";
        public static final String GIANT_INTENTKEY_MOBILE_AUTH = "giant_intentkey_mobile_auth";
    }

    /**
     * 当前登录账号（ZTSharedPrefs）
     */
    public static class UserInfo {
        /**
         * GiantUtil.loginSuccessData writes these three keys and saveAccountIntoSPNull clears
         * them, so they form one record that is set or cleared together.
         */
        public static final String GIANT_USER_UID = "giant_user_uid";
        public static final String GIANT_USER_VIEW_NAME = "giant_user_view_name";
        /** 登录类型（int） */
        public static final String GIANT_USER_LEVEL = "giant_user_level";
    }
}

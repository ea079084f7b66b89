/*
 * Holds string constants only: fully qualified Java class names of optional plugin entry points,
 * plus Android application package names of outside apps. The class is final, and every value is a
 * compile-time literal, so a typo in any string has no build-time check.
 */
package com.quadania.mobileappsdk.utils.constant;

//包的常量
public final class PackageConstants {
    //分享插件
    public static final String SHARE_PLUGIN = "com.evvenia.gup.sharesdk.MShareSDK";
    /**
     * The share feature carries two class names, a core class and a separate UI delegate class in
     * a sub-package.
     */
    public static final String SHARE_PLUGIN_UI = "com.evvenia.gup.sharesdk.ui.ShareUIDelegate";
    //巨量埋点插件
    public static final String GIANT_DATA_PLUGIN = "com.quadania.mobileappsdk.datasdk.api.GADCSDKApi";

    /**
     * These three values are Android application package names, not class names like the plugin
     * entries.
     */
    public static final String WEIXIN_PACKAGE = "com.tencent.mm";
    public static final String ALI_PAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String UMPAY_PACKAGE = "com.umspay.nocard.websdk";
    //巨人支付插件
    public static final String PLUGIN_GIANT_PAY = "com.evvenia.gup.payment.api.PayPlatformSdk";
    //巨人广告插件
    public static final String PLUGIN_GIANT_AD = "com.quadania.mobileappsdk.adplugin.api.GiantAdApi";
    /**
     * This entry has no comment of its own.
     */
    public static final String ACTIVE_PLUGIN = "com.quadania.mobileappsdk.activeplugin.ZTActive";
    //推送插件插件
    public static final String PLUGIN_PUSH = "com.quadania.mobileappsdk.xgplugin.XGPush";
    //华为ID推送插件
    public static final String PLUGIN_PUSH_HW = "com.quadania.mobileappsdk.xgplugin.hw.ZTXGHuaWei";

    //小米push插件
    public static final String PLUGIN_PUSH_MI = "com.quadania.mobileappsdk.xgplugin.mi.ZTXGXiaoMi";

    //Google的FCM推送插件
    public static final String PLUGIN_PUSH_FCM = "com.quadania.mobileappsdk.xgplugin.fcm.ZTXGFcm";

    //魅族push插件
    public static final String PLUGIN_PUSH_MZ = "com.quadania.mobileappsdk.xgplugin.mz.ZTXGMeiZu";
    /**
     * 弹幕插件和录屏插件
     */
    public static final String BARRAGE_PLUGIN = "com.quadania.mobileappsdk.barrage.BarrageSDKApi";

    /**
     * The doc comment above the barrage entry also covers this record entry.
     */
    public static final String RECORD_PLUGIN = "com.quadania.mobileappsdk.record.ScreenRecord";
}

/*
 * Holds the integer codes for login and share actions and for share content kinds, and maps a
 * numeric share-platform code to a platform name string. The ACTION_ codes run from 0 to 21 and
 * are final constants. The content-kind codes run from 1 to 6. getShareType uses a third numbering
 * of its own that is unrelated to either set.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.support.annotation.Keep;

/**
 * 分享类型和分享事件类型常量类
 * GAShareType
 */
@Keep
public final class GAShareType {

    /**
     * 用户信息
     */
    public static final int ACTION_USER_INFO = 0;

    /**
     * QQ登陆
     */
    public static final int ACTION_QQ_LOGIN = 1;

    /**
     * QQ分享
     */
    public static final int ACTION_QQ_SHARE = 2;

    /**
     * Qzone分享
     */
    public static final int ACTION_QZONE_SHARE = 3;

    /**
     * 微信登陆
     */
    public static final int ACTION_WX_LOGIN = 4;

    /**
     * 微信分享
     */
    public static final int ACTION_WX_SHARE = 5;

    /**
     * 微信朋友圈分享
     */
    public static final int ACTION_WXMOMENTS_SHARE = 6;

    /**
     * 微信收藏
     */
    public static final int ACTION_WX_FAVORITE = 7;

    /**
     * 微博登陆
     */
    public static final int ACTION_WB_LOGIN = 8;

    /**
     * 微博分享
     */
    public static final int ACTION_WB_SHARE = 9;

    /**
     * Google登陆
     */
    public static final int ACTION_GP_LOGIN = 10;

    /**
     * Facebook登陆分享
     */
    public static final int ACTION_FB_LOGIN = 11;
    /**
     * Shares the Facebook comment above ACTION_FB_LOGIN; this is the share action, one higher than
     * the login action.
     */
    public static final int ACTION_FB_SHARE = 12;

    /**
     * Line登陆
     */
    public static final int ACTION_LINE_LOGIN = 13;

    /**
     * Twitter登陆
     */
    public static final int ACTION_TWITTER_LOGIN = 14;

    /**
     * Instagram登陆
     */
    public static final int ACTION_INS_LOGIN = 15;

    /**
     * 谷米登陆
     */
    public static final int ACTION_GAMM_LOGIN = 16;

    /**
     * 抖音登陆
     */
    public static final int ACTION_DOUYIN_LOGIN = 17;

    /**
     * 抖音分享
     */
    public static final int ACTION_DOUYIN_SHARE = 18;

    /**
     * Line分享
     */
    public static final int ACTION_LINE_SHARE = 19;

    /**
     * Twitter分享
     */
    public static final int ACTION_TWITTER_SHARE = 20;

    /**
     * 企业微信登录
     */
    public static final int  ACTION_QW_LOGIN = 21;


    /**
     * These content kinds are static but not final, so they are not compile-time constants, cannot
     * be used as switch case labels, and can be reassigned at runtime.
     */
    public static int GAShareTypeText = 1;
    public static int GAShareTypeImage = 2;
    public static int GAShareTypeWebPage = 3;
    public static int GAShareTypeVideo = 4;
    public static int GAShareTypeUploadShare = 5;
    public static int GAShareTypeScreenshot = 6;

    /**
     * 平台（微信，FB，LINE等）分享
     *
     * @param PlatForm 分享平台
     * @return 平台名称，未知平台返回空字符串
     */
    public static String getShareType(int PlatForm) {

        // The platform codes are separate from the ACTION_ codes: for example 1 yields
        // "MPlatformWX", even though ACTION_QQ_LOGIN is also 1.
        String MLaunchPlatform = "";
        if (1 == PlatForm) {
            MLaunchPlatform = "MPlatformWX";//微信分享

        } else if (2 == PlatForm) {
            MLaunchPlatform = "MPlatformWXMoments";//微信朋友圈分享

        } else if (3 == PlatForm) {
            MLaunchPlatform = "MPlatformQQ";//QQ分享

        } else if (4 == PlatForm) {
            MLaunchPlatform = "MPlatformQzone";//QQ空间分享

        } else if (5 == PlatForm) {
            MLaunchPlatform = "MPlatformWB";//微博

        } else if (6 == PlatForm) {
            MLaunchPlatform = "MPlatformFB";//facebook分享

        } else if (7 == PlatForm) {
            MLaunchPlatform = "MPlatformDY";//抖音分享

        } else if (8 == PlatForm) {
            MLaunchPlatform = "MPlatformLINE";//line分享

        } else if (10 == PlatForm) {
            // No branch handles 9, so 9, 0, negatives and any value above 10 all return the
            // initial empty string.
            MLaunchPlatform = "MPlatformTT";//推特
        }
        return MLaunchPlatform;
    }

}

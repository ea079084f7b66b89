/*
 * Exposes one process-wide singleton that sends login, share, logout and query calls to a platform
 * object looked up by name through MPlatformReflect. initSdk should run first. It stores the
 * context, starts the platform handler thread and fetches a screenshot setting into shared
 * preferences in the background. doLogin and doShare each overwrite the mPlatform field.
 * getPlatformId, getVersion and logout act on whichever platform was resolved last, so calling
 * them before either one returns a default or only logs.
 */
package com.evvenia.gup.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import org.json.JSONArray;
import org.json.JSONObject;


public class MShareSDK {
    private static final String CLASSTAG = "MShareSDK";
    /**
     * Set only by initSdk, so getContext returns null until initSdk has run.
     */
    private Context mContext;
    /**
     * Holds the result of the last lookup in doLogin or doShare; a failed lookup sets it to null.
     */
    private MPlatform mPlatform;

    public static MShareSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final static String TAG = "GiantSDKSocialBase";

    public void setMarsDebug() {
    }

    /**
     * This static method writes into the singleton rather than building a new one. The HTTP
     * request is asynchronous, so initSdk returns before the screenshot setting is stored.
     * getMPlatform would also start the handler thread lazily.
     */
    public static void initSdk(final Context context) {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":initSdk()");
        getInstance().mContext = context;
        MPlatformReflect.startPlatformHandlThread();

        ZTHttpService.get()
                .url("https://apis.sdk.vendor.example/sdk-plugins/api/exception")
                .addParams("exceptions_type","screenshot")
                .addParams("platform", "android")
                .enqueue(new ZTDefaultAsynCallback() {

                    @Override
                    public void onSuccess(ZTHttpBaseBean baseBean) {
                        GiantSDKLog.getInstance().d(TAG,CLASSTAG + " -- initSdk success");
                        int errorCode = baseBean.errorCode;
                        String result  = baseBean.rawResponse;
                        // Only a 200 result whose JSON has code 0 is stored; a body such as
                        // {"code":1} or one without "code" leaves the previous preference as it
                        // was.
                        if (200 == errorCode) {
                            try {
                                JSONObject resultObjectTemp = new JSONObject(result);
                                if (resultObjectTemp.has("code")) {
                                    if (resultObjectTemp.optInt("code") == 0) {
                                        JSONObject resultObject = resultObjectTemp.getJSONObject("data");
                                        // Reads data.screenshot.android; getJSONObject and
                                        // getJSONArray throw if a key is missing, and the empty
                                        // catch below absorbs that along with malformed JSON, so
                                        // nothing is stored.
                                        JSONArray screenshots = resultObject.getJSONObject("screenshot").getJSONArray("android");
                                        GiantSDKLog.getInstance().d(TAG,CLASSTAG + " -- initSdk success" + screenshots.toString());

                                        // The array is saved as its JSON text under the key
                                        // "screenshot", replacing any earlier value.
                                        ZTSharedPrefs.putPair(context, "screenshot", screenshots.toString());
                                    }
                                }
                            }catch (Throwable e){

                            }
                        }

                    }

                    @Override
                    public void onServerFailure(int errorcode, String errorMessage) {
                        super.onServerFailure(errorcode, errorMessage);
                        GiantSDKLog.getInstance().d(TAG,CLASSTAG + " -- initSdk onServerFailure " + errorcode+":"+errorMessage);

                    }

                    @Override
                    public void onNetFailure(final Throwable throwable) {
                        super.onNetFailure(throwable);
                        GiantSDKLog.getInstance().d(TAG,CLASSTAG + " -- initSdk onNetFailure " + throwable.getMessage());
                    }
                });

    }


    /**
     * doLogin(授权登录方法)
     *
     * @param platformName       平台名称
     * @param callback           处理结果回调
     */
    public void doLogin(Activity activity, @NonNull String platformName, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin()");

        // The lookup result replaces mPlatform even when it is null, so a failed doLogin also
        // clears the platform that getPlatformId, getVersion and logout use.
        mPlatform = MPlatformReflect.getMPlatform(platformName);
        if (mPlatform == null) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin -- Please configure the platform");
            return;
        }
        // When the lookup above fails, the callback is never invoked.
        mPlatform.doLogin(activity,callback);
    }

    public MPlatform getmPlatform() {
        return mPlatform;
    }

    /**
     * doShare(分享方法)
     *
     * @param activity           Activity主窗口
     * @param platformName       平台名称
     * @param shareParams        分享参数
     */
    public void doShare(Activity activity, @NonNull String platformName, final GAShareParams shareParams, final int shareType) {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":doShare()");

        mPlatform = MPlatformReflect.getMPlatform(platformName);
        if (mPlatform == null) {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":doShare -- Please configure the platform");
            return;
        }

        // Any callback still set on the platform, such as one left by doLogin, is dropped before
        // sharing, because the share below is started with a null callback.
        if(mPlatform.getMarsCallback() != null)
        mPlatform.setMarsCallback(null);
        // Both the analytics event and the share run only when checkArgs accepts the parameters;
        // otherwise the failure is only logged.
        if(mPlatform.checkArgs(shareParams)) {

            // Reporting is best effort: any exception while building or sending the event is
            // logged, and the share still goes ahead.
            try{
                String game_id = IZTLibBase.getUserInfo().get("game_id");
                JSONObject map = new JSONObject();
                map.put("type",shareType);
                map.put("platName",platformName);
                map.put("shareParams",shareParams.toString());
                // Sends event pt.3001 with a payload such as
                // {"type":1,"platName":"MPlatformWX","shareParams":"..."}.
                IZTLibBase.getInstance().onGAEvent(game_id, "pt.3001", map.toString(), 0, true);
            }catch (Exception e){
                GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":doShare exception " + e.getMessage());
            }

            mPlatform.doShare(activity, shareParams,shareType,null);
        }else{
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":doShare -- checkArgs fail, Please checkArgs");
        }
    }


    /**
     * getPlatformId(获取platformid)
     *
     * @return int    平台类型值
     */
    public int getPlatformId() {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":getPlatformId()");

        // Returns 0 when no platform has been resolved yet or the last lookup failed.
        if (mPlatform != null) {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":getPlatformId -- Please configure the platform");
            return mPlatform.getPlatformId();
        }else{
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":getPlatformId -- Please specify the platform");
        }
        return 0;
    }

    /**
     * getVersion(获取版本号)
     *
     * @return String    版本号
     */
    public String getVersion() {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":getVersion()");
        // Returns an empty string when no platform is resolved, in the same way getPlatformId
        // returns 0.
        if (mPlatform != null) {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":getVersion -- Please configure the platform");
            return mPlatform.getVersion();
        }else{
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":getVersion -- Please specify the platform");
        }
        return "";
    }

    /**
     * getContext(获取上下文)
     *
     * @return Context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * logout(退出方法)
     *
     */
    public void logout() {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":logout()");
        // Only the most recently resolved platform is logged out.
        if (mPlatform != null) {
            mPlatform.logout();
        }else{
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":logout -- Please specify the platform");
        }
    }

    /**
     * onlySupportUrlVideoShare(是否只支持链接，视频分享)
     *
     */
    public boolean onlySupportUrlVideoShare(String platType) {
        // Accepts either numeric id strings or platform class names. For example, "10" and
        // "MPlatformTT" give true, while "17" or "MPlatformWW" give false. Matching is exact and
        // case-sensitive, and null gives false because equals is called on the literals.
        if ("8".equals(platType) || "1".equals(platType) || "2".equals(platType) || "3".equals(platType) || "MPlatformLINE".equals(platType) || "10".equals(platType) || "MPlatformWX".equals(platType) || "MPlatformWXMoments".equals(platType) || "MPlatformQQ".equals(platType) || "MPlatformTT".equals(platType)) {
            return true;
        }
        return false;
    }
    /**
     * 静态内部类
     */
    private static class SingletonHolder {

        /**
         * Built when SingletonHolder is first loaded, which the JVM does on the first getInstance
         * call; class initialization guarantees a single instance.
         */
        private static MShareSDK INSTANCE = new MShareSDK();
    }

}

/*
 * Implements login through the client app whose SDK is imported here, as one MPlatform that
 * MPlatformReflect can select. doLogin stores the caller's callback, action type and callback type
 * in base-class state, then calls loginInner. loginInner checks that the client is installed,
 * reads three platform config values through getMarsPlatform and sends an auth request. The
 * response handler reports cancel, error or success through the base-class send methods. Every
 * share entry point and handleResult has an empty body, so this platform only handles login.
 */
package com.evvenia.gup.sharesdk.wework;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;

import org.json.JSONObject;

public class MPlatformWW extends MPlatform implements BaseShareHandler {
    private static final String CLASSTAG =  MPlatformWW.class.getSimpleName();
    /**
     * Holds the simple class name "MPlatformWW". MPlatformReflect selects classes by name suffix,
     * so a config key with this value picks this class.
     */
    public static String NAME    = CLASSTAG;
    private final static String TAG = "GiantSDKWW";
    /**
     * Replaced on every loginInner call; it holds the API object used for the latest request.
     */
    IWWAPI iwwapi;
    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getPlatformId() {
        return 17;
    }

    @Override
    public String getVersion() {
        return "0.15";
    }

    @Override
    public void logout() {

    }

    @Override
    public void doLogin(final Activity activity, final MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":doLogin()");
        setMarsCallback(callback);
        actionType = GAShareType.ACTION_QW_LOGIN;
        mCallbackType = 1;
        try{
                loginInner(activity);
        }catch (Exception e){
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":doLogin exception " + e.getMessage());
        }
    }

    @Override
    public void loginInner(final Activity activity) {

        GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":loginInner()");
        // 是否安装了企业微信客户端
        boolean isWWInstalled = AppUtils.isAppInstalled("com.quadania.apppro");
        // When the client is missing, a localized toast is shown, the callback gets a cancel
        // rather than an error, and no request is sent.
        if(!isWWInstalled){
            Toast.makeText(activity,
                    LanguageUtils.getStringIdForSDKLanguage(activity, "evvenia_shareplugin_string_login_notinstall_qw"),
                    Toast.LENGTH_SHORT).show();
            sendCancelMsg();
            return;
        }

        // Config values are read on every call, so config changes take effect at the next login.
        String marsAppID = getMarsPlatform("MAppID");
        //企业微信后台配置的APP Secret
        String marsAppSecret = getMarsPlatform("MAppSecret");
        //对应后台微信分享信息
        String marsAppSecret_Share = getMarsPlatform("MAppSecret_Share");

        iwwapi = WWAPIFactory.createWWAPI(activity);
        iwwapi.registerApp(marsAppSecret);
        //OAuth认证参数均填写企业微信管理后台的基本信息
        WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = marsAppSecret;
        req.appId = marsAppID;
        req.agentId = marsAppSecret_Share;
        req.state = "dd";
        // The handler ignores any message that is not a WWAuthMessage.Resp, so such messages
        // produce no callback.
        iwwapi.sendMessage(req, new IWWAPIEventHandler() {
            @Override
            public void handleResp(BaseMessage baseMessage) {
                if (baseMessage instanceof WWAuthMessage.Resp) {
                    WWAuthMessage.Resp resp = (WWAuthMessage.Resp) baseMessage;
                    // errCode -1 becomes a cancel, 1 becomes error code -2, and 0 becomes success;
                    // any other code is dropped without a callback.
                    if (resp.errCode == -1) {
                        // 取消操作
                        sendCancelMsg();
                    }else if (resp.errCode == 1) {
                        // 错误提示
                        sendErrorMsg(-2);
                    }else if (resp.errCode == 0) {
                        // 成功
                        // The success payload is JSON {"code": <auth code>}. A null code gives
                        // "{}".
                        JSONObject map = new JSONObject();
                        try{
                            map.put("code",resp.code);
                        }catch (Exception ex){

                        }

                        sendSuccessMsg(map.toString());
                    }
                }
            }
        });
    }

    /**
     * The share hooks here do nothing. doShare below also ignores its arguments and never invokes
     * its callback.
     */
    @Override
    public void shareInner(Activity activity, GAShareParams shareparams, int type) {}

    @Override
    public void userInner(Object rspObj) {}

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data){

    }

    @Override
    public void doShare(Activity activity, final GAShareParams params, final int shareType, MShareSDKCallback callback){

    }

    @Override
    public void shareText(Activity activity, GAShareParams params){

    }

    @Override
    public void shareImage(Activity activity, GAShareParams params){

    }

    @Override
    public void shareWebPage(Activity activity, GAShareParams params){

    }

    @Override
    public void shareVideo(Activity activity, GAShareParams params){

    }

    @Override
    public void shareAudio(Activity activity, GAShareParams params){

    }

    @Override
    public void shareApp(Activity activity, GAShareParams params){

    }
}

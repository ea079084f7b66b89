package com.evvenia.gup.payment.ui.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWeb;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.DeviceUtils;
import com.quadania.mobileappsdk.utils.constant.PackageConstants;

public class WebJsInterface {

    private final static String TAG = "GiantSdkPayBase";
    private final static String PAY_PAGE = "https://pay.sdk.example/";
    private final BaseWeb mBaseWeb;

    private WebJsInterface(BaseWeb baseWeb){
        this.mBaseWeb = baseWeb;
    }

    public static WebJsInterface create(BaseWeb baseWeb){
        return new WebJsInterface(baseWeb);
    }

    /**
     * js Call, is it to install WeChat client
     * @return true etc while the WeChat client is installed;
     *         false etc while the WeChat client does not exist
     */
    @JavascriptInterface
    public boolean isInstallWX() {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:isInstallWX-");
        return wxAlert();
    }

    /**
     * js Call, is it to install the payment client; only the WeChat client is checked
     * @return true etc while the WeChat client is installed;
     *         false etc while the WeChat client does not exist
     */
    @JavascriptInterface
    public boolean isInstallPayClient(String mPayType) {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:isInstallPayClient-");
        return wxAlert();
    }

    /**
     * WeChat client judge support
     */
    public boolean wxAlert(){
        if (!AppUtils.isAppInstalled(PackageConstants.WEIXIN_PACKAGE)) {
            try{
                closeLoading();
                AlertDialog.Builder builder = new AlertDialog.Builder(mBaseWeb.getActivity());
                builder.setTitle(ResourceUtil.getStringForResName(mBaseWeb.getContext(), "evvenia_pay_string_alert_title"));
                builder.setMessage(ResourceUtil.getStringForResName(mBaseWeb.getContext(), "evvenia_pay_string_notinstall_wx"));
                builder.setPositiveButton(ResourceUtil.getStringForResName(mBaseWeb.getContext(), "evvenia_pay_string_alert_know"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }catch (Exception e){

            }
            return false;
        }
        return true;
    }

    /**
     * Recharge abnormal, abnormal payment is returned
     */
    @JavascriptInterface
    public void reRecharge() {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:reRecharge-");
        PayPlatformSdk.getInstance().callback(null, 70);
    }

    /**
     * Get the device IMSI and MAC address
     * @return imsi and mac; null when the page shown is not the pay page
     */
    @JavascriptInterface
    public String getmachineinfo(){
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:getmachineinfo-");
        if (!String.valueOf(mBaseWeb.getPageUrl()).startsWith(PAY_PAGE)) {
            return null;
        }
        return String.format("%s,%s",
                DeviceUtils.getIMSI(), DeviceUtils.getMacAddress());
    }

    @JavascriptInterface
    public void showLoading(){
        try{
            mBaseWeb.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBaseWeb.getPayWebView() != null){
                        mBaseWeb.getPayWebView().getLoadingBar().setVisibility(View.VISIBLE);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void closeLoading(){
        try{
            mBaseWeb.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBaseWeb.getPayWebView() != null){
                        mBaseWeb.getPayWebView().getLoadingBar().setVisibility(View.GONE);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public String getSDKVersion() {
        return "1.0.3";
    }

}

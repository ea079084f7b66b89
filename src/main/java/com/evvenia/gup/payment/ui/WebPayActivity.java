/*
 * Hosts a full-screen payment web page. onCreate registers the activity with PayPlatformSdk, fixes
 * the screen orientation from the SDK's horizontal flag, and builds a query string from the first
 * map in the intent's payCoreList extra. It then shows a BaseWebDefault fragment for the resulting
 * URL. Results go back through PayPlatformSdk.callback in four cases: when loading fails, when the
 * user leaves with the back key, on resume while a wx flag set by Router is on, and on destroy
 * while the SDK's send-message flag is set.
 */
package com.evvenia.gup.payment.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.constant.PackageConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * The back key never pops the fragment or finishes the activity here. It either walks the web
 * history or arms a two-press exit.
 */
public class WebPayActivity extends FragmentActivity{

    /**
     * Holds the fragment created in onCreate. onKeyDown reads its WebView from this field on each
     * key event.
     */
    private Fragment baseFragment;
    private WebView mWebView;

    // Specifies the time of the previous click on the back key
    private long exitTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is added, so this comes before the
        // fragment transaction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The activity is registered with the SDK first, so the SDK can reach it even when the
        // steps below throw.
        PayPlatformSdk.getInstance().setPayActivity(this);
        try{
            // Below GINGERBREAD the sensor-landscape constant is not available, so a fixed
            // landscape orientation is used instead.
            if(PayPlatformSdk.getInstance().ismIsHorizontalScreen()){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Once this flag is set, onDestroy sends a callback with code 50 and false, unless
            // something else clears the flag first.
            PayPlatformSdk.getInstance().setSendmessge(true);
            // The fragment URL is the fixed pay base plus the query from getPayUrl, for example
            // base + "?amount=6&is_client=0".
            baseFragment = BaseWebDefault.create("https://pay.sdk.example/app" + getPayUrl());
            // The fragment replaces the window's content view. The back-stack entry is never
            // popped by the back key, because onKeyDown consumes that key.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, baseFragment)
                    .addToBackStack(null)
                    .commit();
        }catch (Exception e){
            e.printStackTrace();
            // Any exception in this block lands here and reports code 50. That includes a missing
            // or wrongly typed payCoreList extra, since getPayUrl's first statement sits outside
            // its own try.
            PayPlatformSdk.getInstance().callback("支付页面加载失败", 50);
        }
    }

    /**
     * Turns the first map of the payCoreList extra into a URL query string. The map is mutated by
     * adding is_client, then each value is encoded with Uri.encode. Example: {a:"1 2",
     * is_client:"1"} gives "?a=1%202&is_client=1".
     */
    private String getPayUrl(){
        Map<String,String> mPayCoreMap = (Map<String, String>) ((ArrayList<?>)getIntent()
                .getExtras().getSerializable("payCoreList")).get(0);
        try{
            // Reflection fails when the Alipay module is not bundled
            if(null != ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPaySdk").getClass()){
                // is_client becomes "1" only when the reflected module resolves and the
                // ALI_PAY_PACKAGE app is installed. Every other path, including a thrown
                // exception, sets "0".
                if(AppUtils.isAppInstalled(PackageConstants.ALI_PAY_PACKAGE)){
                    mPayCoreMap.put("is_client", "1");
                } else {
                    mPayCoreMap.put("is_client", "0");
                }
            }else{
                mPayCoreMap.put("is_client","0");
            }
        }catch(Exception e){
            e.printStackTrace();
            mPayCoreMap.put("is_client", "0");
        }
        String mPayCoreStr = "?";
        // Pairs follow the map's own key iteration order. Because is_client is always added, the
        // loop runs at least once.
        for(Iterator<String> iter = mPayCoreMap.keySet().iterator(); iter.hasNext();){
            String key = iter.next();
            mPayCoreStr += key + "=" + Uri.encode(mPayCoreMap.get(key)) + "&";
        }
        // Drops the trailing '&' left by the last pair. The map is never empty here, so the '?'
        // itself is never cut.
        mPayCoreStr = mPayCoreStr.substring(0, mPayCoreStr.length() -1);
        return mPayCoreStr;
    }

    /**
     * Implements a two-press exit. Because exitTime starts at 0, the first press always shows the
     * toast. Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 (1500
     * ms later) sends the callback with code 50. A press at 12500 instead (2500 ms later) shows
     * the toast again.
     */
    private void closeCurrentPage(){
        try{
            // 2s duration
            if((System.currentTimeMillis() - exitTime) > 2000){
                Toast.makeText(this, ResourceUtil.getStringForResName(this, "evvenia_pay_string_toast_back"), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }
            else{
                PayPlatformSdk.getInstance().callback("中途退出", 50);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The WebView is re-read on every key event, so it stays in step with whatever the
        // fragment currently holds.
        if (baseFragment instanceof BaseWebDefault){
            mWebView = ((BaseWebDefault) baseFragment).getWebView();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no WebView, the back key is consumed after closing the options menu, and the
            // activity stays open.
            if (mWebView == null){
                closeOptionsMenu();
                return true;
            }
            if (mWebView.canGoBack()){
                mWebView.goBack();

                // After stepping back, if canGoBack reports no earlier entry, the exit callback
                // with code 50 is sent, but the page stays shown.
                if(!mWebView.canGoBack()){
                    PayPlatformSdk.getInstance().callback("中途退出", 50);
                }
            }else{
                closeCurrentPage();
            }
            // Returning true consumes the back key in every branch, so the default finish never
            // runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Router sets these flags before handing off to an external app. onResume then reports
        // when the user returns, with code 80 or 50. Both checks can fire, and neither flag is
        // cleared here.
        if(PayPlatformSdk.getInstance().isWeiXinH5Pay()){
            GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onResume-" + "weixinh5 paycallback");
            PayPlatformSdk.getInstance().callback(null, 80);
        }

        if(PayPlatformSdk.getInstance().isWeixinPay()){
            GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onResume-" + "weixin paycallback");
            PayPlatformSdk.getInstance().callback(null, 50);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onStop-" + "onStop");
    }

    @Override
    protected void onDestroy() {
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onDestroy-" + "onDestroy");
        try{
            // Exceptions are swallowed so that super.onDestroy is always reached.
            if(PayPlatformSdk.getInstance().isSendmessge()){
                GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onDestroy-" + "issendmsg");
                PayPlatformSdk.getInstance().callback(null, 50,false);
            }
        }catch (Exception e){
        }
        super.onDestroy();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the SDK's language setting, so every resource looked up by
        // this activity uses that locale.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }

}

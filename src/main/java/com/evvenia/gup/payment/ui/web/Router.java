/*
 * Decides, for each URL the web view is about to load, whether native code handles it.
 * WebViewClientCoffee forwards shouldOverrideUrlLoading here and returns the result. URLs with the
 * install prefix carry Base64 order arguments that select a pay module created by reflection. URLs
 * with the exit prefix end the flow with a result callback and finish the activity, and any other
 * non-http(s) scheme is launched as an intent. Only plain http and https URLs return false, which
 * lets the WebView load them itself.
 */
package com.evvenia.gup.payment.ui.web;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWeb;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ParseOrderUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;

import java.net.URISyntaxException;
import java.util.Map;

public class Router {

    private static final String TAG = "Router";

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily, and thread-safely through JVM class initialisation.
     */
    private static class Holder{
        private static final Router INSTANCE = new Router();
    }

    private Router(){

    }

    public static Router getInstance() {
        return Holder.INSTANCE;
    }

    private void loadLocalPage(WebView mWebView){
    }

    /**
     * Web direct load up
     */
    private void loadWebPage(WebView webView, String url){
        // A null WebView is ignored silently.
        if(webView != null){
            webView.loadUrl(url);
        }
    }

    /**
     * load page
     */
    private void loadPage(WebView webView, String url){
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:loadPage-" + url);
        loadWebPage(webView, url);
    }

    public final void loadPage(BaseWeb baseWeb, String url){
        loadPage(baseWeb.getWebView(), url);
    }

    /**
     * load url interception routing rules
     */
    public boolean handleWebUrl(BaseWeb baseWeb, WebView view, String url){
        if(url.startsWith("pay://install.pay.example/?arg=")){
            // Takes the text after the first '=' up to any next '=', decodes it from Base64 and
            // builds a String with the platform default charset. ParseOrderUtils then turns that
            // string into a key/value map.
            String payArgs = new String(Base64.decode(url.split("=")[1], Base64.DEFAULT));
            GiantSDKLog.getInstance().d("GiantSdkPayBase","Router:handleWebUrl-" + payArgs);
            Map<String,String> mTypeMap = ParseOrderUtils.parseUrl(payArgs);
            try {
                // The schemename value picks the module to instantiate. Any other value does
                // nothing, but the URL is still consumed.
                if("alipay.dut".equals(mTypeMap.get("schemename"))){
                    //反射实现
                    ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPaySdk")
                            .newInstance(mTypeMap, baseWeb.getContext())
                            .method("doPay",new GiantPayReq());
                } else if("wxpay".equals(mTypeMap.get("schemename"))){
                    // The flag is set before the reflective call, so WebPayActivity.onResume
                    // reports even if creating the module fails.
                    PayPlatformSdk.getInstance().setWeixinPay(true);
                    //反射实现
                    ReflectUtils.reflect("com.evvenia.gup.payment.wx.WxPaySdk")
                            .newInstance(mTypeMap, baseWeb.getContext())
                            .method("doPay",new GiantPayReq());
                }
            } catch (Throwable throwable) {
                // A missing module class or a failing doPay is caught here, so the page stays open
                // and no result is reported.
                throwable.printStackTrace();
            }
            return true;
        }else if(url.startsWith("pay://exit.pay.example")){
            // The order of checks matters. A URL containing both result=check and hret=0 reports
            // code 60, because check is tested first. Only a bare exit URL, with or without a
            // trailing slash, reports code 50.
            if(url.contains("result=check")){
                PayPlatformSdk.getInstance().callback("等待支付结果确认", 60);
            }else if(url.contains("result=success") || url.contains("respCode=0000") || url.contains("hret=0")){
                PayPlatformSdk.getInstance().callback("支付成功", 10);
            }else if(url.trim().equals("pay://exit.pay.example") || url.trim().equals("pay://exit.pay.example/")){
                PayPlatformSdk.getInstance().callback("退出支付", 50);
            }else{
                PayPlatformSdk.getInstance().callback("支付失败", 20);
            }
            // The activity is finished after the callback, provided the fragment is still attached
            // to one.
            if(baseWeb.getActivity() != null){
                baseWeb.getActivity().finish();
            }
            return true;
        }else if(!url.startsWith("http:")&& !url.startsWith("https:")) {
            // When the scheme is not valid, the URL is still consumed (true), so the WebView never
            // tries to load an unknown scheme.
            if(SchemeUtil.isValidForScheme(baseWeb.getContext(),url)){
                try {
                    if(url.startsWith("weixin")){
                        GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:handleWebUrl-" + "weixin");
                        // This flag makes WebPayActivity.onResume send its callback with code 80
                        // once the user returns from the launched app.
                        PayPlatformSdk.getInstance().setWeiXinH5Pay(true);
                    }
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    // Clearing the component and the selector stops the URL from naming an
                    // explicit target. The BROWSABLE category limits resolution to activities that
                    // accept links.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // A negative request code means no result is expected back.
                    baseWeb.getActivity().startActivityIfNeeded(intent, -1);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }
}

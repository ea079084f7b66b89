/*
 * Shows a visitor-mode prompt that offers a continue button, a close button, and up to two extra
 * login buttons. The extra buttons are built from a pipe-separated config value read from
 * IZTLibBase.getUserInfo(). Each configured button stores a code as its view tag, and login uses
 * that tag to choose the next step. "Phone" and "TXZ" start activities. Every other tag goes to
 * MShareSDK.doLogin, and mMShareSDKCallback receives the result. That callback first releases the
 * current MPlatform and then either reports success to TouristorDialogCallBack or sends -1 with
 * the message through ZTLibGiant.sendGiantMessage.
 */
package com.evvenia.gup.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.ui.LoginPassportActivity;
import com.evvenia.gup.ui.MainGiantActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 游客模式弹框提醒
 */

public class TouristorDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private TextView bt_vistor_login, tv_vistor_content;
    private ImageView iv_vistor_close;
    private TouristorDialogCallBack callBack;

    private RelativeLayout loginExtra;
    private Button leftButton, mediumButton, rightButton;
    /**
     * Holds the raw split of the config string; initView copies it into a mutable list before
     * filtering it.
     */
    private String[] logins;
    /**
     * Shared by every third-party login started from this dialog. Each outcome first calls
     * mShareSDKDestroy so the platform used for that login is released before the result is passed
     * on.
     */
    protected MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        @Override
        public void onSuccess(int code, String message) {
            mShareSDKDestroy();
            callBack.onThirdSuccess(code, message);
        }

        @Override
        public void onError(int code, String message) {
            mShareSDKDestroy();
            ZTLibGiant.sendGiantMessage(-1, message);
        }

        @Override
        public void onCancel(int code, String message) {
            mShareSDKDestroy();
            ZTLibGiant.sendGiantMessage(-1, message);
        }
    };

    /**
     * onClickContinue and onClickCancel replace the dialog's own dismissal, so the dialog stays
     * open unless the implementation closes it.
     */
    public interface TouristorDialogCallBack {
        public void onClickContinue();

        public void onClickCancel();

        public void onThirdSuccess(int code, String message);
    }

    /**
     * 游客模式需要的内容,回调处理点击后内容 游客模式进入登录需要，回调返回的数据
     * 
     * @param context
     *            上下文
     * @param callBack
     */
    public TouristorDialog(Context context, TouristorDialogCallBack callBack) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_gup_main_dialog"));
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide all seven ids that initView looks up.
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_gup_touristor_login_dialog"));
        initView();
    }

    private void initView() {
        // Any failure here, including a missing view or resource, is caught and logged, so the
        // dialog can still open with only some of its views set up.
        try {
            bt_vistor_login = findViewById(ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_login"));
            tv_vistor_content = findViewById(ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_tv"));
            iv_vistor_close = findViewById(ResourceUtil.getId(context, "evvenia_gup_id_close_windows"));
            leftButton = findViewById(ResourceUtil.getId(context, "evvenia_visitor_left_login"));
            mediumButton = findViewById(ResourceUtil.getId(context, "evvenia_visitor_medium_login"));
            rightButton = findViewById(ResourceUtil.getId(context, "evvenia_visitor_right_login"));
            loginExtra = findViewById(ResourceUtil.getId(context, "evvenia_visiter_logintype"));
            bt_vistor_login.setOnClickListener(this);
            iv_vistor_close.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            mediumButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);

            String dialog_tips = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_geust_dialog_tips"));
            String dialog_content_red = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_geust_dialog_content_red"));
            int dialog_content_red_color = context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_gup_color_visitor_content_red"));
            // String.split treats the highlighted text as a regular expression. If that text does
            // not occur in the tip, the split returns one element, reading index 1 throws, and the
            // catch below shows the plain tip instead.
            final String[] tip_txt_part = dialog_tips.split(dialog_content_red);
            try {

                // Rebuilds the tip with the highlighted text wrapped in a font tag that carries
                // the color resource's int value, and Html.fromHtml renders it.
                tv_vistor_content.setText(Html.fromHtml(tip_txt_part[0] + "<font color='" + dialog_content_red_color + "'>" + dialog_content_red + "</font>" + tip_txt_part[1]));
            } catch (Throwable e) {
                Log.d("giant", "initView: touristor dialog content split exception");
                tv_vistor_content.setText(dialog_tips);
            }

            String loginConfigString = IZTLibBase.getUserInfo().get("config.GAVisitorButton");
            if (TextUtils.isEmpty(loginConfigString)) {
                Log.d("giant", "GAVisitorButton config is null");
                // With no config value the method returns here, so the extra login buttons keep
                // their visibility and text from the layout and have no tag.
                return;
            }
            logins = RegexUtils.getSplits(loginConfigString, "\\|");
            // The copy goes into a LinkedList because the list from Arrays.asList cannot have
            // elements removed.
            List<String> combineTypes = new LinkedList<String>(Arrays.asList(logins));
            if (combineTypes.contains("0")) {
                // Only the first "0" is removed. For example, "0|3|4" splits into [0, 3, 4] and
                // becomes [3, 4], so the left button gets the WX label with tag "MPlatformWX" and
                // the right button gets the QQ label with tag "MPlatformQQ".
                combineTypes.remove("0");
            }
            if (combineTypes.size() == 0) {
                loginExtra.setVisibility(View.GONE);
            } else if (combineTypes.size() == 1) {
                mediumButton.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                mediumButton.setText(checkLoginStyle(combineTypes.get(0), false));
                mediumButton.setTag(checkLoginStyle(combineTypes.get(0), true));
            } else if (combineTypes.size() >= 2) {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                mediumButton.setVisibility(View.GONE);

                leftButton.setText(checkLoginStyle(combineTypes.get(0), false));
                leftButton.setTag(checkLoginStyle(combineTypes.get(0), true));
                rightButton.setText(checkLoginStyle(combineTypes.get(1), false));
                rightButton.setTag(checkLoginStyle(combineTypes.get(1), true));
            }
        } catch (Throwable e) {
            Log.d("giant", e.getMessage());
        }
    }

    /**
     * 根据登录类型返回展示文字或标签
     * 
     * @param loginStyle
     *            判断的原始参数
     * @param bool
     *            返回参数，为true返回tag名称（保证和后台返回的数据相等），为false返回文字展示内容
     * @return
     */
    private String checkLoginStyle(String loginStyle, boolean bool) {
        String returnStyle = "";
        String tag = "";
        switch (loginStyle) {
        case "1":
            returnStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_txz"));
            tag = "TXZ";
            break;
        case "2":
            returnStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_phone"));
            tag = "Phone";
            break;
        case "3":
            returnStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_wx"));
            tag = "MPlatformWX";
            break;
        case "4":
            returnStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_qq"));
            tag = "MPlatformQQ";
            break;
        case "5":
            returnStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_google"));
            tag = "MPlatformGP";
            break;
        case "6":
            returnStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_facebook"));
            tag = "MPlatformFB";
            break;
        case "7":
            returnStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_weibo"));
            tag = "MPlatformWB";
            break;
        case "9":
            returnStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_twitter"));
            tag = "MPlatformTT";
            break;
        case "10":
            returnStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_line"));
            tag = "MPlatformLINE";
            break;
        case "12":
            returnStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_dy"));
            tag = "MPlatformDY";
            break;
        case "17":
            returnStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_qw"));
            tag = "MPlatformWW";
            break;
        }
        // The method is called twice per button, once for the label and once for the tag, so each
        // label resource is looked up twice.
        return bool ? tag : returnStyle;
    }

    @Override
    public void onClick(View view) {
        try {
            // Presses that GiantUtil.isFastDoubleClick treats as too soon after the previous one
            // are ignored, so a quick double tap cannot start two logins.
            if (GiantUtil.isFastDoubleClick()) {
                return;
            }
            int vId = view.getId();
            if (vId == ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_login")) {
                if (callBack != null) {
                    callBack.onClickContinue();
                } else {
                    this.dismiss();
                }
            } else if (vId == ResourceUtil.getId(context, "evvenia_gup_id_close_windows")) {
                if (callBack != null) {
                    callBack.onClickCancel();
                } else {
                    this.dismiss();
                }
            } else if (vId == ResourceUtil.getId(context, "evvenia_visitor_left_login")) {
                // All three extra buttons go through login, and each passes its own button so its
                // stored tag decides the flow.
                login(leftButton);
            } else if (vId == ResourceUtil.getId(context, "evvenia_visitor_medium_login")) {
                login(mediumButton);
            } else if (vId == ResourceUtil.getId(context, "evvenia_visitor_right_login")) {
                login(rightButton);
            }
        } catch (Throwable e) {
            Log.d("giant", e.getMessage());
        }
    }

    /**
     * 通用登录功能
     * 
     * @param view
     */
    private void login(View view) {
        try {
            // Each button's tag was set in initView. If initView returned before setting tags,
            // getTag() is null, and the exception is caught and logged without starting a login.
            if ("Phone".equals(view.getTag().toString())) {
                Intent intent = new Intent(context, MainGiantActivity.class);
                // The extra flag asks MainGiantActivity to open in phone-login mode.
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, true);
                context.startActivity(intent);
            } else if ("TXZ".equals(view.getTag().toString())) {
                Intent intent = new Intent(context, LoginPassportActivity.class);
                context.startActivity(intent);
            } else {
                wechatAndQQPermissionLogin(view.getTag().toString());
            }
        } catch (Throwable e) {
            Log.d("giant", e.getMessage());
        }

    }

    protected void wechatAndQQPermissionLogin(final String platformCode) {
        try {
            // The share-SDK login runs in all three paths: when both permission groups are already
            // granted, after they are granted, and after they are denied. The request only prompts
            // the user and never blocks the login.
            if (!PermissionUtils.isGranted(Manifest.permission_group.STORAGE, Manifest.permission_group.PHONE)) {
                PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.d("login", "onGranted");
                        // The cast requires the dialog to be built with an Activity context.
                        // Otherwise the cast throws, and the exception is caught and logged
                        // without starting a login.
                        MShareSDK.getInstance().doLogin((Activity) context, platformCode, mMShareSDKCallback);
                    }
                }, new PermissionHelper.OnPermissionDeniedListener() {
                    @Override
                    public void onPermissionDenied() {
                        Log.e("login", "onDenied");
                        MShareSDK.getInstance().doLogin((Activity) context, platformCode, mMShareSDKCallback);
                    }
                });
            } else {
                MShareSDK.getInstance().doLogin((Activity) context, platformCode, mMShareSDKCallback);
            }
        } catch (Throwable e) {
            Log.d("giant", e.getMessage());
        }
    }

    /**
     * Each step is checked for null, so this does nothing when there is no SDK instance or no
     * current platform. Any other failure is caught, so the result callback still runs after it.
     */
    private void mShareSDKDestroy() {
        try {
            MShareSDK mMShareSDK = MShareSDK.getInstance();
            if (mMShareSDK == null) {
                return;
            }
            MPlatform mPlatform = mMShareSDK.getmPlatform();
            if (mPlatform == null) {
                return;
            }
            mPlatform.onDestroy();
        } catch (Throwable e) {
            Log.d("giant", e.getMessage());
        }
    }

}

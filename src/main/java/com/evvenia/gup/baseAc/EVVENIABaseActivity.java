/*
 * Base for the SDK's screens, built on Mosby MVP. onCreate creates the presenter, attaches the
 * activity as its view, sets the layout, then runs initView and initData in that order; onDestroy
 * closes the progress dialog and detaches the presenter. Subclasses also get shared helpers: the
 * configured login types, view lookup by resource name, a per-view double-click check, toasts and
 * dialogs, and a permission step that always goes on to its action. Third-party logins go through
 * MShareSDK and come back on mMShareSDKCallback, which passes a success on to thirdLoginBase.
 */
package com.evvenia.gup.baseAc;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.view.TipsDialog;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

/**
 * SDK 界面基类：创建 presenter 并以自身为 view，加载布局后依次调用 initView、initData
 */
public abstract class EVVENIABaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends Activity {

    public static final int GIANT_SWITCH_UPDATE_UI = 1;

    protected Context mContext;
    /** 配置的登录方式编码（config.GALoginType） */
    protected String[] resourceConfigList;

    private P presenter;
    private ProgressDialog progressDialog;
    /**
     * Last clicked view id and its uptime, read by checkDoubleClick; they are per activity, so
     * clicks on one screen do not affect another.
     */
    private int lastClickId;
    private long lastClickTime;

    /**
     * Every outcome releases the platform first. Success logs in through thirdLoginBase, errors
     * and cancels go to the game with code -1.
     */
    protected MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        @Override
        public void onSuccess(int code, String message) {
            // Runs before any other step, so the platform is released even if thirdLoginBase or
            // the game listener throws.
            mShareSDKDestroy();
            // code and message become thirdLoginBase's loginType and token.
            thirdLoginBase(code, message);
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

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        presenter = createPresenter();
        // The cast is unchecked: a subclass that does not implement V fails only later, when the
        // presenter uses its view.
        presenter.attachView((V) this);
        // The layout is set before initView so lookups there find their widgets; initData runs
        // last, with views ready.
        setContentView(setLayout());
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps a shown progress dialog from outliving its activity.
        dismissDialog();
        // After this Mosby reports isViewAttached as false, so late presenter callbacks skip the
        // view.
        presenter.detachView(false);
    }

    public P getPresenter() {
        return presenter;
    }

    protected void initConfig() {
        // The pipe is escaped because a bare | is regex alternation; "0|1|2|17" gives the codes 0,
        // 1, 2 and 17.
        resourceConfigList = RegexUtils.getSplits(IZTLibBase.getUserInfo().get("config.GALoginType"), "\\|");
    }

    /**
     * 按资源名查找控件，布局中没有时返回 null
     */
    protected Object findCastViewById(String name) {
        // Returns Object, so callers cast to the widget type they expect.
        return findViewById(ResourceUtil.getId(this, name));
    }

    /**
     * 同一控件 500ms 内再次点击返回 true
     */
    protected boolean checkDoubleClick(int id) {
        long time = SystemClock.uptimeMillis();
        // Fast only for the same id: view A and then view B within 500ms is not fast, but A at 0ms
        // and A again at 300ms is.
        boolean fast = id == lastClickId && time - lastClickTime < 500;
        // Stored on every call, so a third click on A at 700ms is still fast (400ms after the one
        // at 300ms).
        lastClickId = id;
        lastClickTime = time;
        return fast;
    }

    protected void showToast(String msg) {
        ZTGiantCommonUtils.ZTToast.showShort(this, msg);
    }

    protected void showDialog() {
        // Created lazily and reused, so repeated showDialog calls show one dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    protected void dismissDialog() {
        // The null check covers screens that never called showDialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void showNetError(Throwable throwable) {
        // The throwable is not shown; every network error gives the same toast text.
        showToast(getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_net_error")));
    }

    /**
     * 412：服务端不支持当前登录，弹框提示
     */
    protected void onCheckSupport(int code, String msg) {
        // msg is shown as the server sent it; code is not read.
        new TipsDialog(this, msg, null).show();
    }

    /**
     * 登录前申请权限；无论是否授权都继续登录
     */
    protected void checkLoginPermission() {
        requestPermission(new Runnable() {
            @Override
            public void run() {
                // permissionGranted is empty in this class, so checkLoginPermission has an effect
                // only in a subclass that overrides it.
                permissionGranted();
            }
        });
    }

    protected void permissionGranted() {
    }

    /**
     * 三方授权登录，结果回到 mMShareSDKCallback
     */
    protected void wechatAndQQPermissionLogin(final String platformName) {
        requestPermission(new Runnable() {
            @Override
            public void run() {
                MShareSDK.getInstance().doLogin(EVVENIABaseActivity.this, platformName, mMShareSDKCallback);
            }
        });
    }

    /**
     * Empty here, so a third-party success on a screen that does not override it logs nobody in.
     */
    protected void thirdLoginBase(int loginType, String token) {
    }

    // The permission outcome never blocks: the action runs whether it is granted or denied.
    private void requestPermission(final Runnable action) {
        // When the groups are reported granted, the action runs at once on the calling thread with
        // no request.
        if (!PermissionUtils.isGranted(Manifest.permission_group.STORAGE, Manifest.permission_group.PHONE)) {
            PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    action.run();
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    action.run();
                }
            });
        } else {
            action.run();
        }
    }

    private void mShareSDKDestroy() {
        MPlatform mPlatform = MShareSDK.getInstance().getmPlatform();
        // The platform may be null, so onDestroy is called only when one is set.
        if (mPlatform != null) {
            mPlatform.onDestroy();
        }
    }
}

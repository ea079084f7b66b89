/*
 * Shows one saved account and lets the user log in with it, pick another saved account from a
 * popup, or delete saved accounts. setLayout loads every saved account from the database and
 * reverses the order, and initData reuses that list to build a uid-keyed map, mark at most one
 * account as common use and choose the account to show. Deleting from the popup updates the list
 * and map, deletes the database row, and posts a message to the handler, which reloads the
 * resource configuration and rebuilds the bottom login controls. The login button goes through
 * checkLoginPermission, and permissionGranted then runs either an auto-login with the shown
 * account's auth code or a guest login. Presenter callbacks pass successes to GiantUtil and turn
 * failures such as 401 into a re-login screen for the shown account's login type.
 */
package com.evvenia.gup.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.ThirdLoginApi;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.PhoneAccountUtils;
import com.evvenia.gup.view.GiantCaptchaDialog;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.evvenia.gup.view.TipsDialog;
import com.evvenia.gup.view.layout.AccountLayoutService;
import com.evvenia.gup.widget.PopwinSwitchAccount;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换用户入口界面
 *
 * @see GiantInvocation
 */

public class AccountSwitchActivity extends IndexCommonActivity<AccountSwitchView, AccountSwitchPresenter> implements AccountSwitchView, LoginConvertView {
    private LinearLayout evvenia_gup_id_account_ll;
    private TextView evvenia_gup_id_tv_account;
    private ImageView evvenia_gup_id_acc_login_type;
    private TextView evvenia_gup_id_tv_account_tip;
    private ImageView evvenia_gup_id_iv_account_arrow;
    /**
     * Saved accounts in reverse of queryAll order. Index 0 is the default account, and popup
     * positions index into this same list because the popup is built from it.
     */
    private List<AccountBean> beanList;
    private Map<String, AccountBean> accountBeanMap;//key-uid->value
    /**
     * The account that is shown and used for login and 401 handling. The empty bean is replaced in
     * initData and again when a popup row is picked or the shown account is deleted.
     */
    private AccountBean oldAccount = new AccountBean();
    private PopwinSwitchAccount popwinSwitchAccount;
    /**
     * Highest login count among saved accounts. It starts at 0, so if every count is 0 the first
     * account in the list still equals it and is marked as common use.
     */
    private int maxLoginCount = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == GIANT_SWITCH_UPDATE_UI) {
                // resourceConfigList is cleared and then reloaded by initConfig, and the
                // login-type area is rebuilt from the new configuration.
                resourceConfigList = null;
                initConfig();
                Log.d("updateUi", "configLength init = " + resourceConfigList.length);
                accountSwitchImg();
            }
        }
    };

    @Override
    protected int setLayout() {
        // The configuration is loaded here because the layout choice below depends on
        // resourceConfigList.
        initConfig();
        beanList = DBManager.getInstance(this).queryAll();
        // After reversing, index 0 is the last row returned by queryAll, and initData and
        // deleteAccount use that row as the default account.
        Collections.reverse(beanList);
        if (beanList != null && beanList.size() > 0) {
            // Layout variant 2 is used when saved accounts exist and variant 1 when there are
            // none, both resolved against the current configuration.
            return new AccountLayoutService().getLayoutId(this, 2, this.resourceConfigList);
        } else {
            return new AccountLayoutService().getLayoutId(this, 1, this.resourceConfigList);
        }
    }

    @Override
    protected void initView() {
        GupTitleViewUtils.setViewIndexTitle(this, false);
        evvenia_gup_id_account_ll = (LinearLayout) findCastViewById("evvenia_gup_id_account_ll");
        evvenia_gup_id_tv_account = (TextView) findCastViewById("evvenia_gup_id_tv_account");
        evvenia_gup_id_acc_login_type = (ImageView) findCastViewById("evvenia_gup_id_acc_login_type");
        evvenia_gup_id_tv_account_tip = (TextView) findCastViewById("evvenia_gup_id_tv_account_tip");
        evvenia_gup_id_iv_account_arrow = (ImageView) findCastViewById("evvenia_gup_id_iv_account_arrow");
        // The arrow that opens the account popup gets a click listener only when the chosen layout
        // contains it.
        if (evvenia_gup_id_iv_account_arrow != null) {
            evvenia_gup_id_iv_account_arrow.setOnClickListener(this);
        }
        initLoginView();
    }

    @Override
    protected void initData() {
        accountBeanMap = new HashMap<>(16);
        hasIndex = false;
        // The shown account comes from the stored uid, name and login type. When no uid is stored,
        // the first listed account is used instead.
        String uid = ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_UID);
        String viewName = ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME);
        int loginType = ZTSharedPrefs.getInt(this, GiantConsts.UserInfo.GIANT_USER_LEVEL);
        if (TextUtils.isEmpty(uid)) {
            if (beanList != null && beanList.size() > 0) {
                AccountBean bean = beanList.get(0);
                uid = bean.getUid();
                viewName = bean.getView_name();
                loginType = bean.getType();
            }
        }
        //==========================================find max login count =========================================
        if (beanList != null && beanList.size() > 0) {
            // Single pass for the largest count. Example: counts [3, 5, 5] give maxLoginCount 5.
            for (int i = 0; i < beanList.size(); i++) {
                AccountBean bean = beanList.get(i);
                if (bean.getLoginCount() > maxLoginCount) {
                    maxLoginCount = bean.getLoginCount();
                }
            }
        }
        // Only the first account in list order whose count equals the maximum is marked as common
        // use, and every other account is unmarked. With counts [3, 5, 5], index 1 is marked and
        // index 2 is not.
        boolean iscommon = false;
        for (int i = 0; i < beanList.size(); i++) {
            AccountBean bean = beanList.get(i);
            bean.getType();
            if (bean.getLoginCount() == maxLoginCount) {
                if (iscommon) {
                    bean.setCommonUse(false);
                } else {
                    bean.setCommonUse(true);
                    iscommon = true;
                }
            } else {
                bean.setCommonUse(false);
            }
            // Map key is uid. If two accounts share a uid, the later one in the list replaces the
            // earlier one.
            accountBeanMap.put(bean.getUid(), bean);
        }
        //=========================================================================================================
        oldAccount = accountBeanMap.get(uid);
        // A stored uid that no saved account has falls back to the first listed account too.
        if (oldAccount == null && beanList.size() > 0) {
            oldAccount = beanList.get(0);
            viewName = oldAccount.getView_name();
            loginType = oldAccount.getType();
        }
        if (evvenia_gup_id_tv_account_tip != null) {
            if (oldAccount.isCommonUse()) {//显示常用
                evvenia_gup_id_tv_account_tip.setVisibility(View.VISIBLE);
            } else {
                evvenia_gup_id_tv_account_tip.setVisibility(View.INVISIBLE);
            }
        }
        // The icon uses loginType from preferences, or from the fallback account, while the name
        // formatting below checks oldAccount's own type.
        setLoginTypeImg(loginType);
        if (evvenia_gup_id_tv_account != null) {
            // Type 2 is phone login, so the name is shown through
            // PhoneAccountUtils.getFormatPhoneNum.
            if (2 == oldAccount.getType()) {
                evvenia_gup_id_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(viewName));
            } else {
                evvenia_gup_id_tv_account.setText(viewName);
            }
        }
        //初始化登录方式
        accountSwitchImg();
    }

    /**
     * 账号管理
     */
    private void accountSwitchImg() {
        // The small login-type icons are refreshed first. The main button is then set up for one
        // of two uses, which onClick tells apart with the same condition.
        initLoginTypeSmallData();
        //是否有本地账号或者有手机号渠道
        if (AccountLayoutService.checkIsConfigMobile(resourceConfigList) || isHaveAccountLocal()) {
            // When a mobile channel is configured or saved accounts exist, the button text and tag
            // are both set to the login string. Pressing it then starts permission-checked
            // auto-login rather than routing by tag.
            evvenia_gup_login_btn.setText(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_btn_login")));
            evvenia_gup_login_btn.setTag(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_btn_login")));
            this.initBottomViewImageDefault();
        } else {
            initBottomViewImage();
        }
    }

    /**
     * 从集合中删除账号
     *
     * @param uid
     */
    private void removeCurrentAccount(String uid) {
        // An empty uid changes nothing.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // If the removed account had the top count, the maximum is recomputed without it and the
        // common-use mark moves. Example: counts [5, 3, 3] with the 5 removed give max 3, and the
        // first remaining 3 is marked. Otherwise only the list entry and the map key are removed,
        // and the marks stay as they were.
        int loginCount = accountBeanMap.get(uid).getLoginCount();
        int removeIndex = -1;
        if (loginCount == maxLoginCount) {//删除的是登录次数最多的账号，重新计算最大次数
            if (beanList != null && beanList.size() > 0) {
                maxLoginCount = 0;
                for (int i = 0; i < beanList.size(); i++) {
                    AccountBean bean = beanList.get(i);
                    if (uid.equals(beanList.get(i).getUid())) {
                        removeIndex = i;
                    } else {
                        if (bean.getLoginCount() > maxLoginCount) {
                            maxLoginCount = bean.getLoginCount();
                        }
                    }
                }
            }
            // Removes by index through List.remove(int), using the index found in the loop above.
            beanList.remove(removeIndex);
            // The map is rebuilt from the shortened list while the common-use flags are
            // reassigned, so both stay in step.
            accountBeanMap = new HashMap<>(16);
            boolean commonUseFlag = false;
            for (int i = 0; i < beanList.size(); i++) {
                AccountBean bean = beanList.get(i);
                if (bean.getLoginCount() == maxLoginCount) {
                    if (commonUseFlag) {
                        bean.setCommonUse(false);
                    } else {
                        bean.setCommonUse(true);
                        commonUseFlag = true;
                    }
                } else {
                    bean.setCommonUse(false);
                }
                accountBeanMap.put(bean.getUid(), bean);
            }
        } else {
            for (int i = 0; i < beanList.size(); i++) {
                if (uid.equals(beanList.get(i).getUid())) {
                    beanList.remove(i);
                }
            }
            accountBeanMap.remove(uid);
        }
    }

    /**
     * 切换账号中选项框中图标
     *
     * @param loginType
     */
    private void setLoginTypeImg(int loginType) {
        // Layouts without the icon view skip this.
        if (evvenia_gup_id_acc_login_type == null) {
            return;
        }
        // Types not handled here (for example 8 or 13 to 16) leave the current image unchanged.
        if (loginType == 1) {//大神
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_giantsmell_nor"));
        } else if (loginType == 2) {//手机登录
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_phone_nor"));
        } else if (loginType == 0) {//游客
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_uesr_nor"));
        } else if (loginType == 3) {//微信
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_wechat_icon_nor"));
        } else if (loginType == 4) {//QQ
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_qq_icon_nor"));
        } else if (loginType == 5) {//Google
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_google_icon_nor"));
        } else if (loginType == 6) {//Facebook
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_facebook_icon_nor"));
        } else if (loginType == 7) {//新浪
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_weibo_icon_nor"));
        } else if (loginType == 9) {//Twitter
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_twitter_icon_nor"));
        } else if (loginType == 10) {//Line
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_line_icon_nor"));
        } else if (loginType == 11) {//Instagram
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_ins_icon_nor"));
        } else if (loginType == 12) {//TikTok
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_tik_icon_nor"));
        } else if (loginType == 17) {//企业微信
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_qw_icon_nor"));
        }
    }

    /**
     * 是否有本地账号
     *
     * @return true：有本地账号，false：没有
     */
    public boolean isHaveAccountLocal() {
        // Returns false both when the list is null and when it is empty.
        if (beanList != null && beanList.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Repeated clicks on the same id that checkDoubleClick reports as too fast are dropped.
        if (checkDoubleClick(id)) {
            return;
        }
        if (id == ResourceUtil.getId(this, "evvenia_gup_login_btn")) {//登录 -> 账号管理 -> 账号登录界面
            // This uses the same condition as accountSwitchImg. isClickTVLogin makes
            // permissionGranted run auto-login with the shown account instead of guest login.
            if (AccountLayoutService.checkIsConfigMobile(resourceConfigList) || isHaveAccountLocal()) {
                isClickTVLogin = true;
                checkLoginPermission();
            } else {
                // Otherwise the button routes by the tag set elsewhere, or by an empty string when
                // there is no tag.
                router(v.getTag() != null ? v.getTag().toString() : "");
            }
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_login_btn2")) {
            // The second button and the three login-type slots all route by their view tag.
            router(v.getTag() != null ? v.getTag().toString() : "");
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_id_iv_account_arrow")) {//右箭头-->弹出切换账号界面
            accountPopShow();
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_login_type_ll_position1")) {
            router(v.getTag() != null ? v.getTag().toString() : "");
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_login_type_ll_position2")) {
            router(v.getTag() != null ? v.getTag().toString() : "");
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_login_type_ll_position3")) {
            router(v.getTag() != null ? v.getTag().toString() : "");
        }
    }

    /**
     * 账户管理弹出个切换账号的选项框
     */
    private void accountPopShow() {
        // The popup is built only once and sized to the account row. The listeners set here
        // capture beanList and the views for later clicks.
        if (popwinSwitchAccount == null) {
            if (beanList != null && beanList.size() > 0) {
                popwinSwitchAccount = new PopwinSwitchAccount(AccountSwitchActivity.this, beanList, evvenia_gup_id_account_ll.getWidth(), evvenia_gup_id_account_ll.getHeight());
                popwinSwitchAccount.setOnPopItemClickListener(new PopwinSwitchAccount.OnPopItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a row only changes the shown account, its common-use tip, name
                        // and icon. Logging in still needs the login button.
                        oldAccount = beanList.get(position);
                        if (oldAccount.isCommonUse()) {
                            evvenia_gup_id_tv_account_tip.setVisibility(View.VISIBLE);
                        } else {
                            evvenia_gup_id_tv_account_tip.setVisibility(View.INVISIBLE);
                        }
                        int type = oldAccount.getType();
                        if (2 == type) {
                            evvenia_gup_id_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(oldAccount.getView_name()));
                        } else {
                            evvenia_gup_id_tv_account.setText(oldAccount.getView_name());
                        }
                        setLoginTypeImg(type);
                        popwinSwitchAccount.dismiss();
                    }
                });
                popwinSwitchAccount.setOnPopClickListener(new PopwinSwitchAccount.OnPopClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete control's tag holds the row position as an Integer, which the
                        // cast unboxes.
                        int position = (int) v.getTag();
                        deleteAccountAlert(position);
                    }
                });
            }
        }
        if (popwinSwitchAccount != null) {
            if (beanList != null && beanList.size() > 0) {
                // The popup is shown at the account row with a vertical offset of minus the row's
                // height, and only while accounts remain.
                popwinSwitchAccount.showPop(evvenia_gup_id_account_ll, 0, -evvenia_gup_id_account_ll.getHeight());
            }
        }
    }

    /**
     * 删除时候弹框告知用户
     *
     * @param position
     */
    private void deleteAccountAlert(final int position) {
        // Confirmation dialog kept in the tipsDialog field. Only the right-hand delete button goes
        // on to deleteAccount, and the left one just closes the dialog.
        tipsDialog = new TipsDialog(AccountSwitchActivity.this, getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_dialog_deleteacc_tips")), getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_dialog_cancel")), getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_dialog_delete")), new TipsDialog.TipsDialogCallBack() {
            @Override
            public void onClickLeft() {
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                }
            }

            @Override
            public void onClickRight() {
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                }
                deleteAccount(position);
            }
        });
        tipsDialog.show();
    }

    /**
     * 删除弹框中含有的账号
     *
     * @param position
     */
    private void deleteAccount(int position) {
        // The list and map are updated before the database row is deleted. readDBDataToFile runs
        // after deleteByUID, so it reads the database without this account.
        AccountBean bean = beanList.get(position);
        // A visitor account (type 0) removed while others remain is only logged.
        if (beanList != null && beanList.size() > 1 && bean.getType() == 0) {
            Log.i("EVVENIABaseActivity", " delete visitor.");
        }
        removeCurrentAccount(bean.getUid());
        DBManager.getInstance(this).deleteByUID(bean.getUid());
        // The popup adapter gets the shortened list so row positions match beanList again.
        popwinSwitchAccount.updateAdapter(beanList);
        // When the deleted account was the shown one, the first remaining account takes its place.
        if (oldAccount.getUid().equals(bean.getUid())) {
            if (beanList != null && beanList.size() > 0) {
                oldAccount = beanList.get(0);
                evvenia_gup_id_tv_account.setText(2 == oldAccount.getType() ? PhoneAccountUtils.getFormatPhoneNum(oldAccount.getView_name()) : oldAccount.getView_name());
                setLoginTypeImg(oldAccount.getType());
            }
        }
        // The tip is recomputed because removeCurrentAccount may have moved the common-use mark to
        // another account.
        evvenia_gup_id_tv_account_tip.setVisibility(oldAccount.isCommonUse() ? View.VISIBLE : View.INVISIBLE);
        // If the deleted account is the one stored in preferences, the stored account data is
        // cleared.
        if (bean.getUid().equals(ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_UID))) {
            GiantUtil.saveAccountIntoSPNull(AccountSwitchActivity.this);
        }
        GiantAccountUtil.readDBDataToFile(AccountSwitchActivity.this);
        // Deleting the last saved account closes the popup, clears accid, flags a logout, clears
        // the stored account and returns to MainGiantActivity.
        if (beanList != null && beanList.size() == 0) {
            popwinSwitchAccount.dismiss();
            IZTLibBase.getUserInfo().set("accid", null);
            ZTSharedPrefs.putPair(this, "giant_user_is_logout", true);
            GiantUtil.saveAccountIntoSPNull(AccountSwitchActivity.this);
            startActivity(new Intent(this, MainGiantActivity.class));
            finish();
        }
        // The UI refresh is posted in every case, including after finish has been called above.
        handler.sendEmptyMessage(GIANT_SWITCH_UPDATE_UI);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup, map and list are released so the listeners created in accountPopShow no
        // longer hold them.
        if (popwinSwitchAccount != null) {
            popwinSwitchAccount.destroy();
            popwinSwitchAccount = null;
        }
        oldAccount = null;
        if (accountBeanMap != null) {
            accountBeanMap.clear();
            accountBeanMap = null;
        }
        if (beanList != null) {
            beanList.clear();
            beanList = null;
        }
    }

    @NonNull
    @Override
    public AccountSwitchPresenter createPresenter() {
        return new AccountSwitchPresenter();
    }

    @Override
    public void onAuthLoginSuccess(JSONObject jsonObject, String accountJson) {
        if (!TextUtils.isEmpty(jsonObject.toString())) {
            GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, AccountSwitchActivity.this, jsonObject, accountJson);
        }
    }

    @Override
    public void onAuthLoginFailure(int code, String message) {
        this.onFailureMes(code, message, null);
    }

    @Override
    public void onAuthLoginFailure(int code, String message, JSONObject jsonObject) {
        // opid starts as the shown account's mobile and is replaced by the response's phonenum
        // when one is present. A JSONException is only printed, and onFailureMes is then not
        // called.
        try {
            String opid = oldAccount.getMobile();
            if (jsonObject != null && jsonObject.has("phonenum")) {
                opid = jsonObject.getString("phonenum");
            }
            this.onFailureMes(code, message, opid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGuestSuccess(JSONObject jObject, String accountJson) {
        if (!TextUtils.isEmpty(jObject.toString())) {
            //登录成功
            try {
                // The account object from the response is parsed into an AccountBean. Its account
                // string is stored in both the file and preferences, where permissionGranted looks
                // for it later (preferences first, then the file).
                Gson mGson = new Gson();
                AccountBean visitorAccountBean = mGson.fromJson(jObject.get("account").toString(), AccountBean.class);
                GiantAccountUtil.saveVisitorToFile(this, visitorAccountBean.getAccount());
                ZTSharedPrefs.putPair(this, "giant_visitor_login_info", visitorAccountBean.getAccount());
                GiantUtil.loginSuccessData(GiantInvocation.UI, AccountSwitchActivity.this, jObject, accountJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGuestVerificationImage(int code, JSONObject jo) {
        // Any server detail is shown as a toast before the captcha dialog opens.
        dismissDialog();
        final String tip;
        if (jo != null && jo.has("detail")) {
            try {
                tip = jo.getString("detail");
                showToast(ZTException.ServerFail(tip, code));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GiantCaptchaDialog dialog = new GiantCaptchaDialog(this);
        dialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String verifyKey, String verifyValue) {
                showDialog();
                String visitor_account = GiantAccountUtil.getVisitorFromFile(AccountSwitchActivity.this);
                // The guest login is retried with the visitor account from the file and the
                // captcha key and value the user entered.
                getPresenter().guestLogin(AccountSwitchActivity.this, visitor_account, verifyKey, verifyValue);
            }
        });
        dialog.show();
    }

    @Override
    public void onGuestNetError(Throwable throwable) {
        onCommonNetError(throwable);
    }

    @Override
    public void onGuestFailure(int code, String message) {
        onCommonFailure(code, message);
    }

    private void onFailureMes(int code, String message, String opid) {
        dismissDialog();
        // Code 412 goes to onCheckSupport. Every other code shows the message, and only 401 leads
        // on to re-login.
        if (412 == code) {
            onCheckSupport(code, message);
        } else {
            showToast(message);
            if (code == 401) {
                // For a 401 on a non-guest account: type 1 opens LoginPassportActivity with opid
                // or the view name, type 2 opens GupMobileSmsActivity with opid or the mobile plus
                // the nation code, and any other type starts third-party re-authorisation for that
                // type. A guest account gets only the toast.
                if (oldAccount.getType() != 0) {
                    if (oldAccount.getType() == 1) {
                        Intent it = new Intent(AccountSwitchActivity.this, LoginPassportActivity.class);
                        it.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, TextUtils.isEmpty(opid) ? oldAccount.getView_name() : opid);
                        it.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, true);
                        it.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401, GiantConsts.IntentKey.GIANT_INTENTKEY_401);
                        it.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE, oldAccount.getType());
                        startActivity(it);
                    } else if (oldAccount.getType() == 2) {
                        Intent intent = new Intent(AccountSwitchActivity.this, GupMobileSmsActivity.class);
                        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, TextUtils.isEmpty(opid) ? oldAccount.getMobile() : opid);
                        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, true);
                        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401, GiantConsts.IntentKey.GIANT_INTENTKEY_401);
                        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE, oldAccount.getNationcode());
                        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE, oldAccount.getType());
                        startActivity(intent);
                    } else {
                        // 其他三方账号重新授权登录
                        ThirdLoginApi.authorizedLogin(this, oldAccount.getType(), mMShareSDKCallback);
                    }
                }
            }
        }
    }

    @Override
    public void loginConvertSuccess() {
        dismissDialog();
    }

    @Override
    public void loginConvertFailure(int code) {
        dismissDialog();
        // The failure code is turned into a message through ZTException.ServerFail, with no detail
        // text.
        showToast(ZTException.ServerFail(null, code));
    }

    @Override
    protected void permissionGranted() {
        // The progress dialog is shown before either login path. The presenter callbacks above
        // dismiss it through onFailureMes, onGuestVerificationImage or loginConvert*.
        showDialog();
        if (isClickTVLogin == true) {
            try {
                // Auto-login sends the shown account's auth code. Any exception is only printed.
                getPresenter().autoLoginAuth(oldAccount.getAuthCode(), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The visitor account is read from preferences, and the file is read only when
            // preferences have none. An empty value is still passed to guestLogin.
            String visitor_account = ZTSharedPrefs.getString(AccountSwitchActivity.this, "giant_visitor_login_info");
            if (TextUtils.isEmpty(visitor_account)) {
                visitor_account = GiantAccountUtil.getVisitorFromFile(AccountSwitchActivity.this);
            }
            getPresenter().guestLogin(AccountSwitchActivity.this, visitor_account, null, null);
        }
    }
}

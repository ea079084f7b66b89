/*
 * Builds the login-method picker for the index-style login screens. A list of type codes becomes
 * two parallel lists: drawable ids and localized labels. These lists are laid out onto buttons and
 * up to three icon slots. A tapped label is then routed to the matching login flow. The layout
 * methods read the views found by initLoginView and the lists built by one of the two data
 * builders, so those must run first. Each view's tag holds the same label that router compares, so
 * the label is also the routing key. Third-party results return through thirdLoginBase into
 * onCommonSuccess or onCommonFailure, and onDestroy releases the lists and the visitor dialog.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ThirdLoginApi;
import com.evvenia.gup.baseAc.EVVENIABaseActivity;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.view.TipsDialog;
import com.evvenia.gup.view.TouristorDialog;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Generic over the Mosby view and presenter types, so each subclass keeps its own MVP pair while
 * sharing this picker logic. The activity itself is the click listener for the two buttons and the
 * three slot containers.
 */
public abstract class IndexCommonActivity<V extends MvpView, P extends MvpPresenter<V>> extends EVVENIABaseActivity<V,P> implements View.OnClickListener {

    //base
    protected Button evvenia_gup_login_btn;
    /**
     * Second text button; it may be absent from a layout, so every use of it is null-checked.
     */
    protected Button evvenia_gup_login_btn2;
    /**
     * Slot containers are switched to visible only when a login type or the "more" entry is placed
     * in them; otherwise they keep whatever visibility the layout gives them.
     */
    protected LinearLayout evvenia_gup_login_type_ll_position1;
    protected LinearLayout evvenia_gup_login_type_ll_position2;
    protected LinearLayout evvenia_gup_login_type_ll_position3;
    /**
     * Icon of each slot, set from drawableIdList or from the "more" drawable.
     */
    protected ImageView evvenia_gup_login_type_iv_position1;
    protected ImageView evvenia_gup_login_type_iv_position2;
    protected ImageView evvenia_gup_login_type_iv_position3;
    /**
     * Label of each slot, set to the same text that becomes the container's tag.
     */
    protected TextView evvenia_gup_login_type_tv_position1;
    protected TextView evvenia_gup_login_type_tv_position2;
    protected TextView evvenia_gup_login_type_tv_position3;

    /**
     * Raw list of Integer drawable ids, kept index-aligned with stringIdList. Every builder branch
     * appends to both lists together, so entry i of each describes one login type.
     */
    protected List drawableIdList;
    /**
     * Localized labels; each one ends up as a view tag and is what router matches on, so two types
     * must not share a label.
     */
    protected List stringIdList;
    /**
     * When true, the phone login type (code "2") is left out of both builders, and router passes
     * the value on to the account list screen.
     */
    protected boolean hasIndex = false;

    /**
     * Reset to false just before a visitor login continues past the warning dialog.
     */
    protected boolean isClickTVLogin = false;
    protected TipsDialog tipsDialog;

    //游客提示弹窗
    protected TouristorDialog touristorDialog;

    /**
     *初始化数据
     */

    protected void initLoginTypeData() {
        // Rebuilds both lists from scratch on each call, walking resourceConfigList in order and
        // appending one entry per recognised code. Codes with no branch, such as "8" or "11", add
        // nothing. Code "2" also adds nothing while hasIndex is true. For example, codes
        // {"1","2","5"} with hasIndex true give two entries: passport first, then Google.
        drawableIdList = new ArrayList();
        stringIdList = new ArrayList();
        for(int i =0; i< resourceConfigList.length; i++){
            //游客登录
            if(resourceConfigList[i].equals("0")){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_quickplay_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_visitor")));
                //通行证登录
            }else if("1".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_giantload_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this,"evvenia_gup_string_login_txz")));
                // 手机登录
            }else if("2".equals(resourceConfigList[i])) {
                // The phone entry is skipped here rather than at layout time, so every later index
                // shifts down by one.
                if (!hasIndex) {
                    drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_phoneload_selector"));
                    stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_phone")));
                }
                //微信登录
            }else if("3".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_wechat_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this,"evvenia_gup_string_login_wx")));
                //QQ登录
            }else if("4".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_qq_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this,"evvenia_gup_string_login_qq")));
                //Google登录
            }else if("5".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_gp_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this,"evvenia_gup_string_login_google")));
                //Facebook登录
            }else if("6".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_fb_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this,"evvenia_gup_string_login_facebook")));
                //微博登录
            }else if("7".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_wb_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_weibo")));
                //Twitter登录
            }else if("9".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_twitter_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_twitter")));
                //Line登录
            }else if("10".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_line_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_line")));
                //抖音登录
            }else if("12".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_dy_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_dy")));
            }else if("17".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_qwload_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this,"evvenia_gup_string_login_qw")));
            }
        }
    }

    /**
     * Finds the picker views by resource name. Any view missing from the current layout stays null
     * and gets no listener, which lets layouts carry only some of the slots.
     */
    public void initLoginView() {
        //默认页面的控件
        evvenia_gup_login_btn = (Button) findCastViewById("evvenia_gup_login_btn");
        evvenia_gup_login_btn2 = (Button) findCastViewById("evvenia_gup_login_btn2");
        evvenia_gup_login_type_ll_position1 = (LinearLayout) findCastViewById("evvenia_gup_login_type_ll_position1");
        evvenia_gup_login_type_ll_position2 = (LinearLayout) findCastViewById("evvenia_gup_login_type_ll_position2");
        evvenia_gup_login_type_ll_position3 = (LinearLayout) findCastViewById("evvenia_gup_login_type_ll_position3");
        evvenia_gup_login_type_iv_position1 = (ImageView) findCastViewById("evvenia_gup_login_type_iv_position1");
        evvenia_gup_login_type_iv_position2 = (ImageView) findCastViewById("evvenia_gup_login_type_iv_position2");
        evvenia_gup_login_type_iv_position3 = (ImageView) findCastViewById("evvenia_gup_login_type_iv_position3");
        evvenia_gup_login_type_tv_position1 = (TextView) findCastViewById("evvenia_gup_login_type_tv_position1");
        evvenia_gup_login_type_tv_position2 = (TextView) findCastViewById("evvenia_gup_login_type_tv_position2");
        evvenia_gup_login_type_tv_position3 = (TextView) findCastViewById("evvenia_gup_login_type_tv_position3");

        //默认页面点击响应
        if(evvenia_gup_login_type_ll_position1!=null) evvenia_gup_login_type_ll_position1.setOnClickListener(this);
        if(evvenia_gup_login_type_ll_position2!=null) evvenia_gup_login_type_ll_position2.setOnClickListener(this);
        if(evvenia_gup_login_type_ll_position3!=null) evvenia_gup_login_type_ll_position3.setOnClickListener(this);

        // The buttons and containers are what receive clicks, and both carry the label tags, so
        // click handling can route from them.
        if(evvenia_gup_login_btn!=null) evvenia_gup_login_btn.setOnClickListener(this);
        if (evvenia_gup_login_btn2 != null) evvenia_gup_login_btn2.setOnClickListener(this);

    }

    protected void initLoginTypeSmallData() {
        // Follows the same code-to-type mapping as initLoginTypeData, including the hasIndex rule
        // for code "2", but picks the small drawable variants. The labels are identical, so router
        // resolves entries from either builder the same way.
        drawableIdList = new ArrayList();
        stringIdList = new ArrayList();
        Log.i("EVVENIABaseActivity", "initLoginTypeSmallData: ");
        for(int i =0; i< resourceConfigList.length; i++){
            if(resourceConfigList[i].equals("0")){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_quickplay_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_visitor")));
            }else if("1".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_giantload_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this,"evvenia_gup_string_login_txz")));
            }else if("2".equals(resourceConfigList[i])) {
                if (!hasIndex) {
                    drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_phoneload_small_selector"));
                    stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_phone")));
                }
            }else if("3".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_wechat_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this,"evvenia_gup_string_login_wx")));
            }else if("4".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_qq_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this,"evvenia_gup_string_login_qq")));
            }else if("5".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_gp_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this,"evvenia_gup_string_login_google")));
            }else if("6".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_fb_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this,"evvenia_gup_string_login_facebook")));
            }else if("7".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_wb_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_weibo")));
            }else if("9".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_twitter_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_twitter")));
            }else if("10".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_line_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_line")));
            }else if("12".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_dy_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_dy")));
            }else if("17".equals(resourceConfigList[i])){
                drawableIdList.add(ResourceUtil.getDrawableId(this,"evvenia_gup_image_qwload_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this,"evvenia_gup_string_login_qw")));
            }
        }
        // Logs the final label list, which shows what was dropped by unknown codes or by hasIndex.
        Log.i("EVVENIABaseActivity", "initLoginTypeSmallData: " + stringIdList.toString());
    }

    /**
     * Lays the lists over two text buttons followed by three icon slots. Index 0 and index 1 fill
     * the buttons with a label only, and indexes 2 to 4 fill the slots with an icon and a label.
     * Entries past index 4 never get a view of their own. Size comes from drawableIdList but
     * labels are read from stringIdList at the same index, so the lists must be built together and
     * be non-null. For example, three types fill both buttons and the first slot, and the other
     * two slots are left as the layout set them.
     */
    protected void initBottomViewImage(){
        int size = drawableIdList.size();
        for(int i=0;i<size;i++){
            if(i==0){
                // This uses evvenia_gup_login_btn without a null check, unlike the other views. Any
                // layout that uses this ordering must contain that button.
                evvenia_gup_login_btn.setText(stringIdList.get(i).toString());
                // The tag repeats the label so a click on the button can be routed by text.
                evvenia_gup_login_btn.setTag(stringIdList.get(i).toString());
            }else if(i==1){
                // If the second button is absent, the second type has no place on this screen at
                // all.
                if(evvenia_gup_login_btn2!=null){
                    evvenia_gup_login_btn2.setText(stringIdList.get(i).toString());
                    evvenia_gup_login_btn2.setTag(stringIdList.get(i).toString());
                }
            }else if(i==2){
                // Each slot is filled only when its icon view was found; that slot's label and
                // container are then written as well.
                if(evvenia_gup_login_type_iv_position1!=null) {
                    evvenia_gup_login_type_iv_position1.setImageResource((int) drawableIdList.get(i));
                    evvenia_gup_login_type_tv_position1.setText(stringIdList.get(i).toString());
                    // Visibility is switched on only for a slot that actually receives a type.
                    evvenia_gup_login_type_ll_position1.setVisibility(View.VISIBLE);
                    evvenia_gup_login_type_ll_position1.setTag(stringIdList.get(i).toString());
                }
            }else if(i==3){
                if(evvenia_gup_login_type_iv_position2!=null) {
                    evvenia_gup_login_type_iv_position2.setImageResource((int) drawableIdList.get(i));
                    evvenia_gup_login_type_tv_position2.setText(stringIdList.get(i).toString());
                    evvenia_gup_login_type_ll_position2.setVisibility(View.VISIBLE);
                    evvenia_gup_login_type_ll_position2.setTag(stringIdList.get(i).toString());
                }
            }else if(i==4){
                // The last slot is made visible in both branches, because it shows either the
                // fifth type or "more".
                if(evvenia_gup_login_type_iv_position3!=null) {
                    evvenia_gup_login_type_ll_position3.setVisibility(View.VISIBLE);
                    // With more than five entries the third small slot becomes a "more" entry,
                    // which router opens as GupAccountListActivity. For example, seven types give
                    // two buttons, two slots and "more"; five types fill all five places.
                    if(size>5){
                        // The "more" label becomes the tag, and router turns it into the account
                        // list screen.
                        String more = getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_more"));
                        evvenia_gup_login_type_iv_position3.setImageResource(ResourceUtil.getDrawableId(this,"evvenia_gup_image_more_small_selector"));
                        evvenia_gup_login_type_tv_position3.setText(more);
                        evvenia_gup_login_type_ll_position3.setTag(more);
                    }else{
                        evvenia_gup_login_type_iv_position3.setImageResource((int) drawableIdList.get(i));
                        evvenia_gup_login_type_tv_position3.setText(stringIdList.get(i).toString());
                        evvenia_gup_login_type_ll_position3.setTag(stringIdList.get(i).toString());
                    }
                }
            }
        }
    }

    /**
     * Variant without the two buttons: indexes 0, 1 and 2 map directly onto the three icon slots.
     * Entries past index 2 are not placed here. Like initBottomViewImage, it needs both lists
     * built first.
     */
    protected void initBottomViewImageDefault(){
        int size = drawableIdList.size();
        for(int i=0;i<size;i++){
            if(i==0){
                // The first type goes to the first slot here, whereas initBottomViewImage gives it
                // to a button.
                if(evvenia_gup_login_type_iv_position1!=null) {
                    evvenia_gup_login_type_iv_position1.setImageResource((int) drawableIdList.get(i));
                    evvenia_gup_login_type_tv_position1.setText(stringIdList.get(i).toString());
                    evvenia_gup_login_type_ll_position1.setVisibility(View.VISIBLE);
                    evvenia_gup_login_type_ll_position1.setTag(stringIdList.get(i).toString());
                }
            }else if(i==1){
                if(evvenia_gup_login_type_iv_position2!=null) {
                    evvenia_gup_login_type_iv_position2.setImageResource((int) drawableIdList.get(i));
                    evvenia_gup_login_type_tv_position2.setText(stringIdList.get(i).toString());
                    evvenia_gup_login_type_ll_position2.setVisibility(View.VISIBLE);
                    evvenia_gup_login_type_ll_position2.setTag(stringIdList.get(i).toString());
                }
            }else if(i==2){
                if(evvenia_gup_login_type_iv_position3!=null) {
                    // Made visible before the branch, since the slot shows either the third type
                    // or "more".
                    evvenia_gup_login_type_ll_position3.setVisibility(View.VISIBLE);
                    // With more than three entries the third slot shows "more" instead of a type.
                    // For example, four types give two slots plus "more", and the remaining types
                    // are reached through the account list; three types fill the three slots.
                    if(size>3){
                        String more = getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_more"));
                        evvenia_gup_login_type_iv_position3.setImageResource(ResourceUtil.getDrawableId(this,"evvenia_gup_image_more_small_selector"));
                        evvenia_gup_login_type_tv_position3.setText(more);
                        evvenia_gup_login_type_ll_position3.setTag(more);
                    }else{
                        evvenia_gup_login_type_iv_position3.setImageResource((int) drawableIdList.get(i));
                        evvenia_gup_login_type_tv_position3.setText(stringIdList.get(i).toString());
                        evvenia_gup_login_type_ll_position3.setTag(stringIdList.get(i).toString());
                    }
                }
            }
        }
    }

    //跳转页面
    protected void router(String tag) {
        // A null or empty tag does nothing. Each branch below fetches a label from resources and
        // compares it to the tag, so only an exact label match acts, and a tag that matches none
        // of them is ignored. The visitor label is tested first, so a visitor tap always opens the
        // warning dialog.
        if (TextUtils.isEmpty(tag)) return;
        //Go to the corresponding interface according to the string name
        if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_visitor")).equals(tag)) {
            //游客提示弹窗
            touristorDialog = new TouristorDialog(this, new TouristorDialog.TouristorDialogCallBack() {
                @Override
                public void onClickContinue() {
                    //游客、继续登录
                    if (touristorDialog != null) {
                        // Each callback dismisses the dialog through the field; onDestroy can null
                        // that field, which is why the check is there.
                        touristorDialog.dismiss();
                    }
                    isClickTVLogin = false;
                    // Visitor login continues through the base activity's permission check, which
                    // takes over from here.
                    checkLoginPermission();
                }

                @Override
                public void onClickCancel() {
                    //取消
                    if (touristorDialog != null) {
                        touristorDialog.dismiss();
                    }
                }

                @Override
                public void onThirdSuccess(int loginType, String token) {
                    //三方登录成功
                    if (touristorDialog != null) {
                        touristorDialog.dismiss();
                    }
                    // A third-party login done inside the dialog uses the same server exchange as
                    // the other third-party flows.
                    thirdLoginBase(loginType, token);
                }
            });

            // Not cancelable, so the back key does not close it; it ends through its own callbacks
            // or in onDestroy.
            touristorDialog.setCancelable(false);
            touristorDialog.show();

        } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_txz")).equals(tag)) {
            // Passport login opens its own screen.
            startActivity(new Intent(this,LoginPassportActivity.class));
        } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_wx")).equals(tag)) {
            // One helper handles every third-party platform below; only the platform string passed
            // to it changes.
            wechatAndQQPermissionLogin("MPlatformWX");
        } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_qq")).equals(tag)) {
            wechatAndQQPermissionLogin("MPlatformQQ");
        } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_phone")).equals(tag)) {
            // Phone login reuses MainGiantActivity and is told to start in phone mode through the
            // boolean extra.
            Intent intent = new Intent(this,MainGiantActivity.class);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN,true);
            startActivity(intent);
        } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_google")).equals(tag)) {
            wechatAndQQPermissionLogin("MPlatformGP");
        } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_facebook")).equals(tag)) {
            wechatAndQQPermissionLogin("MPlatformFB");
        } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_weibo")).equals(tag)) {
            wechatAndQQPermissionLogin("MPlatformWB");
        } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_twitter")).equals(tag)) {
            wechatAndQQPermissionLogin("MPlatformTT");
        } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_line")).equals(tag)) {
            wechatAndQQPermissionLogin("MPlatformLINE");
        } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_dy")).equals(tag)) {
            wechatAndQQPermissionLogin("MPlatformDY");
        }  else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_qw")).equals(tag)) {
            wechatAndQQPermissionLogin("MPlatformWW");
        }  else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_more")).equals(tag)) {
            // "More" opens the full account list and hands over hasIndex, so that screen receives
            // the same flag that controlled the phone entry here.
            Intent intent = new Intent(this,GupAccountListActivity.class);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISINDEX,hasIndex);
            startActivity(intent);
        }  else if(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_visitor")).equals(tag)){
            checkLoginPermission();
        }else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_ins")).equals(tag)) {

        }
    }

    /**
     * 专门的三方登录接口
     * @param loginType
     * @param token
     */
    @Override
    protected void thirdLoginBase(int loginType, String token) {
        // Sends the platform type and token from a third-party sign-in to the server. On success,
        // onCommonSuccess receives the response object and the response message, which it takes as
        // its token argument. Both failure forms go to onCommonFailure, and verification replies
        // are not acted on here.
        ThirdLoginApi.thirdLogin(loginType, token, new ResponseCallback() {
            @Override
            public void onSuccess(int what, JSONObject responseObj, String msg) {
                onCommonSuccess(responseObj,msg);
            }

            @Override
            public void onFailure(int what, String e, JSONObject responseObj) {
                onCommonFailure(what,e);
            }

            @Override
            public void onFailure(int what, String e) {
                onCommonFailure(what,e);
            }

            @Override
            public void onVerification(int what, JSONObject responseObj) {

            }
        });
    }

    public void onCommonFailure(int what, String e) {
        dismissDialog();
        // Status 412 is handed to onCheckSupport and returns early, so no toast is shown and no
        // login-complete callback is sent.
        if(412 == what){
            onCheckSupport(what,e);
            return;
        }
        // Any other failure is shown to the user as its message text.
        showToast(e);

        // The SMS screen does not report a failed login. Every other screen calls onLoginComplete
        // with code 1 and an empty AccountBean.
        if (this instanceof GupMobileSmsActivity) {
        } else {
            GiantSdkApi.getInstance().onLoginComplete(GiantInvocation.UI,this, 1, new AccountBean());
        }
    }

    public void onCommonSuccess(JSONObject responseObj, String token) {
        // The response object must not be null, since toString is called on it before anything
        // else.
        if (TextUtils.isEmpty(responseObj.toString())) {
        } else {
            // The response and the token argument are handed to GiantUtil, which completes the
            // login from them.
            GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, this, responseObj, token);
        }
    }

    public void onCommonNetError(Throwable e) {
        // Closes the base activity's dialog before the error is shown.
        dismissDialog();
        showNetError(e);
    }

    @Override
    protected void onDestroy() {
        // The lists are cleared and nulled, so any later layout call would need a fresh data build
        // first. A visitor dialog that is still showing is dismissed so it does not outlive the
        // activity's window.
        super.onDestroy();
        if(drawableIdList!=null){
            drawableIdList.clear();
            drawableIdList = null;
        }
        if(stringIdList!=null){
            stringIdList.clear();
            stringIdList = null;
        }
        if(touristorDialog!=null){
            if(touristorDialog.isShowing()){
                touristorDialog.dismiss();
            }
            touristorDialog = null;
        }
    }
}

package com.evvenia.gup.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenia.gup.SdkTestBase;
import com.evvenia.gup.common.GiantConsts.IntentKey;
import com.evvenia.gup.common.GiantUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4a, f: the index without saved accounts and the "more" list. */
public class MainGiantActivityTest extends SdkTestBase {

    private String labels(ViewGroup list) {
        String all = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView button = (TextView) list.getChildAt(i);
            all += button.getText() + ":" + getResourceEntryName(button) + ";";
        }
        return all;
    }

    private String getResourceEntryName(TextView button) {
        return game.getResources().getResourceEntryName(shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void phoneNumberGoesOnToSmsLoginWithNationCode() {
        MainGiantActivity index = open(MainGiantActivity.class, new Intent(game, MainGiantActivity.class));
        click(view(index, "evvenia_gup_id_btn_next"));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(index).getNextStartedActivity());
        type(index, "evvenia_gup_id_et_mobile", " 13800000001 ");
        click(view(index, "evvenia_gup_id_btn_next"));
        Intent sms = shadowOf(index).getNextStartedActivity();
        assertEquals(GupMobileSmsActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("13800000001", sms.getStringExtra(IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT));
        assertEquals("86", sms.getStringExtra(IntentKey.GIANT_INTENTKEY_NATIONCODE));
    }

    @Test
    public void slotsLeaveOutPhoneAndRouteLikeTheBase() throws Exception {
        MainGiantActivity index = open(MainGiantActivity.class, new Intent(game, MainGiantActivity.class));
        String shown = "";
        for (int i = 1; i <= 3; i++) {
            shown += ((TextView) view(index, "evvenia_gup_login_type_tv_position" + i)).getText() + ";";
        }
        assertEquals("游客登录;通行证登录;更多登录方式;", shown);
        click(view(index, "evvenia_gup_login_type_ll_position3"));
        // the list opened from the index leaves the phone out too
        GupAccountListActivity more = next(index, GupAccountListActivity.class);
        assertEquals(3, ((ViewGroup) view(more, "evvenia_gup_id_login_type_list")).getChildCount());
        click(view(index, "evvenia_gup_login_type_ll_position2"));
        next(index, LoginPassportActivity.class);
        click(view(index, "evvenia_gup_login_type_ll_position1"));
        Dialog visitor = ShadowDialog.getLatestDialog();
        GiantUtil.isFastDoubleClick(); // the static guard may hold a later clock from an earlier test
        click(visitor.findViewById(com.quadania.mobileappsdk.common.ResourceUtil.getId(index, "evvenia_gup_id_visitor_dialog_login")));
        awaitReceived(1);
        assertTrue(received.get(0), received.get(0).startsWith("0 ") && received.get(0).contains("\"type\":0"));
    }

    @Test
    public void moreListsEveryTypeAndRoutesATap() {
        GupAccountListActivity more = open(GupAccountListActivity.class, new Intent(game, GupAccountListActivity.class));
        ViewGroup list = (ViewGroup) view(more, "evvenia_gup_id_login_type_list");
        assertEquals("游客登录:evvenia_gup_image_quickplay_selector;通行证登录:evvenia_gup_image_giantload_selector;"
                + "手机登录:evvenia_gup_image_phoneload_selector;企业微信登录:evvenia_gup_image_qwload_selector;", labels(list));
        click(list.getChildAt(2));
        assertTrue(next(more, MainGiantActivity.class).getIntent().getBooleanExtra(IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, false));
        click(list.getChildAt(1));
        next(more, LoginPassportActivity.class);
    }
}

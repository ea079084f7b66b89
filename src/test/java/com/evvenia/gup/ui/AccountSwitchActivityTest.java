package com.evvenia.gup.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenia.gup.SdkTestBase;
import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.widget.PopwinSwitchAccount;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountSwitchActivityTest extends SdkTestBase {
    @Test
    public void probe() throws Exception {
        System.out.println("P1 " + passportLogin("alice01", "password1"));
        System.out.println("P2 " + smsLogin("13812345678", "password1"));
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.quadania.apppro";
        shadowOf(game.getPackageManager()).installPackage(pi);
        GupAccountListActivity l = open(GupAccountListActivity.class, new android.content.Intent(game, GupAccountListActivity.class));
        click(((ViewGroup) view(l, "evvenia_gup_id_login_type_list")).getChildAt(3));
        awaitReceived(3);
        System.out.println("P3 " + received.get(2));
        ZTLibGiant.login(game);
        AccountSwitchActivity a = next(game, AccountSwitchActivity.class);
        ImageView iv = (ImageView) view(a, "evvenia_gup_id_acc_login_type");
        System.out.println("P4 " + ((TextView) view(a, "evvenia_gup_id_tv_account")).getText() + " " + shadowOf(iv.getDrawable()).getCreatedFromResId() + " " + com.quadania.mobileappsdk.common.ResourceUtil.getDrawableId(a, "evvenia_gup_image_qw_icon_nor"));
        System.out.println("P4b " + (iv.getDrawable().getConstantState() == a.getDrawable(com.quadania.mobileappsdk.common.ResourceUtil.getDrawableId(a, "evvenia_gup_image_qw_icon_nor")).getConstantState()));
        click(view(a, "evvenia_gup_id_iv_account_arrow"));
        PopwinSwitchAccount pop = (PopwinSwitchAccount) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) pop.getContentView();
        System.out.println("P5 " + pop.isShowing() + " " + lv.getAdapter().getCount() + " children " + lv.getChildCount());
        lv.performItemClick(null, 2, 2);
        System.out.println("P6 " + ((TextView) view(a, "evvenia_gup_id_tv_account")).getText() + " " + pop.isShowing());
        View row = lv.getAdapter().getView(1, null, lv);
        click(row.findViewById(com.quadania.mobileappsdk.common.ResourceUtil.getId(a, "evvenia_gup_id_item_delete_iv")));
        System.out.println("P7 " + ShadowDialog.getLatestDialog());
    }
}

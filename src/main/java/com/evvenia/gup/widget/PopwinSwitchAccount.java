/*
 * Shows saved accounts as a drop-down list in a PopupWindow, one row per AccountBean with its
 * display name, a login-type icon and a delete button. The constructor builds a ListView and an
 * inline adapter that reads beanList on every call, and updateAdapter swaps that list and
 * refreshes the rows. Row taps go to the OnPopItemClickListener. Taps on the delete button go to
 * the OnPopClickListener with the button as the view, and its tag holds the row position. Both
 * handlers call their listener directly, so both listeners must be set before the popup is shown.
 */
package com.evvenia.gup.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.utils.PhoneAccountUtils;
import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.List;

/**
 * 切换账号弹框：每行显示账号名、登录方式图标和删除键（tag 为行号）
 */
public class PopwinSwitchAccount extends PopupWindow {

    // 登录方式编码 -> 图标名，与切换账号界面的图标一致
    private static final String[] TYPE_ICONS = {"evvenia_gup_image_uesr_nor", "evvenia_gup_image_giantsmell_nor",
            "evvenia_gup_image_phone_nor", "evvenia_gup_image_wechat_icon_nor", "evvenia_gup_image_qq_icon_nor",
            "evvenia_gup_image_google_icon_nor", "evvenia_gup_image_facebook_icon_nor", "evvenia_gup_image_weibo_icon_nor",
            null, "evvenia_gup_image_twitter_icon_nor", "evvenia_gup_image_line_icon_nor", "evvenia_gup_image_ins_icon_nor",
            "evvenia_gup_image_tik_icon_nor", null, null, null, null, "evvenia_gup_image_qw_icon_nor"};

    /**
     * Read by the adapter at each call, so replacing it through updateAdapter changes what the
     * rows show after the refresh.
     */
    private List<AccountBean> beanList;
    private BaseAdapter adapter;
    private OnPopItemClickListener onPopItemClickListener;
    private OnPopClickListener onPopClickListener;

    public interface OnPopItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnPopClickListener {
        void onClick(View v);
    }

    /**
     * @param width  弹框宽度
     * @param height 每行高度
     */
    public PopwinSwitchAccount(final Context context, List<AccountBean> list, int width, final int height) {
        // The width is fixed by the caller and the window height wraps the list; the height
        // argument is applied to each row instead.
        super(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        beanList = list;
        ListView listView = new ListView(context);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return beanList.size();
            }

            @Override
            public Object getItem(int position) {
                return beanList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The id is the position, so the item listener receives the same value for
                // position and id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflation and the delete listener happen only for new rows; recycled views keep
                // both, so only per-row data is set further down.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "evvenia_gup_item_switch_account"), parent, false);
                    // Inflating with the parent gives the view layout params, so this assignment
                    // sets every row to the caller's height in pixels.
                    convertView.getLayoutParams().height = height;
                    convertView.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_item_delete_iv")).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes on the delete view itself; the receiver reads its tag to find
                            // the row.
                            onPopClickListener.onClick(v);
                        }
                    });
                }
                AccountBean bean = beanList.get(position);
                // Phone accounts show the number with the middle four digits hidden, as the account row does.
                TextView name = convertView.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_item_account_tv"));
                // Type 2 shows the number formatted by PhoneAccountUtils; other types show the
                // name as stored.
                name.setText(bean.getType() == 2 ? PhoneAccountUtils.getFormatPhoneNum(bean.getView_name()) : bean.getView_name());
                // The type is an index into TYPE_ICONS; types outside the array or on a null slot
                // get no icon. For example, type 2 maps to the phone icon and type 8 to null.
                String icon = bean.getType() >= 0 && bean.getType() < TYPE_ICONS.length ? TYPE_ICONS[bean.getType()] : null;
                ImageView typeIcon = convertView.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_item_type_iv"));
                // Resource id 0 clears any icon left from a recycled row.
                typeIcon.setImageResource(icon == null ? 0 : ResourceUtil.getDrawableId(context, icon));
                // Set on every bind, not only at inflation, because a recycled row can move to a
                // new position.
                convertView.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_item_delete_iv")).setTag(position);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPopItemClickListener.onItemClick(parent, view, position, id);
            }
        });
        setContentView(listView);
        // Opaque white behind the list.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Focusable, so a touch outside or the back key closes it.
        setFocusable(true);
        // Together with the focusable flag, a touch outside the window dismisses it.
        setOutsideTouchable(true);
    }

    public void setOnPopItemClickListener(OnPopItemClickListener listener) {
        this.onPopItemClickListener = listener;
    }

    public void setOnPopClickListener(OnPopClickListener listener) {
        this.onPopClickListener = listener;
    }

    /**
     * Opens below the anchor, shifted by the given offsets in pixels.
     */
    public void showPop(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Keeps the caller's list object, so later changes to that list show after the next refresh.
     */
    public void updateAdapter(List<AccountBean> beanList) {
        this.beanList = beanList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Only dismisses the window; the list and listeners stay referenced.
     */
    public void destroy() {
        dismiss();
    }
}

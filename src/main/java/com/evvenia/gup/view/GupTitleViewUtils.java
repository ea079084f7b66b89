/*
 * Sets up the shared title bar on an activity's screen: the title text, the back button and an
 * optional close button, each tap going to a GupButtonBack.
 */
package com.evvenia.gup.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * 界面顶部标题栏（布局 evvenia_gup_layout_title）
 */
public class GupTitleViewUtils {

    public interface GupButtonBack {
        void backSuccess();
    }

    /**
     * 首页标题：保留布局中的标题文字，返回键关闭当前界面
     */
    public static void setViewIndexTitle(final Activity activity, boolean showBack) {
        // The null close leaves the close button hidden.
        setViewTitle(activity, null, showBack, new GupButtonBack() {
            @Override
            public void backSuccess() {
                activity.finish();
            }
        }, null);
    }

    /**
     * @param title 标题，null 时保留布局中的文字
     * @param back  返回键点击回调
     * @param close 关闭键点击回调，null 时不显示关闭键
     */
    public static void setViewTitle(Activity activity, String title, boolean showBack, final GupButtonBack back, final GupButtonBack close) {
        if (title != null) {
            ((TextView) activity.findViewById(ResourceUtil.getId(activity, "evvenia_gup_id_title_tv"))).setText(title);
        }
        View backView = activity.findViewById(ResourceUtil.getId(activity, "evvenia_gup_id_title_back"));
        // INVISIBLE, not GONE, so the title keeps its place whether or not back shows; back must
        // be non-null since a tap calls it.
        backView.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back.backSuccess();
            }
        });
        View closeView = activity.findViewById(ResourceUtil.getId(activity, "evvenia_gup_id_title_close"));
        if (close == null) {
            // No listener is set when hidden; when close is given, the close view keeps whatever
            // visibility the layout gives it.
            closeView.setVisibility(View.INVISIBLE);
        } else {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close.backSuccess();
                }
            });
        }
    }
}

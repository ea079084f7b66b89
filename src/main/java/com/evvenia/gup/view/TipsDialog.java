/*
 * Shows a two-button confirmation dialog whose message and optional button labels come from the
 * constructor. Its style, layout and view ids are all looked up by name through ResourceUtil.
 * onCreate inflates the layout and initView binds the message and labels. onClick passes a left or
 * right press to TipsDialogCallBack when one is given, and otherwise just dismisses the dialog.
 */
package com.evvenia.gup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvenia.gup.common.GiantUtil;
import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * 弹窗
 */
public class TipsDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so initView and onClick can resolve resource ids by name against the same context the
     * dialog was built with.
     */
    private Context context;

    private Button bt_vistor_start, bt_vistor_cancel;

    private TextView evvenia_gup_id_visitor_dialog_tv;
    private TipsDialogCallBack tipsDialogCallBack;

    private String content = "";
    /**
     * An empty label means initView keeps the text already set in the layout for that button.
     */
    private String negativeButtonText = "";
    private String positiveButtonText = "";

    /**
     * When an implementation is supplied, the dialog does not dismiss itself on either button, so
     * the implementation must call dismiss if the dialog should close.
     */
    public interface TipsDialogCallBack {
        public void onClickLeft();

        public void onClickRight();
    }

    /**
     * 回调函数，将未处理的放回在原生界面
     * 
     * @param context
     * @param content
     *            提示
     * @param negativeButtonText
     *            左边按钮
     * @param positiveButtonText
     *            右边按钮文字
     * @param tipsDialogCallBack
     */
    public TipsDialog(Context context, String content, String negativeButtonText, String positiveButtonText, TipsDialogCallBack tipsDialogCallBack) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_gup_main_dialog"));
        this.context = context;
        this.content = content;
        this.tipsDialogCallBack = tipsDialogCallBack;
        this.negativeButtonText = negativeButtonText;
        this.positiveButtonText = positiveButtonText;
    }

    /**
     * 使用默认按钮文字的
     * 
     * @param context
     * @param content
     *            文字内容
     * @param tipsDialogCallBack
     */

    public TipsDialog(Context context, String content, TipsDialogCallBack tipsDialogCallBack) {
        // Both labels are set to empty, so the buttons show the text defined in the layout.
        super(context, ResourceUtil.getStyleId(context, "evvenia_gup_main_dialog"));
        this.context = context;
        this.content = content;
        this.tipsDialogCallBack = tipsDialogCallBack;
        this.negativeButtonText = "";
        this.positiveButtonText = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the cancel button, the start button and the message view,
        // because initView looks up these three ids and uses them without null checks.
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_gup_geust_login_dialog"));
        initView();
    }

    private void initView() {
        this.bt_vistor_cancel = findViewById(ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_cancel"));
        this.bt_vistor_start = findViewById(ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_start"));
        this.evvenia_gup_id_visitor_dialog_tv = findViewById(ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_tv"));
        bt_vistor_cancel.setOnClickListener(this);
        bt_vistor_start.setOnClickListener(this);
        evvenia_gup_id_visitor_dialog_tv.setText(content);
        if (!TextUtils.isEmpty(negativeButtonText)) {
            this.bt_vistor_cancel.setText(negativeButtonText);
        }
        if (!TextUtils.isEmpty(positiveButtonText)) {
            this.bt_vistor_start.setText(positiveButtonText);
        }
    }

    @Override
    public void onClick(View view) {
        // Presses that GiantUtil.isFastDoubleClick treats as too soon after the previous one are
        // dropped, so a callback is not fired twice by one quick double tap.
        if (GiantUtil.isFastDoubleClick()) {
            return;
        }
        int vId = view.getId();
        // The ids are resolved again by name on each click and compared with the clicked view's
        // id, which ties the left branch to the cancel button and the right branch to the start
        // button.
        if (vId == ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_cancel")) {
            if (tipsDialogCallBack != null) {
                tipsDialogCallBack.onClickLeft();
            } else {
                this.dismiss();
            }
        } else if (vId == ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_start")) {
            if (tipsDialogCallBack != null) {
                tipsDialogCallBack.onClickRight();
            } else {
                this.dismiss();
            }
        }
    }

}

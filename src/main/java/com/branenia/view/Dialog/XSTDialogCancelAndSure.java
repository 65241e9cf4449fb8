/*
 * Builds a confirm-and-cancel dialog from xst_cancle_true_layout, with title, content, confirm and
 * cancel text views that callers fill and wire through the setters and getters. Each of the five
 * constructors passes its arguments to the matching RxDialog constructor and then runs initView,
 * so the views exist whichever form is used. Taps outside do not close it.
 */
package com.branenia.view.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;

public class XSTDialogCancelAndSure extends RxDialog {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView mTvCancel;
    private ImageView imageView;

    public XSTDialogCancelAndSure(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public XSTDialogCancelAndSure(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public XSTDialogCancelAndSure(Context context) {
        super(context);
        initView();
    }

    public XSTDialogCancelAndSure(Activity activity) {
        super(activity);
        initView();
    }

    public XSTDialogCancelAndSure(Context context, float alpha, int gravity) {
        super(context, alpha, gravity);
        initView();
    }


    public void setTitle(String msg) {
        mTvTitle.setText(msg);
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    public void setContent(String msg) {
        mTvContent.setText(msg);
    }

    public TextView getContentView() {
        return mTvContent;
    }


    public void setSure(String msg) {
        mTvSure.setText(msg);
    }

    public TextView getSureView() {
        return mTvSure;
    }


    public void setCancel(String msg) {
        mTvCancel.setText(msg);
    }

    public TextView getCancelView() {
        return mTvCancel;
    }

    /**
     * initView attaches no listener, so neither button closes the dialog until the caller sets one
     * that calls dismiss.
     */
    public void setSureListener(View.OnClickListener listener) {
        mTvSure.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mTvCancel.setOnClickListener(listener);
    }


    /**
     * Must run after the superclass constructor, since it uses getContext and setContentView,
     * which is why each constructor calls it last.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.xst_cancle_true_layout, null);
        mTvTitle = (TextView) view.findViewById(R.id.dialog_title);
        mTvContent = (TextView) view.findViewById(R.id.dialog_content);
        mTvSure = (TextView) view.findViewById(R.id.dialog_btn_sure);
        mTvCancel = (TextView) view.findViewById(R.id.dialog_btn_cancel);
        imageView = (ImageView) view.findViewById(R.id.iv_warn);
        mTvContent.setTextIsSelectable(true);//内容可长按选择
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setFullScreen();
    }
}

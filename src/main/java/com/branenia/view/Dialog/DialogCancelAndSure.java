/*
 * Two-button confirmation dialog on RxDialog. Each constructor calls the matching super
 * constructor and then inflates the same layout, so the title, content, confirm and cancel views
 * exist before any setter runs. Callers fill in texts and listeners through setters, or take the
 * views through getters. The buttons have no click listener until the caller sets one.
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

public class DialogCancelAndSure extends RxDialog {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView mTvCancel;
    private ImageView imageView;


    public DialogCancelAndSure(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public DialogCancelAndSure(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public DialogCancelAndSure(Context context) {
        super(context);
        initView();
    }
    /**
     * An Activity argument resolves to this overload over the Context one, because Activity is the
     * more specific type.
     */
    public DialogCancelAndSure(Activity activity) {
        super(activity);
        initView();
    }

    public DialogCancelAndSure(Context context, float blur, int duration) {
        super(context, blur, duration);
        initView();
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so it fills the
     * layout's title TextView and not the window title.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public TextView getContentView() {
        return mTvContent;
    }

    public void setSure(String positive) {
        mTvSure.setText(positive);
    }

    public TextView getSureView() {
        return mTvSure;
    }

    public void setCancel(String positive) {
        mTvCancel.setText(positive);
    }

    public TextView getCancelView() {
        return mTvCancel;
    }


    /**
     * Replaces any earlier listener. The dialog stays open after the click unless the listener
     * dismisses it.
     */
    public void setSureListener(View.OnClickListener listener) {
        mTvSure.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mTvCancel.setOnClickListener(listener);
    }
    private void initView() {
        View mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_trueandcancle_layout,null);
        mTvTitle = (TextView) mContentView.findViewById(R.id.dialog_title);
        mTvContent = (TextView) mContentView.findViewById(R.id.dialog_content);
        mTvSure = (TextView) mContentView.findViewById(R.id.dialog_btn_sure);
        mTvCancel = (TextView) mContentView.findViewById(R.id.dialog_btn_cancel);
        imageView = (ImageView) mContentView.findViewById(R.id.iv_warn);
        // Selectable content lets the user copy the message text.
        mTvContent.setTextIsSelectable(true);
        setContentView(mContentView);
        // Taps outside the window leave the dialog open, so only the buttons' listeners decide how
        // it closes.
        setCanceledOnTouchOutside(false);
    }

}

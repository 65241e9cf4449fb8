/*
 * Builds a two-button confirm dialog from the dialog_uplostchild layout. The constructor inflates
 * the layout and caches the title, content, confirm and cancel text views. Callers then set text
 * and click listeners through the setters, or style the views through the getters. Taps outside
 * the content do not close it.
 */
package com.branenia.view.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branenia.R;

public class DialogUpLostChildInfo extends RxDialog {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView mTvCancel;

    public DialogUpLostChildInfo(Context context) {
        super(context);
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
     * initView attaches no listener, so the confirm button does nothing until one is set here; the
     * listener must call dismiss itself if the dialog should close.
     */
    public void setSureListener(View.OnClickListener listener) {
        mTvSure.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mTvCancel.setOnClickListener(listener);
    }

    /**
     * Runs once from the constructor, so every field is set before any setter can be called. The
     * layout is inflated with a null parent because setContentView attaches it.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_uplostchild, null);
        mTvTitle = (TextView) view.findViewById(R.id.title);
        mTvContent = (TextView) view.findViewById(R.id.content);
        mTvSure = (TextView) view.findViewById(R.id.sure);
        mTvCancel = (TextView) view.findViewById(R.id.cancle);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setFullScreen();
    }
}

/*
 * Full-screen two-button dialog whose body text comes entirely from its layout. The caller sets
 * only the button labels and click listeners, and outside taps do not close it.
 */
package com.branenia.view.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branenia.R;

public class DialogToWeChat extends RxDialog {

    private TextView mTvSure;
    private TextView mTvCancel;

    public DialogToWeChat(Context context) {
        super(context);
        initView();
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
     * Until this is called, a tap on the confirm button does nothing. Any listener set later
     * replaces the earlier one.
     */
    public void setSureListener(View.OnClickListener listener) {
        mTvSure.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mTvCancel.setOnClickListener(listener);
    }

    private void initView() {
        View mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_towechat, null);
        mTvSure = (TextView) mContentView.findViewById(R.id.sure);
        // The cancel button is found under the id cancle.
        mTvCancel = (TextView) mContentView.findViewById(R.id.cancle);
        setContentView(mContentView);
        setCanceledOnTouchOutside(false);
        setFullScreen();
    }

}

/*
 * Single-button warning dialog. The constructor inflates the layout, keeps the title and content
 * TextViews and a Button for confirming, and disables closing by outside taps. Callers fill in the
 * texts and the confirm action through setters.
 */
package com.branenia.view.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branenia.R;

public class DialogTempWarn extends RxDialog {
    private TextView mTvTitle;
    private TextView mTvContent;
    /**
     * A Button here, so getSureView returns a Button instead of the TextView that the other
     * dialogs return.
     */
    private Button mTvSure;


    public DialogTempWarn(Context context) {
        super(context);
        initView();
    }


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

    public Button getSureView() {
        return mTvSure;
    }


    private void initView() {
        View mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_warntemp_layout,null);
        mTvTitle = (TextView) mContentView.findViewById(R.id.dialog_title);
        mTvContent = (TextView) mContentView.findViewById(R.id.dialog_content);
        mTvSure = (Button) mContentView.findViewById(R.id.dialog_btn_sure);
        // Makes the content text selectable for copying.
        mTvContent.setTextIsSelectable(true);
        setContentView(mContentView);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces any earlier listener. The dialog stays shown unless the listener dismisses it.
     */
    public void setSureListener(View.OnClickListener listener) {
        mTvSure.setOnClickListener(listener);
    }

}

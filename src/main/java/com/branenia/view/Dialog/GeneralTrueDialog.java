/*
 * Builds a single-button message dialog from general_true_layout. The constructor caches the
 * title, content and confirm views, and callers set their text and the confirm click handling
 * through the getters. Touches outside do not close it.
 */
package com.branenia.view.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branenia.R;

public class GeneralTrueDialog extends RxDialog {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;


    public GeneralTrueDialog(Context context) {
        super(context);
        initView();
    }

    public TextView getTitleView() {
        return mTvTitle;
    }


    public TextView getContentView() {
        return mTvContent;
    }


    /**
     * No click listener is attached here, so closing the dialog on confirm is left to whoever
     * takes this view.
     */
    public TextView getmTvSure() {
        return mTvSure;
    }


    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.general_true_layout, null);
        mTvTitle = (TextView) view.findViewById(R.id.dialog_title);
        mTvContent = (TextView) view.findViewById(R.id.dialog_content);
        mTvSure = (TextView) view.findViewById(R.id.dialog_btn_sure);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setFullScreen();
    }
}

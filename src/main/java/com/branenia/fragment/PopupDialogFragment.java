/*
 * Dialog fragment offering either a pin option or a cancel-pin option for an item, chosen by the
 * TOP_STATES argument. The caller must put that int in the arguments and register a
 * DialogItemOnClickListener through setItemOnClickListener before the user taps. Each tap
 * dismisses the dialog first and then calls onTop or onCancel.
 */
package com.branenia.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.activity.AddressManageActivity;

/**
 * 置顶/取消置顶的弹窗
 */
public class PopupDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog over a light theme; the window background is then set to white in
        // onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.popview, null);
        TextView onTopTv = (TextView) rootView.findViewById(R.id.on_top_tv);

        TextView cancelTopTv = (TextView) rootView.findViewById(R.id.cancel_top_tv);
        int topStates = getArguments().getInt(AddressManageActivity.TOP_STATES);
        // 1 shows only the cancel option and 0 shows only the pin option; a missing key reads as
        // 0, and any other value leaves both views as the layout defines them.
        if (topStates == 1) {
            onTopTv.setVisibility(View.GONE);
            cancelTopTv.setVisibility(View.VISIBLE);
        } else if (topStates == 0) {
            onTopTv.setVisibility(View.VISIBLE);
            cancelTopTv.setVisibility(View.GONE);
        }

        onTopTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupDialogFragment.this.getDialog().dismiss();
                itemOnClickListener.onTop();
            }
        });
        cancelTopTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupDialogFragment.this.getDialog().dismiss();
                itemOnClickListener.onCancel();
            }
        });

        // Requested here, before the returned view is placed into the dialog, since a window
        // feature cannot be requested after content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);
        return rootView;
    }

    //item点击监听
    private DialogItemOnClickListener itemOnClickListener;

    public void setItemOnClickListener(DialogItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public interface DialogItemOnClickListener {
        /**
         * 置顶
         */
        void onTop();

        /**
         * 取消置顶
         */
        void onCancel();
    }
}

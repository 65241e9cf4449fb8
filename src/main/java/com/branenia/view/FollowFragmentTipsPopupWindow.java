/*
 * Full-screen tips overlay whose img_finish control only dismisses it.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.branenia.R;
import com.branenia.utils.XSTSafeSharePreferenceUtils;

public class FollowFragmentTipsPopupWindow extends PopupWindow {

    private View mMenuView;
    /**
     * Kept from the constructor; nothing in this class reads it afterwards.
     */
    private Context context;

    public FollowFragmentTipsPopupWindow(final Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.popupwindow_tips_followfragment, null);
        this.setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);     //设置宽度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);    //设置高度
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent2)));
        // The "followtips" flag is stored as true when the popup is constructed, not when it is
        // shown or closed, so building it without calling show still records the tips as seen.
        XSTSafeSharePreferenceUtils.saveBoolean("followtips", true);

        //设置按钮监听
        mMenuView.findViewById(R.id.img_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not touch the stored flag, which was already written in the
                // constructor.
                dismiss();
            }
        });
    }

}

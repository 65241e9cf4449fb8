/*
 * Shows a full-screen tip overlay on a transparent background, which closes when img_finish is
 * tapped.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.branenia.R;
import com.branenia.utils.XSTSafeSharePreferenceUtils;

public class BabyFragmentTipsPopupWindow extends PopupWindow {
    private View mMenuView;
    private Context context;


    public BabyFragmentTipsPopupWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.popupwindow_tips_babyfragment, null);
        //设置MenuView
        setContentView(mMenuView);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置焦点获取
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent2));
        setBackgroundDrawable(dw);
        // The "babytips" flag is saved as true as soon as the popup is built, whether or not it is
        // ever shown, so the tip counts as seen from construction on.
        XSTSafeSharePreferenceUtils.saveBoolean("babytips", true);
        mMenuView.findViewById(R.id.img_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}

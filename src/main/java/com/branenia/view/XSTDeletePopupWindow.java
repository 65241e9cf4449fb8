/*
 * Shows a full-screen confirmation sheet: tv_del shows the caller's text and runs one listener,
 * tv_cancel runs another. A release above menu_layout closes the window. The slide-from-bottom
 * animation is applied only when the constructor flag is true.
 */
package com.branenia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.R;

public class XSTDeletePopupWindow extends PopupWindow {
    private View mMenuView;
    private TextView tv_cancel;
    private TextView tv_del;
    private Context context;
    private boolean mIsSetAnimationStyle;

    @SuppressLint("InflateParams")
    public XSTDeletePopupWindow(Context mContext, boolean isSetAnimationStyle, String text, View.OnClickListener dialogListener, View.OnClickListener cancelListener) {
        // Uses the no-argument PopupWindow constructor. The Context is used only to inflate the
        // layout and look up the background colour.
        super();
        this.context = mContext;
        this.mIsSetAnimationStyle = isSetAnimationStyle;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mMenuView = inflater.inflate(R.layout.popupwindow_delete, null);
        this.setContentView(this.mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 设置弹出窗体背景透明
        ColorDrawable dw = new ColorDrawable(mContext.getResources()
                .getColor(R.color.transparent));
        this.setBackgroundDrawable(dw);
        if (mIsSetAnimationStyle) {
            this.setAnimationStyle(R.style.AnimBottom);
        }
        tv_del = this.mMenuView.findViewById(R.id.tv_del);
        tv_del.setText(text);
        // Neither button dismisses the window by itself here. Each listener must close it if
        // needed.
        tv_del.setOnClickListener(dialogListener);
        tv_cancel = this.mMenuView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(cancelListener);
        // 点击菜单区域以上时关闭
        this.mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is measured from menu_layout's parent, and event.getY from mMenuView. The
                // two match when menu_layout sits directly inside mMenuView. For example, with a
                // top of 900px, a release at y=400 dismisses and a release at y=950 does not.
                int height = mMenuView.findViewById(R.id.menu_layout).getTop();
                int y = (int) event.getY();
                // Only the release counts, so a press that starts above the menu and ends inside
                // it does not close the window.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch that reaches the root, so no touch passes through the
                // full-screen window to what lies behind it.
                return true;
            }
        });
    }
}

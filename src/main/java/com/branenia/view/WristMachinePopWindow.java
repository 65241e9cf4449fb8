/*
 * Shows a small popup menu, sized to its content, with two rows, ll_add_machine and
 * ll_set_machine. Both rows use the single click listener from the caller, which must tell them
 * apart by view id. INPUT_METHOD_NEEDED together with adjust-resize lets the popup work with the
 * soft keyboard, and PlusWindowAnim animates it in and out.
 */
package com.branenia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.branenia.R;

//弹框控制类
public class WristMachinePopWindow extends PopupWindow {

    /**
     * Kept only so the constructor can look up the transparent background colour.
     */
    private Activity mActivity;

    //视图对象
    private View mMenuView;

    //初始化界面控件的事件
    @SuppressLint("InflateParams")
    public WristMachinePopWindow(Activity context,
                                 View.OnClickListener click) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mActivity = context;
        mMenuView = inflater.inflate(R.layout.popupwindow_wristmachine, null);
        this.setContentView(mMenuView);
        //适配键盘
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置弹出窗体背景透明
        ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.transparent));
        this.setBackgroundDrawable(dw);
        //动画风格
        this.setAnimationStyle(R.style.PlusWindowAnim);
        // The popup does not close itself after a row tap. Closing is up to the shared listener.
        mMenuView.findViewById(R.id.ll_add_machine).setOnClickListener(click);
        mMenuView.findViewById(R.id.ll_set_machine).setOnClickListener(click);
    }


}

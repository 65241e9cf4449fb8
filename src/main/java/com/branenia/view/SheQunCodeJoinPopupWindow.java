/*
 * Shows a full-screen popup where the user types a join code into a VerificationCodeView. The join
 * button turns orange and clickable once the input holds at least six characters, and turns grey
 * and unclickable whenever a character is deleted. The caller's click listener on that button
 * reads the code through getContent(), and cancel only dismisses the popup.
 */
package com.branenia.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.branenia.R;
import com.branenia.utils.Utils;

/**
 * 社群加入码弹框
 */

public class SheQunCodeJoinPopupWindow extends PopupWindow {
    private View mMenuView;
    private Button bt_code_join;
    private VerificationCodeView verificationCodeView;

    public SheQunCodeJoinPopupWindow(final Activity context, View.OnClickListener clickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_shequn_codeedit, null);
        verificationCodeView = (VerificationCodeView) mMenuView.findViewById(R.id.editText_code);
        bt_code_join = (Button) mMenuView.findViewById(R.id.bt_code_join);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent2));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // setOnClickListener also marks the button clickable, so it can be pressed before any
        // completed or deleted input sets its state.
        bt_code_join.setOnClickListener(clickListener);
        // 监听验证码，六位码判断不可点击
        verificationCodeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Example: with six characters entered the keyboard is hidden and the button is
                // enabled; with fewer, the button keeps its current state.
                if (verificationCodeView.getInputContent().length() >= 6) {
                    Utils.hideSoftKeyboard(context);
                    bt_code_join.setBackgroundResource(R.drawable.bg_orange_rounded_5dp);
                    bt_code_join.setClickable(true);
                }
            }

            @Override
            public void deleteContent() {
                bt_code_join.setBackgroundResource(R.drawable.bg_999999_rounded_5dp);
                bt_code_join.setClickable(false);
            }
        });
        mMenuView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the raw input, which can be shorter than six characters if read before the input is
     * complete.
     */
    public String getContent() {
        return verificationCodeView.getInputContent();
    }
}

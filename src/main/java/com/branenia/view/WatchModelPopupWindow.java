/*
 * Shows a full-screen picker with three rows, labelled "正常模式", "省电模式" and "跟随模式". The caller
 * passes in a TextView that holds the current mode. Its text chooses the highlighted row when the
 * popup is built, and tapping a row highlights that row and writes its label back into the same
 * TextView. No network call or callback is made, so the caller finds the choice by reading that
 * TextView.
 */
package com.branenia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.R;

public class WatchModelPopupWindow extends PopupWindow implements View.OnClickListener {
    private View mMenuView;
    private TextView tv_normal, tv_powersave, tv_normal1, tv_powersave1, tv_follow, tv_follow1;
    private LinearLayout ll_follow, ll_normal, ll_powersave;
    private Context context;
    private String modelId;
    private String deviceCode;
    /**
     * Owned by the caller and shared with it. This class reads it once in the constructor and
     * overwrites its text on every row tap.
     */
    private TextView tv_model;

    @SuppressLint("InflateParams")
    public WatchModelPopupWindow(Context mContext, TextView tv_model, String deviceCode, String modelId) {
        super(mContext);
        this.context = mContext;
        this.tv_model = tv_model;
        this.deviceCode = deviceCode;
        this.modelId = modelId;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_position, null);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置弹出窗体背景透明
        ColorDrawable dw = new ColorDrawable(
                mContext.getResources().getColor(R.color.transparent));
        this.setBackgroundDrawable(dw);
        // Each row is a LinearLayout holding a title TextView and a second TextView ending in "1".
        // updataMenu restyles all three rows as a group.
        ll_normal = (LinearLayout) this.mMenuView.findViewById(R.id.ll_normal);
        ll_powersave = (LinearLayout) this.mMenuView.findViewById(R.id.ll_powersave);
        ll_follow = (LinearLayout) this.mMenuView.findViewById(R.id.ll_follow);
        tv_normal = (TextView) this.mMenuView.findViewById(R.id.tv_normal);
        tv_normal1 = (TextView) this.mMenuView.findViewById(R.id.tv_normal1);
        tv_powersave = (TextView) this.mMenuView.findViewById(R.id.tv_powersave);
        tv_powersave1 = (TextView) this.mMenuView.findViewById(R.id.tv_powersave1);
        tv_follow = (TextView) this.mMenuView.findViewById(R.id.tv_follow);
        tv_follow1 = (TextView) this.mMenuView.findViewById(R.id.tv_follow1);
        ll_normal.setOnClickListener(this);
        ll_powersave.setOnClickListener(this);
        ll_follow.setOnClickListener(this);
        // If the caller's text matches none of the three labels, no case runs and every row keeps
        // its layout styling, so nothing looks selected.
        updataMenu(tv_model.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // A tap updates the highlight and the caller's TextView but leaves the popup open. The
        // user can switch modes several times before closing it.
        switch (v.getId()) {
            case R.id.ll_normal:
                updataMenu("正常模式");
                tv_model.setText("正常模式");
                break;
            case R.id.ll_powersave:
                updataMenu("省电模式");
                tv_model.setText("省电模式");
                break;
            case R.id.ll_follow:
                updataMenu("跟随模式");
                tv_model.setText("跟随模式");
                break;
        }
    }

    //更新UI
    private void updataMenu(String model) {
        switch (model) {
            case "正常模式":
                tv_normal.setTextColor(context.getResources().getColor(R.color.white));
                tv_normal1.setTextColor(context.getResources().getColor(R.color.FCE8D1));
                tv_powersave.setTextColor(context.getResources().getColor(R.color.c333333));
                tv_powersave1.setTextColor(context.getResources().getColor(R.color.c999999));
                tv_follow.setTextColor(context.getResources().getColor(R.color.c333333));
                tv_follow1.setTextColor(context.getResources().getColor(R.color.c999999));
                ll_normal.setBackgroundResource(R.drawable.bg_fe904f_rounded_20dp);
                ll_powersave.setBackgroundResource(R.drawable.bg_fe904f_round_transparent_20dp);
                ll_follow.setBackgroundResource(R.drawable.bg_fe904f_round_transparent_20dp);
                break;
            case "省电模式":
                tv_normal.setTextColor(context.getResources().getColor(R.color.c333333));
                tv_normal1.setTextColor(context.getResources().getColor(R.color.c999999));
                tv_powersave.setTextColor(context.getResources().getColor(R.color.white));
                tv_powersave1.setTextColor(context.getResources().getColor(R.color.FCE8D1));
                tv_follow.setTextColor(context.getResources().getColor(R.color.c333333));
                tv_follow1.setTextColor(context.getResources().getColor(R.color.c999999));
                ll_powersave.setBackgroundResource(R.drawable.bg_fe904f_rounded_20dp);
                ll_normal.setBackgroundResource(R.drawable.bg_fe904f_round_transparent_20dp);
                ll_follow.setBackgroundResource(R.drawable.bg_fe904f_round_transparent_20dp);
                break;
            case "跟随模式":
                tv_normal.setTextColor(context.getResources().getColor(R.color.c333333));
                tv_normal1.setTextColor(context.getResources().getColor(R.color.c999999));
                tv_powersave.setTextColor(context.getResources().getColor(R.color.c333333));
                tv_powersave1.setTextColor(context.getResources().getColor(R.color.c999999));
                tv_follow.setTextColor(context.getResources().getColor(R.color.white));
                tv_follow1.setTextColor(context.getResources().getColor(R.color.FCE8D1));
                ll_normal.setBackgroundResource(R.drawable.bg_fe904f_round_transparent_20dp);
                ll_powersave.setBackgroundResource(R.drawable.bg_fe904f_round_transparent_20dp);
                ll_follow.setBackgroundResource(R.drawable.bg_fe904f_rounded_20dp);
                break;
        }
    }
}

/*
 * Displays a full-screen device-info popup: the device id and model id passed in are shown as
 * plain text, and the user enters a SIM number in a field limited to 11 characters. The caller
 * supplies the listener for the tv_next control and reads the typed number and both ids back
 * through the getters. Both cancel controls only dismiss the window.
 */
package com.branenia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.AppUtils;
import com.branenia.utils.Utils;

public class WatchBindPopupWindow extends PopupWindow {
    private View mMenuView;
    private EditText et_SIM;
    private TextView tv_mechinevs, tv_mechinenum;
    private ImageView img_icon;
    private String deviceId;
    private String modelId;
    private boolean isFirst;

    @SuppressLint("InflateParams")
    public WatchBindPopupWindow(Context mContext, String deviceId, String modelId, String url, boolean isFirst, View.OnClickListener itemsOnClick) {
        super(mContext);
        this.deviceId = deviceId;
        this.isFirst = isFirst;
        this.modelId = modelId;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_mechineinfo, null);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // Each setSoftInputMode call replaces the stored mode, so after these two lines only
        // SOFT_INPUT_ADJUST_RESIZE is in effect.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体背景透明
        ColorDrawable dw = new ColorDrawable(
                mContext.getResources().getColor(R.color.transparent));
        this.setBackgroundDrawable(dw);
        this.img_icon = (ImageView) this.mMenuView.findViewById(R.id.img_icon);
        tv_mechinevs = (TextView) this.mMenuView.findViewById(R.id.tv_mechinevs);
        tv_mechinenum = (TextView) this.mMenuView.findViewById(R.id.tv_mechinenum);
        tv_mechinenum.setText(deviceId);
        tv_mechinevs.setText(modelId);
        et_SIM = (EditText) this.mMenuView.findViewById(R.id.et_SIM);
        AppUtils.setEditTextInhibitInputSpeChat(et_SIM);
        //设置edittext输入最大范围
        InputFilter[] filters = new InputFilter[1];
        // The single LengthFilter stops input at 11 characters. Extra typed or pasted characters
        // are cut off rather than rejected.
        filters[0] = new InputFilter.LengthFilter(11);//11表示最大输入字数
        et_SIM.setFilters(filters);
        // 下一步监听
        mMenuView.findViewById(R.id.tv_next).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.tv_quxiao).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        mMenuView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        Utils.DisplayImage(url, R.drawable.default_icon, img_icon);
    }

    /**
     * Reads the field each time it is called, so it returns whatever is typed at that moment,
     * possibly an empty string.
     */
    public String getSimMobile() {
        return this.et_SIM.getText().toString();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModelId() {
        return modelId;
    }

}

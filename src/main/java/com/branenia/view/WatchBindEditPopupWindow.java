/*
 * Shows a full-screen form where the user types a device number and a SIM phone number, then
 * registers the device and binds it to the baby id given at construction. Two text watchers keep
 * the imei and simMobile fields in step with the edit fields, and they turn the submit button
 * orange and clickable only when both are filled and the SIM number passes Utils.isMobile.
 * Pressing the button checks the input again, shows a progress dialog and calls addDevices. The
 * handler's DEVICES_ADD reply leads into bindDevices, and a successful DEVICES_BIND reply passes
 * imei, deviceId and modelId to the WatchBindEditCallBack and closes the window.
 */
package com.branenia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.xstInterface.WatchBindEditCallBack;

import java.util.Map;

public class WatchBindEditPopupWindow extends PopupWindow implements View.OnClickListener {
    private View mMenuView;
    private Context context;
    /**
     * Receives both network replies. Message DEVICES_ADD carries the add-device response and
     * DEVICES_BIND the bind response. Both are handed this handler by the calls in onClick and in
     * case DEVICES_ADD.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast straight to String, so both network replies must deliver their body
            // as a String.
            String data = (String) msg.obj;
            Map<String, Object> map = null;
            switch (msg.what) {
                //添加设备
                case XSTDevicesNetManager.DEVICES_ADD:
                    // Only code "200" goes on to the bind call. Any other code, including a
                    // missing or empty one, takes the failure branch.
                    map = MyJSON.parseObject(data);
                    String code = (String) map.get("code");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            // A "200" reply must carry a "data" object holding deviceId and
                            // modelId. It is cast to a map here with no check.
                            Map<String, Object> map1 = (Map<String, Object>) map.get("data");
                            // Kept in fields because the bind reply in case DEVICES_BIND passes them to
                            // the callback.
                            deviceId = (String) map1.get("deviceId");
                            modelId = (String) map1.get("modelId");
                            // The progress dialog shown in onClick stays up across both calls. It
                            // is closed here only on failure, otherwise in case DEVICES_BIND.
                            XSTDevicesNetManager.getInstance().bindDevices(babyId, deviceId, simMobile, modelId, handler);
                        } else {
                            DialogProgressHelper.getInstance(context).dismissProgressDialog();
                            String message = (String) map.get("message");
                            tv_tips.setVisibility(View.VISIBLE);
                            tv_tips.setText(message);
                        }
                    break;
                //绑定设备
                case XSTDevicesNetManager.DEVICES_BIND:
                    // The dialog is closed before the reply is read, so it goes away whether the
                    // bind succeeds or fails.
                    DialogProgressHelper.getInstance(context).dismissProgressDialog();
                    map = MyJSON.parseObject(String.valueOf(msg.obj));
                    String code1 = (String) map.get("code");
                    String message1 = (String) map.get("message");
                    if (!TextUtils.isEmpty(code1) && code1.equals("200")) {
                        // The callback gets the imei typed in the form plus the two ids saved from
                        // the add reply.
                        watchBindEditCallBack.watchBindFinish(imei, deviceId, modelId);
                        dismiss();
                    } else {
                        // A bind failure shows the server message as a toast, not in tv_tips. The
                        // popup stays open, so pressing the button again repeats both the add call
                        // and the bind call.
                        ToastUtil.shortToast(context, message1);
                    }
                    break;
            }

        }
    };
    private TextView tv_ignore;
    private EditText et_imei;
    private EditText et_sim;
    private ImageView img_icon;
    private ImageView img_cancel;
    private Button btn_discern;
    /**
     * Only decides which close control is visible: the ignore text when true, the cancel icon
     * otherwise.
     */
    private boolean isFirst = false;
    /**
     * Mirrors et_imei, set in that field's afterTextChanged. It is null until the user first types
     * there.
     */
    private String imei;
    /**
     * Mirrors et_sim the same way, so it is also null until the SIM field is first edited.
     */
    private String simMobile;
    private String babyId;
    private String deviceId;
    private String modelId;
    private WatchBindEditCallBack watchBindEditCallBack;
    private TextView tv_tips;

    @SuppressLint("InflateParams")
    public WatchBindEditPopupWindow(Context mContext, String babyId, String icon, boolean isFirst, WatchBindEditCallBack watchBindEditCallBack) {
        super(mContext);
        this.context = mContext;
        this.babyId = babyId;
        this.isFirst = isFirst;
        this.watchBindEditCallBack = watchBindEditCallBack;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_manualnum, null);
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
        img_icon = (ImageView) mMenuView.findViewById(R.id.img_icon);
        img_cancel = (ImageView) mMenuView.findViewById(R.id.img_cancel);
        btn_discern = (Button) mMenuView.findViewById(R.id.btn_discern);
        tv_ignore = (TextView) mMenuView.findViewById(R.id.tv_ignore);
        et_sim = (EditText) mMenuView.findViewById(R.id.et_sim);
        et_imei = (EditText) mMenuView.findViewById(R.id.et_mechinenum);
        tv_tips = (TextView) mMenuView.findViewById(R.id.tv_tips);
        tv_ignore.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        btn_discern.setOnClickListener(this);
        et_imei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides an error tip left over from a previous attempt.
                tv_tips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers apply the same enable rule to both fields, because an edit to
                // either one can complete or break it. For example, imei "12345" with an empty SIM
                // field gives the grey, unclickable button.
                imei = et_imei.getText().toString();
                if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(simMobile) && Utils.isMobile(simMobile)) {
                    btn_discern.setBackgroundResource(R.drawable.bg_fe904f_rounded_20dp);
                    btn_discern.setClickable(true);
                } else {
                    btn_discern.setBackgroundResource(R.drawable.bg_eeeeee_round_20dp);
                    btn_discern.setClickable(false);
                }
            }
        });

        et_sim.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the error tip for SIM edits as well.
                tv_tips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-reads the SIM field, then applies the same enable rule as the device-number
                // watcher, using the imei stored there.
                simMobile = et_sim.getText().toString();
                if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(simMobile) && Utils.isMobile(simMobile)) {
                    btn_discern.setBackgroundResource(R.drawable.bg_fe904f_rounded_20dp);
                    btn_discern.setClickable(true);
                } else {
                    btn_discern.setBackgroundResource(R.drawable.bg_eeeeee_round_20dp);
                    btn_discern.setClickable(false);
                }
            }
        });
        // Loads the given icon into img_icon, with default_icon as the placeholder.
        Utils.DisplayImage(icon, R.drawable.default_icon, img_icon);
        if (isFirst) {
            tv_ignore.setVisibility(View.VISIBLE);
        } else {
            img_cancel.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ignore://忽略
                // Skipping still reaches the callback, with three empty strings in place of imei,
                // deviceId and modelId.
                watchBindEditCallBack.watchBindFinish("", "", "");
                dismiss();
                break;
            case R.id.img_cancel:
                dismiss();
                break;
            case R.id.btn_discern://识别设备号码
                // Until the user types, no watcher has run, and setOnClickListener leaves the
                // button clickable. These checks therefore still catch empty or invalid input and
                // explain the problem in tv_tips.
                if (TextUtils.isEmpty(imei)) {
                    tv_tips.setVisibility(View.VISIBLE);
                    tv_tips.setText("设备编号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(simMobile)) {
                    tv_tips.setVisibility(View.VISIBLE);
                    tv_tips.setText("SIM卡号码不能为空");
                    return;
                }
                if (!Utils.isMobile(simMobile)) {
                    tv_tips.setVisibility(View.VISIBLE);
                    tv_tips.setText("请输入正确的SIM卡号码");
                    return;
                }
                // The dialog shown here stays up until one of the handler's reply branches closes
                // it.
                DialogProgressHelper.getInstance(context).showProgressDialog(context);
                XSTDevicesNetManager.getInstance().addDevices(imei, handler);
                break;
        }

    }

}

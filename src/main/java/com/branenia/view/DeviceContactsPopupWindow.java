/*
 * Full-screen popup that lists a device's contacts and lets the user pick which ones to send to
 * the device. setData loads the rows, and when isAll is set it preselects every row. Each checkbox
 * change adds or removes an entry in setContactsData. Each entry has nameSign (the relation code
 * from familyMap), phone, and number (the 1-based row index). The finish button sends that list
 * through XSTDevicesNetManager with this window's handler. On a reply with code "200" the handler
 * calls the callback and closes the popup; on any other code it shows the server's message.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.DeviceContactsAdapter;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceContactsPopupWindow extends PopupWindow {

    private View mMenuView;
    private RecyclerView recyclerView;
    private Button btn_finish;

    private List<Map<String, Object>> mData = new ArrayList<>();
    private List<Map<String, Object>> setContactsData = new ArrayList<>();
    private Map<String ,Object> familyMap = new HashMap<>();//存放联系人的关系【1-爸爸接，2-妈妈接，3-爷爷接，4-奶奶接，5-姥爷接，6-姥姥接，7-其他亲戚接】

    private DeviceContactsAdapter deviceContactsAdapter;
    private Activity mActivity;
    private String modelId;
    private String deviceCode;
    private boolean isAll;
    private DeviceContactsCallBack deviceContactsCallBack;
    /**
     * Running row counter used only while setData builds the preselected list; setData resets it
     * to 0 on each call.
     */
    private int position = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the popup, so
     * network replies are handled on that thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog closes before any check, so it also goes away when the reply
            // body is empty or the literal "null". In those cases there is no toast or callback,
            // and the popup stays open.
            DialogProgressHelper.getInstance(mActivity).dismissProgressDialog();
            String result = (String) msg.obj;
            if (TextUtils.isEmpty(result) || result.equals("null")) {
                return;
            }
            Map<String, Object> resultMap = MyJSON.parseObject(result);
            switch (msg.what) {
                case XSTDevicesNetManager.DEVICES_CONTACTS_SET://修改设备联系人成功
                    if (!Utils.isNullOrEmpty(resultMap)) {
                        String code = (String) resultMap.get("code");
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            if (deviceContactsCallBack != null){
                                deviceContactsCallBack.onFinish();
                            }
                            dismiss();
                        } else {
                            ToastUtil.shortToast(mActivity, (String) resultMap.get("message"));
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * initView builds the views and the empty list at once; the rows appear only after setData is
     * called.
     */
    public DeviceContactsPopupWindow(final Activity context, String modelId, final String deviceCode,boolean isAll,DeviceContactsCallBack callBack) {
        super(context);
        this.mActivity = context;
        this.modelId = modelId;
        this.deviceCode = deviceCode;
        this.isAll = isAll;
        this.deviceContactsCallBack = callBack;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_device_contacts, null);
        this.setContentView(mMenuView);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);     //设置宽度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);    //设置高度
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(mActivity.getResources().getColor(R.color.transparent2)));
        recyclerView = (RecyclerView)mMenuView.findViewById(R.id.recyclerView);

        btn_finish = (Button) mMenuView.findViewById(R.id.btn_finish);

        deviceContactsAdapter = new DeviceContactsAdapter(mData);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(deviceContactsAdapter);

        // Maps relationName text to the code sent as nameSign; a relation not in this table gives
        // a null nameSign.
        familyMap.put("爸爸","1");
        familyMap.put("妈妈","2");
        familyMap.put("爷爷","3");
        familyMap.put("奶奶","4");
        familyMap.put("姥爷","5");
        familyMap.put("姥姥","6");
        familyMap.put("其他亲戚","7");

        deviceContactsAdapter.setDeviceContactsCheckBoxListener(new DeviceContactsAdapter.DeviceContactsCheckBoxListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, int position) {
                Map<String,Object> map  = mData.get(position);
                Map<String,Object> setModelMap = new HashMap<String, Object>();
                String mobile = (String) map.get("mobile");
                // Example: relationName "妈妈" at row 0 gives nameSign "2", the row's mobile as
                // phone, and number 1.
                setModelMap.put("nameSign", familyMap.get(map.get("relationName")));
                setModelMap.put("phone",mobile);
                setModelMap.put("number",position+1);
                if (isChecked){
                    setContactsData.add(setModelMap);
                }else{
                    // Removal works because HashMap equality compares entries: the map rebuilt
                    // here for the same row has equal nameSign, phone and number, so it matches
                    // the one added when the box was checked.
                    setContactsData.remove(setModelMap);
                }
            }
        });

        //设置按钮监听
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no contact selected the button does nothing and no request is sent.
                if (!Utils.isNullOrEmpty(setContactsData)){
                    DialogProgressHelper.getInstance(mActivity).showProgressDialog(mActivity);
                    XSTDevicesNetManager.getInstance().setDevicesContacts(deviceCode,modelId,setContactsData,handler);
                }
            }
        });

    }
    public void setData(List<Map<String, Object>> data) {
        // 保存源数据列表
        this.mData = data;
        // A null or empty list leaves the adapter's rows, position and the current selection
        // unchanged.
        if (!Utils.isNullOrEmpty(this.mData)){
            position = 0;
            deviceContactsAdapter.setNewData(mData);
            if(isAll){
                // Clearing first keeps repeated setData calls from duplicating entries; for three
                // rows the entries get numbers 1, 2 and 3.
                setContactsData.clear();
                for (Map<String, Object> map : this.mData){
                    String mobile = (String)map.get("mobile");
                    String relation = (String)map.get("relationName");
                    Map<String,Object> setModelMap = new HashMap<String, Object>();
                    setModelMap.put("nameSign",familyMap.get(relation));
                    setModelMap.put("phone",mobile);
                    setModelMap.put("number",position + 1);
                    setContactsData.add(setModelMap);
                    position++;
                }
                // Hands the prebuilt selection to the adapter, so it holds the same list object
                // that the finish button sends.
                deviceContactsAdapter.setSetContactsData(setContactsData);
            }
        }
    }

    /**
     * Called once the server answers the contact update with code "200", just before the popup
     * dismisses itself.
     */
    public interface DeviceContactsCallBack{
        public void onFinish();
    }
}

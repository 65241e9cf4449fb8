/*
 * Lets the user choose which phone numbers a device keeps on its whitelist and in what order.
 * Contacts handed over by the previous screen (mData) are merged with the device's current list,
 * fetched over the network, into setContactsData, which the adapter displays. setNewContactsData
 * holds the entries that will be sent. Checkbox changes add or remove entries in it, a drag
 * reorders, renumbers and sends it at once, and the finish button sends it as it is. Every network
 * reply comes back through handler, and a successful save triggers fresh fetches that rebuild both
 * lists.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.DeviceContactsAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DeviceContactsSetActivity extends BaseActivity {

    /**
     * Contacts from the "data" extra; each map is read for "mobile" and "relationName", and the
     * list is shown on its own when the device has no contacts.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private String TAG = this.getClass().getSimpleName();
    /**
     * Rows the adapter shows once the device list has loaded: the device's own entries first, then
     * contacts from mData whose phone is not yet among them.
     */
    private List<Map<String, Object>> setContactsData = new ArrayList<>();
    /**
     * Entries to send, each with "nameSign", "phone" and "number". After a fetch it holds the same
     * map objects as setContactsData, so a number written into a map in one list also shows in the
     * other.
     */
    private List<Map<String, Object>> setNewContactsData = new ArrayList<>();
    private RecyclerView recyclerView;
    private DeviceContactsAdapter deviceContactsAdapter;
    private String deviceCode;
    private List<Map<String, Object>> deviceContactsList = new ArrayList<>();
    private int fromIndex;
    private int toIndex;
    private String modelId;
    /**
     * Maps a relation name to a code from "1" to "7", filled in initView and used for "nameSign"
     * of contacts from mData; homeMap holds the same pairs reversed.
     */
    private  Map<String,Object> familyMap = new HashMap<>();
    private  Map<String,Object> homeMap = new HashMap<>();

    /**
     * Handles every reply from XSTDevicesNetManager. It first closes the progress dialog so the
     * dialog never stays open. It then drops empty or "null" bodies and bodies that parse to no
     * map.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(DeviceContactsSetActivity.this).dismissProgressDialog();
            String responseStr = (String) msg.obj;
            if (TextUtils.isEmpty(responseStr) || responseStr.equals("null")) {
                return;
            }
            final Map<String, Object> map = MyJSON.parseObject(responseStr);
            if (Utils.isNullOrEmpty(map)) {
                return;
            }
            switch (msg.what) {
                case XSTDevicesNetManager.DEVICES_CONTACTS_SET:
                    LogUtils.d(TAG, "--DEVICES_CONTACTS_SET-====" + responseStr);
                    if (Utils.isNullOrEmpty(map)) {
                        ToastUtil.shortToast(DeviceContactsSetActivity.this, (String) map.get("message"));
                        break;
                    }
                    // Only the string "200" counts as success; any other or missing code leaves
                    // the screen unchanged.
                    String code = (String) map.get("code");
                    if (TextUtils.isEmpty(code)) {
                        break;
                    }
                    if (code.equals("200")) {
                        // Refreshes once right away and once more two seconds later from a
                        // background thread; both replies arrive as DEVICES_CONTACTS_GET, and each
                        // one rebuilds the lists.
                        XSTDevicesNetManager.getInstance().getDevicesContacts(deviceCode, modelId, handler);
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(2000);
                                    XSTDevicesNetManager.getInstance().getDevicesContacts(deviceCode, modelId, handler);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    break;
                case XSTDevicesNetManager.DEVICES_CONTACTS_GET:
                    LogUtils.d(TAG, "--DEVICES_CONTACTS_GET-====" + responseStr);
                    // Both lists are cleared before rebuilding so that repeated fetches do not
                    // pile up duplicate rows.
                    setContactsData.clear();
                    setNewContactsData.clear();
                    // When "data" is missing or empty, both lists stay empty and setmData then
                    // shows mData alone.
                    deviceContactsList = (List<Map<String, Object>>) map.get("data");
                    if (!Utils.isNullOrEmpty(deviceContactsList)) {
                        for (Map<String, Object> deviceContactsMap : deviceContactsList) {
                            String nameSign = (String) deviceContactsMap.get("nameSign");
                            String phone = (String) deviceContactsMap.get("phone");
                            String number= (String) deviceContactsMap.get("number");
                            // A single map goes into both lists, which is why the two lists share
                            // entries.
                            Map<String, Object> setContactsMaping = new HashMap<>();
                            setContactsMaping.put("nameSign", nameSign);
                            setContactsMaping.put("phone", phone);
                            setContactsMaping.put("number",number);
                            setContactsData.add(setContactsMaping);
                            setNewContactsData.add(setContactsMaping);
                        }
                    }
                    LogUtils.d("DeviceContactsSetActivity", "接口请求的白名单列表setNewContactsData+setContactsData" + JSON.toJSONString(setNewContactsData));
                    setmData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Merges the local contacts into setContactsData and hands the result to the adapter. arrPhone
     * starts with every phone in the device list. Each mData contact whose mobile is not in
     * arrPhone is appended, with its relation code as "nameSign" and an empty "number", and its
     * mobile is added to arrPhone so the same phone is not appended twice. With an empty device
     * list the inner loop never runs, and the adapter gets mData itself.
     */
    private void setmData() {
        String phone = null;
        List<String> arrPhone= new ArrayList<>();
        for (int i = 0; i <setContactsData.size() ; i++) {
            phone=(String) setContactsData.get(i).get("phone");
            arrPhone.add(phone);
        }
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < setContactsData.size(); j++) {
                String dataPhone=(String) mData.get(i).get("mobile");
                String setPhone = (String) setContactsData.get(j).get("phone");
                if (dataPhone.equals(setPhone)||arrPhone.contains(dataPhone)){
                    continue;
                }
                Map<String, Object> setContactsMaping = new HashMap<>();
                String relationName = (String) mData.get(i).get("relationName");
                setContactsMaping.put("nameSign", familyMap.get(relationName));
                setContactsMaping.put("phone", mData.get(i).get("mobile"));
                setContactsMaping.put("number","");
                setContactsData.add(setContactsMaping);

                arrPhone.add((String) mData.get(i).get("mobile"));
            }
        }
        if (Utils.isNullOrEmpty(setContactsData)){
            deviceContactsAdapter.setNewData(mData);
        }else {
            Map<String, Object> map = null;
            // Entries that already have a number are renumbered by position, while appended
            // contacts keep an empty number; for example, device numbers "3" and "5" followed by
            // one new contact become "1", "2" and "".
            for (int j = 0; j < setContactsData.size(); j++) {
                if (!TextUtils.isEmpty((String) setContactsData.get(j).get("number"))) {
                    map = new HashMap<>();
                    String number = (String) setContactsData.get(j).get("number");
                    number = "" + (j + 1);
                    setContactsData.get(j).put("number",number);
                }
            }
            LogUtils.d("DeviceContactsSetActivity","白名单与非白名单混合setContactsData======"+JSON.toJSONString(setContactsData));
            deviceContactsAdapter.setNewData(setContactsData);
        }
    }
    /**
     * Receives drag events from the rows; only the end of a drag triggers any work.
     */
    OnItemDragListener onItemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {
            LogUtils.d(TAG, "--onItemDragStart-====" + i);
            // fromIndex and toIndex are positions in the dragged adapter list. tuoDong reorders
            // setNewContactsData to follow that list.
            fromIndex = i;

        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {
            LogUtils.d(TAG, "--onItemDragMoving-===" + "起始位置" + i + " 结束位置" + i1);
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
            LogUtils.d(TAG, "--onItemDragEnd-====" + i);
            toIndex = i;

            // The new order is sent to the device right away, without waiting for the finish
            // button.
            tuoDong();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // The caller must supply the "data", "deviceCode" and "modelId" extras; deviceCode and
        // modelId go into every fetch and save.
        mData = (List<Map<String, Object>>) getIntent().getSerializableExtra("data");
        LogUtils.d("DeviceContactsSetActivity","上个页面传递的mData======"+JSON.toJSONString(mData));
        deviceCode = getIntent().getStringExtra("deviceCode");
        modelId = getIntent().getStringExtra("modelId");
        DialogProgressHelper.getInstance(DeviceContactsSetActivity.this).showProgressDialog(DeviceContactsSetActivity.this);
        XSTDevicesNetManager.getInstance().getDevicesContacts(deviceCode, modelId, handler);
        initView();
        LogUtils.d("DeviceContactsSetActivity","初始化界面setContactsData======"+JSON.toJSONString(setContactsData));
    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_device_contacts_set, null);
        addView(view);
        hiddenTitleBar(false);
        setTitle("设备白名单");
        hiddenCloseButton(false);
        familyMap.put("爸爸","1");
        familyMap.put("妈妈","2");
        familyMap.put("爷爷","3");
        familyMap.put("奶奶","4");
        familyMap.put("姥爷","5");
        familyMap.put("姥姥","6");
        familyMap.put("其他亲戚","7");
        homeMap.put("1","爸爸");
        homeMap.put("2","妈妈");
        homeMap.put("3","爷爷");
        homeMap.put("4","奶奶");
        homeMap.put("5","姥爷");
        homeMap.put("6","姥姥");
        homeMap.put("7","其他亲戚");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(DeviceContactsSetActivity.this));
        // The adapter starts on setContactsData, which is still empty here; setmData later
        // replaces the adapter's data.
        deviceContactsAdapter = new DeviceContactsAdapter(setContactsData);
        LogUtils.d("DeviceContactsSetActivity","初始化setContactsData11111======"+JSON.toJSONString(setContactsData));
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(deviceContactsAdapter);
        //第一步托动
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // A drag can start only from the view with id dragleview in each row.
        deviceContactsAdapter.enableDragItem(itemTouchHelper, R.id.dragleview, true);
        deviceContactsAdapter.setOnItemDragListener(onItemDragListener);
        recyclerView.setAdapter(deviceContactsAdapter);

        deviceContactsAdapter.setDeviceContactsCheckBoxListener(new DeviceContactsAdapter.DeviceContactsCheckBoxListener() {
            @Override
            public void onCheckedChanged(boolean ischange, int position) {
                // The position indexes whichever list the adapter was given, mData when the device
                // list is empty and setContactsData otherwise, so this choice mirrors setmData.
                Map<String, Object> setContactsMap = Utils.isNullOrEmpty(setContactsData) ? mData.get(position) : setContactsData.get(position);
                LogUtils.d("DeviceContactsSetActivity","item选中时候的setContactsData======"+JSON.toJSONString(setContactsData));
                // Rows from mData carry "mobile" and "relationName", while rows from the device
                // carry "phone" and "nameSign", so both sets of keys are tried.
                String phone = (String) (setContactsMap.containsKey("phone") ? setContactsMap.get("phone") : setContactsMap.get("mobile"));
                Map<String, Object> setNewContactsMap = new HashMap<>();
                setNewContactsMap.put("nameSign", setContactsMap.containsKey("nameSign") ? setContactsMap.get("nameSign") : familyMap.get(setContactsMap.get("relationName")));
                setNewContactsMap.put("phone", phone);
                // The number is the row's 1-based position, stored as an Integer; for example, the
                // third row gets 3.
                setNewContactsMap.put("number",position+1);
                if (ischange) {
                    // A phone already in the send list is not added a second time.
                    if (!Utils.isNullOrEmpty(setNewContactsData)) {
                        for (int i = 0; i < setNewContactsData.size(); i++) {
                            Map<String, Object> map = setNewContactsData.get(i);
                            String mapPhone = (String) map.get("phone");
                            if (mapPhone.equals(phone)) {
                                return;
                            }
                        }
                    }

                    setNewContactsData.add(setNewContactsMap);
                    LogUtils.d("DeviceContactsSetActivity","item选中时候的setNewContactsData======"+JSON.toJSONString(setNewContactsData));
                } else {
                    // Unchecking removes the entry with that phone from the send list.
                    if (!Utils.isNullOrEmpty(setNewContactsData)) {
                        for (int i = 0; i < setNewContactsData.size(); i++) {
                            Map<String, Object> map = setNewContactsData.get(i);
                            String mapPhone = (String) map.get("phone");
                            if (mapPhone.equals(phone)) {
                                setNewContactsData.remove(map);
                            }
                        }
                    }
                }
            }
        });

        // Sends the send list as it stands, with whatever numbers its entries carry, and shows a
        // progress dialog until the reply arrives.
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogProgressHelper.getInstance(DeviceContactsSetActivity.this).showProgressDialog(DeviceContactsSetActivity.this);
                LogUtils.d("DeviceContactsSetActivity","接口请求数据的setNewContactsData======"+JSON.toJSONString(setNewContactsData));
                XSTDevicesNetManager.getInstance().setDevicesContacts(deviceCode, modelId, setNewContactsData, handler);

            }
        });
    }

    /**
     * Rebuilds setNewContactsData in the order the rows are now shown. For each shown row it takes
     * the first send entry with the same phone that is not yet taken; entries whose phone is not
     * shown are dropped. For example, shown rows A, B, C with the send list C, A give A, C,
     * numbered 1 and 2, and the list is then sent.
     */
    private void tuoDong() {
        //第二步托动
        List<Map<String, Object>> newList = new LinkedList<>();
        List<Map<String, Object>> shownList = Utils.isNullOrEmpty(setContactsData) ? mData : setContactsData;
        for (Map<String, Object> shownMap : shownList) {
            Object shownPhone = shownMap.containsKey("phone") ? shownMap.get("phone") : shownMap.get("mobile");
            for (Map<String, Object> sendMap : setNewContactsData) {
                if (sendMap.get("phone") != null && sendMap.get("phone").equals(shownPhone) && !newList.contains(sendMap)) {
                    newList.add(sendMap);
                    break;
                }
            }
        }
        setNewContactsData.clear();
        setNewContactsData.addAll(newList);

        // Numbers are written as Integers counting up from 1, replacing any earlier values.
        int i = 0;
        for (Map<String, Object> dataMap : setNewContactsData) {
            dataMap.put("number", ++i);
        }
        DialogProgressHelper.getInstance(DeviceContactsSetActivity.this).showProgressDialog(DeviceContactsSetActivity.this);
        XSTDevicesNetManager.getInstance().setDevicesContacts(deviceCode, modelId, setNewContactsData, handler);

    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}

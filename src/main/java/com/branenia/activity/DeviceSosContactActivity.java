/*
 * Shows the SOS contacts configured on a device, each labelled with a family relation where one
 * matches. onCreate reads the logged-in userId and mobile from SafeSharePreferenceUtils, which are
 * only logged here. It also takes modelId, deviceCode and a family-member list from the intent,
 * shows a progress dialog and requests the contacts. handler clears the dialog and parses the
 * reply. On code "200" it copies each matching member's relationName onto the contact, then hands
 * the list to sosContactAdapter.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.SosContactAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.List;
import java.util.Map;

/*
小活设备设置-SOS紧急联系人
 */
public class DeviceSosContactActivity extends BaseActivity {
    private ListView listView;
    private String myselfUserId;
    private SosContactAdapter sosContactAdapter;
    /**
     * Contact rows from the latest reply; the same map objects are edited in place with
     * relationName and then given to the adapter.
     */
    private List<Map<String, Object>> mData;
    private String myselfMobile;
    private View footView;
    private String modelId;
    private String deviceCode;
    /**
     * Family members passed in under the intent key "data"; each entry is read for mobile and
     * relationName.
     */
    private List<Map<String, Object>> familyMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        //获取自己的登录账号
        myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
        myselfMobile = SafeSharePreferenceUtils.getString("mobile", "");

        //接收上一个页面的值
        modelId = getIntent().getStringExtra("modelId");
        deviceCode = getIntent().getStringExtra("deviceCode");
        // When the extra is absent this is null, and the relation merge in handler is skipped.
        familyMember = (List<Map<String, Object>>) getIntent().getSerializableExtra("data");

        // Shown before the request and cleared by the first statement of handler.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);

        Logger.o("getIntent", "myselfUserId=" + myselfUserId + " myselfMobile=" + myselfMobile + " modelId=" + modelId + " deviceCode=" + deviceCode + " familyMember=" + JSON.toJSONString(familyMember));
        XSTDevicesNetManager.getInstance().getDevicesContacts(deviceCode, modelId, handler);
    }

    public void initView() {
        addView(View.inflate(this, R.layout.activity_watch_emergencycontact, null));
        hiddenCloseButton(false);
        setTitle("SOS联系人");
        listView = (ListView) findViewById(R.id.listView);
        sosContactAdapter = new SosContactAdapter(this);
        listView.setAdapter(sosContactAdapter);

        // Footer row inflated once and appended below the contact rows.
        footView = View.inflate(this, R.layout.footview_soscontact, null);
        listView.addFooterView(footView);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(DeviceSosContactActivity.this).dismissProgressDialog();
            String obj = (String) msg.obj;
            Logger.o("handleMessage","obj=="+obj);
            // Also treats the literal text "null" as an empty reply.
            if (TextUtils.isEmpty(obj) || obj.equals("null"))
                return;
            Map<String, Object> map = MyJSON.parseObject(obj);
            if (Utils.isNullOrEmpty(map))
                return;
            String code = (String) map.get("code");
            String message = (String) map.get("message");
            switch (msg.what) {
                case XSTDevicesNetManager.DEVICES_CONTACTS_GET:
                    if (!Utils.isNullOrEmpty(map)) {
                        if (code.equals("200")) {
                            mData = (List<Map<String, Object>>) map.get("data");
                            if (!Utils.isNullOrEmpty(mData) && !Utils.isNullOrEmpty(familyMember)) {
                                // Compares every contact with every member, so the last matching
                                // member wins. Example: a contact with phone P and members
                                // [P/father, P/uncle] ends up labelled uncle. A contact with no
                                // match keeps whatever relationName the server sent.
                                for (Map<String, Object> contact : mData) {
                                    String phone = (String) contact.get("phone");
                                    for (Map<String, Object> fMember : familyMember) {
                                        String mobile = (String) fMember.get("mobile");
                                        if (phone.equals(mobile))
                                            contact.put("relationName", fMember.get("relationName"));
                                    }
                                }
                            }

                            // Reached on success even when the list is empty or the merge was
                            // skipped, so the adapter receives the server's list as it stands.
                            sosContactAdapter.setData(mData);
                        } else {
                            ToastUtil.shortToast(DeviceSosContactActivity.this, message);
                        }
                    }
                    break;
            }
        }
    };
}

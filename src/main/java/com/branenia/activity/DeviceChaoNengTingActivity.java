/*
 * Shows the contacts stored on a device, labelling each with a relation name taken from a
 * family-member list passed in the launching Intent. onCreate reads the Intent extras, shows a
 * progress dialog and asks XSTDevicesNetManager.getContacts to reply to handler. The handler
 * dismisses the dialog, parses the JSON and, on code "200", copies each matching relationName onto
 * the contacts before giving the list to the adapter. Any other code shows the server message as a
 * toast.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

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

/**
 * 超能听 Activity
 */
public class DeviceChaoNengTingActivity extends BaseActivity {

	private ListView listView;
	private SosContactAdapter sosContactAdapter;
	private String myselfUserId, myselfMobile;
	private String modelId, deviceCode;

	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> familyMember;

	// 用于接受后台返回数据
	Handler handler = new Handler() {
		// The Handler is built with no Looper argument while the activity is constructed, so
		// replies are handled on the main thread and may touch views directly.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(DeviceChaoNengTingActivity.this).dismissProgressDialog();
			String json = (String) msg.obj;
			Logger.o("handleMessage", "obj==" + json);
			// An empty reply, or one that parses to nothing, returns only after the dialog is
			// dismissed and leaves the list unchanged.
			if (TextUtils.isEmpty(json)) {
				return;
			}
			Map<String, Object> map = MyJSON.parseObject(json);
			if (Utils.isNullOrEmpty(map)) {
				return;
			}
			String code = (String) map.get("code");
			String Message = (String) map.get("message");
			switch (msg.what) {
			// 获取设备联系人名单
			case XSTDevicesNetManager.DEVICES_GETCONTACTS:
				if (code.equals("200")) {
					mData = (List<Map<String, Object>>) map.get("data");
					// Contacts and family members are matched on userId, e.g. data [{userId:"7"}]
					// with family [{userId:"7", relationName:"Dad"}] gives the contact
					// relationName "Dad". Every family entry is checked, so with duplicate userIds
					// the last match wins.
					if (!Utils.isNullOrEmpty(mData) && !Utils.isNullOrEmpty(familyMember)) {
						for (Map<String, Object> temp : mData) {
							String userId = (String) temp.get("userId");
							for (Map<String, Object> temp2 : familyMember) {
								if (userId.equals((String) temp2.get("userId"))) {
									temp.put("relationName", temp2.get("relationName"));
								}
							}
						}
					}
					// The adapter gets the list even when the merge was skipped, and those entries
					// then have no relationName.
					sosContactAdapter.setData(mData);
				} else {
					ToastUtil.shortToast(DeviceChaoNengTingActivity.this, Message);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
		myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
		myselfMobile = SafeSharePreferenceUtils.getString("mobile", "");
		modelId = getIntent().getStringExtra("modelId");
		deviceCode = getIntent().getStringExtra("deviceCode");
		// When the "data" extra is missing this is null and the merge in the handler is skipped.
		familyMember = (List<Map<String, Object>>) getIntent().getSerializableExtra("data");
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		XSTDevicesNetManager.getInstance().getContacts(deviceCode, modelId, handler);
	}

	/**
	 * The layout must be added before findViewById, because the list view exists only after
	 * addView.
	 */
	private void initView() {
		this.addView(View.inflate(this, R.layout.activity_device_chaonengting, null));
		this.hiddenTitleBar(false);
		this.hiddenCloseButton(false);
		this.setTitle("超能听");
		listView = (ListView) findViewById(R.id.listView);
		sosContactAdapter = new SosContactAdapter(this);
		listView.setAdapter(sosContactAdapter);
	}
}

/*
 * Lists the contacts stored on a device and lets the user open, add or delete them. The add icon
 * is offered only while fewer than 10 contacts exist. onCreate loads the list through
 * getDevicesContacts. A tap opens DeviceContactsManagerActivity with that row for editing, and the
 * add icon opens it empty. A RESULT_OK from that screen reloads the list. A long press asks for
 * confirmation, marks the row "del" and sends the whole list. On success the handler removes the
 * row at mPosition locally, so list and mPosition are state shared by the dialog and the handler.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.WatchContactsAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 通讯录
 * 
 */
public class DeviceContactsActivity extends BaseActivity {
	private ListView listViewContacts;// 设备联系人列表
	private String deviceCode;// 设备ID
	private String modelId;// 模块ID
	
	private WatchContactsAdapter adapter;
	/**
	 * The same list object is handed to the adapter, and delete marks and removes rows on it in
	 * place.
	 */
	private List<Map<String, Object>> list;
	
	/**
	 * Row chosen for deletion. It is -1 until a delete is confirmed, then the DEVICES_CONTACTS_SET reply reads it
	 * to drop that row.
	 */
	private int mPosition = -1;// 要删除的位置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
		deviceCode = getIntent().getStringExtra("deviceCode");
		modelId = getIntent().getStringExtra("modelId");
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		XSTDevicesNetManager.getInstance().getDevicesContacts(deviceCode, modelId, handler);
	}

	public void initView() {
		addView(View.inflate(this, R.layout.activity_watch_contacts, null));
		hiddenCloseButton(false);
		this.setTitle("通讯录");
		listViewContacts = (ListView) findViewById(R.id.listView_wacth_contacts);
		adapter = new WatchContactsAdapter(this);
		listViewContacts.setAdapter(adapter);
		listViewContacts.setOnItemClickListener(itemClickListener);
		listViewContacts.setOnItemLongClickListener(itemLongClickListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The GET reply shows the add icon here only while fewer than 10 contacts exist.
		case R.id.imageView_base_right:// 添加联系人
			// The 2457 request code is not checked on return, since any RESULT_OK reloads the
			// list.
			startActivityForResult(
					 new Intent(DeviceContactsActivity.this, DeviceContactsManagerActivity.class)
					 .putExtra("deviceCode", deviceCode)
					 .putExtra("modelId", modelId),
					 2457);
			break;

		default:
			break;
		}
	}

	/**
	 * 处理联系人列表请求的返回
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(DeviceContactsActivity.this).dismissProgressDialog();
			String json = (String) msg.obj;
			if (TextUtils.isEmpty(json)) {
				return;
			}
			Map<String, Object> map = MyJSON.parseObject(json);
			if (Utils.isNullOrEmpty(map)) {
				return;
			}
			String code = (String) map.get("code");
			String message = (String) map.get("message");
			switch (msg.what) {
			case XSTDevicesNetManager.DEVICES_CONTACTS_GET:// 获取联系人
				if (code.equals("200")) {
					list = (List<Map<String, Object>>) map.get("data");
					adapter.setData(list);
					// Example: 9 contacts keeps the add icon, while 10 or more calls
					// setImageViewRight(0). A null or empty list also shows the add icon.
					if (Utils.isNullOrEmpty(list)) {
						setImageViewRight(R.drawable.add_white);
					} else {
						if (list.size() < 10) {
							setImageViewRight(R.drawable.add_white);
						} else {
							setImageViewRight(0);
						}
						
					}
				} else {
					ToastUtil.shortToast(DeviceContactsActivity.this, message);
				}
				break;

			case XSTDevicesNetManager.DEVICES_CONTACTS_SET:// 操作成功后刷新联系人名单
				if (code.equals("200")) {
					// After a successful delete the add icon is restored without re-counting the
					// list.
					setImageViewRight(R.drawable.add_white);
					// The index set in onConfirm selects the row to drop, and its "del" mark
					// leaves with it.
					list.remove(mPosition);
					adapter.setData(list);
				} else {
					ToastUtil.shortToast(DeviceContactsActivity.this, message);
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 点击查看
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A non-empty "data" extra is what makes the manager screen edit rather than add.
			startActivityForResult(new Intent(DeviceContactsActivity.this, DeviceContactsManagerActivity.class)
					.putExtra("deviceCode", deviceCode)
					.putExtra("modelId", modelId)
					.putExtra("data", (Serializable) adapter.getItem(position)),
					2457);
		}
	};

	/**
	 * 长点击删除
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			delDialog(position);
			// Returning true consumes the long press, so the item click does not also open the
			// editor.
			return true;
		}
	};

	/**
	 * 删除弹框
	 */
	public void delDialog(final int position) {
		CommonDialogFactory.createDefaultDialog(this, "确认删除？", "", "取消", "删除",
				new CommonDialogFactory.IOnClickListener() {

					@Override
					public void onConfirm() {
						// Confirming marks the row with operation "del", records its position and
						// sends the list. An empty list is left alone.
						if (!Utils.isNullOrEmpty(list)) {
							// A "del" mark left on a row by an earlier delete whose reply was not
							// "200" is cleared, so only the current row is marked.
							for (Map<String, Object> item : list) {
								if ("del".equals(item.get("operation"))) {
									item.remove("operation");
								}
							}
							mPosition = position;
							list.get(mPosition).put("operation", "del");// 删除操作
							// The entire list, not just the marked row, goes to the server with
							// the handler as reply target.
							XSTDevicesNetManager.getInstance().setDevicesContacts(deviceCode, modelId, list, handler);
						}
					}

					@Override
					public void onCancel() {

					}
				}).show();
	}

	@Override
	protected void onResume() {
		// Nothing reloads here, because refreshing happens in onActivityResult.
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK triggers a reload under a progress dialog.
		if (resultCode == RESULT_OK) {
			DialogProgressHelper.getInstance(this).showProgressDialog(this);
			XSTDevicesNetManager.getInstance().getDevicesContacts(deviceCode, modelId, handler);
		}
	}
}

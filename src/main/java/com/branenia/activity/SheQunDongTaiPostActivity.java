/*
 * Posts a text-and-photo update to the community named by the "associationId" extra. Photos, at
 * most 9, are picked through ImagesSelectorActivity and shown in a grid through
 * AddAndDeletePhotoAdapter. Confirming uploads the photos first, and the handler then feeds the
 * returned list into submit. With no photos, submit is called directly. The post reply closes the
 * screen when its code is "200", and imgUrl carries the upload result between handler and submit.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.AddAndDeletePhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheQunDongTaiPostActivity extends BaseActivity {
	private EditText et_message;
	private GridView gridView;
	private static final int REQUEST_CODE = 123;
	/**
	 * Local paths of the chosen photos. The selector result replaces the whole list, and the list
	 * is also passed back as the initial selection.
	 */
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	private AddAndDeletePhotoAdapter adapter;
	private String message;
	private String associationId;
	/**
	 * Server entries from the upload reply. It stays empty for a post without photos.
	 */
	private List<Map<String, Object>> imgUrl=new ArrayList<Map<String, Object>>();
	private CheckBox checkBox ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		associationId=getIntent().getStringExtra("associationId");
		
	}

	private void initView(){
		AppManager.getInstance().addActivity(this);
		addView(View.inflate(this, R.layout.activity_shequn_dongtai_post, null));
		setTitle3("发布动态");
		hiddenTitleBar3(false);
		setRight3("确定");
		et_message = (EditText) findViewById(R.id.et_message);
		gridView = (GridView) findViewById(R.id.gridView);
		checkBox= (CheckBox) findViewById(R.id.checkbox);
		adapter = new AddAndDeletePhotoAdapter(this);
		// The limit of 9 matches both the selector's maximum and the add-cell check in
		// itemClickListener.
		adapter.setMaxSize(9);
		gridView.setAdapter(adapter);
		// The same listener serves both grid taps and the adapter's callbacks, and it tells delete
		// taps apart by the view id.
		adapter.setListener(itemClickListener);
		gridView.setOnItemClickListener(itemClickListener);
	}

	// RigtBtn
		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.textView_base_right3:
				// Rapid repeat taps are ignored so the same post is not sent twice.
				if (Utils.isFastDoubleClick()) {
					return;
				}
				message = et_message.getText().toString();
				if (Utils.containsEmoji(message)) {
					ToastUtil.shortToast(this, "无法添加表情");
					return;
				}
				// Nothing happens when there is neither text nor a photo, and no dialog is shown.
				// A photo-only post sends an empty message.
				if (Utils.isNullOrEmpty(mPhotoList) && TextUtils.isEmpty(message)) {
					return;
				}
				DialogProgressHelper.getInstance(this).showProgressDialog(this);
				// Photos go through upload first, and message PHOTO_MORE then calls submit. Without photos,
				// submit runs at once with the initial empty imgUrl.
				if(!Utils.isNullOrEmpty(mPhotoList)){
					 XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
				}else{
					submit();
				}

				break;
			}
		}
		
		
	public void submit(){
		Map<String,Object>  content = new HashMap<String, Object>();
		content.put("associationId", associationId);
		// The title is the first 15 characters. A 20-character message yields characters 0 to 14,
		// while messages of 15 or fewer characters are used whole, including "".
		String title=message.length()>=15?message.substring(0, 15):message;
		//标题截取15个字符
		content.put("photoTitle", title);
		content.put("photoDesc", message); //描述可以写全部
		content.put("imgUrl", imgUrl);
		if (checkBox.isChecked()){
			content.put("isOpen", "1");//开放 1 ，不开放 0
		}else{
			content.put("isOpen", "0");//开放 1 ，不开放 0
		}
		XSTSheQunNetManager.getInstance().addAssociationDongTai(content, handler);;
	}	
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case XSTUpFileNetManager.PHOTO_MORE://图片上传
				String json1 = String.valueOf(msg.obj);
				boolean uploaded = false;
				if (!TextUtils.isEmpty(json1)){
					Map<String, Object> map = MyJSON.parseObject((String) msg.obj);
					if (!Utils.isNullOrEmpty(map)){
						if (map.containsKey("data")){
							imgUrl=(List<Map<String, Object>>) map.get("data");
							uploaded = true;
						}
					}
				}
				// submit runs only when the upload reply carries data. Otherwise nothing is posted
				// and a message is shown.
				if (!uploaded) {
					ToastUtil.shortToast(SheQunDongTaiPostActivity.this, "图片上传失败");
					break;
				}
				submit();
				return;
			// Any code other than "200" dismisses the dialog but keeps the screen open without a
			// message.
			case XSTSheQunNetManager.SHEQUN_DONGTAI_ADD://社群动态发布
				DialogProgressHelper.getInstance(SheQunDongTaiPostActivity.this).dismissProgressDialog();
					String json = String.valueOf(msg.obj);
					Map<String, Object> map = MyJSON.parseObject(json);
					String code = (String) map.get("code");
					if (!TextUtils.isEmpty(code))
						if (code.equals("200")) {
							finish();
						}
				break;
			}
			// After a successful message PHOTO_MORE the dialog stays open until the post reply arrives.
			DialogProgressHelper.getInstance(SheQunDongTaiPostActivity.this).dismissProgressDialog();
		}
	};

	// 处理GridView图片点击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position equal to the list size is treated as the add cell. It opens the selector
			// only while fewer than 9 photos are chosen and passes the current picks so they stay
			// selected.
			if (position == mPhotoList.size()) {
				if (mPhotoList.size() < 9) {
					Intent intent = new Intent(SheQunDongTaiPostActivity.this, ImagesSelectorActivity.class);
					// 第一个参数表示图片的最大可选择数量，第二个参数表示是否需要显示拍照按钮
					intent.putExtra("selector_max_image_number", 9);
					intent.putExtra("selector_show_camera", true);
					intent.putStringArrayListExtra("selector_initial_selected_list", mPhotoList);
					startActivityForResult(intent, REQUEST_CODE);
				}
			} else {
				// The photo is removed by grid position, and the adapter is given the list again
				// and reattached so the grid redraws.
				if (view.getId() == R.id.imageView_delete) {
					mPhotoList.remove(position);
					adapter.setData(mPhotoList);
					gridView.setAdapter(adapter);
				} else {
					// Tapping a photo opens the pager on the whole list, starting at the tapped
					// position.
					Intent intent = new Intent(SheQunDongTaiPostActivity.this, ImagePagerActivity.class);
					intent.putExtra("image_urls", mPhotoList);
					intent.putExtra("image_index", position);
					startActivity(intent);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, for example from a cancelled selector, keeps the current list.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE:
			// 图片选择结果回调
			mPhotoList = data.getStringArrayListExtra("selector_results");
			
			if(mPhotoList != null){
				gridView.setAdapter(adapter);
				adapter.setData(mPhotoList);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

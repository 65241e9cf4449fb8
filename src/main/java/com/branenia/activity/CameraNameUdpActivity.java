/*
 * Lets the user rename a camera and saves the new name to the server. onCreate reads the camera
 * map and the class, school and association ids from the Intent and fills the text field. Save
 * picks one of three XSTCameraNetManager updates based on those ids. handler receives the server
 * reply; on code 200 it posts a CameraNameBean event, returns the new name as the activity result
 * and closes.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.CameraNameBean;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CameraNameUdpActivity extends BaseActivity {

	/**摄像头id**/
	private String cameraId;
	private EditText editText_name;
	/**摄像头名称**/
	private String cameraName;
	/**
	 * 是否是社群摄像头设置
	 */
	private boolean isSheQunCameraSet = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		cameraInfo = (Map<String, Object>) getIntent().getSerializableExtra("data");
		isSheQunCameraSet = getIntent().getBooleanExtra("isSheQunCameraSet", false);
		classId = getIntent().getStringExtra("classId");
		schoolId = getIntent().getStringExtra("schoolId");
		associationId = getIntent().getStringExtra("associationId");
		// With no camera map, cameraId stays null and the field stays empty, yet the screen still
		// opens.
		if(Utils.isNullOrEmpty(cameraInfo)){
			return;
		}
		// Community entries use snake_case keys while family and class entries use camelCase, so
		// the flag must match the kind of map the caller passed.
		if(isSheQunCameraSet){
			cameraId = (String) cameraInfo.get("camera_id");
			editText_name.setText((String)cameraInfo.get("camera_name"));
		}else {
			cameraId = (String) cameraInfo.get("cameraId");
			editText_name.setText((String)cameraInfo.get("cameraName"));
		}
	}
	private void initView() {
		addView(View.inflate(this, R.layout.activity_camera_name_upd, null));
		hiddenTitleBar3(false);
		setTitle3("修改昵称");
		setRight3("保存");
		editText_name = (EditText) findViewById(R.id.editText_name);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vId = v.getId();
		switch (vId) {
		case R.id.textView_base_right3://保存
			cameraName = editText_name.getText().toString();
			// An empty name is ignored silently, before any dialog is shown.
			if(TextUtils.isEmpty(cameraName)){
                return;
            }
			DialogProgressHelper.getInstance(this).showProgressDialog(this);
            // A community set goes to the association update; otherwise a missing classId or
            // schoolId means a family camera, renamed under the familyGroupId from shared
            // preferences, and with both ids present the class update is used.
            if(!isSheQunCameraSet){
                if(TextUtils.isEmpty(classId) || TextUtils.isEmpty(schoolId)){
                    XSTCameraNetManager.getInstance().updFamilyCamera(cameraId, cameraName, SafeSharePreferenceUtils.getString("familyGroupId", ""), handler);
                }else {
                    XSTCameraNetManager.getInstance().updClassCameraName(cameraId, cameraName, classId, schoolId, handler);
                }
            }else {
                XSTCameraNetManager.getInstance().updSheQunCameraName(associationId, cameraId, cameraName, handler);
            }
			break;	
		default:
			break;
		}
	}
	/**
	 * 班级Id
	 */
	private String classId;
	/**
	 * 学校Id
	 */
	private String schoolId;
	/**
	 * 社群ID
	 */
	private String associationId;

	private Map<String, Object> cameraInfo;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog is closed for every message before any check, so the early returns below
			// still unblock the screen.
			DialogProgressHelper.getInstance(CameraNameUdpActivity.this).dismissProgressDialog();
			switch (msg.what) {
			case XSTCameraNetManager.CAMERA_FAMILY_UPD:
			case XSTCameraNetManager.CAMERA_CLASS_NAME_UPD:
				String updObj = (String) msg.obj;
				Logger.o("updObj", "updObj=="+updObj);
				if(TextUtils.isEmpty(updObj)) return;
				Map<String, Object> resultMap = MyJSON.parseObject(updObj);
				if(Utils.isNullOrEmpty(resultMap)) return;
				String code = (String) resultMap.get("code");
				if(TextUtils.isEmpty(code)) return;
				// Any code other than 200 leaves the screen open without a message.
				if(code.equals("200")){
					// The event carries associationId, which is null unless the caller passed one,
					// together with the new name; the result Intent hands the name back to the
					// caller.
					EventBus.getDefault().post(new CameraNameBean(associationId, cameraName));
					Intent intent = new Intent();
					intent.putExtra("cameraName", cameraName);
					setResult(RESULT_OK, intent);
					ToastUtil.shortToast(CameraNameUdpActivity.this, "摄像头昵称修改成功！");
					finish();
				}
				break;
			// Handled the same way as the family and class replies, for the community update.
			case XSTCameraNetManager.CAMERA_UPDATE_SHEQUN:
				String updObj2 = (String) msg.obj;
				Logger.o("updObj", "obj=="+updObj2);
				if(TextUtils.isEmpty(updObj2)) return;
				Map<String, Object> resultMap2 = MyJSON.parseObject(updObj2);
				if(Utils.isNullOrEmpty(resultMap2)) return;
				String code2 = (String) resultMap2.get("code");
				if(TextUtils.isEmpty(code2)) return;
				if(code2.equals("200")){
					EventBus.getDefault().post(new CameraNameBean(associationId, cameraName));
					Intent intent = new Intent();
					intent.putExtra("cameraName", cameraName);
					setResult(RESULT_OK, intent);
					ToastUtil.shortToast(CameraNameUdpActivity.this, "摄像头昵称修改成功！");
					finish();
				}
				break;

			default:
				break;
			}

		};
	};
}

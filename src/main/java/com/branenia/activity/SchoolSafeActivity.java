/*
 * Shows a school's cameras grouped by class in a list and, when status is "10", lets the user
 * manage them. onCreate reads the intent extras. For any other non-empty status, it builds the
 * class groups from camera lists passed in the intent. For status "10", onResume and later actions
 * fetch the groups through XSTCameraNetManager, and every reply comes back to the one shared
 * handler. The settings popup starts a chain of steps: pick a class, fetch the open-time options,
 * pick one, save it, then reload the camera list.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.SchoolSafeAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CameraOpenTimePopupWindow;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SafeSchoolPopupWindow;
import com.branenia.view.SelectClassPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolSafeActivity extends BaseActivity {

    private RelativeLayout rl_top;
    private TextView tv_setting;
    private SafeSchoolPopupWindow safeSchoolPopupWindow;
    private RecyclerView recyclerView;
    private SchoolSafeAdapter schoolSafeAdapter;

    private String schoolId;
    /**
     * Starts as the intent extra, but picking a class in the select-class popup overwrites it, and
     * the saved open time is sent with that chosen value.
     */
    private String classId;
    private String className;
    /**
     * Only "10" shows the settings button and turns on network refresh. Any other non-empty value
     * uses the lists passed in the intent. A null or empty status leaves the list empty.
     */
    private String status;
    private String memberType;
    private String isLook;
    /**
     * Each entry is one class group with "className", "classId" and "mtcameraList". The handler
     * replaces this reference with the server's data, so the field and the adapter stay in step
     * only because each replacement is also passed to setNewData.
     */
    private List<Map<String, Object>> schoolCameraList = new ArrayList<>();
    private SelectClassPopupWindow selectClassPopupWindow;
    private CameraOpenTimePopupWindow cameraOpenTimePopupWindow;
    /**
     * Holds the open-time choices from the latest CAMERA_TIME_GET reply and feeds the open-time
     * popup.
     */
    private List<Map<String, Object>> openTimeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        schoolId = getIntent().getStringExtra("schoolId");
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        status = getIntent().getStringExtra("status");
        memberType = getIntent().getStringExtra("memberType");
        // The button is hidden for null, empty or any value other than "10".
        if (TextUtils.isEmpty(status) || !status.equals("10")) {
            tv_setting.setVisibility(View.GONE);
        }
        schoolSafeAdapter.setStatus(status);
        // An empty status skips this branch, and onResume also requires "10", so in that case
        // nothing is loaded.
        if (!TextUtils.isEmpty(status) && !status.equals("10")) {
            // These casts assume the extras are serializable lists of maps. If an extra is absent,
            // the null-or-empty check below skips it.
            List<Map<String, Object>> list = (List<Map<String, Object>>) getIntent().getSerializableExtra("cameralist");
            List<Map<String, Object>> otherlist = (List<Map<String, Object>>) getIntent().getSerializableExtra("otherlist");
            isLook = getIntent().getStringExtra("isLook");
            if (!Utils.isNullOrEmpty(list)) {
                // Wraps the class's cameras in the same group shape that the server returns, so
                // the adapter reads both sources the same way.
                Map<String, Object> map = new HashMap<>();
                map.put("className", className);
                map.put("classId", classId);
                map.put("mtcameraList", list);
                schoolCameraList.add(map);
            }
            if (!Utils.isNullOrEmpty(otherlist)) {
                // The other cameras become a second group after the class group, with a fixed
                // label and classId "other". If both lists are empty, the list stays empty.
                Map<String, Object> map = new HashMap<>();
                map.put("className", "公共区域");
                map.put("classId", "other");
                map.put("mtcameraList", otherlist);
                schoolCameraList.add(map);
            }
            schoolSafeAdapter.setNewData(schoolCameraList);
        }


    }

    private void initView() {
        View contentView = View.inflate(this, R.layout.activity_school_safe, null);
        // The layout must be added through the base class before any of the findViewById calls
        // below can find their views.
        addView(contentView);
        rl_top = findViewById(R.id.rl_top);
        findViewById(R.id.img_back).setOnClickListener(this);
        tv_setting = findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the same list instance that onCreate fills before calling
        // setNewData.
        schoolSafeAdapter = new SchoolSafeAdapter(this, schoolCameraList);
        recyclerView.setAdapter(schoolSafeAdapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Images are only loaded while the list is not scrolling
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();

                }
            }
        });

        schoolSafeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each adapter item is a whole class group, not a single camera.
                Map<String, Object> classMap = (Map<String, Object>) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.img_add1:
                    case R.id.img_add2:
                        MobclickAgent.onEvent(SchoolSafeActivity.this, "st_SchoolThreeLevel_SafeAddCamera");
                        Intent intent1 = new Intent(SchoolSafeActivity.this, SelectAddCameraActivity.class);
                        // Sends the group's classId, which is "other" for the shared group. The
                        // result returns as REQUEST_BACK in onActivityResult.
                        intent1.putExtra("type", 2);
                        intent1.putExtra("classId", (String) classMap.get("classId"));
                        intent1.putExtra("schoolId", schoolId);
                        startActivityForResult(intent1, REQUEST_BACK);
                        break;
                }
            }
        });

        schoolSafeAdapter.setOnItemPlayClickListener(new SchoolSafeAdapter.OnItemPlayClickListener() {
            @Override
            public void onItemPlayClick(Map<String, Object> classMap, Map<String, Object> map) {
                // classMap is the tapped camera's group and map is the camera itself. The group
                // supplies only the class name.
                if (Utils.isNullOrEmpty(map)) return;
                Intent intent = new Intent(SchoolSafeActivity.this, CameraActivity.class);
                intent.putExtra("schoolCameraId", (String) map.get("id"));
                intent.putExtra("cameraId", (String) map.get("cameraId"));
                intent.putExtra("classId", (String) map.get("classId"));
                intent.putExtra("passWord", (String) map.get("passWord"));
                intent.putExtra("className", (String) classMap.get("className"));
                intent.putExtra("memberType", memberType);
                intent.putExtra("schoolStatus", status);
                intent.putExtra("schoolId", schoolId);
                intent.putExtra("isLook", isLook);
                // The camera screen gets a one-element "cameralist" holding only the tapped
                // camera, under the same key this activity reads in onCreate.
                List<Map<String, Object>> list = new ArrayList<>();
                list.add(map);
                intent.putExtra("cameralist", (Serializable) list);
                startActivity(intent);
            }
        });

        schoolSafeAdapter.setOnItemTimeDelClickListener(new SchoolSafeAdapter.OnItemTimeDelClickListener() {
            @Override
            public void onItemTimeDelClick(Map<String, Object> map) {
                if (Utils.isNullOrEmpty(map)) return;
                // The handler dismisses this dialog when the delete reply arrives.
                DialogProgressHelper.getInstance(SchoolSafeActivity.this).showProgressDialog(SchoolSafeActivity.this);
                // Takes the schoolId stored in the open-time entry rather than this activity's
                // field.
                String schoolId = (String) map.get("schoolId");
                String id = (String) map.get("id");
                XSTCameraNetManager.getInstance().delOpenTime(schoolId, id, handler);
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_setting:
                safeSchoolPopupWindow = new SafeSchoolPopupWindow(this, plusOnClickListener);
                // This overload is what the NewApi suppression covers.
                safeSchoolPopupWindow.showAsDropDown(rl_top, 0, 0, Gravity.RIGHT);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, including after returning from the camera screen. It does
        // this only for status "10", so lists built from the intent are never overwritten.
        if (!TextUtils.isEmpty(schoolId) && "10".equals(status)) {
            DialogProgressHelper.getInstance(SchoolSafeActivity.this).showProgressDialog(SchoolSafeActivity.this);
            XSTCameraNetManager.getInstance().getSchoolCamera(schoolId, handler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from the add-camera screen causes no refresh.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case REQUEST_BACK:
                if (!TextUtils.isEmpty(schoolId) && "10".equals(status)) {
                    DialogProgressHelper.getInstance(SchoolSafeActivity.this).showProgressDialog(SchoolSafeActivity.this);
                    XSTCameraNetManager.getInstance().getSchoolCamera(schoolId, handler);
                }
                break;

            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(SchoolSafeActivity.this).dismissProgressDialog();
            String result = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(result)) return;
            Map<String, Object> resultMap = MyJSON.parseObject(result);
            if (Utils.isNullOrEmpty(resultMap)) return;

            // Both values are read for every reply, but only the set and delete replies check
            // them. Success is the string "200", and any other code shows the server's message as
            // a toast.
            String code = (String) resultMap.get("code");
            String message = (String) resultMap.get("message");
            switch (msg.what) {
                case XSTCameraNetManager.CAMERA_SCHOOL_GET://摄像头数据
                    // Replacing the field here means the class filter in the settings popup works
                    // on the latest server data.
                    schoolCameraList = (List<Map<String, Object>>) resultMap.get("data");
                    schoolSafeAdapter.setNewData(schoolCameraList);
                    break;
                case XSTCameraNetManager.CAMERA_TIME_SET:
                    // A successful save reloads the camera list so that the new open time shows up
                    // in the groups.
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        DialogProgressHelper.getInstance(SchoolSafeActivity.this).showProgressDialog(SchoolSafeActivity.this);
                        XSTCameraNetManager.getInstance().getSchoolCamera(schoolId, handler);
                    } else {
                        ToastUtil.shortToast(SchoolSafeActivity.this, message);
                    }
                    break;
                case XSTCameraNetManager.CAMERA_TIME_GET:
                    openTimeData = (List<Map<String, Object>>) resultMap.get("data");
                    // An empty or missing option list returns without opening the popup.
                    if (Utils.isNullOrEmpty(openTimeData)) return;
                    cameraOpenTimePopupWindow = new CameraOpenTimePopupWindow(SchoolSafeActivity.this, openTimeData, new CameraOpenTimePopupWindow.SelectOpenTimeCallBack() {
                        @Override
                        public void selectOpenTimefinish(Map<String, Object> map) {
                            if (Utils.isNullOrEmpty(map)) return;
                            // Adds the school and the class chosen earlier to the map the popup
                            // returned, then sends that same map as the save request.
                            map.put("schoolId", schoolId);
                            map.put("classId", classId);
                            DialogProgressHelper.getInstance(SchoolSafeActivity.this).showProgressDialog(SchoolSafeActivity.this);
                            XSTCameraNetManager.getInstance().setOpenTime(map, handler);
                        }
                    });
                    cameraOpenTimePopupWindow.showAtLocation(tv_setting, Gravity.CENTER, 0, 0);
                    break;
                case XSTCameraNetManager.CAMERA_TIME_DEL:
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        DialogProgressHelper.getInstance(SchoolSafeActivity.this).showProgressDialog(SchoolSafeActivity.this);
                        XSTCameraNetManager.getInstance().getSchoolCamera(schoolId, handler);
                    } else {
                        ToastUtil.shortToast(SchoolSafeActivity.this, message);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener plusOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before either option runs.
            safeSchoolPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.ll_saoyisao:
                    // Only groups with at least one camera are offered. For example, with three
                    // groups where one has an empty mtcameraList, two are shown. If none qualify,
                    // no popup opens.
                    List<Map<String, Object>> classData = new ArrayList<>();
                    if (!Utils.isNullOrEmpty(schoolCameraList)) {
                        for (Map<String, Object> map : schoolCameraList) {
                            if (!Utils.isNullOrEmpty((List<Map<String, Object>>) map.get("mtcameraList")))
                                classData.add(map);
                        }
                    }
                    if (Utils.isNullOrEmpty(classData)) return;
                    selectClassPopupWindow = new SelectClassPopupWindow(SchoolSafeActivity.this, classData, new SelectClassPopupWindow.SelectClassCallBack() {
                        @Override
                        public void selectClassfinish(Map<String, Object> map) {
                            if (Utils.isNullOrEmpty(map)) return;
                            // The chosen class is stored first, because the open-time save later
                            // reads this field. The open-time options request has no class
                            // parameter.
                            SchoolSafeActivity.this.classId = (String) map.get("classId");
                            DialogProgressHelper.getInstance(SchoolSafeActivity.this).showProgressDialog(SchoolSafeActivity.this);
                            XSTCameraNetManager.getInstance().getOpenTime(handler);
                        }
                    });
                    selectClassPopupWindow.showAtLocation(tv_setting, Gravity.CENTER, 0, 0);
                    break;
                case R.id.ll_tianjiahaoyou:
                    // The limit settings screen receives only the school id.
                    Intent intent = new Intent(SchoolSafeActivity.this, SafeSchoolLimitSettingActivity.class);
                    intent.putExtra("schoolId", schoolId);
                    startActivity(intent);
                    break;
            }
        }
    };

}

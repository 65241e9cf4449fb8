/*
 * Lets the user choose which family members may access one camera, using the camera id passed in
 * the launching Intent. onCreate and onResume both ask two network managers for the family list
 * and the camera's black list, and both replies come back through the one Handler, which fills the
 * adapter. Toggling a member's switch sends that member's id and the new state to the server
 * straight away through delBlack. The title's save button only shows a toast and closes, and the
 * back key is swallowed so that save is the only way out.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.CameraQuanxianAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.xstInterface.CameraCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraQanxianActivity extends BaseActivity {


    private RecyclerView recyclerView;
    /**
     * Replaced wholesale by the family-list reply; the switch callback looks up rows here by
     * position, so it must stay the same list the adapter was last given.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private CameraQuanxianAdapter adapter;
    private CameraCallBack cameraCallBack;
    private TextView tv_tip;
    private LinearLayout ll_content;
    /**
     * Read from the "cameraId" extra; null if the caller did not supply it, and every server call
     * below passes it through unchanged.
     */
    private String cameraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cameraId = intent.getStringExtra("cameraId");
        initView();
        // The progress dialog is dismissed by the first message the Handler receives, whichever of
        // the two requests answers first.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTBabyNetManager.getInstance().getFamilyAll(handler);
        XSTCameraNetManager.getInstance().getBlack(cameraId,handler);

    }


    private void initView() {
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_camera_qanxian, null));
        hiddenTitleBar3(false);
        setTitle3("摄像头访问权限");
        setRight3("保存");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each switch change is sent to the server immediately with the row's userId and the
        // adapter's string flag, so the save button has nothing left to commit.
        cameraCallBack = new CameraCallBack() {
            @Override
            public void isChecked(String isChecked, int position) {
                String userId = (String) mData.get(position).get("userId");
                XSTCameraNetManager.getInstance().delBlack(cameraId, userId,
                        isChecked, handler);
            }
        };
        adapter = new CameraQuanxianAdapter(mData, cameraCallBack);
        recyclerView.setAdapter(adapter);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The right-hand title text set by setRight3; saving is only a confirmation, because
            // changes were already sent per toggle.
            case R.id.textView_base_right3:
                Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    /**
     * Created during field initialisation on the UI thread, so replies are handled on the main
     * looper and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any checks, so an empty or unparseable reply still clears the
            // spinner.
            DialogProgressHelper.getInstance(CameraQanxianActivity.this).dismissProgressDialog();
            String json = (String) msg.obj;
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Map<String, Object> dataMap = MyJSON.parseObject(json);
            if (Utils.isNullOrEmpty(dataMap)) {
                return;
            }
            switch (msg.what) {
                // family member list
                case XSTBabyNetManager.FAMILY_ALL:
                    // The views switch between the list and the tip text depending on whether any
                    // family member came back; a missing "data" key counts as empty.
                    mData = (List<Map<String, Object>>) dataMap.get("data");
                    if (Utils.isNullOrEmpty(mData)) {
                        ll_content.setVisibility(View.GONE);
                        tv_tip.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_content.setVisibility(View.VISIBLE);
                        tv_tip.setVisibility(View.GONE);
                    }
                    adapter.setNewData(mData);
                    break;
                // delete from black list
                case XSTCameraNetManager.CAMERA_GETBLACK:
                    String code = (String) dataMap.get("code");
                    if (!TextUtils.isEmpty(code)) {
                        // A "200" code needs no action; any other non-empty code is reported as a
                        // failure.
                        if (code.equals("200")) {
                        } else {
                            Toast.makeText(CameraQanxianActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                            // Reload the black list so the switches show the server's state again.
                            XSTCameraNetManager.getInstance().getBlack(cameraId, handler);
                        }
                    }
                    break;
                // black list of the camera
                case XSTCameraNetManager.CAMERA_BLACK:
                    // Stored separately from mData so the adapter can mark blocked members without
                    // the member list itself being replaced.
                    mBlackData = (List<Map<String, Object>>) dataMap.get("data");
                    adapter.setBlackData(mBlackData);
                    break;
            }
        }
    };
    private List<Map<String,Object>> mBlackData=new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the two requests so both lists are current whenever the screen comes back to the
        // foreground.
        XSTBabyNetManager.getInstance().getFamilyAll(handler);
        XSTCameraNetManager.getInstance().getBlack(cameraId,handler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(this, "请按保存返回", Toast.LENGTH_SHORT).show();
            // Returning true consumes the back key so the activity is not finished by it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

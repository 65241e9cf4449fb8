/*
 * Offers three ways to add a camera. layout_t1_connect opens CameraAddActivity directly.
 * layout_t1s_connect shows a ConnectCameraModeDialog whose two options open either
 * CameraAddActivity with isT1sCamera set to true or CameraT1SAddActivity. The type, classId,
 * schoolId and associationId extras read in onCreate are passed on to whichever screen is opened.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.Logger;
import com.branenia.view.Dialog.ConnectCameraModeDialog;

/**
 * Lets the user pick a camera add flow. All three launches share request code REQUEST_BACK, so a success
 * in any of them closes this screen with RESULT_OK.
 */
public class SelectAddCameraActivity extends BaseActivity {
    private static final String TAG = "SelectAddCameraActivity";

    /**
     * Filled by the Butter Knife binder, and used in initView right after the layout is added.
     */
    @BindView(R.id.textView_title)
    TextView textViewTitle;
    private String classId;
    private String schoolId;
    private String associationId;
    /**
     * Defaults to 1 when the extra is absent. Type 1 passes no ids, type 2 passes classId and
     * schoolId, and any other value passes associationId.
     */
    private int type;
    private ConnectCameraModeDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before the extras are read. This works because the listeners read type and
        // the ids only when a click happens, not when they are created.
        initView();
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 1);
            classId = getIntent().getStringExtra("classId");
            schoolId = getIntent().getStringExtra("schoolId");
            associationId = getIntent().getStringExtra("associationId");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Logger.o("----", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Logger.o("----", "onPause");
    }


    public void initView() {
        addView(View.inflate(this, R.layout.activity_select_add_camera, null));
        textViewTitle.setText("添加摄像头");
        // One dialog instance is built here and reused each time layout_t1s_connect is tapped.
        dialog = new ConnectCameraModeDialog(this);
        dialog.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.getLayout_smart_add().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelled before launching so it is not left open when the user
                // comes back.
                dialog.cancel();
                Intent intent = new Intent(SelectAddCameraActivity.this, CameraAddActivity.class);
                intent.putExtra("type", type);
                // Opens the same screen as the layout_t1_connect path and differs only in this
                // flag, which is true here and false there.
                intent.putExtra("isT1sCamera", true);
                // For example, type 3 puts only associationId, type 2 puts classId and schoolId,
                // and type 1 puts neither.
                if (type != 1) {  //取不同班级或协会的classId
                    if (type == 2) {
                        intent.putExtra("classId", classId);
                        intent.putExtra("schoolId", schoolId);
                    } else {
                        intent.putExtra("associationId", associationId);
                    }
                }
                startActivityForResult(intent, REQUEST_BACK);
            }
        });
        dialog.getLayout_quick_add().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // Unlike the smart add path, this screen gets no isT1sCamera flag.
                Intent intent = new Intent(SelectAddCameraActivity.this, CameraT1SAddActivity.class);
                intent.putExtra("type", type);
                if (type != 1) {  //取不同班级或协会的classId
                    if (type == 2) {
                        intent.putExtra("classId", classId);
                        intent.putExtra("schoolId", schoolId);
                    } else {
                        intent.putExtra("associationId", associationId);
                    }
                }
                startActivityForResult(intent, REQUEST_BACK);
            }
        });
    }

    /**
     * Only the three ids listed here are routed to this method, through the binder.
     */
    @OnClick({R.id.image_base_back, R.id.layout_t1_connect, R.id.layout_t1s_connect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_base_back:
                finish();
                break;
            case R.id.layout_t1_connect:
                Intent intent2 = new Intent(this, CameraAddActivity.class);
                intent2.putExtra("type", type);
                intent2.putExtra("isT1sCamera", false);
                if (type != 1) {  //取不同班级或协会的classId
                    if (type == 2) {
                        intent2.putExtra("classId", classId);
                        intent2.putExtra("schoolId", schoolId);
                    } else {
                        intent2.putExtra("associationId", associationId);
                    }
                }
                startActivityForResult(intent2, REQUEST_BACK);
                break;
            case R.id.layout_t1s_connect:
                dialog.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from request REQUEST_BACK is passed up and closes this screen. A cancel leaves
        // the user here to pick again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_BACK) {
            setResult(RESULT_OK);
            finish();
        }
    }


}

/*
 * Edits a group's description. onCreate reads the group id, the modify flag and an optional
 * starting text from the intent, inflates the layout into BaseActivity and prefills the editor. In
 * modify mode the right title button posts the text to the server, and the HTTP callback forwards
 * the reply as message 66 to the handler. The handler hides the progress dialog and, on code
 * "200", returns the text as result extra "data" and finishes. Outside modify mode, non-empty text
 * leads to no action here.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 群描述的页面
 */
public class GroupDescActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys that callers use for the modify flag and the group id.
     */
    public final static String IS_MODIFY = "is_modify";
    public final static String GROUP_ID = "group_id";
    private EditText editText;
    private ArrayList<String> userIds;
    private String qunDesc;
    private String mGroupId;
    private boolean mIsModify;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        userIds = getIntent().getStringArrayListExtra("userIds");
        mGroupId = getIntent().getStringExtra(GROUP_ID);
        mIsModify = getIntent().getBooleanExtra(IS_MODIFY, false);
        // Optional current description, used only to prefill the editor.
        String name = getIntent().getStringExtra("name");
        initView();
        if (!TextUtils.isEmpty(name)) {
            editText.setText(name);
        }
    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_qun_desc, null);
        addView(view);
        setTitle("群介绍");
        hiddenCloseButton(false);
        editText = (EditText) findViewById(R.id.content);
        setRight("确定");
        if (mIsModify) {
            setLeftCloseMenu("返回群组");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_base_back:
                finish();
                break;
            case R.id.textView_base_right:
                qunDesc = editText.getText().toString();
                // Empty text only shows a toast, and no request is sent.
                if (TextUtils.isEmpty(qunDesc)) {
                    ToastUtil.shortToast(this, "请填写您的群介绍");
                } else {
                    if (mIsModify) {
                        xgQunName();
                    }
                }
                break;
        }
    }

    //修改群简介
    private void xgQunName() {
        // The progress dialog stays up until the handler receives a message; both handler branches
        // dismiss it.
        DialogProgressHelper.getInstance(GroupDescActivity.this).showProgressDialog(GroupDescActivity.this);
        Map<String, Object> params = new HashMap<>();
        params.put("desc", qunDesc);
        // Posts desc to the base URL plus /groups/<id>/modify. Example: group id "g1" gives
        // …/groups/g1/modify.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/groups/" + mGroupId + "/modify", params, new HttpRequestBack() {
            public void back(String data) {
                // The callback passes the reply to handler, which was created on the main thread
                // along with the activity, so the dialog and toasts are handled there.
                Message message = new Message();
                message.what = 66;
                message.obj = data;
                handler.sendMessage(message);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Gson gson = new Gson();
            Map<String, Object> mapValue;
            String code;
            switch (msg.what) {
                case 66:
                    DialogProgressHelper.getInstance(GroupDescActivity.this).dismissProgressDialog();
                    mapValue = MyJSON.parseObject((String) msg.obj);
                    // A missing or empty code dismisses the dialog but shows no toast and keeps
                    // the screen open.
                    if (!Utils.isNullOrEmpty(mapValue)) {
                        if (mapValue.containsKey("code")) {
                            code = (String) mapValue.get("code");
                            if (!TextUtils.isEmpty(code)) {
                                if (code.equals("200")) {
                                    Toast.makeText(GroupDescActivity.this, "修改群简介成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    intent.putExtra("data", qunDesc);
                                    // The caller receives the new description in extra "data" with
                                    // RESULT_OK.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    Toast.makeText(GroupDescActivity.this, "修改群简介失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    break;
                default:
                    DialogProgressHelper.getInstance(GroupDescActivity.this).dismissProgressDialog();
                    break;
            }
        }
    };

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

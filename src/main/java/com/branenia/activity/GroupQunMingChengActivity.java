/*
 * Edits the current user's nickname inside one group. onClick validates the trimmed text, shows a
 * progress dialog and posts userName to /groups/{groupId}/members/{userId}/modify, with userId
 * read from SafeSharePreferenceUtils. The reply reaches handler as message 1. handleMessage closes
 * the dialog and shows 修改昵称失败 unless the code is "200". On success it returns the nickname as
 * "data" with RESULT_OK and finishes.
 */
package com.branenia.activity;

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
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 我在本群的昵称: sets the user's own name in the group "group_id" (prefilled with "name") and
 * returns it as "data".
 */
public class GroupQunMingChengActivity extends BaseActivity {

    private EditText editText;
    /**
     * nickName keeps the trimmed text that was sent, so the result carries the same value.
     */
    private String groupId, nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        groupId = getIntent().getStringExtra("group_id");
        // The group-name layout is reused; only the title and the hint differ.
        addView(View.inflate(this, R.layout.activity_group_name, null));
        setTitle("我在本群的昵称");
        hiddenCloseButton(false);
        setRight("确定");
        editText = (EditText) findViewById(R.id.et_group_name);
        editText.setHint("请输入昵称");
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            editText.setText(name);
            editText.setSelection(name.length());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the right title-bar button counts, and a quick repeat tap is dropped.
        if (v.getId() != R.id.textView_base_right || Utils.isFastDoubleClick()) return;
        nickName = editText.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.shortToast(this, "请填写昵称");
            return;
        }
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", nickName);
        // When no userId is stored, the default given here goes into the path.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/groups/" + groupId + "/members/"
                + SafeSharePreferenceUtils.getString("userId", "") + "/modify", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                // handleMessage does not check the what value 1; every message it gets is treated
                // as this reply.
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        });
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(GroupQunMingChengActivity.this).dismissProgressDialog();
            Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
            // On failure the screen stays open with the typed text intact for another try.
            if (Utils.isNullOrEmpty(map) || !"200".equals(map.get("code"))) {
                ToastUtil.shortToast(GroupQunMingChengActivity.this, "修改昵称失败");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("data", nickName);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}

/*
 * Edits or creates a chat group from one name field. onClick validates the trimmed name, shows a
 * progress dialog and posts either to /groups/{groupId}/modify or, with the member ids, to
 * /groups/create. post forwards the raw reply to handler, with MODIFY or CREATE as what.
 * handleMessage closes the dialog and shows a failure toast unless the code is "200". On success
 * it returns the name, or opens the new group's chat, and then finishes.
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
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 群名称. With "is_modify" it renames the group "group_id" (prefilled with "name") and returns the
 * new name as "data"; otherwise it creates a group of "userIds" under the typed name and opens its
 * chat.
 */
public class GroupNameActivity extends BaseActivity {

    /**
     * These what values tell handleMessage which request a reply belongs to.
     */
    private static final int MODIFY = 1;
    private static final int CREATE = 2;
    private EditText editText;
    private ArrayList<String> userIds;
    /**
     * groupName holds the trimmed name that was sent, so the success branch returns exactly that
     * text.
     */
    private String groupId, groupName;
    private boolean isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        userIds = getIntent().getStringArrayListExtra("userIds");
        groupId = getIntent().getStringExtra("group_id");
        isModify = getIntent().getBooleanExtra("is_modify", false);
        addView(View.inflate(this, R.layout.activity_group_name, null));
        setTitle("群名称");
        hiddenCloseButton(false);
        setRight("确定");
        editText = (EditText) findViewById(R.id.et_group_name);
        editText.setHint("请输入群名称");
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            editText.setText(name);
            editText.setSelection(name.length());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title bar's right button (确定) acts, and repeat taps caught by isFastDoubleClick
        // are ignored.
        if (v.getId() != R.id.textView_base_right || Utils.isFastDoubleClick()) return;
        groupName = editText.getText().toString().trim();
        // A name of only spaces trims to empty and is refused here, before any request is made.
        if (TextUtils.isEmpty(groupName)) {
            ToastUtil.shortToast(this, "请填写群名称");
            return;
        }
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("groupName", groupName);
        if (isModify) {
            post(HttpConstant.getUrl() + "/groups/" + groupId + "/modify", params, MODIFY);
        } else {
            // Member ids are sent only with a create; a rename sends just groupName.
            params.put("userIds", userIds);
            post(HttpConstant.getUrl() + "/groups/create", params, CREATE);
        }
    }

    private void post(String url, Map<String, Object> params, final int what) {
        HttpClient.getInstance().getHttpRequestPost(url, params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                // The callback hands the reply to handler, where the dialog, the toasts and
                // finishing are dealt with.
                handler.sendMessage(handler.obtainMessage(what, result));
            }
        });
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(GroupNameActivity.this).dismissProgressDialog();
            Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
            if (Utils.isNullOrEmpty(map) || !"200".equals(map.get("code"))) {
                ToastUtil.shortToast(GroupNameActivity.this, msg.what == MODIFY ? "修改群名称失败" : "创建群组失败");
                return;
            }
            if (msg.what == MODIFY) {
                Intent intent = new Intent();
                intent.putExtra("data", groupName);
                setResult(RESULT_OK, intent);
            } else {
                Map<String, Object> data = (Map<String, Object>) map.get("data");
                // This uses the same fallback as the group list: groupId first, otherwise id. With
                // no id no chat opens, but the screen still closes.
                String id = data == null ? null : (String) (data.get("groupId") != null ? data.get("groupId") : data.get("id"));
                if (!TextUtils.isEmpty(id)) {
                    RongIM.getInstance().startGroupChat(GroupNameActivity.this, id, groupName);
                }
                // GroupCreateActivity is also closed, through AppManager.
                AppManager.getInstance().finishActivity(GroupCreateActivity.class);
            }
            // This line is reached on either success path; a failure keeps the screen open for
            // another try.
            finish();
        }
    };
}

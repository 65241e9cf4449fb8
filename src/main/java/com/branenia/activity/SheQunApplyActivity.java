/*
 * Lets the user send a free-text request to join the association whose id arrives as the
 * "associationId" intent extra. Tapping the right title-bar view checks the text, shows a progress
 * dialog and passes handler to XSTSheQunNetManager. handleMessage reads msg.obj as a JSON string,
 * and on code "200" it toasts that the request was submitted and closes the screen.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.Map;

public class SheQunApplyActivity extends BaseActivity {

    private EditText editText;
    private String associationId;
    /**
     * The progress dialog is dismissed before any check, so an empty or unmatched reply still
     * clears it. Only a SHEQUN_JOIN message whose parsed "code" is the string "200" toasts and
     * finishes. Any other code leaves the screen open with the typed text intact.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String msgString = (String) msg.obj;
            DialogProgressHelper.getInstance(SheQunApplyActivity.this).dismissProgressDialog();
            if (TextUtils.isEmpty(msgString)) {
                return;
            }
            if (msg.what == XSTSheQunNetManager.SHEQUN_JOIN) {
                Map<String, Object> map = MyJSON.parseObject(msgString);
                if (!Utils.isNullOrEmpty(map) && map.containsKey("code")) {
                    String code = (String) map.get("code");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                       ToastUtil.shortToast(SheQunApplyActivity.this, "申请已提交，请等待对方审核！");
                        finish();
                    }
                    return;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // This is read after initView. getStringExtra gives null if the caller put no extra, and
        // the value is passed unchanged to the join request.
        associationId = getIntent().getStringExtra("associationId");
    }

    private void initView() {
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_she_qun_apply, null));
        hiddenTitleBar3(false);
        setTitle3("申请加入社群");
        setRight3("提交");
        editText = (EditText) findViewById(R.id.editText);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.textView_base_right3) {
            String msg = editText.getText().toString();
            // TextUtils.isEmpty rejects only null or zero-length text, so whitespace-only input is
            // still sent.
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.shortToast(this, "信息不能为空");
                return;
            }
            DialogProgressHelper.getInstance(SheQunApplyActivity.this).showProgressDialog(SheQunApplyActivity.this);
            XSTSheQunNetManager.getInstance().setSheQunJoin01(associationId, msg, handler);
        }
    }

}

/*
 * Shows a push-notification dialog whose text and action depend on which intent extras are
 * present. A non-empty userName means a family member asks to see this user's location, and
 * confirming sends the location reply. If only userNamesure is set, a location request was
 * accepted, and confirming rebroadcasts the message and extras under a fixed action. Otherwise the
 * alert text is shown, and confirming sends a family-members agreement. Every confirm closes the
 * dialog at once, and the Handler reports the server's answer as a toast.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送弹出框
 */
public class FamlilydialogActiity extends Activity implements View.OnClickListener {
    /**
     * Defaults to 2 when the intent carries no "relation" int.
     */
    private int relations;
    private String groupId;
    private String friendId;
    private TextView tv_queding;
    private TextView tv_quxiao;
    private TextView tv_alert;
    private View view;
    private String userNamesure;
    private String extrassure;
    private String messagesure;
    private String fid;
    private String userName;
    private String alert;
    private boolean isLocationChild;
    /**
     * Action sent through BroadcastManager after a successful family-members agreement.
     */
    public static final String FAMILY_JOIN = "family_join";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the empty check, so every reply, even an empty one, closes the
            // progress dialog.
            DialogProgressHelper.getInstance(FamlilydialogActiity.this).dismissProgressDialog();
            String msg_value = (String) msg.obj;
            if (TextUtils.isEmpty(msg_value)) {
                return;
            }
            Map<String, Object> map = MyJSON.parseObject(msg_value);
            switch (msg.what) {
                // Both reply types share this handling, but only the agreement reply broadcasts
                // FAMILY_JOIN.
                case XSTBabyNetManager.FAMILY_LOCATION:
                case XSTBabyNetManager.FAMILY_MEMBERS_AGREE:
                    // A null or empty map, a missing "code" key or an empty code value shows
                    // nothing; "200" and any other code both toast the server's message.
                    if (!Utils.isNullOrEmpty(map) && map.containsKey("code")) {
                        String code = (String) map.get("code");
                        String message = (String) map.get("message");
                        if (TextUtils.isEmpty(code)) {
                            return;
                        }
                        if (code.equals("200")) {
                            ToastUtil.shortToast(FamlilydialogActiity.this, (String)map.get("message"));
                            if (msg.what == XSTBabyNetManager.FAMILY_MEMBERS_AGREE) {
                                BroadcastManager.getInstance().sendBroadcast(FAMILY_JOIN);
                            }
                        } else {
                            ToastUtil.shortToast(FamlilydialogActiity.this, message);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userNamesure = getIntent().getStringExtra("userNamesure");
        messagesure = getIntent().getStringExtra("messagesure");
        extrassure = getIntent().getStringExtra("extrassure");
        userName = getIntent().getStringExtra("userName");
        fid = getIntent().getStringExtra("fid");
        alert = getIntent().getStringExtra("alert");
        friendId = getIntent().getStringExtra("friendId");
        groupId = getIntent().getStringExtra("groupId");
        // Defaults to false when the extra is missing.
        relations = getIntent().getIntExtra("relation", 2);
        isLocationChild = getIntent().getBooleanExtra("isLocationChild", false);
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it; only the two buttons do.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_main2);
        initView();
    }

    private void initView() {
        view = findViewById(R.id.view);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        tv_queding = (TextView) findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(this);
        tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
        tv_quxiao.setOnClickListener(this);
        // userName is checked first, then userNamesure, then the plain alert. If both names are
        // set, the dialog is in request mode.
        if (!TextUtils.isEmpty(userName)) {
            tv_alert.setText("您的家庭成员" + userName + "想要请求查看您的位置，是否允许？");
            tv_queding.setText("允许");
            tv_quxiao.setText("忽略");
        } else if (!TextUtils.isEmpty(userNamesure)) {
            tv_alert.setText(userNamesure + "同意了您的位置请求，请点击查看。");
            // Single-button mode hides the cancel button and the separate view, leaving confirm as
            // the only way out.
            tv_quxiao.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            tv_alert.setText(alert);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_queding:
                // onClick repeats the same priority order as initView, so the confirm action
                // always matches the text shown.
                if (!TextUtils.isEmpty(userName)) {
                    //数据接口
                    XSTBabyNetManager.getInstance().getFamilyLocation(fid, "1", handler);
                    finish();
                } else if (!TextUtils.isEmpty(userNamesure)) {
                    Intent intent1 = new Intent("com.branenia.jpushdemo.MESSAGE_LOCATION_ACTION");
                    intent1.putExtra("message", messagesure);
                    // Extras are attached only when they parse as a JSON object with at least one
                    // key: "{}" parses but is left off, and text that fails to parse is dropped
                    // without notice.
                    if (!JGUtil.isEmpty(extrassure)) {
                        try {
                            JSONObject extraJson = new JSONObject(extrassure);
                            if (extraJson.length() > 0) {
                                intent1.putExtra("extras", extrassure);
                            }
                        } catch (JSONException e) {

                        }
                    }
                    sendBroadcast(intent1);
                    finish();
                } else {
                    // Fallback for the plain-alert case, sending the friend id, the child-location
                    // flag, the relation and the group id.
                    XSTBabyNetManager.getInstance().setFamilyMembersAgree(friendId, isLocationChild, relations, groupId, handler);
                    finish();
                }
                break;
            case R.id.tv_quxiao:
                // Cancel only closes the dialog and sends nothing.
                finish();
                break;
        }
    }
}

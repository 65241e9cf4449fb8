/*
 * Lets the user edit one profile field, chosen by the "type" intent extra and prefilled from the
 * "value" extra, with per-type title and input limits set up in onCreate. On save, a SIM number is
 * handed back to the caller as an activity result. Nickname, real name and signature are first
 * sent to XSTSensitiveNetManager, and every other type goes straight to saveInfo. The
 * sensitive-word replies and the profile-modify reply all arrive on the shared handler, which
 * calls saveInfo once the check passes. A successful save posts a RepairNickNameEvent and closes
 * the screen.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.event.RepairNickNameEvent;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTSensitiveNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UpdataEditActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_back;
    private EditText et;
    private TextView tv_num;
    private TextView tv_title;
    private TextView tv_title_right;
    private String type = "";
    private String value = "";
    /**
     * Character limit checked by the signature watcher; the initial counter text in onCreate
     * hardcodes "/40", so both must change together.
     */
    private int num = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_xiugaiziliao);
        initView();
        // type does two jobs: it picks the setup below and it is the request parameter key in
        // saveInfo. For example, "nickName" is sent as params key "nickName".
        type = getIntent().getStringExtra("type");
        value = getIntent().getStringExtra("value");
        et.setText(value);
        String title = "";
        if (type.equals("age")) {
            title = "年龄";
            // Age is capped at two numeric digits, so the largest value that can be typed is 99.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type.equals("userName")) {
            title = "真实姓名";
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else if (type.equals("signature")) {
            title = "个性签名";
            et.setMinLines(3);
            // The counter starts from the prefilled text, so a 12-character signature shows
            // "12/40".
            int n1 = et.getText().length();
            tv_num.setText(n1 + "/40");
            tv_num.setVisibility(View.VISIBLE);
            et.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                private int selectionStart;
                private int selectionEnd;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps the latest text so afterTextChanged can compare its length against
                    // num.
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int num1 = et.getText().length();
                    tv_num.setText(num1 + "/" + num);
                    selectionStart = et.getSelectionStart();
                    selectionEnd = et.getSelectionEnd();
                    // On overflow, the one character just before the cursor is removed. Typing a
                    // 41st character at the end gives delete(40, 41). The cursor position is read
                    // before setText, which can move it, and is then restored.
                    if (temp.length() > num) {
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = et.getSelectionStart();
                        et.setText(s);
                        et.setSelection(tempSelection);
                    }
                }
            });
        } else if (type.equals("nickName")) {
            title = "昵称";
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else if (type.equals("phone")) {
            title = "手机号";
        } else if (type.equals("gender")) {
            title = "性别";
        } else if (type.equals("SIM号码")) {
            title = "SIM号码";
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
        else if (type.equals("company")) {
            title = "工作单位";
        }
        else if (type.equals("job")) {
            title = "职位";
        }
        tv_title.setText(title);

    }

    public void initView() {
        et = (EditText) findViewById(R.id.editText);
        tv_title = (TextView) findViewById(R.id.title_text);
        tv_title_right = (TextView) findViewById(R.id.textView_title_right);
        tv_title_right.setText("保存");
        tv_title_right.setVisibility(View.VISIBLE);
        tv_num = (TextView) findViewById(R.id.textView_num);
        tv_title_right.setVisibility(View.VISIBLE);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setVisibility(View.VISIBLE);
        layout_back.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.textView_title_right:
                // This local value shadows the field of the same name, so the edited text is used
                // here rather than the original extra.
                String value = et.getText().toString();
                //这里对SIM号码的字段做一点特殊处理
                if (type.equals("SIM号码")) {
                    if (TextUtils.isEmpty(value)) {
                        JGUtil.showToast("号码不能为空", this);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("phone", value);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // A nickname is rejected if it is empty or whitespace only; other types may be
                    // saved empty.
                    if (type.equals("nickName") && (TextUtils.isEmpty(value) || et.getText().toString().trim().equals(""))) {
                        JGUtil.showToast("昵称不能为空", this);
                    } else {
                        // Nickname and real name use the leader check, signature uses the overall
                        // check, and every other type is saved directly. Each check replies
                        // through handler with its own what code.
                        if (!type.equals("nickName") && !type.equals("userName")){
                            if (type.equals("signature")) {
                                //进行敏感词拦截
                                XSTSensitiveNetManager.getInstance().overall(value, handler);
                            } else {
                                saveInfo();
                            }
                        } else {
                            XSTSensitiveNetManager.getInstance().leader(value, handler);
                        }
                    }
                }
                break;
        }
    }

    public void saveInfo() {
        // This dialog is dismissed at the top of handleMessage, whatever message arrives.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        // The user id comes from stored preferences and falls back to "" when none is stored.
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        // The value is re-read from the EditText at send time, so it is whatever the field holds
        // when the check passes.
        params.put(type, et.getText().toString());
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/userinfo/modify", params, new HttpRequestBack() {

            @Override
            public void back(String json) {
                Message msg = new Message();
                msg.obj = json;
                msg.what = 291;
                handler.sendMessage(msg);
            }
        });
    }

    // 数据访问的回调的支持-------------------------------------------------------------------------------------
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The sensitive-word replies also dismiss the dialog; when they pass, saveInfo shows
            // it again.
            DialogProgressHelper.getInstance(UpdataEditActivity.this).dismissProgressDialog();
            String value = (String) msg.obj;
            Map<String, Object> map = null;
            switch (msg.what) {
                case 291:
                    // An empty reply shows a failure toast. A non-empty reply whose code is not
                    // "200" shows nothing and leaves the screen open.
                    if (!TextUtils.isEmpty(value)) {
                        map = MyJSON.parseObject(value);
                        if (map.containsKey("code")) {
                            String code = (String) map.get("code");
                            if (!TextUtils.isEmpty(code)) {
                                if (code.equals("200")) {
                                    // Subscribers receive the new text taken from the EditText,
                                    // then this screen closes.
                                    EventBus.getDefault().post(new RepairNickNameEvent(0, et.getText().toString()));
                                    finish();
                                }
                            }
                        }
                    } else {
                        JGUtil.showToast("修改失败", UpdataEditActivity.this);
                    }
                    break;
                case XSTSensitiveNetManager.LEADER:
                    if (!TextUtils.isEmpty(value)) {
                        map = MyJSON.parseObject(value);
                        if (map.containsKey("code")) {
                            String code = (String) map.get("code");
                            if (!TextUtils.isEmpty(code)) {
                                if (code.equals("200")) {
                                    List data = (List) map.get("data");
                                    // A "200" reply whose data list Utils.isNullOrEmpty reports as
                                    // empty counts as clean and triggers the save. Any entries
                                    // block the save with a sensitive-word toast.
                                    if (Utils.isNullOrEmpty(data)) {
                                        saveInfo();
                                    } else {
                                        ToastUtil.shortToast(UpdataEditActivity.this, "文中含有敏感词");
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Handled the same way as LEADER; only the check that produced the reply differs.
                case XSTSensitiveNetManager.OVERALL:
                    if (!TextUtils.isEmpty(value)) {
                        map = MyJSON.parseObject(value);
                        if (map.containsKey("code")) {
                            String code = (String) map.get("code");
                            if (!TextUtils.isEmpty(code)) {
                                if (code.equals("200")) {
                                    List data = (List) map.get("data");
                                    if (Utils.isNullOrEmpty(data)) {
                                        saveInfo();
                                    } else {
                                        ToastUtil.shortToast(UpdataEditActivity.this, "文中含有敏感词");
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent records this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

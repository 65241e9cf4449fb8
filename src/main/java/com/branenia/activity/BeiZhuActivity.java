/*
 * Edits one text value whose meaning depends on the "pagetype" extra: "1" is a friend's remark,
 * "2" is a group name, and "3" is the user's nickname inside a group. The confirm button posts to
 * a REST path built from the userid extra. Each callback forwards the response as a Message (what
 * 1, 2 or 3) to the handler, which processes it. Pagetype "1" first goes through a sensitive-word
 * check, and its LEADER reply calls requestBeiZu only when no words were found. Successful remark
 * and nickname saves return the new text through setResult and finish; a successful group rename
 * opens GroupDetailActivity instead.
 */
package com.branenia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.ZhuCeVerify;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTSensitiveNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener and text watcher, so it handles both title-bar views and
 * toggles the confirm button as the text changes.
 */
public class BeiZhuActivity extends BaseActivity implements
        android.view.View.OnClickListener, TextWatcher {

    private LinearLayout title_back;
    private TextView title_right;
    private EditText beizhu_name;
    /**
     * Shared request body. It is cleared before each request so keys from an earlier request are
     * not sent with the next one.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Holds the friend id for pagetype "1" and the group id for "2" and "3"; in every case it
     * becomes a path segment of the request URL.
     */
    private String userid;
    private String pagetype;
    private TextView title_text;
    /**
     * The current value is shown only as a hint, so the field itself starts empty.
     */
    private String beizhu;

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every message is parsed into ZhuCeVerify before the switch, including the LEADER
            // reply, which is then parsed again with MyJSON.
            ZhuCeVerify vari = new Gson().fromJson((String) msg.obj,
                    ZhuCeVerify.class);
            switch (msg.what) {
                // 修改备注
                case 1:
                    if (vari.getCode().equals("200")) {
                        // The text is read from the field again when the reply arrives. The chat
                        // cache gets the trimmed text, while the result Intent carries it as
                        // typed.
                        String name = beizhu_name.getText().toString();
                        // 刷新用户登入聊天的信息
                        RongIM.getInstance().refreshUserInfoCache(
                                new UserInfo(userid, name.trim(), icon == null ? null : Uri
                                        .parse(icon)));
                        // The "update_friend" broadcast lets listening screens reload friend data.
                        BroadcastManager.getInstance().sendBroadcast(
                                "update_friend");
                        Intent in = new Intent();
                        in.putExtra("beizhu", name);
                        BeiZhuActivity.this.setResult(RESULT_OK, in);
                        finish();
                    }
                    break;
                // 修改群名称
                case 2:
                    // A successful group rename opens GroupDetailActivity with pagetype "1" and
                    // neither sets a result nor finishes.
                    if (vari.getCode().equals("200"))
                        startActivity(new Intent(BeiZhuActivity.this,
                                GroupDetailActivity.class)
                                .putExtra("userid", userid).putExtra(
                                        "pagetype", "1"));

                    break;
                // 修改群里面的名称
                case 3:
                    if (vari.getCode().equals("200")) {
                        Intent in = new Intent();
                        in.putExtra("beizhu", beizhu_name.getText().toString());
                        BeiZhuActivity.this.setResult(RESULT_OK, in);
                        finish();
                    }
                    break;
                // 敏感词检测
                case XSTSensitiveNetManager.LEADER:

                    DialogProgressHelper.getInstance(BeiZhuActivity.this).dismissProgressDialog();

                    // An empty reply saves nothing and shows nothing; the progress dialog has
                    // already been dismissed.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        Map<String, Object> map = MyJSON.parseObject((String) msg.obj);
                        if (map.containsKey("code")) {
                            String code = (String) map.get("code");
                            if (!Utils.isNullOrEmpty(code)
                                    && code.equals("200")) {
                                // A non-empty data list means sensitive words were found, so a
                                // toast is shown and nothing is saved. An empty or missing list
                                // goes on to save the remark.
                                List dataObj = (List) map.get("data");
                                if (!Utils.isNullOrEmpty(dataObj))
                                    ToastUtil.shortToast(BeiZhuActivity.this,
                                            "文中含有敏感词");
                                else
                                    requestBeiZu();
                            }
                        }
                    }

                    break;
            }
        }
    };
    private String groupid;
    /**
     * Set only for pagetype "1", from the Intent, and used only for the chat cache refresh.
     */
    private String icon;

    // 修改备注
    private void requestBeiZu() {
        // Posts the remark to /friends/{userid}/modify. Appending "" turns the Editable into a
        // String. The callback wraps the response in a what=1 Message so it is handled through the
        // handler.
        map.clear();
        map.put("remark", beizhu_name.getText() + "");
        HttpClient.getInstance().getHttpRequestPost(
                HttpConstant.getUrl() + "/friends/" + userid + "/modify", map,
                new HttpRequestBack() {

                    @Override
                    public void back(String responseString) {
                        Log.e("修改备注", responseString);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = responseString;
                        handler.sendMessage(msg);
                    }

                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses setContentView and the screen's own beizhu_title_* views rather than BaseActivity's
        // addView and title bar.
        setContentView(R.layout.activity_beizhu);
        getView();
        addListener();
    }

    private void addListener() {
        title_back.setOnClickListener(this);
        title_right.setOnClickListener(this);
        beizhu_name.addTextChangedListener(this);
    }

    private void getView() {
        title_back = (LinearLayout) findViewById(R.id.beizhu_title_left);
        title_right = (TextView) findViewById(R.id.beizhu_title_right);
        beizhu_name = (EditText) findViewById(R.id.beizhu_name);
        title_text = (TextView) findViewById(R.id.beizhu_title_text);
        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        pagetype = intent.getStringExtra("pagetype");
        beizhu = intent.getStringExtra("beizhu");

        beizhu_name.setHint(beizhu);

        // pagetype must not be null, because equals is called on it directly. Any value other than
        // "1" to "3" leaves the default title, and confirm then sends nothing.
        if (pagetype.equals("1")) {
            title_text.setText("备注信息");
            icon = intent.getStringExtra("icon");
        } else if (pagetype.equals("2")) {
            title_text.setText("群的昵称");
        } else if (pagetype.equals("3")) {
            title_text.setText("我的昵称");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.beizhu_title_left:
                finish();
                break;
            case R.id.beizhu_title_right:
                if (pagetype.equals("1")) {
                    // 先做敏感词检测，通过后再修改备注
                    XSTSensitiveNetManager.getInstance().leader(
                            beizhu_name.getText().toString().trim(), handler);
                } else if (pagetype.equals("2")) {
                    // 修改群名称
                    map.clear();
                    map.put("groupName", beizhu_name.getText() + "");
                    // Posts the new group name to /groups/{userid}/modify. The reply is handled as
                    // what=2.
                    HttpClient.getInstance().getHttpRequestPost(
                            HttpConstant.getUrl() + "/groups/" + userid
                                    + "/modify", map, new HttpRequestBack() {

                                @Override
                                public void back(String responseString) {
                                    Log.e("修改群名称", responseString);
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = responseString;
                                    handler.sendMessage(msg);
                                }

                            });
                } else if (pagetype.equals("3")) {
                    // 修改群里面的名称
                    map.clear();
                    map.put("userName", beizhu_name.getText() + "");
                    // The member path needs the logged-in user's id. When it is missing or empty,
                    // no request is sent.
                    String userId = SafeSharePreferenceUtils.getString(
                            "userId", "");
                    if (userId == null || userId.equals(""))
                        return;
                    // Posts to /groups/{groupId}/members/{userId}/modify, and the reply is handled
                    // as what=3.
                    HttpClient.getInstance().getHttpRequestPost(
                            HttpConstant.getUrl() + "/groups/" + userid
                                    + "/members/" + userId + "/modify", map,
                            new HttpRequestBack() {

                                @Override
                                public void back(String responseString) {
                                    Log.e("修改群名称", responseString);
                                    Message msg = new Message();
                                    msg.what = 3;
                                    msg.obj = responseString;
                                    handler.sendMessage(msg);
                                }

                            });
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Confirm is green and clickable only while the field holds text; for example, deleting
        // the last character turns it gray and unclickable.
        if (s.length() != 0) {
            title_right.setTextColor(Color.GREEN);
            title_right.setClickable(true);
        } else {
            title_right.setTextColor(Color.GRAY);
            title_right.setClickable(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent is told about resume and pause so it can track sessions for this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

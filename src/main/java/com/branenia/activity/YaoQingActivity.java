/*
 * Shows another user's profile and offers either an add-friend or a send-message action. On
 * creation it looks the user up by the userId extra, or by the mobile extra when no userId is
 * given. The result arrives on handler under one of two message codes. The mobile lookup returns a
 * list, and only its first entry is used; the userId lookup returns a single object. Both fill the
 * same views, replace mUserId with the server's id, and choose which button to show from the
 * "isFriend" field. The add button opens AddFriendVerifyActivity for a result. A successful add
 * closes this page with RESULT_OK.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTUserNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;

import io.rong.imkit.RongIM;

import java.util.List;
import java.util.Map;

public class YaoQingActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView image_head;
    private TextView tv_name,tv_sex,tv_age,tv_phone,tv_sign,tv_nickname;
    private Button bt_add,bt_send_message;
    /**
     * Starts as the intent's userId. It is overwritten by the id in the lookup reply, and both
     * buttons act on that value.
     */
    private String mUserId;
    /**
     * Used only when the userId extra is empty.
     */
    private String mMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        mUserId = getIntent().getStringExtra("userId");
        mMobile = getIntent().getStringExtra("mobile");

        initView();
        // The dialog is dismissed first thing in handler, for any reply.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);

        if(!TextUtils.isEmpty(mUserId)){
            XSTUserNetManager.getInstance().getSearchUserInfoByUserId(mUserId, handler);
        }else{
            XSTUserNetManager.getInstance().getSearchUserInfoByMobile(mMobile, handler);
        }

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(YaoQingActivity.this).dismissProgressDialog();
            String obj = (String) msg.obj;
            // An empty reply, or one that parses to an empty map, leaves the page unchanged.
            if (TextUtils.isEmpty(obj)) {
                return;
            }
            Map map = MyJSON.parseObject(obj);
            if (Utils.isNullOrEmpty(map))
                return;
            switch (msg.what) {
                // Mobile lookup: "data" is a list of users, and only the entry at index 0 is
                // displayed.
                case XSTUserNetManager.USER_SEQRCH_MOBILE:
                    List<Map> data = (List<Map>) map.get("data");
                    if (Utils.isNullOrEmpty(data))
                        return;
                    if (Utils.isNullOrEmpty(data)){
                        return;
                    }
                    // Later button taps use the id taken from this reply, not the intent value.
                    mUserId = (String) data.get(0).get("userId");
                    Utils.DisplayImage((String) data.get(0).get("icon"), R.drawable.default_icon, image_head);
                    tv_nickname.setText((String) data.get(0).get("nickName"));
                    tv_phone.setText((String) data.get(0).get("mobile"));
                    tv_sign.setText((String) data.get(0).get("signatrue"));
                    String isFriend_b = (String) data.get(0).get("isFriend");
                    // Only the exact string "true" counts as already being friends. In that case
                    // add is hidden and send-message is shown.
                    if(!TextUtils.isEmpty(isFriend_b) && isFriend_b.equals("true")){
                        bt_add.setVisibility(View.GONE);
                        bt_send_message.setVisibility(View.VISIBLE);
                    }else if(mUserId.equals(SafeSharePreferenceUtils.getString("userId", ""))){
                        return;
                    }else {
                        bt_add.setVisibility(View.VISIBLE);
                    }
                    break;
                // UserId lookup: "data" is a single user object, handled with the same display and
                // button rules as the mobile case.
                case XSTUserNetManager.USER_SEQRCH_USERID:
                    Map userMap = (Map) map.get("data");
                    if (Utils.isNullOrEmpty(userMap))
                        return;
                    if (Utils.isNullOrEmpty(userMap)){
                        return;
                    }
                    mUserId = (String) userMap.get("userId");
                    Utils.DisplayImage((String) userMap.get("icon"), R.drawable.default_icon, image_head);
                    tv_nickname.setText((String) userMap.get("nickName"));
                    tv_phone.setText((String) userMap.get("mobile"));
                    tv_sign.setText((String) userMap.get("signatrue"));
                    String isFriend = (String) userMap.get("isFriend");
                    if(!TextUtils.isEmpty(isFriend) && isFriend.equals("true")){
                        bt_add.setVisibility(View.GONE);
                        bt_send_message.setVisibility(View.VISIBLE);
                    }else if(mUserId.equals(SafeSharePreferenceUtils.getString("userId", ""))){
                        return;
                    } else {
                        bt_add.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };


    public void initView(){
        addView(View.inflate(this, R.layout.activity_yaoqing, null));
        hiddenCloseButton(false);
        setTitle("用户详情");
        image_head = (CircleImageView) findViewById(R.id.image_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nick);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        bt_add = (Button) findViewById(R.id.bt_add);
        bt_send_message = (Button) findViewById(R.id.bt_send_message);
        // This activity is the click listener for both buttons, dispatched by view id in onClick.
        bt_add.setOnClickListener(this);
        bt_send_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_base_back:
                finish();
                break;
            case R.id.bt_add://加好友
                // The verify page receives the user's id plus the phone and nickname as currently
                // displayed, so it reflects the last lookup reply.
                Intent it = new Intent();
                it.setClass(this, AddFriendVerifyActivity.class);
                Bundle b = new Bundle();
                b.putString("userId", mUserId);
                b.putString("phone", tv_phone.getText().toString());
                b.putString("nickName", tv_nickname.getText().toString());
                b.putString("source", "20");
                it.putExtras(b);
                // Request code 999 is matched in onActivityResult.
                startActivityForResult(it, 999);

                break;
            case R.id.bt_send_message://发消息

                // Opens a RongIM private conversation with mUserId, titled with the displayed
                // nickname.
                RongIM.getInstance().startPrivateChat(this, mUserId, tv_nickname.getText()
                        .toString());

                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent onResume and onPause are called in pairs so that Umeng analytics can time
        // the page session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
//添加好友结果返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the add-friend request passes RESULT_OK on to this page's caller
        // and closes it; any other result leaves the page open.
        if (resultCode == RESULT_OK && requestCode == 999) {
            setResult(RESULT_OK);
            finish();
            return;
        }
    }

}

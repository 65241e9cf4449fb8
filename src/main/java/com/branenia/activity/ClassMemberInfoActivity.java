/*
 * Shows one class member's profile and offers the actions that fit the viewer's relation to that
 * member. onCreate reads the member map from the "data" extra and shows the contribution and
 * remove controls based on the member's role and the caller's memberType. It then requests the
 * full profile, and the CLASS_PEOPLE_INFO reply fills the views and picks which of chat, add
 * friend or quit to show. Quit and remove each go through a confirmation dialog and send a
 * request, and a "200" reply closes the screen with RESULT_OK so the caller can reload.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTClassNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import io.rong.imkit.RongIM;

import java.util.Map;

public class ClassMemberInfoActivity extends BaseActivity {
    private ImageView img_icon, img_luobo;
    private Button btn_quit, btn_addFirend, btn_chat, btn_member_remove;
    private TextView tv_title, tv_nickname, tv_phone, tv_sign, tv_num;
    /**
     * userId, gid and classMemberId come from the intent map. mobile and nickName stay null until
     * the profile reply arrives, and both the dialogs and the add-friend extras read them from
     * here.
     */
    private String userId, preschoolId, classMemberId, gid, memberType, mobile, mySelfUserId, nickName;
    private Map<String, Object> selectionValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Defaults to an empty string, so the equals checks below never run on null, and a viewer
        // without a stored id is treated as someone else.
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        memberType = getIntent().getStringExtra("memberType");
        preschoolId = getIntent().getStringExtra("preschoolId");
        selectionValue = (Map<String, Object>) getIntent().getSerializableExtra("data");
        // With no member map nothing is requested, and every optional button keeps its layout
        // visibility.
        if (!Utils.isNullOrEmpty(selectionValue)) {
            userId = (String) selectionValue.get("userId");
            gid = (String) selectionValue.get("gid");
            classMemberId = (String) selectionValue.get("classMemberId");
            String role = (String) selectionValue.get("role");
            // Role "10" shows the marker image and the member's sumContribute value in
            // parentheses; for example, a value of 35 shows as "(35)".
            if (!TextUtils.isEmpty(role) && role.equals("10")) {
                img_luobo.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText("(" + selectionValue.get("sumContribute") + ")");
            }
            // Removal is offered only when the viewer is not this member and the caller passed
            // memberType "2".
            if (!mySelfUserId.equals(userId) && !TextUtils.isEmpty(memberType) && memberType.equals("2")) {
                btn_member_remove.setVisibility(View.VISIBLE);
            }
            XSTClassNetManager.getInstance().getClassPeopleInfo(userId, gid, handler);
        }
    }

    private void initView() {
        AppManager.getInstance().addActivity(this);
        View view = View.inflate(this, R.layout.activity_classmemberinfo, null);
        addView(view);
        hiddenTitleBar3(false);
        setTitle3("成员详情");
        img_icon = (ImageView) findViewById(R.id.img_icon);
        img_luobo = (ImageView) findViewById(R.id.img_luobo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_num = (TextView) findViewById(R.id.tv_num);
        btn_quit = (Button) findViewById(R.id.btn_quit);
        btn_chat = (Button) findViewById(R.id.btn_chat);
        btn_addFirend = (Button) findViewById(R.id.btn_addFriend);
        btn_member_remove = (Button) findViewById(R.id.btn_member_remove);
        btn_member_remove.setOnClickListener(this);
        btn_chat.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
        btn_addFirend.setOnClickListener(this);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String body = String.valueOf(msg.obj);
            Map<String, Object> map;
            switch (msg.what) {
                // Success closes the screen only on code "200". An empty body, unparsable JSON or
                // any other code leaves the screen open with no message.
                case XSTClassNetManager.CLASS_QUIT:
                    if (TextUtils.isEmpty(body)) {
                        return;
                    }
                    map = MyJSON.parseObject(body);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    String code = (String) map.get("code");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case XSTClassNetManager.CLASS_PEOPLE_INFO:
                    if (TextUtils.isEmpty(body)) {
                        return;
                    }
                    map = MyJSON.parseObject(body);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    Map<String, Object> mapData = (Map<String, Object>) map.get("data");
                    if (Utils.isNullOrEmpty(mapData)) {
                        return;
                    }
                    String gender = (String) mapData.get("gender");
                    String icon = (String) mapData.get("icon");

                    String isFriend = (String) mapData.get("isFriend");
                    nickName = (String) mapData.get("nickName");
                    tv_title.setText(nickName);
                    String name = (String) mapData.get("userName");
                    tv_nickname.setText(name);
                    String sign = (String) mapData.get("signature");
                    tv_sign.setText(sign);
                    mobile = (String) mapData.get("mobile");
                    tv_phone.setText(mobile);
                    // For another user, the isFriend flag in the reply chooses chat when it is "1"
                    // and add friend for anything else, including a missing value. For the
                    // viewer's own entry only quit can appear, and not when memberType is "2".
                    if (!mySelfUserId.equals(userId)) {
                        if ("1".equals(isFriend)) {
                            btn_chat.setVisibility(View.VISIBLE);
                        } else {
                            btn_addFirend.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!"2".equals(memberType)) {
                            btn_quit.setVisibility(View.VISIBLE);
                        }
                    }
                    Utils.DisplayImage(icon, R.drawable.default_icon_fang, img_icon);
                    break;
                // Handled the same way as CLASS_QUIT: a "200" reply finishes with RESULT_OK.
                case XSTClassNetManager.CLASS_PEOPLE_DEL:
                    if (TextUtils.isEmpty(body)) {
                        return;
                    }
                    map = MyJSON.parseObject(body);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    String code2 = (String) map.get("code");
                    if (!TextUtils.isEmpty(code2) && code2.equals("200")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the ids below are checked.
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.btn_addFriend) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(this, AddFriendVerifyActivity.class);
            bundle.putString("userId", userId);
            bundle.putString("phone", mobile);
            bundle.putString("nickName", nickName);
            bundle.putString("source", "10");
            intent.putExtras(bundle);
            // Request code 999 ties any result from the verify screen to this launch, and source
            // "10" is passed as given.
            startActivityForResult(intent, 999);
        } else if (i == R.id.btn_chat) {
            // Opens a RongIM private chat keyed by the member's userId and titled with the
            // nickname from the profile reply.
            RongIM.getInstance().startPrivateChat(this, userId, nickName);
        } else if (i == R.id.btn_member_remove) {
            showRemoveMemberDialog();
        } else if (i == R.id.btn_quit) {
            showQuitDialog();

        }
    }

    /**
     * Confirming sends delClassParent with the preschool, member and gid ids. The CLASS_PEOPLE_DEL
     * reply in the handler closes the screen on success, and cancelling does nothing.
     */
    public void showRemoveMemberDialog() {
        CommonDialogFactory.createDefaultDialog(this, "是否确认把" + nickName + "从班级中移除？", "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {

            @Override
            public void onConfirm() {
                XSTClassNetManager.getInstance().delClassParent(preschoolId, classMemberId, gid, handler);
            }

            @Override
            public void onCancel() {

            }
        }).show();

    }

    /**
     * Confirming asks to leave the class with the same three ids used for removal, and the
     * CLASS_QUIT reply finishes with RESULT_OK on code "200".
     */
    public void showQuitDialog() {
        CommonDialogFactory.createDefaultDialog(this, "退出班级后将无法再接收该班级动态 ，是否确认退出？", "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {

            @Override
            public void onConfirm() {
                XSTClassNetManager.getInstance().quitSchool(preschoolId, classMemberId, gid, handler);
            }

            @Override
            public void onCancel() {

            }
        }).show();

    }

}

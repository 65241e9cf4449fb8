/*
 * Shows one user's profile in one of three modes chosen by the "pagetype" extra. In mode "1"
 * (friend) the screen has send-message and delete buttons. In mode "2" it is view only. In mode
 * "3" (family member) it has delete-member and edit-permission actions and is filled only from
 * intent extras. In modes "1" and "2" the profile is fetched through XSTChatNetManager and filled
 * in by the handler. Deleting a friend and deleting a family member are HTTP posts whose callbacks
 * forward the body to the handler as what 2 and what 4. Remark editing is a round trip through
 * startActivityForResult with request code 0.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.FriendInfo;
import com.branenia.bean.Unfamiliar;
import com.branenia.bean.ZhuCeVerify;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTChatNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息
 */
public class PersnalInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the profile being shown. It decides the page title, the delete URLs and the chat
     * target.
     */
    private String userId;

    /**
     * Avatar URL taken first from the intent and replaced by the fetched logo. It is passed on to
     * the remark editor.
     */
    private String icon;

    private ImageView image_head;

    private Button bt_delete;

    private TextView tv_name;

    private TextView tv_age;

    private TextView tv_sex;

    private TextView tv_sign;

    private TextView tv_beizhu;

    private TextView tv_phone;

    private TextView tv_nick;

    private Button bt_sendMessage;

    private Button bt_addfamily;

    private RelativeLayout rl_beizhu;

    private RelativeLayout rl_age;

    private RelativeLayout rl_gender;

    private RelativeLayout rl_name;

    private RelativeLayout rl_sign;

    /**
     * Set only by a GETUSERINFO reply. The remark, chat and relation actions read it, and each
     * checks it and its data for null first.
     */
    private FriendInfo friendInfo;

    private String pagetype;

    /**
     * Request body reused by the delete-friend post and cleared before each use.
     */
    private Map<String, Object> map = new HashMap<>();

    private String moblie;

    /**
     * Starts as the "nickName" extra and is replaced by the fetched nickname. Chat uses it as the
     * title when the friend has no tag.
     */
    private String nickname;

    private View view_beizhu;

    private View view_age;

    private View view_gender;

    private View view_name;

    private View view_sign;

    /**
     * Created with the activity on the main thread, so the HTTP callbacks' replies reach the UI
     * here. The progress dialog is dismissed for every message before it is decoded.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(PersnalInfoActivity.this).dismissProgressDialog();
            Gson gson = new Gson();
            switch (msg.what) {
                case XSTChatNetManager.GETUSERINFO:
                    friendInfo = gson.fromJson((String) msg.obj, FriendInfo.class);
                    // An empty or unparseable body yields null, and the screen keeps its current
                    // contents.
                    if (friendInfo == null) {
                        break;
                    }
                    if (friendInfo.getData() != null) {
                        tv_nick.setText(friendInfo.getData().getNickName());
                        nickname = friendInfo.getData().getNickName();
                        tv_name.setText(friendInfo.getData().getName());
                        // 判断标签是否为null
                        if (friendInfo.getData().getTag() == null
                                || friendInfo.getData().getTag().equals("")) {
                            tv_beizhu.setText("请设置备注名");
                        } else {
                            tv_beizhu.setText("" + friendInfo.getData().getTag());
                        }
                        String signature = friendInfo.getData().getSignature();
                        // Signature and age overwrite the layout's text only when non-empty.
                        if (!TextUtils.isEmpty(signature)) {
                            tv_sign.setText(signature);
                        }

                        // Only the string "1" maps to 男. Any other value, including null or "2",
                        // shows 女.
                        tv_sex.setText("1".equals(friendInfo.getData().getGender()) ? "男" : "女");
                        tv_phone.setText(friendInfo.getData().getPhone());
                        String age = friendInfo.getData().getAge();
                        if (!TextUtils.isEmpty(age)) {
                            tv_age.setText(age);
                        }
                        Utils.DisplayImage("" + friendInfo.getData().getLogo(),
                                R.drawable.default_icon, image_head);
                        // Keeping the fetched logo makes the remark editor receive the same avatar
                        // that is shown.
                        icon = friendInfo.getData().getLogo();
                    } else {
                        ToastUtil.shortToast(PersnalInfoActivity.this, friendInfo.getMessage());
                    }

                    break;
                case 2:
                    // 删除好友的聊天记录
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE,
                            userId, new RongIMClient.ResultCallback<Boolean>() {

                                @Override
                                public void onSuccess(Boolean bool) {
                                    // 在聊天列表中移除改好友
                                    RongIM.getInstance().removeConversation(
                                            Conversation.ConversationType.PRIVATE, userId, null);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {
                                }
                            });
                    ZhuCeVerify bean = gson.fromJson((String) msg.obj, ZhuCeVerify.class);
                    Toast.makeText(PersnalInfoActivity.this, bean.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    // The "update_friend" broadcast is sent before finishing, so receivers can
                    // refresh.
                    BroadcastManager.getInstance().sendBroadcast("update_friend");
                    finish();
                    break;
                case 3:
                    Log.e("陌生人信息", (String) msg.obj);
                    Unfamiliar unfamiliar = gson.fromJson((String) msg.obj, Unfamiliar.class);
                    tv_nick.setText("" + unfamiliar.getData().getNickName());
                    nickname = "" + unfamiliar.getData().getNickName();
                    tv_name.setText("" + unfamiliar.getData().getNickName());
                    // The remark line is changed only for non-friends. For a friend it keeps its
                    // earlier text.
                    if (!unfamiliar.getData().isIsFriend()) {
                        tv_beizhu.setText("未添加好友");
                    }
                    tv_sign.setText(unfamiliar.getData().getSignatrue() + "");
                    tv_phone.setText(unfamiliar.getData().getMobile());
                    Utils.DisplayImage("" + unfamiliar.getData().getIcon(),
                            R.drawable.default_icon, image_head);
                    LogUtils.e("11", unfamiliar.getData().getIcon() + "");

                    break;
                case 4:
                    // Reply to the family-member delete. Code "200" closes the screen, any other
                    // code shows the server message, and a missing code does nothing.
                    Map<String, Object> parseObject = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(parseObject)) {
                        String code = (String) parseObject.get("code");
                        if (!TextUtils.isEmpty(code)) {
                            if (code.equals("200")) {
                                finish();
                            } else {
                                Toast.makeText(PersnalInfoActivity.this,
                                        parseObject.get("message") + "", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        };

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before getData writes to them and before addListener attaches
        // listeners.
        getView();
        getData();
        addListener();
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            nickname = intent.getStringExtra("nickName");
            icon = intent.getStringExtra("icon");// 头像
            moblie = intent.getStringExtra("mobile");
            pagetype = intent.getStringExtra("pagetype");
            if (!TextUtils.isEmpty(userId)) {
                // Comparing with the stored user id picks the title: it is the own-profile title
                // when the ids match and the friend-detail title otherwise.
                if (userId.equals(SafeSharePreferenceUtils.getString("userId", ""))) {
                    setTitle("个人信息");
                } else {
                    setTitle("好友详情");
                }
                if (pagetype.equals("1") || pagetype.equals("3")) {
                    // Mode "3" makes no network request, so friendInfo stays null. Name, phone and
                    // avatar come from the extras, and the remark, age, gender and name rows are
                    // hidden together with their dividers.
                    if (pagetype.equals("3")) {
                        // The delete-member and edit-permission buttons appear only for someone
                        // other than the logged-in user.
                        if (!userId.equals(SafeSharePreferenceUtils.getString("userId", ""))) {
                            bt_delete.setVisibility(View.VISIBLE);
                            bt_delete.setText("删除成员");
                            bt_sendMessage.setVisibility(View.VISIBLE);
                            bt_sendMessage.setText("编辑权限");
                        }
                        tv_nick.setText(nickname);
                        tv_phone.setText(moblie);
                        Utils.DisplayImage(icon, R.drawable.default_icon, image_head);
                        rl_beizhu.setVisibility(View.GONE);
                        rl_age.setVisibility(View.GONE);
                        rl_gender.setVisibility(View.GONE);
                        rl_name.setVisibility(View.GONE);

                        view_beizhu.setVisibility(View.GONE);
                        view_age.setVisibility(View.GONE);
                        view_gender.setVisibility(View.GONE);
                        view_name.setVisibility(View.GONE);
                    } else {
                        // Friend mode hides add-family, shows both action buttons and fetches the
                        // profile.
                        bt_addfamily.setVisibility(View.GONE);
                        bt_sendMessage.setVisibility(View.VISIBLE);
                        bt_delete.setVisibility(View.VISIBLE);

                        XSTChatNetManager.getInstance().getUserInfo(userId, handler);
                    }
                } else if (pagetype.equals("2")) {
                    // 隐藏button
                    bt_sendMessage.setVisibility(View.GONE);
                    bt_delete.setVisibility(View.GONE);
                    bt_addfamily.setVisibility(View.GONE);
                    XSTChatNetManager.getInstance().getUserInfo(userId, handler);
                }
            }

        }

    }

    private void addListener() {
        rl_beizhu.setOnClickListener(this);
        bt_delete.setOnClickListener(this);
        bt_sendMessage.setOnClickListener(this);
        bt_addfamily.setOnClickListener(this);

    }

    private void getView() {
        View view = View.inflate(this, R.layout.activity_persnal_info, null);
        addView(view);
        hiddenCloseButton(false);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        rl_beizhu = (RelativeLayout) findViewById(R.id.rl_beizhu); // 备注
        rl_age = (RelativeLayout) findViewById(R.id.rl_age); // 年龄
        rl_sign = (RelativeLayout) findViewById(R.id.rl_sign); // 个性签名
        rl_gender = (RelativeLayout) findViewById(R.id.rl_sex); // 性别
        rl_name = (RelativeLayout) findViewById(R.id.rl_name); // 名字

        view_beizhu = findViewById(R.id.view_beizhu);
        view_age = findViewById(R.id.view_age);
        view_gender = findViewById(R.id.view_sex);
        view_name = findViewById(R.id.view_name);
        view_sign = findViewById(R.id.view_sign);

        image_head = (ImageView) findViewById(R.id.image_head);
        tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        bt_delete = (Button) findViewById(R.id.bt_delete_friend);
        bt_sendMessage = (Button) findViewById(R.id.bt_send_messages);
        bt_addfamily = (Button) findViewById(R.id.bt_add_family);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_base_back:
                finish();
                break;
            case R.id.rl_beizhu: // 备注
                // The request code 0 here is the one onActivityResult checks for.
                Intent intent = new Intent(PersnalInfoActivity.this, BeiZhuActivity.class);
                intent.putExtra("userid", userId);
                intent.putExtra("pagetype", "1");
                intent.putExtra("icon", icon);// 头像
                // 判断是否有备注名称
                if (friendInfo != null && friendInfo.getData() != null) {
                    if (friendInfo.getData().getTag() == null
                            || friendInfo.getData().getTag().equals("")) {
                        intent.putExtra("beizhu", "请设置备注名");
                    } else {
                        intent.putExtra("beizhu", friendInfo.getData().getTag());
                    }
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.bt_add_family:
                Intent inte = new Intent();
                Bundle bundle = new Bundle();
                // An empty userId goes to the add-friend verify screen, and otherwise the invite
                // screen opens. Both get phone and nickname from this screen's original extras,
                // not from the fetched profile.
                if (TextUtils.isEmpty(userId)) {
                    inte.setClass(this, AddFriendVerifyActivity.class);
                } else {
                    inte.setClass(this, FaSongYaoQingActivity.class);
                }
                bundle.putString("phone", getIntent().getStringExtra("mobile"));
                bundle.putString("nickName", getIntent().getStringExtra("nickName"));
                inte.putExtras(bundle);
                startActivity(inte);
                break;

            case R.id.bt_delete_friend: // 删除好友
                if (pagetype.equals("1")) {
                    map.clear();
                    map.put("userId", userId);
                    // The userId is both in the path and in the body. The callback forwards the
                    // raw reply to the handler as what 2, where it is processed on the main
                    // thread.
                    HttpClient.getInstance().getHttpRequestPost(
                            HttpConstant.getUrl() + "/friends/" + userId + "/delete", map,
                            new HttpRequestBack() {

                                @Override
                                public void back(String objData) {
                                    Log.e("删除好友", objData);
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = objData;
                                    handler.sendMessage(msg);
                                }
                            });
                } else if (pagetype.equals("3")) {
                    // Mode "3" deletes a family member instead. Mode "2" hides this button, so it
                    // has no branch.
                    deletePersnalInfo();
                }
                break;
            case R.id.bt_send_messages: // 发消息
                if (pagetype.equals("1")) {
                    if (RongIM.getInstance() != null) {
                        // 判断是否存在该好友
                        if (friendInfo!=null&&friendInfo.getData()!=null) {
                            RongIM.getInstance().startPrivateChat(PersnalInfoActivity.this, userId,
                                    TextUtils.isEmpty(friendInfo.getData().getTag()) ? nickname : friendInfo.getData().getTag());
                        } else {
                            ToastUtil.shortToast(PersnalInfoActivity.this, "不存在该好友");
                        }

                    }
                } else if (pagetype.equals("3")) {
                    // In mode "3" no profile is fetched, so friendInfo is normally null here and
                    // touxiang and name go out as empty strings.
                    Intent intent2 = new Intent(PersnalInfoActivity.this,
                            RelationSetActivity.class);
                    intent2.putExtra("userId", userId);
                    intent2.putExtra("newid", userId);
                    intent2.putExtra("type", "2");
                    String touxiang = "";
                    String name = "";
                    if (friendInfo != null && friendInfo.getData() != null) {
                        if (friendInfo.getData().getLogo() != null) {
                            touxiang = friendInfo.getData().getLogo();
                        }
                        if (friendInfo.getData().getNickName() != null) {
                            name = friendInfo.getData().getNickName();
                        }
                    }
                    intent2.putExtra("touxiang", touxiang);
                    intent2.putExtra("name", name);
                    startActivity(intent2);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Shows the progress dialog, then posts the member id as "cid". The handler dismisses the
     * dialog when the what 4 reply arrives.
     */
    public void deletePersnalInfo() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cid", userId);

        String url = HttpConstant.getUrl() + "/family/members/" + userId + "/delete";
        HttpClient.getInstance().getHttpRequestPost(url, map, new HttpRequestBack() {

            @Override
            public void back(String objData) {
                Message msg = new Message();
                msg.obj = objData;
                msg.what = 4;
                handler.sendMessage(msg);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only the remark editor's result. The new tag is written into friendInfo so a
        // later chat uses it as the title, when friendInfo and its data are loaded.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String string = data.getExtras().getString("beizhu");
            tv_beizhu.setText(string);
            if (friendInfo != null && friendInfo.getData() != null) {
                friendInfo.getData().setTag(string);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported in pairs so the analytics agent can time the page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

/*
 * Chat details screen for one private conversation with the user named by the "userId" extra.
 * onCreate must run initView, then getData, then getState in that order. The handler writes into
 * views that initView creates, and getState needs the userId that getData reads. getState reads
 * the pinned and do-not-disturb flags from RongIM into two switches. Toggling a switch writes the
 * new value back through OperationRong. Other controls let the user clear the chat history after
 * confirming, open the user's profile or start group creation. The handler handles two replies:
 * one with "what" 4 carrying a code, and the user-info reply that fills the name and avatar.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.FriendInfo;
import com.branenia.net.XSTChatNetManager;
import com.branenia.rongim.OperationRong;
import com.branenia.utils.LogUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectableRoundedImageView;
import com.branenia.view.SwitchButton;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateChatDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private SelectableRoundedImageView mImageView;
    private ImageView iv_avatar_add;
    private SwitchButton messageTop;
    private SwitchButton messageNotification;
    /**
     * Null when the extra is missing, and then getState returns early and onCheckedChanged ignores
     * every toggle.
     */
    private String userId;
    private String fromConversationId;
    private Conversation.ConversationType mConversationType;
    private UserInfo mUserInfo;
    /**
     * Sent unchanged to GroupCreateActivity as the "AddGroupMember" extra.
     */
    private List<Map<String, Object>> data;


    private TextView friendName;
    private FriendInfo friendInfo;

    private String nickname;
    private String icon;
    /**
     * A value of "2" triggers the profile request in getData; any other value keeps the nickname
     * and icon from the intent.
     */
    private String pagetype;

    private Map<String, Object> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
        getState(userId);

    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(PrivateChatDetailActivity.this).dismissProgressDialog();
            String result = "";
            Gson gson = new Gson();
            switch (msg.what) {
                // A "code" of "200" closes the screen. Any other non-empty code shows the reply's
                // "message", and a missing message shows as the text "null".
                case 4:
                    result = String.valueOf(msg.obj);
                    Map<String, Object> map = MyJSON.parseObject(result);
                    if (!Utils.isNullOrEmpty(map)) {
                        String code = (String) map.get("code");
                        if (!TextUtils.isEmpty(code)) {
                            if (code.equals("200")) {
                                finish();
                            } else {
                                Toast.makeText(PrivateChatDetailActivity.this, "" + map.get("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case XSTChatNetManager.GETUSERINFO://获取个人信息

                    result = (String) msg.obj;
                    // Gson returns null for a null or empty reply, and the null check below then
                    // skips this message.
                    friendInfo = gson.fromJson(result, FriendInfo.class);
                    if (friendInfo == null) {
                        break;
                    }
                    if (friendInfo.getData() != null) {
                        friendName.setText(friendInfo.getData().getNickName());
                        nickname = friendInfo.getData().getNickName();
                        // The "" + prefix turns a null logo into the string "null" rather than
                        // passing null to DisplayImage.
                        Utils.DisplayImage("" + friendInfo.getData().getLogo(), R.drawable.default_icon, mImageView);
                        icon = friendInfo.getData().getLogo();
                        LogUtils.e("11", "" + friendInfo.getData().getLogo());
                    } else {
                        // When the reply has no data object, the server's message is shown and the
                        // name and avatar keep their layout defaults.
                        ToastUtil.shortToast(PrivateChatDetailActivity.this, friendInfo.getMessage());
                    }

                    break;
            }
        };
    };

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            nickname = intent.getStringExtra("nickName");
            icon = intent.getStringExtra("icon");
            pagetype = intent.getStringExtra("pagetype");
            // With a null or empty userId the title stays unset and no profile is requested.
            if (userId != null && !userId.equals("")) {
                setTitle("聊天详情");
                if (pagetype.equals("2")) {
                    XSTChatNetManager.getInstance().getUserInfo(userId, handler);
                }
            }
        }


    }

    private void initView() {
        View mView = View.inflate(this, R.layout.fr_friend_detail, null);
        addView(mView);
        hiddenCloseButton(false);

        LinearLayout mClearFriend = (LinearLayout) findViewById(R.id.clean_friend);
        mImageView = (SelectableRoundedImageView) findViewById(R.id.friend_header);
        messageTop = (SwitchButton) findViewById(R.id.sw_freind_top);
        messageNotification = (SwitchButton) findViewById(R.id.sw_friend_notfaction);
        friendName = (TextView) findViewById(R.id.friend_name);

        mClearFriend.setOnClickListener(this);
        messageNotification.setOnCheckedChangeListener(this);
        messageTop.setOnCheckedChangeListener(this);
        iv_avatar_add = (ImageView) findViewById(R.id.iv_avatar_add);
        iv_avatar_add.setOnClickListener(this);
        mImageView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_base_back:     // 返回按钮
                finish();
                break;
            case R.id.clean_friend:
                showDelDialog();
                break;
            case R.id.friend_header:
                Intent intent_results = new Intent(PrivateChatDetailActivity.this, PersonalHomePageActivity.class);
                intent_results.putExtra("userId", userId);
                // The profile screen gets "1" as its pagetype.
                intent_results.putExtra("pagetype", "1");
                startActivity(intent_results);
                break;
            case R.id.iv_avatar_add:
                Intent intent = new Intent(PrivateChatDetailActivity.this, GroupCreateActivity.class);
                intent.putExtra("AddGroupMember", (Serializable) data);
                intent.putExtra("groupType", "DL");
                // Request code 111 marks the result of group creation for this activity.
                startActivityForResult(intent, 111);
                break;
        }
    }

    private void showDelDialog() {
        CommonDialogFactory.createDefaultDialog(this, "确认要清空聊天信息？", "", "取消", "确认",
                new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Without a RongIM instance or a userId, confirming does nothing and the
                        // screen stays open.
                        if (null != RongIM.getInstance() && userId != null) {
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, userId);
                            // Only the local messages of the PRIVATE conversation with userId are
                            // cleared; the screen then closes.
                            finish();
                        }
                    }

                }).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
        if (userId == null) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.sw_freind_top:
                // Each branch passes the switch state straight through: checked pins the
                // conversation and unchecked unpins it.
                if (b) {
                    OperationRong.setConversationTop(PrivateChatDetailActivity.this, Conversation.ConversationType.PRIVATE, userId, true);
                } else {
                    OperationRong.setConversationTop(PrivateChatDetailActivity.this, Conversation.ConversationType.PRIVATE, userId, false);
                }
                break;
            case R.id.sw_friend_notfaction:
                // Checked means do-not-disturb, the same mapping getState uses when it reads the
                // status back.
                if (b) {
                    OperationRong.setConverstionNotif(PrivateChatDetailActivity.this, Conversation.ConversationType.PRIVATE, userId, true);
                } else {
                    OperationRong.setConverstionNotif(PrivateChatDetailActivity.this, Conversation.ConversationType.PRIVATE, userId, false);
                }
                break;
        }
    }

    private void getState(String mTargetId) {
        // If this returns early, both switches keep their layout defaults.
        if (mTargetId == null || null == RongIM.getInstance()) {
            return;
        }
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A null conversation leaves the pin switch as it is.
                if (conversation == null) {
                    return;
                }
                if (conversation.isTop()) {
                    messageTop.setChecked(true);
                } else {
                    messageTop.setChecked(false);
                }
            }

            // Errors are ignored, so the pin switch keeps its current state.
            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });

        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // Only DO_NOT_DISTURB checks the switch; any other status unchecks it.
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                    messageNotification.setChecked(true);
                } else {
                    messageNotification.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Receives UserInfo events and keeps one only when its user id equals fromConversationId.
     */
    public void onEventMainThread(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId().equals(fromConversationId)) {
            mUserInfo = userInfo;
        }
    }

}

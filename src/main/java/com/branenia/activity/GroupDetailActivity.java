/*
 * Shows and edits one chat group's details: name, announcement, avatar, the user's in-group
 * nickname, the member grid, and the top and do-not-disturb switches, plus clearing history and
 * quitting or dissolving the group. onCreate and onResume call getGroupInfo, which requests group
 * info and the member list; both replies arrive through the shared handler. The info reply fills
 * groupId, userId, groupType and isCreated, then requests the members again, so the grid is
 * rebuilt with those values set. Picker and editor screens return through onActivityResult, and
 * network replies come back to the same handler, which updates the views on the main thread.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.GroupDetailsAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTChatNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.net.XSTWChatNetManager;
import com.branenia.rongim.OperationRong;
import com.branenia.utils.AppManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.ScrollGridView;
import com.branenia.view.SelectableRoundedImageView;
import com.branenia.view.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag set to the runtime class's simple name.
     */
    private String TAG = this.getClass().getSimpleName();
    private SwitchButton messageTop;
    private SwitchButton messageNotif;
    private LinearLayout groupClean;

    private ScrollGridView gridview;
    private GroupDetailsAdapter groupDetailsAdapter;
    /**
     * Logged-in user's id, read from preferences in onCreate; it is compared with the group's
     * userId to decide isCreated, and with member ids to skip opening one's own profile.
     */
    private String myselfUserId;
    /**
     * Group's userId from the info reply, null until that reply arrives; the member whose id
     * matches it is moved to the front of the grid.
     */
    private String userId;
    private String groupType;
    /**
     * Group id passed in the intent extra named "userId"; both network requests use it, while the
     * Rong calls and the edit screens use groupId from the info reply instead.
     */
    private String fromConversationId;
    /**
     * Set only when the intent carried a non-empty id; it decides whether the member add or delete
     * screens also receive groupId.
     */
    private boolean isFromConversation;
    /**
     * Member maps from the people reply, each read by its "userId", "mobile" and "nickName" keys;
     * the item click handler and the add or delete screens share this same list.
     */
    private List<Map<String, Object>> peopleData;
    private String groupId;
    private Button mQuitBtn;
    private RelativeLayout totalGroupMember;
    private LinearLayout mGroupPortL;
    private LinearLayout mGroupNameL;
    private SelectableRoundedImageView mGroupHeader;
    private LinearLayout mGroupDisplayName;
    private TextView mGroupDisplayNameText;
    private LinearLayout mGroupNotice;
    private TextView mGroupGongGao;
    private TextView mGroupName;
    private TextView mGroupNickName;
    private LinearLayout mGroupNickNameL;
    /**
     * Raw "data" map of the last group-info reply.
     */
    private Map<String, Object> groupData;
    private LinearLayout qun_gonggao;
    private TextView tv_more;

    /**
     * Request codes that onActivityResult uses to tell apart the avatar picker, the name editor,
     * the announcement editor and the nickname editor.
     */
    private static final int UPDATAICON_CODE = 123;
    private static final int UPDATANAME_CODE = 124;
    private static final int UPDATADESC_CODE = 125;
    private static final int UPDATANICKNAME_CODE = 126;
    /**
     * Set to true when the logged-in user's id equals the group's userId; no shown code sets it
     * back to false. It gates editing of the avatar, name and announcement, and picks the dialog
     * for the quit button.
     */
    private boolean isCreated;
    private TextView mTextViewMemberSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the app-wide activity list.
        AppManager.getInstance().addActivity(this);
        // Views must be bound before any request starts, because the handler writes into them.
        initViews();
        myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
        // With no id in the intent, no request is made here and isFromConversation stays false.
        fromConversationId = getIntent().getStringExtra("userId");
        LogUtils.d(TAG, "===fromConversationId===" + fromConversationId);
        if (!TextUtils.isEmpty(fromConversationId)) {
            isFromConversation = true;
            getGroupInfo();
            // Ids holding any of these prefixes hide the quit button, although the people reply
            // can show it again when the group's owner is listed and this conversation is the
            // stored family group.
            if (fromConversationId.contains("MAGH-") || fromConversationId.contains("PAGH-") || fromConversationId.contains("CAGH-")) {
                mQuitBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the progress dialog and fires both requests; whichever reply reaches the handler first
     * dismisses the dialog.
     */
    private void getGroupInfo() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTChatNetManager.getInstance().getGroupInfo(fromConversationId, handler);
        XSTChatNetManager.getInstance().getGroupPeople(fromConversationId, handler);
    }

    private void initViews() {
        // The layout is inflated and passed to the base class's addView, so findViewById below
        // resolves ids inside it.
        View innerView = View.inflate(this, R.layout.activity_detail_group, null);
        addView(innerView);
        hiddenCloseButton(false);
        messageTop = (SwitchButton) findViewById(R.id.sw_group_top);
        messageNotif = (SwitchButton) findViewById(R.id.sw_group_notfaction);
        messageTop.setOnCheckedChangeListener(this);
        messageNotif.setOnCheckedChangeListener(this);
        groupClean = (LinearLayout) findViewById(R.id.group_clean);
        gridview = (ScrollGridView) findViewById(R.id.gridview);
        mTextViewMemberSize = (TextView) findViewById(R.id.group_member_size);
        mGroupHeader = (SelectableRoundedImageView) findViewById(R.id.group_header);
        mGroupDisplayName = (LinearLayout) findViewById(R.id.group_displayname);
        mGroupDisplayNameText = (TextView) findViewById(R.id.group_displayname_text);
        mGroupName = (TextView) findViewById(R.id.group_name);
        mGroupNickName = (TextView) findViewById(R.id.group_nickname);
        mQuitBtn = (Button) findViewById(R.id.group_quit);
        totalGroupMember = (RelativeLayout) findViewById(R.id.group_member_size_item);
        mGroupPortL = (LinearLayout) findViewById(R.id.ll_group_port);
        mGroupNameL = (LinearLayout) findViewById(R.id.ll_group_name);
        mGroupNickNameL = (LinearLayout) findViewById(R.id.ll_group_nickname);
        mGroupNotice = (LinearLayout) findViewById(R.id.group_announcement);
        mGroupGongGao = (TextView) findViewById(R.id.tv_qun_gonggao);
        // The announcement starts collapsed to three lines; the tv_more click switches between
        // this and no limit.
        mGroupGongGao.setMaxLines(3);
        mGroupPortL.setOnClickListener(this);
        mGroupNameL.setOnClickListener(this);
        mGroupNickNameL.setOnClickListener(this);
        totalGroupMember.setOnClickListener(this);
        mGroupDisplayName.setOnClickListener(this);
        mQuitBtn.setOnClickListener(this);
        groupClean.setOnClickListener(this);
        mGroupNotice.setOnClickListener(this);
        qun_gonggao = (LinearLayout) findViewById(R.id.qun_gonggao);
        qun_gonggao.setOnClickListener(this);
        // One listener serves both the grid and the adapter, and it tells the add and delete cells
        // apart by which icon is visible.
        groupDetailsAdapter = new GroupDetailsAdapter(this);
        gridview.setOnItemClickListener(itemClickListener);
        groupDetailsAdapter.setListener(itemClickListener);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Edits of the avatar, name and announcement open only when isCreated; the nickname editor
        // opens for every member.
        switch (v.getId()) {
            case R.id.group_clean:
                showDelDialog(3);
                break;
            case R.id.group_member_size_item:
                Intent intent = new Intent(GroupDetailActivity.this, TotalMemberActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("uid", userId);
                startActivity(intent);
                break;
            case R.id.group_quit:
                // The owner of the group saved as "familyGroupId" gets dialog 1, other owners get
                // dialog 2, and non-owners get dialog 4. groupId comes from the info reply.
                if (isCreated){
                    if (groupId.equals(SafeSharePreferenceUtils.getString("familyGroupId", ""))){
                        showDelDialog(1);
                    }else{
                        showDelDialog(2);
                    }
                }else{
                    showDelDialog(4);
                }
                break;
            // Handles the base layout's back control when it is routed to this listener.
            case R.id.layout_base_back:
                finish();
                break;
            case R.id.qun_gonggao:
                if (isCreated) {
                    Intent intent2 = new Intent(GroupDetailActivity.this, GroupDescActivity.class);
                    intent2.putExtra("group_id", groupId);
                    intent2.putExtra("name", mGroupGongGao.getText().toString());
                    intent2.putExtra("is_modify", true);
                    startActivityForResult(intent2, UPDATADESC_CODE);
                }
                break;
            case R.id.ll_group_port:
                if (isCreated) {
                    Intent intent3 = new Intent(this, ImagesSelectorActivity.class);
                    intent3.putExtra("selector_max_image_number", 1);
                    intent3.putExtra("selector_show_camera", true);
                    startActivityForResult(intent3, UPDATAICON_CODE);
                }
                break;
            case R.id.ll_group_name:
                if (isCreated) {
                    Intent intent4 = new Intent(this, GroupNameActivity.class);
                    intent4.putExtra("group_id", groupId);
                    intent4.putExtra("name", mGroupName.getText().toString());
                    intent4.putExtra("is_modify", true);
                    startActivityForResult(intent4, UPDATANAME_CODE);
                }
                break;
            case R.id.ll_group_nickname: {
                Intent intent3 = new Intent(this, GroupQunMingChengActivity.class);
                intent3.putExtra("group_id", groupId);
                intent3.putExtra("name", mGroupNickName.getText().toString());
                startActivityForResult(intent3, UPDATANICKNAME_CODE);
                break;
            }
            case R.id.tv_more: {
                // The label text is the only toggle state: while it reads "显示全部" a tap expands to
                // Integer.MAX_VALUE lines and sets the label to "收起"; any other text collapses
                // back to 3 lines.
                if ("显示全部".equals(tv_more.getText().toString())) {
                    tv_more.setText("收起");
                    mGroupGongGao.setMaxLines(Integer.MAX_VALUE);
                } else {
                    tv_more.setText("显示全部");
                    mGroupGongGao.setMaxLines(3);
                }
                break;
            }
        }
    }

    /**
     * Taps are ignored until the people reply has filled peopleData.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (Utils.isNullOrEmpty(peopleData)) {
                return;
            }
            // The tapped cell is the whole grid item: its shown + or - image tells the control cells apart.
            int id1 = view.findViewById(R.id.iv_avatar_add).getVisibility() == View.VISIBLE ? R.id.iv_avatar_add
                    : view.findViewById(R.id.iv_avatar_delete).getVisibility() == View.VISIBLE ? R.id.iv_avatar_delete : view.getId();
            if (id1 == R.id.iv_avatar_add) {
                Intent intent = new Intent(GroupDetailActivity.this, GroupCreateActivity.class);
                // The whole member list goes to GroupCreateActivity under a key that names the
                // mode, add here or delete below, with request codes 100 and 101.
                intent.putExtra("AddGroupMember", (Serializable) peopleData);
                // groupId is attached only for screens opened with a conversation id.
                if (isFromConversation) {
                    intent.putExtra("groupId", groupId);
                }
                startActivityForResult(intent, 100);
            } else if (id1 == R.id.iv_avatar_delete) {
                Intent intent = new Intent(GroupDetailActivity.this, GroupCreateActivity.class);
                intent.putExtra("DeleteGroupMember", (Serializable) peopleData);
                if (isFromConversation) {
                    intent.putExtra("groupId", groupId);
                }
                startActivityForResult(intent, 101);
            } else {
                // Any other cell is a member: tapping someone else opens their profile with
                // pagetype "1", and tapping one's own cell does nothing.
                Map<String, Object> dataMap = (Map<String, Object>) groupDetailsAdapter.getItem(position);
                String userID = (String) dataMap.get("userId");
                if (!dataMap.get("userId").equals(myselfUserId)) {
                    Intent intent = new Intent(GroupDetailActivity.this, PersonalHomePageActivity.class);
                    intent.putExtra("userId", userID);
                    intent.putExtra("pagetype", "1");
                    intent.putExtra("mobile", (String) dataMap.get("mobile"));
                    intent.putExtra("nickName", (String) dataMap.get("nickName"));
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 解散群组
     * 退出群组
     * 清空聊天信息
     * 解除绑定解散群组
     *
     * @param type
     */
    private void showDelDialog(final int type) {
        // Picks the question text by type; a type outside 1 to 4 leaves the title empty.
        String title = "";
        if (type == 1) {
            title = "您还有安全码未解除绑定，是否立即解绑并解散家庭？";
        } else if (type == 2) {
            title = "您是否要解散群组?";
        } else if (type == 3) {
            title = "确认要清空聊天信息？";
        } else if (type == 4) {
            title = "您是否要退出群聊？";
        }
        // Nothing happens on cancel. On confirm, nothing happens until groupId has been set by the
        // info reply.
        CommonDialogFactory.createDefaultDialog(this, title, "",
                "取消", "确认", new CommonDialogFactory.IOnClickListener() {

                    @Override
                    public void onConfirm() {
                        if (groupId != null) {
                            if (type == 3) {
                                // Type 3 clears the local Rong history of the group and closes
                                // this screen only when the clear succeeds; on error the screen
                                // stays open.
                                RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        finish();
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode e) {

                                    }
                                });
                            } else if (type == 1 || type == 2) {
                                // Types 1 and 2 ask the server to delete the group; the handler
                                // gets the reply.
                                XSTWChatNetManager.getInstance().groupDelete(groupId, handler);
                            } else {
                                // Type 4 removes only the current user, whose id is read again
                                // from preferences, from the member list.
                                List<String> options = new ArrayList<>();
                                options.add(SafeSharePreferenceUtils.getString("userId", ""));
                                XSTWChatNetManager.getInstance().membersDelete(groupId, options, handler);
                            }
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    /**
     * setChecked called from the Rong status callbacks also fires this listener when the state
     * changes, so the loaded status is written back to Rong once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches do nothing until groupId is set by the group-info reply. Their loaded
        // state is pushed into them in case GETGROUPINFO of the handler. The notification switch is set on
        // when the conversation is DO_NOT_DISTURB.
        switch (buttonView.getId()) {
            case R.id.sw_group_notfaction:
                if (isChecked) {
                    if (groupId != null) {
                        OperationRong.setConverstionNotif(SafeSharePreferenceUtils.mContext, Conversation.ConversationType.GROUP, groupId, true);
                    }
                } else {
                    if (groupId != null) {
                        OperationRong.setConverstionNotif(SafeSharePreferenceUtils.mContext, Conversation.ConversationType.GROUP, groupId, false);
                    }
                }
                break;
            case R.id.sw_group_top:
                if (isChecked) {
                    if (groupId != null) {
                        OperationRong.setConversationTop(SafeSharePreferenceUtils.mContext, Conversation.ConversationType.GROUP, groupId, true);

                    }
                } else {
                    if (groupId != null) {
                        OperationRong.setConversationTop(SafeSharePreferenceUtils.mContext, Conversation.ConversationType.GROUP, groupId, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built with the no-argument constructor on the UI thread, so it is bound to that thread's
     * looper, and the network callbacks post here to reach the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message dismisses the progress dialog first, including ones later dropped for
            // an empty payload.
            DialogProgressHelper.getInstance(GroupDetailActivity.this).dismissProgressDialog();
            String obj = (String) msg.obj;
            if (TextUtils.isEmpty(obj)) {
                return;
            }
            // Every reply is parsed as a JSON object; each case reads its own "data" or "code" key
            // from the map.
            Map<String, Object> map = MyJSON.parseObject(obj);
            switch (msg.what) {
                case XSTChatNetManager.GETGROUPPEOPLE:
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    // A missing or empty "data" list returns and leaves the grid as it was.
                    peopleData = (List<Map<String, Object>>) map.get("data");
                    if (Utils.isNullOrEmpty(peopleData)) {
                        return;
                    }
                    // Moves the member whose id equals userId to index 0. Example: [A, B, C] with
                    // userId C; at i = 2, C is removed and inserted first, giving [C, A, B], and
                    // the loop ends at i = 3.
                    for (int i = 0; i < peopleData.size(); i++) {
                        Map<String, Object> dataMap = peopleData.get(i);
                        if (((String) dataMap.get("userId")).equals(userId)) {
                            peopleData.remove(dataMap);
                            peopleData.add(0, dataMap);
                        }
                    }
                    // The adapter receives groupId and isCreated as they are when this reply
                    // arrives, so their values come from the info reply handled before it.
                    groupDetailsAdapter.setData(groupId, isCreated, peopleData);
                    gridview.setAdapter(groupDetailsAdapter);
                    // The quit button becomes visible when userId appears among the members and
                    // this conversation is the stored family group.
                    for (Map<String, Object> data : peopleData) {
                        String memberId = (String) data.get("userId");
                        if (memberId.equals(userId) && fromConversationId.equals(SafeSharePreferenceUtils.getString("familyGroupId", ""))) {
                            mQuitBtn.setVisibility(View.VISIBLE);
                        }
                    }
                    // groupType "50" hides the quit button after the loop above, so it overrides
                    // that loop.
                    if (!TextUtils.isEmpty(groupType) && groupType.equals("50")) {
                        mQuitBtn.setVisibility(View.GONE);
                    }
                    // The count label shows the list size; five members give "全部群成员(5)".
                    mTextViewMemberSize.setText("全部群成员(" + (peopleData != null ? peopleData.size() : 0) + ")");
                    DialogProgressHelper.getInstance(GroupDetailActivity.this).dismissProgressDialog();
                    break;
                case XSTChatNetManager.GETGROUPINFO:
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    groupData = (Map<String, Object>) map.get("data");
                    if (Utils.isNullOrEmpty(groupData)) {
                        return;
                    }
                    // The screen title takes the group name, even when it is null.
                    setTitle((String) groupData.get("groupName"));
                    String nickName = SafeSharePreferenceUtils.getString("nickName", "");
                    // The nickname row shows the group's "tag" when present; otherwise it shows
                    // the nickname stored in preferences.
                    if (groupData.get("tag") != null) {
                        mGroupNickName.setText((String) groupData.get("tag"));
                    } else {
                        mGroupNickName.setText(nickName);
                    }

                    String groupName = (String) groupData.get("groupName");
                    // An empty name or description keeps the text already shown, such as an edit
                    // returned by the editor screens.
                    if (!TextUtils.isEmpty(groupName)) {
                        mGroupName.setText(groupName);
                    }

                    String desc = (String) groupData.get("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        mGroupGongGao.setText(desc);
                    }

                    Utils.DisplayImage((String) groupData.get("logo"), mGroupHeader);
                    // These three fields feed the member grid, the quit logic and every Rong call
                    // below.
                    userId = (String) groupData.get("userId");
                    groupType = (String) groupData.get("groupType");
                    groupId = (String) groupData.get("groupId");
                    // 设置是否置顶
                    if (RongIM.getInstance() != null) {
                        // Reads the local Rong conversation to set the top switch; a null
                        // conversation or an error leaves the switch unchanged.
                        RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Conversation>() {
                            @Override
                            public void onSuccess(Conversation conversation) {
                                if (conversation == null) {
                                    return;
                                }
                                if (conversation.isTop()) {
                                    messageTop.setChecked(true);
                                } else {
                                    messageTop.setChecked(false);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
                        //设置是否接受推送
                        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            // The notification switch is on only for DO_NOT_DISTURB; every other
                            // status turns it off.
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                                    messageNotif.setChecked(true);
                                } else {
                                    messageNotif.setChecked(false);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                    // isCreated is set after the Rong queries start, but before the member request
                    // below.
                    if (myselfUserId.equals(userId)) {
                        isCreated = true;
                    }
                    // Requests the members again so that the grid is rebuilt with userId, groupId
                    // and isCreated from this reply.
                    XSTChatNetManager.getInstance().getGroupPeople(fromConversationId, handler);
                    break;
                // Reply code 103 shows a dissolve-success toast; 104 only shows a failure toast.
                case 103:
                    ToastUtil.shortToast(GroupDetailActivity.this, "解散成功");
                    // Clears the stored family group id only when it points to this group.
                    if (groupId.equals(SafeSharePreferenceUtils.getString("familyGroupId", ""))) {
                        SafeSharePreferenceUtils.clearDataByKey(GroupDetailActivity.this, "familyGroupId");
                    }
                    // The conversation is removed only after its messages are cleared; if clearing
                    // fails, the conversation stays in the list.
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, null);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });
                    // RESULT_OK is set and the screen closes at once, without waiting for the Rong
                    // callbacks above.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 104:
                    ToastUtil.shortToast(GroupDetailActivity.this, "解散失败");
                    break;
                //退群
                case 101:
                    // Reply code 101 shows a quit-success toast and cleans up the same way as 103;
                    // 102 only shows a failure toast.
                    ToastUtil.shortToast(GroupDetailActivity.this, "退出成功");
                    if (groupId.equals(SafeSharePreferenceUtils.getString("familyGroupId", ""))) {
                        SafeSharePreferenceUtils.clearDataByKey(GroupDetailActivity.this, "familyGroupId");
                    }
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, null);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 102:
                    ToastUtil.shortToast(GroupDetailActivity.this, "退出失败");
                    break;
                // Upload reply for the avatar picked in onActivityResult; the uploaded file's data
                // list goes to saveInfoPhoto.
                case XSTUpFileNetManager.PHOTO_ONE:
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) map.get("data");
                    saveInfoPhoto(dataList);
                    break;
                // Reply to the avatar change posted by saveInfoPhoto: code "200" shows success,
                // any other non-empty code shows failure, and a missing or empty code shows
                // nothing.
                case 1000:
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    if (map.containsKey("code")) {
                        String code = (String) map.get("code");
                        if (!TextUtils.isEmpty(code)) {
                            if (code.equals("200")) {
                                Toast.makeText(GroupDetailActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GroupDetailActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Second step of an avatar change: it takes the url from the first uploaded item and posts it
     * as "icon" to the group's modify endpoint. Empty input returns before the progress dialog is
     * shown.
     */
    public void saveInfoPhoto(List<Map<String, Object>> dataList) {
        if (Utils.isNullOrEmpty(dataList)) {
            return;
        }
        Map<String, Object> dataMap = dataList.get(0);
        if (Utils.isNullOrEmpty(dataMap)) {
            return;
        }
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("icon", (String) dataMap.get("url"));
        // The request path is built from groupId, so it needs the info reply to have been handled
        // first.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/groups/" + groupId + "/modify", params, new HttpRequestBack() {
            @Override
            public void back(String json) {
                // The HTTP callback hands the raw JSON to the handler as what 1000, so parsing and
                // the toast run on the UI thread.
                Message message = new Message();
                message.obj = json;
                message.what = 1000;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Ends the Umeng analytics page session.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Starts the Umeng analytics session and reloads group info and members each time the screen
     * returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // This refresh is the only way the grid reflects changes made in the member add or delete
        // screens, because onActivityResult has no case for request codes 100 and 101.
        getGroupInfo();
    }

    /**
     * The editor screens return their new text under "data", and the image picker returns paths
     * under "selector_results".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or editor returns no Intent, so nothing changes.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Shows the local file at once, then uploads it; the handler continues with
            // saveInfoPhoto when the upload reply arrives.
            case UPDATAICON_CODE: {
                List<String> stringArrayListExtra = data.getStringArrayListExtra("selector_results");
                if (!Utils.isNullOrEmpty(stringArrayListExtra)) {
                    String picPath = stringArrayListExtra.get(0);
                    if (!TextUtils.isEmpty(picPath)) {
                        Utils.DisplayFileImage(picPath, mGroupHeader);
                        XSTUpFileNetManager.getInstance().upAPhoto(picPath, handler);
                    }
                }
                break;
            }
            // These cases update only the label; saving the change is left to the editor screen,
            // and an empty result keeps the old text.
            case UPDATANAME_CODE: {
                String result = data.getStringExtra("data");
                if (!TextUtils.isEmpty(result)) {
                    mGroupName.setText(result);
                }
                break;
            }
            case UPDATADESC_CODE: {
                String result = data.getStringExtra("data");
                if (!TextUtils.isEmpty(result)) {
                    mGroupGongGao.setText(result);
                }
                break;
            }
            case UPDATANICKNAME_CODE: {
                String result = data.getStringExtra("data");
                if (!TextUtils.isEmpty(result)) {
                    mGroupNickName.setText(result);
                }
                break;
            }
        }

    }
}

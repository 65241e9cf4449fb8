/*
 * Hosts one RongIM chat, picked by the conversation type and targetId carried in the launch
 * intent's data URI, inside a ConversationFragment added to rong_content. onCreate reads that URI,
 * sets the title and the extra tv_next action for each kind of group, and registers RongIM
 * callbacks for permissions, typing status, group members and sent messages. onDestroy hands null
 * to the group members, permission, typing and RongContext send-message setters. isPushMessage
 * decides whether the IM connection must be rebuilt first: enterActivity reads the stored token,
 * and reconnect calls enterFragment once the connect attempt ends, while a live connection goes
 * straight to enterFragment. Network replies arrive as Messages on the shared handler, which
 * refreshes RongIM caches, the member count and classInfoData; onClick and onActivityResult read
 * that state to open detail pages and to finish with RESULT_OK.
 */
package com.branenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.seal.XstAppContext;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.DeviceConfig;
import com.branenia.R;
import com.branenia.amendui.MerhomeActivity;
import com.branenia.bean.QunAllFriend;
import com.branenia.bean.QunInfo;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTChatNetManager;
import com.branenia.net.XSTClassNetManager;
import com.branenia.receiver.JGReceiver;
import com.branenia.receiver.MyRongIMSendMessageListener;
import com.branenia.utils.AppManager;
import com.branenia.utils.LoadingDialog;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.XSTDialog;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Message codes the handler switches on for the typing-status title; the typing listener posts
     * them and they share the switch with the network reply codes, so they must stay distinct from
     * 1 to 4 and from the manager constants.
     */
    public static final int SET_TARGET_ID_TITLE = 819;
    public static final int SET_TEXT_TYPING_TITLE = 273;
    public static final int SET_VOICE_TYPING_TITLE = 546;
    private String TAG = getClass().getSimpleName();
    /**
     * Chat partner or group id from the URI's targetId query parameter; it stays null when the
     * intent has no data URI, and most later branches call methods on it.
     */
    private String mTargetId;

    /**
     * Parsed from the URI path in onCreate; it is null only if onCreate returned early for a
     * missing data URI.
     */
    private Conversation.ConversationType mConversationType;
    /**
     * Set by enterFragment; onKeyDown falls back to default key handling while it is still null,
     * that is, before the connection path has loaded the chat.
     */
    private ConversationFragment fragment;
    /**
     * True only when the URI marks the chat as opened from a push; back handling then goes to
     * MainActivity and resets it.
     */
    private boolean isFromPush = false;
    private LinearLayout title_back;
    private TextView title_text;
    private TextView title_number;
    private ImageView title_right;
    /**
     * Loading dialog shown while the IM connection is rebuilt and dismissed in both connect
     * callbacks.
     */
    private LoadingDialog mDialog;
    /**
     * Display name of the chat: a fixed label for the customer service id, otherwise the URI's
     * title parameter; it may be null.
     */
    private String title;
    private TextView tv_next;
    private Map<String, Object> data;
    /**
     * Class details parsed from the CLASS_INFO reply; it stays null until that reply arrives, so
     * the class branches in onClick do nothing before then.
     */
    private Map<String, Object> classInfoData;
    private String groupid;
    /**
     * Id of the user's family group read from preferences; an empty value means no group is
     * treated as the family group.
     */
    private String familyGroupId;

    /**
     * Sets up the views, then exits early if there is no data URI, leaving mTargetId, title and
     * mConversationType unset and loading no fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager so finishAllActivity in enterActivity and the currentActivity
        // checks on back can see this screen.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_conversation);
        // Read before any branch below because both the tv_next label and the send-message
        // listener depend on it.
        familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId","");
        title_back = (LinearLayout) findViewById(R.id.conversation_title_back);
        title_text = (TextView) findViewById(R.id.conversation_title_text);
        title_number = (TextView) findViewById(R.id.conversation_title_number);
        title_right = (ImageView) findViewById(R.id.conversation_title_right);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        mDialog = new LoadingDialog(ConversationActivity.this);

        final Intent intent = getIntent();
        // Without a data URI there is no target or type to open, so the listeners below are never
        // registered for this instance.
        if (intent == null || intent.getData() == null) {
            return;
        }

        // For example, a URI ending in conversation/group?targetId=PCGH-7 yields mTargetId
        // "PCGH-7".
        mTargetId = intent.getData().getQueryParameter("targetId");
        LogUtils.d(TAG,"====mTargetId===="+mTargetId);

        // Target "10000" opens NewFriendActivity instead of a chat. This activity finishes after
        // starting it.
        if(mTargetId != null && mTargetId.equals("10000"))
        {
            Intent intent1  = new Intent(this, NewFriendActivity.class);
            startActivity(intent1);
            finish();
            return;
        }

        // The customer service id gets a fixed title and icon; any other id takes its title from
        // the URI, which may be absent and leave title null.
        if(mTargetId != null && mTargetId.equals(FriendListActivity.CUSTOMER_SERVER_ID))
        {
            title = "客服";
            title_right.setImageResource(R.drawable.left_menu_customer);
        }
        else
        {
            title = intent.getData().getQueryParameter("title");
        }

        // tag defaults to -1 when the extra is missing; only 0 makes the tv_next branches go back
        // instead of opening a page.
        data = (Map<String, Object>) getIntent().getSerializableExtra("data");
        tag = getIntent().getIntExtra("tag",-1);

        //获得当前会话类型
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.US));
        // The last path segment is upper-cased to match the enum constant names, so "group"
        // becomes GROUP; valueOf throws IllegalArgumentException when the segment names no
        // ConversationType.
        setActionBarTitle(mConversationType,mTargetId);//设置标题名称

        title_back.setOnClickListener(this);
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(this);

        // The branches below set title_right's icon and the tv_next label by type; for groups the
        // label follows the id prefix or the family group id.
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            title_right.setImageResource(R.drawable.personl);
            title_right.setVisibility(View.VISIBLE);
            title_right.setOnClickListener(this);
            // 个人
            XstAppContext.getInstance().getUserInfo(mTargetId);
        } else if (mConversationType == Conversation.ConversationType.GROUP) {
            // 群组
            XstAppContext.getInstance().getGroupMemberInfo(mTargetId);
            // GETGROUPINFO replies come back to handler, where a missing group removes the
            // conversation and shows a dialog that finishes this screen.
            XSTChatNetManager.getInstance().getGroupInfo(mTargetId,handler);
            // Prefix order matters: PCGH- wins over the community prefixes, the family group and
            // the title check, so a class group never gets another label.
            if (mTargetId.contains("PCGH-")) {//班级群
                title_right.setVisibility(View.VISIBLE);
                tv_next.setText("去班级主页");
                tv_next.setVisibility(View.VISIBLE);
                // The progress dialog stays up until the CLASS_INFO or CLASS_PEOPLE_LIST reply
                // dismisses it; onResume repeats this request right after onCreate returns.
                DialogProgressHelper.getInstance(DeviceConfig.context).showProgressDialog(DeviceConfig.context);
                XSTClassNetManager.getInstance().getClassInfo(mTargetId,handler);
            } else if (mTargetId.contains("MAGH-")||mTargetId.contains("PAGH-")||mTargetId.contains("CAGH-")) {//社群
                tv_next.setText("去社群主页");
                tv_next.setVisibility(View.VISIBLE);
                title_right.setVisibility(View.VISIBLE);
            } else if(!TextUtils.isEmpty(familyGroupId)&&mTargetId.equals(familyGroupId)){//家庭群
                tv_next.setText("家庭相册");
                tv_next.setVisibility(View.VISIBLE);
            }
            else if(title != null && title.contains("宝贝回家"))//宝贝回家群
            {
                // Only reached when no prefix matched and the group is not the family group; the
                // match is on the title text, not on the id.
                tv_next.setText("查看预警详情");
                tv_next.setVisibility(View.VISIBLE);
            }
        }

        // title_text is the custom bar view, while setActionBarTitle and the typing cases call
        // setTitle, which changes the activity title instead.
        title_text.setText(title);
        // Decides whether to reconnect or to load the chat fragment right away; it must run after
        // mConversationType and mTargetId are set, because enterFragment uses both.
        isPushMessage(intent);//接受推送信息

        // Runtime permission requests exist only from Android M, so the listener is registered
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RongIM.getInstance().setRequestPermissionListener(new RongIM.RequestPermissionsListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.M)
                public void onPermissionRequest(String[] permissions, final int requestCode) {
                    // Each permission that needs a rationale is requested alone and the loop
                    // continues; at the first one that does not, a denied permission gets a
                    // settings dialog, and the break ends the loop either way.
                    for (final String permission : permissions) {
                        // For example, with [CAMERA, RECORD_AUDIO] where CAMERA needs a rationale,
                        // CAMERA is requested, then RECORD_AUDIO gets the dialog if it is not
                        // granted, and the loop stops.
                        if (shouldShowRequestPermissionRationale(permission)) {
                            requestPermissions(new String[]{permission}, requestCode);
                            continue;
                        }
                        else if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                            new AlertDialog.Builder(ConversationActivity.this)
                                    .setMessage("你需要在设置里打开以下权限:"+permission)
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(new String[]{permission}, requestCode);
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .create().show();
                        }
                        break;
                    }
                }
            });
        }
        //检测对方是在打字，还是在讲话
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String s, Collection<TypingStatus> typingStatusSet) {
                //当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                if (type != null && s != null) {
                    // The listener is process-wide, so events for other conversations are filtered
                    // out by type and target id.
                    if (type.equals(mConversationType) && s.equals(mTargetId)) {
                        int count = typingStatusSet.size();
                        //count表示当前会话中正在输入的用户数量
                        if (count > 0) {
                            // Only the first typing status is read; with several typists the title
                            // follows whichever comes first in the collection.
                            Iterator iterator = typingStatusSet.iterator();
                            TypingStatus status = (TypingStatus) iterator.next();
                            String objectName = status.getTypingContentType();
                            // The message type names come from each message class's MessageTag
                            // annotation, so the comparison follows the library's own names.
                            MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                            MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                            //匹配对方正在输入的是文本消息还是语音消息
                            if (objectName.equals(textTag.value())) {
                                //显示“对方正在输入”
                                handler.sendEmptyMessage(SET_TEXT_TYPING_TITLE);

                            } else if (objectName.equals(voiceTag.value())) {
                                //显示：“对方正在讲话”
                                handler.sendEmptyMessage(SET_VOICE_TYPING_TITLE);

                            }
                        } else {
                            //当前会话没有用户正在输入，标题栏仍显示原来标题
                            handler.sendEmptyMessage(SET_TARGET_ID_TITLE);
                        }
                    }
                }
            }
        });

        // RongIM calls this provider when it needs group members, for @-mentions; the reply is
        // turned into UserInfo objects in handler case 1.
        RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() { //注册群组/讨论组成员信息提供者
            @Override
            public void getGroupMembers(final String groupId, RongIM.IGroupMemberCallback callback) {
                // An empty group id sends no request, so the stored callback is never answered for
                // that call.
                if (!TextUtils.isEmpty(groupId)){
                    HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/groups/" + groupId + "/members/", new HttpRequestBack() {
                        @Override
                        public void back(String obj) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = obj;
                            handler.sendMessage(message);
                        }
                    });
                }
                // Stored in a field so handler case 1 can answer it later; each call replaces the
                // previous callback.
                mMentionMemberCallback = callback;
            }
        });
        // The send listener gets the family group id read above; an empty id is passed through
        // unchanged.
        RongIM.getInstance().setSendMessageListener(new MyRongIMSendMessageListener(familyGroupId));
    }
    private RongIM.IGroupMemberCallback mMentionMemberCallback;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conversation_title_back:
                onBackPressed();
                break;
            case R.id.conversation_title_right:
                // Group chats route by kind: a class group opens class details only once
                // classInfoData is loaded, the family group opens its info page, and any other
                // group opens the generic group detail page.
                if(mConversationType== Conversation.ConversationType.GROUP){
                    // The groupId key is added to the shared classInfoData map before it is passed
                    // on, so the next page sees it as well.
                    if (mTargetId.contains("PCGH-")&&!Utils.isNullOrEmpty(classInfoData)) {
                        classInfoData.put("groupId",mTargetId);
                        Intent intent = new Intent(this, ClassQunXiangQingActivity.class);
                        intent.putExtra("data",(Serializable) classInfoData);
                        // Request code 2457 is handled in onActivityResult: a RESULT_OK from the
                        // child posts an event and closes this chat as well.
                        startActivityForResult(intent,2457);
                    }
                    else if(!TextUtils.isEmpty(familyGroupId)&&mTargetId.equals(familyGroupId)){
                        Intent intent = new Intent(ConversationActivity.this, JiaTingXinXiActivity.class).putExtra("userId",
                                mTargetId).putExtra("pagetype","1");
                        startActivityForResult(intent,2457);
                    }
                    else {
                        Intent intent = new Intent(ConversationActivity.this, GroupDetailActivity.class).putExtra("userId",
                                mTargetId).putExtra("pagetype","1");
                        startActivityForResult(intent,2457);
                    }
                }
                else if(mTargetId != null && mTargetId.equals(FriendListActivity.CUSTOMER_SERVER_ID))
                {
                    // The customer service check comes after the group check, so it applies only
                    // to non-group chats.
                    Utils.showTipsDialog(this);
                }else if(mConversationType == Conversation.ConversationType.PRIVATE)
                {
                    // Private chat details are opened without a result, so returning from them
                    // never closes this chat.
                    startActivity(new Intent(ConversationActivity.this, PrivateChatDetailActivity.class).putExtra("userId",
                            mTargetId).putExtra("pagetype","2"));
                }
                break;
            case R.id.tv_next:
                // The family group is checked first, so it wins even if its id also carries a
                // class or community prefix.
                if(!TextUtils.isEmpty(familyGroupId)&&mTargetId.equals(familyGroupId)){//去家庭群相册
                    JGReceiver.noTimeRead = 0;
                    BroadcastManager.getInstance().sendBroadcast("reply_add");
                    startActivity(new Intent(this, MomentsActivity.class).putExtra("familyGroupId",familyGroupId));
                }else if (mTargetId.contains("PCGH-")&&!Utils.isNullOrEmpty(classInfoData)) {//去班级主页
                    // Reports an analytics event before branching; with tag 0 the caller is
                    // assumed to be the class page, so going back is enough.
                    MobclickAgent.onEvent(this,"st_WeChat_GotoClassIdnex");
                    if (tag == 0) {
                        onBackPressed();
                    } else {
                        // Otherwise it opens the class home with the classId from classInfoData
                        // and closes this chat without a result.
                        Intent intent = new Intent(this, NurserySchoolDetailActivity.class);
                        intent.putExtra("classId", (String) classInfoData.get("classId"));
                        startActivity(intent);
                        finish();
                    }
                } else if (mTargetId.contains("PAGH-")||mTargetId.contains("CAGH-")){//去社群主页
                    // PAGH- and CAGH- open the community page and MAGH- the merchant page, all
                    // with request code 2457; tag 0 goes back instead.
                    if (tag == 0) {
                        onBackPressed();
                    } else {
                        startActivityForResult(new Intent(this, SheQunZhuYeActivity.class).putExtra("groupId",mTargetId),2457);
                    }
                }else if(mTargetId.contains("MAGH-")){//去商户主页
                    // Checked after PAGH- and CAGH-, so an id carrying both kinds of prefix takes
                    // the community branch.
                    if (tag == 0) {
                        onBackPressed();
                    } else {
                        startActivityForResult(new Intent(this, MerhomeActivity.class).putExtra("groupId",mTargetId),2457);
                    }
                }else if(title != null && title.contains("宝贝回家")){
                    // Reached only when no id rule matched; title may be null here, which the
                    // check guards against.
                    startActivityForResult(new Intent(this,WarningInfoActivity.class).putExtra("groupId",mTargetId),2457);
                }
                break;
        }
    }

    /**
     * The handler dispatches on msg.what. Case 1 answers the @-mention callback. Cases 2, 3 and 4
     * refresh RongIM's user and group caches. Case GETGROUPINFO checks whether the group exists. The typing
     * cases change the title. The class cases fill classInfoData and the member count.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A new Gson is built for each message; only cases 1 to 4 use it, the other cases
            // parse with MyJSON.
            Gson gson = new Gson();
            switch (msg.what){
                case 1:
                    String strings = (String)msg.obj;
                    // Case 1 answers the mention callback only when the member list is non-empty,
                    // so an empty group leaves the callback unanswered.
                    QunAllFriend qunAllFriend =gson.fromJson(strings, QunAllFriend.class);
                    List<QunAllFriend.DataBean> resultList = qunAllFriend.getData();
                    if(resultList != null && resultList.size() > 0)
                    {
                        List<UserInfo> _userInfo = new ArrayList<UserInfo>();
                        for(QunAllFriend.DataBean users: resultList)
                        {
                            // The display name prefers the friend tag over the nickname and the
                            // avatar is null for an empty logo; for example, tag "" and nickname
                            // "Lin" give the name "Lin".
                            _userInfo.add(new UserInfo(users.getUserId(),TextUtils.isEmpty(users.getFriendTag()) ?
                                    users.getNickName() : users.getFriendTag(), TextUtils.isEmpty(users.getLogo())? null:Uri.parse(users.getLogo())));
                        }
                        // Uses the callback stored by the most recent getGroupMembers call,
                        // whichever group it was for.
                        mMentionMemberCallback.onGetGroupMembersResult(_userInfo);//将该群成员添加到当前回调列表中。会在@时弹出该群成员列表
                    }
                    break;
                case 2:
                    //更新便签
                    String string = (String)msg.obj;
                    QunAllFriend group_memebrs = gson.fromJson(string, QunAllFriend.class);
                    List<QunAllFriend.DataBean> group_memebr_list = group_memebrs.getData();
                    if(group_memebr_list != null && group_memebr_list.size() > 0)
                    {
                        // The count is written only for a non-empty list, so an empty reply keeps
                        // the previous text. For example, 12 members show "(12)". Case CLASS_PEOPLE_LIST
                        // writes the same view, so whichever reply arrives last wins.
                        title_number.setText("("+ (group_memebr_list != null ? group_memebr_list.size() : 0) +")");
                        // Every member is pushed into RongIM's user cache so names and avatars in
                        // the chat use the same tag-over-nickname rule.
                        for(QunAllFriend.DataBean users: group_memebr_list)
                        {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(users.getUserId(), TextUtils.isEmpty(users.getFriendTag()) ?
                                    users.getNickName() : users.getFriendTag(), TextUtils.isEmpty(users.getLogo())? null:Uri.parse(users.getLogo())));
                        }
                    }
                    break;
                case 3:
                    //更新便签
                    String string_user = (String)msg.obj;
                    // Case 3 handles the private-chat user reply from refreshUser and uses the tag
                    // and icon fields in place of friendTag and logo.
                    com.branenia.bean.UserInfo user_info = gson.fromJson(string_user, com.branenia.bean.UserInfo.class);
                    com.branenia.bean.UserInfo.DataBean resultuser_info = user_info.getData();
                    if(resultuser_info != null)
                    {
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(resultuser_info.getUserId(), TextUtils.isEmpty(resultuser_info.getTag()) ?
                        resultuser_info.getNickName() : resultuser_info.getTag(), TextUtils.isEmpty(resultuser_info.getIcon())? null:Uri.parse(resultuser_info.getIcon())));
                    }
                    break;
                case 4://聊天群信息
                    String strings_group = (String)msg.obj;
                    // Case 4 refreshes the cached group name and logo from the group reply; a
                    // reply without data changes nothing.
                    QunInfo qunInfo = gson.fromJson(strings_group, QunInfo.class);
                    QunInfo.DataBean resultqun_info = qunInfo.getData();
                    if(resultqun_info != null)
                    {
                        RongIM.getInstance().refreshGroupInfoCache(new Group(resultqun_info.getGroupId(),resultqun_info.getGroupName()
                                ,TextUtils.isEmpty(resultqun_info.getLogo())? null:Uri.parse(resultqun_info.getLogo())));
                    }
                    break;
                case XSTChatNetManager.GETGROUPINFO://获取该聊天群的信息
                    int removeGroup = 0;
                    // String.valueOf turns the reply into text; the early returns below leave
                    // handleMessage entirely, not just this case.
                    String grouinfo = String.valueOf(msg.obj);
                    if(TextUtils.isEmpty(grouinfo))return;
                    Map<String, Object> groupInfoMap = MyJSON.parseObject(grouinfo);
                    if(Utils.isNullOrEmpty(groupInfoMap))return;
                    // A missing code or the code "0" is treated as a group that no longer exists.
                    String code = (String) groupInfoMap.get("code");
                    if(TextUtils.isEmpty(code) || code.equals(removeGroup+""))
                    {
                        // The conversation is removed from the local list first, then the dialog's
                        // click handler finishes this screen.
                        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP,mTargetId,null);
                        XSTDialog _dialog = new XSTDialog(ConversationActivity.this,new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        _dialog.setMessage("该群聊已不存在");
                    }
                    break;
                // The typing cases call setTitle, which does not touch title_text, so the custom
                // bar keeps its text.
                case SET_TEXT_TYPING_TITLE://设置标题栏为对方正在输入
                    setTitle("对方正在输入...");
                    break;
                case SET_VOICE_TYPING_TITLE://设置标题栏为对方正在讲话
                    setTitle("对方正在讲话...");
                    break;
                // Restores the title from the conversation type by the same rules used in
                // onCreate.
                case SET_TARGET_ID_TITLE://设置标题栏为原标题
                    setActionBarTitle(mConversationType,mTargetId);
                    break;
                // The progress dialog is dismissed on arrival, and a successful parse chains a
                // member list request for the first 100 members, starting at offset 0.
                case XSTClassNetManager.CLASS_INFO://班级信息
                    DialogProgressHelper.getInstance(DeviceConfig.context).dismissProgressDialog();
                    String strcode = String.valueOf(msg.obj);
                    if(TextUtils.isEmpty(strcode))return;
                    Map<String, Object> map_code = MyJSON.parseObject(strcode);
                    if(Utils.isNullOrEmpty(map_code))return;
                    // classInfoData is replaced only when the reply parses; an empty reply keeps
                    // the previous value.
                    classInfoData = (Map<String, Object>) map_code.get("data");
                    if (Utils.isNullOrEmpty(classInfoData))return;
                    String classId = (String) classInfoData.get("classId");
                    XSTClassNetManager.getInstance().getClassPeopleList(classId, 0, 100, handler);
                    break;
                // CLASS_PEOPLE_LIST writes the count to title_number, as case 2 does, so the reply
                // that arrives later sets the shown count.
                case XSTClassNetManager.CLASS_PEOPLE_LIST://班级成员列表
                    DialogProgressHelper.getInstance(DeviceConfig.context).dismissProgressDialog();
                    String strecode = String.valueOf(msg.obj);
                    if (TextUtils.isEmpty(strecode))return;
                    Map<String, Object> map = MyJSON.parseObject(strecode);
                    if (Utils.isNullOrEmpty(map))return;
                    // The filtered list is cleared before parsing, so a reply without data leaves
                    // it empty while title_number keeps its old text.
                    peopleList.clear();
                    peopleNewList =  (List<Map<String, Object>>) map.get("data");
                    if(Utils.isNullOrEmpty(peopleNewList))return;
                    for (int i = 0; i < peopleNewList.size();i++){
                        // Only members with status "10" are counted; for example, 30 entries of
                        // which 28 have status "10" show "(28)".
                        if (peopleNewList.get(i).get("status").equals("10")){
                            peopleList.add(peopleNewList.get(i));
                        }
                    }
                    title_number.setText("("+(peopleList != null ? peopleList.size() : 0)+")");
                    break;
            }
        }
    };
    private final String TextTypingTitle = "对方正在输入...";
    private final String VoiceTypingTitle = "对方正在讲话...";
    private int tag = -1;//为0时点击tv_next直接返回
    /**
     * Raw member list from the last CLASS_PEOPLE_LIST reply.
     */
    private List<Map<String, Object>> peopleNewList =new ArrayList();
    /**
     * Members kept by the status filter, whose size is shown in title_number.
     */
    private List<Map<String, Object>> peopleList =new ArrayList();
    /**
     * Refreshes RongIM's caches for the current target from the app server; it is called from
     * onResume, so it runs again on every return to this screen.
     */
    private void refreshUser()
    {
        // Does nothing while the target is unknown, for example after onCreate returned early.
        if (TextUtils.isEmpty(mTargetId))return;
        if(mConversationType == Conversation.ConversationType.GROUP) {
            // Groups fire two independent requests, members with code 2 and group info with code
            // 4; their replies may reach the handler in either order.
            HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/groups/" + mTargetId + "/members/", new HttpRequestBack() {
                @Override
                public void back(String obj) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            });
            HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/groups/" + mTargetId, new HttpRequestBack() {
                @Override
                public void back(String obj) {
                    Message message = new Message();
                    message.what = 4;
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            });
        }
        // Private chats fetch the single user and reply with code 3; other conversation types
        // refresh nothing.
        if(mConversationType == Conversation.ConversationType.PRIVATE) {
            HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/users/" + mTargetId, new HttpRequestBack() {
                @Override
                public void back(String obj) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            });
        }

    }
    /**
     * 判断消息是否是 push 消息
     */
    private void isPushMessage(Intent intent) {

        // Same guard as onCreate, since this method dereferences the data URI below.
        if(intent == null || intent.getData() == null)
            return;
        // A rong URI with an isFromPush parameter is treated as a push launch; any other URI takes
        // the plain path that only checks the connection state.
        if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("isFromPush") != null) {
            //判断消息是否是 push 消息
            if (intent.getData().getQueryParameter("isFromPush").equals("true")) {
                // The dialog is shown only if not already showing, so repeated calls do not stack
                // dialogs.
                if(mDialog != null && !mDialog.isShowing())
                {
                    mDialog.show();
                }
                // Marked before enterActivity so the back handling sends the user to MainActivity.
                isFromPush = true;
                enterActivity();
            } else if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                // A disconnected push launch also reconnects, but a system conversation is
                // redirected to MainActivity with systemconversation set, before any reconnect.
                if(mDialog != null && !mDialog.isShowing())
                {
                    mDialog.show();
                }
                if(intent.getData().getPath().contains("conversation/system"))
                {
                    // The intent is built from the context stored in SafeSharePreferenceUtils
                    // rather than from this activity.
                    Intent intent2 = new Intent(SafeSharePreferenceUtils.mContext,MainActivity.class);
                    intent2.putExtra("systemconversation",true);
                    startActivity(intent2);
                    finishConversationActivity();
                    return;
                }
                // Reached only for non-system paths; reconnects and then loads the fragment.
                enterActivity();
            } else {//融云已经连接 直接去fragment
                // Already connected: system messages still go to MainActivity, and any other chat
                // loads at once.
                if (intent.getData().getPath().contains("conversation/system")) {//是系统消息
                    Intent intent2 = new Intent(SafeSharePreferenceUtils.mContext, MainActivity.class);
                    intent2.putExtra("systemconversation", true);
                    startActivity(intent2);
                    finishConversationActivity();
                    return;
                } else
                    enterFragment(mConversationType, mTargetId);
            }
        } else {
            // Non-push launches reconnect only when the state is exactly DISCONNECTED; other
            // states load the fragment right away.
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                if(mDialog != null && !mDialog.isShowing())
                {
                    mDialog.show();
                }
                // A fresh Handler on this thread delays the reconnect by 300 ms after the loading
                // dialog is shown.
                Handler _handler = new Handler();
                _handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enterActivity();
                    }
                }, 300);
            } else {
                enterFragment(mConversationType, mTargetId);
            }
        }
    }

    /**
     * Reconnects with the stored IM token; with no token the user is sent to login instead.
     */
    private void enterActivity() {
        String token ="";

            token = SafeSharePreferenceUtils.getString("rongToken","");

        if (TextUtils.isEmpty(token)) {

            // Every activity known to AppManager is finished before login opens, so back from
            // login does not return into the app.
            AppManager.getInstance().finishAllActivity();
            Intent intent = new Intent(ConversationActivity.this, LoginMobileActivity.class);
            startActivity(intent);
            finishConversationActivity();
        } else {

                // The loading dialog shown by the caller stays up until reconnect's callback
                // dismisses it.
                reconnect(token);
        }

    }

    private Boolean isOpen = false;
    /**
     * Picks the activity title by conversation type; a null type leaves the title as it is.
     */
    private void setActionBarTitle(Conversation.ConversationType conversationType, String mTargetId) {

        if(conversationType == null)
            return;
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            setPrivateActionBar(mTargetId);
        } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            setGroupActionBar(mTargetId);
        } else if (conversationType.equals(Conversation.ConversationType.DISCUSSION)) {
            setDiscussionActionBar(mTargetId);
        } else if (conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            // Chat rooms use the title from the URI as it stands, even when it is null.
            setTitle(title);
        }
        else if(conversationType.equals(Conversation.ConversationType.SYSTEM))
        {
            // System, customer service and any unlisted type get fixed titles that do not depend
            // on the target.
            setTitle("系统消息");
        }
        else if (conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)){
            setAppPublicServiceActionBar(mTargetId);
        }
        else if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)){
            setPublicServiceActionBar(mTargetId);
        }
        else if(conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE))
        {
            setTitle("意见反馈");
        }
        else //默认其他的会话
        {
            setTitle("聊天");
        }
    }

    /**
     * 设置单聊标题
     */
    private void setPrivateActionBar(String targetId) {

        // Falls back to the target id when the URI carried no title, so the bar is never left with
        // an empty name for a known target.
        if(!TextUtils.isEmpty(title))//会话昵称
        {
            setTitle(title);
        }
        else //会话昵称为空时显示targetId
        {
            setTitle(targetId);
        }
    }

    /**
     * 设置群组标题
     */
    private void setGroupActionBar(String targetId) {

        // Unlike the private case, a null target leaves the title unchanged.
        if(targetId == null)
        {
            return;
        }

        // Uses the same title-or-id fallback as setPrivateActionBar.
        if(!TextUtils.isEmpty(title))//会话昵称
        {
            setTitle(title);
        }
        else //会话昵称为空时显示targetId
        {
            setTitle(targetId);
        }
    }

    /**
     * 设置应用公众服务标题
     */
    private void setAppPublicServiceActionBar(String targetId) {

        // A null target skips the lookup and leaves the title unchanged.
        if(targetId == null)
        {
            return;
        }
        // The name is loaded asynchronously; on error the title keeps whatever it had.
        RongIM.getInstance().getPublicServiceProfile(Conversation.PublicServiceType.APP_PUBLIC_SERVICE, targetId, new RongIMClient.ResultCallback<PublicServiceProfile>() {
            @Override
            public void onSuccess(PublicServiceProfile publicServiceProfile) {
                setTitle(publicServiceProfile.getName());
            }
            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }
    /**
     * 设置公众服务标题
     */
    private void setPublicServiceActionBar(String targetId) {

        // Same flow as the app public service lookup, with the PUBLIC_SERVICE type.
        if(targetId == null)
        {
            return;
        }
        RongIM.getInstance().getPublicServiceProfile(Conversation.PublicServiceType.PUBLIC_SERVICE, targetId, new RongIMClient.ResultCallback<PublicServiceProfile>() {
            @Override
            public void onSuccess(PublicServiceProfile publicServiceProfile) {
                setTitle(publicServiceProfile.getName());
            }
            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * 设置讨论组标题
     */
    private void setDiscussionActionBar(String targetId) {

        // A null target gets a generic discussion title without any lookup.
        if(targetId == null)
        {
            setTitle("讨论组");
        }
        else
        {
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion discussion) {
                    setTitle(discussion.getName());
                }
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    // Only NOT_IN_DISCUSSION changes the title and rebuilds the options menu;
                    // other errors leave both as they were.
                    if (e.equals(RongIMClient.ErrorCode.NOT_IN_DISCUSSION)) {
                        setTitle("不在讨论组中");
                        supportInvalidateOptionsMenu();
                    }
                }
            });
        }
    }
    /**
     * Connects with the stored token; the chat is loaded whether the connect succeeds or fails.
     */
    private void reconnect(String token) {
        // onTokenIncorrect does nothing, so in that case the loading dialog stays up and no
        // fragment is loaded.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }
            // A successful connect dismisses the dialog and loads the chat fragment for the
            // current target.
            @Override
            public void onSuccess(String s) {
                if(mDialog != null)
                {
                    mDialog.dismiss();
                }
                enterFragment(mConversationType, mTargetId);
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Errors take the same path as success, so the fragment is loaded even when the
                // connection failed.
                if(mDialog != null)
                {
                    mDialog.dismiss();
                }
                enterFragment(mConversationType, mTargetId);
            }
        });
    }

    /**
     * 加载会话页面 ConversationFragment
     *
     * @param mConversationType 会话类型
     * @param mTargetId         会话 Id
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        // A new fragment replaces the field each time, so onKeyDown always talks to the latest
        // one.
        fragment = new ConversationFragment();

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);
        //显示聊天会话界面
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add, not replace, puts a new fragment into rong_content on each call.
        transaction.add(R.id.rong_content, fragment);
        // Allowing state loss lets the commit go through after onSaveInstanceState, since this can
        // run from the async connect callback.
        transaction.commitAllowingStateLoss();

    }

    /**
     * Runs after onCreate on first open and again on each return, so the class info and the caches
     * are fetched each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Class groups reload classInfoData and the member count, showing the progress dialog
        // until a class reply dismisses it.
        if (mTargetId != null && mTargetId.contains("PCGH-")){
            DialogProgressHelper.getInstance(DeviceConfig.context).showProgressDialog(DeviceConfig.context);
            XSTClassNetManager.getInstance().getClassInfo(mTargetId,handler);
        }
        // Refreshes RongIM's user and group caches for the current target after the class request
        // is sent.
        refreshUser();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // RongIM keeps these callbacks globally, so passing null stops them from reaching this
        // finished activity.
        RongIM.getInstance().setGroupMembersProvider(null);
        RongIM.getInstance().setRequestPermissionListener(null);
        RongIMClient.setTypingStatusListener(null);
        RongIM.getInstance().setRequestPermissionListener(null);
        RongContext.getInstance().setOnSendMessageListener(null);
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is handled; all other keys and the fallback paths return false.
        if ((KeyEvent.KEYCODE_BACK == event.getKeyCode())) {
            // Before the fragment exists, for example while reconnecting, back keeps the default
            // behaviour.
            if (fragment == null) {
                return super.onKeyDown(keyCode, event);
            }
            // The fragment gets the key first; when it handles back itself, this method returns
            // false without closing.
            if(fragment != null && !fragment.onBackPressed())
            {
                // Push launches return to MainActivity with type 2, starting it only when it is
                // not already the current activity.
                if (isFromPush) {
                    isFromPush = false;
                    if (!AppManager.getInstance().currentActivity(MainActivity.class)) {
                        Intent intent = new Intent(ConversationActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                    finishConversationActivity();
                }
                else
                {
                    // An active location share opens its quit dialog and consumes the key, leaving
                    // the chat open.
                    if(fragment.isLocationSharing())
                    {
                        fragment.showQuitLocationSharingDialog(this);
                        return true;
                    }
                    else if(mConversationType.equals(Conversation.ConversationType.CHATROOM) || mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE))
                    {
                        // Chat rooms and customer service chats close without bringing
                        // MainActivity forward.
                        finishConversationActivity();
                    }
                    else
                    {
                        // Other chats bring MainActivity to the front with type 2 unless it is
                        // already current, then close.
                        if (!AppManager.getInstance().currentActivity(MainActivity.class)) {

                            Intent intent = new Intent(ConversationActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                        finishConversationActivity();
                    }
                }
            }

        }
        // Returns false even after finishing, so the key is reported as not consumed.
        return false;
    }


    @Override
    public void onBackPressed() {
        // Clears the push flag and then always closes, bringing MainActivity forward with type 2
        // unless it is already current.
        if (isFromPush) {
            isFromPush = false;
        }

            if (!AppManager.getInstance().currentActivity(MainActivity.class)) {

                Intent intent = new Intent(ConversationActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
            finishConversationActivity();


    }

    /**
     * 退出ConversationActivity
     */
    public void finishConversationActivity(){

        // The keyboard is hidden before finishing, and RESULT_OK is set so a caller waiting on a
        // result sees the chat as closed normally.
        Utils.hideSoftKeyboard(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Any detail page started with request code 2457 that returns RESULT_OK closes this chat as
     * well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 2457:
                    // Posts the plain string "FragmentMyBenefit" on the default EventBus before
                    // closing, so subscribers receive it first.
                    EventBus.getDefault().post("FragmentMyBenefit");
                    finishConversationActivity();
                    break;
            }
        }
    }
}

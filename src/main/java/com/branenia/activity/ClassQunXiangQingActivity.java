/*
 * Shows a class group's details screen. The owner can edit the group name, notice and icon. Any
 * member can change their own group card, browse members, open the class QR code, clear chat
 * history, toggle pin and do-not-disturb, or quit the class. onCreate reads ids from the intent's
 * "data" map, and getGroupInfo, run again on every onResume, sends four requests whose replies all
 * arrive at one Handler keyed by msg.what. Replies can come in any order, so owner rights
 * (isCreated) are known only once the group-info reply has matched the owner id against the stored
 * user id. Edits happen in screens started for a result and are copied into the views in
 * onActivityResult; an icon change goes picker, upload, then a modify post.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.rongim.OperationRong;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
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

/**
 * 群的介绍编辑、修改群的个人昵称、查看群二维码、班级的二维码。
 */
public class ClassQunXiangQingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes for the editor and picker screens; onActivityResult tells their results apart
     * by these. They are separate from the msg.what values the handler switches on.
     */
    private static final int UPDATAICON_CODE = 123;
    private static final int UPDATANAME_CODE = 124;
    private static final int UPDATADESC_CODE = 125;
    private static final int UPDATANICKNAME_CODE = 126;

    private Context context;

    /**
     * Page index for the class member request; nothing here changes it, so every load asks for
     * page 0 with a size of 100.
     */
    private int page = 0;
    private SwitchButton messageTop, messageNotif;
    private ScrollGridView gridview;
    private GroupDetailsAdapter groupDetailsAdapter;
    private TextView mTextViewMemberSize;

    private SelectableRoundedImageView mGroupHeader; // 群头像
    private TextView mGroupName; // 群名称
    private TextView mGroupDisplayNameText; // 群名片
    private RelativeLayout totalGroupMember; // 显示所有成员的地方
    private Button mQuitBtn; // 退出群组
    private LinearLayout mGroupDesc;
    /**
     * Map passed in as the "data" extra; onCreate reads all the ids below from it.
     */
    private Map<String, Object> homeData;
    private Map<String, Object> groupData;
    private Map<String, Object> classData;
    private String groupId;
    /**
     * Starts as the intent's value and is replaced by the owner id from the group-info reply; the
     * member reply moves the entry with this id to the front.
     */
    private String userId;// 群的创始人id或者管理员的userId
    private String myselfUserId;// 自己的id
    private String associationId;
    private String preschoolId;
    private String classMemberId;
    private String memberType;// 成员类型
    private String classIcon;
    private String groupType;// 群类型
    private ImageView iv_jieshaojiantou;
    private String classId;
    private TextView tv_more;
    private TextView mGroupGongGao;//群公告
    private String fromConversationId;//从会话页面过来的会话ID
    private boolean isFromConversation;//是否从会话页面过来的标志

    private List<Map<String, Object>> peopleData;
    /**
     * Class members whose status is "10"; refilled on each member reply and shared with the grid
     * adapter and the all-members screen.
     */
    private List<Map<String, Object>> peopleList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> peopleNewList;

    private TextView tv_title, tv_titlenum, tv_group_chuangshiren; //标题,成员数,创始人
    private TextView tv_shequn_suozadi;//所在地
    private LinearLayout ll_back, mGroupDisplayName, mGroupPortL, mGroupNameL;//返回button，名片；
    private LinearLayout mGroupNickname;// 群组我的名片
    private LinearLayout ll_class_erweima;//班级二维码
    private String lng, lat, address;//地址的经纬坐标
    private LinearLayout clean_group;
    /**
     * Set true once the group-info reply shows this user as owner; it gates the name, notice and
     * icon editors. Nothing resets it to false.
     */
    private boolean isCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the app's activity stack before anything else runs.
        AppManager.getInstance().addActivity(this);
        initViews();
        myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
        homeData = (Map) getIntent().getSerializableExtra("data");
        // Without this map no ids are set and the method stops here; onResume still calls
        // getGroupInfo afterwards, with groupId and classId unset.
        if (Utils.isNullOrEmpty(homeData))
            return;
        groupId = (String) homeData.get("groupId");
        classId = (String) homeData.get("classId");
        userId = (String) homeData.get("userId");
        associationId = (String) homeData.get("id");
        classMemberId = (String) homeData.get("classMemberId");
        preschoolId = (String) homeData.get("preschoolId");
        memberType = (String) homeData.get("memberType");
        // A non-empty "userId" extra marks arrival from a conversation; it is kept apart from the
        // userId read from the map.
        fromConversationId = getIntent().getStringExtra("userId");
        if (!TextUtils.isEmpty(fromConversationId)) {
            isFromConversation = true;
            getGroupInfo();
        }
        // Only member types "1" and "3" get the quit button made visible; for other types it keeps
        // the visibility the layout gives it.
        if (!TextUtils.isEmpty(memberType) && (memberType.equals("1") || memberType.equals("3"))) {
            mQuitBtn.setVisibility(View.VISIBLE);
        }

    }

    private void getGroupInfo() {
        // One dialog covers all four requests; the handler dismisses it on every reply, so the
        // first reply to arrive hides it.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        //获取群信息
        XSTChatNetManager.getInstance().getGroupInfo(groupId, handler);
        //获取群成员
        XSTChatNetManager.getInstance().getGroupPeople(groupId, handler);
        //获取班级信息
        XSTClassNetManager.getInstance().getClassInfo(groupId, handler);
        // The class-info request is keyed by groupId, while the member list is keyed by classId.
        XSTClassNetManager.getInstance().getClassPeopleList(classId, page, 100, handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
        // Reloads on every return to the foreground, for example after an editor screen closes, so
        // views and the member list are refreshed.
        getGroupInfo();
    }

    // 显示清楚群聊记录
    private void showDelDialog() {
        CommonDialogFactory.createDefaultDialog(this, "确认要清空聊天信息？", "", "取消", "确认",
                new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        // Clearing is skipped when the IM client or groupId is missing, but the
                        // screen still closes.
                        if (RongIM.getInstance() != null && groupId != null) {
                            //清除聊天信息
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId);
                        }
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    private void initViews() {
        // The layout is added through the base class's addView, so every lookup below runs after
        // it is in place.
        View contentView = View.inflate(this, R.layout.activity_classqunxiangqing, null);
        addView(contentView);
        messageTop = (SwitchButton) findViewById(R.id.sw_group_top);//会话界面是否置顶
        messageNotif = (SwitchButton) findViewById(R.id.sw_group_notfaction);//消息免打扰

        messageTop.setOnCheckedChangeListener(this);
        messageNotif.setOnCheckedChangeListener(this);

        gridview = (ScrollGridView) findViewById(R.id.gridview);
        mTextViewMemberSize = (TextView) findViewById(R.id.group_member_size);// 群组成员数

        mGroupHeader = (SelectableRoundedImageView) findViewById(R.id.group_header);// 群头像
        mGroupName = (TextView) findViewById(R.id.group_name);// 群名称
        mGroupDisplayNameText = (TextView) findViewById(R.id.group_nickname);// 自己群名片

        totalGroupMember = (RelativeLayout) findViewById(R.id.group_member_size_item);// 总成员

        mGroupPortL = (LinearLayout) findViewById(R.id.ll_group_port);
        mGroupNameL = (LinearLayout) findViewById(R.id.ll_group_name);
        mGroupDesc = (LinearLayout) findViewById(R.id.ll_shequn_jieshao);
        mGroupPortL.setOnClickListener(this);
        mGroupNameL.setOnClickListener(this);
        mGroupDesc.setOnClickListener(this);

        totalGroupMember.setOnClickListener(this);

        // The adapter is not attached to the grid here; the member-list reply attaches it once
        // data exists.
        groupDetailsAdapter = new GroupDetailsAdapter(this);
        gridview.setOnItemClickListener(itemClickListener);
        groupDetailsAdapter.setListener(itemClickListener);
        // The notice view is an EditText held as a TextView; tv_more toggles its line limit.
        mGroupGongGao = (EditText) findViewById(R.id.et_shequn_jieshao);

        clean_group = (LinearLayout) findViewById(R.id.clean_group);//清空聊天信息
        clean_group.setOnClickListener(this);

        tv_shequn_suozadi = (TextView) findViewById(R.id.tv_shequn_suozadi);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_titlenum = (TextView) findViewById(R.id.tv_titlenum);
        tv_group_chuangshiren = (TextView) findViewById(R.id.tv_group_chuangshiren);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);

        //返回键
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        //群名片
        mGroupNickname = (LinearLayout) findViewById(R.id.ll_my_nickname);
        mGroupNickname.setOnClickListener(this);

        iv_jieshaojiantou = (ImageView) findViewById(R.id.iv_jieshaojiantou);
        iv_jieshaojiantou.setOnClickListener(this);

//班级二维码
        ll_class_erweima = (LinearLayout) findViewById(R.id.ll_class_erweima);
        ll_class_erweima.setOnClickListener(this);

        //退出
        mQuitBtn = (Button) findViewById(R.id.group_quit);
        mQuitBtn.setOnClickListener(this);
    }

    /**
     * Shared by the grid and the adapter; entries without a map or a userId are ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String, Object> map = (Map<String, Object>) groupDetailsAdapter.getItem(position);
            if (Utils.isNullOrEmpty(map))
                return;
            String userId = (String) map.get("userId");
            if (TextUtils.isEmpty(userId))
                return;
            // Tapping one's own entry does nothing; any other entry opens that user's home page
            // with pagetype "1" plus mobile and nickName from the entry.
            if (!map.get("userId").equals(myselfUserId)) {// 自己的不跳转
                Intent intent = new Intent(ClassQunXiangQingActivity.this, PersonalHomePageActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("pagetype", "1");
                intent.putExtra("mobile", (String) map.get("mobile"));
                intent.putExtra("nickName", (String) map.get("nickName"));
                startActivity(intent);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_member_size_item:// 群成员
                Intent intent = new Intent(ClassQunXiangQingActivity.this, TotalMemberActivity.class);
                // Passes the status-filtered list, which stays empty until the member reply
                // arrives.
                intent.putExtra("peopleList", (Serializable) peopleList);
                startActivity(intent);
                break;
            case R.id.group_quit:// 退出群

                showQuitDialog();
                break;
            case R.id.ll_group_name://修改群名称
                // Owner only; for others the tap does nothing. The edited name comes back under
                // UPDATANAME_CODE.
                if (isCreated) {
                    intent = new Intent(this, GroupNameActivity.class);
                    intent.putExtra("group_id", groupId);
                    intent.putExtra("userId", userId);
                    intent.putExtra("name", mGroupName.getText().toString());//群名称
                    intent.putExtra("is_modify", true);
                    startActivityForResult(intent, UPDATANAME_CODE);
                }
                break;
            case R.id.tv_more:
                // Toggles by the current label: "显示全部" expands the notice to all lines and
                // relabels to "收起"; any other label collapses it back to 3 lines.
                if ("显示全部".equals(tv_more.getText().toString())) {
                    tv_more.setText("收起");
                    mGroupGongGao.setMaxLines(Integer.MAX_VALUE);
                } else {
                    tv_more.setText("显示全部");
                    mGroupGongGao.setMaxLines(3);
                }
                break;
            case R.id.tv_jingyingdizhi://跳转到地址经纬度
                if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                    intent = new Intent(this, MapActivity.class);//MapActivity
                    intent.putExtra("longitude", lng);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("address", address);
                    intent.putExtra("type", 8);
                    startActivity(intent);
                }
                break;
            case R.id.ll_shequn_jieshao://修改群公告
            case R.id.iv_jieshaojiantou:

                // Both the notice row and its arrow open the notice editor, owner only, prefilled
                // with the current notice text.
                if (isCreated) {
                    intent = new Intent(this, GroupDescActivity.class);//公告修改界面
                    intent.putExtra("group_id", groupId);
                    intent.putExtra("name", mGroupGongGao.getText().toString());
                    intent.putExtra("is_modify", true);
                    startActivityForResult(intent, UPDATADESC_CODE);
                }
                break;
            case R.id.ll_group_port:
                // Owner only: the picker allows one image and the camera; its result starts the
                // upload chain in onActivityResult.
                if(isCreated){
                intent = new Intent(this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 1);
                intent.putExtra("selector_show_camera", true);
                startActivityForResult(intent, UPDATAICON_CODE);
                }
                break;
            case R.id.layout_base_back:
                finish();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_my_nickname://修改自己的群名片
                // Not gated by isCreated, so every member may edit their own group card.
                intent = new Intent(this, GroupQunMingChengActivity.class);
                intent.putExtra("group_id", groupId);
                intent.putExtra("name", mGroupDisplayNameText.getText().toString());

                startActivityForResult(intent, UPDATANICKNAME_CODE);
                break;
            case R.id.ll_class_erweima://班级二维码
                // Needs the class-info reply; until it has arrived the tap is ignored. The group
                // logo is written into classData so the QR screen receives it.
                if (Utils.isNullOrEmpty(classData))
                    return;
                classData.put("classIcon", classIcon);
                startActivity(QRcodeMaActivity.newIntent(this, classData, "ClassQunXiangQingActivity"));//二维码显示转移到QRcodeMaActivity
                break;
            case R.id.clean_group:
                //直接删除群聊天信息
                showDelDialog();
                break;
            default:
                break;
        }
    }

    //退出当前班级
    public void showQuitDialog() {
        CommonDialogFactory.createDefaultDialog(ClassQunXiangQingActivity.this,
                "退出班级后将无法再接收该班级动态 ，是否确认退出？", "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        // The result arrives as CLASS_QUIT in the handler, which closes the screen
                        // on code "200".
                        XSTClassNetManager.getInstance().quitSchool(preschoolId, classMemberId, groupId, handler);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    /**
     * One handler receives every network reply on this screen; the fields it sets (groupData,
     * classData, peopleList, isCreated, classIcon) are read later by the click handlers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply dismisses the progress dialog before anything else, empty ones included.
            DialogProgressHelper.getInstance(ClassQunXiangQingActivity.this).dismissProgressDialog();
            String jsonStr = (String) msg.obj;
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            // msg.obj carries the raw JSON body; the what code tells which request this reply
            // belongs to.
            Map<String, Object> map = MyJSON.parseObject(jsonStr);
            switch (msg.what) {
                case XSTChatNetManager.GETGROUPINFO://获取群信息
                    if (Utils.isNullOrEmpty(map))
                        return;
                    groupData = (Map<String, Object>) map.get("data");
                    if (Utils.isNullOrEmpty(groupData))
                        return;
                    userId = (String) groupData.get("userId");
                    String groupTag = (String) groupData.get("tag");
                    // The tag is set even when absent, which clears the card text; name and notice
                    // below keep their old text when the reply has none.
                    mGroupDisplayNameText.setText(groupTag);
                    String groupName = (String) groupData.get("groupName");//群名称
                    if (!TextUtils.isEmpty(groupName))
                        mGroupName.setText(groupName);
                    String desc = (String) groupData.get("desc");//群公告
                    if (!TextUtils.isEmpty(desc))
                        mGroupGongGao.setText(desc);
                    classIcon = (String) groupData.get("logo");//群头像
                    Utils.DisplayImage(classIcon, mGroupHeader);
                    groupType = (String) groupData.get("groupType");
                    // 是否为群主或者是管理员
                    if (myselfUserId.equals(userId)) {// 我是管理员,可以修改群名称等属性
                        isCreated = true;
                        groupDetailsAdapter.setData(groupId, isCreated, peopleList);
                    }

                    // Pin and mute switches are re-read from the IM client after each group-info
                    // reply.
                    setOrUpdateUI();
                    break;

                case XSTChatNetManager.GETGROUPPEOPLE:// 获取群成员
                    if (Utils.isNullOrEmpty(map))
                        return;
                    peopleData = (List) map.get("data");
                    if (Utils.isNullOrEmpty(peopleData))
                        return;
                    //把群主设置到第一个
                    for (int i = 0; i < peopleData.size(); i++) {
                        Map<String, Object> map1 = peopleData.get(i);
                        String userId = (String) map1.get("userId");
                        if (userId.equals(ClassQunXiangQingActivity.this.userId)) {
                            peopleData.remove(map1);
                            peopleData.add(0, map1);
                        }
                    }
                    // Arrow visibility uses isCreated as it stands when this reply arrives, which
                    // can be before the group-info reply sets it.
                    if (isCreated) {
                        iv_jieshaojiantou.setVisibility(View.VISIBLE);
                    } else {
                        iv_jieshaojiantou.setVisibility(View.GONE);
                    }
                    break;
                case XSTClassNetManager.CLASS_QUIT:// 退出班级

                    String code = (String) map.get("code");//200修改成功
                    if (TextUtils.isEmpty(code))
                        return;
                    else if (code.equals("200")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case XSTClassNetManager.CLASS_INFO://查看班级信息
                    if (Utils.isNullOrEmpty(map))
                        return;
                    classData = (Map<String, Object>) map.get("data");
                    if (Utils.isNullOrEmpty(classData))
                        return;
                    // Teacher name and preschool address fill the owner and location rows.
                    tv_group_chuangshiren.setText((String) classData.get("teacherName"));
                    tv_shequn_suozadi.setText((String) classData.get("preAddress"));
                    break;
                // 1000 is the what code saveInfoPhoto gives the modify reply; the toast reports
                // success on "200" and failure on any other code. The header already shows the
                // local image either way.
                case 1000:// 修改群头像
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    String code1 = (String) map.get("code");
                    if (TextUtils.isEmpty(code1)) {
                        return;
                    }
                    if (code1.equals("200")) {
                        Toast.makeText(ClassQunXiangQingActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ClassQunXiangQingActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case XSTUpFileNetManager.PHOTO_ONE:// 上传图片
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    // The upload reply's data list goes to saveInfoPhoto, which posts the first
                    // url as the new icon.
                    List<Map<String, Object>> photoData = (List<Map<String, Object>>) map.get("data");
                    saveInfoPhoto(photoData);
                    break;
                case XSTClassNetManager.CLASS_PEOPLE_LIST: //查看班级成员
                    // Cleared before the empty check, so an empty reply leaves the list empty, and
                    // repeated loads never duplicate entries.
                    peopleList.clear();
                    peopleNewList = (List<Map<String, Object>>) map.get("data");
                    if (Utils.isNullOrEmpty(peopleNewList)) {
                        return;
                    }
                    for (int i = 0; i < peopleNewList.size(); i++) {
                        // Only status "10" is kept. Example: a reply of 12 entries with 9 at "10"
                        // shows "(12)" in both headers while the grid and peopleList hold 9.
                        if (peopleNewList.get(i).get("status").equals("10")) {
                            peopleList.add(peopleNewList.get(i));
                        }
                    }
                    mTextViewMemberSize.setText("群组信息" + "(" + (peopleNewList == null ? 0 : peopleNewList.size()) + ")");
                    tv_titlenum.setText("群组信息" + "(" + (peopleNewList == null ? 0 : peopleNewList.size()) + ")");
                    // The adapter is attached on every member reply, so the grid first shows
                    // members here.
                    gridview.setAdapter(groupDetailsAdapter);
                    // isCreated is passed as it stands when this reply arrives. If the group-info
                    // reply sets it later, that reply passes it to the adapter again.
                    groupDetailsAdapter.setData(groupId,isCreated, peopleList);
                    break;
                default:
                    break;
            }
        }
    };

    //读取会话的置顶和免打扰状态
    private void setOrUpdateUI() {
        // Nothing is read when the IM client instance is missing, and the switches keep their
        // current state.
        if (RongIM.getInstance() != null) {
            // 根据会话类型、会话id获取会话
            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP,//群会话
                    groupId,new RongIMClient.ResultCallback<Conversation>() {
                        @Override
                        public void onSuccess(Conversation conversation) {
                            if (conversation == null)
                                return;
                            // The pin switch mirrors the conversation's top flag; a null
                            // conversation leaves it unchanged.
                            if (conversation.isTop()) {
                                messageTop.setChecked(true);
                            } else {
                                messageTop.setChecked(false);
                            }
                        }

                        // On error the pin switch is left as it was.
                        @Override
                        public void onError(RongIMClient.ErrorCode arg0) {

                        }
                    });
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP,
                    groupId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(Conversation.ConversationNotificationStatus
                                                      conversationNotificationStatus) {
                            // Only DO_NOT_DISTURB checks the mute switch; any other status
                            // unchecks it.
                            if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                                messageNotif.setChecked(true);
                            } else {
                                messageNotif.setChecked(false);
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });
        }
    }

    /**
     * Third step of an icon change. The picked image is uploaded, and the upload reply (PHOTO_ONE)
     * brings its data here. The first entry's url is posted as the new icon. The reply to that
     * post (1000) shows a toast. Any further entries are ignored.
     */
    public void saveInfoPhoto(List<Map<String, Object>> data) {
        // An empty list or empty first entry stops the chain with no toast and no progress dialog.
        if (Utils.isNullOrEmpty(data))
            return;
        Map<String, Object> stringObjectMap = data.get(0);
        if (Utils.isNullOrEmpty(stringObjectMap))
            return;
        // This dialog is dismissed when the 1000 reply reaches the handler.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("icon", stringObjectMap.get("url"));
        // Posts to the base url plus /groups/<groupId>/modify with the icon field as its only
        // parameter.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/groups/" + groupId +
                "/modify", params, new HttpRequestBack() {
            @Override
            public void back(String s) {
                // The raw body is wrapped in a message with what 1000 and passed to the handler,
                // which shows the toast.
                Message msg = new Message();
                msg.obj = s;
                msg.what = 1000;
                handler.sendMessage(msg);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume call so the visit is timed.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent ends here for every request code; resultCode is not read.
        if (data == null)
            return;
        switch (requestCode) {
            case UPDATAICON_CODE://群头像
                // Only the first picked path is used; the header shows the local file at once, and
                // the upload reply (PHOTO_ONE) continues in saveInfoPhoto.
                List<String> selectImg = data.getStringArrayListExtra("selector_results");
                if (Utils.isNullOrEmpty(selectImg))
                    return;
                String imgPath = selectImg.get(0);
                if (!TextUtils.isEmpty(imgPath)) {
                    Utils.DisplayFileImage(imgPath, mGroupHeader);
                    XSTUpFileNetManager.getInstance().upAPhoto(imgPath, handler);
                }
                break;
            case UPDATANAME_CODE://修改群名称
                // Editors return their text in the "data" extra; it updates only the view here,
                // and the reload on the following onResume rewrites it from the group-info reply.
                String name = data.getStringExtra("data");
                if (!TextUtils.isEmpty(name))
                    mGroupName.setText(name);
                break;
            case UPDATADESC_CODE://修改群公告
                String desc = data.getStringExtra("data");
                if (!TextUtils.isEmpty(desc))
                    mGroupGongGao.setText(desc);
                break;
            case UPDATANICKNAME_CODE://修改群名片
                String nickname = data.getStringExtra("data");
                if (!TextUtils.isEmpty(nickname))
                    mGroupDisplayNameText.setText(nickname);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each switch maps straight to an IM client setting: checked pins or mutes the group
        // conversation, unchecked undoes it.
        switch (compoundButton.getId()) {
            case R.id.sw_group_top:
                if (b) {
                    // Without a groupId the change is not written, though the switch stays
                    // toggled.
                    if (groupId == null)
                        return;
                    // Uses the context held by SafeSharePreferenceUtils rather than this activity.
                    OperationRong.setConversationTop(
                            SafeSharePreferenceUtils.mContext,
                            Conversation.ConversationType.GROUP,
                            groupId, true);
                } else {
                    if (groupId == null)
                        return;
                    OperationRong.setConversationTop(
                            SafeSharePreferenceUtils.mContext,
                            Conversation.ConversationType.GROUP,
                            groupId, false);
                }
                break;
            case R.id.sw_group_notfaction:
                if (b) {
                    if (groupId == null)
                        return;
                    OperationRong.setConverstionNotif(SafeSharePreferenceUtils.mContext,
                            Conversation.ConversationType.GROUP, groupId, true);
                } else {
                    if (groupId == null)
                        return;
                    OperationRong.setConverstionNotif(SafeSharePreferenceUtils.mContext,
                            Conversation.ConversationType.GROUP, groupId, false);
                }
                break;
        }
    }

}

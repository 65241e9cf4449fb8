/*
 * Shows a family group's details and lets the user act on them in one of two modes, chosen when
 * the activity is created: managing the stored family group, or previewing a group reached from a
 * QR scan before joining it. Each onResume shows a progress dialog and requests group info. Every
 * network reply reaches the single handler, which dismisses the dialog, parses the JSON and
 * branches on msg.what, sometimes issuing the next request itself. The group details set userId
 * and groupId, which later clicks, dialogs and the dissolve chain rely on.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTChatNetManager;
import com.branenia.net.XSTFaminlyNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.net.XSTWChatNetManager;
import com.branenia.rongim.OperationRong;
import com.branenia.utils.AppManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the checked-change listener so the do-not-disturb switch reports here. View clicks go
 * through the onClick override, which first calls the base class version.
 */
public class JiaTingXinXiActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private String TAG = getClass().getSimpleName();

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so
     * each must stay distinct.
     */
    private static final int REQUEST_LOGO = 292;
    private static final int REQUEST_GROUPNAME = 293;
    private static final int REQUEST_NICKNAME = 294;


    private ImageView img_icon, img_logo;
    private Button bt_quit;
    private TextView tv_manager, tv_member_num, tv_name, tv_nickName;
    private LinearLayout ll_logo, ll_nickName, ll_noTouch, ll_myId;
    private TextView tv_tishi, tv_myId;
    private View line_myId;
    /**
     * Both stay null until a GETGROUPINFO reply arrives (groupId is also set by
     * FACEJOINGROUPINFO), so clicks before then either return early or pass null extras.
     */
    private String userId, groupId;//userid   群主Id groupId 群Id
    private SwitchButton messageNotif;
    /**
     * Cameras returned by CAMERA_FAMILY_GET. requestIndex points at the one whose delete request
     * is in flight.
     */
    private List<Map<String, Object>> addedCameraList;

    private int requestIndex = 0;
    private Map<String, Object> groupData;
    /**
     * 面对面建群加入群的地方需要
     */
    private boolean isFaceToFace = false;
    /**
     * faceGroupId, faceUserId and relation are read from the launching intent only in QR mode.
     */
    private String faceGroupId;
    //面对面建群加入群是需要参数
    private String faceUserId, relation;
    /**
     * Labels indexed by relation read as an integer, so relation "2" shows relationMsg[2]. The
     * value "99" is handled separately before any indexing.
     */
    private String[] relationMsg = {"其他", "妈妈", "爸爸", "爷爷", "奶奶", "姥爷", "姥姥"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        String tag = getIntent().getStringExtra("tag");
        // Only a tag extra equal to "QR" turns on face-to-face mode. A missing or different value
        // leaves the activity in family-management mode.
        if (tag != null && !tag.equals("") && tag.equals("QR")) {
            faceUserId = getIntent().getStringExtra("userId");
            faceGroupId = getIntent().getStringExtra("groupId");
            relation = getIntent().getStringExtra("relation");
            LogUtils.d(TAG, "-----relation-==" + relation);
            isFaceToFace = true;
        }
        // Called after the intent is read because initView branches on isFaceToFace.
        initView();
    }


    private void initView() {
        // The layout is handed to the base class through addView before any findViewById, so the
        // lookups below can find these views.
        addView(View.inflate(this, R.layout.activity_jiatingxinxi, null));
        hiddenTitleBar3(false);
        setTitle3("家庭信息");
        img_icon = (ImageView) findViewById(R.id.img_icon);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        tv_member_num = (TextView) findViewById(R.id.tv_member_num);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_nickName = (TextView) findViewById(R.id.tv_nickName);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        messageNotif = (SwitchButton) findViewById(R.id.sw_group_notfaction);
        bt_quit = (Button) findViewById(R.id.group_quit);
        messageNotif.setOnCheckedChangeListener(this);
        ll_logo = (LinearLayout) findViewById(R.id.ll_logo);
        ll_nickName = (LinearLayout) findViewById(R.id.ll_nickName);
        //需要隐藏的内容
        ll_noTouch = (LinearLayout) findViewById(R.id.ll_notouch);
        tv_tishi = (TextView) findViewById(R.id.tv_broad);
        line_myId = findViewById(R.id.line_myid);
        ll_myId = (LinearLayout) findViewById(R.id.ll_myid);
        tv_myId = (TextView) findViewById(R.id.tv_myid);

        // In QR mode the editable rows and the notice are hidden, and the user's own relation row
        // is shown. Click listeners for the logo, name and nickname rows are attached only in the
        // other branch, so those rows do nothing here.
        if (isFaceToFace) {
            ll_noTouch.setVisibility(View.GONE);
            ll_nickName.setVisibility(View.GONE);
            ll_logo.setVisibility(View.GONE);
            tv_tishi.setVisibility(View.GONE);
            line_myId.setVisibility(View.VISIBLE);
            ll_myId.setVisibility(View.VISIBLE);
            if (relation.equals("99")) {
                tv_myId.setText("家人");
            } else {
                // relation must parse as an integer from 0 to 6 for this lookup; for example, "1"
                // shows relationMsg[1].
                tv_myId.setText(relationMsg[Integer.valueOf(relation)]);
            }
            //头像、家庭名称、我的昵称不能用
            bt_quit.setText("确认加入");
        } else {
            findViewById(R.id.ll_logo).setOnClickListener(this);
            findViewById(R.id.ll_name).setOnClickListener(this);
            findViewById(R.id.ll_nickName).setOnClickListener(this);
            img_icon.setOnClickListener(this);
        }

        // The member count and the bottom button respond in both modes. What the bottom button
        // does depends on the mode and on whether the user owns the group.
        tv_member_num.setOnClickListener(this);
        bt_quit.setOnClickListener(this);
    }

    /**
     * Every network call in this class passes this handler, so all replies arrive here with
     * msg.obj holding the raw response string.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed before anything else, so even empty replies clear
            // it. A case that issues a follow-up request shows the dialog again.
            DialogProgressHelper.getInstance(JiaTingXinXiActivity.this).dismissProgressDialog();
            // An empty or null body returns here without reaching the switch, so a chained step
            // such as the camera delete loop stops without showing any dialog.
            String str = (String) msg.obj;
            if (TextUtils.isEmpty(str)) {
                return;
            }
            Map<String, Object> map = MyJSON.parseObject(str);
            switch (msg.what) {
                // Reply to the icon change posted by saveInfoPhoto. Only code "200" counts as
                // success, and a missing or empty code shows no toast at all.
                case 1000:
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    if (map.containsKey("code")) {
                        String code = (String) map.get("code");
                        if (!TextUtils.isEmpty(code)) {
                            if (code.equals("200")) {
                                Toast.makeText(JiaTingXinXiActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(JiaTingXinXiActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                // Reply to joinFaceToGroup. Code "200" closes the activity; otherwise the server
                // message is shown and the user stays on the screen.
                case XSTFaminlyNetManager.ASSIST_ADDFAMILYFACETOFACE:
                    //                已经是家庭，面对面加入
                    LogUtils.d(TAG, "---ASSIST_ADDFAMILYFACETOFACE--====" + str);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    if (((String) map.get("code")).equals("200")) {
                        ToastUtil.shortToast(JiaTingXinXiActivity.this, "加入成功");
                        finish();
                    } else {
                        ToastUtil.shortToast(JiaTingXinXiActivity.this, (String) map.get("message"));
                    }
                    break;
                // This request is issued only from the GETGROUPINFO case, so userId and groupId
                // are already set when it runs.
                case XSTChatNetManager.GETGROUPPEOPLE:
                    //群成员
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    List<Map<String, Object>> datas = (List<Map<String, Object>>) map.get("data");
                    if (!Utils.isNullOrEmpty(datas)) {
                        for (Map<String, Object> datas1 : datas) {
                            // The owner's nickname fills the manager field, but only when the
                            // shown group is the stored family group.
                            if (((String) datas1.get("userId")).equals(userId)) {
                                if (groupId.equals(SafeSharePreferenceUtils.getString("familyGroupId", "")))
                                    tv_manager.setText((String) datas1.get("nickName"));
                            }
                        }
                    }
                    // Overwrites the memberCount text from GETGROUPINFO with the size of the list
                    // actually returned. For example, three entries give 3, and a missing list
                    // gives 0.
                    tv_member_num.setText("家庭成员（" + (datas != null ? datas.size() : 0) + "人）");
                    break;
                // Family-mode group details. userId here is the group owner, which decides whether
                // the logo and name can be edited and whether the bottom button dissolves the
                // group or leaves it.
                case XSTChatNetManager.GETGROUPINFO:
                    //群信息
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    groupData = ((Map<String, Object>) map.get("data"));
                    if (Utils.isNullOrEmpty(groupData))
                        return;
                    userId = (String) groupData.get("userId");
                    groupId = (String) groupData.get("groupId");
                    String tag = (String) groupData.get("tag");
                    String icon = (String) groupData.get("logo");
                    String memberCount = (String) groupData.get("memberCount");
                    // The same logo URL goes into both image views, with default_icon passed as
                    // the fallback drawable.
                    Utils.DisplayImage(icon, R.drawable.default_icon, img_logo);
                    Utils.DisplayImage(icon, R.drawable.default_icon, img_icon);

                    // The user's per-group tag is shown as the nickname when present. Otherwise
                    // the profile nickname saved in preferences is shown.
                    if (!TextUtils.isEmpty(tag)) {
                        tv_nickName.setText(tag);
                    } else {
                        tv_nickName.setText(SafeSharePreferenceUtils.getString("nickName", ""));
                    }
                    tv_name.setText((String) groupData.get("groupName"));
                    tv_member_num.setText("家庭成员（" + memberCount + "人）");

                    // The switch mirrors the RongIM notification setting for this group: checked
                    // means DO_NOT_DISTURB. On error the switch is left as it was.
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                                    messageNotif.setChecked(true);
                                else {
                                    messageNotif.setChecked(false);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    // Only the owner gets the dissolve label. Everyone else keeps the button text
                    // from the layout.
                    if (userId.equals(SafeSharePreferenceUtils.getString("userId", ""))) {
                        bt_quit.setText("退出并解散家庭");
                    }
                    //获取群成员
                    XSTChatNetManager.getInstance().getGroupPeople(SafeSharePreferenceUtils.getString("familyGroupId", ""), handler);

                    break;
                // Each reply means one delete request finished. Trace with three cameras: the GET
                // case deletes index 0; the next replies move requestIndex to 1, then 2; the reply
                // at index 2 equals size minus one and opens the dissolve dialog. The reply body
                // is not inspected here.
                case XSTCameraNetManager.CAMERA_FAMILY_DEL:
                    //相机已删除，继续删除下一个，全部删完后解散
                    if (requestIndex == addedCameraList.size() - 1) {
                        showDelDialog(1);
                        return;
                    } else {
                        requestIndex += 1;
                        //删除蒙眼相机
                        Map<String, Object> item = addedCameraList.get(requestIndex);
                        DialogProgressHelper.getInstance(JiaTingXinXiActivity.this).showProgressDialog(JiaTingXinXiActivity.this);
                        XSTCameraNetManager.getInstance().delFamilyCamera((String) item.get("cameraId"), groupId, handler);
                    }
                    break;
                // Reply to getFamilyCamera from the owner's bottom-button tap. requestIndex was
                // reset to 0 there, so the first delete targets the first camera in the list.
                case XSTCameraNetManager.CAMERA_FAMILY_GET:
                    //得到家庭绑定蒙眼相机
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    List<Map<String, Object>> cameras = (List<Map<String, Object>>) map.get("data");
                    // The list kept here drives the CAMERA_FAMILY_DEL loop. If it is empty or missing, nothing
                    // is deleted and the dissolve dialog opens straight away.
                    addedCameraList = cameras;
                    if (!Utils.isNullOrEmpty(addedCameraList)) {
                        //删除蒙眼相机
                        Map<String, Object> item = addedCameraList.get(requestIndex);
                        DialogProgressHelper.getInstance(JiaTingXinXiActivity.this).showProgressDialog(JiaTingXinXiActivity.this);
                        XSTCameraNetManager.getInstance().delFamilyCamera((String) item.get("cameraId"), groupId, handler);
                    } else {
                        showDelDialog(1);
                    }
                    break;
                case 103:
                    //解散
                    BroadcastManager.getInstance().sendBroadcast("200");
                    ToastUtil.shortToast(JiaTingXinXiActivity.this, "解散成功");
                    if (groupId.equals(SafeSharePreferenceUtils.getString("familyGroupId", ""))) {
                        //失效家庭id
                        SafeSharePreferenceUtils.clearDataByKey(JiaTingXinXiActivity.this, "familyGroupId");
                    }
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, null);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });

                    // RESULT_OK is set before finish so a caller that used startActivityForResult
                    // sees it. The asynchronous message clearing above may complete after this
                    // activity is gone.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 104:
                    ToastUtil.shortToast(JiaTingXinXiActivity.this, "解散失败");
                    break;

                // Same cleanup as the 103 case, but without the broadcast.
                case 101:
                    ToastUtil.shortToast(JiaTingXinXiActivity.this, "退出成功");

                    if (groupId.equals(SafeSharePreferenceUtils.getString("familyGroupId", ""))) {
                        //失效家庭id
                        SafeSharePreferenceUtils.clearDataByKey(JiaTingXinXiActivity.this, "familyGroupId");
                    }
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, null);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });

                    setResult(RESULT_OK);
                    finish();
                    break;
                case 102:
                    ToastUtil.shortToast(JiaTingXinXiActivity.this, "退出失败");
                    break;
                // QR-mode group preview. groupId is taken from this reply, so the member list uses
                // it, while joining uses faceGroupId from the intent.
                case XSTChatNetManager.FACEJOINGROUPINFO://面对面建群加入群信息
                    LogUtils.d(TAG, "---FACEJOINGROUPINFO--====" + str);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    groupData = ((Map<String, Object>) map.get("data"));
                    if (Utils.isNullOrEmpty(groupData))
                        return;
                    LogUtils.d(TAG, "---FACEJOINGROUPINFO--====" + groupData.toString());
                    String groupName = (String) groupData.get("groupName");
                    String num = (String) groupData.get("currMembers");
                    String name = (String) groupData.get("tag");
                    if (!TextUtils.isEmpty(name)) {
                        tv_manager.setText(name);
                    } else {
                        tv_manager.setText(SafeSharePreferenceUtils.getString("nickName", ""));
                    }
                    tv_name.setText(groupName);
                    // Clears any compound drawables on the group name. In this mode the name row
                    // has no click listener.
                    tv_name.setCompoundDrawables(null, null, null, null);
                    tv_member_num.setText("家庭成员（" + num + "人）");
                    String headUrl = (String) groupData.get("icon");
                    groupId = (String) groupData.get("groupId");
                    Utils.DisplayImage(headUrl, R.drawable.default_icon, img_icon);

                    //不能改群昵称， 按钮变成确认加入
                    bt_quit.setText("确认加入");
                    break;
                // Reply to upAPhoto from onActivityResult. The uploaded file's entries are passed
                // to saveInfoPhoto, which issues a second request.
                case XSTUpFileNetManager.PHOTO_ONE:
                    //头像上传完成
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
                    saveInfoPhoto(data);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Second step of a logo change: takes the url of the first uploaded entry and posts it as icon
     * to the group's modify endpoint. Empty data or an empty first entry ends the flow without any
     * message. The callback wraps the result in a Message with what 1000, so the response is
     * handled by the handler rather than inside the callback.
     */
    public void saveInfoPhoto(List<Map<String, Object>> data) {
        if (Utils.isNullOrEmpty(data))
            return;

        Map<String, Object> item = data.get(0);
        if (Utils.isNullOrEmpty(item))
            return;
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("icon", item.get("url"));
        // For example, a groupId of g1 gives the base URL followed by /groups/g1/modify.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/groups/" + groupId + "/modify", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = 1000;
                handler.sendMessage(msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Logo and icon taps open a one-image picker that also offers the camera, but only for
            // the owner. A null userId, meaning group info has not arrived yet, or a non-owner
            // returns early.
            case R.id.ll_logo:
            case R.id.img_icon:
                if (userId == null || !userId.equals(SafeSharePreferenceUtils.getString("userId", ""))) {
                    return;
                }
                Intent intent = new Intent(JiaTingXinXiActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 1);
                intent.putExtra("selector_show_camera", true);
                startActivityForResult(intent, REQUEST_LOGO);
                break;
            // Name editing is owner-only. The current text goes along, and the result returns
            // under REQUEST_GROUPNAME.
            case R.id.ll_name:
                if (userId == null || !userId.equals(SafeSharePreferenceUtils.getString("userId", ""))) {
                    return;
                }
                Intent nameintent = new Intent(JiaTingXinXiActivity.this, GroupNameActivity.class);
                nameintent.putExtra("group_id", groupId);
                nameintent.putExtra("jiatingxinxi", "jiatingxinxi");
                nameintent.putExtra("name", tv_name.getText().toString());
                nameintent.putExtra("is_modify", true);
                startActivityForResult(nameintent, REQUEST_GROUPNAME);
                break;
            // Nickname editing has no owner check. In QR mode this row has no listener.
            case R.id.ll_nickName:
                Intent nickIntent = new Intent(JiaTingXinXiActivity.this, GroupQunMingChengActivity.class);
                nickIntent.putExtra("group_id", groupId);
                nickIntent.putExtra("name", tv_nickName.getText().toString());
                startActivityForResult(nickIntent, REQUEST_NICKNAME);
                break;
            // TotalMemberActivity receives either tag true in QR mode or the owner id otherwise,
            // never both.
            case R.id.tv_member_num:
                Intent memIntent = new Intent(JiaTingXinXiActivity.this, TotalMemberActivity.class);
                memIntent.putExtra("groupId", groupId);
                if (isFaceToFace)
                    memIntent.putExtra("tag", true);
                else
                    memIntent.putExtra("uid", userId);
                startActivity(memIntent);
                break;
            case R.id.group_quit:
                //确认加入
                if (isFaceToFace) {
                    // In QR mode the button joins instead of leaving, and the return skips the
                    // owner check below.
                    joinFaceToGroup();
                    return;
                }
                // The group owner cannot dissolve directly. The family's cameras are fetched and
                // deleted first (CAMERA_FAMILY_GET, then CAMERA_FAMILY_DEL), and only then is the dissolve confirmation
                // shown. Anyone else gets the leave confirmation.
                if (!TextUtils.isEmpty(userId) && userId.equals(SafeSharePreferenceUtils.getString("userId", ""))) {
                    //家庭主人 解散
                    requestIndex = 0;
                    // The progress dialog covers the camera fetch and is dismissed when the
                    // handler receives the reply.
                    DialogProgressHelper.getInstance(JiaTingXinXiActivity.this).showProgressDialog(JiaTingXinXiActivity.this);
                    XSTCameraNetManager.getInstance().getFamilyCamera(groupId, handler);
                } else {
                    // Non-owners, including the case where userId is still empty, go straight to
                    // the leave confirmation.
                    showDelDialog(4);
                }
                break;
        }
    }

    /**
     * Joins using faceGroupId and relation from the intent. The reply arrives in the handler as
     * ASSIST_ADDFAMILYFACETOFACE.
     */
    private void joinFaceToGroup() {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", faceGroupId);
        params.put("relation", relation);
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTFaminlyNetManager.getInstance().addFamilyFace(params, handler);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_group_notfaction:
                // Checked sets the RongIM group notification flag to true and unchecked sets it to
                // false, through OperationRong. Before groupId is known, toggling changes only the
                // switch itself.
                if (isChecked) {
                    if (groupId != null)
                        OperationRong.setConverstionNotif(SafeSharePreferenceUtils.mContext, Conversation.ConversationType.GROUP, groupId, true);
                } else {
                    if (groupId != null)
                        OperationRong.setConverstionNotif(SafeSharePreferenceUtils.mContext, Conversation.ConversationType.GROUP, groupId, false);
                }
                break;
        }
    }

    /**
     * 显示解散退出群组对话框
     *
     * @param type 1.解散  4退出
     */
    private void showDelDialog(final int type) {
        // Type 1 asks to dissolve the group and type 4 asks to leave it. Any other type gets an
        // empty message.
        String msg = "";
        if (type == 1) {
            msg = "是否解散家庭？";
        } else if (type == 4) {
            msg = "您是否要退出家庭？";
        }

        CommonDialogFactory.createDefaultDialog(this, msg, "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {

            @Override
            public void onConfirm() {
                // With groupId null, confirming does nothing. Type 1 deletes the whole group. Type
                // 4 falls to the last branch, which removes only the current user. Both results
                // come back through the handler.
                if (groupId != null)
                    if (type == 3)
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                JiaTingXinXiActivity.this.finish();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    else if (type == 1 || type == 2) {
                        XSTWChatNetManager.getInstance().groupDelete(groupId, handler);
                    } else {
                        // The member list holds just the current user's id from preferences.
                        List<String> list = new ArrayList<String>();
                        list.add(SafeSharePreferenceUtils.getString("userId", ""));
                        XSTWChatNetManager.getInstance().membersDelete(groupId, list, handler);
                    }
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the picker or the name editors, so the
        // shown data is refetched from the server each time.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        if (isFaceToFace) {
            XSTChatNetManager.getInstance().getFaceGroupInfo(faceGroupId, handler);
            LogUtils.d(TAG, "--faceGroupId--===" + faceGroupId);
        } else
            XSTChatNetManager.getInstance().getGroupInfo(SafeSharePreferenceUtils.getString("familyGroupId", ""), handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent skips every case, and resultCode is never consulted.
        if (data == null) {
            return;
        }
        String res = "";
        switch (requestCode) {
            case REQUEST_LOGO:
                ArrayList<String> resultlist = data.getStringArrayListExtra("selector_results");
                if (!Utils.isNullOrEmpty(resultlist)) {
                    res = resultlist.get(0);
                    if (!TextUtils.isEmpty(res)) {
                        // The chosen file appears in both image views at once, before the upload
                        // finishes. The server change follows through PHOTO_ONE and saveInfoPhoto.
                        Utils.DisplayFileImage(res, JiaTingXinXiActivity.this.img_logo);
                        Utils.DisplayFileImage(res, JiaTingXinXiActivity.this.img_icon);
                        XSTUpFileNetManager.getInstance().upAPhoto(res, handler);
                    }
                }
                break;
            // Name and nickname results update the text right away. Android calls onResume after
            // this, so the refetch there reloads both values from the server.
            case REQUEST_GROUPNAME:
                res = data.getStringExtra("data");
                if (!TextUtils.isEmpty(res)) {
                    tv_name.setText(res);
                }
                break;
            case REQUEST_NICKNAME:
                res = data.getStringExtra("data");
                if (!TextUtils.isEmpty(res)) {
                    tv_nickName.setText(res);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFaceToFace = false;
    }
}

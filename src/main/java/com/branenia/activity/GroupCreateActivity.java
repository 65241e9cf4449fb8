/*
 * Lets the user tick contacts in a pinyin-sorted, letter-indexed, searchable list and sends the
 * chosen user ids on. It works in one of three modes set from intent extras: creating a group when
 * neither member list is passed, adding friends who are not yet members (AddGroupMember), or
 * removing members (DeleteGroupMember). onCreate reads the extras and binds views, then requests
 * the friends list, and the handler turns the reply into sorted SortModel rows and installs the
 * adapter. Ticks reported through onItemClick fill createQunList, and the confirm button hands
 * that list to GroupNameActivity or to a network manager, whose reply returns to the same handler.
 */
package com.branenia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.stickyList.view.ClearEditText;
import com.stickyList.view.HanyuParser;
import com.stickyList.view.PinyinComparator;
import com.stickyList.view.SideBar;
import com.stickyList.view.SortModel;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.CreateQunAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bean.Friends;
import com.branenia.bean.ZhuCeVerify;
import com.branenia.net.XSTChatNetManager;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imkit.tools.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GroupCreateActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private LinearLayout title_back;
    private TextView title_right;
    private boolean fadeHeader = true;
    private TextView dialog;
    private ListView sortListView;
    private SideBar sideBar;
    private ClearEditText mClearEditText;
    private TextView tv_my_nick;
    private EditText dialog_name;
    private TextView createqun_title_text;

    private CharacterParser characterParser;
    /**
     * Every row built from the last friends reply, sorted by pinyin; filterData always searches
     * this list, never a previously filtered one.
     */
    private List<SortModel> sourceDataList = new ArrayList<>();

    private List<Friends.DataBean> list = new ArrayList<>();

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private CreateQunAdapter adapter;
    /**
     * User ids ticked so far, in tick order. They are ids, not positions, so they survive search
     * filtering, and they are what the confirm button sends.
     */
    private ArrayList<String> createQunList = new ArrayList<>();
    private Map<String, Object> map = new HashMap<>();

    private String userId;
    private AlertDialog versionAlert = null;
    private EditText et;
    private List<Map<String, Object>> deleteGroupMemberList;
    private List<Map<String, Object>> addGroupMemberList;
    /**
     * Rows currently on screen. onItemClick indexes it by row position, so it is reassigned
     * together with every adapter update in the handler and in filterData.
     */
    private List<SortModel> shownDataList = new ArrayList<>();
    /**
     * Ids collected from the member lists passed in the intent; only the add branch of the
     * GETFRIENDS case reads it.
     */
    private List<String> userIds = new ArrayList<>();
    private String groupId;
    /**
     * Mode: empty for creating a group, "add" or "delete"; the handler and onClick both branch on
     * it.
     */
    private String type = "";
    private TextView tv_choose_qun;
    private View view;
    private String groupType = "";
    /**
     * Refers to the most recently created instance, set in onCreate.
     */
    public static GroupCreateActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qun);
        AppManager.getInstance().addActivity(this);
        instance = this;
        // initViews sets type, userIds and sortListView, all of which the GETFRIENDS case reads
        // when the friends reply arrives.
        initViews();
        getView();
        addListener();
        // The friends list arrives later as message GETFRIENDS on handler. The list and its adapter are
        // only built there.
        XSTChatNetManager.getInstance().getFriends(handler);
    }

    private void addListener() {
        title_back.setOnClickListener(this);
        title_right.setOnClickListener(this);
        tv_choose_qun.setOnClickListener(this);
    }

    private void getView() {
        createqun_title_text = (TextView) findViewById(R.id.createqun_title_text);
        title_back = (LinearLayout) findViewById(R.id.createqun_title_back);
        title_right = (TextView) findViewById(R.id.createqun_title_right);
        // et and mClearEditText in initViews are found by the same id, filter_edit, so both refer
        // to the search box.
        et = (EditText) findViewById(R.id.filter_edit);
        tv_choose_qun = (TextView) findViewById(R.id.tv_choose_qun);
    }

    private void initViews() {
        // Callers pass each member list as a serializable list of string-keyed maps. Each map is
        // read for userId, and delete-list maps are also read for roleId and profile fields.
        deleteGroupMemberList = (List<Map<String, Object>>) getIntent().getSerializableExtra("DeleteGroupMember");
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");

        // Delete mode: entries whose roleId is "00" are removed from the list in place before
        // anything else uses it, so they never appear as rows and cannot be chosen.
        if (!Utils.isNullOrEmpty(deleteGroupMemberList)) {
            type = "delete";
            for (int i = 0; i < deleteGroupMemberList.size(); i++) {
                Map<String, Object> map = deleteGroupMemberList.get(i);
                String roleId = (String) map.get("roleId");
                if (!TextUtils.isEmpty(roleId)) {
                    if (roleId.equals("00")) {
                        deleteGroupMemberList.remove(map);
                        // Stepping i back keeps the index on the element that slid into the
                        // removed slot. Example: [A(00), B]: at i=0 A is removed and i becomes -1,
                        // then the loop raises it to 0 and B is checked.
                        i--;
                    }
                }
            }

            if (!Utils.isNullOrEmpty(deleteGroupMemberList)) {
                for (Map<String, Object> mp : deleteGroupMemberList) {
                    String userId = (String) mp.get("userId");
                    userIds.add(userId);
                }
            }
        }

        // Read after the delete list, so if a caller passed both lists, type ends as "add" and
        // userIds holds ids from both.
        addGroupMemberList = (List<Map<String, Object>>) getIntent().getSerializableExtra("AddGroupMember");
        // In add mode, userIds holds the current members so that message GETFRIENDS can hide friends who
        // are already in the group.
        if (!Utils.isNullOrEmpty(addGroupMemberList)) {
            type = "add";
            for (Map<String, Object> map : addGroupMemberList) {
                String userId = (String) map.get("userId");
                userIds.add(userId);
            }
        }

        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // Jumps the list to the first row whose section matches the touched letter; a position of
        // -1 means no row has that letter.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        characterParser = CharacterParser.getInstance();


        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter is null until the friends reply arrives, so a touch before then does
                // nothing.
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        // The adapter is created in handler case GETFRIENDS once friends load. Until then the list shows
        // nothing.
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(this);
        sortListView.setAdapter(adapter);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters from sourceDataList; filterData ignores input until
                // the adapter exists.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Created on the main thread during field initialisation, so results posted by the net
     * managers are handled on the UI thread. Cases ADDGROUPMEMBER, 14081 and SHEQUN_ADD report adding members, and DLEGROUPMEMBER
     * and SHEQUN_DEL report removing them. Each of these closes the screen on code "200" and otherwise
     * shows a failure toast.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Gson gson = new Gson();
            // Replies arrive as JSON strings in msg.obj. GETFRIENDS is read with Gson into typed
            // beans, and the member-change cases are read with MyJSON into plain maps.
            switch (msg.what) {
                case 2:
                    // Create-group reply: on code "200" the screen closes and a group chat opens,
                    // using the returned data as the group id and the current text of the search
                    // box et as the chat title.
                    ZhuCeVerify zhucedata = gson.fromJson((String) msg.obj, ZhuCeVerify.class);
                    if (zhucedata.getCode().equals("200")) {
                        Toast.makeText(GroupCreateActivity.this, zhucedata.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                        RongIM.getInstance().startGroupChat(GroupCreateActivity.this, zhucedata.getData().toString(), et.getText().toString());
                    } else {
                        Toast.makeText(GroupCreateActivity.this, zhucedata.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case XSTChatNetManager.GETFRIENDS:
                    Friends friend = gson.fromJson((String) msg.obj, Friends.class);
                    // The reply's data replaces list; the mode branches below then narrow or
                    // replace it before any rows are built.
                    list = friend.getData();
                    if ("add".equals(type)) { //添加
                        createqun_title_text.setText("选择群成员");
                        if (!Utils.isNullOrEmpty(list)) {
                            // Add mode keeps only friends whose id is not in userIds. Example:
                            // friends u1, u2 and u3 with member u2 give rows for u1 and u3.
                            List<Friends.DataBean> filter = new ArrayList<>();
                            for (Friends.DataBean data : list) {
                                if (!userIds.contains(data.getUserId())) {
                                    filter.add(data);
                                }
                            }
                            list = filter;//过滤
                        }
                    } else if ("delete".equals(type)) { //删除
                        createqun_title_text.setText("选择群成员");
                        // Delete mode ignores the friends reply and builds rows from the passed
                        // member maps instead, skipping the signed-in user whose id is stored
                        // under "userId" in preferences.
                        list = new ArrayList<>();
                        if (!Utils.isNullOrEmpty(deleteGroupMemberList)) {
                            String userId = SafeSharePreferenceUtils.getString("userId", "");
                            for (Map<String, Object> mp : deleteGroupMemberList) {
                                String userId1 = (String) mp.get("userId");
                                if (userId.equals(userId1)) {//本人直接过滤
                                    continue;
                                }
                                Friends.DataBean data = new Friends.DataBean();
                                data.setLogo((String) mp.get("logo"));
                                data.setMobile((String) mp.get("mobile"));
                                data.setNickName((String) mp.get("nickName"));
                                data.setTag((String) mp.get("friendTag"));
                                data.setUserId((String) mp.get("userId"));
                                list.add(data);
                            }
                        }
                    }
                    // A fresh list on each reply, so a repeated reply rebuilds the rows instead of
                    // appending to them.
                    sourceDataList = new ArrayList<>();
                    if (!Utils.isNullOrEmpty(list)) {
                        for (int i = 0; i < list.size(); i++) {
                            SortModel sortModel = new SortModel();
                            sortModel.setUserid(list.get(i).getUserId() + "");
                            // The display name falls back to the user id when the nickname is null
                            // or empty, and the avatar falls back to a single space.
                            if (list.get(i).getNickName() != null && !list.get(i).getNickName().equals("")) {
                                sortModel.setName(list.get(i).getNickName());
                            } else {
                                sortModel.setName(list.get(i).getUserId());
                            }
                            if (list.get(i).getLogo() != null && !list.get(i).getLogo().equals("")) {
                                sortModel.setTouxiang(list.get(i).getLogo());
                            } else {
                                sortModel.setTouxiang(" ");
                            }

                            HanyuParser hanyuparsers = new HanyuParser();
                            String sortstring = hanyuparsers.getStringPinYin(sortModel.getName());
                            // The sort letter is the uppercased first character of the name's
                            // pinyin from HanyuParser; anything outside A–Z is grouped under "#".
                            // Example: pinyin starting with "z" gives "Z", and "3abc" gives "#".
                            String sortingstring = sortstring.substring(0, 1).toUpperCase(Locale.ROOT);
                            // 正则表达式，判断首字母是否是英文字母
                            if (sortingstring.matches("[A-Za-z]")) {
                                sortModel.setSortLetters(sortingstring.toUpperCase(Locale.getDefault()));
                            } else {
                                sortModel.setSortLetters("#");
                            }
                            sortModel.setTag(list.get(i).getTag());
                            sourceDataList.add(sortModel);
                        }
                    }

                    // The adapter is created only here. shownDataList becomes the same list object
                    // as sourceDataList, so row positions match until a filter runs.
                    Collections.sort(sourceDataList, pinyinComparator);
                    adapter = new CreateQunAdapter(GroupCreateActivity.this, sourceDataList);
                    shownDataList = sourceDataList;
                    sortListView.setAdapter(adapter);
                    adapter.setListener(GroupCreateActivity.this);
                    break;
                case XSTChatNetManager.ADDGROUPMEMBER:
                    // In this and the other member-change cases, a missing "code" key or an empty
                    // code leaves the screen open and shows no toast.
                    Map<String, Object> mapValue0 = MyJSON.parseObject((String) msg.obj);
                    if (!Utils.isNullOrEmpty(mapValue0)) {
                        if (mapValue0.containsKey("code")) {
                            String code = (String) mapValue0.get("code");
                            if (!TextUtils.isEmpty(code)) {
                                if (code.equals("200")) {
                                    finish();
                                } else {
                                    Toast.makeText(GroupCreateActivity.this, "添加群成员失败了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    break;
                case XSTChatNetManager.DLEGROUPMEMBER:
                    Map<String, Object> mapValue2 = MyJSON.parseObject((String) msg.obj);
                    if (!Utils.isNullOrEmpty(mapValue2)) {
                        if (mapValue2.containsKey("code")) {
                            String code = (String) mapValue2.get("code");
                            if (!TextUtils.isEmpty(code)) {
                                if (code.equals("200")) {
                                    finish();
                                } else {
                                    Toast.makeText(GroupCreateActivity.this, "删除群成员失败了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    break;
                // Unlike the neighbouring cases, an empty reply returns at once, and the code is
                // read without first checking that the key is present.
                case 14081:
                    String obj = (String) msg.obj;
                    if (TextUtils.isEmpty(obj)) {
                        return;
                    }
                    Map<String, Object> map4 = MyJSON.parseObject(obj);
                    if (!Utils.isNullOrEmpty(map4)) {
                        String code = (String) map4.get("code");
                        if (code.equals("200")) {
                            finish();
                        } else {
                            ToastUtil.shortToast(GroupCreateActivity.this, "添加群成员失败了");
                        }
                    }
                    break;
                // Reply to the community add request that onClick sends when groupType is "SQ".
                case XSTSheQunNetManager.SHEQUN_ADD:
                    Map<String, Object> map = MyJSON.parseObject((String) msg.obj);
                    if (!Utils.isNullOrEmpty(map)) {
                        if (map.containsKey("code")) {
                            String code = (String) map.get("code");
                            if (!TextUtils.isEmpty(code)) {
                                if (code.equals("200")) {
                                    finish();
                                } else {
                                    Toast.makeText(GroupCreateActivity.this, "添加群成员失败了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    break;
                // Reply to the community delete request that onClick sends when groupType is "SQ".
                case XSTSheQunNetManager.SHEQUN_DEL:
                    Map<String, Object> map3 = MyJSON.parseObject((String) msg.obj);
                    if (!Utils.isNullOrEmpty(map3)) {
                        if (map3.containsKey("code")) {
                            String code = (String) map3.get("code");
                            if (!TextUtils.isEmpty(code)) {
                                if (code.equals("200")) {
                                    finish();
                                } else {
                                    Toast.makeText(GroupCreateActivity.this, "删除群成员失败了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };


    // 输入框输入后在本地搜索
    private void filterData(String filterStr) {
        // There is nothing to filter before the friends reply has created the adapter.
        if (adapter == null) {
            return;
        }
        List<SortModel> filterDataList = new ArrayList<>();

        // An empty query shows the whole sourceDataList object. Any other query builds a new list
        // of rows whose display name contains it as a case-sensitive substring. Example: "李" keeps
        // "李四" and drops "王五".
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = sourceDataList;
        } else {
            filterDataList.clear();
            for (SortModel sortModel : sourceDataList) {
                String name = sortModel.getName();
                if (name.contains(filterStr)) {
                    filterDataList.add(sortModel);
                }


            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDataList, pinyinComparator);
        // shownDataList must follow the adapter's data, because onItemClick resolves row positions
        // against it.
        shownDataList = filterDataList;
        adapter.updateListView(filterDataList);
    }

    /**
     * Returns true when each character of prefix is found either anywhere in source or, failing
     * that, in the pinyin of source after the previous pinyin hit, which moves the pinyin search
     * forward. It returns false at the first character found in neither, and also for an empty
     * prefix, since the loop never runs. Example: for source "Tom" and prefix "om", "o" and "m"
     * are both in source, so the last step returns true.
     */
    private boolean containString(String source, String prefix) {
        HanyuParser hanyuparsers = new HanyuParser();
        String sortstring = hanyuparsers.getStringPinYin(source);
        for (int i = 0; i < prefix.length(); i++) {
            String s = prefix.substring(i, i + 1);
            if (source.contains(s)) {
                if (i == prefix.length() - 1) {
                    return true;
                }
                continue;

            } else if (sortstring.contains(s)) {
                sortstring = sortstring.substring(sortstring.indexOf(s) + 1, sortstring.length());
                if (i == prefix.length() - 1) {
                    return true;
                }
            } else {
                return false;
            }
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checkbox clicks carry the row position, which indexes the list currently shown. createQunList
        // follows the checked state, and remove drops one occurrence of the id.
        if (view.getId() == R.id.createqun_item_cb) {
            if (((CheckBox) view).isChecked()) {
                Log.e("添加群用户", shownDataList.get(position).getUserid());
                createQunList.add(shownDataList.get(position).getUserid());
            } else {
                createQunList.remove(shownDataList.get(position).getUserid());
            }
            // The confirm label shows the count, and it is grey and unclickable when nothing is
            // chosen. Example: two ticks give "确定(2)" in green.
            if (createQunList.size() == 0) {
                title_right.setText("确定");
                title_right.setTextColor(Color.parseColor("#676767"));
                title_right.setClickable(false);
            } else {
                title_right.setText("确定(" + createQunList.size() + ")");
                title_right.setTextColor(Color.GREEN);
                title_right.setClickable(true);
            }
        } else {
            // Any other row click opens PersnalInfoActivity with no extras.
            if (position >= 0) {
                Intent intent = new Intent(GroupCreateActivity.this, PersnalInfoActivity.class);
                startActivity(intent);
                return;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createqun_title_back:
                finish();
                break;
            case R.id.createqun_title_right:
                // Create mode: fewer than two chosen ids shows the three-person toast; otherwise
                // the ids go to GroupNameActivity. Example: one tick shows the toast, and two
                // ticks open the next screen.
                if (TextUtils.isEmpty(type)) { //表明是直接创建群
                    if (createQunList != null && createQunList.size() < 2) {
                        ToastUtil.shortToast(this, "建群需要三人以上");
                    } else {
                        Intent intent = new Intent(this, GroupNameActivity.class);
                        intent.putStringArrayListExtra("userIds", createQunList);
                        startActivity(intent);
                    }
                } else if (type.equals("add")) {//添加群成员
                    // groupType "SQ" routes the request through the community network manager, and
                    // anything else, null included, goes through the chat one. Either reply comes
                    // back to handler, which closes the screen on code "200".
                    if (!TextUtils.isEmpty(groupType) && groupType.equals("SQ")) {
                        XSTSheQunNetManager.getInstance().addAassociation(groupId, createQunList, handler);
                    } else {
                        XSTChatNetManager.getInstance().addGroupMemberList(groupId, createQunList, handler);
                    }
                } else if (type.equals("delete")) {//删除群成员
                    if (!TextUtils.isEmpty(groupType) && groupType.equals("SQ")) {
                        XSTSheQunNetManager.getInstance().delAssociaton(groupId, createQunList, handler);
                    } else {
                        XSTChatNetManager.getInstance().deleteGroupMember(groupId, createQunList, handler);
                    }
                }
                break;
            case R.id.tv_choose_qun:
                startActivity(new Intent(this, GroupListActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent records this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

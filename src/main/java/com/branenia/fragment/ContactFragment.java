/*
 * Shows the user's friends as an alphabetically indexed list, with a header of shortcuts to new
 * friends, group chats, customer service and search. Each fetch goes through
 * XSTChatNetManager.getFriends and its reply arrives at handler. The handler stores the raw rows
 * in the database, rebuilds SourceDateList as SortModel entries with a section letter, sorts them
 * with PinyinComparator and notifies the shared SortAdapter. Fetches start in onCreateView,
 * onResume, when the fragment is shown again, and on the update_friend broadcast; a second
 * broadcast refreshes the new-friend badge. Both receivers are registered in onCreateView and
 * removed by action name in onDestroy.
 */
package com.branenia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.seal.XstAppContext;
import com.stickyList.view.HanyuParser;
import com.stickyList.view.PinyinComparator;
import com.stickyList.view.SideBar;
import com.stickyList.view.SortAdapter;
import com.stickyList.view.SortModel;
import com.branenia.R;
import com.branenia.activity.ContactSearchActivity;
import com.branenia.activity.FaSongYaoQingActivity;
import com.branenia.activity.GroupListActivity;
import com.branenia.activity.NewFriendActivity;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.activity.RelationSetActivity;
import com.branenia.bean.Friends;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTChatNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactFragment extends Fragment implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Value of type that sends item clicks to the relation-setting screen instead of opening a
     * profile.
     */
    public static final int ADD_FAMILY_PEOPLE = 2;
    /**
     * Service id passed to RongIM.startCustomerServiceChat when the customer-service row is
     * tapped.
     */
    public static String CUSTOMER_SERVER_ID = "KEFU148661040080695";
    /**
     * Typed friend rows from the latest reply; the whole list is replaced on each GETFRIENDS
     * message.
     */
    private List<Friends.DataBean> list = new ArrayList<>();
    /**
     * Backing list shared with adapter; it is cleared and refilled in place, so the adapter sees
     * the changes once notifyDataSetChanged is called.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();
    private LinearLayout linearLayoutTianjia;
    private SortAdapter adapter;
    private View viewLine;
    /**
     * 显示字母
     */
    private TextView tv_dialog;
    private LinearLayout ll_faminly;
    private TextView tv_unread;
    private SideBar sideBar;
    private ListView mListView;
    private PinyinComparator pinyinComparator;

    private TextView mClearEditText;
    /**
     * Result of the last filterData call; when the filter is empty it is the same object as
     * SourceDateList.
     */
    private List<SortModel> filterDateList;
    private Context context;

    private RelativeLayout relativeLayoutSousuo;
    private LinearLayout ll_nodata;
    private FrameLayout fl_list;
    private FrameLayout layout_list;
    private LinearLayout topview;
    private View view;
    private TextView search_tv;
    /**
     * Scratch holder for the text matched in filterData.
     */
    private String name;

    private String relation_Name = "";
    private String relation_Code = "";

    /**
     * Reused by the handler loop; each iteration assigns a fresh SortModel before adding it.
     */
    private SortModel sortModel;
    // 来源
    private int type;

    /**
     * No arguments are passed; the fragment carries no Bundle state.
     */
    public static final Fragment newInstance() {
        ContactFragment instance = new ContactFragment();
        return instance;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Kept for building intents, the adapter and the database manager.
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initView creates mListView and the adapter before addHeadView attaches
        // the header and addListener wires the side bar, and the first friend fetch starts only
        // after every view the handler touches exists.
        view = inflater.inflate(R.layout.fragment_contact, null);
        initView();
        addHeadView();
        addListener();
        XSTChatNetManager.getInstance().getFriends(handler);
        return view;
    }

    /**
     * 初始化
     */
    private void initView() {
        topview = (LinearLayout) view.findViewById(R.id.topview);

        //家人分组
        ll_faminly = (LinearLayout) view.findViewById(R.id.ll_faminly);
        // The family group row stays hidden; addHeadView hides the header's copy as well.
        ll_faminly.setVisibility(View.GONE);
        tv_unread = (TextView) view.findViewById(R.id.tv_unread);
        // The badge shows newFriendCount only when it is positive: 3 shows "3", while 0 hides the
        // badge.
        if (XstAppContext.getInstance().newFriendCount > 0) {
            tv_unread.setText(String.valueOf(XstAppContext.getInstance().newFriendCount));
            tv_unread.setVisibility(View.VISIBLE);
        } else {
            tv_unread.setVisibility(View.GONE);
        }
        viewLine = view.findViewById(R.id.viewLine);
        linearLayoutTianjia = (LinearLayout) view.findViewById(R.id.ll_add);

        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        tv_dialog = (TextView) view.findViewById(R.id.dialog);
        mListView = (ListView) view.findViewById(R.id.country_lvcountry);

        view.findViewById(R.id.ll_tianjia).setOnClickListener(this);

        ll_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        fl_list = (FrameLayout) view.findViewById(R.id.layout_list);
        // 根据a-z进行排序
        pinyinComparator = new PinyinComparator();

        // The side bar shows the touched letter in tv_dialog.
        sideBar.setTextView(tv_dialog);
        mListView.setOnItemClickListener(this);
        adapter = new SortAdapter(context, SourceDateList);
        mListView.setAdapter(adapter);
        // Image loading pauses while the list scrolls or flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        view.findViewById(R.id.newFriend).setOnClickListener(this);
        view.findViewById(R.id.qunLiao).setOnClickListener(this);
        view.findViewById(R.id.customer_server).setOnClickListener(this);
    }

    private void addHeadView() {

        // The header scrolls with the list and becomes position 0 of mListView, so item positions
        // are one higher than SourceDateList indexes.
        View head = View.inflate(getContext(), R.layout.friend_list, null);
        relativeLayoutSousuo = (RelativeLayout) head.findViewById(R.id.rl_sousuo);
        search_tv = (TextView) head.findViewById(R.id.search_tv);
        mClearEditText = (TextView) head.findViewById(R.id.filter_edit);
        // Rebinds tv_unread and ll_faminly to the header's views, so later badge updates from the
        // broadcast receiver change the header copy, not the one found in initView.
        tv_unread = (TextView) head.findViewById(R.id.tv_unread);
        ll_faminly = (LinearLayout) head.findViewById(R.id.ll_faminly);
        ll_faminly.setVisibility(View.GONE);
        mListView.addHeaderView(head);
        if (XstAppContext.getInstance().newFriendCount > 0) {
            tv_unread.setText(String.valueOf(XstAppContext.getInstance().newFriendCount));
            tv_unread.setVisibility(View.VISIBLE);
        } else {
            tv_unread.setVisibility(View.GONE);
        }
        head.findViewById(R.id.newFriend).setOnClickListener(this);
        head.findViewById(R.id.qunLiao).setOnClickListener(this);
        head.findViewById(R.id.customer_server).setOnClickListener(this);

    }

    private void addListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no entry starts with that letter, and then
                // the list does not move.
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
        // The search field acts as a button; a click opens ContactSearchActivity through onClick.
        mClearEditText.setOnClickListener(this);

        //通知红点更新
        BroadcastManager.getInstance().addAction("update_red_dot", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only on intents that carry an action, then rereads the shared
                // newFriendCount with the same show/hide rule as at startup.
                if (!TextUtils.isEmpty(intent.getAction())) {
                    if (XstAppContext.getInstance().newFriendCount > 0) {
                        tv_unread.setText(String.valueOf(XstAppContext.getInstance().newFriendCount));
                        tv_unread.setVisibility(View.VISIBLE);
                    } else {
                        tv_unread.setVisibility(View.GONE);
                    }
                }
            }
        });
        //更新朋友
        BroadcastManager.getInstance().addAction("update_friend", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!TextUtils.isEmpty(intent.getAction())) {
                    // The adapter is notified here, so the list stays empty until the new
                    // fetch reaches the handler.
                    SourceDateList.clear();
                    adapter.notifyDataSetChanged();
                    // Refetch; the handler refills SourceDateList when the reply arrives.
                    XSTChatNetManager.getInstance().getFriends(handler);
                }
            }
        });
    }

    /**
     * Message GETFRIENDS carries the friend list as a JSON string. It is parsed twice: the raw "data" maps
     * go to the database, and the typed Friends object feeds the list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Gson gson = new Gson();
            switch (msg.what) {
                case XSTChatNetManager.GETFRIENDS:
                    Friends mFriends = gson.fromJson((String) msg.obj, Friends.class);
                    Map<String, Object> map = MyJSON.parseObject((String) msg.obj);
                    if (!Utils.isNullOrEmpty(map)) {
                        List<Map<String, Object>> mData = (List<Map<String, Object>>) map.get("data");
                        if (!Utils.isNullOrEmpty(mData)) {
                            DatabaseManager databaseManager = DatabaseManager.getInstance(context);
                            // Inserts are serialized on the shared DatabaseManager instance, so
                            // writers using the same lock do not interleave.
                            synchronized (databaseManager) {
                                databaseManager.insertContactsDatas(mData);
                            }
                        }
                    }
                    // An empty or null result takes the else branch and shows the no-data layout
                    // together with the top view.
                    list = mFriends.getData();
                    SourceDateList.clear();
                    if (!Utils.isNullOrEmpty(list)) {
                        ll_nodata.setVisibility(View.GONE);
                        fl_list.setVisibility(View.VISIBLE);
                        for (int i = 0; i < list.size(); i++) {
                            sortModel = new SortModel();
                            sortModel.setUserid(list.get(i).getUserId());
                            // A missing nickname falls back to a fixed placeholder name, so every
                            // entry has text to display and to sort by.
                            if (list.get(i).getNickName() == null || list.get(i).getNickName().equals("")) {
                                sortModel.setName("神兔侠");
                            } else {
                                sortModel.setName(list.get(i).getNickName());
                            }
                            if (list.get(i).getLogo() == null || list.get(i).getLogo().equals("")) {
                                sortModel.setTouxiang("");
                            } else {
                                sortModel.setTouxiang(list.get(i).getLogo());
                            }

                            // The tag falls back to the raw nickname, which may itself be empty;
                            // display, sort and filter prefer the tag when it is non-empty.
                            if (TextUtils.isEmpty(list.get(i).getTag())) {
                                sortModel.setTag(list.get(i).getNickName());
                            } else {
                                sortModel.setTag(list.get(i).getTag());
                            }

                            // Pushes id, tag and logo into RongIM's user cache, so chat screens
                            // show the same label as this list.
                            UserInfo user = new UserInfo("" + list.get(i).getUserId(), sortModel.getTag() + "", Uri.parse(list.get(i).getLogo() + ""));
                            RongIM.getInstance().refreshUserInfoCache(user);

                            // 汉字转换成拼音
                            String pinyin = new HanyuParser().getStringPinYin(TextUtils.isEmpty(sortModel.getTag()) ? sortModel
                                    .getName() : sortModel.getTag());

                            // The first pinyin character decides the section: pinyin "zhang" gives
                            // "Z", while text starting with "3" fails the letter test below and
                            // lands under "#".
                            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);

                            // 正则表达式，判断首字母是否是英文字母
                            if (sortString.matches("[A-Za-z]")) {
                                sortModel.setSortLetters(sortString.toUpperCase(Locale
                                        .getDefault()));
                            } else {
                                sortModel.setSortLetters("#");
                            }
                            SourceDateList.add(sortModel);
                        }
                        topview.setVisibility(View.GONE);
                    } else {
                        ll_nodata.setVisibility(View.VISIBLE);
                        fl_list.setVisibility(View.GONE);
                        topview.setVisibility(View.VISIBLE);
                    }
                    // Sorting also runs on an empty list, so the adapter always receives rows in
                    // comparator order.
                    Collections.sort(SourceDateList, pinyinComparator);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
        filterData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Hides the search hint while the field has text.
        if (s.toString().length() > 0) {
            search_tv.setVisibility(View.GONE);
        } else {
            search_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tianjia://发送邀请信息
                startActivity(new Intent(context, FaSongYaoQingActivity.class));
                break;
            case R.id.newFriend://新的朋友
                // Started for a result with request code 999.
                startActivityForResult(new Intent(context, NewFriendActivity.class), 999);
                break;
            case R.id.qunLiao://群聊

                startActivity(new Intent(context, GroupListActivity.class));
                break;
            case R.id.customer_server:
                // The customer-service chat opens with a fixed nickname and a fixed title.
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("lion").build();
                RongIM.getInstance().startCustomerServiceChat(context, CUSTOMER_SERVER_ID, "客服", csInfo);
                break;
            case R.id.filter_edit:
                startActivity(new Intent(context, ContactSearchActivity.class));

                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on an empty list are ignored.
        if (!Utils.isNullOrEmpty(SourceDateList)) {
            if (Utils.isNullOrEmpty(SourceDateList)) {
                return;
            }
            if (type == ADD_FAMILY_PEOPLE) {
                SortModel sortModel = SourceDateList.get(position);
                if (!Utils.isNullOrEmpty(sortModel)) {
                    // Passes the chosen friend and the pending relation name and code to
                    // RelationSetActivity.
                    Intent intent = new Intent(context, RelationSetActivity.class);
                    intent.putExtra("icon", sortModel.getTouxiang());
                    intent.putExtra("name", sortModel.getName());
                    intent.putExtra("userId", sortModel.getUserid());
                    intent.putExtra("relation_name", relation_Name);
                    intent.putExtra("relation_code", relation_Code);
                    startActivityForResult(intent, 999);
                }
            } else {
                // position 0 is the list header
                if (position < 1) {
                    return;
                }
                // Undoes the header offset: position 3 opens the profile of SourceDateList index
                // 2.
                Intent intent = new Intent(context, PersonalHomePageActivity.class)
                        .putExtra("userId", SourceDateList.get(position - 1).getUserid()).putExtra("pagetype", "1").putExtra("type", 3);
                startActivity(intent);
                LogUtils.d("SourceDateList", "position" + position);
            }
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses SourceDateList itself, so the sort below reorders the shared
            // list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                // Matches against the tag when it is set, otherwise the name, using case-sensitive
                // String.contains: filter "li" keeps the tag "Zhao li" but not "Li".
                name = TextUtils.isEmpty(sortModel.getTag()) ? sortModel.getName() : sortModel.getTag();
                if (name.contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter receives the filtered list together with the filter text.
        adapter.updateListView(filterDateList, filterStr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches every time the fragment resumes, in addition to the fetch in onCreateView.
        XSTChatNetManager.getInstance().getFriends(handler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetch only when the fragment becomes visible.
        if (!hidden) {
            XSTChatNetManager.getInstance().getFriends(handler);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receivers registered in addListener, by their action names.
        BroadcastManager.getInstance().destroy("update_red_dot");
        BroadcastManager.getInstance().destroy("update_friend");
    }

}

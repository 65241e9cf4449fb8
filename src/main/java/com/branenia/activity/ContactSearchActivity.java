/*
 * Shows a searchable, letter-indexed list of the user's friends. onCreate requests the friend
 * list, and the handler turns the JSON reply into SortModel entries with a first-letter key, sorts
 * them and refreshes the adapter; it also stores the raw rows in the local database. Each
 * keystroke rebuilds filterDateList from SourceDateList, and the side bar jumps to the first row
 * of a touched letter. A tapped row opens either the relation screen (type 2) or the friend's home
 * page, indexed into whichever list is currently shown.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.stickyList.view.HanyuParser;
import com.stickyList.view.PinyinComparator;
import com.stickyList.view.SideBar;
import com.stickyList.view.SortAdapter;
import com.stickyList.view.SortModel;
import com.branenia.R;
import com.branenia.bean.Friends;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTChatNetManager;
import com.branenia.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactSearchActivity extends Activity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView tv_cancel;
    private SideBar sideBar;
    private TextView tv_dialog;
    private ListView mListView;
    private EditText mClearEditText;
    private FrameLayout fl_list;
    private TextView tv_unread;
    private ImageView img_cancle;

    /**
     * Friend beans from the last GETFRIENDS reply; replaced wholesale on each reply.
     */
    private List<Friends.DataBean> list = new ArrayList<>();
    private String name;
    private TextView search_tv;
    private int type;//从哪个页面跳过来的
    private FrameLayout layout_list;
    public static final int ADD_FAMILY_PEOPLE = 0x02;//添加家人请求码

    //用来筛选
    private List<SortModel> filterDateList;
    /**
     * 排序
     */
    private PinyinComparator pinyinComparator;
    /**
     * Full sorted list; the same instance is handed to the adapter, so clearing and refilling it
     * here changes what the adapter shows after notifyDataSetChanged.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();
    private SortAdapter adapter;
    private SortModel sortModel;
    /**
     * Sent unchanged to RelationSetActivity; nothing in this class assigns them, so they stay
     * empty.
     */
    private String relation_Name = "";
    private String relation_Code = "";

    //客服服务号
    public static String CUSTOMER_SERVER_ID =  "KEFU_SERVICE_ID_PLACEHOLDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search);
        initView();
        addListener();
        // The reply arrives through handler, which was created on the main thread, so the list
        // work there can touch views directly.
        XSTChatNetManager.getInstance().getFriends(handler);
    }
    private void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        img_cancle = (ImageView) findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(this);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        tv_dialog = (TextView) findViewById(R.id.dialog);
        mListView = (ListView) findViewById(R.id.country_lvcountry);
        mClearEditText = (EditText) findViewById(R.id.filter_edit);
        fl_list = (FrameLayout) findViewById(R.id.layout_list);
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(tv_dialog);
        mListView.setOnItemClickListener(this);
        // The adapter starts out backed by SourceDateList, which is still empty until the friend
        // reply is processed.
        adapter = new SortAdapter(this, SourceDateList);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    private void addListener() {
        /**
         * 设置右侧触摸监听
         */
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Stops the parent from taking over the drag so the finger can keep sliding
                    // along the side bar.
                    sideBar.getParent().requestDisallowInterceptTouchEvent(true);
                    mListView.setSelection(position);
                }
            }
        });
        mClearEditText.addTextChangedListener(this);

    }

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
        if (s.toString().length() > 0) {
            img_cancle.setVisibility(View.VISIBLE);
        } else {
            img_cancle.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                hintKeyBoard();
                // Clearing the text also runs filterData with an empty string.
                mClearEditText.setText("");
                break;
            case R.id.filter_edit:

                startActivity(new Intent(this, ContactSearchActivity.class));

                break;
            case R.id.img_cancle:
                mClearEditText.setText("");
                img_cancle.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive()&&getCurrentFocus()!=null) {
            //拿到view的token 不为空
            if(getCurrentFocus().getWindowToken()!=null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (Utils.isNullOrEmpty(SourceDateList))
            return;
        if (Utils.isNullOrEmpty(SourceDateList))
            return;
        if(type==2){
            // filterDateList is null until the first text change, so before any typing the
            // position indexes SourceDateList and afterwards it indexes the list the adapter was
            // last given.
            SortModel sortModel=(filterDateList != null ? filterDateList : SourceDateList).get(position);
            if(!Utils.isNullOrEmpty(sortModel)){
                Intent intent = new Intent(this, RelationSetActivity.class);
                intent.putExtra("icon", sortModel.getTouxiang());
                intent.putExtra("name", sortModel.getName());
                intent.putExtra("userId", sortModel.getUserid());
                intent.putExtra("relation_name", relation_Name);
                intent.putExtra("relation_code", relation_Code);
                // Request code 999 identifies the reply from RelationSetActivity.
                startActivityForResult(intent, 999);
            }
            return;
        }
        // For every type other than 2, opens the friend's home page with pagetype "1" and type 3.
        startActivity(new Intent(ContactSearchActivity.this, PersonalHomePageActivity.class).putExtra("userId", (filterDateList != null ? filterDateList : SourceDateList).get(position).getUserid()).putExtra("pagetype", "1").putExtra("type", 3));

    }

    /**
     * The friend list arrives here from the network call in onCreate. Only what == GETFRIENDS is handled
     * and other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Gson gson = new Gson();

            switch (msg.what) {

                case XSTChatNetManager.GETFRIENDS:

                    // The same JSON is parsed twice: Gson gives typed beans for the list, and
                    // MyJSON gives raw maps for the database insert.
                    Friends friends = gson.fromJson((String) msg.obj, Friends.class);
                    Map<String, Object> map = MyJSON.parseObject((String) msg.obj);
                    if (!Utils.isNullOrEmpty(map)) {
                        List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
                        if (!Utils.isNullOrEmpty(data)) {
                            DatabaseManager instance = DatabaseManager.getInstance(ContactSearchActivity.this);
                            // Locks on the shared DatabaseManager so that other callers
                            // synchronizing on it do not interleave with this batch insert.
                            synchronized (instance) {
                                instance.insertContactsDatas(data);
                            }
                        }
                    }
                    list = friends.getData();
                    // Cleared first so that a repeated reply rebuilds the list instead of
                    // appending duplicates.
                    SourceDateList.clear();
                    if (!Utils.isNullOrEmpty(list)) {
                        fl_list.setVisibility(View.VISIBLE);
                        for (int i = 0; i < list.size(); i++) {

                            sortModel =new SortModel();
                            sortModel.setUserid(list.get(i).getUserId());
                            if (list.get(i).getNickName() != null && !list.get(i).getNickName().equals("")) {
                                sortModel.setName(list.get(i).getNickName());
                            } else {
                                // An empty or null nickname gets a fixed default name.
                                sortModel.setName("神兔侠");
                            }

                            if (list.get(i).getLogo() != null && !list.get(i).getLogo().equals("")) {
                                sortModel.setTouxiang(list.get(i).getLogo());
                            } else {
                                sortModel.setTouxiang("");
                            }
                            // The display key is the tag, falling back to the raw nickname, not to
                            // the default name above.
                            sortModel.setTag(TextUtils.isEmpty(list.get(i).getTag()) ? list.get(i).getNickName() : list.get(i).getTag());
                            // Pushes id, display key and logo into the RongIM user cache so chat
                            // screens show the same name and avatar.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + list.get(i).getUserId(), "" + sortModel.getTag(), Uri.parse("" + list.get(i).getLogo())));

                            // Takes the first character of the pinyin of the tag (or of the name
                            // when the tag is empty) and upper-cases it, e.g. "alice" gives "A".
                            String pinyin = new HanyuParser().getStringPinYin(TextUtils.isEmpty(sortModel.getTag()) ? sortModel.getName() : sortModel.getTag()).substring(0, 1).toUpperCase(Locale.ROOT);
                            // 正则表达式，判断首字母是否是英文字母
                            if (pinyin.matches("[A-Za-z]")) {
                                sortModel.setSortLetters(pinyin.toUpperCase(Locale.getDefault()));
                            } else {
                                // Anything that is not a Latin letter, e.g. a tag "7days" giving
                                // "7", is grouped under "#".
                                sortModel.setSortLetters("#");
                            }

                            SourceDateList.add(sortModel);
                        }
                    } else {
                        fl_list.setVisibility(View.GONE);
                    }
                    // Sorted before notifying so that the side bar lookup by letter finds
                    // contiguous sections.
                    Collections.sort(SourceDateList, pinyinComparator);
                    adapter.notifyDataSetChanged();

                    break;

            }
        }
    };

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {

        // For an empty filter this fresh list is discarded and filterDateList becomes the same
        // object as SourceDateList, so the sort below also reorders the full list.
        filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                name = TextUtils.isEmpty(sortModel.getTag())?sortModel.getName():sortModel.getTag();
                // contains is case-sensitive: the filter "an" keeps "Dan" but not "Annie".
                if (name.contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter receives the filter string along with the rows.
        adapter.updateListView(filterDateList, filterStr);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the BroadcastManager entries for these two action names when the screen goes
        // away.
        BroadcastManager.getInstance().destroy("update_red_dot");
        BroadcastManager.getInstance().destroy("update_friend");

    }

}

/*
 * Shows the user's friends as a list sorted by the pinyin of each display name, with a side letter
 * bar to jump between sections and a search box that filters by substring. onCreate registers with
 * EventBus, builds the views, wires listeners, then reads the launching intent and requests the
 * friend list. The reply arrives in the handler, which saves the raw records to the local
 * database, turns each friend into a SortModel in SourceDateList and refreshes the adapter.
 * SourceDateList is shared by the handler, the filter and the click code. When launched with type
 * ADD_FAMILY_PEOPLE the chat entries are hidden, and a tapped friend opens a relation screen whose
 * OK result also closes this screen with RESULT_OK.
 */
package com.branenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.seal.XstAppContext;
import com.stickyList.view.ClearEditText;
import com.stickyList.view.HanyuParser;
import com.stickyList.view.PinyinComparator;
import com.stickyList.view.SideBar;
import com.stickyList.view.SortAdapter;
import com.stickyList.view.SortModel;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.FaminlyXiezhuBean;
import com.branenia.bean.Friends;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTChatNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//联系人页面

public class FriendListActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Value of the "type" intent extra that switches the screen into invite mode; any other value,
     * including the default 0, gives the plain contacts screen.
     */
    public static final int ADD_FAMILY_PEOPLE = 2;
    /**
     * Service id passed to RongIM when the customer service entry is tapped; it is public and not
     * final, so other code can replace it before the click.
     */
    public static String CUSTOMER_SERVER_ID = "YOUR_CUSTOMER_SERVICE_ID";

    private SideBar sideBar;
    private TextView tv_dialog;
    private ListView mListView;
    private ClearEditText mClearEditText;
    private TextView search_tv;
    private TextView test;
    private LinearLayout ll_nodata;
    private FrameLayout fl_list;

    //名字
    private String userName;
    //与我的关系
    private String relationName;
    //是否是宝宝
    private String isBaby;
    //当前宝宝名
    private String babyName;
    private RelativeLayout relativeLayoutSousuo;
    private LinearLayout linearLayoutTianjia;
    /**
     * Scratch field for the handler loop; each friend gets a fresh instance, so afterwards it
     * holds only the last one built.
     */
    private SortModel sortModel;
    private SortAdapter adapter;
    private int type;
    private PinyinComparator pinyinComparator;
    /**
     * Typed friend records from the most recent server reply, replaced as a whole in
     * handleMessage.
     */
    private List<Friends.DataBean> list = new ArrayList<>();
    /**
     * Every friend converted for display and sorted with pinyinComparator; the adapter is given
     * this list at construction and is told notifyDataSetChanged after it changes.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();
    /**
     * Null until the first search text change; after that, item clicks index into it instead of
     * SourceDateList so positions match the filtered rows.
     */
    private List<SortModel> filterDateList;
    /**
     * Set only in ADD_FAMILY_PEOPLE mode; passed on to FaminlyRegisterActivity as the "bean"
     * extra.
     */
    private FaminlyXiezhuBean bean;

    private TextView tv_unread;

    // 关系名称
    private String relation_Name = "";

    /**
     * Relation code from the intent, forwarded with relation_Name to the QR code, registration and
     * relation screens.
     */
    private String relation_Code = "";

    /**
     * Order matters: getData changes views that initView inflated, and the friends request it
     * sends is answered through a handler that writes into the adapter initView created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        addListener();
        getData();
    }

    /**
     * Reads all launch extras, sets up invite mode when type is ADD_FAMILY_PEOPLE, and in every
     * case ends by requesting the friend list.
     */
    private void getData()
    {
        userName = getIntent().getStringExtra("userName");
        relationName = getIntent().getStringExtra("relationName");
        isBaby = getIntent().getStringExtra("isBaby");
        babyName = getIntent().getStringExtra("babyName");
        type = getIntent().getIntExtra("type", 0);
        relation_Name = getIntent().getStringExtra("relation_name");
        relation_Code = getIntent().getStringExtra("relation_code");
        //添加家庭成员
        if (type == ADD_FAMILY_PEOPLE)
        {
            bean = (FaminlyXiezhuBean) getIntent().getSerializableExtra("FaminlyXiezhuBean");
            // Without a bean from the caller, one is assembled from the separate string extras so
            // later screens still receive the user, relation and baby details.
            if (bean == null)
            {
                bean = new FaminlyXiezhuBean();
                bean.setRelationName(relationName);
                bean.setBabyName(babyName);
                bean.setIsBaby(isBaby);
                bean.setUserName(userName);
            }
            setTitle("邀请" + relation_Name);
            setImageViewRight(0);
            // Invite mode shows the search row and hides the new friend, group chat and customer
            // service entries, leaving only friends to pick from.
            relativeLayoutSousuo.setVisibility(View.VISIBLE);
            findViewById(R.id.newFriend).setVisibility(View.GONE);
            findViewById(R.id.qunLiao).setVisibility(View.GONE);
            findViewById(R.id.customer_server).setVisibility(View.GONE);
            findViewById(R.id.view_customer).setVisibility(View.GONE);
        }
        // Asynchronous; the reply comes back to handler as a message with what set to
        // XSTChatNetManager.GETFRIENDS.
        XSTChatNetManager.getInstance().getFriends(this.handler);

    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs on the UI
     * thread and may touch views directly. Only messages with what == GETFRIENDS are handled; the payload
     * in msg.obj must be the friend-list JSON string.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Gson gson = new Gson();
            if (msg.what == XSTChatNetManager.GETFRIENDS)
            {
                // The same JSON string is parsed twice: Gson gives typed Friends for the list,
                // MyJSON gives raw maps whose "data" list goes to the database unchanged.
                Friends friendbean = gson.fromJson((String) msg.obj, Friends.class);

                // 存入数据库
                Map<String, Object> map = MyJSON.parseObject((String) msg.obj);
                if (!Utils.isNullOrEmpty(map))
                {
                    List<Map<String, Object>> dataMaps = (List<Map<String, Object>>) map.get("data");
                    if (!Utils.isNullOrEmpty(dataMaps))
                    {
                        DatabaseManager dm = DatabaseManager.getInstance(FriendListActivity.this);
                        // The insert is serialized on the shared DatabaseManager instance.
                        synchronized (dm)
                        {
                            dm.insertContactsDatas(dataMaps);
                        }
                    }
                }

                list = friendbean.getData();
                // Cleared before rebuilding, so a repeated reply replaces the rows instead of
                // appending duplicates.
                SourceDateList.clear();
                if (!Utils.isNullOrEmpty(list))
                {
                    ll_nodata.setVisibility(View.GONE);
                    fl_list.setVisibility(View.VISIBLE);
                    for (int i = 0; i < list.size(); i++)
                    {
                        sortModel = new SortModel();
                        sortModel.setUserid(list.get(i).getUserId());
                        // The display name falls back to the user id when the nickname is null or
                        // empty.
                        if (list.get(i).getNickName() != null && !list.get(i).getNickName().equals(""))
                        {
                            sortModel.setName(list.get(i).getNickName());
                        } else
                        {
                            sortModel.setName(list.get(i).getUserId());
                        }
                        if (list.get(i).getLogo() != null && !list.get(i).getLogo().equals(""))
                        {
                            sortModel.setTouxiang(list.get(i).getLogo());
                        } else
                        {
                            sortModel.setTouxiang("");
                        }

                        // A non-empty tag wins over the nickname; otherwise the nickname is used
                        // as is, even when empty.
                        sortModel.setTag(TextUtils.isEmpty(list.get(i).getTag())?list.get(i).getNickName():list.get(i).getTag());

                        // Puts id, display tag and logo into RongIM's user cache so chat screens
                        // show the same name and avatar; concatenating with an empty string always
                        // yields non-null strings for the constructor.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(list.get(i).getUserId() + "", "" + sortModel.getTag(), Uri.parse(list.get(i).getLogo() + "")));
                        HanyuParser parser = new HanyuParser();
                        // The section letter comes from the pinyin of the tag, or of the name when
                        // the tag is empty; e.g. pinyin starting with "w" gives section W, while
                        // one starting with a digit or symbol fails the letter test and gives "#".
                        String pinyin = parser.getStringPinYin(TextUtils.isEmpty(sortModel.getTag())?sortModel.getName():sortModel.getTag());
                        String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
                        if (sortString.matches("[A-Za-z]"))
                        {
                            sortModel.setSortLetters(sortString.toUpperCase(Locale.getDefault()));
                        } else
                        {
                            sortModel.setSortLetters("#");
                        }
                        SourceDateList.add(sortModel);
                    }
                } else
                {
                    // A missing or empty data list shows the no-data layout instead of the list.
                    ll_nodata.setVisibility(View.VISIBLE);
                    fl_list.setVisibility(View.GONE);
                }
                // Runs in both branches; on an empty list the sort does nothing and the notify
                // clears any rows shown before.
                Collections.sort(SourceDateList, pinyinComparator);
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Registers with AppManager, inflates the layout into the base activity and attaches the
     * adapter; must run before addListener, which uses sideBar, mClearEditText and adapter.
     */
    private void initView()
    {
        AppManager.getInstance().addActivity(this);

        addView(View.inflate(this, R.layout.activity_firendlist, null));
        hiddenCloseButton(false);
        setTitle("通讯录");
        relativeLayoutSousuo = (RelativeLayout) findViewById(R.id.rl_sousuo);
        linearLayoutTianjia = (LinearLayout) findViewById(R.id.ll_add);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        tv_dialog = (TextView) findViewById(R.id.dialog);
        mListView = (ListView) findViewById(R.id.country_lvcountry);
        search_tv = (TextView) findViewById(R.id.search_tv);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        tv_unread = (TextView) findViewById(R.id.tv_unread);
        findViewById(R.id.ll_tianjia).setOnClickListener(this);
        ll_nodata = (LinearLayout) findViewById(R.id.layout_nodata);
        fl_list = (FrameLayout) findViewById(R.id.layout_list);

        pinyinComparator = new PinyinComparator();
        // The side bar shows the letter being touched in tv_dialog.
        sideBar.setTextView(tv_dialog);
        mListView.setOnItemClickListener(this);
        adapter = new SortAdapter(this, SourceDateList);
        mListView.setAdapter(adapter);
        // With both flags true, image loading pauses while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true));

        // The new friend badge reflects a count held in XstAppContext; the update_red_dot receiver
        // and onResume repeat the same check.
        if (XstAppContext.getInstance().newFriendCount > 0)
        {
            tv_unread.setText(String.valueOf(XstAppContext.getInstance().newFriendCount));
            tv_unread.setVisibility(View.VISIBLE);
        } else
        {
            tv_unread.setVisibility(View.GONE);
        }
    }

    private void addListener()
    {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String s)
            {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                {
                    mListView.setSelection(position);
                }
            }
        });
        mClearEditText.addTextChangedListener(this);
        // Both receivers act on any intent with a non-empty action, not on a particular action
        // value.
        BroadcastManager.getInstance().addAction("update_red_dot", new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action))
                {
                    if (XstAppContext.getInstance().newFriendCount > 0)
                    {
                        tv_unread.setText(String.valueOf(XstAppContext.getInstance().newFriendCount));
                        tv_unread.setVisibility(View.VISIBLE);
                    } else
                    {
                        tv_unread.setVisibility(View.GONE);
                    }
                }
            }
        });

        BroadcastManager.getInstance().addAction("update_friend", new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action))
                {
                    // Cleared and redrawn first so stale rows disappear at once while the new list
                    // is fetched into the same handler.
                    SourceDateList.clear();
                    adapter.notifyDataSetChanged();
                    XSTChatNetManager.getInstance().getFriends(handler);
                }
            }
        });

        findViewById(R.id.newFriend).setOnClickListener(this);
        findViewById(R.id.qunLiao).setOnClickListener(this);
        findViewById(R.id.customer_server).setOnClickListener(this);
        findViewById(R.id.add_face_to_face).setOnClickListener(this);
        findViewById(R.id.add_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.layout_base_back:
                finish();
                break;
            case R.id.newFriend://新朋友
                intent = new Intent(this, NewFriendActivity.class);
                // Request code 999 is also used for the relation screen; onActivityResult closes
                // this screen on any OK result with that code.
                startActivityForResult(intent, 999);
                break;
            case R.id.qunLiao://群聊
                startActivity(new Intent(this, GroupListActivity.class));
                break;
            case R.id.customer_server:

                // 打开客服窗口
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("lion").build();
                RongIM.getInstance().startCustomerServiceChat(this, CUSTOMER_SERVER_ID, "客服", csInfo);

                break;
            case R.id.ll_tianjia:
                intent = new Intent(this, FaSongYaoQingActivity.class);
                startActivity(intent);
                break;
            // 面对面加亲友
            case R.id.add_face_to_face:
                // The QR code screen gets the saved user name, nickname and icon, empty strings
                // when absent, plus the relation name and code under the key "reletion" as
                // written.
                Map<String, Object> userInfo = new HashMap<>();
                userInfo.put("userName", SafeSharePreferenceUtils.getString("userName", ""));
                userInfo.put("nickName", SafeSharePreferenceUtils.getString("nickName", ""));
                userInfo.put("userIcon", SafeSharePreferenceUtils.getString("icon", ""));
                userInfo.put("name", relation_Name);
                userInfo.put("reletion", relation_Code);
                startActivity(QRcodeMaActivity.newIntent(FriendListActivity.this, userInfo, "FACE_TO_FACE"));
                break;
            case R.id.add_help:
                intent = new Intent(this, FaminlyRegisterActivity.class);
                intent.putExtra("name", relation_Name);
                // bean is null here unless the screen was opened in ADD_FAMILY_PEOPLE mode.
                intent.putExtra("bean", bean);
                intent.putExtra("relation", relation_Code);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Filtering runs on every change, including deleting back to empty, which brings back the
        // full list.
        filterData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // The search hint is visible only while the box is empty.
        if (s.toString().length() > 0)
        {
            search_tv.setVisibility(View.GONE);
        } else
        {
            search_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread; every String posted to EventBus reaches this method, and only
     * "xiezhuzhuce" closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JoinFaminly(String content)
    {
        if (content.equals("xiezhuzhuce"))
        {
            finish();
        }
    }

    //根据输入内容过滤ListView中的数据
    private void filterData(String filterStr)
    {
        // Matching is a case-sensitive substring test on the tag, or the name when the tag is
        // empty; e.g. "an" matches a tag "Dan" but not "AN". An empty filter makes filterDateList
        // the same list object as SourceDateList, so the sort below reorders the source itself.
        filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr))
        {
            filterDateList = SourceDateList;
        } else
        {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList)
            {
                String name = TextUtils.isEmpty(sortModel.getTag())?sortModel.getName():sortModel.getTag();
                if (name.contains(filterStr))
                {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList, "");
    }

    //ListView的item点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A position is looked up in filterDateList once a search has run, otherwise in
        // SourceDateList, so it matches the rows on screen.
        if (!Utils.isNullOrEmpty(SourceDateList))
        {
            if (Utils.isNullOrEmpty(SourceDateList))
            {
                return;
            }
            if (type == ADD_FAMILY_PEOPLE)
            {
                // In invite mode a tap opens the relation screen with request 999; its OK result
                // closes this screen too.
                SortModel sortModel = (filterDateList != null ? filterDateList : SourceDateList).get(position);
                if (!Utils.isNullOrEmpty(sortModel))
                {
                    Intent intent = new Intent(this, RelationSetActivity.class);
                    intent.putExtra("icon", sortModel.getTouxiang());
                    intent.putExtra("name", sortModel.getName());
                    intent.putExtra("userId", sortModel.getUserid());

                    intent.putExtra("relation_name", relation_Name);
                    intent.putExtra("relation_code", relation_Code);
                    startActivityForResult(intent, 999);
                }

            } else
            {
                // Outside invite mode the friend's profile opens with pagetype "1".
                startActivity(new Intent(this, PersnalInfoActivity.class).putExtra("userId", (filterDateList != null ? filterDateList : SourceDateList).get(position).getUserid()).putExtra("pagetype", "1"));
            }
        }
    }

    /**
     * Asks for yes/no confirmation before opening the relation screen; sign indexes
     * SourceDateList, not the filtered list, and "no" does nothing.
     */
    private void showmDialog(final int sign)
    {
        CommonDialogFactory.createDefaultDialog(this, "您确认邀请对方为自己的家庭成员吗", "", "否", "是", new CommonDialogFactory.IOnClickListener()
        {
            @Override
            public void onConfirm()
            {
                SortModel sortModel = SourceDateList.get(sign);
                if (!Utils.isNullOrEmpty(sortModel))
                {
                    Intent intent = new Intent(FriendListActivity.this, RelationSetActivity.class);
                    intent.putExtra("icon", sortModel.getTouxiang());
                    intent.putExtra("name", sortModel.getName());
                    intent.putExtra("userId", sortModel.getUserid());

                    intent.putExtra("relation_name", relation_Name);
                    intent.putExtra("relation_code", relation_Code);
                    startActivityForResult(intent, 999);
                }
            }

            @Override
            public void onCancel()
            {
            }
        }).show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        // Refreshes the badge whenever the screen returns to the foreground; here a zero count
        // hides it with INVISIBLE rather than GONE.
        if (XstAppContext.getInstance().newFriendCount > 0)
        {
            tv_unread.setVisibility(View.VISIBLE);
            tv_unread.setText("" + XstAppContext.getInstance().newFriendCount);
        } else
        {
            tv_unread.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 999, from either the new friend screen or the relation screen,
        // is passed on as RESULT_OK to this screen's caller before closing.
        if (resultCode == RESULT_OK && requestCode == 999)
        {
            setResult(RESULT_OK);
            finish();
        }
    }
}

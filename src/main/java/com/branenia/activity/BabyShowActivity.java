/*
 * Drives a screen that lists entries for a periodic competition, filtered by area and period, with
 * a header showing the current period's details and buttons to join it or open it. onResume sends
 * three requests: areas, open-permission data and period info. The period-info reply stores
 * periodBulk and periodNo, then chains the activity-detail request and the first list-page
 * request. Every reply arrives through one Handler keyed on msg.what, which writes the shared
 * fields that later clicks and requests read. Area tabs, the sort toggle, search and load-more
 * each set page and isRefesh before asking for a list page, and the list reply then either
 * replaces or appends to videoList.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.LifeCircleSuperBabyShowAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyShowNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.BabyShowActivityTimePopupWindow;
import com.branenia.view.BabyShowBonusPopupWindow;
import com.branenia.view.BabyShowDescPopupWindow;
import com.branenia.view.BabyShowHistoryActivityPopupWindow;
import com.branenia.view.BabyShowNotifiPopupWindow;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on its own buttons and serves as the adapter's load-more listener; header
 * section clicks go to infoClickListener and area tabs go to tabClickListener instead.
 */
public class BabyShowActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private final String TAG = BabyShowActivity.class.getSimpleName();
    private LinearLayout headView;
    private LinearLayout ll_center;
    private LinearLayout ll_tabgroup;
    private BabyShowBonusPopupWindow babyShowBonusPopupWindow;
    private BabyShowNotifiPopupWindow babyShowNotifiPopupWindow;
    private BabyShowActivityTimePopupWindow babyShowActivityTimePopupWindow;
    private TextView tv_gameDesc, tv_joinedNum, tv_type;
    private TextView tv_gameAwardMoney, tv_gameStatus;
    private TextView tv_gameTime, tv_gameResultNotice, tv_gameCurrentRanking;
    private EditText et_key;
    private Button bt_ingame, bt_gameopen;
    private ImageView img_search;
    private BannerLayout bannerLayout;
    /**
     * Empty means no area has been chosen yet. updataTab then highlights the tab named 全国, and
     * this empty code is still sent with every request until a tab is tapped.
     */
    private String selectAreaCode = "";
    private TextView tv_history, tv_nulldata;
    /**
     * Sort sent with list and search requests; tv_type toggles between rownum ascending and
     * insert_time descending.
     */
    private String sortName = "rownum";
    private String sortOrder = "asc";
    /**
     * Zero-based page index. Requests send page * 10 as the offset, so page 2 asks for rows
     * starting at 20.
     */
    private int page = 0;
    /**
     * Rows asked for per request; a list reply with fewer than 10 rows marks the end of the data.
     */
    private int size = 10;
    /**
     * When true, the next list reply clears videoList before adding rows. Every path that restarts
     * from the first page sets it, and only load-more sets it false so pages append.
     */
    private boolean isRefesh = false;
    /**
     * Set by each list reply when it holds fewer than 10 rows; onLoadMoreRequested then ends
     * loading instead of sending another request.
     */
    private boolean isAll = false;

    private BabyShowDescPopupWindow babyShowDescPopupWindow;
    private BabyShowHistoryActivityPopupWindow babyShowHistoryActivityPopupWindow;
    /**
     * Replaced by each area reply; its order matches the tab ids and the tabViewList entries built
     * by updataTab.
     */
    private List<Map<String, Object>> areaList = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter and reused: list replies clear it or append
     * to it, then set it into the adapter again.
     */
    private List<Map<String, Object>> videoList = new ArrayList<>();
    /**
     * Replaced by each banner-data reply and indexed by banner position when a banner is tapped.
     */
    private List<Map<String, Object>> publicityUrls = new ArrayList<>();
    /**
     * Indicator views, one per tab, in the same order as areaList; tabClickListener shows the one
     * at the tapped index and hides the rest.
     */
    private List<View> tabViewList;
    private LifeCircleSuperBabyShowAdapter adapter;
    private RecyclerView recyclerView;
    private String status;   //  当前期数活动的初始状态
    private String haveActive;   //  当前期数是否开启活动
    private String activityStatus;   //   开启当前期数活动，当前这个辖区是否有权限
    private String chargeArea;   //   权限辖区
    private String isTopLevelOrg;   //    是否是最高级别用户
    /**
     * Null until a period-info reply or a period switch sets it. Together with periodNo it is sent
     * with every info, list, search and activity request, and the two are concatenated for the
     * activity-detail request and the history popup.
     */
    private String periodBulk;
    private String periodNo;
    private String showThemeId;
    /**
     * data object from the open-permission reply, passed unchanged to the open-game screen.
     */
    private Map<String, Object> isopenData;
    /**
     * data object from the activity-detail reply; infoClickListener ignores every header tap while
     * this is null or empty.
     */
    private Map<String, Object> activityData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // initView must run first, because addHeadView attaches the header to the adapter created
        // there.
        initView();
        addHeadView();
        // Banner data is requested once per creation, while the other data is reloaded in each
        // onResume.
        XSTSystemNetManager.getInstance().getPublicity("60", handler);

    }

    private void initView() {
        View content = View.inflate(this, R.layout.activity_life_circle_super_baby_show, null);
        addView(content);
        hiddenTitleBar(false);
        setTitle("超级宝宝秀");
        setImageViewRight(R.drawable.customer);
        hiddenCloseButton(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps videoList itself, so the handler's changes to that list are what the
        // adapter shows.
        adapter = new LifeCircleSuperBabyShowAdapter(videoList);
        // Ties load-more to this RecyclerView, so scrolling near the end calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation();
        bt_gameopen = (Button) findViewById(R.id.btn_opengame);
        bt_gameopen.setOnClickListener(this);
        bt_ingame = (Button) findViewById(R.id.btn_ingame);
        bt_ingame.setOnClickListener(this);
        //******宝宝秀item的点击事件*****
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent_info = new Intent(BabyShowActivity.this, BabyShowInfoActivity.class);
                // The tapped row's map is cast to Serializable so it can travel whole in the
                // Intent.
                intent_info.putExtra("data", (Serializable) videoList.get(position));
                startActivity(intent_info);
            }
        });
    }

    private void addHeadView() {
        // The header holds the period summary, area tabs, search box and sort toggle. Its views
        // are looked up here, and the whole header is placed above the list at the end of this
        // method.
        headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.headview_super_baby_show, null);
        //***宝宝秀 活动主题和规则跳转活动主题规则显示***
        headView.findViewById(R.id.ll_themeAndRules).setOnClickListener(infoClickListener);
        //***宝宝秀  本期活动奖金***
        headView.findViewById(R.id.ll_awardsOfThisTime).setOnClickListener(infoClickListener);
        //***宝宝秀 游戏结果通知***
        headView.findViewById(R.id.ll_gameResultNotice).setOnClickListener(infoClickListener);
        //***宝宝秀 我家宝宝参赛情况跳转到我家宝宝当前排名***
        headView.findViewById(R.id.ll_myBabyCurrentRanking).setOnClickListener(infoClickListener);
        //***宝宝秀 游戏时间***
        headView.findViewById(R.id.ll_gameTime).setOnClickListener(infoClickListener);

        ll_center = (LinearLayout) headView.findViewById(R.id.ll_center);
        ll_tabgroup = (LinearLayout) headView.findViewById(R.id.ll_tabgroup);
        img_search = (ImageView) headView.findViewById(R.id.img_search);
        et_key = (EditText) headView.findViewById(R.id.et_searchILike);
        tv_nulldata = ((TextView) headView.findViewById(R.id.tv_nulldata));
        tv_history = ((TextView) headView.findViewById(R.id.tv_history));

        tv_gameAwardMoney = (TextView) headView.findViewById(R.id.tv_gameAwardMoney);
        tv_gameCurrentRanking = (TextView) headView.findViewById(R.id.tv_gameCurrentRanking);
        tv_gameAwardMoney = (TextView) headView.findViewById(R.id.tv_gameAwardMoney);
        tv_gameDesc = (TextView) headView.findViewById(R.id.tv_gameDesc);
        tv_gameResultNotice = (TextView) headView.findViewById(R.id.tv_gameResultNotice);
        tv_gameTime = (TextView) headView.findViewById(R.id.tv_gameTime);
        tv_joinedNum = (TextView) headView.findViewById(R.id.tv_joinedNum);
        tv_gameStatus = (TextView) headView.findViewById(R.id.tv_gameStatus);
        tv_type = (TextView) headView.findViewById(R.id.tv_type);

        tv_type.setOnClickListener(this);
        img_search.setOnClickListener(this);
        tv_history.setOnClickListener(this);

        headView.findViewById(R.id.iv_tab_add).setOnClickListener(this);
        headView.findViewById(R.id.iv_tab_delete).setOnClickListener(this);

        //******宝宝秀BannerAdview的点击事件*****
        bannerLayout = (BannerLayout) headView.findViewById(R.id.banner);
        // Banner positions index into publicityUrls. A tap opens WebActivity only when that list
        // is non-empty and the tapped entry has a non-empty hyperlink.
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!Utils.isNullOrEmpty(publicityUrls)) {
                    String hyperlink = (String) publicityUrls.get(position).get("hyperlink");
                    if (!TextUtils.isEmpty(hyperlink)) {
                        startActivity(new Intent(BabyShowActivity.this, WebActivity.class).putExtra("value", hyperlink).putExtra("title", "超级宝宝秀"));
                    }
                }
            }
        });
        adapter.addHeaderView(headView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_base_right:
                Utils.showTipsDialog(BabyShowActivity.this);
                break;
            case R.id.layout_base_back:
                finish();
                break;
            //征集投票
            case R.id.btn_opengame:
                Intent intent = new Intent(this, BabyShowGameOpenActivity.class);
                // The period fields and isopenData are read at tap time, so they hold the latest
                // replies, or null if no reply has arrived yet.
                intent.putExtra("periodBulk", periodBulk);
                intent.putExtra("periodNo", periodNo);
                intent.putExtra("data", (Serializable) isopenData);
                startActivity(intent);
                break;
            //参加游戏
            case R.id.btn_ingame:
                Intent intent_ingane = new Intent(this, BabyShowGameInActivity.class);
                intent_ingane.putExtra("showThemeId", showThemeId);
                startActivity(intent_ingane);
                break;
            //  历史活动
            case R.id.tv_history:
                // Shows a progress dialog that the history-reply case of the handler dismisses.
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTBabyShowNetManager.getInstance().getBabyShowHistoryActivity(selectAreaCode, handler);
                break;
            case R.id.tv_type:
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                // The label doubles as sort state. If it reads 最热, the sort switches to newest
                // first by insert_time; otherwise it returns to rownum ascending. Either way the
                // first page is fetched again with the new order.
                String s = tv_type.getText().toString();
                page = 0;
                isRefesh = true;
                if (s.equals("最热")) {
                    tv_type.setText("最新");
                    sortName = "insert_time";
                    sortOrder = "desc";
                } else {
                    tv_type.setText("最热");
                    sortName = "rownum";
                    sortOrder = "asc";
                }
                // Sends the plain list request even when a search key is typed; only the search
                // button and load-more check et_key.
                XSTBabyShowNetManager.getInstance().getBabyShowPageInfo(selectAreaCode, page * 10, periodBulk, periodNo, size, sortName, sortOrder, handler);
                break;
            case R.id.iv_tab_add:
                startActivity(new Intent(this, BabyShowAreaAddActivity.class));
                break;
            case R.id.iv_tab_delete:
                Intent intent_delete = new Intent(this, BabyShowAreaDleActivity.class);
                // The delete screen receives the area list as last replaced by the area reply.
                intent_delete.putExtra("data", (Serializable) areaList);
                startActivity(intent_delete);
                break;

            case R.id.img_search:
                page = 0;
                isRefesh = true;
                // An empty key falls back to the plain list. Otherwise the key is sent with the
                // same paging and sort.
                if (et_key.getText().toString().equals("")) {
                    DialogProgressHelper.getInstance(this).showProgressDialog(this);
                    XSTBabyShowNetManager.getInstance().getBabyShowPageInfo(selectAreaCode, page * 10, periodBulk, periodNo, size, sortName, sortOrder, handler);
                } else {
                    DialogProgressHelper.getInstance(this).showProgressDialog(this);
                    XSTBabyShowNetManager.getInstance().getBabyShowPageSearchInfo(et_key.getText().toString(), selectAreaCode, periodBulk, periodNo, page * 10, size, sortName, sortOrder, handler);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 配置 宝宝秀 各地辖区切换
     *
     * @param areaList 各地辖区数据集
     */
    private void updataTab(List<Map<String, Object>> areaList) {
        // A null or empty list leaves the existing tabs in place.
        if (Utils.isNullOrEmpty(areaList)) {
            return;
        }
        // Tabs and tabViewList are rebuilt from scratch, so their order always follows the given
        // list.
        ll_tabgroup.removeAllViews();
        tabViewList = new ArrayList<>();
        for (int i = 0; i < areaList.size(); i++) {
            Map<String, Object> area = areaList.get(i);
            View tabview = View.inflate(this, R.layout.item_babyshow_tab, null);
            TextView textView = (TextView) tabview.findViewById(R.id.textView);
            View viewindicater = tabview.findViewById(R.id.view_indicator);
            String areaName = (String) area.get("areaName");
            String areaCode = (String) area.get("areaCode");
            textView.setText(areaName);
            // With no area chosen, only the tab named 全国 gets a visible indicator; after a choice,
            // only the tab whose areaCode matches selectAreaCode does.
            if (TextUtils.isEmpty(selectAreaCode)) {
                if (areaName.equals("全国")) {
                    viewindicater.setVisibility(View.VISIBLE);
                } else {
                    viewindicater.setVisibility(View.INVISIBLE);
                }
            } else if (areaCode.equals(selectAreaCode)) {
                viewindicater.setVisibility(View.VISIBLE);
            } else {
                viewindicater.setVisibility(View.INVISIBLE);
            }
            tabview.setOnClickListener(tabClickListener);
            tabViewList.add(viewindicater);
            // The view id is the list index, which tabClickListener uses to find both the area and
            // its indicator; for example, the third tab gets id 2.
            tabview.setId(i);
            tabview.setTag(area);
            ll_tabgroup.addView(tabview);
        }
    }

    //切换辖区
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View tab) {
            // Walks every area and shows only the tapped tab's indicator. For the match it stores
            // the new area code, resets paging and requests period info; that reply then reloads
            // the header, the activity details and the first list page.
            int id = tab.getId();
            // Relies on tabViewList holding one indicator per entry of areaList, in the same
            // order, as built by updataTab.
            for (int i = 0; i < areaList.size(); i++) {
                View view1 = tabViewList.get(i);
                if (i == id) {
                    view1.setVisibility(View.VISIBLE);
                    Map<String, Object> area = areaList.get(i);
                    selectAreaCode = (String) area.get("areaCode");
                    page = 0;
                    isRefesh = true;
                    DialogProgressHelper.getInstance(BabyShowActivity.this).showProgressDialog(BabyShowActivity.this);
                    XSTBabyShowNetManager.getInstance().getBabyShowInfo(selectAreaCode, periodBulk, periodNo, handler);
                } else {
                    view1.setVisibility(View.INVISIBLE);
                }
            }
        }
    };


    //网络请求返回处理
    Handler handler = new Handler() {
        // Built with the no-argument constructor on the activity's thread, so replies are handled
        // on the main thread and may touch views directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //辖区数据请求返回
                case XSTBabyShowNetManager.GETBABYSHOWFOCUSAREA:
                    DialogProgressHelper.getInstance(BabyShowActivity.this).dismissProgressDialog();
                    Map<String, Object> maparea = MyJSON.parseObject(String.valueOf(msg.obj));
                    // Replaces areaList outright; a missing data field becomes an empty list, so
                    // later reads of areaList do not see null.
                    areaList = (List<Map<String, Object>>) maparea.get("data");
                    if (areaList == null) {
                        areaList = new ArrayList<>();
                    }
                    if (!Utils.isNullOrEmpty(areaList)) {
                        updataTab(areaList);
                    }
                    break;
                //  加载头部信息
                case XSTBabyShowNetManager.GETBABYSHOWINFO:
                    DialogProgressHelper.getInstance(BabyShowActivity.this).dismissProgressDialog();
                    Map<String, Object> map_info = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(map_info)) {
                        Map<String, Object> data = (Map<String, Object>) map_info.get("data");
                        // An empty data object means this area has no period. The list is emptied,
                        // the placeholder is shown, the header centre and join button are hidden,
                        // and handleMessage returns before any follow-up request is sent.
                        if (Utils.isNullOrEmpty(data)) {
                            videoList.clear();
                            adapter.setNewData(videoList);
                            tv_nulldata.setVisibility(View.VISIBLE);
                            ll_center.setVisibility(View.GONE);
                            bt_ingame.setVisibility(View.GONE);
                            return;
                        } else {
                            tv_nulldata.setVisibility(View.GONE);
                            ll_center.setVisibility(View.VISIBLE);
                            bt_ingame.setVisibility(View.VISIBLE);
                        }
                        //****配置头部内容****
                        showThemeId = (String) data.get("showThemeId");
                        periodBulk = (String) data.get("periodBulk");
                        periodNo = (String) data.get("periodNo");
                        tv_joinedNum.setText((String) data.get("headCount"));
                        tv_gameDesc.setText((String) data.get("title"));
                        String stringBonuses = (String) data.get("bonuses");
                        if (!TextUtils.isEmpty(stringBonuses)) {
                            // bonuses is in fen and shown in yuan: "12345" shows as 123.45元.
                            tv_gameAwardMoney.setText(Utils.toMoney1(stringBonuses) + "元");
                        }
                        // A userRanking that is non-empty and not "0" means the user already has a
                        // rank, so the join button is greyed out and made unclickable; an empty
                        // value or "0" enables it.
                        String userRanking = (String) data.get("userRanking");
                        if (!TextUtils.isEmpty(userRanking)) {
                            if (!userRanking.equals("0")) {
                                bt_ingame.setClickable(false);
                                bt_ingame.setBackgroundResource(R.drawable.bg_gray_rounded_5dp);
                                tv_gameCurrentRanking.setText("排名" + userRanking + "位");
                            } else {
                                bt_ingame.setClickable(true);
                                bt_ingame.setBackgroundResource(R.drawable.bg_orange_rounded_5dp);
                                tv_gameCurrentRanking.setText("未参加");
                            }
                        }else {
                            bt_ingame.setClickable(true);
                            bt_ingame.setBackgroundResource(R.drawable.bg_orange_rounded_5dp);
                            tv_gameCurrentRanking.setText("未参加");
                        }
                        // 活动状态(00 (未发布) 10（进行中） 20（已结束）)
                        status = (String) data.get("status");
                        // With an empty status the whole block is skipped, and the open button
                        // keeps whatever state it already had.
                        if (!TextUtils.isEmpty(status)) {
                            if (status.equals("00")) {
                                tv_gameStatus.setText("(未发布)");
                                bt_ingame.setBackgroundResource(R.drawable.bg_gray_rounded_5dp);
                                bt_ingame.setClickable(false);
                            } else if (status.equals("10")) {
                                tv_gameStatus.setText("(进行中)");
                            } else if (status.equals("20")) {
                                tv_gameStatus.setText("(已结束)");
                                bt_ingame.setBackgroundResource(R.drawable.bg_gray_rounded_5dp);
                                bt_ingame.setClickable(false);
                            }

                            //  如果活动正在进行管理人员是不管这个活动由哪个辖区开启开启的。
                            //  如果活动未发布。呦权限的人才可以开启。
                            bt_gameopen.setVisibility(View.GONE);
                            if (!status.equals("10")) {
                                // 如果是最高管理人员，
                                if (!TextUtils.isEmpty(isTopLevelOrg) && isTopLevelOrg.equals("Y")) {
                                    bt_gameopen.setClickable(true);
                                    bt_gameopen.setBackgroundResource(R.drawable.bg_orange_rounded_5dp);
                                    bt_gameopen.setVisibility(View.VISIBLE);
                                } else {
                                    // 判断当前辖区有没有权限 ，activityStatus:Y 有活动，chargeArea:活动负责辖区。selectAreaCode:当前选择 辖区
                                    if (!TextUtils.isEmpty(chargeArea) && !TextUtils.isEmpty(activityStatus)) {
                                        // A user below top level sees the button only when the
                                        // selected area is the charge area and the permission
                                        // status is Y; the button is clickable only when
                                        // haveActive is N.
                                        if (selectAreaCode.equals(chargeArea) && activityStatus.equals("Y")) {
                                            bt_gameopen.setVisibility(View.VISIBLE);
                                            if (haveActive.equals("N")) {
                                                bt_gameopen.setClickable(true);
                                                bt_gameopen.setBackgroundResource(R.drawable.bg_orange_rounded_5dp);
                                            } else {
                                                bt_gameopen.setBackgroundResource(R.drawable.bg_gray_rounded_5dp);
                                                bt_gameopen.setClickable(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Chains the activity-detail request and the list page, using the period
                        // just stored with the current page and sort. The list request ignores any
                        // search key.
                        XSTBabyShowNetManager.getInstance().getBabyShowActivityInfo(selectAreaCode, periodBulk, periodNo, periodBulk + periodNo, handler);
                        XSTBabyShowNetManager.getInstance().getBabyShowPageInfo(selectAreaCode, page * 10, periodBulk, periodNo, size, sortName, sortOrder, handler);
                    }
                    break;
                //宝宝秀列表和搜索列表请求返回
                case XSTBabyShowNetManager.GETBABYSHOWPAGEINFO:
                // Plain list replies and search replies share this path; isRefesh decides between
                // replacing and appending.
                case XSTBabyShowNetManager.POSTBABYSHOWPAGESEARCH:
                    DialogProgressHelper.getInstance(BabyShowActivity.this).dismissProgressDialog();
                    if (isRefesh) {
                        videoList.clear();
                    }
                    Map<String, Object> map_page = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(map_page)) {
                        List<Map<String, Object>> datelist = (List<Map<String, Object>>) map_page.get("data");
                        if (datelist == null) {
                            datelist = new ArrayList<>();
                        }
                        // A reply with 7 rows sets isAll and turns load-more off. Exactly 10 rows
                        // keeps load-more on, and if the next page then returns 0 rows, loading
                        // stops.
                        if (datelist.size() < 10) {
                            isAll = true;
                            adapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            adapter.setEnableLoadMore(true);
                        }

                        videoList.addAll(datelist);
                    }
                    // Runs even when the reply parses to nothing, so after a refresh the list then
                    // shows empty.
                    adapter.setNewData(videoList);
                    break;
                //加载banner图请求返回
                case 8226:
                    DialogProgressHelper.getInstance(BabyShowActivity.this).dismissProgressDialog();
                    Map<String, Object> map_publicity = MyJSON.parseObject(String.valueOf(msg.obj));
                    // The list is replaced whole, so a reply without data leaves publicityUrls
                    // null; the banner click handler checks for that before indexing.
                    publicityUrls = (List<Map<String, Object>>) map_publicity.get("data");
                    if (!Utils.isNullOrEmpty(publicityUrls)) {
                        bannerLayout.setViewUrls(publicityUrls);
                    }
                    break;

                // 切换期数，重新加载该期数据
                case 153:
                    // Here msg.obj is already a Map rather than a JSON string, and this handler is
                    // the one given to the history popup.
                    if (Utils.isNullOrEmpty(msg.obj)) {
                        return;
                    }
                    Map<String, Object> statusBulk = (Map<String, Object>) msg.obj;
                    if (!Utils.isNullOrEmpty(statusBulk)) {
                        periodBulk = (String) statusBulk.get("periodBulk");
                        periodNo = (String) statusBulk.get("periodNo");
                        // Resets paging and reloads period info for the chosen period; that reply
                        // chains the list reload.
                        isRefesh = true;
                        page = 0;
                        DialogProgressHelper.getInstance(BabyShowActivity.this).showProgressDialog(BabyShowActivity.this);
                        XSTBabyShowNetManager.getInstance().getBabyShowInfo(selectAreaCode, periodBulk, periodNo, handler);
                    }
                    break;

                //判断当前期数是否 开启
                case XSTBabyShowNetManager.GETBABYSHOWISOPEN:
                    DialogProgressHelper.getInstance(BabyShowActivity.this).dismissProgressDialog();
                    Map<String, Object> map_isopen = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(map_isopen)) {
                        isopenData = (Map<String, Object>) map_isopen.get("data");
                        if (Utils.isNullOrEmpty(isopenData)) {
                            return;
                        }
                        // Stores the four permission fields that the period-info case reads later.
                        // This case only ever shows the open button, for a top-level user when
                        // haveActive is N, and never hides it.
                        activityStatus = (String) isopenData.get("status");
                        haveActive = (String) isopenData.get("haveActive");
                        isTopLevelOrg = (String) isopenData.get("isTopLevelOrg");
                        chargeArea = (String) isopenData.get("chargeArea");
                        if (!TextUtils.isEmpty(isTopLevelOrg) && !TextUtils.isEmpty(haveActive)) {
                            if (isTopLevelOrg.equals("Y") && haveActive.equals("N")) {
                                bt_gameopen.setClickable(true);
                                bt_gameopen.setBackgroundResource(R.drawable.bg_orange_rounded_5dp);
                                bt_gameopen.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                //历史弹窗处理
                case XSTBabyShowNetManager.POSTBABYSHOWHISTORYACTIVITY:
                    DialogProgressHelper.getInstance(BabyShowActivity.this).dismissProgressDialog();
                    Map<String, Object> map_activity = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(map_activity)) {
                        // The popup gets the concatenated current period, the parsed reply and
                        // this handler.
                        babyShowHistoryActivityPopupWindow = new BabyShowHistoryActivityPopupWindow(BabyShowActivity.this, periodBulk + periodNo, map_activity, handler);
                        babyShowHistoryActivityPopupWindow.showAtLocation(headView, Gravity.CENTER, 0, 0);
                    }
                    break;
                //活动详情请求返回
                case XSTBabyShowNetManager.GETBABYSHOWPAGEACTIVITYINFO:
                    DialogProgressHelper.getInstance(BabyShowActivity.this).dismissProgressDialog();
                    Map<String, Object> activityInfo = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(activityInfo)) {
                        // Kept for the header popups; a reply that parses to nothing leaves the
                        // previous value in place.
                        activityData = (Map<String, Object>) activityInfo.get("data");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 1、活动主题规则
     * 1、活动主题
     * 2、活动规则
     * 2、奖金设置
     * 游戏结果通知
     * 我家宝宝参赛情况
     * 游戏时间
     */
    private View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Until an activity-detail reply has stored data, every header tap does nothing,
            // including the ranking link, which does not use activityData.
            if (Utils.isNullOrEmpty(activityData)) {
                return;
            }
            switch (v.getId()) {
                case R.id.ll_themeAndRules:
                    // The description, bonus and time popups receive this listener itself, so
                    // their clicks route back into this switch; the notice popup gets status
                    // instead.
                    babyShowDescPopupWindow = new BabyShowDescPopupWindow(BabyShowActivity.this, activityData, infoClickListener);
                    babyShowDescPopupWindow.showAtLocation(headView, Gravity.CENTER, 0, 0);
                    break;
                case R.id.ll_awardsOfThisTime:
                    babyShowBonusPopupWindow = new BabyShowBonusPopupWindow(BabyShowActivity.this, activityData, infoClickListener);
                    babyShowBonusPopupWindow.showAtLocation(headView, Gravity.CENTER, 0, 0);
                    break;
                case R.id.ll_gameResultNotice:
                    babyShowNotifiPopupWindow = new BabyShowNotifiPopupWindow(BabyShowActivity.this, activityData, status);
                    babyShowNotifiPopupWindow.showAtLocation(headView, Gravity.CENTER, 0, 0);
                    break;
                case R.id.ll_gameTime:
                    babyShowActivityTimePopupWindow = new BabyShowActivityTimePopupWindow(BabyShowActivity.this, activityData, infoClickListener);
                    babyShowActivityTimePopupWindow.showAtLocation(headView, Gravity.CENTER, 0, 0);
                    break;
                case R.id.ll_myBabyCurrentRanking:
                    // The ranking screen gets the current period and the selected area code, which
                    // is empty if no tab has been tapped.
                    Intent intent = new Intent(BabyShowActivity.this, BabyShowMyGameAcitivty.class);
                    intent.putExtra("periodBulk", periodBulk);
                    intent.putExtra("periodNo", periodNo);
                    intent.putExtra("areaCode", selectAreaCode);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return from a child screen, so area tabs, permissions
        // and the period header are fetched again. Paging is reset so the chained list reply
        // replaces the rows instead of appending.
        isRefesh = true;
        page = 0;
        XSTBabyShowNetManager.getInstance().getBabyShowFocusArea(handler);
        XSTBabyShowNetManager.getInstance().getBabyShowIsOpen(handler);
        // Sends the period fields as last stored, null on the first resume; the reply's periodBulk
        // and periodNo are then stored in their place.
        XSTBabyShowNetManager.getInstance().getBabyShowInfo(selectAreaCode, periodBulk, periodNo, handler);
    }

    @Override
    public void onLoadMoreRequested() {
        // With isAll set, loading ends without another request.
        if (isAll) {
            adapter.loadMoreEnd(false);
        } else {
            // Appends the next page: isRefesh false keeps existing rows, and page grows by one, so
            // after the first page the offset becomes 10.
            isRefesh = false;
            page++;
            // The key is read at this moment, so text typed without pressing search still switches
            // load-more to the search request.
            if (TextUtils.isEmpty(et_key.getText().toString())) {
                XSTBabyShowNetManager.getInstance().getBabyShowPageInfo(selectAreaCode, page * 10, periodBulk, periodNo, size, sortName, sortOrder, handler);
            } else {
                XSTBabyShowNetManager.getInstance().getBabyShowPageSearchInfo(et_key.getText().toString(), selectAreaCode, periodBulk, periodNo, page * 10, size, sortName, sortOrder, handler);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

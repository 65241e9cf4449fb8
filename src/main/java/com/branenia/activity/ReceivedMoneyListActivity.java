/*
 * Shows a paged list of earnings for the user whose id, name, icon and district arrive as intent
 * extras. initData posts a request for ten rows, with the current page turned into an offset. The
 * callback forwards the raw response as a message to a main-thread Handler. The Handler parses the
 * "data" list, replaces the rows on page 0 or appends them on later pages, and refreshes the
 * adapter. Pulling up at the footer advances the page and asks for the next batch.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.ReceivedMoneyListAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收益列表
 */
public class ReceivedMoneyListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private ImageView img_icon;
    private TextView tv_name;
    private TextView tv_location;
    private ListView mListView;
    private PullToRefreshView main_pull_refresh;

    private String userId;
    private String name;
    private String icon;
    private String location;

    private boolean refresh;
    /**
     * Zero-based page index. The request sends page * 10 as its "page" value, so it works as a row
     * offset.
     */
    private int page = 0;

    private ReceivedMoneyListAdapter adapter;
    /**
     * Message code used by initData's callback and matched in handleMessage.
     */
    private static final int BENEFIT_DATA = 0;

    /**
     * Shared with the adapter and kept across pages. It is cleared only when a page-0 response
     * arrives.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);

        initView();
        // The userId extra is the account whose earnings are listed. It is sent as "mpuid",
        // separate from the logged-in "uid".
        userId = getIntent().getStringExtra("userId");
        name = getIntent().getStringExtra("nickName");
        icon = getIntent().getStringExtra("icon");
        location = getIntent().getStringExtra("districts");
        initData(userId);

        tv_location.setText(location);
        tv_name.setText(name);
        Utils.DisplayImage(icon, R.drawable.default_icon, img_icon);
    }

    public void initView() {
        View view = View.inflate(this, R.layout.activity_receivedmoneylist, null);
        addView(view);
        hiddenCloseButton(false);
        setTitle("我的收益");

        img_icon = (ImageView) findViewById(R.id.img_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_location = (TextView) findViewById(R.id.tv_location);
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new ReceivedMoneyListAdapter(this, mList);
        mListView.setAdapter(adapter);

        main_pull_refresh = (PullToRefreshView) findViewById(R.id.main_pull_refresh);
        main_pull_refresh.setOnHeaderRefreshListener(this);
        main_pull_refresh.setOnFooterRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs there and
     * can touch mList and the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BENEFIT_DATA://收益数据
                    // The progress dialog opened by initData is dismissed before the response is
                    // parsed.
                    DialogProgressHelper.getInstance(ReceivedMoneyListActivity.this).dismissProgressDialog();
                    // The response text is parsed and its "data" entry is cast to a list of row
                    // maps.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) MyJSON.parseObject(String.valueOf(msg.obj)).get("data");
                    // Page 0 replaces the old rows. A later page with a null or empty list leaves
                    // the accumulated rows unchanged.
                    if (page == 0) {//第一页
                        mList.clear();
                    }

                    if (!Utils.isNullOrEmpty(list)) {
                        mList.addAll(list);
                    }

                    adapter.setData(mList);
                    break;
            }
        }
    };

    /**
     * mpuid is the id of the list's owner. The logged-in id is read from preferences on every
     * call.
     */
    private void initData(String mpuid) {
        DialogProgressHelper.getInstance(ReceivedMoneyListActivity.this).showProgressDialog(ReceivedMoneyListActivity.this);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("mpuid", mpuid);
        // For example, page 2 sends 20 here with size "10", asking for rows 20 to 29.
        map.put("page", page * 10);
        map.put("size", 10 + "");
        map.put("sortName", "");
        map.put("sortOrder", "");

        // The callback does not touch views itself. It wraps the response in a BENEFIT_DATA
        // message for the handler.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/promotion/benefit/detail", map, new HttpRequestBack() {

            @Override
            public void back(String result) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = BENEFIT_DATA;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 下拉刷新
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        refresh = false;
        // The page is advanced before the request, so initData fetches the next offset, and the
        // handler appends instead of clearing.
        page++;
        // Both refresh indicators are closed straight away instead of waiting for the response.
        main_pull_refresh.onHeaderRefreshComplete();
        main_pull_refresh.onFooterRefreshComplete();
        initData(userId);
    }
}

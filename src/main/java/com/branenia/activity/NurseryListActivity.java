/*
 * Lets the user pick a kindergarten and returns it to the caller as a Serializable map under
 * "data" with RESULT_OK. Each onResume asks for schools near the saved "latitude"/"longitude", and
 * the keyboard's search action queries by the typed text; both replies arrive on the handler.
 * mData keeps the last nearby list and mSearchData the last search list, while one adapter shows
 * whichever was set last. Clearing the search box switches back to mData through showNearby
 * without a new request.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.NurserySchoolAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 幼儿园列表
 */
public class NurseryListActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_search_nursery;
    private RecyclerView recyclerView_school;
    /**
     * Replaced by each SCHOOL_AROUND reply; the initial empty list is what the adapter shows
     * before the first reply.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private List<Map<String, Object>> mSearchData = new ArrayList<>();
    private NurserySchoolAdapter adapter;
    private LinearLayout ll_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View inflate = View.inflate(this, R.layout.activity_nursery_list, null);
        addView(inflate);

        setTitle3("选择校园");
        hiddenTitleBar3(false);
        et_search_nursery = (EditText) findViewById(R.id.et_search_nursery);
        et_search_nursery.setOnEditorActionListener(onEditorActionListener);
        et_search_nursery.addTextChangedListener(textWatcher);
        et_search_nursery.clearFocus();
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        recyclerView_school = (RecyclerView) findViewById(R.id.recyclerView_school);
        recyclerView_school.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NurserySchoolAdapter(mData);
        recyclerView_school.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from whichever list the adapter currently holds, nearby or
                // search; a null or empty item is ignored and the screen stays open.
                Map<String, Object> item = (Map<String, Object>) adapter.getItem(position);
                if (Utils.isNullOrEmpty(item)) return;
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the nearby list is reloaded each time;
        // missing coordinates are sent as empty strings.
        XSTNuserySchoolNetManager.getInstance().getSchoolByNear(SafeSharePreferenceUtils.getString("latitude", ""),
                SafeSharePreferenceUtils.getString("longitude", ""), handler);
    }

    private void showNearby() {
        // Shows the cached nearby list, switching to the no-data view when it is null or empty.
        boolean empty = Utils.isNullOrEmpty(mData);
        ll_nodata.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView_school.setVisibility(empty ? View.GONE : View.VISIBLE);
        adapter.setNewData(mData);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = String.valueOf(msg.obj);
            switch (msg.what) {
                // 附近园所列表
                case XSTNuserySchoolNetManager.SCHOOL_AROUND:
                    DialogProgressHelper.getInstance(NurseryListActivity.this).dismissProgressDialog();
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> map = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(map)) return;
                    // A nearby reply is only shown while the search box is empty. Otherwise it is
                    // kept for when the search is cleared.
                    mData = (List<Map<String, Object>>) map.get("data");
                    // While text is in the box, the current search results stay in the adapter;
                    // mData is still updated for later.
                    if (!TextUtils.isEmpty(et_search_nursery.getText())) break;
                    if (Utils.isNullOrEmpty(mData)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                        recyclerView_school.setVisibility(View.GONE);
                    } else {

                        ll_nodata.setVisibility(View.GONE);
                        recyclerView_school.setVisibility(View.VISIBLE);
                    }
                    adapter.setNewData(mData);
                    break;
                // 搜索结果
                case XSTNuserySchoolNetManager.SCHOOL_SEARCH:
                    DialogProgressHelper.getInstance(NurseryListActivity.this).dismissProgressDialog();
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> map2 = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(map2)) return;
                    // Search results are kept apart from mData, so clearing the box can restore
                    // the nearby list.
                    mSearchData = (List<Map<String, Object>>) map2.get("data");
                    if (Utils.isNullOrEmpty(mSearchData)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                        recyclerView_school.setVisibility(View.GONE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                        recyclerView_school.setVisibility(View.VISIBLE);
                    }
                    adapter.setNewData(mSearchData);
                    break;
            }
        }
    };

    /**
     * 搜索监听
     * 修改搜索时在此处修改
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:

                    Utils.hideSoftKeyboard(NurseryListActivity.this);
                    String q = et_search_nursery.getText().toString();

                    if (!TextUtils.isEmpty(q)) {
                        XSTNuserySchoolNetManager.getInstance().schoolSearch(q, 0, 10, handler);
                    } else {
                        // Searching with an empty box just redisplays the nearby list.
                        showNearby();
                    }
                    break;
            }
            // Returning true consumes every editor action, not only search.
            return true;
        }
    };

    /**
     * 搜索框清空时恢复附近列表
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the change to an empty box acts here; typing text does not query, as searching
            // happens on the keyboard action.
            if (TextUtils.isEmpty(s)) {
                showNearby();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}

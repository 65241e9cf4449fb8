/*
 * Shows a paged ranking list fetched for the host DuoBaoXiangQingActivity, with pull-to-refresh
 * and load-more. page is an item offset that moves in steps of 10. initData requests that offset
 * for the class id, or for the school id when the class id is empty. handler merges each reply
 * into mData, which the DuoBaoBangAdapter shares. isAll records that the last page held fewer than
 * 10 rows and stops load-more requests until a refresh resets page to 0.
 */
package com.branenia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.DuoBaoXiangQingActivity;
import com.branenia.adapter.DuoBaoBangAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTClassNetManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DuoBaoBangdanFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_info;
    private LinearLayout ll_content;
    private LinearLayout ll_null;
    private ImageView img_icon;
    private TextView tv_title;
    private TextView tv_class;
    private TextView tv_num;
    private RecyclerView recyclerView;
    private DuoBaoBangAdapter duoBaoBangAdapter;
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * Set once a reply brings fewer than 10 rows, or none.
     */
    private boolean isAll = false;
    /**
     * Offset of the requested rows, not a page index: 0, 10, 20 and so on.
     */
    private int page = 0;

    private String receiveId;
    private Map<String, Object> myselfMap;
    private String myselfUserId;
    private DuoBaoXiangQingActivity duoBaoXiangQingActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be DuoBaoXiangQingActivity, because initData reads its
        // receiver ids.
        duoBaoXiangQingActivity = (DuoBaoXiangQingActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_duobaobangdan, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // The class id wins when it is set; otherwise the school-level list is requested.
        if (TextUtils.isEmpty(duoBaoXiangQingActivity.classReceiverId)) {
            XSTClassNetManager.getInstance().getClassBangDan(duoBaoXiangQingActivity.schoolReceiverId, page, handler);
        } else {
            XSTClassNetManager.getInstance().getClassBangDan(duoBaoXiangQingActivity.classReceiverId, page, handler);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog, refresh spinner and load-more footer are reset for every reply,
            // including failed ones.
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);
            duoBaoBangAdapter.loadMoreComplete();
            String res = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(res)) {
                // An empty reply undoes the step taken by onLoadMoreRequested: a failed request at
                // 20 puts page back to 10, so the next load-more asks for 20 again.
                if (page > 0) page -= 10;
                return;
            }
            Map<String, Object> map = MyJSON.parseObject(res);
            switch (msg.what) {
                case XSTClassNetManager.CLASS_BANGDAN:
                    if (Utils.isNullOrEmpty(map)) {
                        if (page > 0) page -= 10;
                        return;
                    }
                    List<Map<String, Object>> mDataTemp = (List<Map<String, Object>>) map.get("data");
                    // The first page replaces the existing rows; later pages append to them.
                    if (page == 0) {
                        mData.clear();
                    }
                    if (!Utils.isNullOrEmpty(mDataTemp)) {
                        // A short page means the end: 7 rows end paging, while exactly 10 keep
                        // load-more on.
                        if (mDataTemp.size() < 10) {
                            isAll = true;
                            duoBaoBangAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            duoBaoBangAdapter.setEnableLoadMore(true);
                        }
                        mData.addAll(mDataTemp);
                        // The personal info row shows only when myselfMap holds data.
                        if (Utils.isNullOrEmpty(myselfMap)) {
                            ll_info.setVisibility(View.GONE);
                        } else {
                            ll_info.setVisibility(View.VISIBLE);
                        }
                        ll_null.setVisibility(View.GONE);
                        ll_content.setVisibility(View.VISIBLE);
                    } else {
                        isAll = true;
                        duoBaoBangAdapter.setEnableLoadMore(false);
                        // An empty later page keeps the rows already shown; only a completely
                        // empty list switches to the empty layout.
                        if (mData.isEmpty()) {
                            ll_null.setVisibility(View.VISIBLE);
                            ll_content.setVisibility(View.GONE);
                        }
                    }
                    duoBaoBangAdapter.setNewData(mData);
                    break;
                default:
                    break;
            }
        }
    };

    private void initView(View v) {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        ll_info = (LinearLayout) v.findViewById(R.id.ll_info);
        ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
        ll_null = (LinearLayout) v.findViewById(R.id.ll_null);
        img_icon = (ImageView) v.findViewById(R.id.img_icon);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_class = (TextView) v.findViewById(R.id.tv_class);
        tv_num = (TextView) v.findViewById(R.id.tv_num);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        duoBaoBangAdapter = new DuoBaoBangAdapter(mData);
        duoBaoBangAdapter.setOnLoadMoreListener(this, recyclerView);
        duoBaoBangAdapter.openLoadAnimation();
        duoBaoBangAdapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(duoBaoBangAdapter);

        duoBaoBangAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    public static DuoBaoBangdanFragment newInstance() {
        DuoBaoBangdanFragment new_duobaobfragment = new DuoBaoBangdanFragment();
        return new_duobaobfragment;
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isAll = false;
            // Ends any running load-more with its footer hidden before refetching from offset 0.
            duoBaoBangAdapter.loadMoreEnd(true);
            page = 0;
            initData();
        }
    };

    @Override
    public void onLoadMoreRequested() {
        if (isAll) {
            // Shows the end footer and skips the request.
            duoBaoBangAdapter.loadMoreEnd(false);
            return;
        }
        // Advances by one page of 10 rows.
        page += 10;
        initData();
    }
}

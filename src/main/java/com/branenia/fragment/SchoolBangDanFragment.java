/*
 * Shows a kindergarten's ranking list, identified by the preschoolId argument, with
 * pull-to-refresh and load-more paging. Requests go through XSTNuserySchoolNetManager with an
 * offset page that starts at 0 and moves in steps of 10, and every reply lands on one handler. The
 * handler first stops all loading indicators. On SCHOOL_BANGDAN_LIST it then replaces or extends
 * mData, decides whether more rows exist and switches between the empty and content views.
 * Refresh, onLoadData and the first load all restart at offset 0.
 */
package com.branenia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.branenia.adapter.DuoBaoBangAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchoolBangDanFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private View view;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView img_icon;
    private LinearLayout ll_info, ll_null, ll_content;
    private TextView tv_title, tv_class, tv_num;
    private DuoBaoBangAdapter duoBaoBangAdapter;
    private Context context;
    private String preschoolId;
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * Row offset rather than page number: 0, 10, 20 and so on; a page shorter than 10 rows ends
     * paging.
     */
    private int page = 0;
    private boolean isAll = false;
    /**
     * When this map is empty, the ll_info block stays hidden after a non-empty page.
     */
    private Map<String, Object> myselfMap;
    private String myselfUserId;

    public static SchoolBangDanFragment newInstance() {
        SchoolBangDanFragment fragment = new SchoolBangDanFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
        // The caller must supply arguments holding a preschoolId string, since newInstance sets
        // none.
        preschoolId = getArguments().getString("preschoolId");
        view = inflater.inflate(R.layout.fragment_school_duobaobang, container, false);
        initView();
        // The progress dialog is shown only for this first load; the handler dismisses it on every
        // reply.
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        XSTNuserySchoolNetManager.getInstance().getSchoolBangdan(preschoolId, page, handler);
        return view;
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
        img_icon = (ImageView) view.findViewById(R.id.img_icon);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_class = (TextView) view.findViewById(R.id.tv_class);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        duoBaoBangAdapter = new DuoBaoBangAdapter(mData);
        duoBaoBangAdapter.setOnLoadMoreListener(this, recyclerView);
        // Keeps header views shown together with the empty view.
        duoBaoBangAdapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(duoBaoBangAdapter);
        duoBaoBangAdapter.openLoadAnimation();
        duoBaoBangAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Restarts from offset 0 so the reply clears mData before adding rows.
        page = 0;
        XSTNuserySchoolNetManager.getInstance().getSchoolBangdan(preschoolId, page, handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissing the dialog, stopping the refresh spinner and completing load-more all
            // happen before parsing, so a failed reply still leaves the UI idle.
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);
            duoBaoBangAdapter.loadMoreComplete();
            String result = String.valueOf(msg.obj);
            Map<String, Object> parseObject = MyJSON.parseObject(result);
            if (Utils.isNullOrEmpty(parseObject)) {
                // A failed list reply undoes the last offset step: a failed request at offset 20
                // returns page to 10, so the next load-more asks for 20 again.
                if (msg.what == XSTNuserySchoolNetManager.SCHOOL_BANGDAN_LIST && page > 0) page -= 10;
                return;
            }
            switch (msg.what) {
                case XSTNuserySchoolNetManager.SCHOOL_BANGDAN_LIST:/*幼儿园梦想榜单*/
                    List<Map<String, Object>> list = (List<Map<String, Object>>) parseObject.get("data");
                    // Offset 0 means a fresh list, so old rows are dropped before the new ones are
                    // appended.
                    if (page == 0)
                        mData.clear();
                    if (!Utils.isNullOrEmpty(list)) {
                        // Fewer than 10 rows means the last page, so 7 rows set isAll. Exactly 10
                        // keeps load-more on, and an empty following page then sets isAll.
                        if (list.size() < 10) {
                            isAll = true;
                            duoBaoBangAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            duoBaoBangAdapter.setEnableLoadMore(true);
                        }
                        mData.addAll(list);

                        if (Utils.isNullOrEmpty(myselfMap))
                            ll_info.setVisibility(View.GONE);
                        else
                            ll_info.setVisibility(View.VISIBLE);
                    } else {
                        isAll = true;
                        duoBaoBangAdapter.setEnableLoadMore(false);
                    }

                    // The empty view replaces the content only when no rows have been loaded in
                    // total.
                    if (Utils.isNullOrEmpty(mData)) {
                        ll_null.setVisibility(View.VISIBLE);
                        ll_content.setVisibility(View.GONE);
                    } else {
                        ll_null.setVisibility(View.GONE);
                        ll_content.setVisibility(View.VISIBLE);
                    }
                    duoBaoBangAdapter.setNewData(mData);
                    break;
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isAll = false;
            // Load-more is ended and isAll cleared before the reload; the next reply's row count
            // turns load-more back on or off.
            duoBaoBangAdapter.loadMoreEnd(true);
            page = 0;
            XSTNuserySchoolNetManager.getInstance().getSchoolBangdan(preschoolId, page, handler);
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // With isAll set no request is made; otherwise the offset advances by 10 before
        // requesting, for example from 0 to 10.
        if (isAll) {
            duoBaoBangAdapter.loadMoreEnd(false);
        } else {
            page += 10;
            XSTNuserySchoolNetManager.getInstance().getSchoolBangdan(preschoolId, page, handler);
        }
    }
}

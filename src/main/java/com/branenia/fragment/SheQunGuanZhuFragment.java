/*
 * Shows a list of communities requested from XSTSheQunNetManager with the category argument "5",
 * once when the view is built and again on each onLoadData call. Replies come back to handler,
 * which closes the progress dialog, ends the adapter's load-more state, parses the JSON and
 * replaces the whole list with one row per entry of data.associationLists. initView must run
 * before the first request because handler uses sheQunAdapter without a null check. Tapping a row
 * opens SheQunZhuYeActivity for that row's "id".
 */
package com.branenia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.adapter.SheQunAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.bean.SheQunMultipletItemBean;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.ShequnLoadMoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 社群--关注
 */

public class SheQunGuanZhuFragment extends BaseFragment {

    private Context context;
    private View view;
    private SheQunAdapter sheQunAdapter;
    /**
     * Starts empty so the adapter built in initView has a list; each list reply swaps this
     * reference for a new list rather than adding to it.
     */
    private List<SheQunMultipletItemBean> sheQunList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Read from the "type" argument in onCreateView and left at 0 when there are no arguments;
     * every row bean is built with it.
     */
    private int type;
    /**
     * Every message, whatever its what value or body, first dismisses the progress dialog and
     * calls loadMoreComplete, before any early return.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            sheQunAdapter.loadMoreComplete();
            String jsonStr = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            Map<String, Object> map = MyJSON.parseObject(jsonStr);
            switch (msg.what) {
                // SHEQUN_LIST_RECOMMEND is the reply to getRecommendAssociationList. Each entry of
                // data.associationLists becomes one row tagged with the current type.
                case XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND:
                    // A reply that parses to nothing, or that lacks data, returns here and leaves
                    // the rows on screen unchanged.
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    Map dataMap = (Map) map.get("data");
                    if (Utils.isNullOrEmpty(dataMap)) {
                        return;
                    }
                    List assLists = (List) dataMap.get("associationLists");
                    // A fresh list drops the earlier rows; if associationLists is missing or
                    // empty, the adapter gets an empty list and shows the empty view.
                    sheQunList = new ArrayList<>();
                    if (!Utils.isNullOrEmpty(assLists)) {
                        for (Object obj : assLists) {
                            SheQunMultipletItemBean sheQunMultipletItemBean = new SheQunMultipletItemBean(type);
                            sheQunMultipletItemBean.setItemData((Map<String, Object>) obj);
                            sheQunList.add(sheQunMultipletItemBean);
                        }
                    }
                    sheQunAdapter.setNewData(sheQunList);
                    break;
            }
        }
    };
    public static SheQunGuanZhuFragment newInstance() {
        return new SheQunGuanZhuFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shequn, container, false);
        initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This is set after initView but before the request goes out, so rows built later in
            // handler see this value.
            type = bundle.getInt("type");
        }
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("5", handler);
        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        sheQunAdapter = new SheQunAdapter(sheQunList);
        // The empty layout is inflated into the RecyclerView's parent, which must be a ViewGroup
        // for this cast to hold.
        sheQunAdapter.setEmptyView(R.layout.view_null_shequn, (ViewGroup) (recyclerView.getParent()));
        sheQunAdapter.setLoadMoreView(new ShequnLoadMoreView());
        sheQunAdapter.setHiddenFansNum(true);
        recyclerView.setAdapter(sheQunAdapter);
        sheQunAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//跳转到社群详情
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SheQunMultipletItemBean sheQunMultipletItemBean =
                        (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                Map<String, Object> map = (Map<String, Object>) sheQunMultipletItemBean.getItemData();
                startActivity(SheQunZhuYeActivity.newIntent(context, (String) map.get("id"),null));
            }
        });
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Repeats the request from onCreateView; its reply replaces the rows instead of appending
        // to them.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("5", handler);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

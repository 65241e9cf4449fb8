/*
 * Lists the communities returned by getRecommendAssociationList with argument "5" and opens a
 * community's page when a row is tapped. A progress dialog covers the first request, and the
 * handler hides it on any reply. The handler keeps the reply's row maps in associationLists and
 * passes that same list to the adapter, so click positions index into it directly. A reply with no
 * rows keeps the current rows.
 */
package com.branenia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.branenia.adapter.SheQunMyAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.ShequnLoadMoreView;

import java.util.List;
import java.util.Map;

/**
 * 挂牵住的社群
 */
public class ShequnMyGuaqnzhuFragment extends BaseFragment {

    /**
     * Every reply hides the dialog and ends load-more before its content is checked.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            sheQunMyAdapter.loadMoreComplete();
            String str = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(str))return;
            Map<String, Object> object = MyJSON.parseObject(str);
            switch (msg.what){
                case  XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND: //挂牵主的社群
                    if(Utils.isNullOrEmpty(object))return;
                    Map<String ,Object> data = (Map<String, Object>) object.get("data");
                    if(Utils.isNullOrEmpty(data))return;
                    List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("associationLists");
                    // An empty list returns here, so rows from an earlier reply stay shown.
                    if(Utils.isNullOrEmpty(lists))return;
                    associationLists = lists;
                    // The click listener reads associationLists, so the adapter must hold this
                    // same list.
                    sheQunMyAdapter.setNewData(associationLists);
                    break;
            }
        }
    };
    private Context context;
    private RecyclerView mRecyclerView;
    private SheQunMyAdapter sheQunMyAdapter;//社群适配器
    /**
     * Unset until the first non-empty reply; replaced by each later one.
     */
    private List<Map<String,Object>>associationLists; // 社群集合



    public ShequnMyGuaqnzhuFragment(){

    }
    public static ShequnMyGuaqnzhuFragment newInstance() {
        return new ShequnMyGuaqnzhuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_shequn, container, false);
        // Only the request in onCreateView shows this dialog; the one in onLoadData does not.
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        // The reply goes to handler, which uses the sheQunMyAdapter built in initView just below.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("5",handler);

        initView(view);
        return view;
    }

    private void initView(View view) {
        context =getContext();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts from an unset list, so the empty view shows until rows arrive.
        sheQunMyAdapter = new SheQunMyAdapter(associationLists);
        View emptyView = View.inflate(context, R.layout.view_null_shequn, null);
        sheQunMyAdapter.setEmptyView(emptyView);
        sheQunMyAdapter.setLoadMoreView(new ShequnLoadMoreView());
        mRecyclerView.setAdapter(sheQunMyAdapter);
        // Gives rows the adapter's default animation as they appear.
        sheQunMyAdapter.openLoadAnimation();
        //item点击事件
        sheQunMyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Works because the adapter was given associationLists itself, so both share
                // positions.
                Map<String, Object> map = associationLists.get(position);
                // The row's "id" identifies the page to open; the second argument is null.
                startActivity(SheQunZhuYeActivity.newIntent(context,(String) map.get("id"),null));
            }
        });
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Refetches without a progress dialog; a non-empty reply replaces the rows.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("5",handler);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}

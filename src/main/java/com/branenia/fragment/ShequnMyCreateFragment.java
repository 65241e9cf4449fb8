/*
 * Lists the communities returned by getRecommendAssociationList with argument "8" and opens a
 * community's page when a row is tapped. The request is sent when the view is created and again
 * from onLoadData. The handler stores the reply's row maps in associationLists and gives that same
 * list to the adapter, so a tapped position indexes straight into it. A reply without rows leaves
 * the rows already shown in place.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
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
 * 我创建的社群
 */
public class ShequnMyCreateFragment extends BaseFragment {
    /**
     * Turns off the lint check for this anonymous Handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            // Every reply ends the load-more state, even one that is dropped below.
            sheQunMyAdapter.loadMoreComplete();
            String str = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(str))return;
            Map<String, Object> object = MyJSON.parseObject(str);
            switch (msg.what){
                case XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND://社群列表
                    if(Utils.isNullOrEmpty(object))return;
                    sheQunData = (Map<String, Object>) object.get("data");
                    if(Utils.isNullOrEmpty(sheQunData))return;
                    List<Map<String, Object>> lists = (List<Map<String, Object>>) sheQunData.get("associationLists");
                    // An empty or missing list returns here, so the previous rows stay on screen
                    // instead of the empty view.
                    if(Utils.isNullOrEmpty(lists))return;
                    associationLists = lists;
                    // The adapter and the click listener share this list, which keeps their
                    // positions in step.
                    sheQunMyAdapter.setNewData(associationLists);
                    break;
            }
        }
    };

    private Context context;
    private RecyclerView mRecyclerView;
    private SheQunMyAdapter sheQunMyAdapter;//社群适配器
    /**
     * Written only by the handler, from the reply's "data" object.
     */
    private Map<String,Object> sheQunData;//返回的map
    private List<Map<String,Object>>associationLists; // 创建社群集合

    public ShequnMyCreateFragment(){

    }
    public static ShequnMyCreateFragment newInstance() {
        return new ShequnMyCreateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Its returned view is ignored; this fragment inflates its own.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_shequn, container, false);
        // The reply is processed by handler, which needs the sheQunMyAdapter built in initView.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("8",handler);

        initView(view);
        return view;
    }

    private void initView(View view) {
        context =getContext();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // associationLists is unset before the first reply, so the list starts with the empty
        // view.
        sheQunMyAdapter = new SheQunMyAdapter(associationLists);
        View emptyView = View.inflate(context, R.layout.view_null_shequn, null);
        sheQunMyAdapter.setEmptyView(emptyView);
        sheQunMyAdapter.setLoadMoreView(new ShequnLoadMoreView());
        mRecyclerView.setAdapter(sheQunMyAdapter);
        sheQunMyAdapter.openLoadAnimation();
        //item点击事件
        sheQunMyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position maps directly into associationLists because the adapter was given
                // that list.
                Map<String, Object> map = associationLists.get(position);
                // Opens the page with the row's "id"; the second argument is passed as null.
                startActivity(SheQunZhuYeActivity.newIntent(context,(String) map.get("id"),null));
            }
        });

    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Fetches the list again; a non-empty reply replaces the rows.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("8",handler);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}

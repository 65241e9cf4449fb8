/*
 * Lists the communities returned by getRecommendAssociationList with argument "9" and opens a
 * community's page when a row is tapped. The request runs when the view is created and again from
 * onLoadData. The handler stores the reply's row maps in associationLists and hands that same list
 * to the adapter, so a tapped position reads straight from it. A reply with no rows leaves the
 * current rows on screen.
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
 * 我加入的社群
 */
public class ShequnMyJoinFragment extends BaseFragment {

    /**
     * Each reply first hides any progress dialog and ends the load-more state, whether or not it
     * holds rows.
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
                case  XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND: //我加入的社群
                    if(Utils.isNullOrEmpty(object))return;
                    Map<String ,Object> data = (Map<String, Object>) object.get("data");
                    if(Utils.isNullOrEmpty(data))return;
                    List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("associationLists");
                    // Missing or empty rows return here, so the rows from an earlier reply stay
                    // shown.
                    if(Utils.isNullOrEmpty(lists))return;
                    associationLists = lists;
                    // Sharing this list with the adapter keeps click positions and rows in step.
                    sheQunMyAdapter.setNewData(associationLists);
                    break;
            }
        }
    };
    private Context context;
    private RecyclerView mRecyclerView;
    private SheQunMyAdapter sheQunMyAdapter;//我加入社群适配器
    /**
     * Unset until the first non-empty reply; each later one replaces it.
     */
    private List<Map<String,Object>>associationLists; // 加入社群集合

    public ShequnMyJoinFragment(){

    }
    public static ShequnMyJoinFragment newInstance() {
        return new ShequnMyJoinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Its returned view is ignored; this fragment inflates its own.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_shequn, container, false);
        // The reply is handled by handler, which needs sheQunMyAdapter from initView.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("9",handler);

        initView(view);
        return view;
    }

    private void initView(View view) {
        context =getContext();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list is unset here, so the empty view shows until the first reply.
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
                // The position indexes associationLists directly because the adapter holds that
                // same list.
                Map<String, Object> map = associationLists.get(position);
                // Opens the community page for the row's "id", with null as the second argument.
                startActivity(SheQunZhuYeActivity.newIntent(context,(String) map.get("id"),null));
            }
        });
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Requests the list again; a non-empty reply replaces the rows.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("9",handler);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}

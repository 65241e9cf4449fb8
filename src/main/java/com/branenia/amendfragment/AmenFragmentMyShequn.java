/*
 * Shows one list of communities, chosen by the fragment's tag argument, fetched by
 * XSTSheQunNetManager and handed back as a JSON string through the handler. onCreateView builds
 * the RecyclerView and adapter before calling onLoadData, so a reply always finds the adapter in
 * place. The handler stores the list in associationLists and gives the same list to the adapter,
 * and item clicks read that field to open the community's home page.
 */
package com.branenia.amendfragment;

import android.annotation.SuppressLint;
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
import com.branenia.amenadapter.AmenMyShequnAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * One page of 我的社群: argument "tag" 0 = created, 1 = joined, 2 = followed communities.
 */
public class AmenFragmentMyShequn extends BaseFragment {

    /** Server list type for each tag, as the 我的社群 fragments of ShequnMyActivity use them. */
    private static final String[] TYPES = {"8", "9", "5"};

    private AmenMyShequnAdapter adapter;
    private List<Map<String, Object>> associationLists;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str = String.valueOf(msg.obj);
            // A message with any other what, or an empty reply, is ignored and the shown list
            // stays as it was.
            if (msg.what != XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND || TextUtils.isEmpty(str)) return;
            Map<String, Object> object = MyJSON.parseObject(str);
            if (Utils.isNullOrEmpty(object)) return;
            Map<String, Object> data = (Map<String, Object>) object.get("data");
            if (Utils.isNullOrEmpty(data)) return;
            // The list is kept in the field as well as given to the adapter, because the click
            // listener indexes associationLists by position.
            associationLists = (List<Map<String, Object>>) data.get("associationLists");
            adapter.setNewData(associationLists);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shequn, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // associationLists is still null on the first build, so the adapter has no rows until the
        // handler delivers data.
        adapter = new AmenMyShequnAdapter(associationLists);
        adapter.setEmptyView(View.inflate(getContext(), R.layout.view_null_shequn, null));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View v, int position) {
                Map<String, Object> map = associationLists.get(position);
                startActivity(SheQunZhuYeActivity.newIntent(getContext(), (String) map.get("id"), null));
            }
        });
        onLoadData();
        return view;
    }

    @Override
    public void onLoadData() {
        // With no arguments the tag is 0, the first list type. A tag outside 0..2 throws
        // ArrayIndexOutOfBoundsException on TYPES. Example: tag 1 requests type "9".
        int tag = getArguments() == null ? 0 : getArguments().getInt("tag");
        XSTSheQunNetManager.getInstance().getRecommendAssociationList(TYPES[tag], handler);
    }
}

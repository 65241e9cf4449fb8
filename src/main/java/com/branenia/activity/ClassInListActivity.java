/*
 * Shows the classes the user has joined and returns the tapped class to the calling activity.
 * onCreate passes the current classId to the adapter and loads unread notice ids from the local
 * database into it. It then requests the list once; the reply handler swaps the list into the
 * adapter and switches between the list and the empty-state panel. Tapping a row returns that
 * row's map as the "data" extra with RESULT_OK, while the join button returns RESULT_OK with no
 * data.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.ClassInListAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTClassNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我加入的班级列表
 */
public class ClassInListActivity extends BaseActivity{
    private RecyclerView recyclerView;
    private ClassInListAdapter adapter;
    private List<Map<String, Object>> mData = new ArrayList<>();
    private String classId;
    private List<String> classUnreadNotices;
    private LinearLayout ll_nodata;
    private Button bt_join;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which hands it to the adapter.
        classId = getIntent().getStringExtra("classId");
        initView();
        // Queried only once here. Notices read later are not reflected until the screen is opened
        // again.
        classUnreadNotices = DatabaseManager.getInstance(this).queryClassNotices();
        if(!Utils.isNullOrEmpty(classUnreadNotices)){
            adapter.setUnreadNotices(classUnreadNotices);
        }
        // This is the only request made. The list is not fetched again while the screen is open.
        XSTClassNetManager.getInstance().getClassInList(0, 100, handler);
    }

    private void initView() {
        AppManager.getInstance().addActivity(this);
        View view = View.inflate(this, R.layout.activity_classin_list, null);
        addView(view);
        setTitle3("加入的班级");
        hiddenTitleBar3(false);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        bt_join = (Button)view.findViewById(R.id.bt_join);
        bt_join.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_school);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClassInListAdapter(mData);
        adapter.setClassId(classId);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
    }

    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Map<String, Object> mapData = (Map<String, Object>) adapter.getItem(position);
            if(Utils.isNullOrEmpty(mapData)){
                return;
            }
            Intent intent = new Intent();
            // The map from the JSON parse must be Serializable for this cast; otherwise it throws
            // ClassCastException.
            intent.putExtra("data", (Serializable) mapData);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private Handler handler = new Handler() {
        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Called on every reply, even though this screen never shows a progress dialog itself.
            DialogProgressHelper.getInstance(ClassInListActivity.this).dismissProgressDialog();
            Map<String, Object> info;
            String arg = String.valueOf(msg.obj);
            switch (msg.what) {
                case XSTClassNetManager.CLASS_IN_LIST:
                    // A null obj becomes the text "null", which is not empty, so such a reply is
                    // stopped by the isNullOrEmpty check after parsing instead.
                    if(TextUtils.isEmpty(arg)){
                        return;
                    }
                    info = MyJSON.parseObject(arg);
                    if(Utils.isNullOrEmpty(info)){
                        return;
                    }
                    // Replaces mData with the parsed list. setNewData below gives the adapter this
                    // new list, not the one it was created with.
                    mData = (List<Map<String, Object>>) info.get("data");
                    if(Utils.isNullOrEmpty(mData)){
                        bt_join.setVisibility(View.VISIBLE);
                        ll_nodata.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        bt_join.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    adapter.setNewData(mData);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_join:
                // Returns RESULT_OK with no intent. The caller can tell this case from a row tap
                // by the missing "data" extra.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}

/*
 * Lists the stored device notices for one child from the local database. initView builds the
 * RecyclerView with an adapter over an empty list. onCreate then queries DatabaseManager with the
 * "babyId" extra, switches between the tips text and the list, and hands the rows to the adapter
 * with setNewData.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.adapter.DeviceNoticesAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设备消息
 */
public class DeviceNoticesActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView tv_tips;
    private List<Map<String,Object>> mList;
    private DeviceNoticesAdapter deviceNoticesAdapter;
    /**
     * mList starts empty so that initView can build the adapter before the query result exists.
     */
    public DeviceNoticesActivity() {
        mList = new ArrayList<Map<String, Object>>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        String babyId = getIntent().getStringExtra("babyId");
        mList = DatabaseManager.getInstance(this).queryDeviceNotices(babyId);
        // A null or empty result shows tv_tips and hides the list, but setNewData still receives
        // it.
        if(Utils.isNullOrEmpty(mList)){
            tv_tips.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            tv_tips.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        deviceNoticesAdapter.setNewData(mList);
    }

    private void initView(){
        View mainView = View.inflate(this, R.layout.activity_device_notices,null);
        addView(mainView);
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setTitle("消息中心");
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceNoticesAdapter = new DeviceNoticesAdapter(mList);
        recyclerView.setAdapter(deviceNoticesAdapter);
    }

}

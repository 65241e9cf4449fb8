/*
 * Lists cooperation partners in a grid. initView attaches FollowHeZuoAdapter over an empty list
 * and asks XSTFollowNetManager for the partner list, and the handler passes the reply's data list
 * to the adapter. The back image closes the screen.
 */
package com.branenia.amendui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.FollowHeZuoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.utils.Utils;
import com.branenia.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 合作伙伴页面
 */
public class CooPartnerActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.gridView)
    ScrollGridView gridView;

    private FollowHeZuoAdapter followHeZuoAdapter;
    /**
     * Empty until the reply arrives; the handler replaces it with the parsed data list.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amen_pattener);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        followHeZuoAdapter = new FollowHeZuoAdapter(this, mList);
        gridView.setAdapter(followHeZuoAdapter);

        // Requested after the adapter is attached, so the grid already has an adapter when the
        // reply is applied.
        XSTFollowNetManager.getInstance().cooperationList(handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //合作伙伴列表
                case XSTFollowNetManager.COOPERATION_LIST:
                    Map<String, Object> cooperaMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    // Only a non-empty parsed map is used, and no code field is checked. A missing
                    // data key yields null, which is passed to setData as is.
                    if (!Utils.isNullOrEmpty(cooperaMap)) {
                        mList = (List<Map<String, Object>>) cooperaMap.get("data");
                        followHeZuoAdapter.setData(mList);
                    }
                    break;
            }
        }
    };

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}

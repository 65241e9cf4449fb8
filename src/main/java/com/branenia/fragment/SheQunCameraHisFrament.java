/*
 * Loads and shows the current user's purchase history for one association, switching between a
 * list and an empty-state panel. initData sets up the adapter and sends the first request, and
 * setUserVisibleHint sends another each time the fragment becomes visible. XSTCameraPayManager
 * replies through handler, which parses the JSON string. For the history message with code "200",
 * it replaces dataList and updates the adapter and panels. onDestroy clears any messages still
 * pending on handler.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.SheQunZhiBoHisInfoAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTCameraPayManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 历史记录
 */
@SuppressLint("ValidFragment")
public class SheQunCameraHisFrament extends BaseFragment {

    private String TAG = getClass().getSimpleName();
    private View view;
    @BindView(R.id.hisinfo_recyclerview)
    RecyclerView recyclerView;
    private SheQunZhiBoHisInfoAdapter adapter;
    private List<String> list = new ArrayList<>();
    private List<Map<String, Object>> dataList = new ArrayList<>();
    @BindView(R.id.ln_hisinfo_empty)
    LinearLayout ln_hisinfo_empty;
    @BindView(R.id.ln_hisinfo_recyc)
    LinearLayout ln_hisinfo_recyc;
    private String mySelfUserId;
    private String associationId;

    /**
     * Both ids are passed unchanged to every history request.
     */
    public SheQunCameraHisFrament(String mySelfUserId,String associationId) {

        this.mySelfUserId=mySelfUserId;
        this.associationId=associationId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_shequnzhibo_hisinfo, null);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d(TAG, "===isVisibleToUser==" + isVisibleToUser);

        if (isVisibleToUser) {

            // Fetches again each time the page becomes visible, so the history refreshes when the
            // user returns.
            getHistoryInfo();
        }
    }

    private void initData() {


        for (int i = 0; i < 5; i++) {

            list.add("第" + i + "个");
        }

        adapter = new SheQunZhiBoHisInfoAdapter(dataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        getHistoryInfo();
    }

    private void getHistoryInfo() {

        // handler is passed so that the reply can reach handleMessage below as a Message.
        XSTCameraPayManager.getInstance().checkSheQunBuyHistory(associationId, mySelfUserId, handler);
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj is cast to String, so the manager must post the response body as a String or
            // null.
            String resultString = (String) msg.obj;
            LogUtils.d(TAG, "=====obj===" + resultString);
            if (TextUtils.isEmpty(resultString)) {

                return;
            }

            // A null or empty parsed map ends handling here.
            Map<String, Object> map = MyJSON.parseObject(resultString);
            if (Utils.isNullOrEmpty(map)) {

                return;
            }

            // result of the shared-district purchase history request
            if (msg.what == XSTCameraPayManager.CAMERA_SHEQUN_CHECK_HIS) {

                // code is compared with the String "200". A numeric 200 in the map would not
                // match, and any other code leaves the panels as they were.
                if (map.containsKey("code") && map.get("code").equals("200")) {

                    if (dataList != null) {
                        dataList.clear();
                    }
                    // The "data" value is cast to a list of maps without a check, and a missing
                    // key gives null.
                    dataList = (List<Map<String, Object>>) map.get("data");
                    if (!Utils.isNullOrEmpty(dataList)) {

                        adapter.setNewData(dataList);
                        ln_hisinfo_empty.setVisibility(View.GONE);
                        ln_hisinfo_recyc.setVisibility(View.VISIBLE);
                    } else {

                        // An empty result shows the empty panel. A later non-empty result
                        // switches back to the list.
                        ln_hisinfo_empty.setVisibility(View.VISIBLE);
                        ln_hisinfo_recyc.setVisibility(View.GONE);
                    }
                }
                // Logs the list after every history message, including results that are not 200.
                LogUtils.d(TAG, "共享记录数据dataList" + JSON.toJSONString(dataList));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages keeps a reply that arrives after destroy from
        // reaching the views.
        handler.removeCallbacksAndMessages(null);
    }
}

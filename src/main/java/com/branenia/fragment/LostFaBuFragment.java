/*
 * Shows the current user's own published records in a single-column list: lost children when the
 * mType argument is 1, suspicious children otherwise, the latter with the total reward received
 * shown above the list. It reuses the fragment_lostall layout and hides that layout's filter bar
 * and add-item row. Requests go through XSTFollowNetManager on creation, on resume and whenever
 * the fragment is shown again. All replies return to one handler that fills mData and the adapter
 * chosen by mType. pageNum is never changed here, so each list reply replaces the whole list.
 */
package com.branenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.FollowLostInfoActivity;
import com.branenia.activity.FollowSuspiciousDetailsActivity;
import com.branenia.adapter.KeyiDataAdapter;
import com.branenia.adapter.LostDataMyAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.TreasureingLoadMoreView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我发布的走失/疑似儿童列表
 */
public class LostFaBuFragment extends BaseFragment {

    private Context context;
    /**
     * Must be read from the arguments before initView, which creates only the adapter for this
     * type; the other adapter stays null.
     */
    private int mType;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_nodata, layout_xuanxiang, ll_additem, ll_fabu, ll_rewardsRecievedAll;

    private TextView tv_rewardsRecievedAll,tv_tishi;
    private RecyclerView mRecyclerView;
    private LostDataMyAdapter lostDataMyAdapter;
    private KeyiDataAdapter keyiDataAdapter;

    /**
     * Stays 0 in this class, so each list reply clears mData before adding rows.
     */
    private int pageNum = 0;
    private List<Map<String, Object>> mData = new ArrayList<>();

    public static LostFaBuFragment newInstance() {
        LostFaBuFragment fragment = new LostFaBuFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_lostall, container, false);
        Bundle  bundle = getArguments();
        if(bundle != null){
            mType = bundle.getInt("mType");
        }
        initView(view);
        if (mType == 1) {//走失
            XSTFollowNetManager.getInstance().getMyLost(pageNum, handler);
        } else {
            XSTFollowNetManager.getInstance().getMyDubious(pageNum, handler);
            // Only the suspicious view requests the reward total, and only once at creation;
            // onResume and onHiddenChanged reload just the list.
            XSTFollowNetManager.getInstance().myRewardsReceived_All(handler);
        }
        return view;
    }


    private void initView(View view) {
        context = getContext();
        ll_fabu = (LinearLayout) view.findViewById(R.id.ll_fabu);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        tv_rewardsRecievedAll = (TextView) view.findViewById(R.id.tv_rewardsRecievedAll);
        tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_treasure);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        layout_xuanxiang = (LinearLayout) view.findViewById(R.id.layout_xuanxiang);
        // The shared layout's sort and filter bar and its add-item row are hidden for one's own
        // list.
        layout_xuanxiang.setVisibility(View.GONE);

        ll_additem = (LinearLayout) view.findViewById(R.id.ll_additem);
        ll_additem.setVisibility(View.GONE);

        ll_rewardsRecievedAll = (LinearLayout) view.findViewById(R.id.ll_rewardsRecievedAll);
        ll_rewardsRecievedAll.setVisibility(View.VISIBLE);

        if (mType == 1) {//走失
            ll_rewardsRecievedAll.setVisibility(View.GONE);
            lostDataMyAdapter = new LostDataMyAdapter(mData);
            mRecyclerView.setAdapter(lostDataMyAdapter);
            lostDataMyAdapter.openLoadAnimation();
            lostDataMyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    Map<String, Object> map = (Map<String, Object>) adapter.getItem(i);
                    if (!Utils.isNullOrEmpty(map)) {
                        if (map.containsKey("lostId")) {
                            Intent intent = new Intent(getActivity(), FollowLostInfoActivity.class);
                            intent.putExtra("lostId", (String) map.get("lostId"));
                            startActivityForResult(intent, 1001);
                        }
                    }
                }
            });
        } else {//疑似
            ll_rewardsRecievedAll.setVisibility(View.VISIBLE);
            keyiDataAdapter = new KeyiDataAdapter(mData);
            // Only the suspicious list uses the custom load-more footer.
            keyiDataAdapter.setLoadMoreView(new TreasureingLoadMoreView());//自定义加载更多布局
            mRecyclerView.setAdapter(keyiDataAdapter);
            keyiDataAdapter.openLoadAnimation();
            keyiDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    Map<String, Object> map = (Map<String, Object>) adapter.getItem(i);
                    if (!Utils.isNullOrEmpty(map)) {
                        if (map.containsKey("dubiousId")) {
                            Intent intent = new Intent(getActivity(), FollowSuspiciousDetailsActivity.class);
                            intent.putExtra("dubiousId", (String) map.get("dubiousId"));
                            intent.putExtra("uid", (String) map.get("uid"));
                            // The suspicious detail screen opens with startActivity rather than
                            // startActivityForResult as the lost list does, so no result returns
                            // to this fragment.
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every reply, whatever its type, dismisses the progress dialog and turns off the
            // swipe gesture.
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            swipeRefreshLayout.setEnabled(false);
            switch (msg.what) {
                case XSTFollowNetManager.MY_LOST://自己发布的走失儿童
                    Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                    // An empty or unparseable reply skips the clear, so the previous rows stay and
                    // are shown again.
                    if (!Utils.isNullOrEmpty(map)) {
                        List<Map<String, Object>> mDataList = (List<Map<String, Object>>) map.get("data");
                        if (pageNum == 0) {
                            mData.clear();
                        }
                        if (!Utils.isNullOrEmpty(mDataList)) {
                            mData.addAll(mDataList);
                        }
                    }
                    lostDataMyAdapter.setNewData(mData);
                    break;
                case XSTFollowNetManager.MY_DUBIOUS://自己发布的疑似儿童
                    Map<String, Object> map1 = MyJSON.parseObject(String.valueOf(msg.obj));
                    // Here the list is cleared before the reply is checked, so an empty or
                    // unparseable reply leaves the suspicious list empty.
                    if (pageNum == 0) {
                        mData.clear();
                    }
                    if (!Utils.isNullOrEmpty(map1)) {
                        List<Map<String, Object>> mDataList1 = (List<Map<String, Object>>) map1.get("data");
                        if (!Utils.isNullOrEmpty(mDataList1)) {
                            mData.addAll(mDataList1);
                            // The hint text shows only when the reply parses but holds no rows,
                            // and it is hidden when rows arrive.
                            tv_tishi.setVisibility(View.GONE);
                        }else{
                            tv_tishi.setVisibility(View.VISIBLE);
                        }
                    }
                    keyiDataAdapter.setNewData(mData);
                    break;
                case XSTFollowNetManager.MY_REWARDS_RECEIVED_ALL://我的累计赏金
                    Map<String, Object> map2 = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(map2)) {
                        Map<String, Object> map3 = (Map<String, Object>) map2.get("data");
                        if (!Utils.isNullOrEmpty(map3)) {
                            // amount arrives as a whole-number string in hundredths and is shown
                            // with two decimals: "12345" becomes 123.45, and "5" becomes 0.05.
                            float pay = Integer.parseInt((String) map3.get("amount")) / 100f;
                            DecimalFormat fnum = new DecimalFormat("0.00");
                            String pays = fnum.format(pay);
                            tv_rewardsRecievedAll.setText(pays);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // On first display onResume follows onCreateView, so the list is requested twice; with
        // pageNum at 0, each reply replaces mData and the rows are not doubled.
        if (mType == 1) {//走失
            XSTFollowNetManager.getInstance().getMyLost(pageNum, handler);
        } else {
            XSTFollowNetManager.getInstance().getMyDubious(pageNum, handler);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the list each time the fragment becomes visible again; the reward total is not
        // re-requested here.
        if (!hidden) {
            if (mType == 1) {//走失
                XSTFollowNetManager.getInstance().getMyLost(pageNum, handler);
            } else {
                XSTFollowNetManager.getInstance().getMyDubious(pageNum, handler);
            }
        }
    }

}

/*
 * Lists the red packets the user has published, page by page, and opens a claim popup for a tapped
 * packet. loadData and onLoadMoreRequested ask XSTRedcpaketNetManager for a page number, and the
 * shared handler merges each GETREDPACKET reply into mList and the adapter. A tap requests packet
 * details, and the REDPACKET_INFO reply opens HongBaoPopupWindow. The claim popup and the detail
 * popup HongBao2PopupWindow swap with each other while the host's gray view is toggled around
 * them. Resending opens RedPacketPostActivity, and a successful result reloads page one.
 */
package com.branenia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.activity.RedPacketMarketActivity;
import com.branenia.activity.RedPacketPostActivity;
import com.branenia.adapter.ReleaseHistoryAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.HongBao2PopupWindow;
import com.branenia.view.HongBaoPopupWindow;
import com.branenia.xstInterface.HongbaoCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述 : 红包集市_发布历史
 */
public class ReleaseHistoryFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private View view;
    private Context context;
    /**
     * Set in onAttach; the host must be a RedPacketMarketActivity or the cast there fails.
     */
    private RedPacketMarketActivity redPacketMarketActivity;
    private RecyclerView recyclerView;
    private NestedScrollView ll_nodata;
    private ReleaseHistoryAdapter adapter;
    private final int REQUESTCODE_FABULISHI = 2184;
    private HongBaoPopupWindow hongBaoPopupWindow;
    private HongBao2PopupWindow hongBao2PopupWindow;
    private List<Map<String, Object>> mList = new ArrayList<>();
    /**
     * 1-based page number; incremented before a load-more request and decremented again by
     * endFailedLoadMore when that request fails.
     */
    private int pagenum = 1;
    /**
     * While true, each GETREDPACKET reply starts mList as a new list; onLoadMoreRequested sets it
     * to false.
     */
    private boolean refresh = true;
    /**
     * True once a reply returned no packets; further load-more calls then end the list instead of
     * requesting.
     */
    private boolean isAll = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        redPacketMarketActivity = (RedPacketMarketActivity) activity;
    }

    public static ReleaseHistoryFragment newInstance() {
        ReleaseHistoryFragment fragment = new ReleaseHistoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_release_history, container, false);
        initView(view);
        loadData();
        return view;
    }

    /**
     * Restarts at page one, so the reply clears mList and replaces the adapter data.
     */
    public void loadData() {
        pagenum = 1;
        XSTRedcpaketNetManager.getInstance().getRedpackets(pagenum, handler);
    }

    private void initView(View view) {
        context = getContext();
        ll_nodata = (NestedScrollView) view.findViewById(R.id.ll_nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ReleaseHistoryAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation();
        // Pauses ImageLoader while the list is dragged or settling and resumes it when scrolling
        // stops, so images load only for rows at rest.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ImageLoader imageLoader = ImageLoader.getInstance();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 继续加载图片
                        imageLoader.resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 暂停加载图片
                        imageLoader.pause();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 暂停加载图片
                        imageLoader.pause();
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a tap while the list is empty; the tapped packet's id is sent,
                // and the detail reply opens the claim popup.
                if (Utils.isNullOrEmpty(mList))
                    return;
                Map<String, Object> map = mList.get(position);
                DialogProgressHelper.getInstance(context).showProgressDialog(context);
                XSTRedcpaketNetManager.getInstance().getRedpacketInfo((String) map.get("id"), handler);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    /* 领取详情*/
    public void showHongbao2PopupWindow(View view, Map<String, Object> map) {
        // The detail popup replaces the claim popup; when it closes, its dismiss listener reopens
        // the claim popup for the same packet, returning the user to it.
        hongBao2PopupWindow = new HongBao2PopupWindow(context, "3", map);
        hongBao2PopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        hongBaoPopupWindow.dismiss();
        hongBao2PopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showHongbaoPopupWindow(view, map);
            }
        });
    }

    /* 领取页面*/
    public void showHongbaoPopupWindow(View view, Map<String, Object> map) {
        // Called with false before the claim popup opens, and with true when it closes or before
        // resending.
        redPacketMarketActivity.hiddenGrayView(false);
        hongBaoPopupWindow = new HongBaoPopupWindow(context, "3", map, new HongbaoCallBack() {
            @Override
            public void showHongBao2PopupWindow() {
                // The claim popup is dismissed before the detail popup is created, so its dismiss
                // listener fires while hongBao2PopupWindow is still null or the old instance.
                hongBaoPopupWindow.dismiss();
                showHongbao2PopupWindow(view, map);
            }

            @Override
            public void resend(Map<String, Object> map) {
                redPacketMarketActivity.hiddenGrayView(true);
                hongBaoPopupWindow.dismiss();
                Intent intent = new Intent(context, RedPacketPostActivity.class);
                // The map is passed as a Serializable extra, so the packet data must be a
                // Serializable map implementation.
                intent.putExtra("data", (Serializable) map);
                startActivityForResult(intent, REQUESTCODE_FABULISHI);
            }
        });
        hongBaoPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        hongBaoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The 300 ms delay lets a detail popup opened right after this dismissal become
                // visible; the gray view is restored only when no detail popup is showing.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hongBao2PopupWindow == null || !hongBao2PopupWindow.isShowing())
                            redPacketMarketActivity.hiddenGrayView(true);
                    }
                }, 300);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Once isAll is set, the adapter is told the list has ended instead of another page being
        // requested.
        if (isAll) {
            adapter.loadMoreEnd(false);
        } else {
            pagenum++;
            refresh = false;
            XSTRedcpaketNetManager.getInstance().getRedpackets(pagenum, handler);
        }
    }

    /**
     * Rolls back a failed load-more: if page 3 fails, pagenum returns to 2, so the next load-more
     * asks for 3 again. A failed page-one load changes nothing.
     */
    private void endFailedLoadMore() {
        if (pagenum > 1) {
            pagenum--;
            adapter.loadMoreFail();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(context).dismissProgressDialog();
            String result = String.valueOf(msg.obj);
            switch (msg.what) {
                case XSTRedcpaketNetManager.GETREDPACKET:/*我的红包信息*/
                    // Empty text, an empty parsed map and a missing data object all count as a
                    // failed page.
                    if (TextUtils.isEmpty(result)) {
                        endFailedLoadMore();
                        return;
                    }
                    Map<String, Object> map = MyJSON.parseObject(result);
                    if (Utils.isNullOrEmpty(map)) {
                        endFailedLoadMore();
                        return;
                    }
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    if (Utils.isNullOrEmpty(data)) {
                        endFailedLoadMore();
                        return;
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("redpackets");
                    // A new list is created while refresh is true, and page one also clears it;
                    // later pages append to the existing list.
                    if (refresh)
                        mList = new ArrayList<>();
                    if (pagenum == 1)
                        mList.clear();

                    // An empty page marks the end and turns load-more off; a non-empty page
                    // re-enables it and appends, so two pages of 10 give 20 rows.
                    if (Utils.isNullOrEmpty(list)) {
                        isAll = true;
                        adapter.setEnableLoadMore(false);
                    } else {
                        isAll = false;
                        adapter.setEnableLoadMore(true);
                        mList.addAll(list);
                    }

                    if (Utils.isNullOrEmpty(mList)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // setNewData hands the adapter the current mList, which matters after mList
                    // was replaced by a new list above.
                    adapter.setNewData(mList);
                    break;
                case XSTRedcpaketNetManager.REDPACKET_INFO:/*红包*/
                    if (TextUtils.isEmpty(result))
                        return;
                    Map<String, Object> packetMap = MyJSON.parseObject(result);
                    if (Utils.isNullOrEmpty(packetMap)) return;
                    String code = (String) packetMap.get("code");
                    // Only a reply with code "200" opens the claim popup, anchored on the
                    // fragment's root view; other replies are dropped silently.
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        Map<String, Object> packetData = (Map<String, Object>) packetMap.get("data");
                        showHongbaoPopupWindow(view, packetData);
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the resend screen reloads the list from page one.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUESTCODE_FABULISHI) {
                loadData();
            }
        }
    }
}

/*
 * Shows a paged list of red packets the current user received, under a header with their avatar,
 * nickname, total amount and count. onCreate builds the views and requests page 1. Every reply
 * arrives at handler, which fills the header and either replaces or extends mData depending on
 * refresh. Scrolling to the end calls onLoadMoreRequested, which asks for the next page, and an
 * empty page marks the list as complete. Tapping a row fetches that packet's details, after which
 * handler opens HongBaoPopupWindow, which can swap back and forth with HongBao2PopupWindow.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.RedExpertAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.HongBao2PopupWindow;
import com.branenia.view.HongBaoPopupWindow;
import com.branenia.xstInterface.HongbaoCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 红包达人
 */
public class RedPacketExpertActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private RedExpertAdapter adapter;
    /**
     * Rows behind adapter. A refresh reply replaces this list and hands it to the adapter again
     * through setNewData, so row clicks index the same list the adapter draws.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private LinearLayout ll_nodata;
    private TextView tv_money;
    private ImageView user_icon;
    private ImageView iv_left_only1;
    private TextView tv_user_name;
    private TextView tv_num;
    private View view;
    /**
     * Next page to request. It starts at 1 and grows by one on each load-more request.
     */
    private int pagenum = 1;// 页码
    /**
     * When true, the next GETRECEIVEDS reply discards earlier rows. onLoadMoreRequested sets it
     * false so later pages are appended.
     */
    private boolean refresh = true;
    /**
     * Set when a page comes back with no redpackets. onLoadMoreRequested then ends loading instead
     * of asking for another page.
     */
    private boolean isAll = false;
    private HongBaoPopupWindow hongBaoPopupWindow;
    private HongBao2PopupWindow hongBao2PopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        DialogProgressHelper.getInstance(this).dismissProgressDialog();
        XSTRedcpaketNetManager.getInstance().getReceiveds(pagenum, handler);
    }

    private void initView() {
        view = View.inflate(this, R.layout.activity_red_expert, null);
        addView(view);

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        user_icon = (ImageView) findViewById(R.id.user_icon);//用户头像
        tv_money = (TextView) findViewById(R.id.tv_money);//总金额
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);//用户昵称
        tv_num = (TextView) findViewById(R.id.tv_num);//总次数
        iv_left_only1 = (ImageView) findViewById(R.id.iv_left_only1);//后退

        iv_left_only1.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RedExpertAdapter(mData);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a click that arrives while no rows are held. The progress dialog shown
                // next stays up until handler receives the REDPACKET_INFO reply.
                if (Utils.isNullOrEmpty(mData)) return;
                Map<String, Object> item = mData.get(position);
                DialogProgressHelper.getInstance(RedPacketExpertActivity.this).showProgressDialog(RedPacketExpertActivity.this);
                XSTRedcpaketNetManager.getInstance().getRedpacketInfo((String) item.get("redId"), handler);
            }
        });
    }

    /**
     * Created with the activity on the main thread, so replies posted here may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = String.valueOf(msg.obj);
            // Both the progress dialog and the load-more indicator are cleared before any check,
            // so a reply that is empty or fails to parse still stops them.
            DialogProgressHelper.getInstance(RedPacketExpertActivity.this).dismissProgressDialog();
            adapter.loadMoreComplete();
            Map<String, Object> requestData = null;
            switch (msg.what) {
                case XSTRedcpaketNetManager.GETRECEIVEDS:// 红包达人信息
                    if (TextUtils.isEmpty(data)) return;
                    requestData = MyJSON.parseObject(data);
                    if (Utils.isNullOrEmpty(requestData)) return;
                    Map<String, Object> objData = (Map<String, Object>) requestData.get("data");
                    if (Utils.isNullOrEmpty(objData)) return;
                    Utils.DisplayImage((String) objData.get("icon"), R.drawable.default_icon, user_icon);
                    tv_user_name.setText((String) objData.get("nickName"));
                    String totalAmount = (String) objData.get("totalAmount");
                    tv_money.setText(Utils.toMoney(totalAmount));
                    tv_num.setText((String) objData.get("totalCount"));
                    List<Map<String, Object>> redpackets = (List<Map<String, Object>>) objData.get("redpackets");
                    // Example: a first reply with 10 rows gives mData of 10; after a load-more
                    // sets refresh false, a page 2 with 10 rows makes 20.
                    if (refresh) {//如果是下拉刷新则clear数据
                        mData = new ArrayList<>();
                    }
                    if (!Utils.isNullOrEmpty(redpackets)) {//接口有返回
                        isAll = false;
                        adapter.setEnableLoadMore(true);
                        mData.addAll(redpackets);
                    } else {//无返回，则到底了
                        isAll = true;
                        adapter.setEnableLoadMore(false);
                    }
                    if (Utils.isNullOrEmpty(mData)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    adapter.setNewData(mData);
                    break;
                case XSTRedcpaketNetManager.REDPACKET_INFO:// 拆开红包,活动类型
                    if (TextUtils.isEmpty(data))
                        return;
                    requestData = MyJSON.parseObject(data);
                    if (Utils.isNullOrEmpty(requestData))
                        return;
                    String code = (String) requestData.get("code");
                    // Only a reply whose code is exactly the string "200" opens the popup. Any
                    // other code is dropped after the dialog has already been dismissed.
                    if (TextUtils.isEmpty(code) || !code.equals("200"))
                        return;
                    if (!Utils.isNullOrEmpty(requestData)) {
                        Map<String, Object> obj = (Map<String, Object>) requestData.get("data");
                        showHongbaoPopupWindow(view, obj);
                    }
                    break;
            }
        }
    };

    /**
     * Called from the first popup's callback. It closes that popup and shows the second with the
     * same data, and dismissing the second reopens the first, so the two alternate until the first
     * is closed on its own.
     */
    public void showHongbao2PopupWindow(final View view, final Map<String, Object> data) {
        if (this.isFinishing())
            return;
        // This dismissal fires the first popup's dismiss listener. Its delayed check then finds
        // the second popup showing and leaves the gray view alone.
        hongBaoPopupWindow.dismiss();
        hongBao2PopupWindow = new HongBao2PopupWindow(this, "2", data);
        hongBao2PopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        hongBao2PopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showHongbaoPopupWindow(view, data);
            }
        });
    }

    public void showHongbaoPopupWindow(final View view, final Map<String, Object> data) {
        if (this.isFinishing())
            return;
        // Paired with the hiddenGrayView(true) calls in the dismiss listener below.
        hiddenGrayView(false);
        hongBaoPopupWindow = new HongBaoPopupWindow(this, "2", data, new HongbaoCallBack() {
            @Override
            public void showHongBao2PopupWindow() {
                RedPacketExpertActivity.this.showHongbao2PopupWindow(view, data);
            }

            @Override
            public void resend(Map<String, Object> data) {
            }
        });
        hongBaoPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        hongBaoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The 300 ms delay lets a switch to the second popup finish first. The gray view
                // is restored only when no second popup exists or it is not showing.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hongBao2PopupWindow == null) {
                            hiddenGrayView(true);
                            return;
                        }
                        if (!hongBao2PopupWindow.isShowing()) {
                            hiddenGrayView(true);
                            return;
                        }
                    }
                }, 300);
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left_only1:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Once a page has come back empty, loadMoreEnd(false) closes the footer without sending
        // another request.
        if (isAll) {
            adapter.loadMoreEnd(false);
            return;
        }
        pagenum++;
        refresh = false;
        XSTRedcpaketNetManager.getInstance().getReceiveds(pagenum, handler);
    }
}

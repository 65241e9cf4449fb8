/*
 * Shows a treasure-draw page with a header of participation statistics and a paged list of
 * entries, both loaded through XSTXianBaoNetManager, whose replies arrive on the handler. Each
 * requestList call asks for the statistics and for one 10-item slice at the current page offset.
 * The handler fills the header text and appends to or replaces the rows in mData, the same list
 * the adapter holds. Refresh, becoming visible and load-more move the page and isAll state, and
 * that state decides whether another slice is fetched. Header buttons open the rules page or the
 * user's own entries, and the offer button shows a popup or a community-creation sheet depending
 * on a stored merchant id.
 */
package com.branenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.activity.DuoBaoXiangQingActivity;
import com.branenia.activity.IWantTreasureActivity;
import com.branenia.activity.MyTreasureActivity;
import com.branenia.activity.SheQunCreateActivity;
import com.branenia.activity.WebActivity;
import com.branenia.adapter.TreaSureAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTXianBaoNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.TreasureingLoadMoreView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreaSureFragment extends BaseFragment implements  View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private Context context;

    private ImageView iv_xianbao, iv_treasure_header, iv_title_right;
    private RecyclerView mRecyclerView;
    private TreaSureAdapter treaSureAdapter;
    private PopupWindow showPopupWindow;
    private TextView tv_treasure_shopnum, tv_treasure_classnum, tv_treasure_starnum, tv_treasure_money, mytreasure;
    /**
     * Counts copied as strings from the latest statistics reply before they are shown in the
     * header.
     */
    private String merchantCount, classCount, classMemberCount, prizeValueSum;
    /**
     * Offset sent as the page parameter; it moves in steps of 10, the requested size, so
     * successive load-more calls send 0, 10, 20 and so on, and 0 means the reply replaces the
     * list.
     */
    private int page = 0;
    /**
     * Set once a reply returns fewer than 10 rows or none; while it is true, onLoadMoreRequested
     * sends no request.
     */
    private boolean isAll = false;
    /**
     * Backing rows for the list; the same instance is given to the adapter and indexed directly by
     * the item click handler, so it must stay in step with what the adapter shows.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_nodata;
    /**
     * 保留两位小数
     *
     * @param d 浮点型数据
     * @return 格式化后的字符串
     */
    public String formatDouble4(double d) {
        // The pattern #0.00 keeps at least one integer digit and exactly two decimals, e.g.
        // 12.3456 becomes "12.35" and 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(d);

    }
    /**
     * Built with the default constructor, so messages are handled on the thread that created the
     * fragment; both network replies come here, told apart by msg.what, and msg.obj is turned into
     * a string before any check.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = String.valueOf(msg.obj);
            switch (msg.what) {
                case XSTXianBaoNetManager.SHOP_COLLECT://获取夺宝统计信息
                    // The progress dialog is closed before any check, so it goes away even when
                    // the reply is empty or cannot be parsed.
                    DialogProgressHelper.getInstance(context).dismissProgressDialog();
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }

                    Map<String, Object> objectMap = MyJSON.parseObject(json);

                    if (Utils.isNullOrEmpty(objectMap)) {
                        return;
                    }
                    // Statistics sit under the data key as a map; a missing or empty map leaves
                    // the header text unchanged.
                    Map<String, Object> data = (Map<String, Object>) objectMap.get("data");
                    if (Utils.isNullOrEmpty(data)) {
                        return;
                    }

                    //参与商户个数
                    merchantCount = (String) data.get("merchantCount");
                    // Only the count is wrapped in a font tag, so Html.fromHtml colours the number
                    // and leaves the trailing label plain; the class and parent counts below use
                    // the same pattern.
                    String shopnum = "<font color='#FE7E27'>" + merchantCount + "</font>" + "个商户参与献宝";
                    tv_treasure_shopnum.setText(Html.fromHtml(shopnum));
                    //参与班级个数
                    classCount = (String) data.get("classCount");
                    String classnum = "<font color='#FE7E27'>" + classCount + "</font>" + "个班级参与夺宝";
                    tv_treasure_classnum.setText(Html.fromHtml(classnum));
                    //参与家长个数
                    classMemberCount = (String) data.get("classMemberCount");
                    String starnum = "<font color='#FE7E27'>" + classMemberCount + "</font>" + "个家长参与夺宝";
                    tv_treasure_starnum.setText(Html.fromHtml(starnum));
                    //已献宝
                    String prizeValue = (String) data.get("prizeValueSum");
                    // The money line is updated only when prizeValueSum is present, and the value
                    // must parse as a number because Double.valueOf throws otherwise.
                    if ((!TextUtils.isEmpty(prizeValue))) {
                        //元转换万元
                        double v = Double.valueOf(prizeValue) / 10000;
                        // Dividing by 10000 turns yuan into units of ten thousand before
                        // formatting, e.g. "123456" gives 12.3456, which shows as 12.35.
                        String money = "已献出" + "<font color='#FE7E27'>" + formatDouble4(v) + "</font>" + "万元";
                        tv_treasure_money.setText(Html.fromHtml(money));
                    }

                    break;
                case XSTXianBaoNetManager.SHOP_PAGQUERY://分页查询
                    // Every outcome of the list reply first clears the dialog, the pull-to-refresh
                    // spinner and the adapter's loading footer, so none of them stays on screen.
                    DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                    treaSureAdapter.loadMoreComplete();
                    if (TextUtils.isEmpty(json)) {
                        // An empty reply rolls the offset back one step so the next load-more asks
                        // for the same slice again; at offset 0 there is nothing to undo.
                        if (page > 0) {
                            page -= 10;
                        }
                        return;
                    }
                    Map<String, Object> parseObject = MyJSON.parseObject(json);

                    if (Utils.isNullOrEmpty(parseObject)) {
                        if (page > 0) {
                            page -= 10;
                        }
                        return;
                    }
                    List<Map<String, Object>> data1 = (List<Map<String, Object>>) parseObject.get("data");
                    // A reply for offset 0 replaces the old rows; replies for later offsets are
                    // appended.
                    if (page == 0) {
                        mData.clear();
                    }

                    if (!Utils.isNullOrEmpty(data1)) {
                        // A full slice of 10 keeps load-more on and a shorter one marks the end,
                        // e.g. 7 rows set isAll and disable load-more.
                        if (data1.size() < 10) {
                            isAll = true;
                            treaSureAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            treaSureAdapter.setEnableLoadMore(true);
                        }
                        mData.addAll(data1);
                    } else {
                        // A reply with no rows also counts as the end of the list.
                        isAll = true;
                        treaSureAdapter.setEnableLoadMore(false);
                    }

                    // The empty-state view lives in the header and is toggled on the accumulated
                    // rows, not on the last slice alone.
                    if (Utils.isNullOrEmpty(mData)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }

                    // Hands the whole accumulated list back to the adapter, the same instance it
                    // was built with, so the redraw shows old and new rows together.
                    treaSureAdapter.setNewData(mData);
                    break;
            }
        }
    };
    /**
     * Pull-to-refresh clears the end flag, ends the current load-more state and restarts from
     * offset 0, so the reply replaces mData.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isAll = false;
            treaSureAdapter.loadMoreEnd(true);
            page = 0;
            requestList();
        }
    };

    public static TreaSureFragment newInstance() {
        TreaSureFragment treaSureFragment = new TreaSureFragment();
        return treaSureFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_treasure, container, false);
        // Order matters: init creates the adapter that addHeadView attaches the header to, and the
        // header's text views must exist before replies to requestList reach the handler.
        init(view);
        addHeadView();
        requestList();

        return view;
    }


    private void requestList() {
        // Statistics are fetched again on every list request, including each load-more.
        XSTXianBaoNetManager.getInstance().getShopCollect(handler);
        Map<String, Object> params = new HashMap<>();
        params.put("status", 20);
        params.put("page", page);
        params.put("size", 10);
        XSTXianBaoNetManager.getInstance().getShopPageQuery(params, handler);
    }

    private void init(View view) {
        // context is set only when onCreateView runs; the handler and the click listeners use it
        // later.
        context = getContext();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        iv_xianbao = (ImageView) view.findViewById(R.id.iv_xianbao);
        iv_xianbao.setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_treasure);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        treaSureAdapter = new TreaSureAdapter(mData);
        treaSureAdapter.setLoadMoreView(new TreasureingLoadMoreView());
        // Binding to mRecyclerView lets the adapter call onLoadMoreRequested when the list scrolls
        // to its end.
        treaSureAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(treaSureAdapter);
        treaSureAdapter.openLoadAnimation();
        treaSureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The clicked row's map supplies the class and preschool ids and names, which are
                // sent to the detail screen together with type 2.
                Map<String, Object> stringObjectMap = mData.get(i);
                Intent intent = new Intent(context, DuoBaoXiangQingActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("classId", (String) stringObjectMap.get("class_id"));
                intent.putExtra("preSchoolId", (String) stringObjectMap.get("preschool_id"));
                intent.putExtra("preSchoolName", (String) stringObjectMap.get("pre_name"));
                intent.putExtra("className", (String) stringObjectMap.get("class_name"));
                startActivity(intent);
            }
        });
    }

    private void addHeadView() {
        // The header holds the statistics text views, the two rules-page buttons, the my-entries
        // link and the empty-state view, so all of these fields are set only after this method
        // runs.
        View view = View.inflate(context, R.layout.head_treasure, null);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        tv_treasure_shopnum = (TextView) view.findViewById(R.id.tv_treasure_shopnum);
        tv_treasure_classnum = (TextView) view.findViewById(R.id.tv_treasure_classnum);
        tv_treasure_starnum = (TextView) view.findViewById(R.id.tv_treasure_starnum);
        tv_treasure_money = (TextView) view.findViewById(R.id.tv_treasure_money);
        iv_treasure_header = (ImageView) view.findViewById(R.id.iv_treasure_header);
        iv_title_right = (ImageView) view.findViewById(R.id.iv_title_right);
        iv_treasure_header.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        mytreasure = (TextView) view.findViewById(R.id.mytreasure);
        mytreasure.setOnClickListener(this);
        treaSureAdapter.addHeaderView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // btn_finish and imageView_close belong to the popup, so these cases can only occur
            // after showPopupWindow has created and stored the window.
            case R.id.btn_finish:
                startActivity(new Intent(context, IWantTreasureActivity.class));
                showPopupWindow.dismiss();
                break;
            case R.id.imageView_close:
                showPopupWindow.dismiss();
                break;
            case R.id.iv_xianbao:
                // A stored non-empty merchantId decides the path: with it the offer popup opens,
                // without it the user is offered to create a business community.
                if (!TextUtils.isEmpty(SafeSharePreferenceUtils.getString("merchantId", ""))) {
                    showPopupWindow();
                } else {
                    showStoreAuthenDialog();
                }
                break;
            // Both header buttons open the same rules page in WebActivity.
            case R.id.iv_title_right:
            case R.id.iv_treasure_header:
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("value", "/web/protocol/present.html").putExtra("title", "献宝说明"));
                break;
            case R.id.mytreasure:
                startActivity(new Intent(getActivity(), MyTreasureActivity.class));
                break;

        }
    }

    /**
     * 弹出献宝的弹窗
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_treasure, null);
        // A new window is built on each call and replaces the stored reference, which the onClick
        // cases use to dismiss it.
        showPopupWindow = new PopupWindow(view);
        showPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        showPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        Button btn_finish = (Button) view.findViewById(R.id.btn_finish);
        ImageView imageView_close = (ImageView) view.findViewById(R.id.imageView_close);
        btn_finish.setOnClickListener(this);
        imageView_close.setOnClickListener(this);
        // A background drawable is set so that, together with focusable and outside-touchable, a
        // touch outside or the back key closes the popup.
        showPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        showPopupWindow.setFocusable(true);
        showPopupWindow.setOutsideTouchable(true);
        // iv_xianbao only supplies the window token; the full-screen popup is centred on the
        // screen.
        showPopupWindow.showAtLocation(iv_xianbao, Gravity.CENTER, 0, 0);
    }

    private void showStoreAuthenDialog() {
        // The sheet closes on back or on a touch outside, and its single item opens
        // SheQunCreateActivity.
        new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle("您还没有创建商业社群").addSheetItem("去创建", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                startActivity(new Intent(getActivity(), SheQunCreateActivity.class));
            }
        }).show();
    }

    @Override
    public void onLoadMoreRequested() {
        // Once a short or empty slice has been seen, the adapter is told the list has ended, with
        // its end footer kept (false), and no request is sent.
        if (isAll) {
            treaSureAdapter.loadMoreEnd(false);
            return;
        }
        // Advance one slice before requesting, e.g. from 10 to 20; if the reply is empty, the
        // handler undoes this step.
        page += 10;
        requestList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads from page 0, so the reply replaces the list.
        if (!hidden) {
            page = 0;
            requestList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics page start, paired with onPageEnd under the same name in onPause, so the
        // time between the two calls is recorded for this page.
        MobclickAgent.onPageStart("st_SchoolHome_treasure");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("st_SchoolHome_treasure");
    }

}

/*
 * Shows a paged list of promotion records for the saved user, filtered by one of three sign
 * values, with header counts set from outside. onCreateView binds the views and starts the first
 * request. initData posts the current offset, the sign and a size of 10 to the promotion detail
 * endpoint, and its callback hands the raw JSON to handler, which parses it, replaces or extends
 * list and gives it to the adapter. Pull-to-refresh, the filter rows and load-more all work by
 * changing curSign or pageNum and then calling initData again. handler and onLoadMoreRequested
 * share isAll and pageNum to decide whether another page is fetched.
 */
package com.branenia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.adapter.MyRecommendAdapter;
import com.branenia.bean.PromotionDetailGet;
import com.branenia.bean.PromotionStatistics;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.PublictyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的推荐界面
 */

public class MyRecommendFragment extends Fragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Header labels, filled only by setPromotionStatistics.
     */
    private TextView tv_promotion_num, tv_register_num;
    private RecyclerView recyclerView;
    private MyRecommendAdapter adapter;
    /**
     * Offset sent as "page"; it starts at 0 and moves in steps of 10 (0, 10, 20...), matching the
     * requested size of 10.
     */
    private int pageNum = 0;
    /**
     * Rows from every page loaded so far for curSign; the adapter is built on this same list and
     * is handed it again after each successful response.
     */
    private List<PromotionDetailGet.DataBean> list = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The what value of a message that carries a detail response.
     */
    private static final int ORDER_DATA = 1;
    private LinearLayout ll_nodata;
    private TextView tv_sign;
    private TextView tv_all_reg, tv_has_reg, tv_un_reg;
    private ImageView iv_all_reg, iv_has_reg, iv_un_reg;
    private LinearLayout layout_status;
    private LinearLayout ll_all_reg, ll_has_reg, ll_un_reg;
    private TextView tv_sign_date;
    /**
     * Sign values sent to the server; indexes 0, 1 and 2 belong to the all, registered and
     * unregistered filter rows in onClick.
     */
    private String[] signArr = {"ALL", "REGED", "REDNO"};
    /**
     * Current filter, reused by refresh and load-more so that later pages keep the same sign.
     */
    private String curSign;

    public static MyRecommendFragment newInstance() {
        return new MyRecommendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_recommend, container, false);
        initView(view);
        // Each new view starts from the first filter at offset 0.
        curSign = signArr[0];
        pageNum = 0;
        initData(curSign);
        return view;
    }

    /**
     * Shows the progress dialog, which handler dismisses when the response arrives; uid comes from
     * saved preferences, size is the string "10" while page is the int pageNum, and both sort
     * fields are sent empty.
     */
    private void initData(String sign) {
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        Map<String, Object> maps = new HashMap<>();
        maps.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        maps.put("page", pageNum);
        maps.put("size", "10");
        maps.put("sign", sign);
        maps.put("sortName", "");
        maps.put("sortOrder", "");
        // The callback touches no views; it wraps the JSON in a message so that parsing and view
        // updates happen in handleMessage.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/promotion/detail/get", maps, new HttpRequestBack() {
            @Override
            public void back(String json) {
                Message message = new Message();
                message.obj = json;
                message.what = ORDER_DATA;
                handler.sendMessage(message);

            }
        });
    }

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the fragment; views are changed here rather than in the request callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ORDER_DATA:
                    // The progress dialog, the refresh spinner and the load-more footer are
                    // cleared before parsing, so they stop even when the code is not 200.
                    DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.loadMoreComplete();
                    String result = String.valueOf(msg.obj);
                    PromotionDetailGet promotionDetailGet = new Gson().fromJson(result, PromotionDetailGet.class);
                    if (promotionDetailGet.getCode() == 200) {
                        // The empty view is shown only when the first page is empty, not when a
                        // later page adds nothing to the rows gathered from earlier pages.
                        if (pageNum == 0 && Utils.isNullOrEmpty(promotionDetailGet.getData())) {
                            ll_nodata.setVisibility(View.VISIBLE);

                        } else {
                            ll_nodata.setVisibility(View.GONE);
                        }
                        // The first page replaces earlier rows, for example after a filter switch;
                        // later pages append to them.
                        if (pageNum == 0) {
                            list.clear();
                        }
                        if (!Utils.isNullOrEmpty(promotionDetailGet.getData())) {
                            // Fewer than 10 rows marks the last page: with 7 rows isAll becomes
                            // true and load-more is turned off. Exactly 10 rows keeps it on, so a
                            // further request may come back empty and take the else branch below.
                            if (promotionDetailGet.getData().size() < 10) {
                                isAll = true;
                                adapter.setEnableLoadMore(false);
                            } else {
                                isAll = false;
                                adapter.setEnableLoadMore(true);
                            }
                            list.addAll(promotionDetailGet.getData());
                        } else {
                            isAll = true;
                            adapter.setEnableLoadMore(false);
                        }
                        adapter.setNewData(list);
                    } else if (pageNum > 0) {
                        pageNum = pageNum - 10;
                    }

                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Set by handler once the last page has arrived; onLoadMoreRequested then ends the footer
     * instead of requesting. Refresh clears it.
     */
    private boolean isAll = false;

    private void initView(View view) {
        tv_promotion_num = view.findViewById(R.id.tv_promotion_num);
        tv_register_num = view.findViewById(R.id.tv_register_num);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shares list, and scrolling recyclerView to its end reaches
        // onLoadMoreRequested.
        adapter = new MyRecommendAdapter(list);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_sign = view.findViewById(R.id.tv_sign);
        tv_sign.setOnClickListener(this);
        //全部报名
        tv_all_reg = view.findViewById(R.id.tv_all_reg);
        //选中按钮
        iv_all_reg = view.findViewById(R.id.iv_all_reg);
        iv_has_reg = view.findViewById(R.id.iv_has_reg);
        iv_un_reg = view.findViewById(R.id.iv_un_reg);
        //点击筛选按钮下面布局
        layout_status = (LinearLayout) view.findViewById(R.id.layout_status);
        tv_has_reg = view.findViewById(R.id.tv_has_reg);
        tv_un_reg = view.findViewById(R.id.tv_un_reg);
        //全部
        ll_all_reg = view.findViewById(R.id.ll_all_reg);
        ll_all_reg.setOnClickListener(this);
        layout_status = view.findViewById(R.id.layout_status);
        ll_has_reg = view.findViewById(R.id.ll_has_reg);
        ll_has_reg.setOnClickListener(this);
        ll_un_reg = view.findViewById(R.id.ll_un_reg);
        ll_un_reg.setOnClickListener(this);
        view_bottom = view.findViewById(R.id.view_bottom);
        view_bottom.setOnClickListener(this);

        //签约日期
        tv_sign_date = view.findViewById(R.id.tv_sign_date);
        tv_sign_date.setOnClickListener(this);
    }

    /**
     * Shown and hidden together with layout_status in every onClick branch that changes either;
     * tapping it closes the filter panel.
     */
    private View view_bottom;

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh keeps curSign, clears isAll and restarts at offset 0; loadMoreEnd(true) runs
            // before the request, and handler turns load-more back on according to the size of the
            // returned page.
            isAll = false;
            adapter.loadMoreEnd(true);
            pageNum = 0;
            initData(curSign);
        }
    };

    /**
     * Must be called after onCreateView has bound the labels, with statistics whose data is
     * present; regTime is formatted as yyyy-MM-dd through TimeUtils.
     */
    public void setPromotionStatistics(PromotionStatistics promotionStatistics) {
        tv_promotion_num.setText("推荐成功:" + promotionStatistics.getData().getPromotionNum());
        tv_register_num.setText("已注册:" + promotionStatistics.getData().getRegisterNum());
        tv_sign_date.setText("您的签约日期为" + TimeUtils.nosLongToData1("yyyy-MM-dd", promotionStatistics.getData().getRegTime()));
    }

    @Override
    public void onLoadMoreRequested() {
        // After the last page only the footer is ended; otherwise the offset advances by 10, e.g.
        // from 10 to 20, and the same filter is requested again.
        if (isAll == true) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum = pageNum + 10;
            initData(curSign);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each filter row closes the panel, updates the label, the highlight colours and the
            // tick icons, sets curSign to its signArr entry and reloads from offset 0.
            case R.id.ll_all_reg:
                layout_status.setVisibility(View.GONE);
                view_bottom.setVisibility(View.GONE);
                tv_sign.setText("全部");
                tv_all_reg.setTextColor(Color.parseColor("#fdb35b"));
                tv_has_reg.setTextColor(Color.parseColor("#818181"));
                tv_un_reg.setTextColor(Color.parseColor("#818181"));
                iv_all_reg.setVisibility(View.VISIBLE);
                iv_has_reg.setVisibility(View.INVISIBLE);
                iv_un_reg.setVisibility(View.INVISIBLE);
                curSign = signArr[0];
                pageNum = 0;
                initData(curSign);
                break;
            case R.id.ll_has_reg:
                layout_status.setVisibility(View.GONE);
                view_bottom.setVisibility(View.GONE);
                tv_sign.setText("已注册");
                tv_all_reg.setTextColor(Color.parseColor("#818181"));
                tv_has_reg.setTextColor(Color.parseColor("#fdb35b"));
                tv_un_reg.setTextColor(Color.parseColor("#818181"));
                iv_all_reg.setVisibility(View.INVISIBLE);
                iv_un_reg.setVisibility(View.INVISIBLE);
                iv_has_reg.setVisibility(View.VISIBLE);
                curSign = signArr[1];
                pageNum = 0;
                initData(curSign);
                break;
            case R.id.ll_un_reg:
                layout_status.setVisibility(View.GONE);
                view_bottom.setVisibility(View.GONE);
                tv_sign.setText("未注册");
                tv_all_reg.setTextColor(Color.parseColor("#818181"));
                tv_has_reg.setTextColor(Color.parseColor("#818181"));
                tv_un_reg.setTextColor(Color.parseColor("#fdb35b"));
                iv_all_reg.setVisibility(View.INVISIBLE);
                iv_has_reg.setVisibility(View.INVISIBLE);
                iv_un_reg.setVisibility(View.VISIBLE);
                curSign = signArr[2];
                pageNum = 0;
                initData(curSign);
                break;
            // Toggles the filter panel and the area below it together.
            case R.id.tv_sign:
                if (layout_status.getVisibility() == View.VISIBLE) {
                    layout_status.setVisibility(View.GONE);
                    view_bottom.setVisibility(View.GONE);
                } else {
                    layout_status.setVisibility(View.VISIBLE);
                    view_bottom.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.view_bottom:
                layout_status.setVisibility(View.GONE);
                view_bottom.setVisibility(View.GONE);
                break;
            case R.id.tv_sign_date:
                // Builds a PublictyDialog from the context and the tanchuang drawable.
                new PublictyDialog(getContext(), R.drawable.tanchuang);
                break;
        }
    }

}

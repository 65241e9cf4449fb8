/*
 * Lists communities and merchants for category "3" and lets the user follow a merchant from its
 * row. The list is requested in onCreateView and onLoadData and rebuilt in handler from
 * data.associationLists. A follow tap shows the progress dialog and calls
 * XSTSystemNetManager.setOperatefans with a handler made for that tap. That handler stores the
 * tapped bean in sheQunMultipletItemBean and then passes the reply to the shared handler. Row taps
 * open MerhomeActivity or SheQunZhuYeActivity depending on assType, and they also write
 * sheQunMultipletItemBean and itemMap.
 */
package com.branenia.fragment;

import android.content.Context;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.adapter.SheQunAdapter;
import com.branenia.amendui.MerhomeActivity;
import com.branenia.base.BaseFragment;
import com.branenia.bean.SheQunMultipletItemBean;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.ShequnLoadMoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 社群--名人公益
 */

public class SheQunMingRenGongYiFragment extends BaseFragment {
    /**
     * Log tag, the simple class name, used when dumping the parsed list.
     */
    private String TAG = getClass().getSimpleName();
    private Context context;
    private View view;
    private SheQunAdapter sheQunAdapter;
    /**
     * Null until the first list reply; initView builds the adapter from this value as it stands.
     */
    private List<SheQunMultipletItemBean> sheQunList;
    private RecyclerView recyclerView;
    private int type;
    /**
     * sheQunMultipletItemBean and itemMap hold the last row whose follow button was tapped or that
     * was opened. Each follow reply sets the bean to the row tapped for it before FANS_OPERATEFANS runs.
     */
    private SheQunMultipletItemBean sheQunMultipletItemBean;
    private Map<String, Object> itemMap;
    /**
     * Handles both list and follow replies; each message first closes the progress dialog and ends
     * load-more, even when it then returns early.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            //加载更多完成
            sheQunAdapter.loadMoreComplete();
            String jsonStr = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            // Parsed once here for the list case; the follow case parses the same string again.
            Map<String, Object> map = MyJSON.parseObject(jsonStr);
            switch (msg.what) {
                case XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND:
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    Map dataMap = (Map) map.get("data");
                    if (Utils.isNullOrEmpty(dataMap)) {
                        return;
                    }
                    List assLists = (List) dataMap.get("associationLists");
                    // Rows from earlier replies are dropped; a missing or empty associationLists
                    // yields an empty list.
                    sheQunList = new ArrayList<>();
                    if (!Utils.isNullOrEmpty(assLists)) {
                        for (Object obj : assLists) {
                            SheQunMultipletItemBean sheQunMultipletItemBean = new SheQunMultipletItemBean(type);
                            sheQunMultipletItemBean.setItemData((Map<String, Object>) obj);
                            sheQunList.add(sheQunMultipletItemBean);
                        }
                    }
                    LogUtils.d(TAG,"====sheQunList===="+JSON.toJSONString(sheQunList));
                    sheQunAdapter.setNewData(sheQunList);
                    break;
                // FANS_OPERATEFANS is the reply to setOperatefans. Only code "200" marks the stored row as
                // followed and redraws it where it now stands; any other code leaves the button as
                // it was.
                case XSTSystemNetManager.FANS_OPERATEFANS://关注商户
                    if (TextUtils.isEmpty(jsonStr)) {
                        return;
                    }
                    Map<String, Object> dataMapfans = MyJSON.parseObject(jsonStr);
                    if (Utils.isNullOrEmpty(dataMapfans)) {
                        return;
                    }
                    String code = (String) dataMapfans.get("code");
                    // indexOf matches the stored bean by equals against the adapter's current
                    // rows; if no row matches, the result is -1 and nothing is updated.
                    int followedPosition = sheQunAdapter.getData().indexOf(sheQunMultipletItemBean);
                    if (code.equals("200") && followedPosition >= 0) {
                        sheQunMultipletItemBean.setFollow(true);
                        // Replaces the row at that index so the adapter redraws it with the follow
                        // flag set.
                        sheQunAdapter.setData(followedPosition, sheQunMultipletItemBean);
                    }
                    break;
            }
        }
    };

    public static SheQunMingRenGongYiFragment newInstance() {
        return new SheQunMingRenGongYiFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shequn, container, false);
        initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        // Category "3"; onLoadData sends the same request.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("3", handler);
        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        sheQunAdapter = new SheQunAdapter(sheQunList);
        // Inflated without a parent and handed to the adapter as its empty view.
        View empty_view = View.inflate(context,R.layout.view_null_shequn,null);//添加空视图
        sheQunAdapter.setEmptyView(empty_view);
        sheQunAdapter.setLoadMoreView(new ShequnLoadMoreView());
        sheQunAdapter.setHeaderAndEmpty(true);
        sheQunAdapter.setHiddenFansNum(true);
        recyclerView.setAdapter(sheQunAdapter);
        sheQunAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//跳转到 社群或商户详情
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This also overwrites the shared bean and map. A pending follow reply still
                // updates the right row, because its handler resets the bean just before
                // forwarding.
                sheQunMultipletItemBean = (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                itemMap = (Map<String, Object>) sheQunMultipletItemBean.getItemData();
                String assType = (String) itemMap.get("assType");
                String assId = (String) itemMap.get("id");
                String userId = (String) itemMap.get("userId");//商户id
                // Only the exact string "2" opens the merchant page with the row's id and userId.
                // Any other assType, null included, goes to SheQunZhuYeActivity with "" as the
                // last argument.
                if ("2".equals(assType)) {//商户
                    startActivity(new Intent(getActivity(), MerhomeActivity.class)
                            .putExtra("assid", assId)
                            .putExtra("userid", userId));
                } else {
                    startActivity(SheQunZhuYeActivity.newIntent(context, assId, userId,""));
                }
            }
        });
        sheQunAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the follow button id is handled; clicks on other child ids fall through and
                // do nothing.
                switch (view.getId()) {
                    case R.id.bt_followed:
                        // The tapped row goes with its own follow reply, which comes back later
                        // and must know which row to update.
                        final SheQunMultipletItemBean tappedBean = (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                        itemMap = (Map<String, Object>) tappedBean.getItemData();
                        String userId = (String) itemMap.get("userId");//商户id
                        DialogProgressHelper.getInstance(context).showProgressDialog(context);
                        // A new Handler per tap holds its own tappedBean, so two taps in flight
                        // each update their own row.
                        XSTSystemNetManager.getInstance().setOperatefans(userId, "10", new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                sheQunMultipletItemBean = tappedBean;
                                // Calls the shared handler directly, so the dialog shown above is
                                // dismissed and the FANS_OPERATEFANS case runs with the bean just
                                // set.
                                handler.handleMessage(msg);
                            }
                        });
                        break;
                }
            }
        });
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Same request as onCreateView; its reply replaces every row.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("3", handler);
    }
}

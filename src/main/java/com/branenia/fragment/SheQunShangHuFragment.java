/*
 * Lists communities and merchants for category "4" and lets the user follow a merchant from its
 * row. handler rebuilds the whole list from data.associationLists for each reply to
 * getRecommendAssociationList, which is sent in onCreateView or onLoadData. A follow tap shows the
 * progress dialog and calls setOperatefans with a handler made for that tap. That handler puts the
 * tapped bean into sheQunMultipletItemBean and hands the reply to the shared handler, which marks
 * the row followed on code "200". Row taps open MerhomeActivity or SheQunZhuYeActivity depending
 * on assType.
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
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 社群--商户
 */

public class SheQunShangHuFragment extends BaseFragment {

    private Context context;
    private View view;
    private SheQunAdapter sheQunAdapter;
    /**
     * Null until the first list reply; initView builds the adapter from it.
     */
    private List<SheQunMultipletItemBean> sheQunList;
    private RecyclerView recyclerView;
    private int type;

    /**
     * Row to update on the next follow reply; only the per-tap follow handler writes it, just
     * before forwarding to handler.
     */
    private SheQunMultipletItemBean sheQunMultipletItemBean;
    /**
     * Data map of the last row whose follow button was tapped.
     */
    private Map<String, Object> itemMap;

    /**
     * Receives both list and follow replies; each one first closes the progress dialog and ends
     * load-more, even if it then returns early.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            sheQunAdapter.loadMoreComplete();
            String jsonStr = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            Map<String, Object> map = MyJSON.parseObject(jsonStr);
            switch (msg.what) {
                // SHEQUN_LIST_RECOMMEND answers getRecommendAssociationList. Every entry of data.associationLists
                // becomes a row built with the current type, and setNewData swaps in the whole new
                // list.
                case XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND:
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    Map dataMap = (Map) map.get("data");
                    if (Utils.isNullOrEmpty(dataMap)) {
                        return;
                    }
                    List assLists = (List) dataMap.get("associationLists");
                    // Earlier rows are dropped; a missing or empty associationLists yields an
                    // empty list and the empty view.
                    sheQunList = new ArrayList<>();
                    if (!Utils.isNullOrEmpty(assLists)) {
                        for (Object obj : assLists) {
                            SheQunMultipletItemBean sheQunMultipletItemBean = new SheQunMultipletItemBean(type);
                            sheQunMultipletItemBean.setItemData((Map<String, Object>) obj);
                            sheQunList.add(sheQunMultipletItemBean);
                        }
                    }
                    sheQunAdapter.setNewData(sheQunList);
                    break;
                // FANS_OPERATEFANS answers setOperatefans. A "200" code flags the row tapped for it as
                // followed and redraws it where it now stands. Other codes change nothing on
                // screen.
                case XSTSystemNetManager.FANS_OPERATEFANS://关注商户
                    if (TextUtils.isEmpty(jsonStr)) {
                        return;
                    }
                    // Parses the body again rather than reusing map; a null or empty result
                    // returns without touching the row.
                    Map<String, Object> dataMapfans = MyJSON.parseObject(jsonStr);
                    if (Utils.isNullOrEmpty(dataMapfans)) {
                        return;
                    }
                    String code = (String) dataMapfans.get("code");
                    // indexOf compares the stored bean by equals with the adapter's current rows;
                    // if none matches, the result is -1 and the follow flag is not set.
                    int followedPosition = sheQunAdapter.getData().indexOf(sheQunMultipletItemBean);
                    if (code.equals("200") && followedPosition >= 0) {
                        sheQunMultipletItemBean.setFollow(true);
                        // Replacing the row at its current index makes the adapter redraw it with
                        // the follow flag.
                        sheQunAdapter.setData(followedPosition, sheQunMultipletItemBean);
                    }
                    break;
            }
        }
    };

    public static SheQunShangHuFragment newInstance() {
        return new SheQunShangHuFragment();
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
        // Category "4"; onLoadData repeats this request.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("4", handler);
        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        sheQunAdapter = new SheQunAdapter(sheQunList);
        // This local view hides the field of the same name inside initView only; the field keeps
        // the fragment's root layout.
        View view = View.inflate(context, R.layout.view_null_shequn, null);
        sheQunAdapter.setEmptyView(view);
        sheQunAdapter.setHeaderAndEmpty(true);
        sheQunAdapter.setHiddenFansNum(true);
        recyclerView.setAdapter(sheQunAdapter);
        sheQunAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//跳转到 社群或商户详情
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike the follow path, row taps here use locals and leave the shared bean and
                // map alone.
                SheQunMultipletItemBean sheQunMultipletItemBean =
                        (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                Map<String, Object> map = (Map<String, Object>) sheQunMultipletItemBean.getItemData();
                String assType = (String) map.get("assType");
                String assId = (String) map.get("id");
                String assUserId = (String) map.get("userId");//商户id
                // Only the exact string "2" goes to MerhomeActivity with the row's id and userId.
                // Any other assType, null included, opens SheQunZhuYeActivity with "" as the last
                // argument.
                if ("2".equals(assType)) {//商户
                    startActivity(new Intent(getActivity(), MerhomeActivity.class)
                            .putExtra("assid", assId)
                            .putExtra("userid", assUserId));
                } else {
                    startActivity(SheQunZhuYeActivity.newIntent(context, assId, assUserId,""));
                }
            }
        });
        sheQunAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks other than the follow button are ignored.
                switch (view.getId()) {
                    case R.id.bt_followed:
                        // The row goes with its own follow reply, which arrives later and updates
                        // that row. A second tap before then does not move the target.
                        final SheQunMultipletItemBean tappedBean = (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                        itemMap = (Map<String, Object>) tappedBean.getItemData();
                        String userId = (String) itemMap.get("userId");//用户id
                        DialogProgressHelper.getInstance(context).showProgressDialog(context);
                        // The Handler is created in the click callback, so it runs on the main
                        // looper, as handler does. Setting the bean and forwarding happen in one
                        // step, with no other message between them.
                        XSTSystemNetManager.getInstance().setOperatefans(userId, "10", new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                sheQunMultipletItemBean = tappedBean;
                                // A direct call, so the shared handler dismisses the dialog shown
                                // above and checks the code for this row.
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
        // Same request as onCreateView; the reply replaces every row.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("4", handler);
    }
}

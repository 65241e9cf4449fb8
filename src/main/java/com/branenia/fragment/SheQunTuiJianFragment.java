/*
 * Shows a list of recommended communities and lets the user open one or follow its owner.
 * onCreateView builds the RecyclerView and adapter, then asks for the recommendation list at level
 * "0", and onLoadData sends the same request again. The list reply and each follow reply both end
 * in the shared handler, which tells them apart by msg.what. A list reply replaces the adapter
 * data with newly built beans. A follow reply marks the row stored in sheQunMultipletItemBean, and
 * the per-tap Handler writes that field just before forwarding, so the two request kinds share
 * that field and the handler.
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
import android.widget.ImageView;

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
import com.branenia.view.ShequnLoadMoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SheQunTuiJianFragment extends BaseFragment {

    private Context context;
    private View view;
    /**
     * Item type given to each SheQunMultipletItemBean built from a list reply; read from the
     * "type" argument, or 0 when the fragment has no arguments.
     */
    private int type;
    private RecyclerView recyclerView;

    private SheQunAdapter sheQunAdapter;
    /**
     * Holds the beans of the latest list reply; it is null when the adapter is first built and is
     * replaced by a new list on every reply.
     */
    private List<SheQunMultipletItemBean> sheQunList;

    /**
     * Row whose follow reply is being handled; the per-tap Handler sets it right before
     * forwarding, and the FANS_OPERATEFANS case reads it.
     */
    private SheQunMultipletItemBean sheQunMultipletItemBean;
    private ImageView img_null;

    /**
     * Data map of the last row whose follow button was tapped; the item-click listener and the
     * list loop use local variables of the same name instead.
     */
    private Map<String, Object> itemMap;

    public static SheQunTuiJianFragment newInstance() {

        return new SheQunTuiJianFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shequn, container,false);
        initView();
        // type is read after initView, but the adapter only sees it through beans built later in
        // the handler, so this order still applies it to the first list.
        type = getArguments() != null ? getArguments().getInt("type") : 0;

        String bylevel="0";
        // Level "0" request; its reply reaches handler as SHEQUN_LIST_RECOMMEND.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList(bylevel,handler);
        return view;

    }

    private void initView() {

        recyclerView =view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        sheQunAdapter=new SheQunAdapter(sheQunList);

        // Layout the adapter shows while its data is empty, for example when a reply has no
        // associationLists.
        View view=View.inflate(context,R.layout.view_null_shequn,null);

        sheQunAdapter.setEmptyView(view);

        sheQunAdapter.setLoadMoreView(new ShequnLoadMoreView());
        sheQunAdapter.setHeaderAndEmpty(true);
        sheQunAdapter.setHiddenFansNum(true);
        recyclerView.setAdapter(sheQunAdapter);
        //点击item事件处理
        sheQunAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row holds the raw server map, and assType, id and userId are cast to
                // String, so the server must send them as strings.
                Map<String, Object> itemMap = (Map<String, Object>) ((SheQunMultipletItemBean) sheQunAdapter.getItem(position))
                        .getItemData();
                String AssType = (String) itemMap.get("assType");
                String assId = (String) itemMap.get("id");
                String userId = (String) itemMap.get("userId");
                // assType "2" opens MerhomeActivity with assid and userid extras; any other value,
                // including null, opens the community home page with an empty last argument.
                if ("2".equals(AssType)) {

                    startActivity(new Intent(getActivity(), MerhomeActivity.class)
                            .putExtra("assid", assId)
                            .putExtra("userid",userId));
                } else {
                    startActivity(SheQunZhuYeActivity.newIntent(context, assId, userId, ""));
                }
            }
        });
        //点击关注
        sheQunAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.bt_followed:
                        // The FANS_OPERATEFANS reply reaches the handler with the row tapped for it, so a
                        // second tap or a reload before the reply does not redirect it.
                        final SheQunMultipletItemBean tappedBean = (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                        itemMap = (Map<String, Object>) tappedBean
                                .getItemData();
                        String mUserId = (String) itemMap.get("userId");
                        //设置关注
                        DialogProgressHelper.getInstance(context).showProgressDialog(context);
                        // Sends the follow request with type "10" for the row owner's userId; a
                        // new reply Handler is made for each tap so it can carry tappedBean.
                        XSTSystemNetManager.getInstance().setOperatefans(mUserId, "10", new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                sheQunMultipletItemBean = tappedBean;
                                // Forwarding keeps dialog dismissal and reply parsing in one
                                // place; msg.what routes the message to the FANS_OPERATEFANS case.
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
        String bylevel="0";
        XSTSheQunNetManager.getInstance().getRecommendAssociationList(bylevel,handler);

    }
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment and may touch the adapter directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissal and loadMoreComplete run before any parsing, so even an empty reply clears
            // the progress dialog and the load-more state.
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            sheQunAdapter.loadMoreComplete();

            // String.valueOf turns a null obj into the text "null", which is not empty, so only an
            // empty string returns here.
            String jsonStr = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            Map<String, Object> textMap = MyJSON.parseObject(jsonStr);
            switch (msg.what) {
                case XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND:
                    if (Utils.isNullOrEmpty(textMap))
                        return;
                    Map<String, Object> mData = (Map<String, Object>) textMap
                            .get("data");
                    if (Utils.isNullOrEmpty(mData))
                        return;
                    List<Map<String, Object>> associationList = (List<Map<String, Object>>) mData
                            .get("associationLists");
                    // A new list on each reply means a reload replaces the rows instead of
                    // appending to them; rows keep server order.
                    sheQunList = new ArrayList<>();
                    if (!Utils.isNullOrEmpty(associationList)) {
                        Map<String, Object> itemMap = null;
                        for (int i = 0; i < associationList.size(); i++) {
                            itemMap = associationList.get(i);
                            SheQunMultipletItemBean sheQunMultipletItemBean = new SheQunMultipletItemBean(type);
                            sheQunMultipletItemBean.setItemData(itemMap);
                            sheQunList.add(sheQunMultipletItemBean);

                        }
                    }
                    // With an empty list, setNewData makes the adapter show the empty view set up
                    // in initView.
                    sheQunAdapter.setNewData(sheQunList);
                    break;
                //点击关注回调
                case XSTSystemNetManager.FANS_OPERATEFANS:
                    if (TextUtils.isEmpty(jsonStr)) {
                        return;
                    }
                    Map<String, Object> map2 = MyJSON.parseObject(jsonStr);
                    if (Utils.isNullOrEmpty(map2)) {
                        return;
                    }
                    String code2 = (String) map2.get("code");
                    // Only a "200" code marks the tapped row as followed and redraws it where it
                    // now stands; a row no longer in the list is left alone.
                    int followedPosition = sheQunAdapter.getData().indexOf(sheQunMultipletItemBean);
                    if (code2.equals("200") && followedPosition >= 0) {
                        sheQunMultipletItemBean.setFollow(true);
                        // setData replaces the item at that index and refreshes that one row, so
                        // the followed state is redrawn without reloading the list.
                        sheQunAdapter.setData(followedPosition, sheQunMultipletItemBean);
                    }

                    break;
            }

        }

    };

}

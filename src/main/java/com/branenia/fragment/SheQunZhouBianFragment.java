/*
 * Shows recommended communities and lets the user follow a community's owner from a row. The list
 * comes from getRecommendAssociationList with argument "1", sent when the view is created and
 * again from onLoadData. Each raw map in the reply is wrapped in a SheQunMultipletItemBean built
 * with the type read from the fragment's arguments. One Handler takes both list replies and follow
 * replies, told apart by msg.what. A follow tap sends its request through a small per-request
 * Handler that first stores the tapped bean in a shared field, then passes the reply on to the
 * main handler.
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
import com.branenia.view.ShequnLoadMoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SheQunZhouBianFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerView;
    private Context context;
    private List<SheQunMultipletItemBean> sheQunList;
    private SheQunAdapter sheQunAdapter;
    /**
     * Item type given to every bean built from a reply; taken from the "type" argument and left at
     * 0 when the fragment has no arguments.
     */
    private int type;
    /**
     * Written by each follow callback just before its reply is handled, and read by the
     * FANS_OPERATEFANS branch.
     */
    private SheQunMultipletItemBean sheQunMultipletItemBean;//关注传的实体类
    /**
     * Map of the last row whose follow button was tapped; only its "userId" is read.
     */
    private Map<String,Object>itemMap;//单条数据
    /**
     * Handles replies on the Looper of the thread that created the fragment. Every reply, empty or
     * not, first hides the progress dialog and ends the adapter's load-more state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            sheQunAdapter.loadMoreComplete();
            String str = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(str)) return;
            Map<String, Object> object = MyJSON.parseObject(str);
            switch (msg.what) {
                case XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND://周边推荐
                    if (Utils.isNullOrEmpty(object)) return;
                    // The expected reply is an object whose "data" object holds an
                    // "associationLists" array of row maps.
                    Map<String,Object> data = (Map<String, Object>)object.get("data");
                    if (Utils.isNullOrEmpty(data))return;
                    List<Map<String,Object>> associationLists = (List<Map<String, Object>>) data.get("associationLists");
                    // The SHEQUN_LIST_RECOMMEND branch always replaces the list and never appends to it. If
                    // associationLists is null or empty, the adapter gets an empty list and shows
                    // its empty view. A reply with no "data" returns early instead and keeps the
                    // old rows.
                    sheQunList = new ArrayList<>();
                    if (!Utils.isNullOrEmpty(associationLists)) {
                        SheQunMultipletItemBean itemBean = null;
                        for (Map<String, Object> map : associationLists) {
                            // Each row gets the same type value, read when the reply arrives
                            // rather than when the request was sent.
                            itemBean = new SheQunMultipletItemBean(type);
                            itemBean.setItemData(map);
                            sheQunList.add(itemBean);
                        }
                    }
                    sheQunAdapter.setNewData(sheQunList);//刷新数据
                    break;

                // The FANS_OPERATEFANS branch updates sheQunMultipletItemBean, the row tapped for this reply,
                // where it now stands; a row no longer in the list is left alone. Only code "200"
                // marks the row followed; any other code leaves it unchanged.
                case XSTSystemNetManager.FANS_OPERATEFANS://关注网络请求
                    if(TextUtils.isEmpty(str))return;
                    Map<String, Object>map = MyJSON.parseObject(str);
                    if (Utils.isNullOrEmpty(map)) return;
                    String code = (String) map.get("code");
                    int followedPosition = sheQunAdapter.getData().indexOf(sheQunMultipletItemBean);
                    if(code.equals("200") && followedPosition >= 0){
                        sheQunMultipletItemBean.setFollow(true);
                        // Puts the bean back at its index so the adapter redraws that row with the
                        // new follow state.
                        sheQunAdapter.setData(followedPosition,sheQunMultipletItemBean);
                    }
                    break;
            }
        }
    };
    /**
     * Public no-argument constructor so the system can re-create the fragment.
     */
    public SheQunZhouBianFragment() {
    }
    /**
     * Sets no arguments, so a fragment made here keeps type 0 unless the caller adds arguments
     * before it is shown.
     */
    public static SheQunZhouBianFragment newInstance() {
        return new SheQunZhouBianFragment();
    }
    public void  onAttach(Context context){
        super.onAttach(context);
        // Kept for the layout manager, empty view, progress dialog and intents built later.
        this.context=context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shequn, container, false);
        // Runs before the request below, so sheQunAdapter exists when the handler gets the reply.
        initView();
        Bundle bundle = getArguments();
        if (bundle!=null){
            // Read before any reply is parsed; a bundle without "type" gives 0.
            type = bundle.getInt("type");
        }
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("1",handler);//发送请求

        return view;
    }

    /**
     * The adapter starts from sheQunList, which is not yet set before the first reply, so the
     * empty view shows until rows arrive.
     */
    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        sheQunAdapter = new SheQunAdapter(sheQunList);
        View emptyView = View.inflate(context, R.layout.view_null_shequn, null);
        sheQunAdapter.setEmptyView(emptyView);
        sheQunAdapter.setLoadMoreView(new ShequnLoadMoreView());
        // Keeps any header visible alongside the empty view.
        sheQunAdapter.setHeaderAndEmpty(true);
        sheQunAdapter.setHiddenFansNum(true);
        recyclerView.setAdapter(sheQunAdapter);
        //item点击事件
        sheQunAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SheQunMultipletItemBean item = (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                Map<String,Object>map = (Map<String, Object>) item.getItemData();
                String assType = (String) map.get("assType");
                String assId = (String) map.get("id");
                String userId = (String) map.get("userId");
                // assType "2" opens MerhomeActivity with the row's id and userId as extras; any
                // other value, including a missing one, opens SheQunZhuYeActivity. Putting the
                // literal first keeps a null assType from throwing.
                if("2".equals(assType)){
                    startActivity(new Intent(getActivity(), MerhomeActivity.class).
                            putExtra("assid",assId).putExtra("userid",userId));
                }else{
                    startActivity(SheQunZhuYeActivity.newIntent(context,assId,userId,""));
                }
            }
        });
        //子类点击事件
        sheQunAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the bt_followed child is handled; other child clicks do nothing.
                switch (view.getId()) {
                    case R.id.bt_followed://点击关注
                        // Handed to the FANS_OPERATEFANS branch of the handler with this row's reply, which
                        // updates this row when the follow reply arrives.
                        final SheQunMultipletItemBean tappedBean = (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                        itemMap = (Map<String, Object>) tappedBean.getItemData();
                        // The row's userId is the id sent to setOperatefans together with "10".
                        String followerId = (String) itemMap.get("userId");
                        // Dismissed by the main handler when the reply arrives.
                        DialogProgressHelper.getInstance(context).showProgressDialog(context);
                        XSTSystemNetManager.getInstance().setOperatefans(followerId, "10", new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // With two follow requests in flight, each callback holds its own
                                // tappedBean and writes it just before its reply is processed, so
                                // each reply updates the row that sent it.
                                sheQunMultipletItemBean = tappedBean;
                                // Called directly rather than posted, so the field set above
                                // cannot change before the main handler reads it.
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
        // Requests the same list again; the reply replaces all rows.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("1",handler);//发送请求
    }
}

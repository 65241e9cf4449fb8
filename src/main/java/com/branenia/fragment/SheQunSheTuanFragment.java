/*
 * Shows a list of recommended associations and lets the user open one or follow its owner.
 * onCreateView and onLoadData each request the list with the argument "2", and the shared handler
 * rebuilds the adapter data from the response's data.associationLists entries, wrapping each map
 * in a bean built with the fragment's type. Tapping a row opens one of two screens, chosen by the
 * row's assType. Tapping its follow button sends a follow request whose reply passes through a
 * per-tap Handler; that Handler records the tapped bean in a field and then hands the message to
 * the shared handler, which marks that bean followed.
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

public class SheQunSheTuanFragment extends BaseFragment {
    private Context context;
    private List<SheQunMultipletItemBean> sheQunList;
    private SheQunAdapter sheQunAdapter;
    private View view;
    private RecyclerView recyclerView;
    /**
     * Row type given to every bean the list builds; read from the "type" argument in onCreateView
     * and left at 0 when there are no arguments.
     */
    private int type;


    public static SheQunSheTuanFragment newInstance() {
        SheQunSheTuanFragment fragment = new SheQunSheTuanFragment();
        return fragment;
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
        // initView runs before type is read, which works because type is only used when the list
        // reply is handled on the main looper, after onCreateView has returned.
        initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("2", handler);
        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with sheQunList as it stands here; each list reply later swaps in a
        // fresh list through setNewData.
        sheQunAdapter = new SheQunAdapter(sheQunList);
        View view = View.inflate(context, R.layout.view_null_shequn, null);
        sheQunAdapter.setEmptyView(view);
        sheQunAdapter.setLoadMoreView(new ShequnLoadMoreView());
        sheQunAdapter.setHeaderAndEmpty(true);
        sheQunAdapter.setHiddenFansNum(true);
        recyclerView.setAdapter(sheQunAdapter);
        sheQunAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SheQunMultipletItemBean sheQunMultipletItemBean = (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                Map<String, Object> itemMap = (Map<String, Object>) sheQunMultipletItemBean.getItemData();
                String assType = (String) itemMap.get("assType");
                String assId = (String) itemMap.get("id");
                String userId = (String) itemMap.get("userId");
                // A row whose assType is "2" opens MerhomeActivity with its ids as the "assid" and
                // "userid" extras; any other value, including a missing one, opens
                // SheQunZhuYeActivity with an empty last argument.
                if ("2".equals(assType)) {
                    startActivity(new Intent(getActivity(), MerhomeActivity.class).putExtra("assid", assId).putExtra("userid",userId));
                } else {
                    startActivity(SheQunZhuYeActivity.newIntent(context, assId,userId, ""));
                }
            }
        });
        sheQunAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                if (v.getId() == R.id.bt_followed) {
                    // The follow response (what FANS_OPERATEFANS) reaches the handler with the row tapped
                    // for it, so a second tap or a reload before it arrives does not redirect it.
                    final SheQunMultipletItemBean tappedBean = (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                    itemMap = (Map<String, Object>) tappedBean.getItemData();
                    String userId = (String) itemMap.get("userId");
                    // The dialog stays up until the shared handler dismisses it, which it does
                    // first thing for any reply.
                    DialogProgressHelper.getInstance(context).showProgressDialog(context);
                    XSTSystemNetManager.getInstance().setOperatefans(userId, "10", new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            sheQunMultipletItemBean = tappedBean;
                            handler.handleMessage(msg);
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onLoadData() {
        super.onLoadData();
        // Requests the same list as onCreateView; the reply replaces the adapter data rather than
        // appending to it.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("2", handler);

    }

    /**
     * Bean the follow reply applies to; the per-tap Handler sets it just before delegating, so it
     * always holds the row of the tap whose reply is being handled.
     */
    private SheQunMultipletItemBean sheQunMultipletItemBean;
    private Map<String, Object> itemMap;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog and the load-more state are ended for every message before any parsing,
            // so neither stays stuck when a reply is empty or cannot be parsed.
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            sheQunAdapter.loadMoreComplete();
            String info = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(info)) {
                return;
            }

            Map<String, Object> resultmap = MyJSON.parseObject(info);
            switch (msg.what) {
                // recommended association list
                case XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND:
                    // A missing result or data object leaves the current rows untouched, while a
                    // data object without associationLists entries still empties the list.
                    if (Utils.isNullOrEmpty(resultmap)) {
                        return;
                    }
                    Map<String, Object> dataMap = (Map<String, Object>) resultmap.get("data");
                    if (Utils.isNullOrEmpty(dataMap)) {
                        return;
                    }
                    List<Map<String, Object>> associationlist = (List<Map<String, Object>>) dataMap.get("associationLists");
                    // A new list on each reply drops the old rows; for example, a reply with three
                    // entries yields exactly three rows, each built with the current type.
                    sheQunList = new ArrayList<>();
                    if (!Utils.isNullOrEmpty(associationlist)) {
                        for (Map itemdata : associationlist) {
                            SheQunMultipletItemBean sheQunMultipletItemBean = new SheQunMultipletItemBean(type);
                            sheQunMultipletItemBean.setItemData(itemdata);
                            sheQunList.add(sheQunMultipletItemBean);
                        }
                    }
                    sheQunAdapter.setNewData(sheQunList);
                    break;
                // follow result
                case XSTSystemNetManager.FANS_OPERATEFANS:
                    if (TextUtils.isEmpty(info)) {
                        return;
                    }
                    Map<String, Object> getBssignIndexMap = MyJSON.parseObject(info);
                    if (Utils.isNullOrEmpty(getBssignIndexMap)) {
                        return;
                    }
                    // Only a code of "200" marks the row; any other code leaves it unchanged, with
                    // the dialog already dismissed.
                    if (((String) getBssignIndexMap.get("code")).equals("200")) {
                        // Writes the bean back at its current position so the adapter redraws
                        // that row. A bean no longer in the list is left alone.
                        int followedPosition = sheQunAdapter.getData().indexOf(sheQunMultipletItemBean);
                        if (followedPosition >= 0) {
                            sheQunMultipletItemBean.setFollow(true);
                            sheQunAdapter.setData(followedPosition, sheQunMultipletItemBean);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}

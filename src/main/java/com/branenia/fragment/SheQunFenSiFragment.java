/*
 * Shows a community's fan list in pages of ten, fetched through XSTSheQunNetManager, whose JSON
 * reply arrives on handler. The constructor tag picks the host: 0 a FragmentMerchant parent
 * fragment, 1 SheQunZhuYeActivity, 2 MerhomeActivity. onResume reads the membership flag from that
 * host, then updataData reloads from page 0. Non-members never send a request and see a join
 * prompt instead, load-more requests append the next page, and tapping an avatar opens that user's
 * home page.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.adapter.SheQunFenSiAdapter;
import com.branenia.amendfragment.FragmentMerchant;
import com.branenia.amendui.MerhomeActivity;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SheQunFenSiFragment extends BaseFragment {
    private Context context;

    private int fragTag;    //标志位：0 父Fragment为FragmentMerchant，1 SheQunZhuYeActivity，2 MerhomeActivity

    private LinearLayout ll_null;

    private TextView tv_fensi_tips;

    private View view;

    private RecyclerView recyclerView;

    /**
     * Rows gathered across pages; the adapter is built on this same list, and a refresh clears it
     * before the first page is added.
     */
    private List<Map<String, Object>> sheQunFansData = new ArrayList<>();

    private SheQunFenSiAdapter sheQunFenSiAdapter;

    /**
     * Set once a reply brings fewer than ten rows or none, which stops any further page requests.
     */
    private boolean isAll = false;

    /**
     * True means the next reply replaces the list; load-more sets it false so replies append, and
     * updataData sets it back to true.
     */
    private boolean isRefresh = true;

    /**
     * Zero-based page index sent with each request; size is the number of rows asked for per page.
     */
    private int page = 0;

    private int size = 10;

    private String mySelfUserId;

    private String associationId;

    private String isMember;

    private MerhomeActivity merhomeActivity;

    private SheQunZhuYeActivity sheQunZhuYeActivity;

    /**
     * Created without a Looper, so it binds to the thread that builds the fragment, and replies
     * are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            if (TextUtils.isEmpty(json)) {
                return;
            }
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();

            Map<String, Object> result = MyJSON.parseObject(json);
            if (msg.what == XSTSheQunNetManager.SHEQUN_FANS_LIST) {
                if (Utils.isNullOrEmpty(result)) {
                    return;
                }
                List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");
                if (isRefresh) {
                    sheQunFansData.clear();
                }
                // Drops a reply whose last row equals the last row already held, so the same page
                // delivered twice is not appended again; after a refresh the list is empty and
                // this check is skipped.
                if (!Utils.isNullOrEmpty(sheQunFansData) && !Utils.isNullOrEmpty(data)) {
                    Map map1 = data.get(data.size() - 1);
                    Map map2 = sheQunFansData.get(sheQunFansData.size() - 1);
                    if (map1.equals(map2)) {
                        return;
                    }
                }
                if (!Utils.isNullOrEmpty(data)) {
                    // A short page marks the end: pages of 10 and then 4 rows leave 14 rows, with
                    // isAll true and load-more switched off.
                    if (data.size() < 10) {
                        isAll = true;
                        sheQunFenSiAdapter.setEnableLoadMore(false);
                    } else {
                        isAll = false;
                        sheQunFenSiAdapter.setEnableLoadMore(true);
                    }
                    sheQunFansData.addAll(data);
                } else {
                    isAll = true;
                    sheQunFenSiAdapter.setEnableLoadMore(false);
                }
                if (Utils.isNullOrEmpty(sheQunFansData)) {
                    ll_null.setVisibility(View.VISIBLE);
                    tv_fensi_tips.setText("暂时还没有粉丝哦~");
                } else {
                    // The parent's fan count is set to the number of rows loaded so far, not a
                    // server total; for example, after pages of 10 and 4 it shows "14".
                    if (fragTag == 0) {
                        ((FragmentMerchant) getParentFragment()).setFenSiNum(sheQunFansData.size() + "");
                    }
                    sheQunFenSiAdapter.setNewData(sheQunFansData);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    /**
     * The tag must be passed here because onAttach and onResume cast the host by it; associationId
     * and isMember come from the arguments bundle, which must be set before onCreateView.
     */
    @SuppressLint("ValidFragment")
    public SheQunFenSiFragment(int tag) {
        fragTag = tag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Tag 0 keeps no host reference because it reaches its parent through getParentFragment; a
        // host whose type does not match the tag throws ClassCastException.
        if (fragTag == 1) {
            sheQunZhuYeActivity = (SheQunZhuYeActivity) activity;
        } else if (fragTag == 2) {
            merhomeActivity = (MerhomeActivity) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shequnfensi, null);
        initView();

        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        // getArguments must not be null here; a membership value of "0" or empty shows the join
        // prompt instead of loading.
        associationId = getArguments().getString("associationId");
        isMember = getArguments().getString("isMember");

        if (TextUtils.isEmpty(isMember) || isMember.equals("0")) {
            tv_fensi_tips.setText("您还未加入该社群，加入后可进行互动");
            ll_null.setVisibility(View.VISIBLE);
        } else {
            getData();
        }

        return view;
    }

    private void initView() {
        ll_null = (LinearLayout) view.findViewById(R.id.ll_null);

        tv_fensi_tips = (TextView) view.findViewById(R.id.tv_fensi_tips);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // context was stored in onAttach(Context), which runs before onCreateView.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        sheQunFenSiAdapter = new SheQunFenSiAdapter(sheQunFansData);
        recyclerView.setAdapter(sheQunFenSiAdapter);

        sheQunFenSiAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once everything is loaded, the adapter is told the end was reached with gone set
                // to true, and the loadmoreview footer is added, with the footer count check
                // keeping it to a single copy.
                if (isAll) {
                    sheQunFenSiAdapter.loadMoreEnd(true);

                    if (sheQunFenSiAdapter.getFooterViewsCount() <= 0) {
                        View view = getActivity().getLayoutInflater().inflate(R.layout.loadmoreview, null);
                        sheQunFenSiAdapter.addFooterView(view);
                    }
                } else {
                    // Append mode: the reply for the next page is added to the list instead of
                    // replacing it.
                    isRefresh = false;
                    page++;
                    getData();
                }
            }
        }, recyclerView);

        sheQunFenSiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_icon:
                        Map map = (Map) sheQunFenSiAdapter.getItem(position);
                        String userId = (String) map.get("uid");
                        //点击自己的头像不跳转
                        if (!TextUtils.isEmpty(userId) && userId.equals(mySelfUserId)) {
                            break;
                        }
                        Intent intent = new Intent(context, PersonalHomePageActivity.class);
                        intent.putExtra("value", (Serializable) map);
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    private void getData() {
        // Non-members never send a request, and the paging state is left unchanged.
        if (TextUtils.isEmpty(isMember) || isMember.equals("0")) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", "");
        params.put("associationId", associationId);
        params.put("page", page);
        params.put("size", size);
        // The progress dialog is dismissed in handler when a non-empty reply arrives.
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        XSTSheQunNetManager.getInstance().getAssociationFasList(params, handler);
    }

    /**
     * Reloads from page 0 in replace mode, or shows the join prompt for non-members.
     */
    public void updataData() {
        if (TextUtils.isEmpty(isMember) || isMember.equals("0")) {
            tv_fensi_tips.setText("您还未加入该社群，加入后可进行互动");
            ll_null.setVisibility(View.VISIBLE);
        } else {
            isRefresh = true;
            page = 0;
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tag 0 calls the parent's getIsMember without storing the result, so isMember keeps its
        // argument value; tags 1 and 2 copy the host's flag before the reload.
        if (fragTag == 0) {
            ((FragmentMerchant) getParentFragment()).getIsMember();
        } else if (fragTag == 1) {
            isMember = sheQunZhuYeActivity.getIsMember();
        } else if (fragTag == 2) {
            isMember = merhomeActivity.getIsMember();
        }
        updataData();
    }
}

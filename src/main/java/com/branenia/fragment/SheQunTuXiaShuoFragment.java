/*
 * Shows one association's articles in pages of ten, with reading, author navigation and deletion.
 * Each reload resets the page offset and sends its request through a newly made Handler, which
 * forwards to the shared handler only while it is still the newest one, so replies from earlier
 * reloads are dropped. Scrolling to the end requests the next offset through that same latest
 * Handler and appends the reply; a page with fewer than ten items ends paging. Opening an article
 * records its position so the return can mark it read. Deletion replies go straight to the shared
 * handler, which removes the row stored when its button was tapped.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.activity.TuxiashuoXiangqingH5Activity;
import com.branenia.adapter.ArticlesAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SheQunTuXiaShuoFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private View view;
    private String TAG = "SheQunTuXiaShuoFragment";
    private LinearLayout ll_null;
    private View viewBg;
    private RecyclerView recyclerView;
    private ArticlesAdapter articlesAdapter;
    private String mySelfUserId;
    private String associationId;
    private String qunUserId;
    /**
     * Empty-state text, chosen in initView by whether the association's owner is the signed-in
     * user.
     */
    private TextView tvNote;

    public SheQunTuXiaShuoFragment() {
    }

    public static SheQunTuXiaShuoFragment newInstance() {
        SheQunTuXiaShuoFragment fragment = new SheQunTuXiaShuoFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tuxiashuoandshequn, container, false);
        // Id of the signed-in user, compared with the association owner's id and with each article
        // author's id; it is empty when none is stored.
        mySelfUserId=SafeSharePreferenceUtils.getString("userId","");
        associationId = getArguments().getString("associationId");
        // associationId goes into every list request; qunUserId defaults to empty, which keeps the
        // layout's own note text.
        qunUserId=getArguments().getString("userId","");
        initView();
        initListener();
        updataArticlesData();
        return view;
    }

    private void initView() {
        ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        viewBg = view.findViewById(R.id.tuxia_view);
        tvNote=(TextView)view.findViewById(R.id.tv_note);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        articlesAdapter = new ArticlesAdapter(context, articlesList);
        articlesAdapter.setHideenUserInfo(true);
        articlesAdapter.setOnItemChildClickListener(onItemChildClickListener);
        recyclerView.setAdapter(articlesAdapter);
        if(!TextUtils.isEmpty(qunUserId)){
            if(qunUserId.equals(mySelfUserId)){
                tvNote.setText("您还未发布兔侠说~");
            }else{
                tvNote.setText("该社群还未发布兔侠说~");
            }
        }
    }

    private void initListener() {
        articlesAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once a short page has set isAll, the adapter is told loading has ended and one
                // footer is added; the count check stops later scrolls to the end from stacking
                // more footers.
                if (isAll) {
                    articlesAdapter.loadMoreEnd(true);
                    if (articlesAdapter.getFooterViewsCount() <= 0) {
                        View footer = getActivity().getLayoutInflater().inflate(R.layout.loadmoreview, null);
                        articlesAdapter.addFooterView(footer);
                    }
                } else {
                    // isRefresh false makes the reply append, and page is an item offset stepped
                    // by ten (0, 10, 20). The reply goes through listHandler, so it is ignored if
                    // a reload starts in the meantime.
                    isRefresh = false;
                    page += 10;
                    XSTArticlesNetManager.getInstance().getArticlesListNew(associationId, page, listHandler);
                }
            }
        }, recyclerView);

        articlesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String, Object> mapItem = (Map<String, Object>) articlesAdapter.getItem(position);
                if (Utils.isNullOrEmpty(mapItem)) {
                    return;
                }
                // Kept for onActivityResult, which updates the row at this position when the
                // detail screen returns.
                mPosition = position;
                Intent intent = new Intent(context, TuxiashuoXiangqingH5Activity.class);
                intent.putExtra("id", (String) mapItem.get("id"));
                startActivityForResult(intent, REQUEST_READ);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private final int REQUEST_READ = 0x111;
    private final int REQUEST_EDIT = 0x222;
    private final int REQUEST_SHEQUN_UPDATA = 0x333;
    private boolean isAll = false;
    private boolean isRefresh = false;
    /**
     * Offset of the last requested page: 0 on reload, raised by 10 per load-more, and lowered by
     * 10 when a reply cannot be parsed.
     */
    private int page = 0;
    private List<Map<String, Object>> articlesList = new ArrayList<>();
    /**
     * Items of the latest page reply; they are copied into articlesList, so clearing this list
     * before the next reply leaves the shown rows intact.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    private void updataArticlesData() {
        isAll = false;
        isRefresh = true;
        // Load-more is paused while the first page is pending; the reply turns it back on only if
        // the page holds ten items.
        articlesAdapter.loadMoreEnd(true);
        page = 0;
        // onCreateView and onResume both call this, so a newly shown fragment starts two reloads
        // and only the second one's reply is applied.
        XSTArticlesNetManager.getInstance().getArticlesListNew(associationId, page, newListHandler());
    }

    // List responses reach the shared handler only through the handler of the latest reload.
    private Handler listHandler;

    @SuppressLint("HandlerLeak")
    private Handler newListHandler() {
        listHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Comparing with the field, not a captured local, discards any reply arriving
                // through a Handler that a later reload has replaced.
                if (this == listHandler) {
                    handler.handleMessage(msg);
                }
            }
        };
        return listHandler;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every reply, deletion included, ending the adapter's load-more state.
            articlesAdapter.loadMoreComplete();
            String info = String.valueOf(msg.obj);
            Map<String, Object> resultmap = MyJSON.parseObject(info);
            switch (msg.what) {
                // article deleted
                case XSTArticlesNetManager.INFO_DELETE:
                    if (Utils.isNullOrEmpty(resultmap)) {
                        return;
                    }
                    // On success the stored row is removed by equality; the list goes back to the
                    // adapter whatever the code, so a failed delete just redraws.
                    if (((String) resultmap.get("code")).equals("200")) {
                        articlesList.remove(itemData);
                    }
                    articlesAdapter.setNewData(articlesList);

                    break;
                // article list page
                case XSTArticlesNetManager.INFO_LISTPAGE:
                    LogUtils.d(TAG, "======" + info);
                    if (Utils.isNullOrEmpty(resultmap)) {
                        // A reply that cannot be parsed undoes the offset step, so the next
                        // load-more asks for the same page again; for example, page 20 falls back
                        // to 10.
                        if (page > 0) {
                            page -= 10;
                        }
                        return;
                    }
                    if (list != null) {
                        list.clear();
                    }
                    list = (List<Map<String, Object>>) resultmap.get("data");
                    // A reload starts a new list, while a load-more appends to the current one.
                    if (isRefresh)
                        articlesList = new ArrayList<>();
                    if (!Utils.isNullOrEmpty(list)) {
                        // Ten is the page size: 10 items keep load-more on, while 7 items or an
                        // empty data field turn it off and set isAll.
                        if (list.size() < 10) {
                            isAll = true;
                            articlesAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            articlesAdapter.setEnableLoadMore(true);
                        }
                        articlesList.addAll(list);
                    } else {
                        isAll = true;
                        articlesAdapter.setEnableLoadMore(false);
                    }
                    // The empty state replaces the list only when no rows remain after merging;
                    // viewBg is shown once there are rows and is not hidden again here.
                    if (Utils.isNullOrEmpty(articlesList)) {
                        ll_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        ll_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        viewBg.setVisibility(View.VISIBLE);
                    }
                    articlesAdapter.setNewData(articlesList);
                    break;
                default:
                    break;
            }
        }
    };
    private int mPosition;
    private Map<String, Object> itemData;
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Stored in a field because showDelDialog and the delete response (what INFO_DELETE) read it
            // later.
            itemData = (Map<String, Object>) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.ll_user_info:
                    // Tapping the author opens their home page, unless the author is the signed-in
                    // user.
                    if(!((String)itemData.get("userId")).equals(mySelfUserId)){
                        Intent intent = new Intent(context, PersonalHomePageActivity.class);
                        intent.putExtra("userId", (String) itemData.get("userId"));
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_del:
                    showDelDialog();
                    break;
            }
        }
    };

    private void showDelDialog() {
        CommonDialogFactory.createDefaultDialog(context, "确定要删除该条资讯？", "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {
            @Override
            public void onConfirm() {
                // Uses the row stored at tap time; the reply reaches the shared handler under
                // INFO_DELETE.
                XSTArticlesNetManager.getInstance().setInfoDelete((String)itemData.get("id"),handler);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from offset 0, which also picks up changes made on other screens.
        updataArticlesData();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_READ) {
            // Reads the row at the position stored on tap. Only an unread row is changed: it gets
            // isRead "1" and its browseNum goes up by one, so "41" becomes "42".
            Map<String, Object> itemData = (Map<String, Object>) articlesAdapter.getItem(mPosition);
            if (!((String) itemData.get("isRead")).equals("1")) {
                itemData.put("isRead", "1");
                itemData.put("browseNum", String.valueOf(Integer.valueOf((String) itemData.get("browseNum")) + 1));
                articlesAdapter.setData(mPosition, itemData);
                articlesAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_EDIT) {
            // An edit triggers a full reload instead of a single-row update.
            updataArticlesData();
        }
    }
}

/*
 * Shows one of three warning lists, chosen by the integer "tag" argument, loading data from
 * XSTWarningNetManager and rendering it in a RecyclerView through AmenWarnInfoAdapter. Each
 * request passes the handler, whose message code decides how the JSON reply is merged into mList,
 * the list the adapter displays. pageNum and isGetAll track paging across replies. Scrolling to
 * the bottom bumps pageNum and calls upDataFromServer again, until a short or empty page marks the
 * end. After the fragment stops, onResume reloads the first page for tags 0 and 1, and
 * onDestroyView drops queued replies before unbinding the views.
 */
package com.branenia.amendfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.WarningInfoActivity;
import com.branenia.activity.WarningInfoNewActivity;
import com.branenia.amenadapter.AmenWarnInfoAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentAmenWarnInfo extends BaseFragment {
    private String TAG = "FragmentAmenWarnInfo";
    private int tag = -1;//0:我周边的 1:我的关注 2:我的预警
    private AmenWarnInfoAdapter adapter;
    /**
     * Rows handed to the adapter; paged replies append to this list, while the AROUND reply swaps
     * in the reply's own list.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    //分页
    private int pageNum = 0;
    /**
     * Once set, load-more shows the end footer instead of requesting another page.
     */
    private boolean isGetAll = false;
    //是否切回来
    private boolean isStop = false;
    /**
     * Kept so onDestroyView can clear the bound view fields.
     */
    Unbinder unbinder;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.img_nodata)
    ImageView imgNodata;
    @BindView(R.id.ln_nodata)
    LinearLayout lnNodata;

    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.amen_nearwarninfo_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        // The tag must be read before upDataFromServer, which picks the request from it; without
        // arguments it stays -1 and no request is sent.
        if (getArguments() != null) {
            tag = getArguments().getInt("tag", -1);
        }

        // The request goes out before initView creates the adapter, and the handler's replies use
        // that adapter, so they rely on being handled after this method finishes.
        upDataFromServer();
        initView();
        return view;
    }


    private void upDataFromServer() {
        // Nearby warnings arrive in one unpaged reply, so isGetAll is set at once and load-more
        // never asks again.
        if (tag == 0) {
            XSTWarningNetManager.getInstance().getAroundWarning(handler);
            isGetAll = true;
        } else if (tag == 1) {
            // Both paged lists use ten items per page: pageNum 0 gives offset 0, and pageNum 3
            // gives offset 30.
            XSTWarningNetManager.getInstance().getMyFocusWarning(pageNum * 10, handler);
        } else if (tag == 2) {
            XSTWarningNetManager.getInstance().getHistoryMyWarning(pageNum * 10, handler);
        }
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        adapter = new AmenWarnInfoAdapter(getActivity(), mList);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that Utils.isFastDoubleClick flags are ignored.
                if (Utils.isFastDoubleClick()) return;
                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                if (Utils.isNullOrEmpty(map)) return;

                // Each list opens a detail screen with the row's warningId; only tag 0 uses
                // WarningInfoActivity, and only tag 1 sends type "02".
                if (tag == 0) {//周边预警
                    Intent intent = new Intent(getActivity(), WarningInfoActivity.class);
                    intent.putExtra("warningId", (String) map.get("warningId"));
                    intent.putExtra("type", "00");
                    intent.putExtra("sign", "finish");
                    startActivity(intent);
                } else if (tag == 1) {//我关注的预警
                    Intent intent = new Intent(getActivity(), WarningInfoNewActivity.class);
                    intent.putExtra("warningId", (String) map.get("warningId"));
                    intent.putExtra("type", "02");
                    intent.putExtra("sign", "finish");
                    startActivity(intent);
                } else if (tag == 2) {
                    Intent intent = new Intent(getActivity(), WarningInfoNewActivity.class);
                    intent.putExtra("warningId", (String) map.get("warningId"));
                    intent.putExtra("type", "00");
                    intent.putExtra("sign", "finish");
                    startActivity(intent);
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // The end footer is added only while the adapter has no footer, so repeated
                // end-of-list triggers don't stack footers.
                if (isGetAll) {//已经请求了所有的数据
                    adapter.loadMoreEnd(true);
                    if (adapter.getFooterViewsCount() <= 0) {
                        View footerView = getActivity().getLayoutInflater().inflate(R.layout.loadendview, null);
                        adapter.addFooterView(footerView);
                    }
                } else {
                    // Advancing pageNum before the request makes it non-zero when the reply
                    // arrives, so the handler appends instead of clearing.
                    pageNum += 1;
                    upDataFromServer();
                }
            }
        }, recyclerview);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            // Empty replies are dropped without any UI change; a null recyclerview means the views
            // were unbound in onDestroyView, so the reply is ignored.
            if (TextUtils.isEmpty(json)) return;
            if (recyclerview == null) return;
            Map<String, Object> map = MyJSON.parseObject(json);
            List<Map<String, Object>> list;
            switch (msg.what) {
                case XSTWarningNetManager.AROUND:
                    LogUtils.d(TAG, "===AROUND===" + json);
                    // After the clear, mList is reassigned to the reply's data list itself, and
                    // that list is what setNewData receives.
                    if (pageNum == 0 && !Utils.isNullOrEmpty(mList)) mList.clear();
                    mList = (List<Map<String, Object>>) map.get("data");
                    if (Utils.isNullOrEmpty(mList)) {
                        recyclerview.setVisibility(View.GONE);
                        lnNodata.setVisibility(View.VISIBLE);
                        return;
                    }
                    recyclerview.setVisibility(View.VISIBLE);
                    lnNodata.setVisibility(View.GONE);
                    adapter.setNewData(mList);
                    break;

                case XSTWarningNetManager.MYFOCUS:
                    LogUtils.d(TAG, "===MYFOCUS===" + json);
                    list = (List<Map<String, Object>>) map.get("data");
                    if (pageNum == 0) mList.clear();
                    if (!Utils.isNullOrEmpty(list)) {
                        // A page shorter than ten ends paging: 7 rows set isGetAll, while 10 rows
                        // leave room for another load-more. An empty page after earlier rows also
                        // ends it.
                        if (list.size() < 10) isGetAll = true;
                        mList.addAll(list);
                    } else {
                        if (!Utils.isNullOrEmpty(mList)) isGetAll = true;
                    }
                    // With no rows at all, the list is hidden and the empty panel shows the
                    // follow-list image.
                    if (Utils.isNullOrEmpty(mList)) {
                        recyclerview.setVisibility(View.GONE);
                        imgNodata.setImageResource(R.drawable.jujing_gz_kong);
                        lnNodata.setVisibility(View.VISIBLE);
                        return;
                    }
                    // An empty later page keeps the rows already shown and only closes the loading
                    // state.
                    if (Utils.isNullOrEmpty(list)) {
                        adapter.loadMoreComplete();
                        return;
                    }
                    recyclerview.setVisibility(View.VISIBLE);
                    lnNodata.setVisibility(View.GONE);
                    // setNewData receives the whole accumulated mList, so the adapter shows every
                    // page loaded so far.
                    adapter.setNewData(mList);
                    break;
                // Same merge and paging rules as MYFOCUS, with the history empty image.
                case XSTWarningNetManager.HISTORYMY://我预警的
                    LogUtils.d(TAG, "===HISTORYMY===" + json);
                    list = (List<Map<String, Object>>) map.get("data");
                    if (pageNum == 0 && !Utils.isNullOrEmpty(mList)) mList.clear();
                    if (!Utils.isNullOrEmpty(list)) {
                        if (list.size() < 10) isGetAll = true;
                        mList.addAll(list);
                    } else {
                        if (!Utils.isNullOrEmpty(mList)) isGetAll = true;
                    }

                    if (Utils.isNullOrEmpty(mList)) {
                        recyclerview.setVisibility(View.GONE);
                        imgNodata.setImageResource(R.drawable.jujing_ls_kong);
                        lnNodata.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (Utils.isNullOrEmpty(list)) {
                        adapter.loadMoreComplete();
                        return;
                    }
                    recyclerview.setVisibility(View.VISIBLE);
                    lnNodata.setVisibility(View.GONE);
                    adapter.setNewData(mList);

                    break;

                // Same merge as HISTORYMY, but an empty later page returns without calling
                // loadMoreComplete.
                case 15://我关注的
                    LogUtils.d(TAG, "===HISTORYFOCUS===" + json);
                    if (pageNum == 0 && !Utils.isNullOrEmpty(mList)) mList.clear();
                    list = (List<Map<String, Object>>) map.get("data");

                    if (!Utils.isNullOrEmpty(list)) {
                        if (list.size() < 10) isGetAll = true;
                        mList.addAll(list);
                    } else {
                        if (!Utils.isNullOrEmpty(mList)) isGetAll = true;
                    }

                    if (Utils.isNullOrEmpty(mList)) {
                        recyclerview.setVisibility(View.GONE);
                        imgNodata.setImageResource(R.drawable.jujing_gz_kong);
                        lnNodata.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (Utils.isNullOrEmpty(list)) return;
                    recyclerview.setVisibility(View.VISIBLE);
                    lnNodata.setVisibility(View.GONE);
                    adapter.setNewData(mList);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Only a return after onStop refreshes. pageNum is reset so the reply replaces mList
        // rather than appending to it.
        if (isStop) {
            pageNum = 0;
            // Tag 2 gets no refresh here, and tag 0 keeps isGetAll true because its list has no
            // further pages.
            if (tag == 0) {
                XSTWarningNetManager.getInstance().getAroundWarning(handler);
            } else if (tag == 1) {
                isGetAll = false;
                XSTWarningNetManager.getInstance().getMyFocusWarning(pageNum * 10, handler);
            }
            isStop = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Queued replies are removed before the views are unbound, so none reaches handleMessage
        // after the fields are cleared.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }
}

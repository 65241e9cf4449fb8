/*
 * Shows a feed of recommended posts in a RecyclerView, filled first from a local database table
 * and then topped up by a network request whose items are put at the top. Every network reply
 * comes back through one Handler that switches on msg.what. Each user action (share, like, delete,
 * follow or dismiss a suggested user) first stores the touched row in shared fields (itemData,
 * itemMap, mPosition, mChildPosition, childItemMap), so the later reply knows which row to change.
 * Like, share and delete results are also written to the database. A "last seen" item id is kept
 * in shared preferences under "position_last_id" so the adapter can mark where newly fetched items
 * end.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.branenia.R;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.activity.SheQunMoreActivity;
import com.branenia.activity.TuxiashuoXiangqingH5Activity;
import com.branenia.adapter.RecommendInfoAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.bean.ShenTuShuoMultipleItemBean;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SharePopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the detail screen opened by tapping a type "0" post; onActivityResult
     * checks it before reloading that row from the database.
     */
    private final int REQUEST_READ = 0x111;
    private String TAG = getClass().getSimpleName();
    private Context context;
    private View view;
    private RecyclerView recyclerView;
    private TextView tv_news_num;
    /**
     * Backing list handed to the adapter; network items are inserted at index 0, while updataData
     * swaps in a freshly built list and passes it to setNewData.
     */
    private List<ShenTuShuoMultipleItemBean> mData = new ArrayList<>();
    private RecommendInfoAdapter recommendInfoAdapter;
    /**
     * Position reported by the last click listener that fired; handler replies use it with setData
     * to redraw the touched row.
     */
    private int mPosition;
    /**
     * Row bean last touched or last built, shared by the listeners and the handler, so a reply
     * always acts on whichever row was set here most recently.
     */
    private ShenTuShuoMultipleItemBean itemData;
    /**
     * Parsed from the touched row's string "thumbsupNum" on click; the like replies add or
     * subtract one and write it back as a string.
     */
    private int itemThumbsupNum = 0;//点赞数量
    /**
     * Parsed from the touched row's "shareNum" on click; raised by one when a share finishes.
     */
    private int itemShareNum = 0;//分享数量
    /**
     * The touched row's data map, changed in place by the replies before being set back on
     * itemData.
     */
    private Map<String, Object> itemMap;
    private String lastPostionId;
    /**
     * Size of the last network batch; zero selects the "no update" banner text.
     */
    private int newSize;//最新推荐更新的数量
    private List<Map<String, Object>> listRecommend;
    private List<Map<String, Object>> associationLists;
    private SharePopupWindow sharePopupWindow;
    /**
     * Header view added above the list; it holds the update banner tv_news_num.
     */
    private View view_head;
    /**
     * Position reported by the suggested-users listener, used to remove or replace the matching
     * entry of associationLists.
     */
    private int mChildPosition;//关注的子条目位置
    private Map<String, Object> childItemMap;//关注的子条目
    /**
     * Current user's id, read in onCreateView and written as "isFollow" on a followed user.
     */
    private String mySelfUserId;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the database, dialogs and intents used throughout the fragment.
        this.context = context;
    }

    public static final RecommendInfoFragment newInstance() {
        return new RecommendInfoFragment();
    }


    /**
     * Every reply first dismisses the progress dialog and ends the adapter's load-more state,
     * before any check, so even the early returns below close the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            recommendInfoAdapter.loadMoreComplete();
            Map<String, Object> resultMap;
            String data = String.valueOf(msg.obj);
            switch (msg.what) {
                //神图说
                case XSTArticlesNetManager.INFO_RECOMMEND:
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    resultMap = MyJSON.parseObject(data);
                    if (Utils.isNullOrEmpty(resultMap)) {
                        return;
                    }
                    listRecommend = (List<Map<String, Object>>) resultMap.get("data");
                    LogUtils.d(TAG, "listRecommend====  " + JSON.toJSONString(listRecommend));
                    if (!Utils.isNullOrEmpty(listRecommend)) {
                        newSize = listRecommend.size();
                        for (Map<String, Object> stringObjectMap : listRecommend) {
                            String type = (String) stringObjectMap.get("type");
                            if (!TextUtils.isEmpty(type) && type.equals("0")) {
                                itemData = new ShenTuShuoMultipleItemBean(1);
                            } else {
                                itemData = new ShenTuShuoMultipleItemBean(2);
                            }
                            itemData.setItemData(stringObjectMap);
                            mData.add(0, itemData);
                        }
                        DatabaseManager.getInstance(context).insertTuXiaShuoDatas(listRecommend);
                    } else {
                        newSize = 0;
                    }
                    // The banner stays for 3000 ms and then hides; tapping it hides it sooner
                    // through onClick.
                    tv_news_num.setVisibility(View.VISIBLE);
                    if (newSize == 0) {
                        tv_news_num.setText("暂无更新，休息一会吧！");
                    } else {
                        tv_news_num.setText("兔侠说推荐引擎有" + newSize + "条更新");
                        // Only when new items arrived, the id saved by onLoadData, onPause or the
                        // refresh button is handed to the adapter as the boundary between new and
                        // old items.
                        String newPositionId = SafeSharePreferenceUtils.getString("position_last_id", "");
                        recommendInfoAdapter.setLastPositionId(newPositionId);
                    }
                    tv_news_num.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_news_num.setVisibility(View.GONE);
                        }
                    }, 3000);
                    recommendInfoAdapter.setNewData(mData);
                    break;
                //兔侠说咨询图片文字列表分享
                case XSTSheQunNetManager.SHEQUN_DONGTAI_SHARE:
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    resultMap = MyJSON.parseObject(data);
                    if (Utils.isNullOrEmpty(resultMap)) {
                        return;
                    }
                    // Success is judged by the string code "200" alone; any other code leaves the
                    // row untouched.
                    if (((String) resultMap.get("code")).equals("200")) {
                        sharePopupWindow = new SharePopupWindow(getActivity(), "dongtai", (String) itemMap.get("id"),
                                (String) itemMap.get("userIcon"), true, null);
                        sharePopupWindow.setTitle((String) itemMap.get("nickName"));
                        sharePopupWindow.setContent((String) itemMap.get("desc"));
                        sharePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        sharePopupWindow.setUMShareListener(new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                itemShareNum += 1;
                                itemMap.put("shareNum", String.valueOf(itemShareNum));
                                itemData.setItemData(itemMap);
                                recommendInfoAdapter.setData(mPosition, itemData);
                                DatabaseManager.getInstance(context).updataTuXiaShuoDatas(itemMap);
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        });
                    }
                    break;
                //兔侠说咨询图片文字列表点赞成功
                case 13569:
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    resultMap = MyJSON.parseObject(data);
                    if (Utils.isNullOrEmpty(resultMap)) {
                        return;
                    }
                    if (((String) resultMap.get("code")).equals("200")) {
                        itemThumbsupNum += 1;
                        Map<String, Object> praisMap = (Map<String, Object>) resultMap.get("data");
                        itemMap.put("isThumbsup", praisMap.get("id"));
                        itemMap.put("thumbsupNum", String.valueOf(itemThumbsupNum));
                        itemData.setItemData(itemMap);
                        recommendInfoAdapter.setData(mPosition, itemData);
                        DatabaseManager.getInstance(context).updataTuXiaShuoDatas(itemMap);
                    }
                    break;
                //兔侠说咨询图片文字列表取消点赞成功
                case 13570:
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    resultMap = MyJSON.parseObject(data);
                    if (Utils.isNullOrEmpty(resultMap)) {
                        return;
                    }
                    if (((String) resultMap.get("code")).equals("200")) {
                        itemThumbsupNum -= 1;
                        itemMap.put("isThumbsup", "");
                        itemMap.put("thumbsupNum", String.valueOf(itemThumbsupNum));
                        itemData.setItemData(itemMap);
                        recommendInfoAdapter.setData(mPosition, itemData);
                        DatabaseManager.getInstance(context).updataTuXiaShuoDatas(itemMap);
                    }
                    break;
                //兔侠说资讯删除成功
                case XSTArticlesNetManager.INFO_DELETE:
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    resultMap = MyJSON.parseObject(data);
                    if (Utils.isNullOrEmpty(resultMap)) {
                        return;
                    }
                    if (((String) resultMap.get("code")).equals("200")) {
                        mData.remove(itemData);
                        Map<String, Object> data1 = (HashMap<String, Object>) itemData.getItemData();
                        String delId = (String) data1.get("id");
                        DatabaseManager.getInstance(context).deleteTuXiaShuoData(delId);
                        recommendInfoAdapter.setNewData(mData);
                    }
                    break;
                //运营推荐数据返回
                case 16403:
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    resultMap = MyJSON.parseObject(data);
                    if (Utils.isNullOrEmpty(resultMap)) {
                        return;
                    }
                    Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
                    if (Utils.isNullOrEmpty(dataMap)) {
                        return;
                    }
                    associationLists = (List<Map<String, Object>>) dataMap.get("associationLists");
                    if (Utils.isNullOrEmpty(associationLists)) {
                        return;
                    }
                    recommendInfoAdapter.removeRecommendUserItem();
                    itemData = new ShenTuShuoMultipleItemBean(3);
                    itemData.setItemData(associationLists);
                    // The row is inserted at index 5 only when the adapter holds more than five
                    // items. With six items it becomes the sixth and pushes the old sixth down;
                    // with five or fewer no row is added.
                    if (recommendInfoAdapter.getData().size() > 5) {
                        recommendInfoAdapter.addData(5, itemData);
                    }
                    break;
                // Reply to setShequnRecommendCancel, sent from the img_delete button on a
                // suggested user.
                case XSTSheQunNetManager.SHEQUN_RECOMMEND_CANCEL:
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    resultMap = MyJSON.parseObject(data);
                    if (Utils.isNullOrEmpty(resultMap)) {
                        return;
                    }
                    if (((String) resultMap.get("code")).equals("200")) {
                        // Drops the dismissed user and redraws the row at its current position.
                        associationLists.remove(mChildPosition);
                        int userRow = recommendInfoAdapter.getRecommendUserItemPosition();
                        recommendInfoAdapter.setData(userRow, recommendInfoAdapter.getItem(userRow));
                    }
                    break;
                // Reply to setOperatefans, sent from the bt_guanzhu button on a suggested user.
                case XSTSystemNetManager.FANS_OPERATEFANS:
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    resultMap = MyJSON.parseObject(data);
                    if (Utils.isNullOrEmpty(resultMap)) {
                        return;
                    }
                    if (((String) resultMap.get("code")).equals("200")) {
                        // childItemMap already carries isFollow, set before the request. This
                        // reply then redraws the row at its current position.
                        associationLists.set(mChildPosition, childItemMap);
                        int followedRow = recommendInfoAdapter.getRecommendUserItemPosition();
                        recommendInfoAdapter.setData(followedRow, recommendInfoAdapter.getItem(followedRow));
                    }
                    break;

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The user id is read before the views are built, because the follow listener needs it.
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        view = inflater.inflate(R.layout.fragment_articles, container, false);
        initView();
        return view;
    }

    /**
     * Builds the banner header and the list. Two child-click listeners are registered: the stock
     * one for post rows and the adapter's own setter for buttons inside the suggested-users row.
     */
    private void initView() {
        view_head = View.inflate(context, R.layout.head_tuxiashuo_news_tips, null);
        tv_news_num = (TextView) view_head.findViewById(R.id.tv_news_num);
        tv_news_num.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendInfoAdapter = new RecommendInfoAdapter(context, mData);
        recommendInfoAdapter.addHeaderView(view_head);
        recyclerView.setAdapter(recommendInfoAdapter);
        recommendInfoAdapter.setOnItemChildClickListener(onItemChildClickListener);
        recommendInfoAdapter.setmOnItemChildClickListener(mOnItemChildClickListener);
        recommendInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on the type 3 suggested-users row open nothing.
                itemData = (ShenTuShuoMultipleItemBean) adapter.getItem(position);
                if (itemData.getItemType() == 3) {
                    return;
                }
                itemMap = (Map<String, Object>) itemData.getItemData();
                if (Utils.isNullOrEmpty(itemMap)) {
                    return;
                }
                // Set only after the checks pass, so onActivityResult redraws the row that opened
                // the detail screen.
                mPosition = position;
                String datatype = (String) itemMap.get("type");
                if (TextUtils.isEmpty(datatype)) {
                    return;
                }
                // Only type "0" posts open the detail screen for a result; type "1" is only
                // logged.
                if (datatype.equals("0")) {
                    Intent intent = new Intent(context, TuxiashuoXiangqingH5Activity.class);
                    intent.putExtra("id", (String) itemMap.get("id"));
                    intent.putExtra("associationId", (String) itemMap.get("associationId"));
                    intent.putExtra("userId", (String) itemMap.get("userId"));
                    startActivityForResult(intent, REQUEST_READ);
                    LogUtils.d("RecommendInfoFragment","RecommendInfoFragment");
                } else if (datatype.equals("1")) {//群动态
                    LogUtils.d("RecommendInfoFragment","SheQunDongTaiInfoActivity");
                }
            }
        });

        // Image loading pauses while a finger drags the list and resumes once it stops; the
        // settling state leaves it as it is. Every state change then records the top visible item.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final ImageLoader imageLoader = ImageLoader.getInstance();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //滑动停止
                        imageLoader.resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //手指拖动中
                        imageLoader.pause();
                        break;
                    default:
                        break;
                }
                if (recyclerView.getLayoutManager() != null) {
                    getPositionAndOffset();
                }
            }
        });//列表滑动监听
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the banner hides it at once instead of waiting for the 3000 ms timer.
            case R.id.tv_news_num:
                tv_news_num.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * 点击事件
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        // Handles buttons on post rows. For any row but type 3 it first loads the row map and
        // parses its like and share counts; an empty count string leaves the counter as it was.
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            mPosition = position;
            itemData = (ShenTuShuoMultipleItemBean) adapter.getItem(position);
            if (itemData.getItemType() != 3) {
                itemMap = (Map<String, Object>) itemData.getItemData();
                String thumbsupNum = (String) itemMap.get("thumbsupNum");
                String shareNum = (String) itemMap.get("shareNum");
                if (!TextUtils.isEmpty(thumbsupNum)) {
                    itemThumbsupNum = Integer.parseInt(thumbsupNum);
                }
                if (!TextUtils.isEmpty(shareNum)) {
                    itemShareNum = Integer.parseInt(shareNum);
                }
            }
            String id;
            switch (view.getId()) {
                case R.id.tv_del://删除
                    showDelDialog();
                    break;
                case R.id.iv_pic1://查看大图
                    intentImagePagerActivity(0);
                    break;
                case R.id.iv_pic2://查看大图
                    intentImagePagerActivity(1);
                    break;
                case R.id.iv_pic3://查看大图
                    intentImagePagerActivity(2);
                    break;
                // The share request is sent first; the popup appears only when the
                // SHEQUN_DONGTAI_SHARE reply reports success.
                case R.id.ll_share://分享
                    DialogProgressHelper.getInstance(context).showProgressDialog(context);
                    XSTSheQunNetManager.getInstance().setInfoShare(((String) itemMap.get("id")), handler);
                    break;
                case R.id.ll_praise://点赞
                    DialogProgressHelper.getInstance(context).showProgressDialog(context);
                    // "isThumbsup" holds the id of the current like. Empty means not liked, so
                    // addThumbsUp is sent; otherwise updThumbsUp gets that id with "20".
                    String itemId = (String) itemMap.get("isThumbsup");
                    id = (String) itemMap.get("id");
                    if (TextUtils.isEmpty(itemId)) {
                        XSTSystemNetManager.getInstance().addThumbsUp(id, "t_association_photo", handler);
                    } else {
                        XSTSystemNetManager.getInstance().updThumbsUp(itemId, "t_association_photo", "20", handler);
                    }
                    break;
                // Refresh: clears the adapter's marker, scrolls to the top and saves the first
                // row's id as the new marker. It then reloads from the database and the network,
                // unless the first row is type 3, which returns before reloading.
                case R.id.ll_lastpostion://刷新列表
                    recommendInfoAdapter.setLastPositionId(null);
                    recyclerView.scrollToPosition(0);
                    if (!Utils.isNullOrEmpty(mData)) {
                        itemData = mData.get(0);
                        if (itemData.getItemType() == 3) {
                            return;
                        }
                        itemMap = (Map<String, Object>) itemData.getItemData();
                        lastPostionId = (String) itemMap.get("id");
                        SafeSharePreferenceUtils.saveString("position_last_id", lastPostionId);
                    }
                    DialogProgressHelper.getInstance(context).showProgressDialog(context);
                    updataData();
                    break;
                case R.id.tv_more://更多
                    startActivity(new Intent(context, SheQunMoreActivity.class));
                    break;
            }
        }

    };


    /**
     * 请求读取http网络数据
     */
    private void loadData() {
        // The reply reaches the handler as INFO_RECOMMEND, which puts the new items at the top of
        // mData.
        XSTArticlesNetManager.getInstance().getRecommendInfo(handler);
    }


    /**
     * 初始化读取本地数据库
     */
    private void updataData() {
        // Rebuilds mData in database order with the same type mapping as the network branch. When
        // the table is empty, the current list is kept. In every case loadData then asks the
        // network for newer items.
        List<Map<String, Object>> maps = DatabaseManager.getInstance(context).queryTuXiaShuoDatas();
        if (!Utils.isNullOrEmpty(maps)) {
            mData = new ArrayList<>();
            for (Map<String, Object> stringMap : maps) {
                String type = (String) stringMap.get("type");
                if (!TextUtils.isEmpty(type) && type.equals("0")) {
                    itemData = new ShenTuShuoMultipleItemBean(1);
                } else {
                    itemData = new ShenTuShuoMultipleItemBean(2);
                }
                itemData.setItemData(stringMap);
                mData.add(itemData);
                LogUtils.d(TAG, "===数据库拿到的兔侠说列表===" + JSON.toJSONString(mData));
            }
            // The adapter is checked because it only exists once initView has run.
            if (recommendInfoAdapter != null) {
                recommendInfoAdapter.setNewData(mData);
            }
        }
        loadData();
    }


    /**
     * Confirming sends the delete for the touched row's id; the result is handled in the
     * INFO_DELETE branch of the handler.
     */
    private void showDelDialog() {
        CommonDialogFactory.createDefaultDialog(context, "确定要删除该条资讯？", "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {
            @Override
            public void onConfirm() {
                DialogProgressHelper.getInstance(context).showProgressDialog(context);
                Map<String, Object> data = (Map<String, Object>) itemData.getItemData();
                String delId = (String) data.get("id");
                XSTArticlesNetManager.getInstance().setInfoDelete(delId, handler);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * Data-list index of the top visible row, refreshed on every scroll state change and read by
     * onPause.
     */
    private int lastPosition;//最后记录的位置

    /**
     * 记录第一个可见条目的位置
     */
    private void getPositionAndOffset() {
        // The cast holds because initView installs a LinearLayoutManager.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        // With one header, a top child at layout position 4 gives lastPosition 3, and the header
        // itself at position 0 gives 0.
        if (topView != null) {
            // Layout positions count the list's header; the header itself stands for the first item.
            lastPosition = Math.max(0, layoutManager.getPosition(topView) - recommendInfoAdapter.getHeaderLayoutCount());
        }
    }

    /**
     * 跳转图片浏览
     */
    private void intentImagePagerActivity(int index) {
        // Collects each entry's "url" from the touched row's "imgUrl" in order. The index (0, 1 or
        // 2, from the tapped thumbnail) tells the pager which image to show first.
        if (Utils.isNullOrEmpty(itemMap)) {
            return;
        }
        List<Map<String, Object>> imgUrl = (List<Map<String, Object>>) itemMap.get("imgUrl");
        if (Utils.isNullOrEmpty(imgUrl)) {
            return;
        }
        List<String> imageUrls = new ArrayList<>();
        for (Map<String, Object> url : imgUrl) {
            imageUrls.add((String) url.get("url"));
        }
        Intent _intent = new Intent(context, ImagePagerActivity.class);
        // ArrayList is Serializable, so the whole URL list fits in a single extra.
        _intent.putExtra("image_urls", (Serializable) imageUrls);
        _intent.putExtra("image_index", index);
        startActivity(_intent);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only calls super; showing or hiding the fragment does not reload anything.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // The size check guards against a stale lastPosition after the list has shrunk, e.g. after
        // a delete.
        super.onPause();
        if (!Utils.isNullOrEmpty(mData) && lastPosition < mData.size()) {
            // lastPosition comes from getPositionAndOffset. Its id is saved as the "last seen"
            // marker unless that entry is the recommend-users row, or is gone since it was recorded.
            ShenTuShuoMultipleItemBean multipleItemBean = mData.get(lastPosition);
            if (multipleItemBean.getItemType() == 3) {
                return;
            }
            Map<String, Object> data = (Map<String, Object>) multipleItemBean.getItemData();
            lastPostionId = (String) data.get("id");
            SafeSharePreferenceUtils.saveString("position_last_id", lastPostionId);
        }
    }

    @Override
    public void onLoadData() {
        // Saves the current top id first. A following INFO_RECOMMEND batch then lets the adapter mark the
        // boundary between new and old items.
        if (!Utils.isNullOrEmpty(mData)) {
            itemData = mData.get(0);
            // When the top row is the type 3 suggested-users row, the method returns early, so
            // neither the marker is saved nor the data reloaded.
            if (itemData.getItemType() == 3) {
                return;
            }
            itemMap = (Map<String, Object>) itemData.getItemData();
            lastPostionId = (String) itemMap.get("id");
            SafeSharePreferenceUtils.saveString("position_last_id", lastPostionId);
        }
        updataData();
    }

    /**
     * 列表关注按钮
     */
    private BaseQuickAdapter.OnItemChildClickListener mOnItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        // The item is cast to a Map, so this listener receives single entries of the
        // suggested-users list rather than row beans. It stores the entry and its position for the
        // reply.
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            mChildPosition = position;
            // This local name hides the itemData field.
            Map<String, Object> itemData = (Map<String, Object>) adapter.getItem(position);
            childItemMap = itemData;
            String fansId;
            String userId;
            switch (view.getId()) {
                case R.id.img_delete:
                    fansId = (String) itemData.get("id");
                    DialogProgressHelper.getInstance(context).showProgressDialog(context);
                    XSTSheQunNetManager.getInstance().setShequnRecommendCancel(fansId, handler);
                    break;
                case R.id.bt_guanzhu:
                    userId = (String) itemData.get("userId");
                    DialogProgressHelper.getInstance(context).showProgressDialog(context);
                    // "isFollow" is set to the current user's id before the request. When the
                    // FANS_OPERATEFANS reply succeeds, this same map is written back into
                    // associationLists; "10" is passed as the operation.
                    itemData.put("isFollow",mySelfUserId);
                    XSTSystemNetManager.getInstance().setOperatefans(userId, "10", handler);
                    break;
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_READ) {
            if(Utils.isNullOrEmpty(itemData)||Utils.isNullOrEmpty(itemMap)){
                return;
            }
            String id = (String) itemMap.get("id");
            if(TextUtils.isEmpty(id)){
                return;
            }
            itemMap = DatabaseManager.getInstance(context).queryTuXiaShuoData(id);
            itemData.setItemData(itemMap);
            recommendInfoAdapter.setData(mPosition,itemData);
        }
    }
}

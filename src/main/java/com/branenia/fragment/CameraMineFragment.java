/*
 * Shows the signed-in user's camera viewing history and collected cameras in two lists, and lets
 * the user toggle a collection or open a collected camera. Requests go out through the network
 * managers with the shared handler, whose handleMessage parses each JSON reply and switches on
 * msg.what. Click listeners store the chosen row's values in fields that the matching reply reads
 * later. Results also go out on EventBus as SkynetEvent and Cameracollect objects. Both lists are
 * reloaded when the view is created, each time the fragment is shown again, and after a collection
 * change succeeds.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.imageselector.SpcaeItemDecoration;
import com.branenia.R;
import com.branenia.adapter.CameraMineCollectAdapter;
import com.branenia.adapter.CameraMineHistoryAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.bean.Cameracollect;
import com.branenia.event.SkynetEvent;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTCameraPayManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 摄像头我的碎片
 *
 */
public class CameraMineFragment extends BaseFragment {

    /** 碎片的基本控件 */
    private View view;
    private Unbinder unbinder;

    private String TAG = "CameraMineFragment";
    public static final CameraMineFragment newInstance() {
        CameraMineFragment fragment = new CameraMineFragment();
        return fragment;
    }

    /** 控件初始化 */
    @BindView(R.id.cm_nostore) TextView tv_nocollect;
    @BindView(R.id.no_his) TextView tv_nohistory;
    @BindView(R.id.recyc_mycollect) RecyclerView re_collect;
    @BindView(R.id.recyc_myhistory) RecyclerView re_history;
    /**
     * initData fills this with ten entries, so its size check there always passes and both lists
     * start visible.
     */
    private List<String> list = new ArrayList<>();
    private Map<Integer, Boolean> map = new HashMap<>();

    /** 自定义历史学习和我的收藏的适配器 */
    private CameraMineHistoryAdapter historyAdapter;
    private CameraMineCollectAdapter collectAdapter;
    /**
     * Both lists start empty and are handed to the adapters in initData. handleMessage replaces
     * them with each reply's data list and passes the new list to setNewData.
     */
    private List<Map<String, Object>> lookList = new ArrayList<>();
    private List<Map<String, Object>> collectList = new ArrayList<>();
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * Collect icon of the last clicked history row. The row click disables it, and the
     * CAMERA_PAY_COLLECT reply enables it again.
     */
    private ImageView imageView;
    /**
     * Collection flag of the last clicked history row as the server sent it, where 1 means
     * collected; a successful CAMERA_PAY_COLLECT reply flips it.
     */
    private String collectMsg;
    private String cameraName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        view = inflater.inflate(R.layout.fragment_camera_mine, null);
        // Must run before initData, which reads the bound views.
        unbinder = ButterKnife.bind(this, view);
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        // Creates the adapters before the two requests below, because their replies call
        // setNewData on them.
        initData();
        //获取当前用户观看历史
        XSTCameraNetManager.getInstance().getCameraLook(handler);
        //获取当前用户的收藏历史
        XSTCameraNetManager.getInstance().getCameraCollect(handler);

        return view;
    }

    private String collectCmearId;
    private String cameraId;
    /** 根据底层返回的参数进行UI执行操作 */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply closes the progress dialog, including replies that return early below.
            DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
            String obj = (String) msg.obj;
            // An empty reply stops here, and so does a reply whose parsed map Utils.isNullOrEmpty
            // rejects; neither changes the lists.
            if (TextUtils.isEmpty(obj))  return;
            Map<String, Object> stringObjectMap = MyJSON.parseObject(obj);
            if (Utils.isNullOrEmpty(stringObjectMap)) return;
            switch (msg.what){
                //观看历史
                case XSTCameraNetManager.CAMERA_LOOK_HISTORY:
                    // The data entry is cast unchecked to a list of maps. If the entry is absent,
                    // lookList becomes null and the no-history text is shown.
                    lookList = (List<Map<String, Object>>) stringObjectMap.get("data");
                    LogUtils.d("lookList", String.valueOf(lookList));
                    // Skips the update when the views are no longer bound, as after unbind has set
                    // them to null.
                    if (tv_nohistory == null) break;
                    // For example, a data list of three rows hides the no-history text and shows
                    // the list, while null or an empty list does the opposite.
                    if (lookList != null && lookList.size() > 0) {

                        tv_nohistory.setVisibility(View.GONE);
                        re_history.setVisibility(View.VISIBLE);
                    } else {
                        tv_nohistory.setVisibility(View.VISIBLE);
                        re_history.setVisibility(View.GONE);
                    }

                    historyAdapter.setNewData(lookList);

                    break;
                //收藏列表
                case XSTCameraNetManager.CAMERA_COLLECT:
                    // Same handling as the history case: the reply's list replaces collectList and
                    // decides which of the hint and the list is visible.
                    collectList = (List<Map<String, Object>>) stringObjectMap.get("data");
                    if (tv_nocollect == null) break;
                    if (collectList != null && collectList.size() > 0) {
                        tv_nocollect.setVisibility(View.GONE);
                        re_collect.setVisibility(View.VISIBLE);
                    } else {
                        tv_nocollect.setVisibility(View.VISIBLE);
                        re_collect.setVisibility(View.GONE);
                    }
                    collectAdapter.setNewData(collectList);
                    break;
                //收藏或取消收藏的结果
                case XSTCameraPayManager.CAMERA_PAY_COLLECT:
                    // Only the exact string 200 counts as success; any other code shows the
                    // failure toast.
                    String code = (String) stringObjectMap.get("code");
                    LogUtils.d(TAG, "---CAMERA_COLLECT==" + obj);
                    if(code.equals("200")){
                        // collectMsg still holds the state from before the request, so 1 means the
                        // camera was collected and this call removed it. The field is then flipped
                        // to match the server.
                        if (collectMsg.equals("1")) {
                            collectMsg = "0";
                            ToastUtil.shortToast(getActivity(), "取消收藏成功");
                            // Listeners receive the new state, 0 or 1, together with the affected
                            // camera id.
                            EventBus.getDefault().post(new SkynetEvent(5, "0", cameraId));
                        } else {
                            collectMsg = "1";
                            ToastUtil.shortToast(getActivity(), "收藏成功");
                            EventBus.getDefault().post(new SkynetEvent(5, "1", cameraId));
                        }
                        // This Cameracollect has type 1 and carries the camera id and the new
                        // state. The share-check branch below posts type 0 with the id and name
                        // instead.
                        EventBus.getDefault().post(new Cameracollect("1", cameraId, collectMsg));
                        // Both lists are fetched again so the history icons and the collected list
                        // show the change.
                        XSTCameraNetManager.getInstance().getCameraLook(handler);
                        XSTCameraNetManager.getInstance().getCameraCollect(handler);
                    }else {
                        ToastUtil.shortToast(getActivity(), "操作失败");
                    }
                    // Runs on success and on failure alike, which ends the block set up in the
                    // child-click listener.
                    imageView.setEnabled(true);
                    break;
                //摄像头是否共享
                case XSTCameraNetManager.CAMERA_GET_IS_SHARE:
                    LogUtils.d(TAG, "====CAMERA_GET_IS_SHARE==" + obj);

                    // Checks the raw reply text for code before reading it, so a reply without
                    // that key shows an error toast and returns.
                    if (!obj.contains("code")) {
                        ToastUtil.shortToast(getActivity(), "请求出错了，请稍后稍后重试");
                        return;
                    }
                    String getIsShare = (String) stringObjectMap.get("code");

                    if (getIsShare.equals("200")) {
                        // A successful reply without data is ignored silently.
                        if (!stringObjectMap.containsKey("data")) return;
                        Map<String, String> data = (Map<String, String>) stringObjectMap.get("data");
                        String isShare = data.get("isShare");
                        // Only an isShare of 1 sends the stored collectCmearId and cameraName on;
                        // any other value, empty included, shows the sharing-closed toast.
                        if (!TextUtils.isEmpty(isShare) && isShare.equals("1")) {
                            EventBus.getDefault().post(new Cameracollect("0", collectCmearId, cameraName));
                        } else {
                            ToastUtil.shortToast(getActivity(), "该摄像头已关闭共享");
                        }
                    } else {
                        ToastUtil.shortToast(getActivity(), "请求出错了，请稍后稍后重试");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Holds an empty string when no userId is stored; it is read when the view is created.
     */
    private String mySelfUserId;

    /** 初始化数据,控件 */
    private void initData() {

        // Fills list and map with the keys 0 to 9. As a result, the size check below always shows
        // both lists and hides both hints until the first replies arrive.
        for (int i = 0; i < 10; i++) {
            list.add(i + "");
            map.put(i, false);
        }
        if (list != null && list.size() > 0) {

            tv_nocollect.setVisibility(View.GONE);
            tv_nohistory.setVisibility(View.GONE);
            re_collect.setVisibility(View.VISIBLE);
            re_history.setVisibility(View.VISIBLE);
        }

        // The adapters get the current list objects; later replies swap in new lists through
        // setNewData rather than editing these.
        collectAdapter = new CameraMineCollectAdapter(getActivity(), collectList);
        historyAdapter = new CameraMineHistoryAdapter(getActivity(), lookList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Collected cameras scroll horizontally and history scrolls vertically. Each RecyclerView
        // gets its own layout manager, because one manager cannot serve two views.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        re_collect.setLayoutManager(linearLayoutManager);
        re_collect.addItemDecoration(new SpcaeItemDecoration(20, 0));
        re_collect.setAdapter(collectAdapter);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        re_history.setLayoutManager(linearLayoutManager2);
        re_history.addItemDecoration(new SpcaeItemDecoration(30, 1));
        re_history.setAdapter(historyAdapter);

        //收藏历史点击跳转
        collectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The row's data comes back as a map, cast unchecked.
                Map<String, Object> item = (Map<String, Object>) adapter.getItem(i);
                // mySelfUserId is the receiver, so a row with no userId simply does not match, and
                // only the user's own cameras are stopped here.
                if(mySelfUserId.equals(item.get("userId"))){
                    ToastUtil.shortToast(getActivity(),"这是自己的摄像头哦~");
                    return;
                }
                collectCmearId = (String) item.get("cameraId");
                cameraName = (String) item.get("cameraName");
                // Opening waits for the share check (CAMERA_GET_IS_SHARE). The id and name are kept in fields
                // for that response, so a later click overwrites them before an earlier reply
                // arrives.
                XSTCameraNetManager.getInstance().getIsShare(collectCmearId, handler);
            }
        });

        //观看历史中点击收藏按钮
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                Map<String, Object> stringObjectMap = (Map<String, Object>) adapter.getItem(i);
                // Captured for any child click, before the view id is checked. The CAMERA_PAY_COLLECT response
                // reads both fields.
                collectMsg = (String) stringObjectMap.get("isCollection");
                cameraId = (String) stringObjectMap.get("cameraId");
                switch (view.getId()) {
                    case R.id.his_like:
                        // The icon for row i is looked up through the adapter within re_history
                        // and kept in imageView for the reply.
                        imageView = (ImageView) adapter.getViewByPosition(re_history, i, R.id.his_like);
                        // Stays disabled until the CAMERA_PAY_COLLECT response, which blocks a second request
                        // from this row meanwhile.
                        imageView.setEnabled(false);
                        LogUtils.d(TAG, "---===" + SafeSharePreferenceUtils.getString("userId", ""));
                        // Example: a row with isCollection 1 switches to the uncollected icon at
                        // once and sends 20; any other value switches to the collected icon and
                        // sends 10.
                        if (collectMsg.equals("1")) {
                            imageView.setImageResource(R.drawable.weishoucang2x);
                            XSTCameraPayManager.getInstance().cameraCollect(
                                    SafeSharePreferenceUtils.getString("userId", ""), cameraId,
                                    "20", handler);
                        } else {
                            imageView.setImageResource(R.drawable.yishoucang2x);
                            XSTCameraPayManager.getInstance().cameraCollect(
                                    SafeSharePreferenceUtils.getString("userId", ""), cameraId,
                                    "10", handler);
                        }
                        // Redraws all rows; the server's state replaces the list only when the
                        // refetch after the reply arrives.
                        historyAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * The generated binder forwards debounced clicks on these two ids here.
     */
    @OnClick({R.id.kefu, R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                getActivity().onBackPressed();
                break;
            case R.id.kefu:
                // Starts a RongIM customer service chat from the host activity, with a guest
                // nickname in the service info.
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
                        .nickName("guest")
                        .build();
                RongIM.getInstance().startCustomerServiceChat(getActivity(), "KEFU_SERVICE_ID", "客服", csInfo);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null only if onCreateView never ran. Unbinding nulls the bound views, which
        // the handler checks before it touches the lists.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //显示到前台
        if(!hidden){
            DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
            //获取当前用户观看历史
            XSTCameraNetManager.getInstance().getCameraLook(handler);
            //获取当前用户的收藏历史
            XSTCameraNetManager.getInstance().getCameraCollect(handler);
        }
    }
}

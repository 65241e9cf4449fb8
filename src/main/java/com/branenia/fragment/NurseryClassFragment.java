/*
 * Shows one school's classes in a paged, pull-to-refresh list and lets the user add, edit and
 * delete classes. Every network request is given the same Handler, which sorts replies by msg.what
 * and updates the shared fields page, isAll, list and selectionClassMap. fragTag, set in the
 * constructor, decides in onAttach which host (the detail activity or one of three parent
 * fragments) receives row taps, and whose pager onResume checks. Adding or editing opens a
 * ClassAddPopupWindow with selectionClassMap null (add) or set to a row (edit), and onClick
 * handles R.id.btn_finish by reading the popup's fields and sending the request. Deleting chains a
 * camera-count query, a confirm dialog and the delete request.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.adapter.NurseryClassAdapter;
import com.branenia.amendfragment.NurserySchoolDetailFragment;
import com.branenia.amendfragment.NurserySchoolJzDetailFragment;
import com.branenia.amendfragment.NurserySchoolXzDetailFragment;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.utils.AppUtils;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.ClassAddPopupWindow;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener for the add button and the popup's finish button, and
 * RequestLoadMoreListener so the adapter can ask for the next offset when the list is scrolled to
 * its end.
 */
@SuppressLint("ValidFragment")
public class NurseryClassFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter
        .RequestLoadMoreListener {
    /**
     * Used only as the log tag for the CLASS_LIST reply.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach(Context) and used for the layout manager, popups, dialogs and validation
     * toasts, so it is null before attach.
     */
    private Context context;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_nodata;
    private ClassAddPopupWindow classAddPopupWindow;
    private NurseryClassAdapter adapter;
    private ImageView btn_add_class;
    private ImageView img_bg;

    private String teacherName;
    private String teacherMobile;
    private String className;
    /**
     * School whose classes are listed; it comes from the arguments in onCreateView or from either
     * setter, and an empty value skips the paged fetch in onCreateView and onResume.
     */
    private String preschoolId;
    /**
     * Read from the arguments before initView, because initView passes it into the adapter's
     * constructor.
     */
    private boolean isEdit;
    private NurserySchoolDetailActivity nurserySchoolDetailActivity;
    private NurserySchoolDetailFragment nurserySchoolDetailFragment;
    private NurserySchoolJzDetailFragment nurserySchoolJzDetailFragment;
    private NurserySchoolXzDetailFragment nurserySchoolXzDetailFragment;
    private String status;
    /**
     * Compared with mySelfUserId in onItemClick: rows open a class only when this is empty or
     * belongs to another user.
     */
    private String uid;
    private String mySelfUserId;//当前用户id
    private String classId;
    /**
     * Passed to the activity's ClassFragment instead of fragTag when fragTag is 2.
     */
    private int tag;

    /**
     * Holds only the last page received, while list holds every row loaded so far.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * Row being edited or deleted; null tells onClick to add a new class instead of updating one.
     */
    private Map<String, Object> selectionClassMap;
    /**
     * Same list instance handed to the adapter's constructor and to every setNewData call, so
     * in-place edits to its maps show after a refresh of the adapter.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private List<Map<String, Object>> schoolClassListData;

    /**
     * Row offset, not a page number: it moves in steps of 10 (0, 10, 20), and 0 marks a first load
     * or refresh that clears list.
     */
    private int page = 0;
    /**
     * Set once a reply returns fewer than 10 rows; while true, load-more requests end at once
     * without a fetch.
     */
    private boolean isAll = false;

    /**
     * fragTag 1, 3 and 4 mean a parent fragment hosts this one, 2 means
     * NurserySchoolDetailActivity does; other values leave every host reference null.
     */
    @SuppressLint("ValidFragment")
    public NurseryClassFragment(int fragTag) {
        this.fragTag = fragTag;
    }

    private int fragTag;


    /**
     * Fetches at the current offset without resetting page, so the handler clears list only if
     * page is still 0; with page at 10 the reply is appended instead.
     */
    public void setPreScoolId(String preScoolId){
        this.preschoolId = preScoolId;
        XSTClassNetManager.getInstance().getClassList(preschoolId, page,"","",handler);
    }

    /**
     * Same fetch as setPreScoolId, but shows a progress dialog first; the handler dismisses it on
     * whatever reply comes next.
     */
    public void setLsPreScoolId(String preScoolId){
        this.preschoolId = preScoolId;
        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getActivity());
        XSTClassNetManager.getInstance().getClassList(preschoolId, page,"","",handler);
    }


    /**
     * Casts the host by fragTag; each cast throws ClassCastException if the actual activity or
     * parent fragment is of another type.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (fragTag == 2) {
            nurserySchoolDetailActivity = (NurserySchoolDetailActivity) activity;
        } else if (fragTag == 1) {
            nurserySchoolDetailFragment = (NurserySchoolDetailFragment) getParentFragment();
        }else if(fragTag == 3){
            nurserySchoolJzDetailFragment = (NurserySchoolJzDetailFragment)getParentFragment();
        }else if(fragTag == 4){
            nurserySchoolXzDetailFragment = (NurserySchoolXzDetailFragment)getParentFragment();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * getArguments() is used without a null check, so the fragment must be created with an
     * arguments Bundle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The isRegistered check stops a second register call, which EventBus rejects with an
        // exception, when the view is created again for the same fragment; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        isEdit = bundle.getBoolean("isEdit");
        preschoolId = bundle.getString("preschoolId");
        // Asks for the school's class data (reply SCHOOL_GETCLASS) even when preschoolId is empty. The paged
        // list below is fetched only when an id is present.
        XSTNuserySchoolNetManager.getInstance().getSchoolClass(preschoolId,handler);
        status = bundle.getString("status");
        uid = bundle.getString("userId");
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        classId = bundle.getString("classId");
        tag = bundle.getInt("tag");
        // initView runs after isEdit and classId are read, since the adapter is built with both.
        View view = inflater.inflate(R.layout.fragment_nursery_class, container, false);
        initView(view);

        if (!TextUtils.isEmpty(preschoolId))
            XSTClassNetManager.getInstance().getClassList(preschoolId, page,"","",handler);

        return view;
    }

    /**
     * The add button starts hidden; the add popup can still open through the EventBus string
     * event.
     */
    private void initView(View view) {
        btn_add_class = (ImageView) view.findViewById(R.id.btn_add_class);
        btn_add_class.setOnClickListener(this);
        btn_add_class.setVisibility(View.GONE);

        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_school);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter keeps a reference to list, which later CLASS_LIST replies clear and refill.
        adapter = new NurseryClassAdapter(isEdit,list, classId);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setOnItemChildClickListener(onItemChildClickListener);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        //上拉加载更多
        adapter.setOnLoadMoreListener(this, recyclerView);
    }


    /**
     * 列表item的点击事件
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter
            .OnItemClickListener() {

        // Looks the row up in list by position, so list and the adapter's data must stay the same
        // instance and order.
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Map<String, Object> map = list.get(position);
            // Taps open a class only for a user who is not the school's own user; for the current
            // user's own school the tap does nothing.
            if (TextUtils.isEmpty(uid) || !uid.equals(mySelfUserId)) {
                if (fragTag == 1) {
                    // Each branch calls the host matching fragTag with the row's classId and
                    // activeNum; host references not set in onAttach stay null.
                    nurserySchoolDetailFragment.ClassFragment((String) map.get("classId"), "123",
                            (String) map.get("activeNum"), fragTag);
                } else if (fragTag == 2) {
                    nurserySchoolDetailActivity.ClassFragment((String) map.get("classId"), "123",
                            (String) map.get("activeNum"), tag);
                }else if(fragTag == 3){
                    nurserySchoolJzDetailFragment.ClassFragment((String) map.get("classId"), "123",
                            (String) map.get("activeNum"), fragTag);
                }else if(fragTag == 4){
                    nurserySchoolXzDetailFragment.ClassFragment((String) map.get("classId"), "123",
                            (String) map.get("activeNum"), fragTag);
                }

            }
        }
    };

    /**
     * 列表item子View的点击事件
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter
            .OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Stored before the switch so the later update, camera-count and delete replies know
            // which row they concern.
            selectionClassMap = (Map<String, Object>) adapter.getItem(position);
            switch (view.getId()) {
                // A non-null map here makes onClick send an update with this row's classId instead
                // of an add.
                case R.id.tv_class_editor://编辑
                    if (Utils.isNullOrEmpty(selectionClassMap))
                        return;
                    // A new popup is built for each edit, and the handler dismisses the latest one
                    // after a successful add or update.
                    classAddPopupWindow = new ClassAddPopupWindow(context, selectionClassMap, NurseryClassFragment
                            .this);
                    classAddPopupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
                    break;
                case R.id.tv_class_delete://删除
                    DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
                    // Deleting first asks for the camera count (reply CAMERA_CLASS_NUM). The confirm dialog
                    // opens only when that count is zero. The count is the tapped row's class's.
                    XSTCameraNetManager.getInstance().getClassCameraNum(preschoolId,(String) selectionClassMap.get("classId"),handler);
                    break;
            }
        }
    };


    /**
     * 注册下拉刷新控件刷新事件
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout
            .OnRefreshListener() {
        // Resets isAll and the offset so the next reply clears and rebuilds list;
        // loadMoreEnd(true) hides the load-more footer while that request runs.
        @Override
        public void onRefresh() {
            isAll = false;
            adapter.loadMoreEnd(true);
            page = 0;
            XSTClassNetManager.getInstance().getClassList(preschoolId, page,"","",handler);
        }
    };

    /**
     * Called by the adapter at the end of the list; e.g. after the first 10 rows the offset moves
     * from 0 to 10 and the next page is requested.
     */
    @Override
    public void onLoadMoreRequested() {
        if (isAll) {
            adapter.loadMoreEnd(false);
            return;
        }
        page += 10;
        XSTClassNetManager.getInstance().getClassList(preschoolId, page,"","",handler);
    }

    /**
     * Runs on the thread that created the fragment, and handles replies to every request this
     * class sends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // These three calls run for every reply, whatever its type, so no spinner or footer is
            // left running after any answer.
            DialogProgressHelper.getInstance(context).dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);
            adapter.loadMoreComplete();

            // An empty or unparsable reply returns early; for a failed page load the offset is
            // rolled back (from 20 to 10, for example), so the next load-more asks for 20 again.
            String rString = String.valueOf(msg.obj);
            Map<String, Object> map = MyJSON.parseObject(rString);
            if (Utils.isNullOrEmpty(map)) {
                if (msg.what == XSTClassNetManager.CLASS_LIST && page > 0) {
                    page -= 10;
                }
                return;
            }
            // Only the add, update and delete cases check this code; each treats the string "200"
            // as success.
            String code = (String) map.get("code");

            switch (msg.what) {
                case XSTClassNetManager.CLASS_LIST://班级列表
                    mData = (List<Map<String, Object>>) map.get("data");
                    LogUtils.d(TAG, JSON.toJSONString(mData));
                    // Offset 0 means a first load, refresh, add or resume, so old rows are dropped
                    // before the new page is added.
                    if (page == 0) {
                        list.clear();
                    }

                    if (Utils.isNullOrEmpty(mData)) {//没有数据
                        isAll = true;
                        adapter.setEnableLoadMore(false);
                    } else {
                        // A short page ends paging: e.g. 7 rows at offset 20 sets isAll and
                        // disables load-more, while exactly 10 rows keeps it enabled.
                        if (mData.size() < 10) {
                            isAll = true;
                            adapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            adapter.setEnableLoadMore(true);
                        }
                        list.addAll(mData);
                    }

                    // The empty view depends on the whole list, not the page, so an empty later
                    // page still leaves earlier rows visible.
                    if (Utils.isNullOrEmpty(list)) {//没有数据
                        ll_nodata.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    adapter.setNewData(list);
                    break;
                // The row shown at once is built from the className and teacherName fields that
                // onClick set before sending the request.
                case XSTClassNetManager.CLASS_ADD://添加班级
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        Map<String, Object> classMap = new HashMap<>();
                        classMap.put("className", className);
                        classMap.put("teacherName", teacherName);
                        classMap.put("activeNum","1");
                        // The new class is shown at once, then the list is fetched again from
                        // offset 0, which rebuilds the list from the server.
                        list.add(classMap);
                        adapter.setNewData(list);
                        classAddPopupWindow.dismiss();
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_nodata.setVisibility(View.GONE);
                        XSTClassNetManager.getInstance().getClassList(preschoolId, page = 0,"","",handler);
                    }
                    break;
                // selectionClassMap is the same map object held in list (the adapter returns items
                // from that list), so editing it in place and calling setNewData updates the row
                // without a new fetch.
                case XSTClassNetManager.CLASS_UPDATA://更新班级
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        selectionClassMap.put("className", className);
                        selectionClassMap.put("teacherName", teacherName);
                        selectionClassMap.put("teacherMobile", teacherMobile);
                        adapter.setNewData(list);
                        classAddPopupWindow.dismiss();
                    }
                    break;
                // Removes the row by map equality, then clears the selection; on failure the
                // server's message is shown and the row stays.
                case XSTClassNetManager.CLASS_DEL://删除班级

                    if (!TextUtils.isEmpty(code) && code.equals("200")){
                        list.remove(selectionClassMap);
                        adapter.setNewData(list);
                        selectionClassMap = null;
                    }else {
                        JGUtil.showToast((String) map.get("message"), getActivity());
                    }
                    break;
                // Passes the school's class data to the adapter; an empty result returns and
                // leaves the adapter's previous class data in place.
                case XSTNuserySchoolNetManager.SCHOOL_GETCLASS://园所班级数据
                    schoolClassListData = (List<Map<String, Object>>) map.get("data");
                    LogUtils.d("NurseryClassFragment", "======schoolClassListData===   " + JSON.toJSONString
                            (schoolClassListData));
                    if (Utils.isNullOrEmpty(schoolClassListData))
                        return;
                    adapter.setClassData(schoolClassListData);
                    break;
                // The count arrives as a string in data; empty data counts as 0, so the confirm
                // dialog opens.
                case XSTCameraNetManager.CAMERA_CLASS_NUM://班级摄像头数量

                    int num = 0;
                    String data = (String) map.get("data");
                    if(!TextUtils.isEmpty(data)){
                         num = Integer.parseInt(data);
                    }
                    // A count above zero shows a toast and stops without deleting; only zero leads
                    // to showDelDialog.
                    if(num > 0){
                        ToastUtil.shortToast(getContext(),"请先解绑该班级摄像头");
                    } else {
                        showDelDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the main thread and acts only on the exact string "Hello MessageEvent", opening the
     * add popup in the same way as the add button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if (event.equals("Hello MessageEvent")) {
            // Clearing the selection first makes the popup's finish button add a class instead of
            // updating the last tapped row.
            selectionClassMap = null;
            classAddPopupWindow = new ClassAddPopupWindow(context, selectionClassMap, NurseryClassFragment
                    .this);
            classAddPopupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Handles the add button and the popup's finish button; the finish case reads from the popup
     * built most recently.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_class:
                selectionClassMap = null;
                classAddPopupWindow = new ClassAddPopupWindow(context, selectionClassMap, NurseryClassFragment
                        .this);
                classAddPopupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
                break;
            case R.id.btn_finish:
                //防止重复点击
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Fields are checked in order (class name, teacher name, mobile); the first
                // failure returns before the progress dialog opens or any request is sent.
                className = classAddPopupWindow.getClassName();
                if (!AppUtils.isValid(context, "班级名称", className, true))
                    return;

                teacherName = classAddPopupWindow.getTeacherName();
                if (!AppUtils.isValid(context, "班主任名称", teacherName, true))
                    return;

                teacherMobile = classAddPopupWindow.getMobile();
                if (!Utils.isMobile(teacherMobile)) {
                    JGUtil.showToast("手机号格式不正确",context);
                    return;
                }

                // The handler dismisses this dialog when the add or update reply arrives.
                DialogProgressHelper.getInstance(context).showProgressDialog(context);
                Map<String, Object> map = new HashMap<>();
                map.put("className", className);
                map.put("teacherName", teacherName);
                map.put("teacherMobile", teacherMobile);
                // An empty selection means add, which needs preschoolId; otherwise the update is
                // keyed by the selected row's classId.
                if (Utils.isNullOrEmpty(selectionClassMap)) {//添加班级
                    map.put("preschoolId", preschoolId);
                    XSTClassNetManager.getInstance().addClass(map, handler);
                } else {//更新班级
                    map.put("classId", selectionClassMap.get("classId"));
                    XSTClassNetManager.getInstance().updataClass(map, handler);
                }
                break;
        }
    }

    /**
     * Confirm sends the delete for the class in selectionClassMap, whose reply CLASS_DEL handles;
     * cancel does nothing and leaves the selection set.
     */
    private void showDelDialog(){
        CommonDialogFactory.createDefaultDialog(getContext(), "删除班级后，班级信息将不会保留，是否继续删除？", "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {
            @Override
            public void onConfirm() {
                XSTClassNetManager.getInstance().delClass((String) selectionClassMap.get("classId"), handler);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Uses the same fragTag-to-host mapping as onAttach, so the host reference for the current
     * fragTag must have been set there.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the host's pager shows item 2. The reload starts again from offset 0,
        // so the list is rebuilt from the first page.
        if (fragTag == 1) {
            if (nurserySchoolDetailFragment.viewPager.getCurrentItem() == 2)
                if (!TextUtils.isEmpty(preschoolId))
                    XSTClassNetManager.getInstance().getClassList(preschoolId, page = 0,"","",handler);
        }else if (fragTag == 2) {
            if (nurserySchoolDetailActivity.viewPager.getCurrentItem() == 2)
                if (!TextUtils.isEmpty(preschoolId))
                    XSTClassNetManager.getInstance().getClassList(preschoolId, page = 0,"","",handler);
        }else if(fragTag == 3){
            if (nurserySchoolJzDetailFragment.viewPager.getCurrentItem() == 2)
                if (!TextUtils.isEmpty(preschoolId))
                    XSTClassNetManager.getInstance().getClassList(preschoolId, page = 0,"","",handler);
        }else if(fragTag == 4){
            if (nurserySchoolXzDetailFragment.viewPager.getCurrentItem() == 2){
                if (!TextUtils.isEmpty(preschoolId))
                    XSTClassNetManager.getInstance().getClassList(preschoolId, page = 0,"","",handler);
            }
        }

    }

    /**
     * Only passes the result to the superclass; this class handles no results itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pairs with the guarded register in onCreateView, so the fragment stops receiving the
     * add-popup event once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows a nursery school's classes as a paged, pull-to-refresh list and lets the user add, edit
 * and delete classes. Every server request posts its reply to one Handler, which switches on the
 * message type and updates the shared row list, the page offset and the open popup. Class rows are
 * fetched in pages of 10 by offset: refresh and resume start again at 0, and load-more steps
 * forward by 10. Deleting runs in order: a camera count request, then a confirm dialog, then the
 * delete request. Row clicks go to whichever host was resolved in onAttach from fragTag.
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
 * 幼儿园班级信息页面
 */

@SuppressLint("ValidFragment")
public class NurseryNewClassFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Read from the arguments and passed to the adapter.
     */
    private boolean isEdit;
    private String classId;
    /**
     * Read from the arguments.
     */
    private String status;
    /**
     * The most recent page of rows returned by the class-list request, before it is appended to
     * list.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private RecyclerView recyclerView;
    private NurseryClassAdapter adapter;
    /**
     * Rows shown by the adapter. Class-list replies clear it at offset 0 and append to it after
     * that. Add, update and delete replies also change it directly.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;
    /**
     * The userId argument. When it equals the stored userId (mySelfUserId), row clicks are
     * ignored.
     */
    private String uid;
    private String mySelfUserId;
    /**
     * The "tag" argument, passed unchanged to the host's ClassFragment on row click.
     */
    private int tag;
    private NurserySchoolDetailFragment nurserySchoolDetailFragment;
    private NurserySchoolJzDetailFragment nurserySchoolJzDetailFragment;
    /**
     * The school's full class list from SCHOOL_GETCLASS, handed to the adapter separately from the
     * paged rows.
     */
    private List<Map<String, Object>> schoolClassListData;
    private NurserySchoolDetailActivity nurserySchoolDetailActivity;

    @SuppressLint("ValidFragment")
    public NurseryNewClassFragment(int fragTag) {
        super();
        this.fragTag = fragTag;
    }

    private int fragTag;

    /**
     * Sets the school id and requests the class list at the current page offset, not at 0. If page
     * is 0, the reply replaces the rows; otherwise it is appended.
     */
    public void setPreScoolId(String preScoolId) {
        preschoolId = preScoolId;
        XSTClassNetManager.getInstance().getClassList(preschoolId, page, "", "", handler);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only the host matching fragTag is cast and kept, so the other two host fields stay null.
        // Any other fragTag binds no host, and row clicks and onResume then do nothing.
        if (fragTag == 2) {
            nurserySchoolDetailActivity = (NurserySchoolDetailActivity) activity;
        } else if (fragTag == 1) {
            nurserySchoolDetailFragment = (NurserySchoolDetailFragment) getParentFragment();
        } else if (fragTag == 3) {
            nurserySchoolJzDetailFragment = (NurserySchoolJzDetailFragment) getParentFragment();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The isRegistered check stops a second registration when the view is created again. The
        // single unregister happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Assumes arguments were set. A missing boolean reads as false and a missing int reads as
        // 0.
        Bundle bundle = getArguments();
        isEdit = bundle.getBoolean("isEdit");
        preschoolId = bundle.getString("preschoolId");
        // Requests the school's full class list for the adapter; the reply arrives as
        // SCHOOL_GETCLASS.
        XSTNuserySchoolNetManager.getInstance().getSchoolClass(preschoolId, handler);
        status = bundle.getString("status");
        uid = bundle.getString("userId");
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");

        classId = bundle.getString("classId");
        tag = bundle.getInt("tag");
        View view = inflater.inflate(R.layout.fragment_nursery_class, container, false);
        initView(view);
        // The first page is only requested when an id is present. Otherwise setPreScoolId can
        // start it later.
        if (!TextUtils.isEmpty(preschoolId)) {
            XSTClassNetManager.getInstance().getClassList(preschoolId, page, "", "", handler);
        }
        return view;
    }

    private ImageView btn_add_class, img_bg;
    private LinearLayout ll_nodata;

    private void initView(View view) {
        btn_add_class = (ImageView) view.findViewById(R.id.btn_add_class);
        btn_add_class.setOnClickListener(this);
        // Both branches hide the button, so here an add is opened through the EventBus event.
        if (isEdit) {
            btn_add_class.setVisibility(View.GONE);
        } else {
            btn_add_class.setVisibility(View.GONE);
        }
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_school);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built over the same list the Handler edits, so changes show after
        // setNewData.
        adapter = new NurseryClassAdapter(isEdit, list, classId);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setOnItemChildClickListener(onItemChildClickListener);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        // Connects the adapter's load-more trigger to onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    /**
     * Offset of the next class-list request, moving in steps of 10 (0, 10, 20, …).
     */
    private int page = 0;
    /**
     * True once a page came back with fewer than 10 rows or none, so load-more stops asking the
     * server.
     */
    private boolean isAll = false;
    /**
     * Every reply first closes the progress dialog, stops the refresh spinner and ends the
     * load-more state, so none stays stuck whatever the result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(context).dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);
            adapter.loadMoreComplete();
            String obj = String.valueOf(msg.obj);
            Map<String, Object> map = MyJSON.parseObject(obj);
            // An empty or unparseable reply changes nothing. For a load-more request the offset is
            // rolled back, e.g. a failed request at offset 20 leaves page at 10, so the next
            // load-more asks for 20 again.
            if (Utils.isNullOrEmpty(map)) {
                if (msg.what == XSTClassNetManager.CLASS_LIST && page > 0) {
                    page -= 10;
                }
                return;
            }
            String code = (String) map.get("code");
            switch (msg.what) {
                case XSTCameraNetManager.CAMERA_CLASS_NUM: // camera count of the class
                    final String dataNum = (String) map.get("data");
                    // A missing count is treated as 0. A non-empty count goes through
                    // Integer.parseInt, e.g. "2" means cameras are still bound and the user is
                    // told to unbind them first, while "0" opens the delete confirmation.
                    int num = 0;
                    if (!TextUtils.isEmpty(dataNum)) {
                        num = Integer.parseInt(dataNum);
                    }
                    if (num > 0) {
                        ToastUtil.shortToast(getContext(), "请先解绑该班级摄像头");
                        return;
                    } else {
                        showDelDialog();
                    }
                    break;
                case XSTClassNetManager.CLASS_UPDATA: // class updated
                    // Only code "200" counts as success. The selected map was taken from the
                    // adapter, so writing the new values into it updates that row in place before
                    // the redraw.
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        selectionClassMap.put("className", className);
                        selectionClassMap.put("teacherName", teacherName);
                        selectionClassMap.put("teacherMobile", teacherMobile);
                        adapter.setNewData(list);
                        classAddPopupWindow.dismiss();
                    }
                    break;
                case XSTClassNetManager.CLASS_ADD: // class added
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        // A placeholder row is shown at once. The list is then reloaded from
                        // offset 0, and that reply clears it and replaces it with server data.
                        Map<String, Object> stringObjectMap = new HashMap<String, Object>();
                        stringObjectMap.put("className", className);
                        stringObjectMap.put("teacherName", teacherName);
                        stringObjectMap.put("activeNum", "1");
                        list.add(stringObjectMap);
                        adapter.setNewData(list);
                        classAddPopupWindow.dismiss();
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_nodata.setVisibility(View.GONE);
                        page = 0;
                        XSTClassNetManager.getInstance().getClassList(preschoolId, page, "", "", handler);
                    }
                    break;
                case XSTClassNetManager.CLASS_LIST: // class list page
                    // At offset 0 the old rows are dropped first, so refresh and resume replace
                    // the list rather than append to it.
                    mData = (List<Map<String, Object>>) map.get("data");
                    if (page == 0) {
                        list.clear();
                    }
                    if (Utils.isNullOrEmpty(mData)) {
                        isAll = true;
                        adapter.setEnableLoadMore(false);
                    } else {
                        // A short page marks the end, e.g. 7 rows at offset 20 sets isAll and
                        // disables load-more, while exactly 10 rows keep it enabled.
                        if (mData.size() < 10) {
                            isAll = true;
                            adapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            adapter.setEnableLoadMore(true);
                        }
                        list.addAll(mData);
                    }

                    // The empty-state view and the list swap visibility based on all loaded rows,
                    // not just this page.
                    if (Utils.isNullOrEmpty(list)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    adapter.setNewData(list);
                    break;
                case XSTClassNetManager.CLASS_DEL: // class deleted
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        // Removes the row by map equality and clears the selection. On failure the
                        // server's message is shown and the row stays.
                        list.remove(selectionClassMap);
                        adapter.setNewData(list);
                        selectionClassMap = null;
                    } else {
                        String message = (String) map.get("message");
                        JGUtil.showToast(message, getActivity());
                    }
                    break;
                case XSTNuserySchoolNetManager.SCHOOL_GETCLASS: // all classes of the school
                    schoolClassListData = (List<Map<String, Object>>) map.get("data");
                    LogUtils.d("NurseryClassFragment", "======schoolClassListData===   " + JSON.toJSONString(schoolClassListData));
                    // An empty school class list leaves the adapter's class data as it was.
                    if (Utils.isNullOrEmpty(schoolClassListData)) {
                        return;
                    }
                    adapter.setClassData(schoolClassListData);
                    break;

            }
        }
    };
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Position indexes list directly, which matches the adapter because both use the same
            // rows.
            Map<String, Object> map = list.get(position);
            if (!TextUtils.isEmpty(uid)) {
                if (uid.equals(mySelfUserId)) {
                    return;
                }
            }
            if (fragTag == 1) {
                // Passes the row's classId and activeNum with the fixed "123" and tag to the bound
                // host. Only the branch for this fragTag runs, and it assumes that host was bound
                // in onAttach.
                nurserySchoolDetailFragment.ClassFragment((String) map.get("classId"), "123", (String) map.get("activeNum"), tag);
            } else if (fragTag == 2) {
                nurserySchoolDetailActivity.ClassFragment((String) map.get("classId"), "123", (String) map.get("activeNum"), tag);
            } else if (fragTag == 3) {
                nurserySchoolJzDetailFragment.ClassFragment((String) map.get("classId"), "123", (String) map.get("activeNum"), tag);

            }
        }
    };
    /**
     * The row being edited or deleted, or null when adding. onClick and the Handler replies read
     * it later.
     */
    private Map<String, Object> selectionClassMap;
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Stores the tapped row before dispatching, so the later camera-count, delete and
            // update replies act on it.
            selectionClassMap = (Map<String, Object>) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.tv_class_delete:

                    DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
                    // Deletion starts with a camera count request. Its reply (CAMERA_CLASS_NUM) decides
                    // whether the confirm dialog is shown.
                    XSTCameraNetManager.getInstance().getClassCameraNum(preschoolId, (String) selectionClassMap.get("classId"), handler);

                    break;
                case R.id.tv_class_editor:
                    // Editing needs a selected row; the popup is filled from it and sends its
                    // finish click back to this fragment.
                    if (Utils.isNullOrEmpty(selectionClassMap)) {
                        return;
                    }
                    classAddPopupWindow = new ClassAddPopupWindow(context, selectionClassMap, NurseryNewClassFragment.this);
                    classAddPopupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
                    break;
            }
        }
    };
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clears the end-of-list state and hides the load-more footer before reloading from
            // offset 0.
            isAll = false;
            adapter.loadMoreEnd(true);
            page = 0;
            XSTClassNetManager.getInstance().getClassList(preschoolId, page, "", "", handler);
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // At the end of the data, the adapter shows its end state and no request is sent.
        // Otherwise the offset advances by 10 and the next page is fetched.
        if (isAll) {
            adapter.loadMoreEnd(false);
        } else {
            page += 10;
            XSTClassNetManager.getInstance().getClassList(preschoolId, page, "", "", handler);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String str) {
        if (str.equals("Hello MessageEvent")) {
            selectionClassMap = null;
            classAddPopupWindow = new ClassAddPopupWindow(context, selectionClassMap, NurseryNewClassFragment.this);
            classAddPopupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Built anew for each add or edit. The finish click and the add and update replies read and
     * close it.
     */
    private ClassAddPopupWindow classAddPopupWindow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_class:
                // A null selection makes the finish click take the add path.
                selectionClassMap = null;
                classAddPopupWindow = new ClassAddPopupWindow(context, selectionClassMap, NurseryNewClassFragment.this);
                classAddPopupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
                break;
            case R.id.btn_finish:
                // Ignores rapid repeat taps so one form is not submitted twice.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Checks run in order: class name, then teacher name, then mobile. The first
                // failure stops submission. Values are kept in fields so the add or update reply
                // can write them into the rows.
                className = classAddPopupWindow.getClassName();
                if (!AppUtils.isValid(context, "班级名称", className, true)) {
                    return;
                }
                teacherName = classAddPopupWindow.getTeacherName();
                if (!AppUtils.isValid(context, "班主任名称", teacherName, true)) {
                    return;
                }
                teacherMobile = classAddPopupWindow.getMobile();
                if (!Utils.isMobile(teacherMobile)) {
                    JGUtil.showToast("手机号格式不正确", context);
                    return;
                }
                DialogProgressHelper.getInstance(context).showProgressDialog(context);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("className", className);
                map.put("teacherName", teacherName);
                map.put("teacherMobile", teacherMobile);
                // With no selected row, a new class is created under the school. Otherwise the
                // selected row's classId identifies the class to update.
                if (Utils.isNullOrEmpty(selectionClassMap)) {
                    map.put("preschoolId", preschoolId);
                    XSTClassNetManager.getInstance().addClass(map, handler);
                } else {
                    map.put("classId", selectionClassMap.get("classId"));
                    XSTClassNetManager.getInstance().updataClass(map, handler);
                }
                break;
        }
    }

    /**
     * Latest values submitted from the popup, read by the add and update reply handlers.
     */
    private String className;
    private String teacherName;
    private String teacherMobile;

    private void showDelDialog() {
        // Confirm sends the delete for the selected class, whose reply arrives as CLASS_DEL.
        // Cancel does nothing, and the selection stays until the next tap.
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
     * Set from the arguments or by setPreScoolId, and sent with every list, camera-count and add
     * request.
     */
    private String preschoolId;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the host's view pager is on item 2, and only if a school id is known.
        // fragTag picks which host's pager is checked.
        if (fragTag == 1) {
            if (nurserySchoolDetailFragment.viewPager.getCurrentItem() == 2) {
                if (!TextUtils.isEmpty(preschoolId)) {
                    // The fetch restarts from offset 0, so the reply replaces the list.
                    page = 0;
                    XSTClassNetManager.getInstance().getClassList(preschoolId, page, "", "", handler);
                }
            }
        } else if (fragTag == 2) {
            if (nurserySchoolDetailActivity.viewPager.getCurrentItem() == 2) {
                if (!TextUtils.isEmpty(preschoolId)) {
                    page = 0;
                    XSTClassNetManager.getInstance().getClassList(preschoolId, page, "", "", handler);
                }
            }
        } else if (fragTag == 3) {
            if (nurserySchoolJzDetailFragment.viewPager.getCurrentItem() == 2) {
                if (!TextUtils.isEmpty(preschoolId)) {
                    page = 0;
                    XSTClassNetManager.getInstance().getClassList(preschoolId, page, "", "", handler);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so events stop reaching this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

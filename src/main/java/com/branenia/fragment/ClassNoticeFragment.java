/*
 * Lists the notices of one class and keeps a tapped notice's read state in step with its detail
 * screen. onCreateView reads classId, groupName and memberType from the "data" argument map and
 * requests notice page 0, with the handler receiving the reply. The handler appends the returned
 * notices, or replaces them when isRefresh is set, and enables load-more only when a full page of
 * 10 arrives. Tapping a row stores it in itemMap and mPosition and opens the detail screen for a
 * result; onActivityResult then marks that row read or removes it.
 */
package com.branenia.fragment;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.ClassNoticeInfoActivity;
import com.branenia.adapter.ClassNoticeAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTClassNetManager;
import com.branenia.receiver.JGReceiver;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ClassNoticeFragment extends BaseFragment {

    /** 上下文 */
    private Context context;
    /** 当前班级所有数据 */
    private List<Map<String, Object>> mData = new ArrayList<>();
    /** 适配器 */
    private ClassNoticeAdapter classNoticeAdapter;
    /** 当前页 */
    private int page = 0;
    /** 班级公告申请限制条数 */
    private int size = 10;
    /** 数据是否拉取完毕 */
    private boolean isAll = false;
    /** 是否是刷新操作 */
    private boolean isRefresh = false;
    /**
     * Notice last opened; onActivityResult edits this map in place and writes it back to the
     * adapter at mPosition.
     */
    private Map<String, Object> itemMap;
    /**
     * Adapter index of that notice; onActivityResult uses it to update or remove the row, so it
     * must still point at the same row when the result returns.
     */
    private int mPosition;
    /** 填充布局 */
    private View view;
    /** recyclerView */
    private RecyclerView recyclerView;
    /** 班级id */
    private String classId;
    private String groupName;
    private String memberType;

    public static ClassNoticeFragment newInstance() {
        return new ClassNoticeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Expects a Serializable map under "data"; classId drives the request, groupName is the
        // name added to readMember, and memberType is passed on to the detail screen.
        Map<String, Object> data = (Map<String, Object>) getArguments().getSerializable("data");// 获取传递的值
        classId = (String) data.get("classId");
        groupName = (String) data.get("groupName");
        memberType = (String) data.get("memberType");
        view = inflater.inflate(R.layout.fragment_class_notice, container, false);
        initView();// 初始化
        // 拉取班级通知列表
        XSTClassNetManager.getInstance().getClassNoticeList(classId, page, handler);
        return view;
    }

    /**
     * 初始化布局
     */
    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        classNoticeAdapter = new ClassNoticeAdapter(context, mData);
        // Lets the empty view show together with any header when there are no notices.
        classNoticeAdapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(classNoticeAdapter);
        // item点击事件
        classNoticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPosition = position;
                itemMap = (Map<String, Object>) adapter.getItem(position);
                Intent intent = new Intent(context, ClassNoticeInfoActivity.class);
                intent.putExtra("data", (Serializable) itemMap);
                intent.putExtra("memberType", memberType);
                // The detail screen answers under REQUEST_NOTICE_READ with a "type" extra that
                // onActivityResult reads.
                startActivityForResult(intent, REQUEST_NOTICE_READ);
            }
        });
    }

    /**
     * 网络数据处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stopped first so the dialog and load-more spinner end whatever the reply holds.
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            classNoticeAdapter.loadMoreComplete();
            String data = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(data)) {
                return;
            }
            final Map<String, Object> map = MyJSON.parseObject(data);
            switch (msg.what) {
            case XSTClassNetManager.CLASS_NOTICE_LIST: {// 班级通知列表
                if (Utils.isNullOrEmpty(map)) {
                    return;
                }
                List<Map<String, Object>> datas = (List<Map<String, Object>>) map.get("data");
                    // With isRefresh false, its starting value, each new page is appended to the
                    // shown rows; when true, the old rows are dropped first.
                    if (isRefresh) {// 刷新
                        mData.clear();
                    }
                    if (Utils.isNullOrEmpty(datas)) {
                        isAll = true;// 没有更多数据
                        classNoticeAdapter.setEnableLoadMore(false);
                    } else {
                        // Fewer than size (10) notices means this was the last page; for example 6
                        // notices turn load-more off, 10 keep it on.
                        if (datas.size() < size) {
                            isAll = true;// 没有更多数据
                            classNoticeAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            classNoticeAdapter.setEnableLoadMore(true);
                        }
                        mData.addAll(datas);
                    }
                // The adapter receives mData on every parsed reply, including an empty one, so the
                // empty view can show.
                classNoticeAdapter.setNewData(mData);

                // Clears the shared unread-notice counter in JGReceiver after a notice-list reply
                // is handled.
                JGReceiver.newNoticeCount = 0;
            }
            break;
            }
        }
    };

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    /**
     * Request code that ties the detail screen's result back to onActivityResult.
     */
    private final int REQUEST_NOTICE_READ = 0x666;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_NOTICE_READ:
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // Type 1 means the notice was read and type 2 that it was deleted; a missing extra
                // gives 0, and nothing changes.
                int type = data.getIntExtra("type", 0);
                if (type == 1) {// 操作已读
                    if (Utils.isNullOrEmpty(itemMap)) {
                        return;
                    }
                    String isRead = (String) itemMap.get("isRead");
                    // Only unread notices are updated, so reopening a notice already marked "1"
                    // does not count it again.
                    if (TextUtils.isEmpty(isRead) || isRead.equals("1")) {// 不可操作
                        return;
                    }
                    String readMember = (String) itemMap.get("readMember");
                    String readNum = (String) itemMap.get("readNum");
                    // readNum is a numeric string; for example "4" becomes 5 and is stored back as
                    // an int.
                    if (!TextUtils.isEmpty(readNum)) {
                        int nt = Integer.parseInt(readNum) + 1;
                        itemMap.put("readNum", nt);
                    }
                    // Adds this user's groupName once, comma-separated, so "A" with groupName "B"
                    // becomes "A,B". The check compares whole comma-separated entries, so a name
                    // already in the list is not added again.
                    if (readMember == null || !Arrays.asList(readMember.split(",")).contains(groupName)) {
                        if (!TextUtils.isEmpty(readMember)) {
                            readMember = readMember + "," + groupName;
                        } else {
                            readMember = groupName;
                        }
                        itemMap.put("readMember", readMember);
                    }
                    // The row is then flagged read and written back at mPosition so the adapter
                    // redraws it.
                    itemMap.put("isRead", "1");
                    classNoticeAdapter.setData(mPosition, itemMap);
                } else if (type == 2) {// 删除
                    itemMap.remove(mPosition);
                    // The deleted notice's row is taken out of the adapter at the stored position.
                    classNoticeAdapter.remove(mPosition);
                }
            }
            break;
        default:
            break;
        }
    }

}

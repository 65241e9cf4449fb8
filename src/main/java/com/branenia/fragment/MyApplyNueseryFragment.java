/*
 * Shows the current user's nursery applications as a list. When the view is created, the user id
 * is read from preferences and a request is made through the network manager, with the handler as
 * callback. The handler parses the JSON reply, drops applications with status 30 or 40, fills the
 * adapter and toggles the no-data panel. Tapping an application with status 10 opens the school
 * detail screen for a result. That result is forwarded to the host activity only when the fragment
 * was created with tag equal to CLASSINFO. The list is requested again each time the fragment is
 * shown after being hidden.
 */
package com.branenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.activity.NueseryManagerActivity;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.adapter.MyApplyNurseryAdapter;
import com.branenia.bean.MyApply;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我申请的托儿所列表显示界面.
 */
public class MyApplyNueseryFragment extends Fragment {

    private ListView listView;
    private MyApplyNurseryAdapter adapter;
    private LinearLayout ll_nodata;
    private int tag;
    private String userId;
    /**
     * Used both as the request code for the detail screen and as the tag value that makes this
     * fragment forward results to its host.
     */
    private final int CLASSINFO = 1;
    private NueseryManagerActivity nueseryManagerActivity;

    /**
     * The tag is kept in the arguments as well as the field, because a fragment the system
     * recreates gets only its arguments back.
     */
    public static MyApplyNueseryFragment newInstance(int tag) {
        MyApplyNueseryFragment fragment = new MyApplyNueseryFragment();
        fragment.tag = tag;
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to the current field value when the key is absent.
            tag = args.getInt("tag", tag);
        }
        if (tag == CLASSINFO) {
            // With tag 1 the host must be a NueseryManagerActivity, or this cast throws
            // ClassCastException when the fragment attaches.
            nueseryManagerActivity = (NueseryManagerActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myapply, container, false);
        initView(view);
        // Falls back to an empty string when no id is stored; the request is still sent.
        userId = SafeSharePreferenceUtils.getString("userId", "");
        XSTNuserySchoolNetManager.getInstance().myClass(userId, handler);
        return view;
    }

    private void initView(View view) {
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new MyApplyNurseryAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setListener(onItemClickListener);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only replies with what SCHOOL_MYAPPLY are handled, and only these dismiss the progress
            // dialog.
            if (msg.what == XSTNuserySchoolNetManager.SCHOOL_MYAPPLY) {
                DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
                String jsonStr = String.valueOf(msg.obj);
                // A reply with any code other than 200 leaves the list and the no-data panel as
                // they were, though the progress dialog is still dismissed.
                MyApply myApply = new Gson().fromJson(jsonStr, MyApply.class);
                if (myApply.getCode() == 200) {
                    List<MyApply.DataBean> myApplyList = myApply.getData();
                    // The entries are copied so that removals below change only the copy, while
                    // the loop indexes the unchanged reply list.
                    List<MyApply.DataBean> list = new ArrayList<>();
                    if (myApplyList != null) {
                        list.addAll(myApplyList);
                    }
                    if (!Utils.isNullOrEmpty(myApplyList)) {
                        // 去掉状态为 30、40 的申请
                        for (int i = 0; i < myApplyList.size(); i++) {
                            String status = myApplyList.get(i).getStatus();
                            if (status.equals("30") || status.equals("40")) {
                                list.remove(myApplyList.get(i));
                            }
                        }
                        // Called when the reply has entries. An empty reply clears the adapter
                        // in the else branch.
                        adapter.setDatas(list);
                        LogUtils.d("MyApplyNueseryFragment", "======" + JSON.toJSONString(list));

                    } else {
                        adapter.setDatas(list);
                    }
                    // The panel goes by what the adapter holds after filtering. For example, a
                    // reply whose every entry has status 30 or 40 shows the panel.
                    if (adapter.getCount() == 0) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * 申请列表中点击进入学校详情
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyApply.DataBean myApplyNusery = (MyApply.DataBean) adapter.getItem(position);
            if (Utils.isNullOrEmpty(myApplyNusery)) return;
            String status = myApplyNusery.getStatus();
            if (!TextUtils.isEmpty(status) && "10".equals(status)) {
                Intent intent = new Intent(getContext(), NurserySchoolDetailActivity.class);
                intent.putExtra("preschoolId", myApplyNusery.getPreschoolId());
                // This is called on the fragment rather than the activity, so the result comes
                // back to this fragment's onActivityResult with request code CLASSINFO.
                startActivityForResult(intent, CLASSINFO);
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reuses the user id read in onCreateView, so the list refreshes each time the
            // fragment becomes visible again.
            XSTNuserySchoolNetManager.getInstance().myClass(userId, handler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CLASSINFO) {
            // No intent means there is nothing to pass on, so the host is not called.
            if (data == null) return;
            if (tag == CLASSINFO) {
                // The host reference exists only when onAttach saw tag equal to CLASSINFO, and
                // this check matches that condition.
                nueseryManagerActivity.startClassInfo(data);
            }
        }
    }
}

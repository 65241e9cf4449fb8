/*
 * Shows the user's own classes in a horizontal list and nearby schools in a vertical list, and
 * routes taps on either list to create, join, search or detail screens. onResume and
 * onHiddenChanged start two network requests that share one Handler; the handler parses each JSON
 * reply and uses msg.what to decide which list to refill. A "class_all" broadcast, registered in
 * onCreateView and removed in onDestroy, forwards notice text to the class adapter. Detail screens
 * are started with request code 1, and onActivityResult passes any returned Intent to the host
 * activity.
 */
package com.branenia.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.activity.NueseryManagerActivity;
import com.branenia.activity.NurserySchoolActivity;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.activity.SchoolSouSuoActivity;
import com.branenia.adapter.NurserySchoolAdapter;
import com.branenia.adapter.SchoolMyAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NurserySchoolFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView_my, recyclerView_school;
    private List<Map<String, Object>> mData;
    private SchoolMyAdapter schoolMyAdapter;
    private TextView textView;
    private Button btn_search_nursery;
    private TextView tv_search_nursery;
    private LinearLayout ll_nodata;
    /**
     * Set in onAttach by casting the host, so this fragment can only be attached to a
     * NurserySchoolActivity; any other host throws ClassCastException.
     */
    private NurserySchoolActivity nurserySchoolActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        nurserySchoolActivity = (NurserySchoolActivity) activity;
    }

    private Context context;
    private NurserySchoolAdapter nurserySchoolAdapter;

    public static NurserySchoolFragment newInstance() {
        NurserySchoolFragment fragment = new NurserySchoolFragment();
        return fragment;
    }

    public NurserySchoolFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_nursery_school, container, false);
        // initView must run before the receiver below is registered, because onReceive uses
        // schoolMyAdapter, which initView creates.
        initView(root);

        // Registered under the "class_all" key so that onDestroy can remove it by the same key.
        BroadcastManager.getInstance().addAction("class_all", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // The notice text is read from the extra named "String" and passed to the adapter
                // as is, even when that extra is absent.
                String message = intent.getStringExtra("String");
                schoolMyAdapter.addNotice(message);
            }
        });
        return root;
    }

    private void initView(View view) {
        context = getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_my = (RecyclerView) view.findViewById(R.id.recyclerView_my);
        recyclerView_my.setLayoutManager(linearLayoutManager);
        // mData has not been assigned yet at this point; the list gets its real content later
        // through setNewData in the SCHOOL_MY branch of the handler.
        schoolMyAdapter = new SchoolMyAdapter(context, mData);
        recyclerView_my.setAdapter(schoolMyAdapter);
        textView = (TextView) view.findViewById(R.id.textView);
        btn_search_nursery = (Button) view.findViewById(R.id.btn_search_nursery);
        btn_search_nursery.setOnClickListener(this);
        tv_search_nursery = (TextView) view.findViewById(R.id.tv_search_nursery);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        recyclerView_school = (RecyclerView) view.findViewById(R.id.recyclerView_school);
        recyclerView_school.setLayoutManager(new LinearLayoutManager(context));
        // aroundData is a field initialised at its declaration, so it is already an empty list
        // here; SCHOOL_AROUND replies later replace it.
        nurserySchoolAdapter = new NurserySchoolAdapter(aroundData);
        recyclerView_school.setAdapter(nurserySchoolAdapter);

        schoolMyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                // The analytics event is recorded before the null check, so taps that resolve to
                // no item are still counted.
                MobclickAgent.onEvent(getActivity(), "st_SchoolHome_myClass");
                if (Utils.isNullOrEmpty(map)) {
                    return;
                }
                String type = (String) map.get("type");
                String status = (String) map.get("status");
                // Only placeholder entries built by the handler carry a "type"; server-supplied
                // class entries have none and take the else branch.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals(SchoolMyAdapter.TYPE_CREATE)) {
                        // Request code 1 equals CLASSINFO, so the result comes back through
                        // onActivityResult.
                        startActivityForResult(new Intent(getContext(), NueseryManagerActivity.class), 1);
                    } else if (type.equals(SchoolMyAdapter.TYPE_JOIN)) {
                        // Passes the most recent nearby-school list to the search screen, the same
                        // as the search bar does.
                        startActivity(new Intent(context, SchoolSouSuoActivity.class).putExtra("data", (Serializable) aroundData));
                    }
                } else {
                    // Marks the class's notices as read before its detail screen opens.
                    schoolMyAdapter.readNotice((String) map.get("classId"));
                    startActivityForResult(new Intent(context, NurserySchoolDetailActivity.class)
			                .putExtra("preschoolId", (String) map.get("preschoolId"))
			                .putExtra("status", status)
			                .putExtra("classId", (String) map.get("classId")).putExtra("className", (String) map.get("className")),1);
                }

            }
        });
        nurserySchoolAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                if (Utils.isNullOrEmpty(map)) {
                    return;
                }
                // Unlike the class list, this event is recorded only after the item passes the
                // null check.
                MobclickAgent.onEvent(getActivity(), "st_SchoolHome_Around");
                String status = (String) map.get("status");
                // Nearby entries carry no class id; the "aroundtype" extra set to "around" is the
                // only thing that marks them as coming from this list.
                startActivityForResult(new Intent(context, NurserySchoolDetailActivity.class)
		                .putExtra("preschoolId", (String) map.get("preschoolId"))
		                .putExtra("aroundtype", "around").putExtra("status", status),1);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_nursery:
                MobclickAgent.onEvent(getActivity(), "st_SchoolHome_ApplyJoin");
                //申请班级
                startActivityForResult(new Intent(getContext(), NueseryManagerActivity.class), 1);
                break;
            case R.id.ll_search:
                MobclickAgent.onEvent(getActivity(), "st_SchoolHome_Search");
                startActivity(new Intent(context, SchoolSouSuoActivity.class).putExtra("data", (Serializable) aroundData));
                break;
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the fragment, which is
     * where both replies are handled. Each reply dismisses the progress dialog, so the first of
     * the two replies hides it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(context).dismissProgressDialog();
            // String.valueOf turns a null obj into the text "null", not an empty string, so a null
            // payload gets past this check and is passed on to the parser.
            String json = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Map<String, Object> map = MyJSON.parseObject(json);
            if (Utils.isNullOrEmpty(map)) {
                return;
            }
            switch (msg.what) {
                // my classes
                case XSTNuserySchoolNetManager.SCHOOL_MY: {
                    mData = (List<Map<String, Object>>) map.get("data");
                    LogUtils.d("NurserySchoolFragment", "====mData===" + JSON.toJSONString(mData));
                    //根据班级信息，进行班级创建/加入
                    if (Utils.isNullOrEmpty(mData)) {
                        mData = new ArrayList<>();
                        Map<String, Object> createMap = new HashMap<>();
                        createMap.put("type", SchoolMyAdapter.TYPE_CREATE);
                        Map<String, Object> joinMap = new HashMap<>();
                        joinMap.put("type", SchoolMyAdapter.TYPE_JOIN);
                        //顺序
                        mData.add(joinMap);
                        mData.add(createMap);
                    } else if (mData.size() == 1) {
                        Map<String, Object> map1 = mData.get(0);
                        Map<String, Object> stringObjectMap = new HashMap<>();
                        String status = (String) map1.get("status");
                        if (!TextUtils.isEmpty(status) && status.equals("10")) {
                            stringObjectMap.put("type", SchoolMyAdapter.TYPE_JOIN);
                            mData.add(0, stringObjectMap);
                        } else {
                            stringObjectMap.put("type", SchoolMyAdapter.TYPE_CREATE);
                            mData.add(stringObjectMap);
                        }

                    }

                    schoolMyAdapter.setNewData(mData);
                }
                break;
                // nearby schools
                case XSTNuserySchoolNetManager.SCHOOL_AROUND: {
                    // Replacing aroundData here also changes what later search launches send as
                    // the "data" extra.
                    aroundData = (List<Map<String, Object>>) map.get("data");
                    if (Utils.isNullOrEmpty(aroundData)) {
                        // The empty view and the list swap visibility, so exactly one of them is
                        // visible after each reply.
                        ll_nodata.setVisibility(View.VISIBLE);
                        recyclerView_school.setVisibility(View.GONE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                        recyclerView_school.setVisibility(View.VISIBLE);
                    }
                    nurserySchoolAdapter.setNewData(aroundData);
                }
                break;
            }

        }
    };
    private List<Map<String, Object>> aroundData = new ArrayList<>();
    /**
     * Must stay equal to the literal 1 passed to startActivityForResult, or onActivityResult will
     * ignore those results.
     */
    private final int CLASSINFO = 1;

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("st_SchoolHome_Nursery");
        // The dialog stays up until the first reply reaches the handler.
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        XSTNuserySchoolNetManager.getInstance().getSchoolMy(handler);
        // Missing coordinates are sent as empty strings, which are the defaults read from
        // preferences.
        XSTNuserySchoolNetManager.getInstance().getSchoolByNear(SafeSharePreferenceUtils.getString("latitude", ""), SafeSharePreferenceUtils.getString("longitude", ""), handler);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("st_SchoolHome_Nursery");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not call onResume, so both lists are reloaded here when
        // the fragment becomes visible again; no progress dialog is shown on this path.
        if (!hidden) {
            XSTNuserySchoolNetManager.getInstance().getSchoolMy(handler);
            XSTNuserySchoolNetManager.getInstance().getSchoolByNear(SafeSharePreferenceUtils.getString("latitude", ""), SafeSharePreferenceUtils.getString("longitude", ""), handler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreateView, using the same key.
        BroadcastManager.getInstance().destroy("class_all");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // resultCode is not checked, so any result that carries an Intent is passed to the
            // host activity; results with no Intent are dropped.
            case CLASSINFO: {
                if (data == null) {
                    return;
                }
                nurserySchoolActivity.switchClassInfo(data);
            }
            break;
        }

    }
}

/*
 * Shows the members of one class in a list and, when the class status is "10", a banner for the
 * first pending join request. onCreateView reads the class fields from the "data" argument map,
 * builds the list, and asks XSTClassNetManager for page 0 with 100 entries, passing the handler
 * that receives the reply. The handler splits the reply into pending ("00") entries and the rest,
 * sorts the rest by role and contribution, and hands them to the adapter. Tapping another member
 * opens their personal page; tapping the banner opens the join-notice screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.ClassMemberNoticeActivity;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.adapter.ClassMemberAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTClassNetManager;
import com.branenia.receiver.JGReceiver;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ClassMemberFragment extends BaseFragment implements View.OnClickListener {
    /** 上下文 */
    private Context context;
    /** 当前班级所有数据 */
    private List<Map<String, Object>> mData = new ArrayList<>();
    /** 适配器 */
    private ClassMemberAdapter classMemberAdapter;
    /** 当前页 */
    private int page = 0;// 默认第0页
    /** 数据是否拉取完毕 */
    private boolean isAll = false;
    /** 是否是刷新操作 */
    private boolean isRefresh = false;
    /**
     * Row map of the last tapped member, read from the adapter at the tapped position before
     * deciding whether to open a page.
     */
    private Map<String, Object> itemMap;
    /** 我自己的方id */
    private String mySelfUserId;
    /**
     * Adapter index of the last tapped member.
     */
    private int mPosition;
    /** 申请入园班级 */
    private Map<String, Object> applyMember;
    private TextView tv_join_apply;
    /** 申请入园布局 */
    private LinearLayout ll_join_apply;
    private ImageView img_join_apply;
    /** 填充布局 */
    private View view;
    /** recyclerView */
    private RecyclerView recyclerView;
    /**
     * Number of non-pending members in the last reply; zero when the reply held none.
     */
    private int activeNum;
    /** 班级id */
    private String classId;
    private String groupName;
    private String memberType;
    private String preSchoolId;
    /** 数据状态 */
    private String status;

    public static ClassMemberFragment newInstance() {
        return new ClassMemberFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // An empty default means no stored id, so a row matches only if its own userId is also
        // empty.
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        // The arguments must hold a Serializable map under "data"; the five string fields below
        // are read from it by key and feed the request, the click handlers and the banner check.
        Map<String, Object> data = (Map<String, Object>) getArguments().getSerializable("data");// 获取传递的值
        classId = (String) data.get("classId");
        groupName = (String) data.get("groupName");
        memberType = (String) data.get("memberType");
        preSchoolId = (String) data.get("preSchoolId");
        status = (String) data.get("status");
        view = inflater.inflate(R.layout.fragment_class_member, container, false);
        initView();// 初始化
        // 拉取数据成员信息
        XSTClassNetManager.getInstance().getClassPeopleList(classId, page, 100, handler);
        return view;
    }

    /**
     * 初始化布局
     */
    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        classMemberAdapter = new ClassMemberAdapter(mData);
        recyclerView.setAdapter(classMemberAdapter);
        img_join_apply = (ImageView) view.findViewById(R.id.img_join_apply);
        ll_join_apply = (LinearLayout) view.findViewById(R.id.ll_join_apply);
        tv_join_apply = (TextView) view.findViewById(R.id.tv_join_apply);
        ll_join_apply.setOnClickListener(this);
        // item点击事件
        classMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPosition = position;
                itemMap = (Map<String, Object>) adapter.getItem(position);
                // 点击自己不跳转
                if (!Utils.isNullOrEmpty(itemMap) && ((String) itemMap.get("userId")).equals(mySelfUserId)) {
                    return;
                }
                Intent intent = new Intent(context, PersonalHomePageActivity.class);
                intent.putExtra("value", (Serializable) itemMap);
                intent.putExtra("userId", (String) itemMap.get("userId"));
                intent.putExtra("memberType", memberType);
                intent.putExtra("preSchoolId", preSchoolId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_join_apply:
            // The banner only acts when the class status from the arguments is "10", the same
            // condition under which the handler fills and shows it.
            if (TextUtils.isEmpty(status) || !status.equals("10")) {
                return;
            }
            Intent intent = new Intent(context, ClassMemberNoticeActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("preSchoolId", preSchoolId);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * 网络数据处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog and load-more spinner are stopped before any check, so they end
            // even when the reply is empty or of another message type.
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            classMemberAdapter.loadMoreComplete();
            String data = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // The reply is JSON text whose "data" key holds the list of member maps.
            final Map<String, Object> map = MyJSON.parseObject(data);
            switch (msg.what) {
            case XSTClassNetManager.CLASS_PEOPLE_LIST: {// 班级成员列表
                if (Utils.isNullOrEmpty(map)) {
                    return;
                }
                List<Map<String, Object>> datas = (List<Map<String, Object>>) map.get("data");
                // Each reply rebuilds the pending entry and the member list from scratch, so a
                // second reply replaces the shown data instead of extending it.
                applyMember = null;
                mData = new ArrayList<>();// 当前页其它职位信息
                if (Utils.isNullOrEmpty(datas)) {
                    isAll = true;// 没有更多数据
                    classMemberAdapter.setEnableLoadMore(false);
                } else {
                    // A full page is 100 entries, matching the request size; a shorter reply, say
                    // 37 entries, marks the list complete and turns load-more off.
                    if (datas.size() < 100) {
                        isAll = true;// 没有更多数据
                        classMemberAdapter.setEnableLoadMore(false);
                    } else {
                        isAll = false;
                        classMemberAdapter.setEnableLoadMore(true);
                    }
                    String status;
                    for (Map<String, Object> data1 : datas) {// 分离出待申请和其它职位
                        status = (String) data1.get("status");
                        // Entries with status "00" are pending join requests: only the first is
                        // kept for the banner and none enter mData. Example: statuses "00", "01",
                        // "00" keep the first entry as applyMember and put only the "01" entry in
                        // mData.
                        if (status.equals("00")) {// 待加入
                            if (Utils.isNullOrEmpty(applyMember)) {
                                applyMember = data1;
                            }
                            continue;
                        }
                        mData.add(data1);
                    }
                }
                if (!Utils.isNullOrEmpty(mData)) {
                    activeNum = mData.size();
                } else {
                    activeNum = 0;
                }
                // The banner and the sorted list are refreshed only when the class status from the
                // arguments is "10"; otherwise the adapter keeps the list it was created with.
                if (!TextUtils.isEmpty(ClassMemberFragment.this.status)
                        && ClassMemberFragment.this.status.equals("10")) {
                    // The banner needs a pending entry and memberType "2"; it shows that entry's
                    // icon, and its groupName followed by the join text.
                    if (!Utils.isNullOrEmpty(applyMember) && memberType.equals("2")) {
                        Utils.DisplayImage((String) applyMember.get("icon"), img_join_apply);
                        tv_join_apply.setText(String.valueOf(applyMember.get("groupName")) + "加入班级");
                        ll_join_apply.setVisibility(View.VISIBLE);
                    } else {
                        ll_join_apply.setVisibility(View.GONE);
                    }
                    // 按照身份优先排序 其它按照贡献度排序
                    Collections.sort(mData, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                            // sumContribute arrives as a numeric string and is parsed on every
                            // comparison.
                            String role1 = (String) o1.get("role");
                            Integer sumContribute1 = Integer.parseInt((String) o1.get("sumContribute"));
                            String role2 = (String) o2.get("role");
                            Integer sumContribute2 = Integer.parseInt((String) o2.get("sumContribute"));
                            if (role1.equals("2")) {
                                sumContribute1 = 9999;
                            } else if (role1.equals("3")) {
                                sumContribute1 = 9998;
                            }
                            if (role2.equals("2")) {
                                sumContribute2 = 9999;
                            } else if (role2.equals("3")) {
                                sumContribute2 = 9998;
                            }
                            // Role "2" ranks above role "3", which ranks above every other role;
                            // within one rank the larger sumContribute comes first. Example:
                            // entries with role/contribution "1"/"80", "3"/"5" and "1"/"120" sort
                            // as the "3" entry, then 120, then 80.
                            int rank1 = role1.equals("2") ? 2 : (role1.equals("3") ? 1 : 0);
                            int rank2 = role2.equals("2") ? 2 : (role2.equals("3") ? 1 : 0);
                            if (rank1 != rank2) {
                                return rank2 - rank1;
                            }
                            // 贡献度强排序
                            return sumContribute2.compareTo(sumContribute1);
                        }
                    });
                    // The newly built list must be handed over because mData now refers to a fresh
                    // object, not the one the adapter was created with.
                    classMemberAdapter.setNewData(mData);
                }

                // Resets the shared new-member counter in JGReceiver once a member-list reply has
                // passed the checks above.
                JGReceiver.newMemberCount = 0;
            }
                break;
            }
        }
    };

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

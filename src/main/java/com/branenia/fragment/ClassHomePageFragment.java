package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmetix.bean.ActionItem;
import com.dalmetix.utils.CommonUtils;
import com.dalmetix.widgets.SnsPopupWindow;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.activity.ClassCircleSendActivity;
import com.branenia.activity.ClassInActivity;
import com.branenia.activity.ClassMemberNoticeActivity;
import com.branenia.activity.ClassNoticeInfoActivity;
import com.branenia.activity.ClassNoticeSendActivity;
import com.branenia.activity.DuoBaoXiangQingActivity;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.activity.SchoolGainsActivity;
import com.branenia.adapter.ClassAdapter;
import com.branenia.adapter.ShouyiAdapter;
import com.branenia.amendfragment.NurserySchoolDetailFragment;
import com.branenia.base.BaseFragment;
import com.branenia.bean.ClassMultipleItemBean;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.net.XSTXianBaoNetManager;
import com.branenia.receiver.JGReceiver;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班级主页
 */
@SuppressLint("ValidFragment")
public class ClassHomePageFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = this.getClass().getSimpleName();

    /** 申请加入班级 */
    private final int REQUEST_BACK = 999;
    /** 跳转修改班级, */
    private final int REQUEST_UPDATA = 888;
    /** 跳转提醒加入, */
    private final int REQUEST_RESUME = 777;
    /** 跳转通知详情, */
    private final int REQUEST_NOTICE_READ = 666;
    /** 跳转详情, */
    private final int REQUEST_MEMBER = 555;
    /** 跳转设置班级背景, */
    private final int REQUEST_BACKGROUP = 444;
    /** 跳转切换班级, */
    private final int REQUEST_MYCLASS = 333;
    /** 跳转我的夺宝, */
    private final int REQUEST_GIFT = 222;

    private List<ClassMultipleItemBean> memberDatas = new ArrayList<>();
    private List<ClassMultipleItemBean> circleDatas = new ArrayList<>();
    private List<ClassMultipleItemBean> noticeDatas = new ArrayList<>();

    private RecyclerView recyclerView;
    private ClassAdapter classAdapter;
    private int page = 0;
    private int size = 10;
    private boolean isAll = false;
    private boolean isRefresh = false;

    private LinearLayout ll_titlebar_class;
    private LinearLayout ll_tips;
    private LinearLayout ll_chengyuan2, ll_tongzhi2, ll_xiangce2, ll_duobao2, ll_qunliao2;
    private TextView tv_chengyuan2, tv_tongzhi2, tv_xiangce2, tv_duobao2, tv_qunliao2;
    private TextView tv_chengyuan_red2, tv_tongzhi_red2, tv_xiangce_red2, tv_duobao_red2, tv_qunliao_red2;
    private View view_chengyuan2, view_tongzhi2, view_xiangce2, view_duobao2;

    private View selectionTabView;

    private int selectColor, unSelectColor;

    private TextView tv_class_status;
    private TextView tv_className, tv_schollName;
    private LinearLayout ll_schoolInfo;
    private LinearLayout ll_join_apply;
    private LinearLayout ll_chengyuan, ll_tongzhi, ll_xiangce, ll_duobao, ll_qunliao;
    private ImageView img_join_apply;
    private ImageView iv_tips;
    private TextView tv_join_apply;
    private TextView tv_chengyuan, tv_tongzhi, tv_xiangce, tv_duobao, tv_qunliao;
    private TextView tv_chengyuan_red, tv_tongzhi_red, tv_xiangce_red, tv_duobao_red, tv_qunliao_red;
    private View view_chengyuan, view_tongzhi, view_xiangce, view_duobao;
    private Button btn_join_class;
    private View headView;
    private String isMyCreate;
    private String gid;
    private LinearLayout ll_nursery_myschool;
    private LinearLayout ll_classhomepage;
    private NurserySchoolDetailActivity nurserySchoolDetailActivity;
    /**
     * 下面评论编辑相关控件
     */
    private LinearLayout edittextbody;
    private EditText editText;// 下面评论框
    private String commentValue;
    private Button bt_send;
    private int mPosition;
    private long downTime = 0;
    private View viewOtherUnread;
    private PopupWindow popupWindow;
    private LinearLayoutManager layoutManager;
    private EditText amenet;
    private Button amenbtn;

    private ImageView img_more;
    private String preSchoolName;
    private String className;
    private String classIcon;
    private String groupName;
    private String fragTagClassId;
    private String preSchoolId;
    private String fragTagMemberType;
    private List<String> classUnreadNotices;
    private LinearLayout ll_nodata;
    private TextView tv_title;
    /**
     * 虚拟状态参数
     */
    private String type;

    private RecyclerView shouyiRecycleview;
    private TextView tv_kaitongclass;
    private TextView tv_schoolnum;
    private TextView tv_pageview;
    private TextView tv_success;
    private TextView tv_uderway;
    private TextView tv_shop;
    private TextView tv_more;
    private ShouyiAdapter shouyiAdapter;
    private List<Map<String, Object>> syList = new ArrayList<>();
    private Context context;
    protected boolean isCreated = false;
    /**
     * 父级 Fragment
     */
    private static NurserySchoolDetailFragment nurserySchoolDetailFragment;
    private int activeNum;
    private int fragTag;
    private Map<String, Object> infoData;
    private String mySelfUserId;
    private Button btn_join_school;
    private String classId;
    private String classMemberId;
    private String preschoolId;
    private String uid;
    private Map<String, Object> classData;
    private Map<String, Object> applyMember;
    private ClassMultipleItemBean selectClassMultipleItemBean;
    private Map<String, Object> commentItem;
    private SnsPopupWindow snsPopupWindow;
    private List<Map<String, Object>> selectiontThumbs;
    private List<Map<String, Object>> selectiontReplys;
    private Map<String, Object> selectionMap;
    private String fragTagFabustatus;
    private String loshiType;
    private String myclass;
    private String classActiveNum;
    private int tag;
    private String receiveId;
    private String status;
    /**
     * 班级圈动态是否折叠
     */
    private Map<String, Boolean> limitMap = new HashMap<>();

    @SuppressLint("ValidFragment")
    public ClassHomePageFragment(int fragTag) {
        this.fragTag = fragTag;
    }

    /**
     * 设置幼儿园id并获取学校信息
     *
     * @param preSchoolId
     */
    public void setpreSchoolId(String preSchoolId) {
        this.preSchoolId = preSchoolId;
        preschoolId = preSchoolId;
        XSTNuserySchoolNetManager.getInstance().getSchoolInfo(preschoolId, handler);
    }

    public void setLspreSchoolId(String fragTagClassId, String loshiType) {
        this.fragTagClassId = fragTagClassId;
        this.loshiType = loshiType;
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getContext());
        XSTClassNetManager.getInstance().getClassHome(this.fragTagClassId, handler);
    }

    public void ClassHomeFragment(String classId, String activeNum, int tag) {
        selectionTabView = ll_chengyuan;
        this.classId = classId;
        this.classActiveNum = activeNum;
        this.tag = tag;

        XSTClassNetManager.getInstance().getClassHome(classId, handler);
        // 2.设置成员
        tv_chengyuan.setText(Html.fromHtml("成员" + "<font  size='14sp'>" + "(" + activeNum + ")</font>"));
        tv_chengyuan2.setText(Html.fromHtml("成员" + "<font size='14sp'>" + "(" + activeNum + ")</font>"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (fragTag == 1) {
            ClassHomePageFragment.nurserySchoolDetailFragment = (NurserySchoolDetailFragment) getParentFragment();
            fragTagClassId = ClassHomePageFragment.nurserySchoolDetailFragment.classId;
            fragTagMemberType = ClassHomePageFragment.nurserySchoolDetailFragment.memberType;
            fragTagFabustatus = ClassHomePageFragment.nurserySchoolDetailFragment.fabustatus;
        } else if (fragTag == 2) {
            nurserySchoolDetailActivity = (NurserySchoolDetailActivity) activity;
            fragTagClassId = nurserySchoolDetailActivity.classId;
            fragTagMemberType = nurserySchoolDetailActivity.memberType;
            fragTagFabustatus = nurserySchoolDetailActivity.fabustatus;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_class_homepage, container, false);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); // 订阅
        }

        isCreated = true;
        isMyCreate = getArguments().getString("isMycreate");
        preschoolId = getArguments().getString("preschoolId");
        type = getArguments().getString("type");
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        uid = getArguments().getString("uid");
        myclass = getArguments().getString("myclass");

        //消息列表ＵＩ处理
        classUnreadNotices = DatabaseManager.getInstance(getContext()).queryClassNotices();

        initView(contentView); // 初始化view

        addHeadView();

        // 复制班级班级首页，处理
        if (!TextUtils.isEmpty(myclass) && myclass.equals("myclass")) {
            // 通过班级id获取班级信息
            XSTClassNetManager.getInstance().getClassHome(classId, handler);
            // 1.显示班级页面和隐藏开通班级页面
            ll_classhomepage.setVisibility(View.VISIBLE);
            ll_nursery_myschool.setVisibility(View.GONE);

        } else if (!TextUtils.isEmpty(isMyCreate) && isMyCreate.equals("10")) {
            // 1.显示开通班级页面和隐藏班级页面
            ll_classhomepage.setVisibility(View.GONE);
            ll_nursery_myschool.setVisibility(View.VISIBLE);
        } else {
            // 1.显示班级页面和隐藏开通班级页面
            ll_classhomepage.setVisibility(View.VISIBLE);
            ll_nursery_myschool.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(type)) {
            if (type.contains("classphoto")) {
                selectionTabView = ll_xiangce;
            } else if (type.contains("notice")) {
                selectionTabView = ll_tongzhi;
            } else if (type.contains("classapply")) {
                selectionTabView = ll_chengyuan;
            }
        } else {
            selectionTabView = ll_tongzhi;
        }

        /**
         * 通知
         */
        BroadcastManager.getInstance().addAction("class_notice_add", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updataUnReadView();
            }
        });
        /**
         * 成员
         */
        BroadcastManager.getInstance().addAction("class_member_add", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updataUnReadView();
            }
        });
        /**
         * 班级圈
         */
        BroadcastManager.getInstance().addAction("class_circle_add", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updataUnReadView();
            }
        });
        /**
         * 夺宝
         */
        BroadcastManager.getInstance().addAction("class_activity_add", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updataUnReadView();
            }
        });

        /**
         * 加入班级成功
         */
        BroadcastManager.getInstance().addAction("class_join", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                isRefresh = true;
                // 2.通过班级id获取班级信息
                XSTClassNetManager.getInstance().getClassHome(fragTagClassId, handler);
            }
        });

        /**
         * 群聊未读消息数
         */
        BroadcastManager.getInstance().addAction("com.branenia.GROUPUNREADCOUNT_RECEIVED_ACTION", new
                BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if ("com.branenia.GROUPUNREADCOUNT_RECEIVED_ACTION".equals(intent.getAction())) {
                            io.rong.imlib.model.Message message = intent.getParcelableExtra("message");
                            String targetId = message.getTargetId();
                            if (targetId.contains("PCGH")) {
                                updataUnReadCount();
                            }
                        }
                    }
                });

        XSTNuserySchoolNetManager.getInstance().getSchoolInfo(preschoolId, handler);
        return contentView;
    }

    @SuppressLint("NewApi")
    private void initView(View contentView) {
        edittextbody = (LinearLayout) contentView.findViewById(R.id.ll_edit);
        editText = (EditText) contentView.findViewById(R.id.et_msg);
        bt_send = (Button) contentView.findViewById(R.id.bt_send);
        bt_send.setOnClickListener(this);
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        img_more = (ImageView) contentView.findViewById(R.id.img_more);
        ll_nodata = (LinearLayout) contentView.findViewById(R.id.ll_nodata);
        btn_join_school = (Button) contentView.findViewById(R.id.btn_join_school);
        ll_titlebar_class = (LinearLayout) contentView.findViewById(R.id.ll_titlebar_class);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView_class);
        contentView.findViewById(R.id.img_back).setOnClickListener(this);
        img_more.setOnClickListener(this);
        //选中颜色
        selectColor = getResources().getColor(R.color.c2bb462);
        unSelectColor = getResources().getColor(R.color.c999999);
        //悬浮TAB
        ll_qunliao2 = (LinearLayout) contentView.findViewById(R.id.ll_qunliao);
        ll_qunliao2.setOnClickListener(headClickListener);
        tv_qunliao2 = (TextView) contentView.findViewById(R.id.tv_qunliao);
        tv_qunliao_red = (TextView) contentView.findViewById(R.id.tv_qunliao_red);
        ll_chengyuan2 = (LinearLayout) contentView.findViewById(R.id.ll_chengyuan);
        ll_chengyuan2.setOnClickListener(headClickListener);
        tv_chengyuan2 = (TextView) contentView.findViewById(R.id.tv_chengyuan);
        view_chengyuan2 = contentView.findViewById(R.id.view_chengyuan);
        tv_chengyuan_red = (TextView) contentView.findViewById(R.id.tv_chengyuan_red);
        ll_tongzhi2 = (LinearLayout) contentView.findViewById(R.id.ll_tongzhi);
        ll_tongzhi2.setOnClickListener(headClickListener);
        tv_tongzhi2 = (TextView) contentView.findViewById(R.id.tv_tongzhi);
        view_tongzhi2 = contentView.findViewById(R.id.view_tongzhi);
        tv_tongzhi_red = (TextView) contentView.findViewById(R.id.tv_tongzhi_red);
        ll_xiangce2 = (LinearLayout) contentView.findViewById(R.id.ll_xiangce);
        ll_xiangce2.setOnClickListener(headClickListener);
        tv_xiangce2 = (TextView) contentView.findViewById(R.id.tv_xiangce);
        view_xiangce2 = contentView.findViewById(R.id.view_xiangce);
        tv_xiangce_red = (TextView) contentView.findViewById(R.id.tv_xiangce_red);
        snsPopupWindow = new SnsPopupWindow(getContext());
        tv_send = (TextView) contentView.findViewById(R.id.tv_finish);
        tv_send.setOnClickListener(this);
        ll_duobao2 = (LinearLayout) contentView.findViewById(R.id.ll_duobao);
        ll_duobao2.setOnClickListener(headClickListener);
        tv_duobao2 = (TextView) contentView.findViewById(R.id.tv_duobao);
        view_duobao2 = contentView.findViewById(R.id.view_duobao);
        tv_duobao_red = (TextView) contentView.findViewById(R.id.tv_duobao_red);

        classAdapter = new ClassAdapter(getContext(), memberDatas);
        classAdapter.setCommentListener(commentListener);
        recyclerView.setAdapter(classAdapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int dis = getScollYDistance();
                if (dis > 0) {
                    ll_titlebar_class.setVisibility(View.GONE);
                } else {
                    ll_titlebar_class.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final ImageLoader imageLoader = ImageLoader.getInstance();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        imageLoader.resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        imageLoader.pause();
                        break;
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideSoftInput(context, editText);
                return false;
            }
        });

        classAdapter.setOnItemClickListener(onItemClickListener);
        classAdapter.setOnItemChildClickListener(onItemChildClickListener);
        classAdapter.setOnLoadMoreListener(requestLoadMoreListener, recyclerView);

        //开通班级页面
        ll_nursery_myschool = (LinearLayout) contentView.findViewById(R.id.ll_nursery_myschool);
        //班级首页
        ll_classhomepage = (LinearLayout) contentView.findViewById(R.id.ll_classhomepage);

        tv_kaitongclass = (TextView) contentView.findViewById(R.id.tv_kaitongclass);
        tv_schoolnum = (TextView) contentView.findViewById(R.id.tv_schoolnum);
        tv_pageview = (TextView) contentView.findViewById(R.id.tv_pageview);
        tv_success = (TextView) contentView.findViewById(R.id.tv_success);
        tv_uderway = (TextView) contentView.findViewById(R.id.tv_uderway);
        tv_shop = (TextView) contentView.findViewById(R.id.tv_shop);
        tv_more = (TextView) contentView.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        shouyiRecycleview = (RecyclerView) contentView.findViewById(R.id.shouyiRecycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shouyiRecycleview.setLayoutManager(linearLayoutManager);
        shouyiAdapter = new ShouyiAdapter(syList);
        shouyiRecycleview.setAdapter(shouyiAdapter);
    }

    private void addHeadView() {
        headView = View.inflate(getContext(), R.layout.head_class, null);
        ll_schoolInfo = (LinearLayout) headView.findViewById(R.id.ll_schoolInfo);
        ll_schoolInfo.setOnClickListener(headClickListener);
        ll_tips = (LinearLayout) headView.findViewById(R.id.ll_tips);
        tv_class_status = (TextView) headView.findViewById(R.id.tv_class_status);
        btn_join_class = (Button) headView.findViewById(R.id.btn_apply);
        btn_join_class.setOnClickListener(headClickListener);
        tv_className = (TextView) headView.findViewById(R.id.tv_className);
        tv_schollName = (TextView) headView.findViewById(R.id.tv_schollName);
        ll_qunliao = (LinearLayout) headView.findViewById(R.id.ll_qunliao);
        ll_qunliao.setOnClickListener(headClickListener);
        tv_qunliao = (TextView) headView.findViewById(R.id.tv_qunliao);
        tv_qunliao_red2 = (TextView) headView.findViewById(R.id.tv_qunliao_red);
        ll_chengyuan = (LinearLayout) headView.findViewById(R.id.ll_chengyuan);
        ll_chengyuan.setOnClickListener(headClickListener);
        tv_chengyuan = (TextView) headView.findViewById(R.id.tv_chengyuan);
        view_chengyuan = headView.findViewById(R.id.view_chengyuan);
        //新成员加入
        ll_join_apply = (LinearLayout) headView.findViewById(R.id.ll_join_apply);
        ll_join_apply.setOnClickListener(headClickListener);
        img_join_apply = (ImageView) headView.findViewById(R.id.img_join_apply);
        tv_join_apply = (TextView) headView.findViewById(R.id.tv_join_apply);
        tv_chengyuan_red2 = (TextView) headView.findViewById(R.id.tv_chengyuan_red);
        ll_tongzhi = (LinearLayout) headView.findViewById(R.id.ll_tongzhi);
        ll_tongzhi.setOnClickListener(headClickListener);
        tv_tongzhi = (TextView) headView.findViewById(R.id.tv_tongzhi);
        view_tongzhi = headView.findViewById(R.id.view_tongzhi);
        tv_tongzhi_red2 = (TextView) headView.findViewById(R.id.tv_tongzhi_red);
        ll_xiangce = (LinearLayout) headView.findViewById(R.id.ll_xiangce);
        ll_xiangce.setOnClickListener(headClickListener);
        tv_xiangce = (TextView) headView.findViewById(R.id.tv_xiangce);
        view_xiangce = headView.findViewById(R.id.view_xiangce);
        tv_xiangce_red2 = (TextView) headView.findViewById(R.id.tv_xiangce_red);
        ll_duobao = (LinearLayout) headView.findViewById(R.id.ll_duobao);
        ll_duobao.setOnClickListener(headClickListener);
        tv_duobao = (TextView) headView.findViewById(R.id.tv_duobao);
        view_duobao = headView.findViewById(R.id.view_duobao);
        tv_duobao_red2 = (TextView) headView.findViewById(R.id.tv_duobao_red);
        viewOtherUnread = headView.findViewById(R.id.view_otherunread);
        iv_tips = (ImageView) headView.findViewById(R.id.iv_tips);
        classAdapter.addHeaderView(headView);
    }

    private TextView tv_send;

    private void updateStatus(View view) {
        selectionTabView = view;
        if (selectionTabView == null) {
            selectionTabView = ll_tongzhi;
        }
        isRefresh = true;
        page = 0;
        size = 10;
        classAdapter.setNewData(null);
        updateEditTextBodyVisible(View.GONE);
        ll_join_apply.setVisibility(View.GONE);
        tv_qunliao.setTextColor(unSelectColor);
        tv_chengyuan.setTextColor(unSelectColor);
        tv_tongzhi.setTextColor(unSelectColor);
        tv_xiangce.setTextColor(unSelectColor);
        tv_duobao.setTextColor(unSelectColor);
        view_chengyuan.setVisibility(View.INVISIBLE);
        view_tongzhi.setVisibility(View.INVISIBLE);
        view_xiangce.setVisibility(View.INVISIBLE);
        view_duobao.setVisibility(View.INVISIBLE);
        tv_qunliao2.setTextColor(unSelectColor);
        tv_chengyuan2.setTextColor(unSelectColor);
        tv_tongzhi2.setTextColor(unSelectColor);
        tv_xiangce2.setTextColor(unSelectColor);
        tv_duobao2.setTextColor(unSelectColor);
        view_chengyuan2.setVisibility(View.INVISIBLE);
        view_tongzhi2.setVisibility(View.INVISIBLE);
        view_xiangce2.setVisibility(View.INVISIBLE);
        view_duobao2.setVisibility(View.INVISIBLE);
        if (selectionTabView == ll_chengyuan) {
            if (fragTag == 1) {
                ClassHomePageFragment.nurserySchoolDetailFragment.btn_fabu.setVisibility(View.GONE);
            } else if (fragTag == 2) {
                nurserySchoolDetailActivity.btn_fabu.setVisibility(View.GONE);
            }
            tv_chengyuan.setTextColor(selectColor);
            view_chengyuan.setVisibility(View.VISIBLE);
            tv_chengyuan2.setTextColor(selectColor);
            view_chengyuan2.setVisibility(View.VISIBLE);
            tv_chengyuan_red.setVisibility(View.GONE);
            tv_chengyuan_red2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("10")) {
                XSTClassNetManager.getInstance().getClassPeopleList(fragTagClassId, page, 100, handler);
            }

        } else if (selectionTabView == ll_tongzhi) {
            tv_tongzhi.setTextColor(selectColor);
            view_tongzhi.setVisibility(View.VISIBLE);
            tv_tongzhi2.setTextColor(selectColor);
            view_tongzhi2.setVisibility(View.VISIBLE);
            tv_tongzhi_red.setVisibility(View.GONE);
            tv_tongzhi_red2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("10")) {
                XSTClassNetManager.getInstance().getClassNoticeList(fragTagClassId, page, handler);
            }
        } else if (selectionTabView == ll_xiangce) {
            tv_xiangce.setTextColor(selectColor);
            view_xiangce.setVisibility(View.VISIBLE);
            tv_xiangce2.setTextColor(selectColor);
            view_xiangce2.setVisibility(View.VISIBLE);
            tv_xiangce_red.setVisibility(View.GONE);
            tv_xiangce_red2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("10")) {
                DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getContext());
                XSTClassNetManager.getInstance().getClassCircleList(fragTagClassId, page, handler);
                LogUtils.d(TAG, "fragTagClassId:  " + fragTagClassId);
            }

        }
    }

    /**
     * 群聊未读消息数
     */
    private void updataUnReadCount() {
        if (TextUtils.isEmpty(gid)) {
            return;
        }
        //群聊未读消息
        RongIM.getInstance().getUnreadCount(Conversation.ConversationType.GROUP, gid, new RongIMClient
                .ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("10") && (fragTagMemberType
                        .equals("1") || fragTagMemberType.equals("2") || fragTagMemberType.equals("3"))) {
                    if (count == 0) {
                        tv_qunliao_red.setVisibility(View.GONE);
                        tv_qunliao_red2.setVisibility(View.GONE);
                    } else if (count > 0 && count < 100) {
                        tv_qunliao_red.setVisibility(View.VISIBLE);
                        tv_qunliao_red.setText(count + "");
                        tv_qunliao_red2.setVisibility(View.VISIBLE);
                        tv_qunliao_red2.setText(count + "");

                    } else if (count > 100) {
                        tv_qunliao_red.setVisibility(View.VISIBLE);
                        tv_qunliao_red.setText("99+");
                        tv_qunliao_red2.setVisibility(View.VISIBLE);
                        tv_qunliao_red2.setText("99+");
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send:
                commentValue = editText.getText().toString();
                if (!TextUtils.isEmpty(commentValue)) {
                    if (!Utils.isNullOrEmpty(commentItem)) {
                        String atuserId = (String) commentItem.get("userIdS");
                        XSTClassNetManager.getInstance().addComment((String) selectionMap.get("id"), commentValue,
                                atuserId, handler);
                    } else {
                        XSTClassNetManager.getInstance().addComment((String) selectionMap.get("id"), commentValue, "",
                                handler);
                    }
                }
                updateEditTextBodyVisible(View.GONE);
                break;
            case R.id.img_more:
                showMoreDialog();
                break;
            case R.id.tv_finish:
                commentValue = editText.getText().toString();
                if (!TextUtils.isEmpty(commentValue)) {
                    if (Utils.containsEmoji(commentValue)) {
                        ToastUtil.shortToast(getContext(), "不可添加表情");
                        return;
                    }
                    DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
                    if (!Utils.isNullOrEmpty(commentItem)) {
                        String atuserId = (String) commentItem.get("userIdS");
                        XSTClassNetManager.getInstance().addComment((String) selectionMap.get("id"), commentValue,
                                atuserId, handler);
                    } else {
                        XSTClassNetManager.getInstance().addComment((String) selectionMap.get("id"), commentValue, "",
                                handler);
                    }
                }
                break;
            case R.id.tv_more:
                MobclickAgent.onEvent(getActivity(), "st_SchoolDetail_MyMore");
                startActivity(new Intent(getContext(), SchoolGainsActivity.class).putExtra("schoolId", preschoolId));
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            String result = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(result)) {
                return;
            }
            Map<String, Object> maps = MyJSON.parseObject(result);
            if (Utils.isNullOrEmpty(maps)) {
                return;
            }
            classAdapter.loadMoreComplete(); // 加载更多完成
            switch (msg.what) {
                case XSTClassNetManager.CLASS_INDEX: //班级首页
                    classData = (Map<String, Object>) maps.get("data");
                    if (Utils.isNullOrEmpty(classData)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                        return;
                    }
                    preSchoolName = (String) classData.get("preSchoolName");
                    className = (String) classData.get("className");
                    groupName = (String) classData.get("groupName");
                    preSchoolId = (String) classData.get("preSchoolId");
                    fragTagClassId = (String) classData.get("classId");
                    gid = (String) classData.get("gid");
                    fragTagMemberType = (String) classData.get("memberType");
                    receiveId = (String) classData.get("receiveId");
                    //标题
                    tv_className.setText(className);
                    tv_schollName.setText(preSchoolName);
                    fragTagFabustatus = ((String) classData.get("status"));
                    classIcon = (String) classData.get("classIcon");
                    classMemberId = (String) classData.get("classMemberId");

                    //复制班级班级首页，处理
                    if (TextUtils.isEmpty(loshiType)) {
                        if (fragTag == 1) {
                            ClassHomePageFragment.nurserySchoolDetailFragment.SelectFragment((String) classData.get("memberType"));
                        } else if (fragTag == 2) {
                            nurserySchoolDetailActivity.SelectFragment((String) classData.get("memberType"));
                        }
                    }
                    tv_title.setText(className);
                    DatabaseManager.getInstance(getActivity()).deleteClassNotice(fragTagClassId);
                    if (TextUtils.isEmpty(fragTagClassId)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        return;
                    }

                    ll_nodata.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    //班级状态，10 为已加入
                    if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("20")) {
                        ll_tips.setVisibility(View.VISIBLE);
                        tv_class_status.setText("班级信息保密，未加入无法查看！");
                        btn_join_class.setBackgroundResource(R.drawable.shape_bg_2bb462_cor13);
                        btn_join_class.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("10")) {
                        ll_tips.setVisibility(View.GONE);
                        XSTClassNetManager.getInstance().getClassUserInfo(mySelfUserId, fragTagClassId, handler);

                    } else if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("00")) {
                        ll_tips.setVisibility(View.VISIBLE);
                        tv_class_status.setText("班级信息保密，未加入无法查看！");
                        btn_join_class.setBackgroundResource(R.drawable.shape_bg_2bb462_cor13);
                        btn_join_class.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(receiveId)) { // 没有receiveId请求店铺
                        Map<String, Object> query = new HashMap<>();
                        query.put("classId", fragTagClassId);
                        query.put("page", 0);
                        query.put("size", 10);
                        query.put("status", "30");
                        XSTXianBaoNetManager.getInstance().getShopPageQuery(query, handler);
                    }

                    //右上角操作
                    if (!TextUtils.isEmpty(fragTagMemberType) && (fragTagMemberType.equals("1") || fragTagMemberType
                            .equals("3"))) {
                        img_more.setVisibility(View.VISIBLE);
                    }
                    updataUnReadCount();
                    updataUnReadView();
                    updateStatus(selectionTabView);
                    break;

                case XSTUpFileNetManager.PHOTO_ONE: //上传背景图片
                    List<Map<String, Object>> photos = (List<Map<String, Object>>) maps.get("data");
                    if (Utils.isNullOrEmpty(photos)) {
                        return;
                    }
                    Map<String, Object> photo = photos.get(0);
                    if (Utils.isNullOrEmpty(photo)) {
                        return;
                    }
                    String url = (String) photo.get("url");
                    XSTClassNetManager.getInstance().setClassBackground(fragTagClassId, url, handler);
                    break;

                case XSTClassNetManager.CLASS_PHOTO_LIST: //班级圈
                    if (selectionTabView != ll_xiangce) {
                        return;
                    }

                    List<Map<String, Object>> datas = (List<Map<String, Object>>) maps.get("data");
                    if (isRefresh) {
                        circleDatas.clear();
                    }
                    if (!Utils.isNullOrEmpty(datas)) {
                        for (Map<String, Object> data : datas) {
                            ClassMultipleItemBean classMultipleItemBean = new ClassMultipleItemBean(3);
                            classMultipleItemBean.setItemData(data);
                            circleDatas.add(classMultipleItemBean);
                        }
                        if (datas.size() < 10) {
                            isAll = true;
                            classAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            classAdapter.setEnableLoadMore(true);
                        }
                    } else {
                        isAll = true;
                        classAdapter.setEnableLoadMore(false);
                    }
                    if (Utils.isNullOrEmpty(circleDatas)) {
                        showListNullDataView(true);
                    } else {
                        showListNullDataView(false);
                        for (int i = 0; i < circleDatas.size(); i++) {
                            Map<String, Object> itemData = (Map<String, Object>) circleDatas.get(i).getItemData();
                            limitMap.put((String) itemData.get("id"), true);
                        }
                        classAdapter.setLimitOpen(limitMap);
                    }
                    classAdapter.setNewData(circleDatas);
                    LogUtils.d(TAG, "====circleDatas===" + JSON.toJSONString(circleDatas));

                    JGReceiver.newCircleCount = 0;

                    break;

                case XSTClassNetManager.CLASS_PEOPLE_LIST: //成员
                    if (selectionTabView != ll_chengyuan) {
                        return;
                    }
                    List<Map<String, Object>> mebers = (List<Map<String, Object>>) maps.get("data");
                    applyMember = null;
                    if (isRefresh) {
                        memberDatas.clear();
                    }
                    if (!Utils.isNullOrEmpty(mebers)) {
                        applyMember = null;
                        if (mebers.size() < 100) {
                            isAll = true;
                            classAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            classAdapter.setEnableLoadMore(true);
                        }
                        for (Map<String, Object> meber : mebers) {
                            String status = (String) meber.get("status");
                            if (status.equals("00")) {
                                //待确认
                                if (Utils.isNullOrEmpty(applyMember)) {
                                    applyMember = meber;
                                }
                            } else {
                                //已确认
                                ClassMultipleItemBean classMultipleItemBean = new ClassMultipleItemBean(1);
                                classMultipleItemBean.setItemData(meber);
                                memberDatas.add(classMultipleItemBean);
                            }
                        }
                    } else {
                        isAll = true;
                        classAdapter.setEnableLoadMore(false);
                    }

                    if (!Utils.isNullOrEmpty(memberDatas)) {
                        activeNum = memberDatas.size();
                    } else {
                        activeNum = 0;
                    }

                    // 2.设置成员
                    tv_chengyuan.setText(Html.fromHtml("成员" + "<font  size='14sp'>" + "(" + activeNum + ")</font>"));
                    tv_chengyuan2.setText(Html.fromHtml("成员" + "<font  size='14sp'>" + "(" + activeNum + ")</font>"));

                    if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("10")) {

                        if (!Utils.isNullOrEmpty(applyMember) && fragTagMemberType.equals("2")) {
                            Utils.DisplayImage((String) applyMember.get("icon"), img_join_apply);
                            tv_join_apply.setText(applyMember.get("groupName") + "加入班级");
                            ll_join_apply.setVisibility(View.VISIBLE);
                        } else {
                            ll_join_apply.setVisibility(View.GONE);
                        }
                        Collections.sort(memberDatas, new Comparator<ClassMultipleItemBean>() {
                            @Override
                            public int compare(ClassMultipleItemBean second, ClassMultipleItemBean first) {
                                Map<String, Object> firstFavoriteMap = (Map<String, Object>) first.getItemData();
                                Map<String, Object> secondFavoriteMap = (Map<String, Object>) second.getItemData();
                                String firstRole = (String) firstFavoriteMap.get("role");
                                Integer firstSumContribute = Integer.parseInt((String) firstFavoriteMap.get
                                        ("sumContribute"));
                                String secondRole = (String) secondFavoriteMap.get("role");
                                Integer secondSumContribute = Integer.parseInt((String) secondFavoriteMap.get
                                        ("sumContribute"));
                                // 角色 2、3 排在最前，其余按贡献值从高到低
                                if (firstRole.equals("2")) {
                                    firstSumContribute = 9999;
                                } else if (firstRole.equals("3")) {
                                    firstSumContribute = 9998;
                                }

                                if (secondRole.equals("2")) {
                                    secondSumContribute = 9999;
                                } else if (secondRole.equals("3")) {
                                    secondSumContribute = 9998;
                                }
                                int firstRank = firstRole.equals("2") ? 2 : (firstRole.equals("3") ? 1 : 0);
                                int secondRank = secondRole.equals("2") ? 2 : (secondRole.equals("3") ? 1 : 0);
                                if (firstRank != secondRank) {
                                    return firstRank - secondRank;
                                }
                                return firstSumContribute.compareTo(secondSumContribute);
                            }
                        });

                        if (Utils.isNullOrEmpty(memberDatas)) {
                            showListNullDataView(true);
                        } else {
                            showListNullDataView(false);
                        }
                        classAdapter.setNewData(memberDatas);
                    }
                    JGReceiver.newMemberCount = 0;
                    break;

                case XSTClassNetManager.CLASS_USER_INFO: //成员数
                    Map<String, Object> countData = (Map<String, Object>) maps.get("data");
                    if (Utils.isNullOrEmpty(countData)) {
                        return;
                    }
                    activeNum = Integer.parseInt((String) countData.get("activeNum"));
                    tv_chengyuan.setText(Html.fromHtml("成员" + "<font  size='14sp'>" + "(" + activeNum + ")</font>"));
                    tv_chengyuan2.setText(Html.fromHtml("成员" + "<font size='14sp'>" + "(" + activeNum + ")</font>"));
                    break;

                case XSTClassNetManager.CLASS_QUIT:
                    String codea = (String) maps.get("code");
                    if (TextUtils.isEmpty(codea)) {
                        return;
                    }
                    break;
                case XSTClassNetManager.CLASS_NOTICE_LIST: //通知
                    if (selectionTabView != ll_tongzhi) {
                        return;
                    }
                    List<Map<String, Object>> memberNotices = (List<Map<String, Object>>) maps.get("data");
                    if (isRefresh) {
                        noticeDatas.clear();
                    }
                    if (!Utils.isNullOrEmpty(memberNotices)) {
                        for (Map<String, Object> noticeitem : memberNotices) {
                            ClassMultipleItemBean classMultipleItemBean = new ClassMultipleItemBean(2);
                            classMultipleItemBean.setItemData(noticeitem);
                            noticeDatas.add(classMultipleItemBean);
                        }
                        if (memberNotices.size() < 10) {
                            isAll = true;
                            classAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            classAdapter.setEnableLoadMore(true);
                        }

                    } else {
                        isAll = true;
                        classAdapter.setEnableLoadMore(false);
                    }
                    if (Utils.isNullOrEmpty(noticeDatas)) {
                        showListNullDataView(true);
                    } else {
                        showListNullDataView(false);
                    }
                    classAdapter.setNewData(noticeDatas);
                    JGReceiver.newNoticeCount = 0;
                    break;

                case XSTClassNetManager.CLASS_CIRCLE_THUMBS_ADD: //点赞
                    if (selectionTabView != ll_xiangce) {
                        return;
                    }
                    LogUtils.d(TAG, "==CLASS_CIRCLE_THUMBS_ADD===" + result);
                    if (((String) maps.get("code")).equals("200")) {
                        Map<String, Object> thumb = (Map<String, Object>) maps.get("data");
                        thumb.put("userIdS", mySelfUserId);
                        thumb.put("userNameS", groupName);
                        selectiontThumbs.add(thumb);
                        /***更新赞数据列表  */
                        selectionMap.put("thumbs", selectiontThumbs);
                        selectionMap.put("isThumbs", "YES");
                        ClassMultipleItemBean classMultipleItemBean = new ClassMultipleItemBean(3);
                        classMultipleItemBean.setItemData(selectionMap);
                        classAdapter.setData(mPosition, classMultipleItemBean);
                        LogUtils.d(TAG, "===CLASS_CIRCLE_THUMBS_ADD====" + selectionMap.toString());
                    }
                    break;

                case XSTClassNetManager.CLASS_CIRCLE_THUMBS_DEL: //取消赞
                    if (selectionTabView != ll_xiangce) {
                        return;
                    }
                    if (((String) maps.get("code")).equals("200")) {
                        LogUtils.d(TAG, "===CLASS_CIRCLE_THUMBS_DEL===200");
                    }
                    break;

                case XSTClassNetManager.CLASS_CIRCLE_COMMENT_ADD: //评论
                    if (selectionTabView != ll_xiangce) {
                        return;
                    }
                    if (((String) maps.get("code")).equals("200")) {
                        editText.setText(null);
                        //上传成功，构造数据添加到数据源中
                        Map<String, Object> newCirlceItem = new HashMap<>();
                        newCirlceItem.put("userIdS", mySelfUserId);
                        newCirlceItem.put("userNameS", groupName);
                        newCirlceItem.put("content", commentValue);
                        if (!Utils.isNullOrEmpty(commentItem)) {
                            newCirlceItem.put("userNameR", commentItem.get("userNameS"));
                            newCirlceItem.put("atuserIdR", commentItem.get("userIdS"));
                        }
                        selectiontReplys = (List<Map<String, Object>>) selectionMap.get("replys");
                        selectiontReplys.add(newCirlceItem);
                        selectionMap.put("replys", selectiontReplys);
                        LogUtils.d(TAG, "====selectionMap====" + JSON.toJSONString(selectionMap));
                        ClassMultipleItemBean classMultipleItemBean = new ClassMultipleItemBean(3);
                        classMultipleItemBean.setItemData(selectionMap);
                        classAdapter.setData(mPosition, classMultipleItemBean);
                    }
                    break;
                case XSTNuserySchoolNetManager.SCHOOL_INFO://学校信息
                    infoData = (Map<String, Object>) maps.get("data");
                    if (Utils.isNullOrEmpty(infoData)) {
                        return;
                    }
                    tv_kaitongclass.setText("开通班级:  " + infoData.get("classNum"));
                    tv_schoolnum.setText("校园人数:  " + infoData.get("activeNum"));
                    tv_pageview.setText("浏 览 量 :  " + infoData.get("pvNum"));
                    tv_success.setText("夺宝成功:      " + infoData.get("receiveSuccess"));
                    tv_uderway.setText("夺宝进行中:  " + infoData.get("receiveNum"));
                    tv_shop.setText("献宝商户:      " + (String) infoData.get("merchantNum"));
                    syList = (List<Map<String, Object>>) infoData.get("classCamera");
                    shouyiAdapter.setNewData(syList);
                    break;

                case XSTClassNetManager.CLASS_PHOTO_DEL: //删除班级圈
                    if (selectionTabView != ll_xiangce) {
                        return;
                    }
                    String code = (String) maps.get("code");
                    if (TextUtils.isEmpty(code)) {
                        return;
                    }
                    if (code.equals("200")) {
                        circleDatas.remove(mPosition);
                        classAdapter.setLimitOpen(limitMap);
                        classAdapter.setNewData(circleDatas);
                    }
                    break;
                case XSTXianBaoNetManager.SHOP_PAGQUERY: //夺宝店铺
                    List<Map<String, Object>> data1 = (List<Map<String, Object>>) maps.get("data");
                    if (Utils.isNullOrEmpty(data1)) {
                        return;
                    }
                    receiveId = (String) data1.get(0).get("id");
                    break;
            }
        }
    };

    private Handler commentHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            updateEditTextBodyVisible(View.VISIBLE);
        }
    };

    /**
     * 评论（回复），直接弹出输入框
     */
    private ClassAdapter.CommentListener commentListener = new ClassAdapter.CommentListener() {
        @Override
        public void OnItemClickListener(int position, int posRet) {
            mPosition = position - 1;
            if (Utils.isNullOrEmpty(circleDatas)) {
                return;
            }
            LogUtils.d(TAG, "===circleDatas commentListener===" + JSON.toJSONString(circleDatas));
            ClassMultipleItemBean classMultipleItemBean = circleDatas.get(mPosition);
            selectionMap = (Map<String, Object>) classMultipleItemBean.getItemData();
            LogUtils.d(TAG, "===selectionMap commentListener===" + JSON.toJSONString(selectionMap));
            if (Utils.isNullOrEmpty(selectionMap)) {
                return;
            }
            selectiontReplys = (List<Map<String, Object>>) selectionMap.get("replys");
            commentItem = selectiontReplys.get(posRet);
            showPopu();
        }
    };

    private SnsPopupWindow.OnItemClickListener snsPopupWindowListener = new SnsPopupWindow.OnItemClickListener() {
        @Override
        public void onItemClick(ActionItem actionitem, int itemPosition) {
            switch (itemPosition) {
                case 0:
                    //赞功能
                    if (System.currentTimeMillis() - downTime < 700) {
                        return;
                    } else {
                        downTime = System.currentTimeMillis();
                    }
                    if ("赞".equals(actionitem.mTitle.toString())) {
                        //构造数据源
                        Map<String, Object> newFabuItem = new HashMap<>();
                        newFabuItem.put("userIdS", mySelfUserId);
                        newFabuItem.put("nickNameS", groupName);

                        //刷新赞列表
                        selectiontThumbs.add(newFabuItem);
                        selectionMap.put("thumbs", selectiontThumbs);
                        ClassMultipleItemBean classMultipleItemBean = new ClassMultipleItemBean(3);
                        classMultipleItemBean.setItemData(selectionMap);
                        classAdapter.setData(mPosition, classMultipleItemBean);

                        //上传服务器
                        XSTClassNetManager.getInstance().addFavorite((String) selectionMap.get("id"), handler);
                    } else {
                        for (int i = 0; i < selectiontThumbs.size(); i++) {
                            if (mySelfUserId.equals(selectiontThumbs.get(i).get("userIdS"))) {
                                selectiontThumbs.remove(i);
                            }
                        }
                        selectionMap.put("thumbs", selectiontThumbs);
                        ClassMultipleItemBean classMultipleItemBean = new ClassMultipleItemBean(3);
                        classMultipleItemBean.setItemData(selectionMap);
                        classAdapter.setData(mPosition, classMultipleItemBean);

                        XSTClassNetManager.getInstance().cancelFavort((String) selectionMap.get("id"), handler);
                    }
                    break;
                case 1:
                    //评论功能
                    commentHandler.sendEmptyMessage(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 评论输入框的显示或隐藏
     *
     * @param visibility 是否显示
     **/
    public void updateEditTextBodyVisible(int visibility) {
        edittextbody.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (fragTag == 1) {
                ClassHomePageFragment.nurserySchoolDetailFragment.btn_fabu.setVisibility(View.GONE);
            } else if (fragTag == 2) {
                nurserySchoolDetailActivity.btn_fabu.setVisibility(View.GONE);
            }

            if (!Utils.isNullOrEmpty(commentItem)) {
                editText.setHint("回复：" + commentItem.get("nickNameS"));
            } else {
                editText.setHint("");
            }
            editText.requestFocus();
            //弹起键盘
            CommonUtils.showSoftInput(getContext(), editText);
        } else if (View.GONE == visibility) {
            if (selectionTabView == ll_xiangce || selectionTabView == ll_tongzhi) {

                if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                    if (fragTag == 1) {
                        ClassHomePageFragment.nurserySchoolDetailFragment.btn_fabu.setVisibility(View.GONE);
                    } else if (fragTag == 2) {
                        nurserySchoolDetailActivity.btn_fabu.setVisibility(View.GONE);
                    }

                } else if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("10")) {

                    if (fragTagMemberType.equals("2") || fragTagMemberType.equals("3")) {

                        if (fragTag == 1) {
                            if (ClassHomePageFragment.nurserySchoolDetailFragment.viewPager.getCurrentItem() != 0) {
                                ClassHomePageFragment.nurserySchoolDetailFragment.btn_fabu.setVisibility(View
                                        .GONE);
                            } else {
                                ClassHomePageFragment.nurserySchoolDetailFragment.btn_fabu.setVisibility(View
                                        .VISIBLE);
                            }
                        } else if (fragTag == 2) {

                            if (nurserySchoolDetailActivity.viewPager.getCurrentItem() != 0) {
                                nurserySchoolDetailActivity.btn_fabu.setVisibility(View.GONE);
                            } else {
                                nurserySchoolDetailActivity.btn_fabu.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (fragTag == 1) {
                            ClassHomePageFragment.nurserySchoolDetailFragment.btn_fabu.setVisibility(View.GONE);
                        } else if (fragTag == 2) {
                            nurserySchoolDetailActivity.btn_fabu.setVisibility(View.GONE);
                        }

                    }
                }
            }
            //隐藏键盘
            CommonUtils.hideSoftInput(getContext(), editText);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isCreated) {
            return;
        }
        if (isVisibleToUser) {
            if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                if (fragTag == 1) {
                    ClassHomePageFragment.nurserySchoolDetailFragment.btn_fabu.setVisibility(View.GONE);
                } else if (fragTag == 2) {
                    nurserySchoolDetailActivity.btn_fabu.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("10") && (fragTagMemberType
                    .equals("2") || fragTagMemberType.equals("3"))) {
                if (fragTag == 1) {
                    ClassHomePageFragment.nurserySchoolDetailFragment.btn_fabu.setVisibility(View.VISIBLE);
                } else if (fragTag == 2) {
                    nurserySchoolDetailActivity.btn_fabu.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (fragTag == 1) {
                ClassHomePageFragment.nurserySchoolDetailFragment.btn_fabu.setVisibility(View.GONE);
            } else if (fragTag == 2) {
                nurserySchoolDetailActivity.btn_fabu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载更多
     */
    private BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = new BaseQuickAdapter
            .RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            if (isAll) {
                classAdapter.loadMoreEnd(false);
            } else {
                page += size;
                isRefresh = false;
                if (selectionTabView == ll_chengyuan) {
                    XSTClassNetManager.getInstance().getClassPeopleList(fragTagClassId, page, 100, handler);
                } else if (selectionTabView == ll_tongzhi) {
                    XSTClassNetManager.getInstance().getClassNoticeList(fragTagClassId, page, handler);
                } else if (selectionTabView == ll_xiangce) {
                    XSTClassNetManager.getInstance().getClassCircleList(fragTagClassId, page, handler);
                }

            }
        }
    };
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapterItem, View view, int position) {
            mPosition = position;
            selectClassMultipleItemBean = (ClassMultipleItemBean) classAdapter.getItem(position);
            if (Utils.isNullOrEmpty(selectClassMultipleItemBean)) {
                return;
            }
            switch (selectClassMultipleItemBean.getItemType()) {
                case 1:
                    //成员详情
                    Map<String, Object> dataValue = (Map<String, Object>) selectClassMultipleItemBean.getItemData();
                    if (!Utils.isNullOrEmpty(dataValue)) {
                        if (((String) dataValue.get("userId")).equals(mySelfUserId)) {
                            return;
                        }
                    }
                    Intent intent = new Intent(getActivity(), PersonalHomePageActivity.class);
                    intent.putExtra("value", (Serializable) dataValue);
                    intent.putExtra("userId", (String) dataValue.get("userId"));
                    intent.putExtra("memberType", fragTagMemberType);
                    intent.putExtra("preschoolId", preSchoolId);
                    startActivityForResult(intent, REQUEST_MEMBER);
                    break;
                case 2:
                    //通知详情
                    Map<String, Object> noticeItemData = (Map<String, Object>) selectClassMultipleItemBean
                            .getItemData();
                    Intent intent2 = new Intent(getActivity(), ClassNoticeInfoActivity.class);
                    intent2.putExtra("data", (Serializable) noticeItemData);
                    intent2.putExtra("memberType", fragTagMemberType);
                    startActivityForResult(intent2, REQUEST_NOTICE_READ);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("ShowToast")
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter
            .OnItemChildClickListener() {
        @Override
        public void onItemChildClick(final BaseQuickAdapter adapterItem, View view, int position) {
            mPosition = position;
            commentItem = null;

            LogUtils.d(TAG, "====circleDatas onItemChildClickListener===" + JSON.toJSONString(circleDatas));
            ClassMultipleItemBean classMultipleItemBean = circleDatas.get(position);
            selectionMap = (Map<String, Object>) classMultipleItemBean.getItemData();
            LogUtils.d(TAG, "====selectionMap onItemChildClickListener===" + JSON.toJSONString(selectionMap));
            int i = view.getId();
            if (i == R.id.deleteBtn) {
                String id = (String) selectionMap.get("id");
                showDeleteDialog(id);
            } else if (i == R.id.praisebtn) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                selectiontThumbs = (List<Map<String, Object>>) selectionMap.get("thumbs");
                String isThumbs = (String) selectionMap.get("isThumbs");
                LogUtils.d(TAG, "====selectiontThumbs===" + selectiontThumbs.toString());
                //判断点赞人中是否有我？有移除 无则添加
                if (isThumbs.equals("YES")) {
                    for (int i1 = 0; i1 < selectiontThumbs.size(); i1++) {
                        if (mySelfUserId.equals(selectiontThumbs.get(i1).get("userIdS"))) {
                            //去掉赞
                            DialogProgressHelper.getInstance(context).showProgressDialog(context);
                            XSTClassNetManager.getInstance().cancelFavort((String) selectionMap.get("thumbsId"),
                                    handler);
                            selectiontThumbs.remove(i1);
                        }
                    }

                    /***更新赞数据列表  */
                    selectionMap.put("thumbs", selectiontThumbs);
                    selectionMap.put("isThumbs", "NO");
                    ClassMultipleItemBean classMultipleItemBean1 = new ClassMultipleItemBean(3);
                    classMultipleItemBean1.setItemData(selectionMap);
                    classAdapter.setData(mPosition, classMultipleItemBean1);
                    LogUtils.d(TAG, "====sheQunDongTaiData===" + selectionMap.toString());
                } else {
                    DialogProgressHelper.getInstance(context).showProgressDialog(context);
                    XSTClassNetManager.getInstance().addFavorite((String) selectionMap.get("id"), handler);
                }
                LogUtils.d(TAG, "=======" + selectionMap.toString());

            } else if (i == R.id.snsBtn) {
                snsPopupWindow.update();
                snsPopupWindow.setmItemClickListener(snsPopupWindowListener);
                selectiontThumbs = (List<Map<String, Object>>) selectionMap.get("thumbs");

                if (!TextUtils.isEmpty(getCurUserFavortId(mySelfUserId, selectiontThumbs))) {
                    (snsPopupWindow.getmActionItems().get(0)).mTitle = "取消";
                } else {
                    (snsPopupWindow.getmActionItems().get(0)).mTitle = "赞";
                }
                snsPopupWindow.showPopupWindow(view);
            } else if (i == R.id.text_lookmore) {
                {
                    if (limitMap.get((String) selectionMap.get("id"))) {
                        limitMap.put((String) selectionMap.get("id"), false);
                        classAdapter.setLimitOpen(limitMap);
                        ClassMultipleItemBean classMultipleItemBean1 = new ClassMultipleItemBean(3);
                        classMultipleItemBean1.setItemData(selectionMap);
                        classAdapter.setData(mPosition, classMultipleItemBean1);
                    } else {
                        limitMap.put((String) selectionMap.get("id"), true);
                        classAdapter.setLimitOpen(limitMap);
                        ClassMultipleItemBean classMultipleItemBean1 = new ClassMultipleItemBean(3);
                        classMultipleItemBean1.setItemData(selectionMap);
                        classAdapter.setData(mPosition, classMultipleItemBean1);
                    }
                }

            } else if (i == R.id.commontbtn) {
                switch (fragTag) {
                    case 1:
                        showPopu();
                        break;
                    default:
                        showPopu();
                        break;
                }

            }
        }
    };

    /**
     * 评论弹窗
     */
    @SuppressLint("WrongConstant")
    private void showPopu() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.amendpopuwindow, null, false);
        amenbtn = (Button) view.findViewById(R.id.ambt_send);
        amenet = (EditText) view.findViewById(R.id.amet_msg);
        boolean focusable = true; // 是否获取焦点，默认为 false
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.d(TAG, "=====" + isSoftShowing());
                if (isSoftShowing()) {
                    CommonUtils.showSoftInput(context, amenet);
                }
            }
        });
        amenet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    amenbtn.setTextColor(getResources().getColor(R.color.c2bb462));
                } else {
                    amenbtn.setTextColor(getResources().getColor(R.color.ccccccc));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        amenbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentValue = amenet.getText().toString().trim();
                if (!TextUtils.isEmpty(commentValue)) {

                    if (Utils.containsEmoji(commentValue)) {
                        ToastUtil.shortToast(getContext(), "不可添加表情");
                        return;
                    }

                    if (!Utils.isNullOrEmpty(commentItem)) {
                        String atuserId = (String) commentItem.get("userIdS");
                        DialogProgressHelper.getInstance(context).showProgressDialog(context);
                        XSTClassNetManager.getInstance().addComment((String) selectionMap.get("id"), commentValue,
                                atuserId, handler);
                    } else {
                        DialogProgressHelper.getInstance(context).showProgressDialog(context);
                        XSTClassNetManager.getInstance().addComment((String) selectionMap.get("id"), commentValue, "",
                                handler);
                    }
                    popupWindow.dismiss();
                } else {
                    ToastUtil.shortToast(context, "评论内容不可为空!");
                }
            }
        });
        if (!Utils.isNullOrEmpty(commentItem)) {
            amenet.setHint("回复：" + commentItem.get("userNameS"));
        } else {
            amenet.setHint("");
        }

        popupWindow.showAtLocation(edittextbody, Gravity.BOTTOM, 0, 0);
        CommonUtils.showSoftInput(context, amenet);
    }

    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * 删除班级圈
     */
    public void showDeleteDialog(final String circleId) {
        CommonDialogFactory
                .createDefaultDialog(getActivity(), "确认删除吗？", "", "取消", "确定", new CommonDialogFactory
                        .IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getActivity());
                        XSTClassNetManager.getInstance().delClassCircle(circleId, handler);

                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * 展示更多选项
     */
    public void showMoreDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        //退出班级
        dialog.addSheetItem("退出班级", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog
                .OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                showQuitDialog();
            }
        });
        dialog.show();
    }

    /**
     * 退出班级确认
     */
    public void showQuitDialog() {
        CommonDialogFactory.createDefaultDialog(getActivity(), "退出班级后将无法再接收该班级动态 ，是否确认退出？", "", "取消",
                "确认"
                , new
                        CommonDialogFactory.IOnClickListener() {
                            @Override
                            public void onConfirm() {
                                //退出班级
                                XSTClassNetManager.getInstance().quitSchool(preSchoolId, classMemberId, gid,
                                        handler);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
    }

    /**
     * 获取我的currentUserFavortId
     */
    public String getCurUserFavortId(String curUserId, List<Map<String, Object>> favortList) {
        if (TextUtils.isEmpty(curUserId) || Utils.isNullOrEmpty(favortList)) {
            return "";
        }
        for (Map<String, Object> item : favortList) {
            if (item != null && curUserId.equals(item.get("userIdS"))) {
                return (String) item.get("userIdS");
            }
        }
        return "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    // 在ui线程执行
    public void Event(String msg) {
        //发布功能
        if (msg.equals("fabu")) {
            if (view_xiangce.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(getContext(), ClassCircleSendActivity.class);
                intent.putExtra("classId", fragTagClassId);
                intent.putExtra("preschoolId", preSchoolId);
                intent.putExtra("groupName", groupName);
                startActivityForResult(intent, REQUEST_RESUME);

            } else if (view_tongzhi.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(getContext(), ClassNoticeSendActivity.class);
                intent.putExtra("classId", fragTagClassId);
                intent.putExtra("preschoolId", preSchoolId);
                intent.putExtra("groupName", groupName);
                startActivityForResult(intent, REQUEST_RESUME);
            }
        }
        // 重新加入完成
        else if (msg.equals("NurserySchoolJzDetailFragment")) {
            fragTagFabustatus = "00";
            tv_class_status.setText("申请已发送，等待班主任确认！");
            btn_join_class.setBackgroundResource(R.drawable.shape_bg_2bb462_cor13);
            btn_join_class.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        XSTClassNetManager.getInstance().getClassHome(fragTagClassId, handler);
    }

    private View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_apply:
                    Intent intent2 = new Intent(getActivity(), ClassInActivity.class);
                    intent2.putExtra("classId", fragTagClassId);
                    intent2.putExtra("preschoolId", preSchoolId);
                    intent2.putExtra("tag", tag);
                    startActivityForResult(intent2, REQUEST_BACK);
                    break;
                case R.id.ll_qunliao:
                    MobclickAgent.onEvent(getActivity(), "st_SchoolClassIndex_ChatGroup");
                    if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("10")) {
                        tv_qunliao_red.setVisibility(View.GONE);
                        tv_qunliao_red2.setVisibility(View.GONE);
                        Uri uri;
                        uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName()
                                        .toLowerCase())
                                .appendQueryParameter("targetId", gid)
                                .appendQueryParameter("title", className)
                                .build();
                        startActivity(new Intent(Intent.ACTION_VIEW, uri).putExtra("tag", 0));
                    } else {
                        ToastUtil.shortToast(getActivity(), "尚未加入班级");
                    }
                    break;
                case R.id.ll_chengyuan:
                    MobclickAgent.onEvent(getActivity(), "st_SchoolClassIndex_ClassMembers");
                    updateStatus(ll_chengyuan);
                    break;
                case R.id.ll_tongzhi:
                    MobclickAgent.onEvent(getActivity(), "st_SchoolClassIndex_ClassNotices");
                    updateStatus(ll_tongzhi);
                    break;
                case R.id.ll_xiangce:
                    updateStatus(ll_xiangce);
                    break;
                case R.id.ll_duobao:
                    MobclickAgent.onEvent(getActivity(), "st_SchoolClassIndex_ClassRush");
                    if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("10")) {
                        tv_duobao_red.setVisibility(View.GONE);
                        tv_duobao_red2.setVisibility(View.GONE);
                        JGReceiver.newActivityCount = 0;
                        Intent intent = new Intent(getActivity(), DuoBaoXiangQingActivity.class);
                        intent.putExtra("userId", (String) classData.get("userId"));
                        intent.putExtra("classId", fragTagClassId);
                        intent.putExtra("preSchoolId", preSchoolId);
                        intent.putExtra("preSchoolName", preSchoolName);
                        intent.putExtra("className", className);
                        startActivityForResult(intent, REQUEST_GIFT);
                    } else {
                        ToastUtil.shortToast(getActivity(), "尚未加入班级");
                    }

                    break;
                case R.id.ll_join_apply:
                    if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("10")) {
                        Intent intent = new Intent(getActivity(), ClassMemberNoticeActivity.class);
                        intent.putExtra("classId", fragTagClassId);
                        intent.putExtra("preschoolId", preSchoolId);
                        startActivityForResult(intent, REQUEST_RESUME);
                    }
                    break;
                case R.id.ll_schoolInfo:
                    break;

            }

        }
    };

    public int getScollYDistance() {
        int position = 0;
        int distance = 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 获取可视的第一个view
        position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView == null) {
            return 0;
        }
        int itemHeight = firstVisiableChildView.getHeight();
        distance = (position) * itemHeight;
        return distance;
    }

    private void updataUnReadView() {
        if (!TextUtils.isEmpty(fragTagFabustatus) && fragTagFabustatus.equals("10") && (fragTagMemberType.equals("1")
                || fragTagMemberType.equals("2") || fragTagMemberType.equals("3"))) {
            JGReceiver.newClassCount = 0;
            //新版红点
            if (JGReceiver.newNoticeCount > 0) {
                tv_tongzhi_red.setVisibility(View.VISIBLE);
                tv_tongzhi_red2.setVisibility(View.VISIBLE);
                if (JGReceiver.newNoticeCount < 100) {
                    tv_tongzhi_red.setText(JGReceiver.newNoticeCount + "");
                    tv_tongzhi_red2.setText(JGReceiver.newNoticeCount + "");
                } else {
                    tv_tongzhi_red.setText("99+");
                    tv_tongzhi_red2.setText("99+");
                }
            } else {
                tv_tongzhi_red.setVisibility(View.GONE);
                tv_tongzhi_red2.setVisibility(View.GONE);
            }

            if (JGReceiver.newCircleCount > 0) {
                tv_xiangce_red.setVisibility(View.VISIBLE);
                tv_xiangce_red2.setVisibility(View.VISIBLE);
                if (JGReceiver.newCircleCount < 100) {
                    tv_xiangce_red.setText(JGReceiver.newCircleCount + "");
                    tv_xiangce_red2.setText(JGReceiver.newCircleCount + "");
                } else {
                    tv_xiangce_red.setText("99+");
                    tv_xiangce_red2.setText("99+");
                }
            } else {
                tv_xiangce_red.setVisibility(View.GONE);
                tv_xiangce_red2.setVisibility(View.GONE);
            }

            if (JGReceiver.newMemberCount > 0) {
                tv_chengyuan_red.setVisibility(View.VISIBLE);
                tv_chengyuan_red2.setVisibility(View.VISIBLE);
                XSTClassNetManager.getInstance().getClassPeopleList(fragTagClassId, page, 100, handler);
                if (JGReceiver.newMemberCount < 100) {
                    tv_chengyuan_red.setText(JGReceiver.newMemberCount + "");
                    tv_chengyuan_red2.setText(JGReceiver.newMemberCount + "");
                } else {
                    tv_chengyuan_red.setText("99+");
                    tv_chengyuan_red2.setText("99+");
                }
            } else {
                tv_chengyuan_red.setVisibility(View.GONE);
                tv_chengyuan_red2.setVisibility(View.GONE);
            }
            if (JGReceiver.newActivityCount > 0) {
                tv_duobao_red.setVisibility(View.VISIBLE);
                tv_duobao_red2.setVisibility(View.VISIBLE);
                if (JGReceiver.newActivityCount < 100) {
                    tv_duobao_red.setText(JGReceiver.newActivityCount + "");
                    tv_duobao_red2.setText(JGReceiver.newActivityCount + "");
                } else {
                    tv_duobao_red.setText("99+");
                    tv_duobao_red2.setText("99+");
                }
            } else {
                tv_duobao_red.setVisibility(View.GONE);
                tv_duobao_red2.setVisibility(View.GONE);
            }
        }
    }

    public void showListNullDataView(boolean show) {
        if (show) {
            ll_tips.setVisibility(View.VISIBLE);
            iv_tips.setImageResource(R.drawable.laoshi_icon_neiorng);
            tv_class_status.setText("这里还没有内容呦~");
            btn_join_class.setVisibility(View.GONE);
        } else {
            ll_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());

        if (fragTag == 1) {
            if (nurserySchoolDetailFragment != null && nurserySchoolDetailFragment.viewPager.getCurrentItem() == 0) {
                DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
                XSTClassNetManager.getInstance().getClassHome(fragTagClassId, handler);
                XSTNuserySchoolNetManager.getInstance().getSchoolInfo(preSchoolId, handler);
            }
        } else if (fragTag == 2) {
            if (nurserySchoolDetailActivity.viewPager.getCurrentItem() == 0) {
                DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
                XSTClassNetManager.getInstance().getClassHome(fragTagClassId, handler);
                XSTNuserySchoolNetManager.getInstance().getSchoolInfo(preSchoolId, handler);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        viewOtherUnread.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_BACK://申请加入班级
                if (resultCode == Activity.RESULT_OK) {
                    fragTagFabustatus = "00";
                    tv_class_status.setText("申请已发送，等待班主任确认！");
                    btn_join_class.setBackgroundResource(R.drawable.shape_bg_2bb462_cor13);
                    btn_join_class.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_UPDATA:
                if (data == null) {
                    return;
                }
                Map<String, Object> classValue = (Map<String, Object>) data.getSerializableExtra("data");

                if (Utils.isNullOrEmpty(classValue)) {
                    return;
                }
                fragTagClassId = (String) classValue.get("classId");
                selectionTabView = null;
                XSTClassNetManager.getInstance().getClassHome(fragTagClassId, handler);
                break;
            case REQUEST_RESUME:
                if (resultCode == Activity.RESULT_OK) {
                    updateStatus(selectionTabView);
                }
                break;
            case REQUEST_NOTICE_READ:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    int type = data.getIntExtra("type", 0);
                    if (type == 1) {
                        if (Utils.isNullOrEmpty(selectClassMultipleItemBean)) {
                            return;
                        }

                        Map<String, Object> itemDatar = (Map<String, Object>) selectClassMultipleItemBean
                                .getItemData();
                        //取出是否已读，1已读
                        String isRead = (String) itemDatar.get("isRead");
                        if (!TextUtils.isEmpty(isRead)) {
                            if (!isRead.equals("1")) {
                                //取出已读人
                                String readmember = (String) itemDatar.get("readMember");
                                String readNumStr = (String) itemDatar.get("readNum");
                                if (!TextUtils.isEmpty(readNumStr)) {
                                    itemDatar.put("readNum", Integer.parseInt(readNumStr) + 1);
                                }
                                if (TextUtils.isEmpty(readmember) || !Arrays.asList(readmember.split(",")).contains(groupName)) {
                                    if (!TextUtils.isEmpty(readmember)) {
                                        readmember += "," + groupName;
                                    } else {
                                        readmember = groupName;
                                    }
                                    itemDatar.put("readMember", readmember);
                                }
                                itemDatar.put("isRead", "1");
                                selectClassMultipleItemBean.setItemData(itemDatar);
                                classAdapter.setData(mPosition, selectClassMultipleItemBean);

                            }
                        }
                    } else if (type == 2) {
                        classAdapter.remove(mPosition);
                    }
                }
                break;

            case REQUEST_MEMBER://跳转详情
                if (resultCode == Activity.RESULT_OK) {
                    XSTClassNetManager.getInstance().getClassHome(fragTagClassId, handler);
                }
                break;
            case REQUEST_BACKGROUP://设置背景图片
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                List<String> pathList = data.getStringArrayListExtra("selector_results");

                if (Utils.isNullOrEmpty(pathList)) {
                    return;
                }
                classIcon = pathList.get(0);
                if (TextUtils.isEmpty(classIcon) || TextUtils.isEmpty(classIcon)) {
                    return;
                }
                //上传图片
                XSTUpFileNetManager.getInstance().upAPhoto(classIcon, handler);

                break;
            case REQUEST_MYCLASS:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                Map<String, Object> item = (Map<String, Object>) data.getSerializableExtra("data");

                if (!Utils.isNullOrEmpty(item)) {
                    fragTagClassId = (String) item.get("classId");
                    selectionTabView = null;
                    XSTClassNetManager.getInstance().getClassHome(fragTagClassId, handler);
                }
                break;
            case REQUEST_GIFT:
                XSTClassNetManager.getInstance().getClassHome(fragTagClassId, handler);
                break;
        }
    }

    /**
     * 析构方法
     **/
    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance().destroy("class_member_add");
        BroadcastManager.getInstance().destroy("class_circle_add");
        BroadcastManager.getInstance().destroy("class_notice_add");
        BroadcastManager.getInstance().destroy("com.branenia.GROUPUNREADCOUNT_RECEIVED_ACTION");
        EventBus.getDefault().unregister(this);
    }

    public void setData(String preschoolId, String preschoolname, String classid, String classname, String
            classIcongId, String myclass, boolean isAdmin) {
        this.myclass = myclass;
        fragTagClassId = classid;
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getContext());
        XSTClassNetManager.getInstance().getClassHome(fragTagClassId, handler);
        if (ll_classhomepage != null && ll_nursery_myschool != null){
            // 1.显示班级页面和隐藏开通班级页面
            ll_classhomepage.setVisibility(View.VISIBLE);
            ll_nursery_myschool.setVisibility(View.GONE);
        }

        XSTClassNetManager.getInstance().getClassPeopleList(fragTagClassId, page, 100, handler);
        XSTClassNetManager.getInstance().getClassCircleList(fragTagClassId, page, handler);
    }
}

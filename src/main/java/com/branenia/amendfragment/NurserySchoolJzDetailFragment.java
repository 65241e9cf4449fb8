/*
 * Drives a nursery school's detail screen: a five-tab strip over a three-page pager (class home,
 * school introduction, all classes), a grid of the user's classes and a banner image. setData
 * reads the user, school and class ids from preferences and starts requests. Their replies all
 * come back to one handler, which stores fields such as uid, inSchool, status and classId that the
 * tab, page and button logic reads later. The pages are built once, on the first reply carrying a
 * preschool map; later replies push new data into them. Tabs 3 and 4 open other screens, and a
 * banner change runs pick, upload, then modify.
 */
package com.branenia.amendfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.activity.CameraActivity;
import com.branenia.activity.DuoBaoXiangQingActivity;
import com.branenia.activity.NurseryJianjieActivity;
import com.branenia.activity.SchoolSafeActivity;
import com.branenia.activity.SchoolSouSuoActivity;
import com.branenia.adapter.FragmentAdapter;
import com.branenia.adapter.SchoolDeatilsTabAdapter;
import com.branenia.amenadapter.CLassMyNewAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.bean.CanotSlidingViewpager;
import com.branenia.db.DatabaseManager;
import com.branenia.fragment.ClassHomePageJzFragment;
import com.branenia.fragment.NurseryClassFragment;
import com.branenia.fragment.NurseryJianjieFragment;
import com.branenia.fragment.SchoolBangDanFragment;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.MultiDirectionSlidingDrawer;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.School;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.ClassAddPopupWindow;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.StickHeadScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so one onClick serves the banner image and the three buttons wired in
 * initView.
 */
public class NurserySchoolJzDetailFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Backs the four-column class grid over newClassData; after a class-list reply its first item
     * is the join-other-class entry.
     */
    private CLassMyNewAdapter schoolMyNewAdapter;
    private RecyclerView recyclerView_tab;
    private SchoolDeatilsTabAdapter schoolDeatilsTabAdapter;
    /**
     * Holds three pages while tabList has five tabs, so tab positions 0 to 2 map straight to page
     * indexes and tabs 3 and 4 never select a page.
     */
    public CanotSlidingViewpager viewPager;
    private View view;
    private ClassHomePageJzFragment classHomePageFragment;
    private NurseryClassFragment nurseryClassFragment;
    private NurseryJianjieFragment nurseryJianjieFragment;
    private FragmentAdapter fragmentAdapter;
    /**
     * Page order for the adapter: index 0 class home, 1 introduction, 2 all classes. It is filled
     * once by initFragment and cleared in onDestroy.
     */
    private List<BaseFragment> fragments;
    /**
     * Five tabs, in the order that the tab click positions 0 to 4 refer to.
     */
    private List<School> tabList;

    public String schoolaClassId;
    /**
     * Current class. It starts from preferences and is overwritten by grid clicks, ClassFragment
     * and several replies; an empty value is treated as having no class.
     */
    public String classId;
    private LinearLayout ll_tabbar;
    private Map<String, Object> schoolData;
    /**
     * Set only from a reply with a non-empty preschool map; tab 4 and the edit button read it.
     */
    private Map<String, Object> preschoolData;

    private RecyclerView recyclerView_item;
    /**
     * User id of the school's creator, taken from the preschool map and compared with mySelfUserId
     * to grant creator-only actions.
     */
    private String uid;
    private String preIcon;
    private String preName;
    public String memberType;
    private String preschoolId;
    public String fabustatus;
    /**
     * After the school reply it is "10" when the current user created the school and "00"
     * otherwise; it is also passed to the safety and camera screens.
     */
    private String status;
    /**
     * True only for the creator; it gates the banner image picker.
     */
    private boolean isEdit;

    private StickHeadScrollView mStickHeadScrollView;
    private String myclass;
    /**
     * Current user's id from preferences, the other side of every creator check.
     */
    private String mySelfUserId;
    private ImageView img_bg;
    /**
     * Request codes that onActivityResult uses to tell the image picker's result from the
     * introduction editor's.
     */
    private final int REQUEST_CODE = 123;
    private final int REQUEST_BIANJI = 124;
    private List<Map<String, Object>> imgUrl;
    public final static int TYPE_BABYFRAGMENT = 1;
    private List<Map<String, Object>> schoolClassListData;
    private TextView tv_title;
    private List<Map<String, Object>> newSchoolData;
    private List<Map<String, Object>> schooData;
    private List<Map<String, Object>> myJoinclassData;
    private List<Map<String, Object>> newClassData;
    private List<Map<String, Object>> MyClassInSchoolData;
    private Button btn_bianji, btn_schooladd;
    MultiDirectionSlidingDrawer mDrawer;
    private ClassAddPopupWindow classAddPopupWindow;
    private String teacherName;
    private Map<String, Object> classData;
    private String className;
    private String teacherMobile;
    private String type;
    private Map<String, Object> cameraData;
    private List<Map<String, Object>> cameralist;
    private List<Map<String, Object>> otherlist;
    private String activeSchoolNum;
    private String receiveId;
    private String classNames;
    private String mubuType;
    /**
     * Read by page and tab logic as "1" for joined or "0" for not joined. It is set by the same
     * school reply that first triggers initFragment.
     */
    private String inSchool;
    public Button btn_fabu;

    /**
     * Lists are created up front so initView can hand tabList and newClassData to adapters before
     * any reply arrives.
     */
    public NurserySchoolJzDetailFragment() {
        this.tabList = new ArrayList<>();
        this.fragments = new ArrayList<>();
        this.schoolClassListData = new ArrayList<>();
        this.newSchoolData = new ArrayList<>();
        this.schooData = new ArrayList<>();
        this.myJoinclassData = new ArrayList<>();
        this.newClassData = new ArrayList<>();
        this.MyClassInSchoolData = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_nursery_gaiban_detail, null);
        // Registration comes before initView, and Event is a sticky subscriber, so a stored String
        // event can be delivered during register itself. That works because Event only starts a
        // request whose result comes back through handler.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // initView must run before setData, because the replies to setData's requests use the
        // views and adapters it creates.
        initView();
        setData();

        return view;
    }

    /**
     * Reads the ids saved in preferences and starts the first requests; the progress dialog shown
     * here is closed by the handler when a reply arrives.
     */
    private void setData() {
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        preschoolId = SafeSharePreferenceUtils.getString("preschoolId", "");
        classId = SafeSharePreferenceUtils.getString("classId", "");
        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
        LogUtils.d(TAG, "=====preschoolId======" + "   " + preschoolId + "======classId====" + "    " + classId);
        XSTClassNetManager.getInstance().getSchoolClass(preschoolId, handler);//获取园所对应的班级信息
        // With a school id, load its detail, and when no class is saved also ask for that school's
        // class; without a school id only the saved class's home is loaded.
        if(!TextUtils.isEmpty(preschoolId)){
            XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);//获取学校相关详情
            if(TextUtils.isEmpty(classId)){
                XSTNuserySchoolNetManager.getInstance().getSchoolClass(preschoolId, handler);//获取园所对应的班级列表
            }
        }else{
            XSTClassNetManager.getInstance().getClassHome(classId, handler); //班级详情
        }
    }

    private void initView() {
        // The loop body runs once, giving exactly five tabs.
        for (int i = 0; i < 1; i++) {
            School school = new School("我的", R.drawable.school_my);
            tabList.add(school);
            School school1 = new School("校园简介", R.drawable.school_jianjie);
            tabList.add(school1);
            School school2 = new School("全部班级", R.drawable.school_allclass);
            tabList.add(school2);
            School school3 = new School("平安校园", R.drawable.school_safe);
            tabList.add(school3);
            School school4 = new School("校园夺宝", R.drawable.school_snatch);
            tabList.add(school4);
        }

        viewPager = (CanotSlidingViewpager) view.findViewById(R.id.viewPager);
        btn_bianji = (Button) view.findViewById(R.id.btn_bianji);
        btn_fabu = (Button) view.findViewById(R.id.btn_fabu);
        btn_fabu.setOnClickListener(this);
        btn_schooladd = (Button) view.findViewById(R.id.btn_schooladd);
        btn_bianji.setOnClickListener(this);
        btn_schooladd.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_tab = (RecyclerView) view.findViewById(R.id.recyclerView_tab);
        recyclerView_tab.setLayoutManager(linearLayoutManager);

        schoolDeatilsTabAdapter = new SchoolDeatilsTabAdapter(getContext(), tabList);
        recyclerView_tab.setAdapter(schoolDeatilsTabAdapter);

        recyclerView_item = (RecyclerView) view.findViewById(R.id.recyclerView_item);
        // Four class entries per row.
        recyclerView_item.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        schoolMyNewAdapter = new CLassMyNewAdapter(newClassData);
        recyclerView_item.setAdapter(schoolMyNewAdapter);
        mDrawer = (MultiDirectionSlidingDrawer) view.findViewById(R.id.drawer);
        schoolMyNewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String, Object> data = (Map<String, Object>) adapter.getItem(position);
                // Position 0 is always the "join other class" entry that the CLASS_IN_LIST reply inserts
                // at index 0, so it opens search instead of a class.
                if (position == 0) {
                    //加入班级
                    Intent intent = new Intent(getActivity(), SchoolSouSuoActivity.class);
                    intent.putExtra("tag", 3);
                    startActivity(intent);
                } else {
                    // Choosing a class makes it current: its school detail and class home are
                    // reloaded, and the id is saved so the next setData starts from it.
                    classId = (String) data.get("classId");
                    DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
                    XSTNuserySchoolNetManager.getInstance().getSchoolDetail((String) data.get("schoolId"), handler);
                    XSTClassNetManager.getInstance().getClassHome(classId, handler);
                    SafeSharePreferenceUtils.saveString("classId", classId);
                }
            }
        });

        tv_title = (TextView) view.findViewById(R.id.tv_title_base);
        img_bg = (ImageView) view.findViewById(R.id.img_bg);
        img_bg.setOnClickListener(this);

        ll_tabbar = (LinearLayout) view.findViewById(R.id.ll_tabbar);
        mStickHeadScrollView = (StickHeadScrollView) view.findViewById(R.id.sv);
        mStickHeadScrollView.resetHeight(ll_tabbar, viewPager);

        // A limit of three covers all three pages, so none of them is rebuilt when switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Class members of this school and the creator are left alone. For anyone else
                // setScrollble(false) is called on page 1 and setScrollble(true) elsewhere; e.g.
                // inSchool "0" and another user's school, landing on page 1, gives false.
                if ((inSchool.equals("1") && !TextUtils.isEmpty(classId)) || (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId))) {

                } else {
                    if (position == 1) {
                        viewPager.setScrollble(false);
                    } else {
                        viewPager.setScrollble(true);
                    }
                }

                // The edit button (page 1) and the add-class button (page 2) appear only for the
                // creator; every other page hides both.
                if (position == 1) {
                    if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                        btn_bianji.setVisibility(View.VISIBLE);
                    } else {
                        btn_bianji.setVisibility(View.GONE);
                    }
                    btn_schooladd.setVisibility(View.GONE);
                } else if (position == 2) {
                    if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                        btn_schooladd.setVisibility(View.VISIBLE);
                    } else {
                        btn_schooladd.setVisibility(View.GONE);
                    }
                    btn_bianji.setVisibility(View.GONE);
                } else {
                    btn_bianji.setVisibility(View.GONE);
                    btn_schooladd.setVisibility(View.GONE);
                }
                // Page indexes only reach 2, and each has a matching tab in tabList.
                schoolDeatilsTabAdapter.setSelectionTab(tabList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        schoolDeatilsTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tab 4 needs preschoolData for the creator id, so it does nothing until the
                // school reply has arrived.
                if (position == 4) {
                    MobclickAgent.onEvent(getActivity(), "st_ShoolClassDetail_rush");
                    if (Utils.isNullOrEmpty(preschoolData)) return;
                    Intent intent = new Intent(getActivity(), DuoBaoXiangQingActivity.class);
                    intent.putExtra("userId", (String) preschoolData.get("userId"));
                    intent.putExtra("preSchoolId", preschoolId);
                    intent.putExtra("preSchoolName", preName);
                    intent.putExtra("activeSchoolNum", activeSchoolNum);
                    startActivity(intent);

                } else if (position == 0) {
                    MobclickAgent.onEvent(getActivity(), "st_ShoolClassDetail_MyClass");
                    if ((!TextUtils.isEmpty(inSchool) && inSchool.equals("1")) || (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId))) {
                        // 如果加入了学校或者是园长
                        viewPager.setCurrentItem(position);  //首页
                        schoolDeatilsTabAdapter.setSelectionTab(tabList.get(position));
                    } else {
                        Toast.makeText(getActivity(), "您还未加入该校园", Toast.LENGTH_SHORT).show();
                    }


                } else if (position == 3) {
                    MobclickAgent.onEvent(getActivity(), "st_ShoolClassDetail_SafeSchool");
                    // The creator, or anyone whose status is "10", opens the safety screen
                    // directly. Someone who has not joined gets a toast. Otherwise the class
                    // cameras are fetched first, and the CAMERA_CLASS_GET reply decides what opens.
                    if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId) || (!TextUtils.isEmpty(status) && status.equals("10"))) {
                        startActivity(new Intent(getActivity(), SchoolSafeActivity.class).putExtra("schoolId", preschoolId).putExtra("status", status));
                    } else if (!TextUtils.isEmpty(inSchool) && inSchool.equals("0")) {
                        // 如果未加入园所提示
                        if (nurseryClassFragment.isVisible() && !TextUtils.isEmpty(type) && type.equals("123")) {
                            ToastUtil.shortToast(getActivity(), "您还未加入该班级");
                        } else {
                            ToastUtil.shortToast(getActivity(), "您还未加入该校园");
                        }
                    } else {
                        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
                        XSTCameraNetManager.getInstance().getClassCamera(preschoolId, classId, handler);
                    }

                } else {
                    // The remaining tabs, 1 and 2, always switch to the page with the same index,
                    // with no membership check.
                    MobclickAgent.onEvent(getActivity(), "st_ShoolClassDetail_AllClass");
                    viewPager.setCurrentItem(position);
                    schoolDeatilsTabAdapter.setSelectionTab(tabList.get(position));
                }
            }
        });
    }

    private void initFragment() {
        // Builds the three pages once, all sharing this one Bundle of school, creator and class
        // values taken when the first school reply arrives. Later changes reach the pages only
        // through the setter calls in the handler.
        Bundle bundle = new Bundle();
        bundle.putString("preschoolId", preschoolId);
        bundle.putString("userId", uid);
        bundle.putBoolean("isEdit", isEdit);
        bundle.putString("classId", classId);
        bundle.putString("isMycreate", status);//我创办的
        bundle.putString("uid", uid);//创始人ID
        bundle.putString("myclass", myclass);
        //班级
        nurseryClassFragment = new NurseryClassFragment(3);
        nurseryClassFragment.setArguments(bundle);
        //我
        classHomePageFragment = new ClassHomePageJzFragment(3);
        classHomePageFragment.setArguments(bundle);
        // Add order fixes the page indexes: home 0, introduction 1, all classes 2, matching tabs 0
        // to 2.
        fragments.add(classHomePageFragment);
        //校园简介
        nurseryJianjieFragment = NurseryJianjieFragment.newInstance();
        nurseryJianjieFragment.setData(preschoolData, imgUrl);
        nurseryJianjieFragment.setArguments(bundle);
        fragments.add(nurseryJianjieFragment);

        SchoolBangDanFragment nurseryBangDanFragment = SchoolBangDanFragment.newInstance();
        nurseryBangDanFragment.setArguments(bundle);

        //全部班级
        fragments.add(nurseryClassFragment);

        //  判断是否在当前activity添加了fragment
        if (isAdded()) {
            //获得fragment管理器
            fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(fragmentAdapter);
        }
        // Start on page 0 for a class member or the creator, otherwise on the introduction page 1;
        // e.g. inSchool "1" with an empty classId, in another user's school, lands on page 1.
        if ((inSchool.equals("1") && !TextUtils.isEmpty(classId)) || (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId))) {
            viewPager.setCurrentItem(0);
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(0));

        } else {
            viewPager.setCurrentItem(1);
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(1));
        }

    }

    //跳到班级主页
    public void ClassFragment(String classId, String type, String name, int nimberRsid) {
        // Called from other code to show a class on page 0, so classHomePageFragment must already
        // exist, which holds only after initFragment. The stored type later steers SelectFragment
        // and the safety-tab toast.
        this.type = type;
        this.classId = classId;
        viewPager.setCurrentItem(0);//首页
        classHomePageFragment.ClassHomeFragment(classId, name, nimberRsid);
    }

    //跳到那个页面
    public void SelectFragment(String memberType) {
        // type "around", set through ClassFragment, always means the introduction page.
        if (!TextUtils.isEmpty(type) && type.equals("around")) {
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(1));
            viewPager.setCurrentItem(1);
        } else {
            // With no class, only the creator is moved to page 0; everyone else stays on the
            // current page.
            if (TextUtils.isEmpty(classId)) {
                if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                    schoolDeatilsTabAdapter.setSelectionTab(tabList.get(0));
                    viewPager.setCurrentItem(0);
                }
            } else {
                // With a class only the highlighted tab changes, not the page. It tests the
                // memberType argument, not the field: "0" marks tab 2, any other value marks tab
                // 0.
                if (memberType.equals("0")) {
                    schoolDeatilsTabAdapter.setSelectionTab(tabList.get(2));
                } else {
                    schoolDeatilsTabAdapter.setSelectionTab(tabList.get(0));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bg://背景图
                // Only the creator may change the banner; for others the tap is ignored.
                if (!isEdit) return;
                Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);

                //需要图片的最大数量，类型为int
                intent.putExtra("selector_max_image_number", 1);
                //显示照相机拍照入口,类型为boolean
                intent.putExtra("selector_show_camera", true);
                //选择结果，类型为 List<String>
                startActivityForResult(intent, REQUEST_CODE);

                break;
            case R.id.btn_bianji://编辑
                Intent intent1 = new Intent(getActivity(), NurseryJianjieActivity.class);
                intent1.putExtra("preschoolId", preschoolId);
                // The current school map and image list are passed so the editor starts from them,
                // and REQUEST_BIANJI routes its return to onActivityResult.
                intent1.putExtra("value", (Serializable) preschoolData);
                intent1.putExtra("mList", (Serializable) imgUrl);
                startActivityForResult(intent1, REQUEST_BIANJI);
                break;
            case R.id.btn_schooladd://VP下的添加班级
                // Both buttons only broadcast String events. Event in this class also subscribes
                // to String, so this fragment receives them too, but it acts only on
                // "MuBuJcFragmentMyClass".
                EventBus.getDefault().post("Hello MessageEvent");
                break;
            case R.id.btn_fabu:
                EventBus.getDefault().post("fabu");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE://获取学校背景图
                // The picked image is shown locally at once and then uploaded. The PHOTO_ONE reply
                // turns the upload's url into a school modify request.
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        List<String> images = data.getStringArrayListExtra("selector_results");
                        if (!Utils.isNullOrEmpty(images)) {
                            preIcon = images.get(0);
                            if (!TextUtils.isEmpty(preIcon)) {
                                Utils.DisplayFileImage(preIcon, img_bg);
                                if (!TextUtils.isEmpty(preIcon))
                                    XSTUpFileNetManager.getInstance().upAPhoto(preIcon, handler);
                            }
                        }
                    }
                }
                break;
            case REQUEST_BIANJI://编辑校园简介
                // Reloads the school detail after the editor closes, whatever its resultCode, so
                // the introduction page shows any saved change.
                DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
                XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);
                break;

        }

    }

    /**
     * 接收EventBus消息，需要时刷新我的班级列表
     *
     * @param str 消息内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void Event(String str) {
        // ThreadMode.MAIN runs this on the main thread, and sticky also delivers the last sticky
        // String at register. Every string is kept in mubuType, but only "MuBuJcFragmentMyClass"
        // reloads the class grid, requesting the user's classes with arguments 0 and 100.
        mubuType = str;
        if (str.equals("MuBuJcFragmentMyClass")) {
            DialogProgressHelper.getInstance(getContext()).showProgressDialog(getActivity());
            XSTClassNetManager.getInstance().getClassInList(0, 100, handler);//获取我的班级信息
        }
    }


    /**
     * Single receiver for every request this fragment sends: msg.what selects the reply type and
     * msg.obj carries the JSON text. It exists from construction, so it is ready before
     * onCreateView sends anything.
     */
    private Handler handler = new Handler() {
        @Override //得到消息
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the fragment is detached are dropped, because its views
            // and activity can no longer be used.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            String string = String.valueOf(msg.obj);
            // Any reply that gets this far closes the dialog, whichever request opened it, even if
            // the reply then returns early below.
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            if (TextUtils.isEmpty(string)) {
                return;
            }
            Map<String, Object> map = MyJSON.parseObject(string);
            if (Utils.isNullOrEmpty(map)) {
                return;
            }
            switch (msg.what) {
                case XSTClassNetManager.CLASS_IN_LIST: //获取班级列表
                    // Only classes with status "10" and memberType "1" are kept; e.g. three
                    // classes with statuses 10, 00, 10 and memberTypes 1, 1, 0 leave just the
                    // first.
                    myJoinclassData = (List<Map<String, Object>>) map.get("data");
                    newClassData.clear();
                    if (!Utils.isNullOrEmpty(myJoinclassData)) {
                        for (int i = 0; i < myJoinclassData.size(); i++) {
                            String status = (String) myJoinclassData.get(i).get("status");
                            String memberType = (String) myJoinclassData.get(i).get("memberType");
                            if ("10".equals(status) && "1".equals(memberType)) {
                                newClassData.add(myJoinclassData.get(i));
                            }
                        }
                    }
                    // The placeholder goes in at index 0 even when no class passes, so after this
                    // reply the grid always shows at least the join entry; its preIcon is a
                    // drawable id rather than a url.
                    Map<String, Object> objectMap = new HashMap<>();
                    objectMap.put("className", "加入其他班级");
                    objectMap.put("preIcon", R.drawable.nursery_apply);
                    objectMap.put("memberType", "4");
                    newClassData.add(0, objectMap);
                    schoolMyNewAdapter.setNewData(newClassData);
                    LogUtils.d(TAG, "====newClassData====" + JSON.toJSONString(newClassData));
                    break;
                case XSTNuserySchoolNetManager.SCHOOL_GETCLASS://我的班级校园列表
                    // Adopts the returned class and its school as current and updates the title.
                    // It then asks for that school's detail, whose reply builds or refreshes the
                    // pages, and removes the notices stored for this class from the local
                    // database.
                    classData = (Map<String, Object>) map.get("data");
                    if (Utils.isNullOrEmpty(classData)) return;
                    preschoolId = (String) classData.get("preSchoolId");
                    classId = (String) classData.get("classId");
                    className = (String) classData.get("className");
                    status = (String) classData.get("status");
                    memberType = (String) classData.get("memberType");
                    preName = (String) classData.get("preSchoolName");
                    tv_title.setText(preName);
                    XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);//获取学校相关详情
                    DatabaseManager.getInstance(getActivity()).deleteClassNotice(classId);

                    break;
                case XSTNuserySchoolNetManager.SCHOOL_DETAIL://获取学校班级列表
                    // A non-empty list makes its first class current and reloads the home page if
                    // that page already exists.
                    schoolClassListData = (List<Map<String, Object>>) map.get("data");

                    if (!Utils.isNullOrEmpty(schoolClassListData)) {
                        classId = (String) schoolClassListData.get(0).get("classId");
                        if (!Utils.isNullOrEmpty(classHomePageFragment))
                        classHomePageFragment.onLoadData();
                    }
                    break;
                case XSTNuserySchoolNetManager.SCHOOL_MODIFY: //学校详情
                    // The nested "preschool" map holds the creator and display fields; without it
                    // nothing below changes.
                    schoolData = (Map<String, Object>) map.get("data");
                    LogUtils.d(TAG, "===schoolData===" + JSON.toJSONString(schoolData));
                    if (Utils.isNullOrEmpty(schoolData)) return;
                    preschoolData = (Map<String, Object>) schoolData.get("preschool");
                    if (Utils.isNullOrEmpty(preschoolData)) return;
                    inSchool = (String) schoolData.get("inSchool");// 1已加入，0未加入
                    imgUrl = (List<Map<String, Object>>) schoolData.get("imgUrl");

                    if (!Utils.isNullOrEmpty(preschoolData)) {
                        uid = (String) preschoolData.get("userId");
                        preName = (String) preschoolData.get("preName");
                        preIcon = (String) preschoolData.get("preIcon");
                        receiveId = (String) preschoolData.get("receiveId");
                        activeSchoolNum = (String) preschoolData.get("activeNum");

                        tv_title.setText(preName);
                        Utils.RoundedImage(preIcon, 10, 15, R.drawable.schoollist, img_bg);
                        // Creator status is derived here and overwrites any status taken from a
                        // class reply; e.g. userId "u1" equal to mySelfUserId "u1" gives status
                        // "10" and isEdit true.
                        if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                            status = "10";
                            isEdit = true;
                        } else {
                            isEdit = false;
                            status = "00";
                        }
                        // The first time, the pages are built with this data; after that, the new
                        // school map, images and ids are pushed into the existing pages.
                        if (classHomePageFragment == null) {
                            initFragment();
                            LogUtils.d(TAG,"=========classHomePageFragment == null====");
                        } else {
                            nurseryJianjieFragment.setData(preschoolData, imgUrl);
                            nurseryJianjieFragment.refushData();
                            nurseryClassFragment.setPreScoolId(preschoolId);
                            classHomePageFragment.setLspreSchoolId(classId, "jiazhang");
                            LogUtils.d(TAG,"========classHomePageFragment != null====");
                        }
                    }

                    break;

                case XSTCameraNetManager.CAMERA_CLASS_GET://摄像头
                    cameraData = (Map<String, Object>) map.get("data");

                    Logger.o("cameraData", "cameraData==" + JSON.toJSONString(cameraData));

                    if (Utils.isNullOrEmpty(cameraData)) return;

                    cameralist = (List<Map<String, Object>>) cameraData.get("classList");
                    otherlist = (List<Map<String, Object>>) cameraData.get("otherList");

                    // The user is told there is no camera only when both the class and other lists
                    // are empty. Otherwise both lists go to the camera screen, with schoolStatus
                    // fixed at "00".
                    if (Utils.isNullOrEmpty(cameralist) && Utils.isNullOrEmpty(otherlist)) {
                        ToastUtil.shortToast(getActivity(), "您所加入的班级还未添加摄像头");
                    } else {
                        startActivity(new Intent(getActivity(), CameraActivity.class)
                                .putExtra("schoolId", preschoolId)
                                .putExtra("status", status)
                                .putExtra("classId", classId)
                                .putExtra("className", className)
                                .putExtra("memberType", memberType)
                                .putExtra("schoolStatus", "00")
                                .putExtra("isLook", (String) cameraData.get("isLook"))
                                .putExtra("cameralist", (Serializable) cameralist)
                                .putExtra("otherlist", (Serializable) otherlist));
                    }
                    break;
                // Nothing to do for this reply beyond the dialog dismissal above.
                case XSTClassNetManager.CLASS_INDEX:

                    break;
                case XSTUpFileNetManager.PHOTO_ONE:// 上传图片
                    // Takes the url of the first uploaded file and saves it as the school's
                    // preIcon; the modify reply also comes back to this handler.
                    List<Map<String, Object>> data1 = (List<Map<String, Object>>) map.get("data");
                    if (Utils.isNullOrEmpty(data1)) return;
                    Map<String, Object> dataMap = data1.get(0);
                    if (Utils.isNullOrEmpty(dataMap)) return;
                    String url = (String) dataMap.get("url");
                    Map<String, Object> params = new HashMap<>();
                    params.put("preschoolId", preschoolId);
                    params.put("preIcon", url);
                    XSTNuserySchoolNetManager.getInstance().setSchoolModify(params, handler);
                    break;

            }
        }
    };

    @Override
    public void onResume() {
        // Reloads the class home on every resume, the first one included, using whatever classId
        // holds at that moment, which may be empty.
        super.onResume();
        XSTClassNetManager.getInstance().getClassHome(classId, handler); //班级详情
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so no reply reaches handleMessage after destruction.
        handler.removeCallbacksAndMessages(null);
        fragments.clear();
        classHomePageFragment = null;
        nurseryClassFragment = null;
        nurseryJianjieFragment = null;
        // Undoes the registration made in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

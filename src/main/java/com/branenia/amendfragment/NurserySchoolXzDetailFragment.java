/*
 * Shows a kindergarten's detail screen: a header with the school's name and icon, a four-column
 * grid of the user's schools, a five-entry tab strip and a pager of three child pages. setData
 * reads the user, school and class ids from preferences and sends requests. One Handler receives
 * every reply; it fills the school grid, works out whether the user is the principal, and builds
 * the pages on the first school-details reply. Later replies push new data into those same pages
 * instead of building new ones. The fields inSchool, uid, status and classId are set by replies
 * and decide which tabs and buttons the user may use. Results from the image picker and the edit
 * screen lead to an upload or a reload.
 */
package com.branenia.amendfragment;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.activity.CameraActivity;
import com.branenia.activity.DuoBaoXiangQingActivity;
import com.branenia.activity.NueseryManagerActivity;
import com.branenia.activity.NurseryJianjieActivity;
import com.branenia.activity.SchoolSafeActivity;
import com.branenia.adapter.FragmentAdapter;
import com.branenia.adapter.SchoolDeatilsTabAdapter;
import com.branenia.amenadapter.SchoolMyNewAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.bean.CanotSlidingViewpager;
import com.branenia.fragment.ClassHomePageXzFragment;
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
import com.branenia.view.glidetransform.GlideRoundTransform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for the edit, publish, add and header-image views. Replies arrive in
 * no fixed order, so the fields below are filled one reply at a time, and code that reads them can
 * meet values that are still null.
 */
public class NurserySchoolXzDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final int TYPE_BABYFRAGMENT = 1;
    private final String TAG = NurserySchoolXzDetailFragment.class.getSimpleName();
    MultiDirectionSlidingDrawer mDrawer;
    public CanotSlidingViewpager viewPager;
    private RecyclerView recyclerView_tab;
    private RecyclerView recyclerView_item;
    private ImageView img_bg;
    private TextView tv_title;
    //我加入的班级
    private String myclass;
    //幼儿园Id
    private String preschoolId;
    //班级Id
    public String classId;
    public String schoolaClassId;
    //班级名称
    private String classNames;
    /**
     * Set by ClassFragment. "around" makes SelectFragment pick the intro tab, and "123" changes
     * the toast shown when the safe-campus tab is tapped.
     */
    private String type;
    /**
     * Tab positions 0 to 2 match the pager's pages. Positions 3 and 4 have no page and open other
     * screens instead.
     */
    private List<School> tabList = new ArrayList<>();
    private SchoolDeatilsTabAdapter schoolDeatilsTabAdapter;
    private StickHeadScrollView mStickHeadScrollView;
    private LinearLayout ll_tabbar;
    /**
     * Pages handed to FragmentAdapter, in pager order. initFragment fills the list once and
     * onDestroy clears it.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private FragmentAdapter fragmentAdapter;
    private View view;
    private SchoolMyNewAdapter schoolMyNewAdapter;
    public Button btn_fabu;//活动发布
    private Button btn_bianji;//编辑


    /**
     * Non-null once initFragment has run. initView and the school-details reply use it as the sign
     * that the pages already exist.
     */
    private ClassHomePageXzFragment classHomePageFragment;
    private NurseryClassFragment nurseryClassFragment;
    private String uid;
    private NurseryJianjieFragment nurseryJianjieFragment;
    private String mubuType;
    private Button btn_schooladd;
    /**
     * "1" or "0", copied from the school-details reply; it stays null until that reply arrives.
     */
    private String inSchool;
    private String teacherMobile;
    private String teacherName;
    /**
     * True only when the school's owner id equals the logged-in user's id. It gates changing the
     * header image and is passed to the pages.
     */
    private boolean isEdit;
    private ClassAddPopupWindow classAddPopupWindow;
    public String fabustatus;
    public String memberType;
    /**
     * Camera lists from the class-camera reply; they are passed to the camera screen as
     * Serializable extras.
     */
    private List<Map<String, Object>> cameralist;
    private List<Map<String, Object>> otherlist;
    private Map<String, Object> cameraData;
    /**
     * Built from the school-list reply and shared by reference with the grid adapter, so changes
     * plus notifyDataSetChanged redraw the grid.
     */
    private List<Map<String, Object>> schoolClassListData = new ArrayList<>();
    private List<Map<String, Object>> newSchoolData = new ArrayList<>();
    private List<Map<String, Object>> imgUrl;
    private List<Map<String, Object>> schooData = new ArrayList<>();
    private Map<String, Object> schoolData;
    private Map<String, Object> preschoolData;
    private String mySelfUserId;
    /**
     * "10" when the user owns the school and "00" otherwise. It goes to the safe-campus and camera
     * screens and to the pages as isMycreate.
     */
    private String status;
    private String receiveId;
    private String preName;
    private String className;
    private String preIcon;
    private List<Map<String, Object>> myJoinclassData = new ArrayList<>();
    private List<Map<String, Object>> newClassData = new ArrayList<>();
    private Map<String, Object> classData;
    private String activeSchoolNum;
    /**
     * Request codes told apart in onActivityResult: 123 for the image picker, 124 for the edit
     * screen.
     */
    private final int REQUEST_CODE = 123;
    private final int REQUEST_BIANJI = 124;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the root element are not applied
        // against a container.
        view = inflater.inflate(R.layout.activity_nursery_gaiban_detail, null);
        // The requests go out before the views exist, while the reply code writes to tv_title,
        // img_bg and the adapters. This works only if the replies are handled after initView has
        // run.
        setData();
        initView();
        return view;
    }

    /**
     * Reads the stored ids, shows the progress dialog and asks for the school list. The handler
     * dismisses the dialog on the next reply of any kind.
     */
    private void setData() {
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        preschoolId = SafeSharePreferenceUtils.getString("preschoolId", "");
        classId = SafeSharePreferenceUtils.getString("classId", "");
        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
        LogUtils.d(TAG, "=====preschoolId======   " + preschoolId + "======classId====    " + classId);
        XSTNuserySchoolNetManager.getInstance().getSchoolMy(handler);
        // Without a stored school there is no id to ask for. Only the school list is requested
        // then, and a pager without kept pages stays empty until a school details reply arrives.
        if (!TextUtils.isEmpty(preschoolId)) {
            //幼儿园信息
            XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);
            // The class-list reply replaces classId with the first class of this school,
            // overriding the stored value read above.
            XSTNuserySchoolNetManager.getInstance().getSchoolClass(preschoolId, handler);
        }
    }

    /**
     * Binds the views and wires the grid, pager and tab listeners. The pager gets an adapter here
     * only when pages from an earlier view exist; otherwise initFragment sets it later.
     */
    private void initView() {
        // The loop body runs once, building the five tabs in the order the click handler's
        // positions assume: 0 my, 1 intro, 2 all classes, 3 safe campus, 4 snatch. The list
        // outlives the view, so a view made again starts from an empty one.
        tabList.clear();
        for (int i = 0; i < 1; i++) {
            School school1 = new School("我的", R.drawable.school_my);
            tabList.add(school1);
            School school2 = new School("校园简介", R.drawable.school_jianjie);
            tabList.add(school2);
            School school = new School("全部班级", R.drawable.school_allclass);
            tabList.add(school);
            School school4 = new School("平安校园", R.drawable.school_safe);
            tabList.add(school4);
            School school5 = new School("校园夺宝", R.drawable.school_snatch);
            tabList.add(school5);
        }
        viewPager = (CanotSlidingViewpager) view.findViewById(R.id.viewPager);
        // Pages kept from an earlier view of this fragment go on the new pager.
        if (classHomePageFragment != null) viewPager.setAdapter(fragmentAdapter);
        btn_bianji = (Button) view.findViewById(R.id.btn_bianji);
        btn_fabu = (Button) view.findViewById(R.id.btn_fabu);
        btn_fabu.setOnClickListener(this);
        btn_schooladd = (Button) view.findViewById(R.id.btn_schooladd);
        btn_bianji.setOnClickListener(this);
        btn_schooladd.setOnClickListener(this);
        // Tabs run in a horizontal strip, and schools fill a grid four columns wide.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_tab = (RecyclerView) view.findViewById(R.id.recyclerView_tab);
        recyclerView_tab.setLayoutManager(linearLayoutManager);
        schoolDeatilsTabAdapter = new SchoolDeatilsTabAdapter(getContext(), tabList);
        recyclerView_tab.setAdapter(schoolDeatilsTabAdapter);
        recyclerView_item = (RecyclerView) view.findViewById(R.id.recyclerView_item);
        recyclerView_item.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        schoolMyNewAdapter = new SchoolMyNewAdapter(newSchoolData);
        recyclerView_item.setAdapter(schoolMyNewAdapter);
        mDrawer = (MultiDirectionSlidingDrawer) view.findViewById(R.id.drawer);
        schoolMyNewAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Position 0 is the "apply" entry (see the swap in the school list reply), so it opens
            // the manager screen and keeps the current school.
            Map<String, Object> classMap = (Map<String, Object>) adapter.getItem(position);
            if (position == 0) {
                startActivity(new Intent(getActivity(), NueseryManagerActivity.class));
            } else {
                preschoolId = (String) classMap.get("preschoolId");
                // Exactly one grid entry carries "isSelected" "true" after a tap; all the others
                // are reset first.
                for (int i = 0; i < newSchoolData.size(); i++) {
                    newSchoolData.get(i).put("isSelected", "false");
                }
                newSchoolData.get(position).put("isSelected", "true");
                // The school-list reply reads this position back to restore the highlight after
                // the list is rebuilt, for example on resume.
                SafeSharePreferenceUtils.saveInt("curentposition", position);
                LogUtils.d(TAG, "schoolMyNewAdaptercurentposition====" + position);
                schoolMyNewAdapter.notifyDataSetChanged();
                // Only the details are requested for the new school. The class list, and so
                // classId, keep the previous school's values until something else asks for them.
                XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);
                SafeSharePreferenceUtils.saveString("preschoolId", preschoolId);
            }

        });
        tv_title = (TextView) view.findViewById(R.id.tv_title_base);
        img_bg = (ImageView) view.findViewById(R.id.img_bg);
        img_bg.setOnClickListener(this);


        ll_tabbar = (LinearLayout) view.findViewById(R.id.ll_tabbar);
        mStickHeadScrollView = (StickHeadScrollView) view.findViewById(R.id.sv);
        mStickHeadScrollView.resetHeight(ll_tabbar, viewPager);


        // With three pages a limit of 3 covers them all, so every page stays created once the
        // adapter is set.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //假如viewpage滑动到1又不是我们自己的幼儿园
                if ((!inSchool.equals("1") || TextUtils.isEmpty(classId)) && (TextUtils.isEmpty(uid) || !uid.equals(mySelfUserId))) {
                    if (position == 1) {
                        viewPager.setScrollble(false);
                    } else {
                        viewPager.setScrollble(true);
                    }
                }

                // The edit button shows only on the intro page and the add button only on the
                // classes page, each only for the owner.
                if (position == 1) {
                    if (TextUtils.isEmpty(uid) || !uid.equals(mySelfUserId)) {
                        btn_bianji.setVisibility(View.GONE);
                    } else {
                        btn_bianji.setVisibility(View.VISIBLE);
                    }
                    btn_schooladd.setVisibility(View.GONE);
                } else if (position == 2) {
                    if (TextUtils.isEmpty(uid) || !uid.equals(mySelfUserId)) {
                        btn_schooladd.setVisibility(View.GONE);
                    } else {
                        btn_schooladd.setVisibility(View.VISIBLE);
                    }
                    btn_bianji.setVisibility(View.GONE);
                } else {
                    btn_bianji.setVisibility(View.GONE);
                    btn_schooladd.setVisibility(View.GONE);
                }
                // Keeps the tab highlight in step when the page changes by swipe rather than by
                // tab tap.
                schoolDeatilsTabAdapter.setSelectionTab(tabList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Positions 0 to 2 move the pager, and position 0 moves it only for members or the owner.
        // Positions 3 and 4 open other screens and leave the pager where it is.
        schoolDeatilsTabAdapter.setOnItemClickListener((adapter, view, position) -> {

            if (position == 4) {//校园夺宝
                MobclickAgent.onEvent(getActivity(), "st_ShoolClassDetail_rush");
                // Until a details reply has filled preschoolData, tapping this tab does nothing
                // beyond the analytics event.
                if (Utils.isNullOrEmpty(preschoolData)) return;
                Intent intent = new Intent(getActivity(), DuoBaoXiangQingActivity.class);
                intent.putExtra("userId", (String) preschoolData.get("userId"));
                intent.putExtra("preSchoolId", preschoolId);
                intent.putExtra("preSchoolName", preName);
                intent.putExtra("activeSchoolNum", activeSchoolNum);
                startActivity(intent);

            } else if (position == 0) {//我的班级
                MobclickAgent.onEvent(getActivity(), "st_ShoolClassDetail_MyClass");
                //假如inSchool的值为1或者是校长进入
                if ((!TextUtils.isEmpty(inSchool) && inSchool.equals("1")) || (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId))) {
                    viewPager.setCurrentItem(position);
                    schoolDeatilsTabAdapter.setSelectionTab(tabList.get(position));
                } else {
                    Toast.makeText(getActivity(), "您还未加入该校园", Toast.LENGTH_SHORT).show();
                }
            } else if (position == 3) {//平安校园
                MobclickAgent.onEvent(getActivity(), "st_ShoolClassDetail_SafeSchool");
                //如果是校长，或者已经加入班级进入平安校园
                if ((!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) || (!TextUtils.isEmpty(status) && status.equals("10"))) {
                    startActivity(new Intent(getActivity(), SchoolSafeActivity.class).putExtra("schoolId", preschoolId).putExtra("status", status));//进入平安校园
                } else if (!TextUtils.isEmpty(inSchool) && inSchool.equals("0")) {
                    if (nurseryClassFragment.isVisible() && !TextUtils.isEmpty(type) && type.equals("123")) {
                        ToastUtil.shortToast(getActivity(), "您还未加入该班级");
                    } else {
                        ToastUtil.shortToast(getActivity(), "您还未加入该校园");
                    }
                } else {
                    DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
                    XSTCameraNetManager.getInstance().getClassCamera(preschoolId, classId, handler);//进入摄像头首页
                }

            } else {
                MobclickAgent.onEvent(getActivity(), "st_ShoolClassDetail_AllClass");
                viewPager.setCurrentItem(position);
                schoolDeatilsTabAdapter.setSelectionTab(tabList.get(position));
            }
        });
    }


    /**
     * Bound to the looper of the thread that creates the fragment. Every reply dismisses the
     * progress dialog before its body is checked, so even a dropped reply ends the spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // A null obj becomes the text "null". That passes the empty check and is left to the
            // parse and the null-or-empty check below.
            String json = String.valueOf(message.obj);
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();

            if (TextUtils.isEmpty(json)) {
                return;
            }
            Map<String, Object> result = MyJSON.parseObject(json);
            if (Utils.isNullOrEmpty(result)) {
                return;
            }
            switch (message.what) {
                //获取班级可以添加摄像头的List
                case XSTCameraNetManager.CAMERA_CLASS_GET:
                    // A reply that comes after the fragment was removed opens nothing.
                    if (!isAdded()) return;
                    cameraData = (Map<String, Object>) result.get("data");
                    Logger.o("cameraData", "cameraData==" + JSON.toJSONString(cameraData));
                    if (!Utils.isNullOrEmpty(cameraData)) {
                        // If both lists are empty the user only gets a toast. If either has
                        // entries, the camera screen opens with both lists and the reply's
                        // "isLook" value.
                        cameralist = (List<Map<String, Object>>) cameraData.get("classList");
                        otherlist = (List<Map<String, Object>>) cameraData.get("otherList");
                        if (Utils.isNullOrEmpty(cameralist) && Utils.isNullOrEmpty(otherlist)) {
                            ToastUtil.shortToast(getActivity(), "您所加入的班级还未添加摄像头");
                        }else {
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
                    }
                    break;
                case XSTNuserySchoolNetManager.SCHOOL_MY://我的里面幼儿园信息
                    // Rebuilds the grid from scratch. It keeps only schools whose status is "10",
                    // copying their name, icon and id, then appends the apply entry.
                    schooData = (List<Map<String, Object>>) result.get("data");
                    newSchoolData.clear();
                    if (!Utils.isNullOrEmpty(schooData)) {
                        LogUtils.d(TAG, "=======schooData====   " + JSON.toJSONString(schooData));
                        for (int i = 0; i < schooData.size(); i++) {
                            if (schooData.get(i).get("status").equals("10")) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("preName", schooData.get(i).get("preName"));
                                data.put("preIcon", schooData.get(i).get("preIcon"));
                                data.put("preschoolId", schooData.get(i).get("preschoolId"));
                                newSchoolData.add(data);
                            }
                        }
                        //增加申请入驻的item
                        Map<String, Object> data = new HashMap<>();
                        data.put("preName", "申请入驻");
                        data.put("preIcon", R.drawable.nursery_apply);
                        data.put("preschoolId", "");
                        newSchoolData.add(data);
                    }
                    if (!newSchoolData.isEmpty()) {
                        // Moves the apply entry to position 0 by swapping it with the first
                        // school. Example: [A, B, C, apply] becomes [apply, B, C, A], so the first
                        // joined school moves to the end.
                        Collections.swap(newSchoolData, 0,newSchoolData.size()-1);
                    }
                    // A stored 0 would point at the apply entry, so it is turned into 1. A stored
                    // position past the end marks nothing; for example, 3 in [apply, B, A] is out
                    // of range.
                    int curentposition = SafeSharePreferenceUtils.getInt("curentposition",0);
                    if(curentposition == 0){
                        curentposition = 1;
                    }
                    if (curentposition < newSchoolData.size()) {
                        newSchoolData.get(curentposition).put("isSelected", "true");
                    }
                    LogUtils.d(TAG,"curentposition===="+curentposition);
                    schoolMyNewAdapter.setNewData(newSchoolData);
                    LogUtils.d(TAG, "======" + newSchoolData.toString());
                    break;
                case 12581://我的界面加入的班级
                    // Only entries whose status is "10" are appended to newClassData.
                    myJoinclassData = (List<Map<String, Object>>) result.get("data");
                    if (!Utils.isNullOrEmpty(myJoinclassData)) {
                        for (int i = 0; i < myJoinclassData.size(); i++) {
                            if (myJoinclassData.get(i).get("status").equals("10")) {
                                newClassData.add(myJoinclassData.get(i));
                            }
                        }
                    }
                    break;
                //获取幼儿园信息是否加入后者申请入驻
                case XSTNuserySchoolNetManager.SCHOOL_DETAIL:
                    // A reply that comes after the fragment was removed, or a missing "data" or
                    // "preschool" part, stops here. In that case inSchool, uid and the pages keep
                    // their previous state.
                    if (!isAdded()) return;
                    schoolData = (Map<String, Object>) result.get("data");
                    LogUtils.d(TAG,"====schoolData====  "+JSON.toJSONString(schooData));
                    if (Utils.isNullOrEmpty(schoolData)) return;
                    //幼儿园基本信息
                    preschoolData = (Map<String, Object>) schoolData.get("preschool");
                    if (Utils.isNullOrEmpty(preschoolData)) return;
                    //inSchool  1  为加入的幼儿园0  为没加入的幼儿园
                    inSchool = (String) schoolData.get("inSchool");
                    // The old list is emptied before the field points at the new one. The intro
                    // page gets the new list through setData below.
                    if (!Utils.isNullOrEmpty(imgUrl)) {
                        imgUrl.clear();
                    }
                    imgUrl = (List<Map<String, Object>>) schoolData.get("imgUrl");
                    if (!Utils.isNullOrEmpty(preschoolData)) {
                        // The school owner's id; comparing it with the logged-in user's id decides
                        // the principal flags below.
                        uid = (String) preschoolData.get("userId");
                        preName = (String) preschoolData.get("preName");
                        preIcon = (String) preschoolData.get("preIcon");
                        receiveId = (String) preschoolData.get("receiveId");
                        activeSchoolNum = (String) preschoolData.get("activeNum");
                        tv_title.setText(preName);
                        // A school icon URL is loaded with rounding radius 5. Without one, a
                        // bundled image is shown with radius 10.
                        if (!TextUtils.isEmpty(preIcon))
                        {
                            RequestOptions options1 = new RequestOptions().transform(new GlideRoundTransform(getContext(), 5));
                            Glide.with(img_bg).load(preIcon).apply(options1).into(img_bg);
                        } else {
                            Utils.DisplayRoundResImage(R.drawable.schoollist, R.drawable.schoollist, 10, img_bg);
                        }
                    } else {
                        return;
                    }

                    // Example: if the owner id equals the user's id, status becomes "10" and
                    // isEdit true. Otherwise status becomes "00" and isEdit false.
                    if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                        status = "10"; //进入幼儿园是校长
                        isEdit = true;
                        SafeSharePreferenceUtils.saveBoolean("isPrincipal ", true);
                    } else {
                        isEdit = false;
                        status = "00";//进入幼儿园不是校长
                        SafeSharePreferenceUtils.saveBoolean("isPrincipal ", false);
                    }
                    // The first full details reply builds the pages. Later replies, such as after
                    // picking another school in the grid, pass the new data and id into the
                    // existing pages.
                    if (classHomePageFragment == null) {
                        initFragment();
                    } else {
                        nurseryJianjieFragment.setData(preschoolData, imgUrl);
                        nurseryJianjieFragment.refushData();
                        //更新幼儿园id
                        nurseryClassFragment.setPreScoolId(preschoolId);
                        classHomePageFragment.setpreSchoolId(preschoolId);
                    }
                    break;

                case XSTNuserySchoolNetManager.SCHOOL_GETCLASS://获取幼儿园班级id
                    // The first class in the reply becomes classId. Example: classes [X, Y] give
                    // X's id. The class home page then reloads if it exists.
                    schoolClassListData = (List) result.get("data");
                    LogUtils.d(TAG,"====schoolClassListData====  "+JSON.toJSONString(schoolClassListData));
                    if (!Utils.isNullOrEmpty(schoolClassListData)) {
                        classId = (String) schoolClassListData.get(0).get("classId");
                        if (!Utils.isNullOrEmpty(classHomePageFragment)) {
                            classHomePageFragment.onLoadData();
                        }
                    }
                    break;
                case XSTUpFileNetManager.PHOTO_ONE://上传图片后修改幼儿园头像
                    // Upload reply. The first entry's url is sent as the school's new icon through
                    // the modify request, whose reply also comes back to this handler.
                    List<Map<String, Object>> dataUrl = (List<Map<String, Object>>) result.get("data");
                    if (Utils.isNullOrEmpty(dataUrl)) return;
                    Map<String, Object> data = dataUrl.get(0);
                    if (!Utils.isNullOrEmpty(data)) {
                        String preIcon = (String) data.get("url");
                        Map<String, Object> value = new HashMap<>();
                        value.put("preschoolId", preschoolId);
                        value.put("preIcon", preIcon);
                        XSTNuserySchoolNetManager.getInstance().setSchoolModify(value, handler);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * All three pages share one bundle, built from the ids and flags set by the details reply that
     * triggered this call.
     */
    private void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("preschoolId", preschoolId);
        bundle.putString("userId", uid);
        bundle.putBoolean("isEdit", isEdit);
        bundle.putString("classId", classId);
        bundle.putString("isMycreate", status);//校长
        bundle.putString("uid", uid);
        bundle.putString("myclass", myclass);

        // Pager order is class home (0), intro (1) and classes (2). The classes fragment is
        // created first but added last.
        nurseryClassFragment = new NurseryClassFragment(4);
        nurseryClassFragment.setArguments(bundle);
        classHomePageFragment = new ClassHomePageXzFragment(4);
        classHomePageFragment.setArguments(bundle);
        fragments.add(classHomePageFragment);
        nurseryJianjieFragment = NurseryJianjieFragment.newInstance();
        nurseryJianjieFragment.setData(preschoolData, imgUrl);
        nurseryJianjieFragment.setArguments(bundle);
        fragments.add(nurseryJianjieFragment);
        SchoolBangDanFragment schoolBangDanFragment = SchoolBangDanFragment.newInstance();
        schoolBangDanFragment.setArguments(bundle);
        fragments.add(nurseryClassFragment);
        // The child fragment manager ties the pages' lifecycle to this fragment.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);

        //假如inSchool的值为1或者是校长进入
        if ((inSchool.equals("1") && !TextUtils.isEmpty(classId)) || (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId))) {
            viewPager.setCurrentItem(0);
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(0));
        } else {
            viewPager.setCurrentItem(1);
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(1));
        }
    }

    //跳转到相应的班级界面
    public void ClassFragment(String classId, String type, String classId1,int position) {
        this.type = type;
        this.classId = classId;
        viewPager.setCurrentItem(0);
        classHomePageFragment.ClassHomeFragment(classId, classId1,position);
    }

    //根据类型和班级选中对应的标签
    public void SelectFragment(String viewPagerPosition) {
        if (!TextUtils.isEmpty(type) && type.equals("around")) {
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(1));
            viewPager.setCurrentItem(1);
        } else if (TextUtils.isEmpty(classId)) {
            if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                schoolDeatilsTabAdapter.setSelectionTab(tabList.get(0));
                viewPager.setCurrentItem(0);
            }

        } else if (viewPagerPosition.equals("0")) {
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(2));
        } else {
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bianji://编辑幼儿园信息
                // The edit screen gets the current details and image list. Its result, whatever
                // the code, leads to a fresh details request.
                Intent gotoIntent = new Intent(getActivity(), NurseryJianjieActivity.class);
                gotoIntent.putExtra("preschoolId", preschoolId);
                gotoIntent.putExtra("value", (Serializable) preschoolData);
                gotoIntent.putExtra("mList",(Serializable) imgUrl);
                startActivityForResult(gotoIntent,REQUEST_BIANJI);
                break;

            case R.id.btn_fabu://活动发布
                // Posts plain strings on the default EventBus. Whatever acts on them subscribes
                // elsewhere.
                EventBus.getDefault().post("fabu");
                break;

            case R.id.btn_schooladd://加入校园
                EventBus.getDefault().post("Hello MessageEvent");
                break;
            case R.id.img_bg://修改背景图
                // Only the owner, with isEdit set by the details reply, may pick a new header
                // image. The picker allows one image and offers the camera.
                if (!isEdit) return;
                Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 1);
                // 设置是否展示拍照按钮
                intent.putExtra("selector_show_camera", true);

                // 开始图片选择页面
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode , resultCode , data);
        switch (requestCode){
            case REQUEST_CODE:
                if(data != null && resultCode == getActivity().RESULT_OK){
                    List<String> mSelectPath = data.getStringArrayListExtra("selector_results");
                    if(!Utils.isNullOrEmpty(mSelectPath)){
                        // The chosen local path is shown at once and then uploaded. The upload
                        // reply, PHOTO_ONE in the handler, sends the server URL on as the new
                        // icon.
                        preIcon = mSelectPath.get(0);
                        if (!TextUtils.isEmpty(preIcon)){
                            RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(getContext(), 5));
                            Glide.with(img_bg).load(preIcon).apply(options).into(img_bg);
                            LogUtils.d(TAG,"onActivityResultpreIcon===="+preIcon.toString());
                            if (!TextUtils.isEmpty(preIcon)) XSTUpFileNetManager.getInstance().upAPhoto(preIcon, handler);
                        }
                   }
                }
                break;
            case REQUEST_BIANJI:
                // Reloads the details even when the edit screen was cancelled, so the header and
                // intro page show whatever the server now holds.
                DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
                XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        SafeSharePreferenceUtils.saveInt("applyPositon",2);
        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getActivity());
        // Runs on every resume, including the first, right after setData has already asked for the
        // school list. The class-home request uses whatever classId is current.
        XSTNuserySchoolNetManager.getInstance().getSchoolMy(handler);
        XSTClassNetManager.getInstance().getClassHome(classId, handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the page list and page references; a view built again on this instance would find
        // no kept pages.
        fragments.clear();
        classHomePageFragment = null;
        nurseryClassFragment = null;
        nurseryJianjieFragment = null;
    }
}

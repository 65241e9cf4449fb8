/*
 * Shows a school's detail screen: a tab strip, a pager of three child pages (class home, school
 * intro and all classes), and a drawer grid listing the user's classes. On creation it reads the
 * saved user, school and class ids and sends several requests. Their replies come back to one
 * Handler, which fills shared fields such as the school data, class ids and role flags, choosing
 * what to do by the message's what code. The first school-detail reply creates the child pages,
 * and later replies push new data into the pages that already exist. Clicks on the drawer, tabs,
 * header image and buttons start new requests or activities, and activity results feed back into
 * the same handler path. EventBus registration is paired between onCreateView and onDestroy.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.branenia.fragment.ClassHomePageFragment;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so that one onClick serves the edit, publish, add and header-image
 * views registered in initView.
 */
public class NurserySchoolDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final int TYPE_BABYFRAGMENT = 1;

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Request codes that let onActivityResult tell the image picker result (REQUEST_CODE) apart
     * from a return from the intro editor (REQUEST_BIANJI).
     */
    private final int REQUEST_CODE = 123;
    private final int REQUEST_BIANJI = 124;

    private FragmentAdapter fragmentAdapter;
    private View view;
    private SchoolDeatilsTabAdapter schoolDeatilsTabAdapter;
    /**
     * classId is the class currently shown. It is set from saved preferences, the class list
     * reply, the class-index reply, drawer clicks and ClassFragment, so whichever writes last
     * wins.
     */
    public String memberType, classId;
    private List<Map<String, Object>> otherlist, cameralist;
    private String classNames;
    /**
     * uid is the school owner's user id from the detail reply. Comparing it with mySelfUserId
     * decides edit rights, button visibility and which page opens first. status is written by both
     * the school-detail reply and the class-index reply, so it holds whichever arrived last.
     */
    private String uid, type, myclass, preschoolId, status, mySelfUserId, preIcon, preName,
            receiveId, className, teacherName, mubuType,
            inSchool, teacherMobile;
    /**
     * True only when the school owner id equals the signed-in user. It gates picking a header
     * image and is passed into the child pages.
     */
    private boolean isEdit;
    private LinearLayout ll_tabbar;
    private Button btn_bianji;
    public Button btn_fabu;
    private Button btn_schooladd;
    private ClassAddPopupWindow classAddPopupWindow;
    private Map<String, Object> cameraData;
    /**
     * Five tab entries whose indexes match the tab click positions. Indexes 0 to 2 also match the
     * pager pages.
     */
    private List<School> tabList = new ArrayList<>();
    private RecyclerView recyclerView_item, recyclerView_tab;
    /**
     * Pages handed to FragmentAdapter. It is filled once in initFragment and cleared in onDestroy.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    public String fabustatus;
    private TextView tv_title;
    private List<Map<String, Object>> schoolClassListData = new ArrayList<>();
    private Map<String, Object> schoolData, preschoolData, classData;
    private List<Map<String, Object>> newSchoolData = new ArrayList<>(), schooData = new ArrayList<>();
    private ImageView img_bg;
    private String activeSchoolNum;
    /**
     * newClassData is the list the drawer adapter shows. Each CLASS_IN_LIST reply clears and
     * refills it, with a fixed join entry at index 0.
     */
    private List<Map<String, Object>> myJoinclassData = new ArrayList<>(), newClassData = new ArrayList<>(), MyClassInSchoolData = new ArrayList<>();
    private ClassHomePageFragment classHomePageFragment;
    private NurseryClassFragment nurseryClassFragment;
    private NurseryJianjieFragment nurseryJianjieFragment;
    private List<Map<String, Object>> imgUrl;
    private StickHeadScrollView mStickHeadScrollView;
    public CanotSlidingViewpager viewPager;
    MultiDirectionSlidingDrawer mDrawer;
    private CLassMyNewAdapter schoolMyNewAdapter;
    public String schoolaClassId;

    /**
     * A Handler built with no Looper argument uses the Looper of the thread that creates the
     * fragment, so replies are handled there and can touch views. Every reply dismisses the
     * progress dialog first. The reply then stops if the body is empty or parses to an empty map.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // A null msg.obj becomes the four-letter text "null", which passes the empty check
            // below.
            String respContent = String.valueOf(msg.obj);
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();

            if (TextUtils.isEmpty(respContent)) {
                return;
            }
            Map<String, Object> resp = MyJSON.parseObject(respContent);

            if (Utils.isNullOrEmpty(resp)) {
                return;
            }
            // Dispatches on the request code that the net managers put in what. A code not listed
            // here is dropped once the dialog has been dismissed.
            switch (msg.what) {
                case XSTNuserySchoolNetManager.SCHOOL_DETAIL:
                case XSTNuserySchoolNetManager.SCHOOL_MODIFY://获取集团号
                    // The school-detail reply (and the one to a header change) builds the pages. One
                    // that comes after the fragment was removed stops here, so it builds no pages on
                    // the detached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    // Both nested maps must be present. If either is missing, the earlier fields
                    // and pages stay as they were.
                    schoolData = (Map<String, Object>) resp.get("data");
                    if (Utils.isNullOrEmpty(schoolData)) {
                        return;
                    }
                    preschoolData = (Map<String, Object>) schoolData.get("preschool");
                    if (Utils.isNullOrEmpty(preschoolData)) {
                        return;
                    }
                    inSchool = (String) schoolData.get("inSchool");//加入班级还是学校
                    imgUrl = (List<Map<String, Object>>) schoolData.get("imgUrl");
                    if (!Utils.isNullOrEmpty(preschoolData)) {
                        uid = (String) preschoolData.get("userId");
                        preName = (String) preschoolData.get("preName");
                        preIcon = (String) preschoolData.get("preIcon");
                        receiveId = (String) preschoolData.get("receiveId");
                        activeSchoolNum = (String) preschoolData.get("activeNum");

                        tv_title.setText(preName);

                        // A non-empty icon url is loaded with rounded corners of 5. Otherwise the
                        // bundled default image is drawn rounded with radius 10.
                        if (!TextUtils.isEmpty(preIcon)) {
                            RequestOptions options = new RequestOptions()
                                    .transform(new GlideRoundTransform(getContext(), 5));
                            Glide.with(img_bg).load(preIcon).apply(options).into(img_bg);
                        } else {//默认班级头像
                            Utils.DisplayRoundResImage(R.drawable.schoollist, R.drawable.schoollist, 10, img_bg);
                        }

                        // Owner check. For example, uid "u1" with mySelfUserId "u1" gives status
                        // "10" and edit rights. An empty uid or any mismatch gives "00" and no
                        // edit rights.
                        if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                            status = "10";//如果userid 和自己用id相等则 状态正常审核
                            isEdit = true;
                        } else {
                            isEdit = false;//编辑权限
                            status = "00";
                        }

                        // The pages are created only on the first reply, with
                        // classHomePageFragment serving as the marker. Later replies, after a
                        // class switch or a header change, refresh the intro page and pass the
                        // current school and class ids to the other two pages.
                        if (classHomePageFragment == null) {
                            initFragment();
                        } else {
                            nurseryJianjieFragment.setData(preschoolData, imgUrl);
                            nurseryJianjieFragment.refushData();
                            nurseryClassFragment.setLsPreScoolId(preschoolId);
                            classHomePageFragment.setLspreSchoolId(classId, "laoshi");
                        }
                    }

                    break;

                case 12304://所有班级列表
                    // Takes the first class in the returned list as the current class and asks the
                    // class home page to reload. An empty or missing list leaves classId
                    // unchanged.
                    schoolClassListData = (List<Map<String, Object>>) resp.get("data");

                    if (!Utils.isNullOrEmpty(schoolClassListData)) {
                        classId = (String) schoolClassListData.get(0).get("classId");

                        if (!Utils.isNullOrEmpty(classHomePageFragment)) {
                            classHomePageFragment.onLoadData();
                        }
                    }
                    break;
                // Upload reply. The url of the first entry becomes the new preIcon in a
                // school-modify request. That request's reply is handled by the same case as the
                // detail reply and redraws the header.
                case XSTUpFileNetManager.PHOTO_ONE: //修改图片

                    List data = (List) resp.get("data");
                    if (Utils.isNullOrEmpty(data)) {
                        return;
                    }
                    Map map = (Map) data.get(0);
                    if (!Utils.isNullOrEmpty(map)) {
                        String url = (String) map.get("url");

                        Map<String, Object> upPhotoSchoolMap = new HashMap<>();
                        upPhotoSchoolMap.put("preschoolId", preschoolId);
                        upPhotoSchoolMap.put("preIcon", url);
                        XSTNuserySchoolNetManager.getInstance().setSchoolModify(upPhotoSchoolMap, handler);
                    }
                    break;
                case XSTClassNetManager.CLASS_IN_LIST://获取我加入的所有班级
                    // The drawer list is rebuilt from scratch, keeping only entries with status
                    // "10" and memberType "2" or "3". For example, three joined classes with
                    // statuses "10", "10", "00" and member types "2", "1", "3" keep only the
                    // first.
                    newClassData.clear();//服务器未返回先清空
                    myJoinclassData.clear();
                    myJoinclassData = (List<Map<String, Object>>) resp.get("data");

                    if (!Utils.isNullOrEmpty(myJoinclassData)) {
                        for (int i = 0; i < myJoinclassData.size(); i++) {//只保留已通过的教师和管理员班级
                            String value = (String) myJoinclassData.get(i).get("status");
                            String memberType = (String) myJoinclassData.get(i).get("memberType");
                            if ("10".equals(value)) {
                                if ("2".equals(memberType) || "3".equals(memberType)) {//教师 和管理员
                                    newClassData.add(myJoinclassData.get(i));
                                }
                            }
                        }
                    }

                    //加入其他班级
                    Map<String, Object> map1 = new HashMap<>();
                    // This fixed entry goes to index 0, so the real classes start at index 1. The
                    // drawer click handler treats position 0 as this entry.
                    map1.put("className", "加入其他班级");
                    map1.put("preIcon", R.drawable.nursery_apply);
                    map1.put("memberType", "4");
                    newClassData.add(0, map1);

                    // Restores the saved drawer position, mapping 0 to 1 because index 0 is the
                    // join entry. For example, a saved 0 with two kept classes (size 3) marks
                    // index 1. A saved 5 with size 3 marks nothing.
                    int position = SafeSharePreferenceUtils.getInt("tcposition", 0);

                    if (position == 0) {
                        position = 1;
                    }
                    if (position < newClassData.size()) {
                        newClassData.get(position).put("isSelected", "true");
                    }
                    schoolMyNewAdapter.setNewData(newClassData);

                    LogUtils.d(TAG, "====newClassData====" + JSON.toJSONString(newClassData));
                    break;


                case XSTClassNetManager.CLASS_INDEX://设置新的班级
                    // Class-home reply. Takes the school id, class id, name, status and member
                    // type of the chosen class and passes them to the class home page. It then
                    // requests that school's detail, whose reply updates the header and pages, and
                    // removes the stored notices for this class id from the local database.
                    classData = (Map<String, Object>) resp.get("data");

                    if (Utils.isNullOrEmpty(classData)) {
                        return;
                    }
                    preschoolId = (String) classData.get("preSchoolId");//星际园ID
                    classId = (String) classData.get("classId");//班级id
                    className = (String) classData.get("className");
                    status = (String) classData.get("status");
                    memberType = (String) classData.get("memberType");

                    if (classHomePageFragment != null) {
                        classHomePageFragment.setData(preschoolId, uid, classId, status, uid, myclass, isEdit);
                    }
                    XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);

                    DatabaseManager.getInstance(getActivity()).deleteClassNotice(classId);
                    break;
                case XSTCameraNetManager.CAMERA_CLASS_GET:
                    // Camera reply. An empty data map, or a map with both lists empty, only shows
                    // a message. Otherwise the camera screen starts with the current school, class
                    // and role values and both lists, which are cast to Serializable so they fit
                    // in the Intent.
                    cameraData = (Map<String, Object>) resp.get("data");
                    Logger.o("cameraData", "cameraData==" + JSON.toJSONString(cameraData));
                    if (Utils.isNullOrEmpty(cameraData)) {
                        ToastUtil.shortToast(getActivity(), "您所加入的班级还未添加摄像头");
                    } else {

                        cameralist = (List<Map<String, Object>>) cameraData.get("classList");//绑定有摄像头的班级集合
                        otherlist = (List<Map<String, Object>>) cameraData.get("otherList");//绑定有摄像头的其他角色集合

                        if (Utils.isNullOrEmpty(cameralist) && Utils.isNullOrEmpty(otherlist)) {
                            ToastUtil.shortToast(getActivity(), "您所加入的班级还未添加摄像头");
                        } else {
                            startActivity(new Intent(getActivity(), CameraActivity.class)
                                    .putExtra("schoolId", preschoolId)
                                    .putExtra("status", status)
                                    .putExtra("classId", classId)
                                    .putExtra("className", className)
                                    .putExtra("memberType", memberType)
                                    .putExtra("schoolStatus", "00")//默认为00
                                    .putExtra("isLook", (String) cameraData.get("isLook"))
                                    .putExtra("cameralist", (Serializable) cameralist)
                                    .putExtra("otherlist", (Serializable) otherlist));
                        }
                    }

                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout params are not resolved
        // against container. The handler's replies write to tv_title, img_bg and
        // schoolMyNewAdapter, which initView sets up.
        view = inflater.inflate(R.layout.activity_nursery_gaiban_detail, null);

        // The isRegistered check stops a second onCreateView in the same instance from registering
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setData();

        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes 3 under the key applyPositon on every resume.
        SafeSharePreferenceUtils.saveInt("applyPositon", 3);
    }

    /**
     * Reads the saved user, school and class ids and shows the progress dialog. It requests the
     * school detail and class home only when their ids are saved, then always requests the user's
     * own school and the joined-class list. Because each reply dismisses the dialog, the dialog
     * closes at the first reply, not the last.
     */
    private void setData() {

        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        preschoolId = SafeSharePreferenceUtils.getString("preschoolId", "");
        classId = SafeSharePreferenceUtils.getString("classId", "");

        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());

        LogUtils.d(TAG, "=====preschoolId======   " + preschoolId + "======classId====    " + classId);
        if (!TextUtils.isEmpty(preschoolId)) {
            XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);
        }

        if (!TextUtils.isEmpty(classId)) {
            XSTClassNetManager.getInstance().getClassHome(classId, handler);
        }

        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getActivity());
        XSTNuserySchoolNetManager.getInstance().getSchoolMy(handler);//我的集团号
        XSTClassNetManager.getInstance().getClassInList(0, 100, handler); // 获取我加入的所有班级
    }

    /**
     * Builds the tab strip, the drawer grid and the pager listeners. The pager gets no adapter
     * here; initFragment sets one on the first school-detail reply.
     */
    private void initView() {

        // The loop body runs once and adds the five tabs in order. Their indexes are the positions
        // the tab click handler below switches on.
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
        btn_bianji = (Button) view.findViewById(R.id.btn_bianji);//编辑
        btn_fabu = (Button) view.findViewById(R.id.btn_fabu);

        btn_fabu.setOnClickListener(this);

        btn_schooladd = (Button) view.findViewById(R.id.btn_schooladd);
        btn_bianji.setOnClickListener(this);
        btn_schooladd.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_tab = (RecyclerView) view.findViewById(R.id.recyclerView_tab);//tab
        recyclerView_tab.setLayoutManager(layoutManager);
        schoolDeatilsTabAdapter = new SchoolDeatilsTabAdapter(getContext(), tabList);
        recyclerView_tab.setAdapter(schoolDeatilsTabAdapter);


        recyclerView_item = (RecyclerView) view.findViewById(R.id.recyclerView_item);//侧滑班级列表
        // A four-column grid. Once a CLASS_IN_LIST reply has arrived, position 0 holds the join
        // entry.
        recyclerView_item.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        schoolMyNewAdapter = new CLassMyNewAdapter(newClassData);
        recyclerView_item.setAdapter(schoolMyNewAdapter);

        mDrawer = (MultiDirectionSlidingDrawer) view.findViewById(R.id.drawer);
        schoolMyNewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);

                if (position == 0) {//跳转加入其他集团号
                    Intent intent = new Intent(getActivity(), SchoolSouSuoActivity.class);
                    intent.putExtra("tag", 1);
                    startActivity(intent);
                } else {
                    classId = (String) map.get("classId");//班级id
                    SafeSharePreferenceUtils.saveInt("tcposition", position);
                    for (int j = 0; j < newClassData.size(); j++) {
                        newClassData.get(j).put("isSelected", "false");
                    }

                    newClassData.get(position).put("isSelected", "true");//选中改变当前状态
                    schoolMyNewAdapter.notifyDataSetChanged();

                    DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
                    XSTNuserySchoolNetManager.getInstance().getSchoolDetail((String) map.get("schoolId"), handler);
                    XSTClassNetManager.getInstance().getClassHome(classId, handler);
                    SafeSharePreferenceUtils.saveString("classId", classId);//记住上一次传递过的

                }
            }
        });

        tv_title = (TextView) view.findViewById(R.id.tv_title_base);

        img_bg = (ImageView) view.findViewById(R.id.img_bg);
        img_bg.setOnClickListener(this);

        ll_tabbar = (LinearLayout) view.findViewById(R.id.ll_tabbar);
        mStickHeadScrollView = (StickHeadScrollView) view.findViewById(R.id.sv);
        mStickHeadScrollView.resetHeight(ll_tabbar, viewPager);

        // With only three pages, a limit of 3 keeps every page alive once it has been created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if ((inSchool.equals("1") && !TextUtils.isEmpty(classId)) || (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId))) {

                } else {//未加入时在简介页禁止滑动
                    if (position == 1) {
                        viewPager.setScrollble(false);
                    } else {
                        viewPager.setScrollble(true);
                    }
                }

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
                // Keeps the tab highlight in step with swipes. The position is at most 2 because
                // the pager holds three pages.
                schoolDeatilsTabAdapter.setSelectionTab(tabList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        schoolDeatilsTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == 4) {
                    MobclickAgent.onEvent(getActivity(), "st_ShoolClassDetail_rush");
                    // Needs preschoolData from a school-detail reply. Until that reply arrives, a
                    // click only records the analytics event.
                    if (Utils.isNullOrEmpty(preschoolData)) {
                        return;
                    }

                    Intent intent = new Intent(getActivity(), DuoBaoXiangQingActivity.class);
                    intent.putExtra("userId", (String) preschoolData.get("userId"));
                    intent.putExtra("preSchoolId", preschoolId);
                    intent.putExtra("preSchoolName", preName);
                    intent.putExtra("activeSchoolNum", activeSchoolNum);
                    startActivity(intent);
                } else if (position == 0) {//我的
                    MobclickAgent.onEvent(getActivity(), "st_ShoolClassDetail_MyClass");
                    if ((!TextUtils.isEmpty(inSchool) && inSchool.equals("1")) || (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId))) {
                        viewPager.setCurrentItem(position);
                        schoolDeatilsTabAdapter.setSelectionTab(tabList.get(position));
                    } else {
                        Toast.makeText(getActivity(), "您还未加入该校园", Toast.LENGTH_SHORT).show();
                    }
                } else if (position == 3) {//平安校园---->摄像头
                    MobclickAgent.onEvent(getActivity(), "st_ShoolClassDetail_SafeSchool");
                    // The owner, or a status of "10", opens the school safety screen directly.
                    // inSchool "0" only shows a message, worded by whether the class page is
                    // visible with type "123". Any other case, including inSchool still null
                    // before the detail reply, requests the class cameras, and the
                    // CAMERA_CLASS_GET reply decides what opens.
                    if ((!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) || (!TextUtils.isEmpty(status) && status.equals("10"))) {
                        startActivity(new Intent(getActivity(), SchoolSafeActivity.class)
                                .putExtra("schoolId", preschoolId)
                                .putExtra("status", status));
                    } else if (!TextUtils.isEmpty(inSchool) && inSchool.equals("0")) {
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
                    MobclickAgent.onEvent(getActivity(), "st_ShoolClassDetail_AllClass");

                    // Tabs 1 and 2 map straight to pager pages.
                    viewPager.setCurrentItem(position);
                    schoolDeatilsTabAdapter.setSelectionTab(tabList.get(position));
                }
            }
        });
    }

    /**
     * The three pages share one Bundle holding the school, owner, edit flag, class and status
     * values as they stand when the first detail reply arrives.
     */
    private void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("preschoolId", preschoolId);
        bundle.putString("userId", uid);
        bundle.putBoolean("isEdit", isEdit);
        bundle.putString("classId", classId);
        bundle.putString("isMycreate", status);
        bundle.putString("uid", uid);
        bundle.putString("myclass", myclass);

        if (classHomePageFragment == null) {
            classHomePageFragment = new ClassHomePageFragment(1);
        }
        classHomePageFragment.setArguments(bundle);
        fragments.add(classHomePageFragment);

        if (nurseryJianjieFragment == null) {
            nurseryJianjieFragment = NurseryJianjieFragment.newInstance();
        }
        // Besides the Bundle, the intro page receives the school map and image list directly.
        nurseryJianjieFragment.setData(preschoolData, imgUrl);
        nurseryJianjieFragment.setArguments(bundle);
        fragments.add(nurseryJianjieFragment);

        if (nurseryClassFragment == null) {
            nurseryClassFragment = new NurseryClassFragment(1);
        }
        nurseryClassFragment.setArguments(bundle);
        fragments.add(nurseryClassFragment);


        SchoolBangDanFragment schoolBangDanFragment = SchoolBangDanFragment.newInstance();
        schoolBangDanFragment.setArguments(bundle);

        // The child fragment manager makes the pages belong to this fragment, so they go away with
        // it.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);

        // Chooses the start page. For example, inSchool "1" with classId "c9" opens page 0.
        // inSchool "0" with a different owner opens page 1.
        if ((inSchool.equals("1") && !TextUtils.isEmpty(classId)) || (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId))) {
            viewPager.setCurrentItem(0);
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(0));
        } else {
            viewPager.setCurrentItem(1);
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(1));
        }
    }

    /**
     * Called from outside with a class to show. It stores the class and type, moves the pager to
     * the home page and hands the class and receive values to that page. It needs initFragment to
     * have run, because it calls classHomePageFragment directly.
     */
    public void ClassFragment(String classId, String type, String receiveTag, int receiveType) {
        this.type = type;
        this.classId = classId;
        viewPager.setCurrentItem(0);
        classHomePageFragment.ClassHomeFragment(classId, receiveTag, receiveType);
    }

    /**
     * Mostly changes only the highlighted tab. Type "around" moves both the tab and the page to
     * the intro. With no current class, it moves to home only for the owner. With a class, it
     * picks the all-classes or home tab by state but leaves the page where it is.
     */
    public void SelectFragment(String state) {

        if (!TextUtils.isEmpty(type) && type.equals("around")) {
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(1));
            viewPager.setCurrentItem(1);
        } else if (TextUtils.isEmpty(classId)) {
            if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                schoolDeatilsTabAdapter.setSelectionTab(tabList.get(0));
                viewPager.setCurrentItem(0);
            }
        } else {
            if (state.equals("0")) {//当前班级已经解散 logo默认全部班级
                schoolDeatilsTabAdapter.setSelectionTab(tabList.get(2));
            } else {
                schoolDeatilsTabAdapter.setSelectionTab(tabList.get(0));
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bianji://编辑星际园简介
                Intent Bianji = new Intent(getActivity(), NurseryJianjieActivity.class);
                Bianji.putExtra("preschoolId", preschoolId);
                Bianji.putExtra("value", (Serializable) preschoolData);
                Bianji.putExtra("mList", (Serializable) imgUrl);

                startActivityForResult(Bianji, REQUEST_BIANJI);
                break;
            case R.id.btn_fabu:
                EventBus.getDefault().post("fabu");
                break;
            case R.id.btn_schooladd:
                EventBus.getDefault().post("Hello MessageEvent");
                break;
            case R.id.img_bg:
                if (!isEdit) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 1);
                // 是否显示相机
                intent.putExtra("selector_show_camera", true);

                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE:
                // A cancelled picker or a missing Intent changes nothing. Otherwise only the first
                // selected path is used.
                if (data == null || resultCode != Activity.RESULT_OK) {
                    return;
                } else {
                    List<String> mSelectedSet = data.getStringArrayListExtra("selector_results");
                    if (!Utils.isNullOrEmpty(mSelectedSet)) {
                        // The picked local file is shown at once, then uploaded. The upload reply
                        // (PHOTO_ONE) sends the resulting url to the school-modify request.
                        preIcon = mSelectedSet.get(0);
                        if (!TextUtils.isEmpty(preIcon)) {
                            if (!TextUtils.isEmpty(preIcon)) {
                                RequestOptions options = new RequestOptions()
                                        .transform(new GlideRoundTransform(getContext(), 5));
                                Glide.with(img_bg).load(preIcon).apply(options).into(img_bg);
                            } else {//默认班级头像
                                Utils.DisplayRoundResImage(R.drawable.schoollist, R.drawable.schoollist, 10, img_bg);
                            }

                            if (!TextUtils.isEmpty(preIcon)) {
                                XSTUpFileNetManager.getInstance().upAPhoto(preIcon, handler);
                            }
                        }
                    }
                }

                break;

            // The detail is refetched for any result code, including a cancel from the editor.
            case REQUEST_BIANJI:
                DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
                XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);//编辑成功后重新更新当前数据
                break;
        }
    }

    /**
     * A sticky subscription: at registration, the last sticky String posted is delivered at once,
     * and later String posts arrive on the main thread. Every String, including the ones onClick
     * posts, replaces mubuType.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(String MuBuclassId) {
        this.mubuType = MuBuclassId;

        if (MuBuclassId.equals("MuBuFragmentParentApply")) {

        } else if (MuBuclassId.equals("MuBuTcFragmentMyClass")) {

        }
    }


    /**
     * Clears the page list and page references so that a new instance starts again from
     * initFragment. The unregister here matches the register in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fragments.clear();
        classHomePageFragment = null;
        nurseryClassFragment = null;
        nurseryJianjieFragment = null;


        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

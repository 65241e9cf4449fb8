/*
 * Shows one school's detail screen: a header image and title, a five-entry tab strip, a pager of
 * three fragments, and an optional drawer grid of the viewer's own classes. Intent extras name
 * either a school or a class; a class is resolved first through the class-home request, whose
 * reply supplies the school id and then triggers the school-detail request. Every network reply
 * arrives on one Handler, keyed by msg.what, and writes shared fields such as uid, inSchool,
 * status, classId and preschoolData that the tab, page and button logic read later. The first
 * school-detail reply with preschool data builds the fragments, and later replies refresh them;
 * onResume requests the school detail again on each return. String events travel over EventBus: a
 * sticky one reloads the class grid, and two buttons post their own.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.branenia.utils.AppManager;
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
 * Ownership is decided by comparing uid, the school creator's userId from the school-detail reply,
 * with mySelfUserId, the signed-in user's id from preferences. That test recurs throughout and
 * gates the edit button, the add-class button, the header image picker and the safe-campus tab.
 */
public class NurserySchoolDetailActivity extends FragmentActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    private StickHeadScrollView mStickHeadScrollView;

    MultiDirectionSlidingDrawer mDrawer;

    /**
     * Five tab entries built once in initView. Indexes 0 to 2 match pager pages, while 3 and 4
     * only launch other screens.
     */
    private List<School> tabList = new ArrayList<>();

    /**
     * Pager pages in order: class home at 0, school intro at 1, class list at 2. FragmentAdapter
     * is handed this list, so its order fixes the page indexes.
     */
    private List<BaseFragment> fragments = new ArrayList<>();


    public static final int TYPE_BABYFRAGMENT = 1;
    private ClassHomePageFragment classHomePageFragment;
    private NurseryClassFragment nurseryClassFragment;
    private NurseryJianjieFragment nurseryJianjieFragment;
    private ClassAddPopupWindow classAddPopupWindow;


    public CanotSlidingViewpager viewPager;
    private FragmentAdapter fragmentAdapter;
    public Button btn_fabu;
    private SchoolDeatilsTabAdapter schoolDeatilsTabAdapter;
    private TextView tv_title;

    /**
     * "1" or "0" from the school-detail reply. It stays null until that reply arrives, and pages
     * exist only after it.
     */
    private String inSchool;
    private ImageView img_bg;
    private RecyclerView recyclerView_tab;
    private RecyclerView recyclerView_item;

    private CLassMyNewAdapter schoolMyNewAdapter;
    /**
     * Backing list of the drawer grid, shared with its adapter. Once a class-list reply has run,
     * index 0 is the join entry, so real classes start at 1.
     */
    private List<Map<String, Object>> newClassData = new ArrayList<>();
    private List<Map<String, Object>> myJoinclassData = new ArrayList<>();
    private List<Map<String, Object>> schoolClassListData;

    private List<Map<String, Object>> imgUrl;
    private List<Map<String, Object>> cameralist;
    private List<Map<String, Object>> otherlist;
    private Map<String, Object> cameraData;
    private Map<String, Object> schoolData;
    private Map<String, Object> preschoolData;
    private Map<String, Object> classData;
    private Button btn_bianji;
    private Button btn_schooladd;
    private FrameLayout iv_back;
    /**
     * Creator's userId of the current school, set from each school-detail reply.
     */
    private String uid;
    /**
     * Class shown on page 0. It is replaced by the intent extra, the first class of the school's
     * list, the class-home reply, a grid click or ClassFragment.
     */
    public String classId;
    /**
     * The class-home reply writes the class's own status here, and the school-detail request it
     * triggers then overwrites it with "10" for the creator or "00" otherwise. The safe-campus tab
     * treats "10" as permission.
     */
    private String status;
    private String preschoolId;
    private String className;
    private String type;
    private String myclass;
    private int tag;
    private String mySelfUserId;
    /**
     * True only for the creator. It gates the header image picker and is passed to the fragments
     * when they are created.
     */
    private boolean isEdit;
    private String preIcon;
    private String preName;
    private String receiveId;
    private String teacherMobile;
    private String teacherName;
    private String activeSchoolNum;
    /**
     * Request code for the header image picker; REQUEST_BIANJI is used for the intro edit screen.
     */
    private final int REQUEST_CODE = 123;
    private final int REQUEST_BIANJI = 124;
    public String memberType;
    public String fabustatus;
    public String schoolaClassId;
    private String classType;
    private String classNames;
    private LinearLayout ll_tabbar;

    /**
     * Reads the entry extras, builds the views, then starts loading. With a preschoolId it asks
     * for the school detail, and also for the class list when no classId came in; otherwise it
     * asks for the class home of classId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_nursery_school_detail);
        // Signed-in user's id; compared with uid everywhere to detect the school's creator.
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        preschoolId = getIntent().getStringExtra("preschoolId");
        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        status = getIntent().getStringExtra("status");
        type = getIntent().getStringExtra("aroundtype");
        myclass = getIntent().getStringExtra("myclass");
        // -1 when the extra is absent. It is only forwarded to the fragments through the bundle.
        tag = getIntent().getIntExtra("tag", -1);
        classType = getIntent().getStringExtra("classType");

        LogUtils.d(TAG, "===classType===" + this.classType);

        initView();
        // Registered after initView, as a sticky post may reload the class grid at once; paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The class drawer is shown only when the caller passed a classType, and only then is the
        // class-list request sent to fill the grid.
        if (TextUtils.isEmpty(classType)) {
            mDrawer.setVisibility(View.GONE);
        } else {
            mDrawer.setVisibility(View.VISIBLE);
            DialogProgressHelper.getInstance(this).showProgressDialog(this);
            XSTClassNetManager.getInstance().getClassInList(0, 100, handler);
        }

        if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
            btn_fabu.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(preschoolId)) {//点击的对象是学校，则返回学校详情
            XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);
            // The class list is asked for only when no classId was given; its reply picks the
            // first class.
            if (TextUtils.isEmpty(classId)) {
                XSTNuserySchoolNetManager.getInstance().getSchoolClass(preschoolId, handler);
            }
        } else {
            // Entered from a class: the class-home reply supplies preSchoolId and then requests
            // the school detail, so the school view waits on that reply.
            XSTClassNetManager.getInstance().getClassHome(classId, handler);//获取班级首页接口
        }

    }


    /**
     * Finds the views and wires the listeners and adapters. No data is loaded here, and the pager
     * has no adapter until initFragment runs.
     */
    private void initView() {
        // The loop body runs once, adding five tabs in order: my class, school intro, all classes,
        // safe campus, treasure.
        for (int i = 0; i < 1; i++) {
            School inClass = new School("我的", R.drawable.school_my);
            tabList.add(inClass);
            School jianjie = new School("校园简介", R.drawable.school_jianjie);
            tabList.add(jianjie);
            School allClass = new School("全部班级", R.drawable.school_allclass);
            tabList.add(allClass);
            School safeSchool = new School("平安校园", R.drawable.school_safe);
            tabList.add(safeSchool);
            School duoBao = new School("校园夺宝", R.drawable.school_snatch);
            tabList.add(duoBao);
        }

        mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
        viewPager = this.viewPager = (CanotSlidingViewpager) findViewById(R.id.viewPager);
        btn_bianji = (Button) findViewById(R.id.btn_bianji);
        btn_fabu = (Button) findViewById(R.id.btn_fabu);
        btn_fabu.setOnClickListener(this);
        btn_schooladd = (Button) findViewById(R.id.btn_schooladd);
        btn_bianji.setOnClickListener(this);
        btn_schooladd.setOnClickListener(this);


        // Horizontal list for the tab strip.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_tab = (RecyclerView) findViewById(R.id.recyclerView_tab);
        recyclerView_tab.setLayoutManager(linearLayoutManager);

        schoolDeatilsTabAdapter = new SchoolDeatilsTabAdapter(this, tabList);
        recyclerView_tab.setAdapter(schoolDeatilsTabAdapter);

        tv_title = (TextView) findViewById(R.id.tv_title_base);
        iv_back = (FrameLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.VISIBLE);

        img_bg = (ImageView) findViewById(R.id.img_bg);
        img_bg.setOnClickListener(this);

        ll_tabbar = (LinearLayout) findViewById(R.id.ll_tabbar);
        mStickHeadScrollView = (StickHeadScrollView) findViewById(R.id.sv);
        mStickHeadScrollView.resetHeight(ll_tabbar,viewPager);

        // A limit of 3 keeps all three pages alive, so switching pages does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // For a viewer who is not in the school or has no class, and is not the creator,
                // swiping is turned off on page 1 and back on elsewhere. The creator's pager is
                // never touched here.
                if (!inSchool.equals("1") || TextUtils.isEmpty(classId)) {
                    if (TextUtils.isEmpty(uid) || !uid.equals(mySelfUserId)) {
                        if (position == 1) {
                            viewPager.setScrollble(false);

                        } else {
                            viewPager.setScrollble(true);
                        }
                    }

                }
                // The edit button shows only on the intro page and the add-class button only on
                // the class-list page, both only for the creator. Every other page hides both.
                if (position == 1) {//校园简介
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


                // Keeps the tab highlight in step with swipes; tabList indexes 0 to 2 line up with
                // the pages.
                schoolDeatilsTabAdapter.setSelectionTab(tabList.get(position));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab clicks: 0 to 2 switch pages and 3 and 4 open other screens, each subject to
        // membership checks.
        schoolDeatilsTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (position == 4) {//校园夺宝
                    MobclickAgent.onEvent(NurserySchoolDetailActivity.this, "st_ShoolClassDetail_rush");
                    // preschoolData is set only by a school-detail reply, so the treasure tab does
                    // nothing until one has arrived.
                    if (Utils.isNullOrEmpty(preschoolData)) {
                        return;
                    }
                    Intent intent = new Intent(NurserySchoolDetailActivity.this, DuoBaoXiangQingActivity.class);
                    intent.putExtra("userId", (String) preschoolData.get("userId"));
                    intent.putExtra("preSchoolId", preschoolId);
                    intent.putExtra("preSchoolName", preName);
                    intent.putExtra("activeSchoolNum", activeSchoolNum);
                    startActivity(intent);


                } else if (position == 0) {
                    MobclickAgent.onEvent(NurserySchoolDetailActivity.this, "st_ShoolClassDetail_MyClass");
                    //我的要判断用户是否在列表中
                    if (!TextUtils.isEmpty(inSchool) && inSchool.equals("1") || (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId))) {
                        viewPager.setCurrentItem(position);
                        schoolDeatilsTabAdapter.setSelectionTab(tabList.get(position));
                    } else {
                        Toast.makeText(NurserySchoolDetailActivity.this, "您还未加入该校园", Toast.LENGTH_SHORT).show();
                    }

                } else if (position == 3) {

                    MobclickAgent.onEvent(NurserySchoolDetailActivity.this, "st_ShoolClassDetail_SafeSchool");

                    /**
                     * 平安校园:
                     * 点击平安校园 要判断是否加入了校园或者校园是自己创建，校园管理者
                     */

                    if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId) || !TextUtils.isEmpty(status) && status.equals("10")) {//平安校园
                        startActivity(new Intent(NurserySchoolDetailActivity.this, SchoolSafeActivity.class)
                                .putExtra("schoolId", preschoolId)
                                .putExtra("status", status)
                        );
                    } else {
                        if (!TextUtils.isEmpty(inSchool) && inSchool.equals("0")) {
                            // The class-specific message is used only when the class-list page is
                            // visible and the entry type extra is "123".
                            if (nurseryClassFragment.isVisible() && !TextUtils.isEmpty(type) && type.equals("123")) {
                                ToastUtil.shortToast(NurserySchoolDetailActivity.this, "您还未加入该班级");
                            } else {
                                ToastUtil.shortToast(NurserySchoolDetailActivity.this, "您还未加入该校园");
                            }
                        } else {
                            DialogProgressHelper.getInstance(NurserySchoolDetailActivity.this).showProgressDialog(NurserySchoolDetailActivity.this);
                            // The CAMERA_CLASS_GET reply either opens the camera screen or reports
                            // that no camera exists.
                            XSTCameraNetManager.getInstance().getClassCamera(preschoolId, classId, handler);//获取摄像头

                        }
                    }

                } else {
                    // Positions 1 and 2 simply switch the page.
                    MobclickAgent.onEvent(NurserySchoolDetailActivity.this, "st_ShoolClassDetail_AllClass");
                    viewPager.setCurrentItem(position);
                    schoolDeatilsTabAdapter.setSelectionTab(tabList.get(position));
                }
            }
        });


        recyclerView_item = (RecyclerView) findViewById(R.id.recyclerView_item);
        // Four-column grid of the viewer's classes in the drawer.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView_item.setLayoutManager(gridLayoutManager);
        schoolMyNewAdapter = new CLassMyNewAdapter(newClassData);
        recyclerView_item.setAdapter(schoolMyNewAdapter);
        schoolMyNewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The activity's classId is replaced on every class click. The join entry at
                // position 0 carries no classId, so it keeps the current class.
                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);

                String classId = (String) map.get("classId");

                // Position 0 is the join entry; it opens the search screen with tag 3.
                if (position == 0) {
                    Intent intent = new Intent(NurserySchoolDetailActivity.this, SchoolSouSuoActivity.class);
                    intent.putExtra("tag", 3);
                    startActivity(intent);

                } else {
                    NurserySchoolDetailActivity.this.classId = classId;


                    // The chosen index is stored so the next class-list reply can restore the
                    // highlight. It indexes the filtered list, where the join entry sits at 0.
                    SafeSharePreferenceUtils.saveInt("tcposition", position);
                    //保存到本地
                    for (int i = 0; i < newClassData.size(); i++) {
                        Map<String, Object> map2 = newClassData.get(i);
                        map2.put("isSelected", "false");
                    }
                    newClassData.get(position).put("isSelected", "true");
                    schoolMyNewAdapter.notifyDataSetChanged();
                    DialogProgressHelper.getInstance(NurserySchoolDetailActivity.this).showProgressDialog(NurserySchoolDetailActivity.this);

                    // This local preschoolId shadows the field; the field is updated later from
                    // the class-home reply.
                    String preschoolId = (String) map.get("schoolId");
                    // Both the school and the class are refetched. The class-home reply sends a
                    // further school-detail request, so the school reply can arrive twice.
                    XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);

                    XSTClassNetManager.getInstance().getClassHome(NurserySchoolDetailActivity.this.classId, handler);
                    SafeSharePreferenceUtils.saveString("classId", NurserySchoolDetailActivity.this.classId);

                }
            }
        });
    }


    /**
     * Builds the three pages from a school-detail reply that has preschool data. The bundle holds
     * the field values at that moment, and one Bundle instance is shared by all the fragments.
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
        bundle.putInt("tag", tag);

        nurseryClassFragment = new NurseryClassFragment(2);
        nurseryClassFragment.setArguments(bundle);

        //初始化ClassHomePageFragment
        this.classHomePageFragment = new ClassHomePageFragment(2);
        classHomePageFragment.setArguments(bundle);
        this.fragments.add(classHomePageFragment);


        //初始化NurseryJianjieFragment
        nurseryJianjieFragment = NurseryJianjieFragment.newInstance();
        // The intro page receives the school data directly as well as through the bundle. Later
        // replies refresh it through setData and refushData.
        nurseryJianjieFragment.setData(preschoolData, imgUrl);
        nurseryJianjieFragment.setArguments(bundle);
        this.fragments.add(nurseryJianjieFragment);

        SchoolBangDanFragment schoolBangDanFragment = SchoolBangDanFragment.newInstance();
        schoolBangDanFragment.setArguments(bundle);


        this.fragments.add(nurseryClassFragment);
        // Page order follows the fragments list: home, intro, class list.
        this.fragmentAdapter = new FragmentAdapter(this.getSupportFragmentManager(), this.fragments);
        this.viewPager.setAdapter(fragmentAdapter);

        // Opens on page 0 when the viewer is in the school with a known class, or is the creator,
        // and on the intro page otherwise. Example: a non-creator with inSchool "1" but no classId
        // starts on page 1.
        if (inSchool.equals("1") && !TextUtils.isEmpty(classId)||!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
            viewPager.setCurrentItem(0);
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(0));
        } else {
            viewPager.setCurrentItem(1);
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(1));

        }
    }

    /**
     * Public entry that switches to the class home for the given class. It stores type and
     * classId, shows page 0, and forwards the class, member type and status to the home fragment,
     * which exists only after initFragment. The memberType parameter shadows the field, which is
     * left unchanged.
     */
    public void ClassFragment(String classIds, String types, String memberType, int status) {
        type = types;
        classId = classIds;
        viewPager.setCurrentItem(0);
        classHomePageFragment.ClassHomeFragment(classId, memberType, status);


    }

    /**
     * Picks the highlighted tab. For the "around" entry type it selects the intro tab and page.
     * Otherwise, with no class, the creator gets tab and page 0 and anyone else gets no change;
     * with a class only the highlight moves, to tab 2 when the passed value is "0" and to tab 0
     * otherwise. The parameter shadows the inSchool field, which stays as it was.
     */
    public void SelectFragment(String inSchool) {
        if (!TextUtils.isEmpty(type) && type.equals("around")) {
            schoolDeatilsTabAdapter.setSelectionTab(tabList.get(1));
            viewPager.setCurrentItem(1);
        } else {
            //如果classId为null 说明列表中没有班级
            if (TextUtils.isEmpty(classId)) {
                if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                    schoolDeatilsTabAdapter.setSelectionTab(tabList.get(0));
                    viewPager.setCurrentItem(0);
                }

            } else {
                if (inSchool.equals("0")) {
                    schoolDeatilsTabAdapter.setSelectionTab(tabList.get(2));
                } else {
                    schoolDeatilsTabAdapter.setSelectionTab(tabList.get(0));
                }
            }
        }
    }

    /**
     * Sticky String subscriber on the main thread. Only "MuBuJcFragmentMyClass" acts, reloading
     * the class grid through the CLASS_IN_LIST reply; the plain String posts this activity makes
     * reach it too but match nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(String status) {
        if (status.equals("MuBuJcFragmentMyClass")) {
            DialogProgressHelper.getInstance(this).showProgressDialog(this);
            XSTClassNetManager.getInstance().getClassInList(0, 100, handler);//获取我的班级列表
        }
    }

    /**
     * One switch handles every click wired in initView.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_bianji:
                Intent intent = new Intent(this, NurseryJianjieActivity.class);
                intent.putExtra("preschoolId", preschoolId);
                // The school data and images go to the edit screen as extras; its result triggers
                // a fresh school-detail request.
                intent.putExtra("value", (Serializable) preschoolData);
                intent.putExtra("mList", (Serializable) imgUrl);
                startActivityForResult(intent, REQUEST_BIANJI);
                break;
            case R.id.btn_fabu://发布
                // Posts a String event that this activity's own subscriber ignores, so any effect
                // lies with other registered subscribers.
                EventBus.getDefault().post("fabu");
                break;
            case R.id.btn_schooladd://班级添加
                EventBus.getDefault().post("Hello MessageEvent");
                break;
            case R.id.img_bg:
                // Only the creator may change the header image.
                if (!isEdit) {
                    return;
                }
                Intent intent1 = new Intent(this, ImagesSelectorActivity.class);
                // max image number
                intent1.putExtra("selector_max_image_number", 1);
                // show camera or not
                intent1.putExtra("selector_show_camera", true);
                // The picked image returns under REQUEST_CODE.
                startActivityForResult(intent1, REQUEST_CODE);


                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_CODE:

                // Cancelled or empty picks are ignored.
                if (data == null || resultCode != RESULT_OK) {
                    return;
                }

                List<String> pathList = data.getStringArrayListExtra("selector_results");
                if (Utils.isNullOrEmpty(pathList)) {
                    return;
                }
                // Only the first path is used, matching the one-image limit. preIcon holds the
                // local path until the next school-detail reply replaces it.
                preIcon = pathList.get(0);
                if (TextUtils.isEmpty(preIcon)) {
                    return;
                }

                if (!TextUtils.isEmpty(preIcon)) {
                    // Shows the local file at once through GlideRoundTransform, before the upload
                    // finishes.
                    RequestOptions options = new RequestOptions()
                            .transform(new GlideRoundTransform(this, 5));

                    Glide.with(img_bg).load(preIcon).apply(options).into(img_bg);

                } else {
                    Utils.DisplayRoundResImage(R.drawable.schoollist, R.drawable.schoollist, 10, img_bg);
                }
                if (!TextUtils.isEmpty(preIcon)) {
                    // The PHOTO_ONE reply carries the uploaded url, which is then saved as the
                    // school's preIcon.
                    XSTUpFileNetManager.getInstance().upAPhoto(preIcon, handler);//上传学校头图
                }

                break;
            case REQUEST_BIANJI: //编辑
                // Reloads the school after editing, whatever the result code. onResume runs next
                // and requests it again.
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);

                break;
            default:
                break;
        }

    }

    /**
     * Refetches the school detail on every resume, including the first start, so this request and
     * onCreate's both run at launch. After the first reply, the existing fragments are refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);
    }

    /**
     * Single receiver for all network replies, bound to the main thread where the activity is
     * constructed. msg.what names the request and msg.obj holds the JSON text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = String.valueOf(msg.obj);

            // The progress dialog is dismissed on any reply before parsing, so with several
            // requests in flight the first reply hides it.
            DialogProgressHelper.getInstance(NurserySchoolDetailActivity.this).dismissProgressDialog();

            if (TextUtils.isEmpty(json)) {
                return;
            }
            Map<String, Object> rs = MyJSON.parseObject(json);

            // Replies that parse to nothing are dropped.
            if (Utils.isNullOrEmpty(rs)) {
                return;
            }
            switch (msg.what) {
                case XSTNuserySchoolNetManager.SCHOOL_DETAIL://校园详情
                    // Reads the preschool map, the inSchool flag and the image list; the later tab
                    // and page checks depend on them.
                    schoolData = (Map<String, Object>) rs.get("data");
                    LogUtils.d(TAG, "校园详情SCHOOL_DETAIL===" + JSON.toJSONString(schoolData));
                    preschoolData = (Map<String, Object>) schoolData.get("preschool");
                    inSchool = (String) schoolData.get("inSchool");
                    imgUrl = (List<Map<String, Object>>) schoolData.get("imgUrl");
                    // Without preschool data the rest is skipped, fragment creation included.
                    if (Utils.isNullOrEmpty(preschoolData)) {
                        return;
                    }
                    uid = (String) preschoolData.get("userId");
                    preName = (String) preschoolData.get("preName");
                    preIcon = (String) preschoolData.get("preIcon");
                    receiveId = (String) preschoolData.get("receiveId");
                    activeSchoolNum = (String) preschoolData.get("activeNum");
                    tv_title.setText(preName);

                    if (!TextUtils.isEmpty(preIcon)) {
                        RequestOptions options = new RequestOptions()
                                .transform(new GlideRoundTransform(NurserySchoolDetailActivity.this, 5));

                        Glide.with(img_bg).load(preIcon).apply(options).into(img_bg);

                    } else {
                        Utils.DisplayRoundResImage(R.drawable.schoollist, R.drawable.schoollist, 10, img_bg);
                    }

                    // The creator gets status "10" and isEdit true, and anyone else gets "00" and
                    // false. This overwrites any class status stored by the class-home reply.
                    if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                        status = "10";
                        isEdit = true;

                    } else {
                        isEdit = false;
                        status = "00";
                    }

                    // The first arrival builds the pages; later ones refresh the existing
                    // fragments with the new school data and the current classId.
                    if (classHomePageFragment == null) {
                        initFragment();//初始化fragment
                    } else {


                        nurseryJianjieFragment.setData(preschoolData, imgUrl);
                        nurseryJianjieFragment.refushData();//刷新数据
                        nurseryClassFragment.setPreScoolId(preschoolId);
                        classHomePageFragment.setLspreSchoolId(classId, "jiazhang");

                    }

                    break;
                case XSTNuserySchoolNetManager.SCHOOL_GETCLASS://学校下班级列表

                    // Requested from onCreate only when no classId came in.
                    schoolClassListData = (List<Map<String, Object>>) rs.get("data");
                    if (Utils.isNullOrEmpty(schoolClassListData)) {
                        return;
                    } else {
                        //确定classId
                        Map<String, Object> map = schoolClassListData.get(0);
                        // The first class becomes current. The home fragment reloads if the pages
                        // already exist; otherwise initFragment puts this classId into the bundle
                        // if it runs later.
                        classId = (String) map.get("classId");
                        //联网获取班级数据
                        if (!Utils.isNullOrEmpty(classHomePageFragment)) {
                            classHomePageFragment.onLoadData();
                        }
                    }

                    break;
                case XSTClassNetManager.CLASS_INDEX://班级首页
                    classData = (Map<String, Object>) rs.get("data");
                    LogUtils.d(TAG, "班级详情classData===" + JSON.toJSONString(classData));

                    if (Utils.isNullOrEmpty(classData)) {
                        return;
                    }

                    // The class reply supplies the school id, and the school detail is then
                    // requested for it; this is how entry by classId reaches the school view.
                    preschoolId = (String) classData.get("preSchoolId");
                    classId = (String) classData.get("classId");
                    className = (String) classData.get("className");
                    status = (String) classData.get("status");
                    memberType = (String) classData.get("memberType");

                    XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId, handler);
                    // Local notices for this class are deleted once it is opened.
                    DatabaseManager.getInstance(NurserySchoolDetailActivity.this).deleteClassNotice(classId);//删除通知提醒班级消息


                    break;
                case XSTCameraNetManager.CAMERA_CLASS_GET://班级摄像头
                    cameraData = (Map<String, Object>) rs.get("data");

                    Logger.o("cameraData", "cameraData==" + JSON.toJSONString(cameraData));
                    if (Utils.isNullOrEmpty(cameraData)) {
                        return;
                    }
                    // The toast shows only when both classList and otherList are empty; either one
                    // alone opens the camera screen.
                    cameralist = (List<Map<String, Object>>) cameraData.get("classList");
                    otherlist = (List<Map<String, Object>>) cameraData.get("otherList");
                    if (Utils.isNullOrEmpty(cameralist) && Utils.isNullOrEmpty(otherlist)) {
                        ToastUtil.shortToast(NurserySchoolDetailActivity.this, "您所加入的班级还未添加摄像头");
                    } else {
                        // schoolStatus is passed as the fixed "00", while status carries the
                        // current field value.
                        startActivity(new Intent(NurserySchoolDetailActivity.this, CameraActivity.class)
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
                case XSTClassNetManager.CLASS_IN_LIST://我的班级列表
                    // Cleared before filling, since the same list backs the grid adapter.
                    newClassData.clear();
                    myJoinclassData = (List<Map<String, Object>>) rs.get("data");
                    if (!Utils.isNullOrEmpty(myJoinclassData)) {
                        for (int i = 0; i < myJoinclassData.size(); i++) {
                            // These locals shadow the status and memberType fields, which stay
                            // unchanged.
                            String status = (String) myJoinclassData.get(i).get("status");
                            String memberType = (String) myJoinclassData.get(i).get("memberType");
                            // Only entries with status "10" and memberType "1" are kept. Example:
                            // a class with memberType "2" is left out of the grid.
                            if ("10".equals(status) && "1".equals(memberType)) {
                                newClassData.add(myJoinclassData.get(i));

                            }

                        }
                    }
                    // The join entry goes in at index 0, with a drawable resource id as preIcon
                    // and memberType "4"; grid clicks at position 0 open the search screen.
                    Map<String, Object> map = new HashMap<>();
                    map.put("className", "加入其他班级");
                    map.put("preIcon", R.drawable.nursery_apply);
                    map.put("memberType", "4");
                    newClassData.add(0, map);
                    // A saved index of 0 would point at the join entry, so it becomes 1, the first
                    // real class.
                    int tcposition = SafeSharePreferenceUtils.getInt("tcposition", 0);
                    if (tcposition == 0) {
                        tcposition = 1;
                    }
                    // the saved position may be past the end of a shorter list
                    if (tcposition < newClassData.size()) {
                        // Example: the join entry plus two classes gives size 3, so a saved 3
                        // highlights nothing while a saved 2 highlights the second class.
                        newClassData.get(tcposition).put("isSelected", "true");
                    }
                    // setNewData is handed the same list the adapter was built with.
                    schoolMyNewAdapter.setNewData(newClassData);
                    LogUtils.d(TAG, "====newClassData====" + JSON.toJSONString(newClassData));


                    break;
                case XSTUpFileNetManager.PHOTO_ONE://上传学校头图
                    // Only the first uploaded file's url is used.
                    List<Map<String, Object>> mList = (List<Map<String, Object>>) rs.get("data");
                    if (Utils.isNullOrEmpty(mList)) {
                        return;
                    }
                    Map<String, Object> map1 = mList.get(0);
                    if (Utils.isNullOrEmpty(map1)) {
                        return;
                    }
                    String url = (String) map1.get("url");


                    Map<String, Object> param = new HashMap<>();
                    param.put("preschoolId", preschoolId);

                    param.put("preIcon", url);


                    // Saves the new header url on the school; only preschoolId and preIcon are
                    // sent.
                    XSTNuserySchoolNetManager.getInstance().setSchoolModify(param, handler);


                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The isRegistered check keeps unregister from being called for a subscriber that is not
     * registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

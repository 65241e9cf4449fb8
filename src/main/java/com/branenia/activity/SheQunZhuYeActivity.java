/*
 * Shows one community's home page and lets the viewer join it, follow or befriend its owner,
 * switch content tabs, post content and, for the owner, change the background. onCreate and every
 * onResume ask the network managers for the community page and the owner's profile, and each
 * request is given the one handler, which reacts by msg.what. The community reply fills the shared
 * fields (data, userId, isMember, assType, assJoinType and others), then builds the pager once and
 * selects a tab. updateTabStatus does nothing until that data has arrived. Whether the viewer owns
 * the community (myselfUserId equals userId) sets the page order: visitors get a home page at
 * index 0, which moves every other page up by one.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dalmetix.utils.DensityUtil;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.adapter.FragmentAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.base.PayStatus;
import com.branenia.event.BackToTXSEvent;
import com.branenia.fragment.SheQunDongTaiFragment;
import com.branenia.fragment.SheQunFenSiFragment;
import com.branenia.fragment.SheQunShangChengFragment;
import com.branenia.fragment.SheQunTuXiaShuoFragment;
import com.branenia.fragment.SheQunZhiBoFragment;
import com.branenia.fragment.SheQunZhuYeFragment;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.DensityUtils;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.UriUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SheQunCodeJoinPopupWindow;
import com.branenia.view.StickHeadScrollView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe:新版社群主页
 */
public class SheQunZhuYeActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult tells apart: the background picker, the community detail
     * screen and the two video sources.
     */
    private final int REQUEST_CODE = 0x111;
    private final int REQUEST_XIANGQING = 0x222;
    private final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 0x333;
    private final int CAPTURE_VIDEO_SELECT_REQUEST_CODE = 0x444;
    /**
     * Public so code outside this class can reach the sticky scroll container; initScrollView
     * attaches the title fade to it.
     */
    public StickHeadScrollView mStickHeadScrollView;
    private RelativeLayout rl_send;
    private LinearLayout rl_title;
    private LinearLayout rl_newtitle;
    private TextView tv_assName, tv_shangcheng, tv_fensi, tv_dongtai,tv_tuxiashuo, tv_zhuye, tv_fenliao, tv_send, tv_fensnum, tv_hongbao, tv_xianbao, tv_zhibo;
    private ImageView img_bg, iv_renzheng;
    private LinearLayout ll_fenliao, ll_zhuye, ll_tuxiashuo, ll_zhibo;
    private LinearLayout ll_shangcheng;
    private LinearLayout ll_dongtai;
    private LinearLayout ll_fensi, ll_hongbao, ll_xianbao;
    private View view_shangcheng, view_zhibo,view_tuxiashuo, view_fensi, view_fenliao, view_hongbao, view_xianbao;
    private View view_zhuye, view_dongtai;   //小红条
    private Button buyZhibo, bt_join;  //支付直播  立即加入

    private String groupId, associationId, myselfUserId; // 当前群组Id 当前社群Id 当前用户Id
    private String userId; //社群主页拥有之Id
    private String isMember;
    private ImageView img_shuoming, img_shangchu, img_white_shangchu, img_white_shuoming, img_join_apply; //白色说明图标、上传背景图片
    public LinearLayout ll_tabbar;
    /**
     * Pager pages in display order, filled only once by initFragment; the tab-to-index mapping in
     * updateTabStatus and onPageSelected depends on this order.
     */
    private List<BaseFragment> fragments;
    /**
     * Pager fragment behind the current tab, taken from the adapter; the join reply calls its
     * onResume directly so the page refreshes as a member.
     */
    private Fragment selectionFragment;
    private FragmentAdapter adapter;
    /**
     * Tab text colours read once in initView; updateTabStatus paints every tab unselected, then
     * paints the chosen one selected.
     */
    private int selectionColor;
    private int unselectionColor;


    private SheQunDongTaiFragment sheQunDongTaiFragment;
    private SheQunTuXiaShuoFragment sheQunTuXiaShuoFragment;
    private SheQunFenSiFragment sheQunFenSiFragment;
    private SheQunZhiBoFragment sheQunZhiBoFragment;
    private SheQunShangChengFragment sheQunShangChengFragment;
    private SheQunZhuYeFragment sheQunZhuYeFragment;
    private HorizontalScrollView horizontalScrollView;

    private TextView tv_title, tv_zhibo_look, tv_gone, tv_join_apply;
    private ImageView img_icon;

    private String assBgimg;
    private String assIcon;
    private String assJoinType;
    private String assName;
    private String assType;
    /**
     * Owner's fan count, parsed from the profile reply and raised or lowered by one locally on
     * each successful follow or unfollow reply.
     */
    private int fansNum;
    /**
     * Member count kept as the server's string; the join reply parses it and shows one more, and
     * an empty value counts as zero.
     */
    private String funNum;
    private String nickName;
    private String tvDesc;
    private String userIcon;
    private String userNoteUrl;
    private List<String> img;
    /**
     * Tab view last chosen in updateTabStatus; the publish button and each community reply use it
     * to know which tab is active.
     */
    private View selectionView;
    private String TAG = getClass().getSimpleName();
    /**
     * Code from the last BackToTXSEvent; when it equals 10, the next community reply picks the
     * articles tab instead of the default one.
     */
    private int isBackFromArticlesDetails;//来自图文的doTab选择
    private LinearLayout mer_ln_content; //子linearlayout
    private LinearLayout ln_bottom_buy; //底部直播购买

    /**
     * Set by setBottomLn; onPageSelected shows the bottom purchase bar on page 0 only for visitors
     * and only while this is not zero.
     */
    private int bottonTag = 0;  //用于判断是否继续显示底部直播购买那个东西

    /**
     * Pending join applicants from the last join-list reply, kept only when their state is "00";
     * the first entry fills the banner.
     */
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private LinearLayout ll_join_apply;

    private String sheTuantype, sheunCreadUserId;

    private SheQunCodeJoinPopupWindow sheQunCodeJoinPopupWindow; //验证码加群弹窗

    /**
     * Community record from the last SHEQUN_HOMEPAGE reply; while it is null or empty,
     * updateTabStatus returns at once and no tab changes.
     */
    private Map<String, Object> data;
    private Map<String, Object> userData = new HashMap<String, Object>();
    private String isFollow; //是否已关注：1 已关注 0 未关注
    private String relationship;
    /**
     * Parsed from the community reply; when it is above zero, opening the owner's members tab
     * requests the join list.
     */
    private int applyNum = 0;
    private List<Map<String, Object>> imgList = new ArrayList<Map<String, Object>>();
    private TextView tv_isguanzhu, tv_isfriend, tv_isfriended, tv_isguanzhued, tv_setting;

    private LinearLayout ll_shequn_taren;
    /**
     * Set in onStop and cleared only in onDestroy; once set, later community replies keep the tab
     * the user was on instead of resetting to the default.
     */
    private boolean isHasStop = false;

    /**
     * Builds the launch intent without a userId; onCreate then skips the early profile request,
     * and the community reply supplies the owner's userId.
     */
    public static Intent newIntent(Context context, String associationId, String shequntype) {
        Intent localIntent = new Intent(context, SheQunZhuYeActivity.class);
        localIntent.putExtra("associationId", associationId);
        localIntent.putExtra("shequntype", shequntype);

        return localIntent;
    }

    /**
     * Also carries the owner's userId, so onCreate requests the profile at once alongside the
     * community page.
     */
    public static Intent newIntent(Context context, String associationId, String userId, String shequntype) {
        Intent localIntent = new Intent(context, SheQunZhuYeActivity.class);
        localIntent.putExtra("associationId", associationId);
        localIntent.putExtra("userId", userId);

        return localIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with the app's activity manager and with EventBus before any request goes out;
        // onDestroy unregisters from EventBus.
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_shequn_newzhuye);
        EventBus.getDefault().register(this);
        // Defaults to "" rather than null, so the many myselfUserId.equals(userId) calls are safe;
        // a null userId then counts as a visitor's page.
        myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
        associationId = getIntent().getStringExtra("associationId");
        groupId = getIntent().getStringExtra("groupId");
        LogUtils.d(TAG, "===groupId===" + groupId);
        userId = getIntent().getStringExtra("userId"); //查别人的用的
        // The progress dialog is dismissed at the top of handleMessage, so whichever reply comes
        // first closes it.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        if (!TextUtils.isEmpty(userId)) {
            /**
             * 获取用户主页信息
             */
            XSTArticlesNetManager.getInstance().getInfoHomepage(userId, handler);
        }
        // Sent even when userId is null; the reply carries the owner's id, which replaces the
        // field.
        XSTSheQunNetManager.getInstance().getAssociationPage(userId,associationId, groupId, handler);

        LogUtils.d(TAG, "userId==" + userId + "   associationId==" + associationId + "   groupId==" + groupId);
        initView();

        initScrollView();

    }

    /**
     * 判断某个Activity是否销毁了
     */
    public static boolean isDestroy(Activity mActivity) {
        // isDestroyed exists only from API 17, hence the version check; below that only null and
        // isFinishing are tested. The Glide load uses this, since Glide refuses loads for a
        // destroyed activity.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 购买成功后隐藏底部购买按钮并显示已购买提示
     * param = 2
     */
    public void setBottomLn(int index) {
        // Only index 2 changes the layout: it hides the price text and buy button and sets the bar
        // to 90 dp to hold the purchased notice. Other values are just stored in bottonTag.
        bottonTag = index;
        switch (index) {
            case 2:
                tv_gone.setVisibility(View.GONE);
                buyZhibo.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ln_bottom_buy.getLayoutParams();
                params.height = DensityUtil.dip2px(this, 90);
                ln_bottom_buy.setLayoutParams(params);
                tv_zhibo_look.setText("您已购买过观看权限\n点击小窗口查看视频实时播放");
                tv_zhibo_look.setTextColor(ContextCompat.getColor(this,R.color.c666666));

                break;
            default:

                break;
        }
    }

    //设置购买直播时传递的userNoteUrl
    public void setNoteUrl(String userNoteurl) {
        this.userNoteUrl = userNoteurl;
    }

    private void initScrollView() {
        mStickHeadScrollView.setOnScrollChangedw(new StickHeadScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int y, int oldl, int oldy) {
                // Title fade, with y as the vertical scroll. At density 3, HEIGHT is 600/5 = 120
                // px; with a 150 px title, HEIGHTJ is 600 - 150 - 20 = 430. Then y=100 is fully
                // transparent, y=215 gives alpha 255*0.5 = 127, and y=500 is opaque with the
                // floating title hidden.
                int hight = rl_newtitle.getHeight();
                int HEIGHT = DensityUtils.dp2px(SheQunZhuYeActivity.this, 200) / 5;
                int HEIGHTJ = DensityUtils.dp2px(SheQunZhuYeActivity.this, 200) - hight - 20;

                // Made visible again on every scroll, so the floating title returns when the user
                // scrolls back up from the third band.
                rl_newtitle.setVisibility(View.VISIBLE);
                if (y <= HEIGHT) {
                    rl_newtitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    rl_title.setVisibility(View.GONE);
                } else if (y > HEIGHT && y <= HEIGHTJ) {
                    // Scale is y over HEIGHTJ, not the distance into the band, so just above
                    // HEIGHT (y=121 of 430) alpha already starts near 71 rather than 0.
                    float scale = (float) y / HEIGHTJ;
                    rl_newtitle.setBackgroundColor(Color.argb((int) (255 * scale), 255, 255, 255));
                    rl_title.setVisibility(View.VISIBLE);

                } else {
                    rl_newtitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    rl_title.setVisibility(View.VISIBLE);
                    rl_newtitle.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Only binds views and listeners; tab content and visibility wait for the community reply,
     * since fields such as assType and isMember are unknown here.
     */
    private void initView() {

        ll_shequn_taren = (LinearLayout) findViewById(R.id.ll_shequn_taren);
        iv_renzheng = (ImageView) findViewById(R.id.iv_renzheng);
        rl_title = (LinearLayout) findViewById(R.id.rl_title);
        mer_ln_content = (LinearLayout) findViewById(R.id.mer_ln_content);
        rl_newtitle = (LinearLayout) findViewById(R.id.rl_newtitle);
        findViewById(R.id.ll_white_back).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);

        img_white_shangchu = (ImageView) findViewById(R.id.img_white_shangchu);
        img_white_shangchu.setOnClickListener(this);
        img_white_shuoming = (ImageView) findViewById(R.id.img_white_shuoming);
        img_white_shuoming.setOnClickListener(this);
        img_shuoming = (ImageView) findViewById(R.id.img_shuoming);
        img_shuoming.setOnClickListener(this);
        img_shangchu = (ImageView) findViewById(R.id.img_shangchu);
        img_shangchu.setOnClickListener(this);
        tv_isguanzhu = (TextView) findViewById(R.id.tv_isguanzhu);
        tv_isguanzhu.setOnClickListener(this);
        tv_isguanzhued = (TextView) findViewById(R.id.tv_isguanzhued);
        tv_isguanzhued.setOnClickListener(this);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        tv_isfriend = (TextView) findViewById(R.id.tv_isfriend);
        tv_isfriend.setOnClickListener(this);

        tv_isfriended = (TextView) findViewById(R.id.tv_isfriended);
        tv_isfriended.setOnClickListener(this);

        findViewById(R.id.tv_shequnxiangqing).setOnClickListener(this);

        buyZhibo = (Button) findViewById(R.id.click_buyzhibo);
        tv_zhibo_look = (TextView) findViewById(R.id.zhiboye_tv1);
        tv_gone = (TextView) findViewById(R.id.zhiboye_tv2);
        buyZhibo.setOnClickListener(this);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        img_icon = (ImageView) findViewById(R.id.img_icon);
        ll_zhibo = (LinearLayout) findViewById(R.id.ll_zhibo);
        tv_zhibo = (TextView) findViewById(R.id.tv_zhibo);
        view_zhibo = findViewById(R.id.view_zhibo);

        ll_zhuye = (LinearLayout) findViewById(R.id.ll_zhuye);
        tv_zhuye = (TextView) findViewById(R.id.tv_zhuye);
        view_zhuye = findViewById(R.id.view_zhuye);

        ll_fenliao = (LinearLayout) findViewById(R.id.ll_fenliao);
        tv_fenliao = (TextView) findViewById(R.id.tv_fenliao);
        view_fenliao = findViewById(R.id.view_fenliao);

        ll_dongtai = (LinearLayout) findViewById(R.id.ll_dongtai);
        tv_dongtai = (TextView) findViewById(R.id.tv_dongtai);
        view_dongtai = findViewById(R.id.view_dongtai);

        ll_tuxiashuo = (LinearLayout) findViewById(R.id.ll_tuxiashuo);
        tv_tuxiashuo = (TextView) findViewById(R.id.tv_tuxiashuo);
        view_tuxiashuo = findViewById(R.id.view_tuxiashuo);

        ll_fensi = (LinearLayout) findViewById(R.id.ll_fensi);
        tv_fensi = (TextView) findViewById(R.id.tv_fensi);
        tv_fensnum = (TextView) findViewById(R.id.tv_fensnum);
        view_fensi = findViewById(R.id.view_fensi);

        ll_shangcheng = (LinearLayout) findViewById(R.id.ll_shangcheng);
        tv_shangcheng = (TextView) findViewById(R.id.tv_shangcheng);
        view_shangcheng = findViewById(R.id.view_shangcheng);

        ll_hongbao = (LinearLayout) findViewById(R.id.ll_hongbao);
        tv_hongbao = (TextView) findViewById(R.id.tv_hongbao);
        view_hongbao = findViewById(R.id.view_hongbao);

        ll_xianbao = (LinearLayout) findViewById(R.id.ll_xianbao);
        tv_xianbao = (TextView) findViewById(R.id.tv_xianbao);
        view_xianbao = findViewById(R.id.view_xianbao);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        ll_tabbar = (LinearLayout) findViewById(R.id.ll_tabbar);
        mStickHeadScrollView = (StickHeadScrollView) findViewById(R.id.sv);
        // The tab bar, content area and floating title go to the scroll view so it can size and
        // pin them.
        mStickHeadScrollView.resetHeight(ll_tabbar, mer_ln_content, rl_newtitle);

        tv_assName = (TextView) findViewById(R.id.tv_assName);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        bt_join = (Button) findViewById(R.id.bt_join);
        rl_send = (RelativeLayout) findViewById(R.id.rl_send);
        rl_send.setOnClickListener(this);
        tv_send = (TextView) findViewById(R.id.tv_send);

        ll_join_apply = (LinearLayout) findViewById(R.id.ll_join_apply);
        ll_join_apply.setOnClickListener(this);
        img_join_apply = (ImageView) findViewById(R.id.img_join_apply);
        tv_join_apply = (TextView) findViewById(R.id.tv_join_apply);

        ln_bottom_buy = (LinearLayout) findViewById(R.id.zhiboye_buy_ln);
        ll_join_apply.setOnClickListener(this);
        ll_zhibo.setOnClickListener(this);
        ll_zhuye.setOnClickListener(this);
        ll_fenliao.setOnClickListener(this);
        ll_dongtai.setOnClickListener(this);
        ll_fensi.setOnClickListener(this);
        ll_shangcheng.setOnClickListener(this);
        ll_hongbao.setOnClickListener(this);
        ll_xianbao.setOnClickListener(this);
        ll_tuxiashuo.setOnClickListener(this);
        bt_join.setOnClickListener(this);

        findViewById(R.id.ll_xiangqing).setOnClickListener(this);
        selectionColor = getResources().getColor(R.color.c2bb462);
        unselectionColor = getResources().getColor(R.color.c999999);

    }

    public ViewPager viewPager;

    /**
     * One Bundle instance is handed to all six fragments, holding the fields as they stand when
     * this runs. That is why the SHEQUN_HOMEPAGE case fills them first.
     */
    private void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("associationId", associationId);
        bundle.putString("isMember", isMember);
        bundle.putString("userId", userId); //点进来的View的用户Id
        bundle.putString("assename", assName);
        bundle.putSerializable("img", (Serializable) img);
        bundle.putString("tvDesc", tvDesc);
        bundle.putString("groupId", groupId);

        sheQunZhiBoFragment = new SheQunZhiBoFragment(1);
        sheQunZhiBoFragment.setArguments(bundle);

        sheQunDongTaiFragment = new SheQunDongTaiFragment(1, associationId);
        sheQunDongTaiFragment.setArguments(bundle);

        sheQunFenSiFragment = new SheQunFenSiFragment(1);
        sheQunFenSiFragment.setArguments(bundle);


        sheQunShangChengFragment = SheQunShangChengFragment.newInstance();
        sheQunShangChengFragment.setArguments(bundle);

        sheQunTuXiaShuoFragment = SheQunTuXiaShuoFragment.newInstance();
        sheQunTuXiaShuoFragment.setArguments(bundle);

        sheQunZhuYeFragment = SheQunZhuYeFragment.newInstance();
        sheQunZhuYeFragment.setArguments(bundle);

        // Only the first call fills fragments and sets the adapter. Later calls, made on every
        // community reply, create new fragment objects in the fields but leave the pager's list as
        // it was.
        if (Utils.isNullOrEmpty(fragments)) {
            fragments = new ArrayList<BaseFragment>();

            // Visitor order: 0 home, 1 dynamics, 2 articles, 3 members, 4 mall. Owner order has no
            // home page, so each index is one lower.
            if (!myselfUserId.equals(userId)) { // 进入别人的社群主页
                fragments.add(sheQunZhuYeFragment);//主页
                LogUtils.d(TAG, "myselfUserId====" + myselfUserId + "     ====userId" + userId);

            }
            fragments.add(sheQunDongTaiFragment);//动态
            fragments.add(sheQunTuXiaShuoFragment);//图文
            fragments.add(sheQunFenSiFragment);
            // Type "2" adds the mall tab and page. Only the owner also sees the red-packet and
            // xianbao tabs, which open other screens instead of pager pages.
            if (!TextUtils.isEmpty(assType) && assType.equals("2")) {  //商家版
                ll_shangcheng.setVisibility(View.VISIBLE);
                fragments.add(sheQunShangChengFragment);
                if (myselfUserId.equals(userId)) {
                    ll_xianbao.setVisibility(View.VISIBLE);
                    ll_hongbao.setVisibility(View.VISIBLE);
                }
                sheQunZhiBoFragment.setassType(2);

            }
            adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);

            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page 0 shows the purchase bar only for a visitor with bottonTag set, and
                    // disables the join button while it covers the bottom. Any other page hides
                    // the bar and re-enables joining.
                    if (position == 0){
                        if (!myselfUserId.equals(userId) && bottonTag != 0) {
                            ln_bottom_buy.setVisibility(View.VISIBLE);
                            bt_join.setEnabled(false);
                        }
                    }else{
                        ln_bottom_buy.setVisibility(View.GONE);
                        bt_join.setEnabled(true);
                    }

                    // Maps a swiped position back to its tab so the highlight follows swipes. The
                    // setCurrentItem inside updateTabStatus then targets the page already showing.
                    if (myselfUserId.equals(userId)) {  //自己页面
                        switch (position) {
                            case 0:
                                updateTabStatus(ll_dongtai);
                                break;
                            case 1:
                                updateTabStatus(ll_tuxiashuo);
                                break;
                            case 2:
                                updateTabStatus(ll_fensi);
                                break;
                            case 3:  //商品
                                updateTabStatus(ll_shangcheng);
                                break;
                        }
                    } else {  //别人页面
                        switch (position) {
                            case 0:
                                updateTabStatus(ll_zhuye);
                                break;

                            case 1:
                                updateTabStatus(ll_dongtai);
                                break;
                            case 2:
                                updateTabStatus(ll_tuxiashuo);
                                break;
                            case 3:
                                updateTabStatus(ll_fensi);
                                break;
                            case 4:
                                updateTabStatus(ll_shangcheng);
                                break;

                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Subscribed to Object, so every event on the default bus arrives here, including the Boolean
     * this activity posts; anything other than the two handled types is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(Object result) {

        if (result instanceof PayStatus) {
            PayStatus payStatus = (PayStatus) result;

            LogUtils.d("onEventResult", "---instanceof PayStatus==" + payStatus.toString());
            // Any payment with a non-empty associationId counts here; a success switches the
            // bottom bar to the purchased notice.
            if (TextUtils.isEmpty(payStatus.getAssociationId())) {
                return;
            } else {
                if (payStatus.isSuccess()) {//隐藏底部购买
                    setBottomLn(2);

                }
            }
        } else if (result instanceof BackToTXSEvent) {
            // Selects the articles tab now if community data is loaded; the stored code also
            // steers the next community reply when it equals 10.
            isBackFromArticlesDetails = ((BackToTXSEvent) result).getCode();

            updateTabStatus(ll_tuxiashuo);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The code popup is built with this activity as its second argument, so its confirm
            // button's clicks arrive here. An empty code is rejected before the popup closes and
            // the request goes out.
            case R.id.bt_code_join:  //验证码加入
                String contentString = sheQunCodeJoinPopupWindow.getContent();
                if (TextUtils.isEmpty(contentString)) {
                    ToastUtil.shortToast(this, "验证码不能为空");
                    return;
                }
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                sheQunCodeJoinPopupWindow.dismiss();
                XSTSheQunNetManager.getInstance().setSheQunJoin02(associationId, contentString, handler);
                break;

            case R.id.bt_join: //加入
                // assJoinType "0" joins directly, "2" opens the code popup and "1" opens the apply
                // screen. An empty or other value does nothing, unlike showJoinDialog.
                if (!TextUtils.isEmpty(assJoinType)) {
                    if (assJoinType.equals("0")) { //直接加入  0  1  2
                        DialogProgressHelper.getInstance(this).showProgressDialog(this);
                        XSTSheQunNetManager.getInstance().setSheQunJoin(associationId, handler);
                    } else {
                        if (assJoinType.equals("2")) { //验证码加群
                            sheQunCodeJoinPopupWindow = new SheQunCodeJoinPopupWindow(SheQunZhuYeActivity.this, SheQunZhuYeActivity.this);
                            sheQunCodeJoinPopupWindow.showAtLocation(bt_join, Gravity.CENTER, 0, 0);
                        } else if (assJoinType.equals("1")) {  //申请加入

                            Intent intent = new Intent(this, SheQunApplyActivity.class);
                            intent.putExtra("associationId", associationId);
                            startActivity(intent);
                        }
                    }
                }
                break;

            case R.id.img_shuoming:
            case R.id.img_white_shuoming:
                startActivity(new Intent(this, SheQunShuoMingActivity.class));
                break;

            case R.id.img_shangchu:// 选背景图
            case R.id.img_white_shangchu:
                // Only the owner may change the background. The picker is limited to one image and
                // offers the camera; the result returns under REQUEST_CODE.
                if (!myselfUserId.equals(userId)) return;
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                /* 图片选择的最大数 */
                intent.putExtra("selector_max_image_number", 1);
                /* 是否显示相机 */
                intent.putExtra("selector_show_camera", true);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.ll_white_back:
            case R.id.ll_back:
                finish();
                break;

            case R.id.ll_join_apply:
                Intent intent2 = new Intent(this, SheQunShenQingListActivity.class);
                intent2.putExtra("associationId", associationId);
                startActivity(intent2);
                break;
            case R.id.ll_zhuye:
                updateTabStatus(ll_zhuye);
                break;
            case R.id.ll_fenliao:

                updateTabStatus(ll_fenliao);
                break;
            case R.id.ll_dongtai:

                updateTabStatus(ll_dongtai);

                break;
            case R.id.ll_tuxiashuo:

                updateTabStatus(ll_tuxiashuo);
                break;
            case R.id.ll_fensi://粉丝

                updateTabStatus(ll_fensi);
                break;
            case R.id.ll_shangcheng://商城
                updateTabStatus(ll_shangcheng);

                break;
            case R.id.ll_hongbao: //红包
                updateTabStatus(ll_hongbao);

                break;
            case R.id.ll_xianbao: //线包
                updateTabStatus(ll_xianbao);

                break;
            case R.id.rl_send: //右下角发布

                // The action depends on the active tab: live opens the capture screen for a result
                // under 2457, while dynamics and articles open their editors. Other tabs do
                // nothing, and updateTabStatus shows this button only on the dynamics tab for
                // members.
                if (selectionView == ll_zhibo) {
                    Intent intent1 = new Intent(this, SelectAddCameraActivity.class);
                    intent1.putExtra("type", 3);
                    intent1.putExtra("associationId", associationId);
                    startActivityForResult(intent1, 2457);

                } else if (selectionView == ll_dongtai) {  //动态
                    Intent dongtaiIntent = new Intent(this, SheQunDongTaiPostActivity.class);
                    dongtaiIntent.putExtra("associationId", associationId);
                    startActivity(dongtaiIntent);
                } else if (selectionView == ll_tuxiashuo) {  //图虾说
                    Intent dongtaiIntent = new Intent(this, ArticlesEditActivity.class);
                    dongtaiIntent.putExtra("associationId", associationId);
                    startActivity(dongtaiIntent);
                }


                break;
            case R.id.click_buyzhibo:    //底部直播购买
                Intent buyIntent = new Intent(this, CameraPayActivity.class);
                buyIntent.putExtra("associationId", associationId);
                buyIntent.putExtra("userNoteUrl", userNoteUrl);
                buyIntent.putExtra("isSheQunComming", true);
                startActivity(buyIntent);
                break;
            case R.id.ll_xiangqing:  //社群详情
            case R.id.tv_shequnxiangqing:  //社群详情
            case R.id.tv_setting:  //社群详情
                // A member is any non-empty isMember other than "0"; only members may open the
                // detail screen, whose RESULT_OK closes this page.
                if (!TextUtils.isEmpty(isMember) && !isMember.equals("0")) {
                    Intent intent1 = new Intent(this, SheQunXiangQingActivity.class);
                    intent1.putExtra("data", (Serializable) data);
                    this.startActivityForResult(intent1, REQUEST_XIANGQING);
                } else {
                    ToastUtil.shortToast(this, getResources().getString(R.string.no_joining_community));
                }
                break;

            case R.id.tv_isfriend:
                // Opens the friend-verification screen for the owner, with source "20" and request
                // code 999.
                Intent intent1 = new Intent();
                Bundle bundle1 = new Bundle();
                intent1.setClass(this, AddFriendVerifyActivity.class);
                bundle1.putString("userId", userId);
                bundle1.putString("nickName", nickName);
                bundle1.putString("source", "20");
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, 999);
                break;
            case R.id.tv_isfriended:

                RongIM.getInstance().startPrivateChat(this, userId, nickName);
                break;
            case R.id.tv_isguanzhu:
                // Fast double taps are dropped so one tap sends one follow request; "10" follows
                // and the unfollow dialog sends "20". The FANS_OPERATEFANS reply flips the
                // buttons.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTSystemNetManager.getInstance().setOperatefans(userId, "10", handler);

                break;
            case R.id.tv_isguanzhued:
                showCancleFollowDialog();
                break;


        }
    }

    private void showCancleFollowDialog() {
        // Unfollow happens only after the user confirms; cancelling sends nothing.
        CommonDialogFactory.createDefaultDialog(this, "是否不再关注此人？", "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {
            @Override
            public void onConfirm() {
                DialogProgressHelper.getInstance(SheQunZhuYeActivity.this).showProgressDialog(SheQunZhuYeActivity.this);
                XSTSystemNetManager.getInstance().setOperatefans(userId, "20", handler);

            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    //切换选项
    private void updateTabStatus(View v) {
        // Does nothing until the community reply has set data, so early taps and events are
        // ignored.
        if (Utils.isNullOrEmpty(data)) return;
        int id = v.getId();
        if (id == R.id.ll_fenliao) {
            if (!TextUtils.isEmpty(isMember) && !isMember.equals("0")) {
                //讨论群
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                        .appendQueryParameter("targetId", (String) data.get("groupId"))
                        .appendQueryParameter("title", assName)
                        .build();
                startActivity(new Intent("android.intent.action.VIEW", uri).putExtra("data", (Serializable) data).putExtra("tag", 0));
            } else {
                ToastUtil.shortToast(this, getResources().getString(R.string.no_joining_community));
            }
            return;
        }
        // Red packet and xianbao also open screens and return early, leaving the current tab
        // selected.
        if (id == R.id.ll_hongbao) { //红包
            startActivity(new Intent(this, RedPacketMarketActivity.class));
            return;
        }
        if (id == R.id.ll_xianbao) { //线包
            startActivity(new Intent(this, NurserySchoolActivity.class).putExtra("type", "3"));
            return;
        }
        // From here on the view is a real tab. It is recorded, then every indicator, text colour,
        // the publish button and the join banner are reset before the chosen tab is lit.
        selectionView = v;
        //先全部重置为未选中
        rl_send.setVisibility(View.GONE);
        view_zhibo.setVisibility(View.INVISIBLE);
        view_zhuye.setVisibility(View.INVISIBLE);
        view_fenliao.setVisibility(View.INVISIBLE);
        view_dongtai.setVisibility(View.INVISIBLE);
        view_fensi.setVisibility(View.INVISIBLE);
        view_shangcheng.setVisibility(View.INVISIBLE);
        view_hongbao.setVisibility(View.INVISIBLE);
        view_xianbao.setVisibility(View.INVISIBLE);
        view_tuxiashuo.setVisibility(View.INVISIBLE);
        tv_zhibo.setTextColor(unselectionColor);
        tv_zhuye.setTextColor(unselectionColor);
        tv_fenliao.setTextColor(unselectionColor);
        tv_dongtai.setTextColor(unselectionColor);
        tv_fensi.setTextColor(unselectionColor);
        tv_shangcheng.setTextColor(unselectionColor);
        tv_hongbao.setTextColor(unselectionColor);
        tv_xianbao.setTextColor(unselectionColor);
        tv_tuxiashuo.setTextColor(unselectionColor);
        viewPager.setVisibility(View.VISIBLE);
        ll_join_apply.setVisibility(View.GONE);
        switch (id) {
            case R.id.ll_zhuye:
                    view_zhuye.setVisibility(View.VISIBLE);
                    tv_zhuye.setTextColor(selectionColor);
                    viewPager.setCurrentItem(0);
                    selectionFragment = adapter.getItem(0);
                    if (myselfUserId.equals(userId)) {
                        assType.equals("2");
                    }
                break;

            case R.id.ll_dongtai:
                // The owner has no home page, so each page index is one lower for the owner:
                // dynamics is page 0 for the owner and page 1 for a visitor.
                if (myselfUserId.equals(userId)) {
                    viewPager.setCurrentItem(0);
                    selectionFragment = adapter.getItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                    selectionFragment = adapter.getItem(1);
                }
                view_dongtai.setVisibility(View.VISIBLE);
                tv_dongtai.setTextColor(selectionColor);

                // The publish button appears only for members and only on this tab, because the
                // reset above hid it.
                if (!TextUtils.isEmpty(isMember) && !isMember.equals("0")) {
                    rl_send.setVisibility(View.VISIBLE);
                }
                // Dynamics sits at the start of the scrolling tab strip and articles near the end,
                // so the strip scrolls back to 0 or forward by the tab bar's right edge.
                horizontalScrollView.smoothScrollTo(0, 0);
                break;
            case R.id.ll_tuxiashuo:

                if (myselfUserId.equals(userId)) {
                    viewPager.setCurrentItem(1);
                    selectionFragment = adapter.getItem(1);
                } else {
                    viewPager.setCurrentItem(2);
                    selectionFragment = adapter.getItem(2);
                }
                view_tuxiashuo.setVisibility(View.VISIBLE);
                tv_tuxiashuo.setTextColor(selectionColor);
                if (myselfUserId.equals(userId)) {
                    rl_send.setVisibility(View.GONE); //自己的图虾说隐藏右下角编辑

                }
                horizontalScrollView.smoothScrollBy(ll_tabbar.getRight(), 0);
                break;
            case R.id.ll_fensi:
                if (myselfUserId.equals(userId)) {
                    viewPager.setCurrentItem(2);
                    selectionFragment = adapter.getItem(2);
                    // Only the owner's members tab fetches pending applicants, and only when
                    // applyNum is above zero; the SHEQUN_LIST_JOIN reply shows the banner hidden
                    // by the reset above.
                    if (applyNum > 0) {  //获取申请加入列表

                        DialogProgressHelper.getInstance(this).showProgressDialog(this);
                        XSTSheQunNetManager.getInstance().getSheQunJoinList(associationId, 0, handler);

                    }

                } else {
                    viewPager.setCurrentItem(3);
                    selectionFragment = adapter.getItem(3);
                }
                view_fensi.setVisibility(View.VISIBLE);
                tv_fensi.setTextColor(selectionColor);
                break;

            case R.id.ll_shangcheng://商城
                if (myselfUserId.equals(userId)) {
                    viewPager.setCurrentItem(3);
                    selectionFragment = adapter.getItem(3);
                } else {
                    viewPager.setCurrentItem(4);
                    selectionFragment = adapter.getItem(4);
                }

                view_shangcheng.setVisibility(View.VISIBLE);
                tv_shangcheng.setTextColor(selectionColor);
                break;
        }

    }

    /**
     * 弹出 请先加入该社群
     */
    public void showJoinDialog() {
        // Same join routing as bt_join, except that an empty or unrecognised assJoinType falls
        // back to a direct join.
        CommonDialogFactory.createDefaultDialog(this, "您还未加入该社群，是否立即加入？", "", "取消", "确定", new CommonDialogFactory.IOnClickListener() {
            @Override
            public void onConfirm() {
                if (!TextUtils.isEmpty(assJoinType)
                        &&
                        assJoinType.equals("2")) {
                    //验证码加群
                    sheQunCodeJoinPopupWindow = new SheQunCodeJoinPopupWindow(SheQunZhuYeActivity.this, SheQunZhuYeActivity.this);
                    sheQunCodeJoinPopupWindow.showAtLocation(bt_join, Gravity.CENTER, 0, 0);
                } else if (!TextUtils.isEmpty(assJoinType) && assJoinType.equals("1")) {  //申请加入

                    Intent intent = new Intent(SheQunZhuYeActivity.this, SheQunApplyActivity.class);
                    intent.putExtra("associationId", associationId);
                    startActivity(intent);
                } else {
                    DialogProgressHelper.getInstance(SheQunZhuYeActivity.this).showProgressDialog(SheQunZhuYeActivity.this);
                    XSTSheQunNetManager.getInstance().setSheQunJoin(associationId, handler);

                }
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks that the page has left the foreground, so the refresh triggered by onResume keeps
        // the user's tab instead of forcing the default.
        isHasStop = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the community and profile on every resume, so results from joining, applying,
        // paying or the detail screen are shown on return. On first start this repeats the
        // requests made in onCreate.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTSheQunNetManager.getInstance().getAssociationPage(userId,associationId, groupId, handler);
        XSTArticlesNetManager.getInstance().getInfoHomepage(userId, handler);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none is handled after destroy, and unregisters EventBus to match
        // the register in onCreate.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        isHasStop = false;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first closes the progress dialog. msg.obj must be the reply JSON as a
            // String; an empty one is ignored before the switch.
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(SheQunZhuYeActivity.this).dismissProgressDialog();
            final String result = (String) msg.obj;
            if (TextUtils.isEmpty(result)) return;
            final Map<String, Object> all = MyJSON.parseObject(result);
            switch (msg.what) {
                case XSTUpFileNetManager.PHOTO_ONE: //上传背景图片返回
                    // Reads the remote url from the first entry of the upload reply and replaces
                    // the local path with it, then sends it as the community's image. Because
                    // assBgimg is now non-empty, later community replies keep the shown
                    // background.
                    List<Map<String, Object>> data3 = (List<Map<String, Object>>) all.get("data");
                    if (Utils.isNullOrEmpty(data3)) return;
                    Map<String, Object> photos = data3.get(0);
                    if (Utils.isNullOrEmpty(photos)) return;
                    assBgimg = (String) photos.get("url");
                    XSTSheQunNetManager.getInstance().setAssociationIcon(associationId, assBgimg, handler);

                    break;

                case XSTSystemNetManager.FANS_OPERATEFANS: //关注、取消关注返回
                    {
                        Map<String, Object> resultAll = MyJSON.parseObject(result);
                        if (Utils.isNullOrEmpty(resultAll)) return;
                        // Toggles from the current isFollow state. For example, fansNum 12 with
                        // isFollow "0" becomes "1" and shows "粉丝 13"; only code "200" changes
                        // anything.
                        if (((String) resultAll.get("code")).equals("200")) {
                            if (isFollow.equals("1")) {
                                isFollow = "0";
                                tv_isguanzhu.setVisibility(View.VISIBLE);
                                tv_isguanzhued.setVisibility(View.GONE);
                                fansNum--;
                            } else {
                                isFollow = "1";
                                tv_isguanzhu.setVisibility(View.GONE);
                                tv_isguanzhued.setVisibility(View.VISIBLE);
                                fansNum++;
                            }
                            tv_fensnum.setText("粉丝 " + fansNum);

                        }

                    }
                    break;

                case XSTSheQunNetManager.SHEQUN_LIST_JOIN:  //返回加入申请人信息
                {
                    Map<String, Object> resultAll = MyJSON.parseObject(result);
                    if (Utils.isNullOrEmpty(resultAll)) return;
                    List<Map<String, Object>> dataAll = (List<Map<String, Object>>) resultAll.get("data");
                    // Cleared before the empty check, so a reply with no data also leaves no stale
                    // applicants behind.
                    mData.clear();

                    if (Utils.isNullOrEmpty(dataAll)) {
                        ll_join_apply.setVisibility(View.GONE);
                        return;
                    }

                    ll_join_apply.setVisibility(View.VISIBLE);

                    for (int i = 0; i < dataAll.size(); i++) {
                        // Keeps only entries whose state is "00". For three entries with states
                        // "00", another value and "00", two are kept and the banner shows the
                        // first one's icon and nickname.
                        if (dataAll.get(i).get("state").equals("00")) {
                            mData.add(dataAll.get(i));
                        }

                    }
                    if (Utils.isNullOrEmpty(mData)) {
                        ll_join_apply.setVisibility(View.GONE);
                        return;
                    }
                    Map<String, Object> allApply = mData.get(0);
                    Utils.DisplayImage((String) allApply.get("icon"), R.drawable.default_icon, img_join_apply);
                    tv_join_apply.setText(allApply.get("nickName") + "申请加入");

                }
                    break;

                // fansNum arrives as a string and must hold a decimal integer for parseInt. This
                // branch shows one button of each pair and hides the other.
                case XSTArticlesNetManager.INFO_HOMEPAGE: //用户主页信息
                    Map<String, Object> allHomePage = MyJSON.parseObject(msg.obj + "");
                    if (Utils.isNullOrEmpty(allHomePage)) return;
                    // This case and the community case both write tv_fensnum, one from fansNum and
                    // one from funNum, so the text comes from whichever reply is handled last.
                    userData = (Map<String, Object>) allHomePage.get("data");
                    LogUtils.d("userData", "===userData===" + JSON.toJSONString(userData));
                    if (Utils.isNullOrEmpty(userData)) return;
                    fansNum = Integer.parseInt((String) userData.get("fansNum"));
                    tv_fensnum.setText("粉丝 " + fansNum);
                    isFollow = (String) userData.get("isFollow");
                    relationship = (String) userData.get("relationship");
                    if ("1".equals(isFollow)) {
                        tv_isguanzhued.setVisibility(View.VISIBLE);
                        tv_isguanzhu.setVisibility(View.GONE);
                    } else {
                        tv_isguanzhu.setVisibility(View.VISIBLE);
                        tv_isguanzhued.setVisibility(View.GONE);
                    }
                    if ("1".equals(relationship)) {
                        tv_isfriended.setVisibility(View.VISIBLE);
                        tv_isfriend.setVisibility(View.GONE);
                    } else {
                        tv_isfriend.setVisibility(View.VISIBLE);
                        tv_isfriended.setVisibility(View.GONE);

                    }

                    break;
                case XSTSheQunNetManager.SHEQUN_HOMEPAGE: //社群主页信息

                    if (Utils.isNullOrEmpty(all)) return;
                    data = (Map<String, Object>) all.get("data");
                    LogUtils.d("SheQunZhuYeActivity", "=====" + JSON.toJSONString(data));
                    if (Utils.isNullOrEmpty(data)) return;
                    // The server's id and owner id replace the fields, so a launch without a
                    // userId still learns who owns the community before the owner comparison
                    // below.
                    associationId = (String) data.get("id");
                    userId = (String) data.get("userId");
                    if (myselfUserId.equals(userId)) {//进入自己的主页
                        ll_zhuye.setVisibility(View.GONE); //就隐藏主页
                        // The default tab is chosen only before the first onStop. After that
                        // selectionView keeps the user's tab, unless an articles return with code
                        // 10 is pending.
                        if (isBackFromArticlesDetails == 10) {//从图虾说点进来
                            selectionView = ll_tuxiashuo;
                        } else {
                            if (!isHasStop){
                                selectionView = ll_dongtai;

                            }

                        }
                        ll_shequn_taren.setVisibility(View.GONE); //隐藏个人操作

                        tv_setting.setVisibility(View.VISIBLE); //显示设置按钮
                    } else {
                        ll_shequn_taren.setVisibility(View.VISIBLE); //别人 显示个人操作
                        /**
                         * 别人的社群隐藏说明和上传图标
                         */
                        img_shuoming.setVisibility(View.GONE);
                        img_white_shuoming.setVisibility(View.GONE);
                        img_shangchu.setVisibility(View.GONE);
                        img_white_shangchu.setVisibility(View.GONE);
                        tv_setting.setVisibility(View.GONE); //隐藏编辑按钮

                        if (isBackFromArticlesDetails == 10) {//从图虾说点进来
                            selectionView = ll_tuxiashuo;
                        } else {
                            if (!isHasStop) {
                                selectionView = ll_zhuye;

                            }

                        }
                        // For visitors the home tab is highlighted and dynamics cleared directly,
                        // before updateTabStatus below applies the real selection.
                        tv_zhuye.setTextColor(selectionColor);
                        view_zhuye.setVisibility(View.VISIBLE);
                        tv_dongtai.setTextColor(unselectionColor);
                        view_dongtai.setVisibility(View.INVISIBLE);

                    }
                    groupId = (String) data.get("groupId");
                    isMember = (String) data.get("isMember");

                    assName = (String) data.get("assName");
                    funNum = (String) data.get("funNum");
                    assJoinType = (String) data.get("assJoinType");
                    assType = (String) data.get("assType");
                    String applyNumStr = (String) data.get("applyNum");
                    // applyNum is left unchanged when the reply has no value.
                    if (!TextUtils.isEmpty(applyNumStr)) applyNum = Integer.parseInt(applyNumStr);
                    assIcon = (String) data.get("assIcon");
                    // The icon is also stored in the static Constant.assIcon, where other screens
                    // of the app can read it.
                    Constant.assIcon = assIcon;
                    // The server background is loaded only while no local or uploaded image is
                    // set, and only if the activity is still alive for Glide.
                    if (TextUtils.isEmpty(assBgimg)) {
                        assBgimg = (String) data.get("assBgimg");
                        if (!isDestroy(SheQunZhuYeActivity.this)) {
                            Glide.with(SheQunZhuYeActivity.this).load(assBgimg).placeholder(R.drawable.gy_sq_topbg_default)//加载中及出错时显示的本地图片
                                    .error(R.drawable.gy_sq_topbg_default).into(img_bg);
                        }

                    }
                    // The verified badge shows when realName is "0" and hides for any other value,
                    // including a missing one.
                    if ("0".equals((String) data.get("realName"))){  //认证
                        iv_renzheng.setVisibility(View.VISIBLE);
                    }else iv_renzheng.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(userIcon)) {
                        Utils.DisplayImage(assIcon, R.drawable.shequn_shanghu, img_icon);
                    }

                    tv_fensnum.setText("粉丝 " + data.get("funNum"));

                    if (TextUtils.isEmpty(assName)) {
                        tv_assName.setText("神兔侠");

                    } else {
                        tv_assName.setText(assName);
                    }
                    // A missing or "0" isMember shows the join button and a plain member label;
                    // members see the count from funNum instead.
                    if (TextUtils.isEmpty(isMember) || isMember.equals("0")) { //显示加入社群
                        bt_join.setVisibility(View.VISIBLE);
                        tv_fensi.setText("成员");

                    } else {
                        tv_fensi.setText("成员("+funNum+")");

                        bt_join.setVisibility(View.GONE);
                    }
                    tvDesc = (String) data.get("desc");
                    imgList = (List<Map<String, Object>>) data.get("imgList");
                    // Rebuilt on each reply from the url of every imgList entry; it reaches the
                    // fragments through the bundle only on the first initFragment.
                    img = new ArrayList<String>();
                    //取地址
                    if (!Utils.isNullOrEmpty(imgList)) {
                        for (int i = 0; i < imgList.size(); i++) {
                            img.add((String) imgList.get(i).get("url"));
                        }
                    }

                    // All fields must be set before initFragment, because the bundle copies them
                    // and assType decides whether the mall page exists. The last step reapplies
                    // selectionView.
                    XSTArticlesNetManager.getInstance().getInfoHomepage(userId, handler);
                    initFragment();
                    updateTabStatus(selectionView);


                    break;
                case XSTSheQunNetManager.SHEQUN_JOIN: //加入社群返回

                    Map<String, Object> resultAll03 = MyJSON.parseObject(result);
                    // Only code "200" counts as joined. The new count is computed locally: funNum
                    // "7" shows "成员(8)", and funNum itself is not updated.
                    if (Utils.isNullOrEmpty(resultAll03) || !resultAll03.containsKey("code")) return;
                    String code = (String) resultAll03.get("code");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        isMember = "1";
                        bt_join.setVisibility(View.GONE);
                        int funNumInt = 0;
                        if (!TextUtils.isEmpty(funNum)) {
                            funNumInt = Integer.parseInt(funNum);
                        }
                        tv_fensi.setText("成员(" + (funNumInt + 1) + ")");
                        // Re-selecting the tab lets the publish button appear now that isMember is
                        // "1", and the direct onResume asks the current fragment to refresh as a
                        // member.
                        updateTabStatus(selectionView);
                        selectionFragment.onResume();//刷新更改成已加入社群
                    }

                    break;

            }

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // Only the first path is used, since the selector allows one image. The image
                    // is shown from the local file at once, and the upload reply (PHOTO_ONE) carries
                    // the remote url.
                    List<String> strs = data.getStringArrayListExtra("selector_results");
                    if (!Utils.isNullOrEmpty(strs)) {
                        // Under this request code, RESULT_OK with a non-empty path is the only
                        // case that triggers an upload.
                        assBgimg = strs.get(0);
                        if (!TextUtils.isEmpty(assBgimg)) {
                            //上传
                            Utils.DisplayFileImage(assBgimg, img_bg);
                            DialogProgressHelper.getInstance(this).showProgressDialog(this);
                            XSTUpFileNetManager.getInstance().upAPhoto(assBgimg, handler);

                        }
                    }
                }
                break;

            case REQUEST_XIANGQING:
                if (resultCode == RESULT_OK) {
                    finish();
                }

                break;
            case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE://拍摄视频
            case CAPTURE_VIDEO_SELECT_REQUEST_CODE://相册选择

                // If the provider returns no cursor or no row, path
                // stays empty and the post screen still opens.
                if (resultCode == RESULT_OK) {

                    String path = "";
                    // The query only checks that the provider has a row for the uri before
                    // UriUtils resolves its file path; the cursor is closed either way.
                    Uri uri = data.getData();
                    ContentResolver mContentResolver = getContentResolver();
                    Cursor cursor = mContentResolver.query(uri, null, null, null,
                            null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            //路径
                            path = UriUtils.getPath(this, uri);
                        }
                        cursor.close();
                    }
                    Intent intent2 = new Intent(this, VideoPostActivity.class);
                    intent2.putExtra("path", path);
                    startActivity(intent2);
                }
                break;
            case 2457:
                // The capture screen started from the publish button returns here with any result
                // code, and a Boolean true is posted on EventBus. This activity's own Object
                // subscriber also receives it and ignores it.
                EventBus.getDefault().post(true);
                break;
        }
    }

    /**
     * 获取是否为会员
     *
     * @return
     */
    public String getIsMember() {
        // Null until the first community reply; "1" after a successful join from this page.
        return isMember;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the follow state as RESULT_OK, which lets the caller update its list.
        // isFollow is null if the profile reply never came.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { //按下返回键时回传关注状态

            Intent intent = new Intent();
            intent.putExtra("isFollow", isFollow);
            setResult(Activity.RESULT_OK, intent);

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

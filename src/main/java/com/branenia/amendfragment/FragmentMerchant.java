/*
 * Presents an association's home page for a merchant user: header counters, a row of feature
 * shortcuts, and a tab bar above a ViewPager of child fragments. onCreateView inflates and binds
 * the views, sets up a title bar that fades in while scrolling, and fires three network requests
 * whose replies arrive as Messages at handler. The homepage reply fills the shared association
 * state in data, builds the pages and highlights the current tab. Taps on tabs go through
 * onViewClicked to updateTabStatus, which either launches another screen or moves the pager and
 * the highlight; swiping the pager feeds back into updateTabStatus as well. onResume refreshes the
 * pending join applications, and onDestroyView unbinds the views and drops queued replies.
 */
package com.branenia.amendfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fastjson.MyJSON;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.activity.ArticlesEditActivity;
import com.branenia.activity.NurserySchoolActivity;
import com.branenia.activity.RedPacketMarketActivity;
import com.branenia.activity.SelectAddCameraActivity;
import com.branenia.activity.SheQunDongTaiPostActivity;
import com.branenia.activity.SheQunShenQingListActivity;
import com.branenia.activity.SheQunXiangQingActivity;
import com.branenia.activity.WristMachineActivity;
import com.branenia.adapter.FragmentAdapter;
import com.branenia.amendui.AmenZhiboActivity;
import com.branenia.amendui.AuthActivity;
import com.branenia.amendui.SkyWebActivity;
import com.branenia.base.BaseFragment;
import com.branenia.fragment.SheQunDongTaiFragment;
import com.branenia.fragment.SheQunFenSiFragment;
import com.branenia.fragment.SheQunShangChengFragment;
import com.branenia.fragment.SheQunTuXiaShuoFragment;
import com.branenia.fragment.SheQunZhiBoFragment;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTStoreNetManager;
import com.branenia.utils.DensityUtils;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.StickHeadScrollView;

import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentMerchant extends BaseFragment {

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public FragmentMerchant() {
    }

    /**
     * Bound fields are package-private because the view binder in the same package assigns them
     * directly; they are null before binding and again after unbinder.unbind().
     */
    @BindView(R.id.mer_set)
    ImageView merSet;
    @BindView(R.id.merchant_fannum)
    TextView merchantFannum;
    @BindView(R.id.merchant_guanzhu)
    TextView merchantGuanzhu;
    @BindView(R.id.mer_skynet)
    LinearLayout merSkynet;
    @BindView(R.id.mer_wandai)
    LinearLayout merWandai;
    @BindView(R.id.mer_dingwei)
    LinearLayout merDingwei;
    @BindView(R.id.mer_safe)
    LinearLayout merSafe;
    @BindView(R.id.mer_lovein)
    LinearLayout merLovein;
    @BindView(R.id.tv_zhibo)
    TextView tvZhibo;
    @BindView(R.id.view_zhibo)
    View viewZhibo;
    @BindView(R.id.ll_zhibo)
    LinearLayout llZhibo;
    @BindView(R.id.tv_fenliao)
    TextView tvFenliao;
    @BindView(R.id.view_fenliao)
    View viewFenliao;
    @BindView(R.id.ll_fenliao)
    LinearLayout llFenliao;
    @BindView(R.id.tv_dongtai)
    TextView tvDongtai;
    @BindView(R.id.view_dongtai)
    View viewDongtai;
    @BindView(R.id.ll_dongtai)
    LinearLayout llDongtai;
    @BindView(R.id.tv_tuxiashuo)
    TextView tvTuxiashuo;
    @BindView(R.id.view_tuxiashuo)
    View viewTuxiashuo;
    @BindView(R.id.ll_tuxiashuo)
    LinearLayout llTuxiashuo;
    @BindView(R.id.tv_fensi)
    TextView tvFensi;
    @BindView(R.id.view_fensi)
    View viewFensi;
    @BindView(R.id.ll_fensi)
    LinearLayout llFensi;
    @BindView(R.id.tv_shangcheng)
    TextView tvShangcheng;
    @BindView(R.id.view_shangcheng)
    View viewShangcheng;
    @BindView(R.id.ll_shangcheng)
    LinearLayout llShangcheng;
    @BindView(R.id.tv_hongbao)
    TextView tvHongbao;
    @BindView(R.id.view_hongbao)
    View viewHongbao;
    @BindView(R.id.ll_hongbao)
    LinearLayout llHongbao;
    @BindView(R.id.tv_xianbao)
    TextView tvXianbao;
    @BindView(R.id.view_xianbao)
    View viewXianbao;
    @BindView(R.id.ll_xianbao)
    LinearLayout llXianbao;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.ll_tabbar)
    LinearLayout llTabbar;
    @BindView(R.id.img_join_apply)
    ImageView imgJoinApply;
    @BindView(R.id.tv_join_apply)
    TextView tvJoinApply;
    @BindView(R.id.ll_join_apply)
    LinearLayout llJoinApply;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ln)
    LinearLayout ln;
    @BindView(R.id.sv_mer)
    StickHeadScrollView svMer;
    @BindView(R.id.merchant_title)
    TextView merchantTitle;
    @BindView(R.id.ln_title)
    RelativeLayout lnTitle;
    @BindView(R.id.iv_sz)
    ImageView ivSz;
    @BindView(R.id.lefttitle)
    TextView leftTitle;
    @BindView(R.id.sendmsg)
    ImageView sendImg;
    @BindView(R.id.mer_ln_content)
    LinearLayout lnContent;

    /**
     * Root view inflated in onCreateView and returned as this fragment's view.
     */
    private View view;

    /**
     * Request code used when the details screen is opened for a result from the settings and iv_sz
     * buttons.
     */
    private final int REQUEST_XIANGQING = 546;

    /**
     * associationId, userId and groupId start empty and are sent with the requests in onCreateView
     * and onResume; the homepage reply overwrites all three with the values the server returns.
     */
    private String associationId = ""; // 协会ID
    private String userId = "";  // 用户ID
    private String groupId = ""; //群ID
    /**
     * This field and the association fields after it stay null until the homepage reply, so
     * getIsMember returns null before then.
     */
    private String isMember;  // 是否为成员

    private String assType; // 商户或者社会组织标识
    private String assName; // 协会社群名称
    private String assJoinType; // 加入方式,如果为1不提示加入，直接进群，如果为2，提示验证信息。
    private String loveInn; // 是否显示爱心驿站
    private String assIcon; // 组织头像
    /**
     * Parsed from the homepage reply's applyNum string. A value above zero makes choosing the
     * members tab request a fresh join-application list.
     */
    private int applyNum = 0; // 待审核成员
    private String funNum; // 成员数

    /**
     * The tab currently highlighted; initView sets it to llDongtai. Only tabs that change the
     * pager are stored here, and the sendmsg click chooses its action from it.
     */
    private View selectionView;
    private Fragment selectionFragment;

    /**
     * Pager pages in a fixed order: dynamics at 0, articles at 1, members at 2, and the shop at 3
     * only when assType is "2". onPageSelected and updateTabStatus rely on these indexes.
     */
    private List<BaseFragment> fragments;
    private SheQunDongTaiFragment sheQunDongTaiFragment;
    private SheQunFenSiFragment sheQunFenSiFragment;
    private SheQunShangChengFragment sheQunShangChengFragment;
    private SheQunTuXiaShuoFragment sheQunTuXiaShuoFragment;
    private SheQunZhiBoFragment sheQunZhiBoFragment;
    private FragmentAdapter adapter;

    Unbinder unbinder;
    /**
     * Data map from the homepage reply. updateTabStatus does nothing while it is null or empty,
     * and it is passed whole as a Serializable extra to the group chat and the details screen.
     */
    private Map<String, Object> data;  //实体协会
    private int selectionColor;
    private int unselectionColor;

    /**
     * Pending join applications, meaning entries whose state is "00", from the latest join-list
     * reply; the first one is shown in the join banner.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * True when the last join-list reply had pending applications. The banner is made visible only
     * while the members page is the current one.
     */
    private boolean isShowJionApply =  false;   //是否显示申请新成员按钮

    /**
     * Set only by the pager's onPageSelected callback and -1 before the first swipe, so taps on
     * tabs alone do not change it.
     */
    private int pagePosition = -1;  //页面下标
    private String legalPerson;  //法定代表人名字
    private String address;  //地址
    private String district;  //省份id
    private String districtDesc;  //省份名字
    private String lat;  //纬度
    private String lng;  //经度
    private String merchantName;  //商户名称
    private String merchantId; //商户id

    /**
     * Binding must come before initView because initView reads the bound views. userId is read
     * from preferences before the requests go out. associationId and groupId still hold whatever
     * was set earlier, or empty strings.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chang_merchant, null);
        unbinder = ButterKnife.bind(this, view);
        initView();

        // 根据userId获取社群首页信息
        userId = SafeSharePreferenceUtils.getString("userId", "");
        // handler dismisses this dialog at the start of every reply, so whichever of the three
        // replies arrives first closes it.
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        XSTSheQunNetManager.getInstance().getAssociationPage(userId, associationId, groupId, handler);
        XSTArticlesNetManager.getInstance().getInfoHomepage(userId, handler); //根据userId 获取图虾说首页文章统计数量
        XSTStoreNetManager.getInstance().getMerchantInfo(userId, handler);  // 获取商户信息

        return view;
    }

    /**
     * Scrolls svMer vertically to the pager's top edge, keeping the pager's own horizontal scroll
     * offset as x, so the page content starts at the top of the scroll area.
     */
    public void setStickScroll(){
        svMer.scrollTo(viewPager.getScrollX(),viewPager.getTop());
    }

    public String getIsMember() {
        return isMember;
    }

    /**
     * The id only reaches the homepage request if this is called before onCreateView runs; the
     * homepage reply then replaces it with the server's value.
     */
    public void setAssionId(String assionId) {
        this.associationId = assionId;
        LogUtils.d(TAG, "===associationId=" + assionId);
    }

    /**
     * Needs the views to be bound. It writes the members tab label with the count in parentheses,
     * the same format the homepage reply uses.
     */
    public void setFenSiNum(String ff){
        tvFensi.setText("成员(" + ff + ")");
    }

    /**
     * Runs right after binding. It takes the highlight colours from resources and makes the
     * dynamics tab the default selection before any data has arrived.
     */
    private void initView() {
        svMer.resetHeight(llTabbar, lnContent, lnTitle);
        selectionColor = getResources().getColor(R.color.c2bb462);
        unselectionColor = getResources().getColor(R.color.c999999);
        selectionView = llDongtai;

        svMer.setOnScrollChangedw(new StickHeadScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {

                // Worked example at a density of 2.0 with a 100px title bar: 200dp is 400px, so
                // scrollHeight = 40 and colorHeight = 400 - 100 - 20 = 280.
                int titleHeight = lnTitle.getHeight(); // 头部标题栏高度
                int scrollHeight = DensityUtils.dp2px(getActivity(), 200) / 10; // 滑动距离小于该值，不显示头部标题栏，动画效果
                int colorHeight = DensityUtils.dp2px(getActivity(), 200) - titleHeight - 20;  //当滑动超过该值时，头部标题栏显示全部颜色

                // At or below scrollHeight (40px in the example) the title text, the title bar
                // background and ivSz are all fully transparent.
                if (t <= scrollHeight) {// 滑动距离不足，头部标题栏不显示
                    merchantTitle.setTextColor(Color.argb(0, 0, 0, 0));
                    lnTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    ivSz
                            .setAlpha(0f);
                } else if (t > scrollHeight && t <= colorHeight) {
                    // Alpha is t / colorHeight, not measured from scrollHeight, so the fade begins
                    // near 40/280 ≈ 0.14. At t = 140 alp is 0.5, which gives an alpha of 127.
                    float alp = ((float) t / (colorHeight));
                    ivSz.setAlpha(alp);
                    merchantTitle.setTextColor(Color.argb((int) (alp * 255), 0, 0, 0));
                    lnTitle.setBackgroundColor(Color.argb((int) (alp * 255), 255, 255, 255));
                } else {
                    // Past colorHeight everything is fully opaque: a white bar, black title text
                    // and a fully visible ivSz.
                    lnTitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    merchantTitle.setTextColor(Color.argb(255, 0, 0, 0));
                    ivSz.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Called on every homepage reply. All four children share one Bundle holding the association
     * id, membership flag, user id and association name.
     */
    private void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("associationId", associationId); // 传递参数协会ID
        bundle.putString("isMember", isMember); // 传递是否为成员身份
        bundle.putString("userId", userId); // 传递用户ID
        bundle.putString("assename", assName); // 传递协会名称
        sheQunDongTaiFragment = new SheQunDongTaiFragment(0, "");
        sheQunDongTaiFragment.setArguments(bundle); // 社群动态Fragment

        sheQunFenSiFragment = new SheQunFenSiFragment(0); // 社群成员
        sheQunFenSiFragment.setArguments(bundle);

        sheQunShangChengFragment = SheQunShangChengFragment.newInstance();
        sheQunShangChengFragment.setArguments(bundle); // 社群商城Fragment

        sheQunTuXiaShuoFragment = SheQunTuXiaShuoFragment.newInstance();
        sheQunTuXiaShuoFragment.setArguments(bundle); // 图虾说Fragment

        // New child instances are created above on every call, but if pages already exist the
        // method returns here and the existing adapter and pager stay as they are. fragments is
        // emptied only in onDestroyView.
        if (!Utils.isNullOrEmpty(fragments)) {
            return;
        }

        fragments = new ArrayList<>();
        fragments.add(sheQunDongTaiFragment);
        fragments.add(sheQunTuXiaShuoFragment);
        fragments.add(sheQunFenSiFragment);

        // Only assType "2" adds the shop page at index 3 and reveals the shop, xianbao and hongbao
        // tabs; any other value, or an empty one, leaves three pages.
        if (!TextUtils.isEmpty(assType)) {
            if (assType.equals("2")) {
                llShangcheng.setVisibility(View.VISIBLE); // 商户性质显示商城按钮
                fragments.add(sheQunShangChengFragment);

                llXianbao.setVisibility(View.VISIBLE);
                llHongbao.setVisibility(View.VISIBLE);
            }
        }

        adapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // 页面切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        updateTabStatus(llDongtai);
                        pagePosition = 0;
                        break;
                    case 1:
                        updateTabStatus(llTuxiashuo);
                        pagePosition = 1;
                        break;
                    case 2:
                        updateTabStatus(llFensi);
                        pagePosition = 2;
                        break;
                    case 3:
                        updateTabStatus(llShangcheng);
                        pagePosition = 3;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private String TAG = getClass().getSimpleName();

    /**
     * Handler() with no arguments attaches to the Looper of the thread that constructs the
     * fragment. The network managers deliver each reply here with a request code in what and the
     * response text in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();

            // After the view is destroyed the bound fields are null, so replies are ignored here
            // rather than touching them.
            if (getView() == null)
                return;

            String resp = (String) msg.obj;
            if (TextUtils.isEmpty(resp))
                return;

            Map<String, Object> map = MyJSON.parseObject(resp);
            switch (msg.what) {
                // Only a reply with code "200" updates the merchant fields. They are later passed
                // as extras when the love-station shortcut is opened.
                case 8213: // 商户信息
                    LogUtils.d(TAG, "====MERCHANT_INFO==" + resp);
                    if (map.containsKey("code")) {
                        String code = (String) map.get("code");
                        if (code.equals("200")) {
                            Map<String, Object> mapMerchantInfo = (Map<String, Object>) map.get("data");
                            legalPerson = (String) mapMerchantInfo.get("legalPerson");  // 法定代表人名字
                            address = (String) mapMerchantInfo.get("address");
                            district = (String) mapMerchantInfo.get("district");
                            districtDesc = (String) mapMerchantInfo.get("districtDesc");
                            lat = (String) mapMerchantInfo.get("lat");
                            lng = (String) mapMerchantInfo.get("lng");
                            merchantName = (String) mapMerchantInfo.get("name");  // 商户名称
                            merchantId = (String) mapMerchantInfo.get("merchantId");  // 商户id

                            LogUtils.d(TAG, "====MERCHANT_INFO===map==" + address + "\n" + district);
                        }
                    }
                    break;
                // initFragment must run before updateTabStatus, because the latter calls
                // adapter.getItem and the adapter is created in initFragment. Reapplying
                // selectionView restores the highlight, which is the dynamics tab on first load.
                case XSTSheQunNetManager.SHEQUN_HOMEPAGE: // 社群首页
                    LogUtils.d(TAG, "====SHEQUN_HOMEPAGE==" + resp);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }

                    data = (Map<String, Object>) map.get("data");
                    if (Utils.isNullOrEmpty(data)) {
                        return;
                    }

                    associationId = (String) data.get("id");
                    userId = (String) data.get("userId");
                    groupId = (String) data.get("groupId");
                    isMember = (String) data.get("isMember");
                    assName = (String) data.get("assName");
                    funNum = (String) data.get("funNum");
                    assJoinType = (String) data.get("assJoinType");
                    assType = (String) data.get("assType");
                    loveInn = (String) data.get("loveInn");
                    assIcon = (String) data.get("assIcon");

                    // An empty or missing value leaves applyNum at its previous value, which
                    // starts at 0.
                    String applyNum1 = (String) data.get("applyNum");
                    if (!TextUtils.isEmpty(applyNum1))
                        applyNum = Integer.parseInt(applyNum1);

                    // The icon is also stored in the static Constant.assIcon, so it outlives this
                    // fragment.
                    Constant.assIcon = (String) data.get("assIcon");

                    leftTitle.setText(assName);

                    tvFensi.setText("成员(" + funNum + ")");

                    initFragment();
                    updateTabStatus(selectionView);

                    break;
                case XSTSheQunNetManager.SHEQUN_LIST_JOIN: // 社群入群申请列表
                    LogUtils.d(TAG, "====SHEQUN_LIST_JOIN==" + resp);
                    map = MyJSON.parseObject(resp);

                    // Reset before any check, so an empty reply leaves the flag false.
                    isShowJionApply = false;
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }

                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) map.get("data");

                    mData.clear();
                    if (Utils.isNullOrEmpty(dataList)) {
                        llJoinApply.setVisibility(View.GONE);
                        isShowJionApply = false;
                        return;
                    } else {
                        // Keeps only entries whose state is "00". For example, three applications
                        // with states "00", "01" and "00" leave two entries in mData.
                        for (int i = 0; i < dataList.size(); i++) { // 获取所有未处理的申请
                            if (dataList.get(i).get("state").equals("00")) {
                                mData.add(dataList.get(i));
                            }
                        }

                        if (Utils.isNullOrEmpty(mData)) {
                            isShowJionApply = false;
                            llJoinApply.setVisibility(View.GONE);
                            return;
                        }

                        isShowJionApply = true;
                        // The banner is shown now only if the last swiped page was members (index
                        // 2); otherwise updateTabStatus shows it when the members tab is chosen,
                        // using isShowJionApply.
                        if (pagePosition == 2) {  // 判断当前页面是否成员页面
                            llJoinApply.setVisibility(View.VISIBLE);
                        }

                        // The banner shows the first pending applicant's icon, with default_icon
                        // as the fallback, and nickname.
                        Map<String, Object> data = mData.get(0);
                        Utils.DisplayImage((String) data.get("icon"), R.drawable.default_icon, imgJoinApply);
                        tvJoinApply.setText(data.get("nickName") + "申请加入");
                    }
                    break;
                // Updates the fan and follow counters; an empty value leaves the current text
                // unchanged.
                case XSTArticlesNetManager.INFO_HOMEPAGE: // 文章首页统计
                    Map<String, Object> obj = (Map<String, Object>) map.get("data");
                    if (Utils.isNullOrEmpty(obj))
                        break;
                    String fans = (String) obj.get("fansNum"); // 粉丝
                    String guanzhu = (String) obj.get("followNum"); // 关注

                    if (!TextUtils.isEmpty(fans))
                        merchantFannum.setText(fans);

                    if (!TextUtils.isEmpty(guanzhu))
                        merchantGuanzhu.setText(guanzhu);
                    break;
            }
        }
    };

    /**
     * Does nothing until the homepage reply has filled data. The first switch handles tabs that
     * open another screen and return without changing the selection; every other view resets all
     * tabs to unselected and then highlights only itself.
     */
    private void updateTabStatus(View view) {

        if(Utils.isNullOrEmpty(data)){
            return;
        }

        switch (view.getId()) {
            case R.id.ll_fenliao: // 群聊
                Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                        .appendQueryParameter("targetId", (String) data.get("groupId")).appendQueryParameter("title", assName).build();
                startActivity(new Intent("android.intent.action.VIEW", uri).putExtra("data", (Serializable) data).putExtra("tag", 0));
                return;
            case R.id.ll_xianbao:
                Intent in = new Intent(getActivity(), NurserySchoolActivity.class);
                in.putExtra("type", "3");
                startActivity(in);
                return;
            case R.id.ll_hongbao: // 红包
                Intent intent = new Intent(getActivity(), RedPacketMarketActivity.class);
                startActivity(intent);
                return;
        }

        // Only views that did not return above become the selection, so the chat, xianbao and
        // hongbao tabs never stay highlighted.
        selectionView = view;

        // Hidden by default; of all the branches below, only the live tab makes it visible again.
        sendImg.setVisibility(View.GONE);
        viewZhibo.setVisibility(View.INVISIBLE);
        viewFenliao.setVisibility(View.INVISIBLE);
        viewDongtai.setVisibility(View.INVISIBLE);
        viewFensi.setVisibility(View.INVISIBLE);
        viewShangcheng.setVisibility(View.INVISIBLE);
        viewHongbao.setVisibility(View.INVISIBLE);
        viewXianbao.setVisibility(View.INVISIBLE);
        viewTuxiashuo.setVisibility(View.INVISIBLE);

        tvZhibo.setTextColor(unselectionColor);
        tvFenliao.setTextColor(unselectionColor);
        tvDongtai.setTextColor(unselectionColor);
        tvFensi.setTextColor(unselectionColor);
        tvShangcheng.setTextColor(unselectionColor);
        tvHongbao.setTextColor(unselectionColor);
        tvXianbao.setTextColor(unselectionColor);
        tvTuxiashuo.setTextColor(unselectionColor);


        viewPager.setVisibility(View.VISIBLE);
        switch (view.getId()) {
            // The live tab uses page 0, the same page as the dynamics tab, and shows the camera
            // icon on sendImg.
            case R.id.ll_zhibo: // 直播
                viewZhibo.setVisibility(View.VISIBLE);
                tvZhibo.setTextColor(selectionColor);
                viewPager.setCurrentItem(0);
                selectionFragment = adapter.getItem(0);
                sendImg.setImageResource(R.drawable.icon_tianjia_shequn_camera);
                sendImg.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_dongtai: // 动态
                viewDongtai.setVisibility(View.VISIBLE);
                tvDongtai.setTextColor(selectionColor);
                if (llJoinApply.getVisibility() == View.VISIBLE) {
                    llJoinApply.setVisibility(View.GONE);
                }
                viewPager.setCurrentItem(0);
                selectionFragment = adapter.getItem(0);
                sendImg.setVisibility(View.GONE);
                sendImg.setImageResource(R.drawable.changnew_fabu);
                break;
            case R.id.ll_tuxiashuo: // 图虾说
                if (llJoinApply.getVisibility() == View.VISIBLE) {
                    llJoinApply.setVisibility(View.GONE);
                }
                viewTuxiashuo.setVisibility(View.VISIBLE);
                tvTuxiashuo.setTextColor(selectionColor);
                viewPager.setCurrentItem(1);
                selectionFragment = adapter.getItem(1);
                sendImg.setVisibility(View.GONE);
                break;
            // With pending applications the join list is requested again, and its reply may show
            // the banner. The tab row is scrolled back to its start.
            case R.id.ll_fensi: // 成员
                if (applyNum > 0) {
                    XSTSheQunNetManager.getInstance().getSheQunJoinList(associationId, 0, handler);
                }
                // Re-shows a banner that the other tabs hid, but only if the last join-list reply
                // found pending applications.
                if (isShowJionApply && llJoinApply.getVisibility() == View.GONE) {
                    llJoinApply.setVisibility(View.VISIBLE);
                }
                viewFensi.setVisibility(View.VISIBLE);
                tvFensi.setTextColor(selectionColor);
                viewPager.setCurrentItem(2);
                selectionFragment = adapter.getItem(2);
                horizontalScrollView.smoothScrollTo(0, 0);
                break;
            case R.id.ll_shangcheng: // 商城
                if (llJoinApply.getVisibility() == View.VISIBLE) {
                    llJoinApply.setVisibility(View.GONE);
                }
                viewShangcheng.setVisibility(View.VISIBLE);
                tvShangcheng.setTextColor(selectionColor);
                viewPager.setCurrentItem(3);
                selectionFragment = adapter.getItem(3);
                // Scrolls the tab row right by its right edge's offset, enough to bring the shop
                // tab at the end into view.
                horizontalScrollView.smoothScrollBy(llTabbar.getRight(), 0);
                break;
        }
    }

    /**
     * Each time the fragment resumes, the saved applyPositon value is reset to 0 and the pending
     * join applications are requested again.
     */
    @Override
    public void onResume() {
        super.onResume();
        SafeSharePreferenceUtils.saveInt("applyPositon", 0);
        XSTSheQunNetManager.getInstance().getSheQunJoinList(associationId, 0, handler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field. Replies that arrive after this point depend on the getView()
        // check in handler.
        unbinder.unbind();
        // Drops replies that are already queued for handler.
        handler.removeCallbacksAndMessages(null);
        if (!Utils.isNullOrEmpty(fragments)) {
            // Emptying the list lets the next initFragment, after the view is re-created, build a
            // new adapter instead of returning early.
            fragments.clear();
        }
    }

    /**
     * Each listed id is also wired by the view binder to call this method, and the switch below
     * picks the action from the clicked view's id.
     */
    @OnClick({R.id.mer_set, R.id.mer_skynet, R.id.mer_wandai, R.id.mer_dingwei, R.id.mer_safe, R.id.mer_lovein,
            R.id.ll_zhibo, R.id.ll_fenliao, R.id.ll_dongtai, R.id.ll_tuxiashuo, R.id.ll_fensi, R.id.ll_shangcheng, R.id.ll_hongbao,
            R.id.ll_xianbao, R.id.ll_join_apply, R.id.iv_sz, R.id.sendmsg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sendmsg:
                // The action depends on the highlighted tab: live opens camera selection for a
                // result, dynamics opens the post editor, and articles opens the article editor.
                // On any other tab the tap does nothing.
                if (selectionView == llZhibo) {
                    startActivityForResult(new Intent(getActivity(), SelectAddCameraActivity.class).putExtra("type", 3).putExtra("associationId", associationId), 2457);
                } else if (selectionView == llDongtai) {
                    Intent intent = new Intent(getActivity(), SheQunDongTaiPostActivity.class);
                    intent.putExtra("associationId", associationId);
                    startActivity(intent);
                } else if (selectionView == llTuxiashuo) {
                    Intent intent = new Intent(getActivity(), ArticlesEditActivity.class);
                    intent.putExtra("associationId", associationId);
                    startActivity(intent);
                }
                break;
            // Falls through, so the title-bar icon and the settings button both open the details
            // screen with data, which is null before the homepage reply.
            case R.id.iv_sz:
            case R.id.mer_set:   //设置
                Intent intent = new Intent(getActivity(), SheQunXiangQingActivity.class);
                intent.putExtra("data", (Serializable) data);
                startActivityForResult(intent, REQUEST_XIANGQING);
                break;
            case R.id.mer_skynet: //天网直播
                Intent sky = new Intent(getActivity(), AmenZhiboActivity.class);
                sky.putExtra("userId", userId);
                sky.putExtra("associationId", associationId);
                sky.putExtra("assName", assName);
                startActivity(sky);
                break;
            case R.id.mer_wandai:      //腕戴机
                Intent wandai = new Intent(getActivity(), WristMachineActivity.class);
                startActivity(wandai);
                break;
            // The locate, child-safety and love-station shortcuts open the same activity and
            // differ in the tag and title extras, plus the extra fields sent for love-station.
            case R.id.mer_dingwei: //精准定位
                Intent dingwei = new Intent(getActivity(), SkyWebActivity.class);
                dingwei.putExtra("tag", 9);
                dingwei.putExtra("title", "精准定位");
                startActivity(dingwei);
                break;
            case R.id.mer_safe: //儿童安全港
                Intent safe = new Intent(getActivity(), SkyWebActivity.class);
                safe.putExtra("tag", 8);
                safe.putExtra("title", "儿童安全港");
                startActivity(safe);
                break;
            case R.id.mer_lovein: //爱心驿站
                Intent lovein = new Intent(getActivity(), SkyWebActivity.class);  // 爱心
                lovein.putExtra("tag", 2);
                lovein.putExtra("assId", associationId);
                // These extras come from the merchant-info reply and are null if that reply has
                // not arrived or did not carry code "200".
                lovein.putExtra("districtDesc", districtDesc);
                lovein.putExtra("district", district);
                lovein.putExtra("address", address);
                lovein.putExtra("legalPerson", legalPerson);
                lovein.putExtra("lat", lat);
                lovein.putExtra("lng", lng);
                lovein.putExtra("title", "爱心驿站");
                lovein.putExtra("merchantId", merchantId);
                lovein.putExtra("merchantName", merchantName);
                lovein.putExtra("assIcon", assIcon);
                startActivity(lovein);
                break;
            // Every tab click, including the chat, hongbao and xianbao tabs, goes through
            // updateTabStatus, which decides whether to switch pages or open a screen.
            case R.id.ll_zhibo: // 直播
                updateTabStatus(llZhibo);
                break;
            case R.id.ll_fenliao: // 群聊
                updateTabStatus(llFenliao);
                break;
            case R.id.ll_dongtai: // 动态
                updateTabStatus(llDongtai);
                break;
            case R.id.ll_tuxiashuo: // 图虾说
                updateTabStatus(llTuxiashuo);
                break;
            case R.id.ll_fensi: // 成员
                updateTabStatus(llFensi);
                break;
            case R.id.ll_shangcheng: // 商城
                updateTabStatus(llShangcheng);
                break;

            case R.id.ll_hongbao: // 红包
                updateTabStatus(llHongbao);
                break;
            case R.id.ll_xianbao:
                updateTabStatus(llXianbao);
                break;
            case R.id.ll_join_apply: // 入群申请
                Intent apply = new Intent(getActivity(), SheQunShenQingListActivity.class);
                apply.putExtra("associationId", associationId);
                startActivity(apply);
                break;

        }
    }

    /**
     * Opens AuthActivity with the given tag as an int extra.
     */
    private void startAuthAct(int tag) {
        Intent intent = new Intent(getActivity(), AuthActivity.class);
        intent.putExtra("tag",tag);
        startActivity(intent);
    }
}

/*
 * Shows a volunteer's charity page. On creation it binds views, sets up a carousel of up to three
 * recommended videos and a title bar that fades in on scroll, then asks the benefit network
 * manager for the profile and the videos. Every network reply arrives as a message on one shared
 * Handler, which parses the JSON, tells replies apart by message code, and then fills views or
 * starts another screen. Taps reach onViewClicked: some open screens directly, while the
 * association entry sends a request whose reply decides which association screen opens. The
 * profile is requested again on every resume.
 */
package com.branenia.amendfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.HuiKeTingActivity;
import com.branenia.activity.LostDataBaseActivity;
import com.branenia.activity.SheQunCreateMingRenActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.activity.WarningNearActivity;
import com.branenia.amenadapter.HotRecomAdapter;
import com.branenia.amendui.AmenShenheActivity;
import com.branenia.amendui.SheQunJoinActivity;
import com.branenia.base.BaseFragment;
import com.branenia.http.HttpConstant;
import com.branenia.net.XSTBenefitNetManager;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.DensityUtils;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.Card3d.CenterScrollListener;
import com.branenia.view.Card3d.OverFlyingLayoutManager;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.StickHeadScrollView;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的公益
 */
public class MyBenefitFragment extends BaseFragment {
    private String TAG = getClass().getSimpleName();
    private View view;
    /**
     * Created in onCreateView and released in onDestroyView, so the bound view fields are valid
     * only between those two calls.
     */
    Unbinder unbinder;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_touxiang)
    CircleImageView ivTouxiang;//志愿者头像
    @BindView(R.id.tv_zhiyuanzhe)
    TextView tvZhiyuanzhe;
    @BindView(R.id.tv_jigou)
    TextView tvJigou;//所属机构
    @BindView(R.id.btn_join)
    Button btnJoin;
    @BindView(R.id.tv_joinday)
    TextView tvJoinday;
    @BindView(R.id.tv_canyunum)
    TextView tvCanyunum;//搜救总次数
    @BindView(R.id.tv_jiuyuan)
    TextView tvJiuyuan;//救援总次数
    @BindView(R.id.ll_myshetuan)
    LinearLayout llMyshetuan;
    @BindView(R.id.ll_yujing)
    LinearLayout llYujing;
    @BindView(R.id.ll_upkeyi)
    LinearLayout llUpkeyi;
    @BindView(R.id.ll_lost)
    LinearLayout llLost;
    @BindView(R.id.recycler_banner)
    RecyclerView recyclerBanner;
    @BindView(R.id.ln_main)
    LinearLayout lnMain;
    @BindView(R.id.sv_mer)
    StickHeadScrollView svMer;
    @BindView(R.id.iv_renzheng)
    ImageView ivRenzheng;

    private OverFlyingLayoutManager mOverFlyingLayoutManager;
    /**
     * Index of the carousel page most recently reported as selected. It starts at 0, which matches
     * the first card being centered before any scroll.
     */
    int currentPosition = 0;

    /**
     * These maps are replaced wholesale by handler replies, not merged; each one starts empty so
     * it is never null before the first reply.
     */
    private Map<String, Object> infoData = new HashMap<>();//志愿者信息
    private Map<String, Object> merchantData = new HashMap<>();
    private Map<String, Object> mtpersonalCommAuthApply = new HashMap<>();
    private Map<String, Object> videoList = new HashMap<>();//推荐数据
    private List<Map<String, Object>> mapList = new ArrayList<>();//推荐数据
    /**
     * This exact list instance is handed to the adapter and later cleared and refilled in place,
     * so the click listener's imgData.get(position) reads the same items the adapter shows.
     */
    List<Map<String, Object>> imgData = new ArrayList<>();
    private HotRecomAdapter hotRecomAdapter;
    /**
     * Filled from the association-list reply. It stays null when the reply has no application
     * entry or that entry has no auditStatus.
     */
    private String auditStatusMtpersonalCommAuthApply;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_benefit, null);
        // Must run before initView and initScrollView, which use recyclerBanner, svMer and tvTitle
        // right away.
        unbinder = ButterKnife.bind(this, view);
        initView();
        initScrollView();
        //获取志愿者基本信息
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        // Both requests report to the same handler and are told apart by msg.what, so the two
        // replies may arrive in either order.
        XSTBenefitNetManager.getInstance()
                .getBenefitInfo(handler);
        XSTBenefitNetManager.getInstance()
                .getVideo(handler);
        return view;
    }

    private void initView() {
        mOverFlyingLayoutManager = new OverFlyingLayoutManager(0.85f, 475, 0);
        recyclerBanner.setLayoutManager(mOverFlyingLayoutManager);
        hotRecomAdapter = new HotRecomAdapter(imgData);
        recyclerBanner.setAdapter(hotRecomAdapter);
        // Caps fling speed so a hard swipe moves the carousel gently between cards instead of
        // skipping past them.
        setMaxFlingVelocity(recyclerBanner, 4000);
        hotRecomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap opens a video only on the card matching the last selected page. For
                // example, with page 0 centered, tapping the card at position 1 does nothing.
                if (currentPosition == position) {
                    Map<String, Object> map = imgData.get(position);
                    String hyperlink = (String) map.get("hyperlink");
                    String videoId = (String) map.get("videoId");
                    Intent intent = new Intent(getContext(), HuiKeTingActivity.class);
                    // The video id from the tapped item is appended as a query parameter to the
                    // server base URL, and the resulting page is passed to the next screen under
                    // the key "value".
                    intent.putExtra("value", HttpConstant.getUrl() + "/web/video/index.html?videoId=" + videoId);
                    startActivity(intent);
                }
            }
        });
        recyclerBanner.addOnScrollListener(new CenterScrollListener());
        mOverFlyingLayoutManager.setOnPageChangeListener(new OverFlyingLayoutManager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // This is the only place that updates currentPosition; the item click check
                // depends on it.
                currentPosition = position;
            }
        });
    }

    /**
     * Reflection is used because RecyclerView has no public setter for this limit. The lookup runs
     * on the runtime class, so if a subclass is passed, getDeclaredField throws; the exception is
     * caught and printed, and the default limit stays in place.
     */
    public static void setMaxFlingVelocity(RecyclerView recyclerView, int velocity) {
        try {
            Field field = recyclerView.getClass().getDeclaredField("mMaxFlingVelocity");
            field.setAccessible(true);
            field.set(recyclerView, velocity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initScrollView() {
        svMer.setOnScrollChangedw(new StickHeadScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                tvTitle.getHeight();
                final int maxAlpha = 255;
                int min = DensityUtils.dp2px(getContext(), 15);

                // The alpha rises linearly across the first min pixels of scroll. For example, if
                // dp2px returns 45 and t is 15, scale is 1/3 and alpha is 85. Any t above min
                // gives full opacity.
                if (t <= 0) {  //设置标题的背景颜色
                    tvTitle.setTextColor(Color.argb(0, 0, 0, 0));
                    tvTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
                } else if (t > 0 && t <= min) {
                    float scale = (float) t / min;
                    int alpha = (int) (maxAlpha * scale);
                    tvTitle.setTextColor(Color.argb(alpha, 0, 0, 0));
                    tvTitle.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                } else {
                    tvTitle.setBackgroundColor(Color.argb(maxAlpha, 255, 255, 255));
                    tvTitle.setTextColor(Color.argb(maxAlpha, 0, 0, 0));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the super call, and from here on every bound field is null until the view is
        // created again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending message and callback. Replies still queued when
            // the fragment is destroyed are therefore never handled.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SafeSharePreferenceUtils.saveInt("applyPositon", 1);
        //获取志愿者基本信息
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        // Because onResume also follows onCreateView, the profile is requested twice on first
        // display. Returning from another screen refreshes the join status and the counts.
        XSTBenefitNetManager.getInstance()
                .getBenefitInfo(handler);

    }

    @OnClick({R.id.btn_join, R.id.ll_myshetuan, R.id.ll_yujing, R.id.ll_upkeyi, R.id.ll_lost,R.id.sv_mer,R.id.ln_main})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_join:
                startActivity(new Intent(getContext(), SheQunJoinActivity.class)
                        .putExtra("type", 2));
                break;
            case R.id.ll_myshetuan:
                // Only this case is guarded against fast repeat taps, because it starts a network
                // request instead of opening a screen directly.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                //获取所有加入审核的机构
                DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
                // The request is sent with an empty parameter map, and its reply comes back to the
                // handler as MY_APP_LIST.
                XSTSheQunNetManager.getInstance().myAppList(new HashMap<String, Object>(), handler);
                break;
            case R.id.ll_yujing:
                startActivity(new Intent(getContext(), WarningNearActivity.class));
                break;
            case R.id.ll_upkeyi:
                startActivity(LostDataBaseActivity.newIntent(getActivity(), 2));
                break;
            case R.id.ll_lost:
                startActivity(LostDataBaseActivity.newIntent(getActivity(), 1));
                break;
        }
    }

    /**
     * Created with no Looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment. The view updates below rely on that being the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // String.valueOf turns a null obj into the text "null", so the empty check stops only
            // an empty string; a null obj goes on to the parse and the map check.
            String str = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(str)) {
                return;
            }
            Map<String, Object> map = MyJSON.parseObject(str);
            if (Utils.isNullOrEmpty(map)) {
                return;
            }

            switch (msg.what) {
                case XSTBenefitNetManager.BENFIT_MYINFO://志愿者信息
                    // infoData is assigned before the check, so a reply without data leaves it
                    // null or empty rather than keeping the previous profile.
                    infoData = (Map<String, Object>) map.get("data");
                    // A reply that arrives after the view is destroyed finds the views unbound.
                    if (Utils.isNullOrEmpty(infoData) || tvJoinday == null) {
                        return;
                    }
                    LogUtils.d(TAG, "===infoData===" + JSON.toJSONString(infoData));
                    tvJoinday.setText("加入兔侠志愿者第" + String.valueOf(infoData.get("dayNum")) + "天");
                    tvZhiyuanzhe.setText((String) infoData.get("nickName"));
                    Utils.DisplayImage((String) infoData.get("icon"),
                            R.drawable.default_icon, ivTouxiang);
                    String joinStatus = (String) infoData.get("isJoinStatus");
                    String joinAssName = (String) infoData.get("joinAssName");
                    // Only status "1" changes the affiliation row. Any other value leaves tvJigou,
                    // btnJoin and ivRenzheng as they were, so once the button is hidden, a later
                    // refresh does not show it again.
                    if (!TextUtils.isEmpty(joinStatus) && joinStatus.equals("1")) {//1 同意加入
                        tvJigou.setText("隶属机构：" + joinAssName);
                        btnJoin.setVisibility(View.GONE);
                        ivRenzheng.setVisibility(View.VISIBLE);
                    }
                    String searchNumText = String.valueOf(infoData.get("searchIngNum")) + "次";
                    // The resource color is inserted into a font tag around the count, so only the
                    // number and its suffix are colored.
                    tvCanyunum.setText(Html.fromHtml("参与搜救: <font color=" +
                            getResources().getColor(R.color.c2bb462)
                            + ">" + searchNumText + "</font>"));
                    String warningNumText = String.valueOf(infoData.get("warningNum")) + "次";
                    tvJiuyuan.setText(Html.fromHtml("可疑儿童救援: <font color=" +
                            getResources().getColor(R.color.c2bb462)
                            + ">" + warningNumText + "</font>"));
                    break;
                case XSTBenefitNetManager.VIDEO://推荐视频
                    LogUtils.d("VIDEO", "==VIDEO===" + str);
                    videoList = (Map<String, Object>) map.get("data");
                    if (Utils.isNullOrEmpty(videoList)) {
                        return;
                    }
                    // Keeps at most the first three items. A list of five shows three, a list of
                    // two shows two, and a null content list leaves the carousel empty.
                    mapList = (List<Map<String, Object>>) videoList.get("content");
                    imgData.clear();
                    for (int i = 0; mapList != null && i < 3 && i < mapList.size(); i++) {
                        imgData.add(i, mapList.get(i));
                    }
                    // The same list the adapter already holds is passed back in, so the call
                    // mainly makes the adapter redraw after the in-place refill.
                    hotRecomAdapter.setNewData(imgData);
                    LogUtils.d(TAG, "===imgData===" + JSON.toJSONString(videoList) + "===map===" + JSON.toJSONString(mapList));
                    break;
                case XSTSheQunNetManager.MY_APP_LIST://我的社团申请列表
                    Map<String, Object> mapData = MyJSON.parseObject(str);
                    if (Utils.isNullOrEmpty(mapData))
                        return;
                    String code = (String) mapData.get("code");
                    if (TextUtils.isEmpty(code))
                        return;
                    // Any code other than "200" ends handling with no screen opened.
                    if (code.equals("200")) {
                        merchantData = (Map<String, Object>) mapData.get("data");
                        LogUtils.d(TAG, "merchantData  " + JSON.toJSONString(merchantData));
                        if (Utils.isNullOrEmpty(merchantData))
                            return;
                        mtpersonalCommAuthApply = (Map<String, Object>) merchantData.get("mtpersonalCommAuthApply");
                        List<Map<String, Object>> associationList = (List<Map<String, Object>>) merchantData.get("associationList");

                        // A missing application entry gives a null status, which the loop below
                        // reads as having no application yet.
                        auditStatusMtpersonalCommAuthApply = mtpersonalCommAuthApply == null
                                ? null : (String) mtpersonalCommAuthApply.get("auditStatus");
                        LogUtils.d(TAG, "associationList" + JSON.toJSONString(associationList));
                        // Entries whose assType is not "0" are skipped. The first type-"0" entry
                        // ends the loop: a non-empty assId opens that association's home page,
                        // while an empty one opens the personal create page only if there is no
                        // audit status.
                        for (int i = 0; associationList != null && i < associationList.size(); i++) {
                            String assId = (String) associationList.get(i).get("assId");
                            if (!"0".equals(associationList.get(i).get("assType")))
                                continue;
                            if (!TextUtils.isEmpty(assId)) {
                                startActivity(SheQunZhuYeActivity.newIntent(getContext(), (String) associationList.get(i).get("assId"), null));
                                break;
                            } else {
                                if (TextUtils.isEmpty(auditStatusMtpersonalCommAuthApply))//如果没有就跳转到创建界面(自己)
                                    startActivity(SheQunCreateMingRenActivity.newIntent(getContext(), "person", null));
                                break;
                            }
                        }
                        LogUtils.d(TAG, "mtpersonalCommAuthApply  " + JSON.toJSONString(mtpersonalCommAuthApply));
                        // Without an application entry there is no audit status to act on, so
                        // handling ends here.
                        if (Utils.isNullOrEmpty(mtpersonalCommAuthApply)) {
                            return;
                        }
                        auditStatusMtpersonalCommAuthApply = (String) mtpersonalCommAuthApply.get("auditStatus");
                        // Status "10" opens the review screen with tag 0. Status "30" opens the
                        // same screen with tag 1 plus the whole merchantData map. Status "20" and
                        // any other value open nothing.
                        if ("10".equals(auditStatusMtpersonalCommAuthApply)) {//审核中
                            startActivity(new Intent(getContext(),
                                    AmenShenheActivity.class).putExtra("tag", 0).putExtra("title", "名人公益").putExtra("whichFragment", 2));
                        } else if ("20".equals(auditStatusMtpersonalCommAuthApply)) {//通过

                        } else if ("30".equals(auditStatusMtpersonalCommAuthApply)) {//不通过
                            startActivity(new Intent(getContext(),
                                    AmenShenheActivity.class).putExtra("tag", 1)
                                    .putExtra("title", "名人公益").putExtra("whichFragment", 2)
                                    .putExtra("merchantData", (Serializable) merchantData));
                        }
                    }

                    break;
            }
        }
    };

}

/*
 * Builds a discovery screen with a header image, a banner and a two-page pager of child fragments,
 * whose horizontal tab strip is kept in step with the pager in both directions. Creating the view
 * also requests publicity data through XSTSystemNetManager. The reply arrives on the handler,
 * which stores the entries in publicityUrls. Banner and header clicks later read their "hyperlink"
 * values from that list. Pull-to-refresh, onResume and becoming visible again all go through
 * onLoadData, which reloads only the current page's child fragment. The shop button opens a WeChat
 * mini program and shows a confirmation dialog until the current user has accepted it once.
 */
package com.branenia.amendfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.branenia.R;
import com.branenia.activity.HuiKeTingActivity;
import com.branenia.activity.LostDataBaseActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.SheQunMoreActivity;
import com.branenia.adapter.FragmentAdapter;
import com.branenia.amenadapter.HeadRvisionTabAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.fragment.RecommendInfoFragment;
import com.branenia.fragment.SheQunDongTaiFragment;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.DensityUtils;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ScreenTools;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.Dialog.DialogToWeChat;
import com.branenia.view.StickHeadScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发现
 */
public class DisCoverFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned in initView, so onLoadData and createHeaderView must not run before onCreateView
     * has run.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    private View view;
    private Context context;
    private BannerLayout bannerLayout;
    private RecyclerView recyclerView_tab;
    private final int REQUEST_READ = 273;
    private final int REQUEST_EDIT = 546;
    private final int REQUEST_SHEQUN_UPDATA = 819;
    private FragmentAdapter fragmentAdapter;
    private ViewPager viewPager;
    private LinearLayout ll_tabbar;
    private HeadRvisionTabAdapter headTabAdapter;
    /**
     * Parallel to tabList, so the page at index i is titled by tabList.get(i); initView fills both
     * lists in the same order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<String> tabList = new ArrayList<>();
    private StickHeadScrollView mStickHeadScrollView;
    private ProgressBar progressBar;
    private TextView textView;
    private ImageView imageView;
    private ImageView img_head, img_icon, iv_lostChild, iv_keyiChild;
    private TextView tv_shop;
    /**
     * Stays null until the handler gets a reply; each entry is a map read for its "imgUrl" and
     * "hyperlink" keys.
     */
    private List<Map<String, Object>> publicityUrls;


    public DisCoverFragment() {
    }

    /**
     * Index of the selected page, set in onPageSelected; it chooses which child fragment
     * onLoadData refreshes, and its default of 0 matches the first page.
     */
    private int mPosition;

    /**
     * Returns a new fragment without setting an arguments bundle.
     */
    public static final Fragment newInstance(MainActivity mainActivity) {
        DisCoverFragment contactsFragment = new DisCoverFragment();
        return contactsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the tab strip's layout manager and adapter and for the search intent.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_discover, container, false);
        // initView must come first because initListener uses headTabAdapter and
        // swipeRefreshLayout, which are created there.
        initView();
        initListener();
        // The banner position indexes publicityUrls. When the list is null or empty, or the entry
        // has no link, the click does nothing.
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!Utils.isNullOrEmpty(publicityUrls)) {
                    String value = (String) publicityUrls.get(position).get("hyperlink");
                    if (!TextUtils.isEmpty(value))
                        startActivity(new Intent(getContext(), HuiKeTingActivity.class).putExtra("value", value));

                }
            }
        });
        // The reply is posted to handler, so publicityUrls is filled only some time after the view
        // is returned.
        XSTSystemNetManager.getInstance().getPublicity("10", handler);
        return view;
    }

    private void initView() {
        tv_shop = view.findViewById(R.id.tv_shop);
        tv_shop.setOnClickListener(this);
        img_icon = view.findViewById(R.id.img_icon);
        img_head = view.findViewById(R.id.img_head);
        iv_lostChild = view.findViewById(R.id.iv_lostChild);
        iv_keyiChild = view.findViewById(R.id.iv_keyiChild);
        img_icon.setOnClickListener(this);
        img_head.setOnClickListener(this);
        iv_lostChild.setOnClickListener(this);
        iv_keyiChild.setOnClickListener(this);
        // Gives the header a fixed aspect ratio: width is the screen width minus 30dp, and height
        // is width / 1.96. For example, a 1080px screen at density 3 gives 1080 - 90 = 990, and
        // 990 / 1.96 = 505.1, which truncates to 505px.
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) img_head.getLayoutParams();
        int width = ScreenTools.instance(getActivity()).getScreenWidth() - DensityUtils.dp2px(getActivity(), 30);
        double juli = width / 1.96;
        relativeLayout.height = (int) juli;
        img_head.setLayoutParams(relativeLayout);
        LogUtils.d("Discover", "=========" + width + "\n" + relativeLayout.height);
        // Tabs and pages are added in pairs, so "兔侠说" maps to the recommendation fragment at index
        // 0 and "社群动态" maps to the community fragment at index 1.
        tabList.add("兔侠说");
        Bundle bundle = new Bundle();
        // The same bundle, holding type 1, is set as arguments on both child fragments.
        bundle.putInt("type", 1);

        SheQunDongTaiFragment sheQunDongTaiFragment = new SheQunDongTaiFragment(3, "");
        sheQunDongTaiFragment.setArguments(bundle);
        RecommendInfoFragment recommendInfoFragment = RecommendInfoFragment.newInstance();
        recommendInfoFragment.setArguments(bundle);
        fragments.add(recommendInfoFragment);
        tabList.add("社群动态");
        fragments.add(sheQunDongTaiFragment);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // Swiping the pager updates mPosition and moves the tab strip's highlight to the matching
        // title.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                mPosition = i;
                recyclerView_tab.scrollToPosition(0);
                headTabAdapter.setSelectionTab(tabList.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        ll_tabbar = (LinearLayout) view.findViewById(R.id.ll_tabbar);
        mStickHeadScrollView = (StickHeadScrollView) view.findViewById(R.id.sv);
        // Takes both the tab bar and the pager, so both views must be looked up before this call.
        mStickHeadScrollView.resetHeight(ll_tabbar, viewPager);
        view.findViewById(R.id.img_sousuo).setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_tab = (RecyclerView) view.findViewById(R.id.recyclerView_tab);
        recyclerView_tab.setLayoutManager(layoutManager);
        headTabAdapter = new HeadRvisionTabAdapter(context, tabList);
        recyclerView_tab.setAdapter(headTabAdapter);

        // Found here and used in onCreateView right after initView returns, so the banner listener
        // there never sees a null field.
        bannerLayout = (BannerLayout) view.findViewById(R.id.banner);
        viewPager.setCurrentItem(0);
        // Highlights the first title to match the pager's starting page.
        headTabAdapter.setSelectionTab(tabList.get(0));
    }

    private void initListener() {
        // A tab tap moves the pager; if the page changes, onPageSelected then repeats the same
        // scroll and selection steps and records mPosition.
        headTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                viewPager.setCurrentItem(position);
                recyclerView_tab.scrollToPosition(0);
                headTabAdapter.setSelectionTab(tabList.get(position));
            }
        });
        // onRefreshListener is a field initializer, so it already exists when this runs.
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // String.valueOf turns a null obj into the text "null", which is not empty, so only an
            // empty string makes this return early.
            String json = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(json)) return;
            Map<String, Object> map = MyJSON.parseObject(json);
            switch (msg.what) {
                // Only this what code is handled; any other message is parsed and then ignored.
                case 8226:
                    publicityUrls = (List<Map<String, Object>>) map.get("data");
                    if (!Utils.isNullOrEmpty(publicityUrls)) {
                        // Loads the first entry's image into the header with a placeholder, then
                        // clears the header's background.
                        Utils.RoundedImage((String) publicityUrls.get(0).get("imgUrl"), 16, 15, R.drawable.xiaozhang_icon_touxiang, img_head);
                        img_head.setBackgroundDrawable(null);
                    }
                    break;
            }
        }
    };
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            onLoadData();
        }
    };

    //自定义一个头部刷新要展示的布局
    public View createHeaderView() {
        // The header's initial state shows the down arrow with the "下拉可以刷新" prompt and hides the
        // progress bar.
        View view = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_view);
        textView = (TextView) view.findViewById(R.id.text_view);
        textView.setText("下拉可以刷新");
        imageView = (ImageView) view.findViewById(R.id.image_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.refresh_arrowdown);
        progressBar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head:
            case R.id.img_icon:
                // The header image and icon both open the first publicity entry's link. Nothing
                // happens before data arrives or when that entry has no link.
                if (!Utils.isNullOrEmpty(publicityUrls)) {
                    String value = (String) publicityUrls.get(0).get("hyperlink");
                    if (!TextUtils.isEmpty(value))
                        startActivity(new Intent(getContext(), HuiKeTingActivity.class).putExtra("value", value));
                }
                break;
            case R.id.img_sousuo:
                startActivity(new Intent(context, SheQunMoreActivity.class));
                break;
            case R.id.iv_lostChild:
                // Both image buttons open LostDataBaseActivity; they differ only in the number
                // passed, 1 here and 2 below.
                startActivity(LostDataBaseActivity.newIntent(getActivity(), 1));
                break;
            case R.id.iv_keyiChild:
                startActivity( LostDataBaseActivity.newIntent(getActivity(), 2));
                break;
            case R.id.tv_shop:
                final IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                if (api.isWXAppInstalled()) {
                    // The preference key is the stored userId followed by "wechat", so whether the
                    // dialog was accepted is remembered per user.
                    if (SafeSharePreferenceUtils.getBoolean(SafeSharePreferenceUtils.getString("userId", "") + "wechat", false)) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    } else {
                        // Shown while the flag is unset. Confirming launches the mini program and
                        // saves the flag as true, so later taps skip this dialog. Cancelling only
                        // closes it, so it appears again next time.
                        final DialogToWeChat toWeChat = new DialogToWeChat(getActivity());
                        toWeChat.getSureView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);
                                SafeSharePreferenceUtils.saveBoolean(SafeSharePreferenceUtils.getString("userId", "") + "wechat", true);
                                toWeChat.cancel();
                            }
                        });
                        toWeChat.getCancelView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toWeChat.cancel();
                            }
                        });
                        toWeChat.show();
                    }
                } else {
                    // Neither the dialog nor the mini program launch is attempted unless WeChat is
                    // installed.
                    ToastUtil.show(getActivity(), "请先安装微信");
                }
                break;
        }
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Turns the spinner on when onLoadData is called directly, as from onResume, not only from
        // a pull gesture.
        if (!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);
        // Refreshes only the current page's child fragment; the publicity banner is not requested
        // again here.
        fragments.get(mPosition).onLoadData();
        // The spinner is switched off after a fixed 2000 ms, whether or not the child fragment has
        // finished loading.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    public void setStickScroll() {
        // Scrolls the outer scroll view vertically to the pager's top edge, using the pager's
        // horizontal scroll offset as the x value.
        mStickHeadScrollView.scrollTo(viewPager.getScrollX(), viewPager.getTop());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again after being hidden.
        if (!hidden) {
            onLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in addition to onHiddenChanged, so a resume and a show can each trigger their own
        // reload.
        onLoadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; this fragment handles no request code itself.
        super.onActivityResult(requestCode, resultCode, data);
    }


}

/*
 * Shows one association's home page. The page has a header with icon, name, counts and follow and
 * add-friend buttons, a scroll view whose title bar fades in as it scrolls, and a ViewPager of
 * four or five fragments chosen through a row of tabs. onCreate binds the views, reads the ids
 * from the Intent and requests the page. Every reply comes back to handler as a JSON string, keyed
 * by msg.what. The SHEQUN_HOMEPAGE reply stores the ids and flags, fills the header, builds the
 * pages and selects the current tab, so tab taps do nothing until it arrives. Follow, friend and
 * join requests start from clicks or dialogs, and their replies update the header in the same
 * handler.
 */
package com.branenia.amendui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.SheQunApplyActivity;
import com.branenia.adapter.FragmentAdapter;
import com.branenia.amendfragment.FragmentMerChantPage;
import com.branenia.base.BaseFragment;
import com.branenia.fragment.SheQunDongTaiFragment;
import com.branenia.fragment.SheQunFenSiFragment;
import com.branenia.fragment.SheQunShangChengFragment;
import com.branenia.fragment.SheQunTuXiaShuoFragment;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTFriendsNetManager;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.DensityUtils;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SheQunCodeJoinPopupWindow;
import com.branenia.view.StickHeadScrollView;

import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家主页
 */
public class MerhomeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The BindView fields are filled by the ViewBinder during ButterKnife.bind in onCreate and
     * nulled by its unbind, so they are null before binding.
     */
    @BindView(R.id.mer_home_back)
    ImageView merHomeBack;
    @BindView(R.id.merhome_img_guanzhu)
    ImageView merhomeImgGuanzhu;
    @BindView(R.id.merhome_text_guanzhu)
    TextView merhomeTextGuanzhu;
    @BindView(R.id.merhome_con)
    LinearLayout merhomeCon;
    @BindView(R.id.merhome_img_fri)
    ImageView merhomeImgFri;
    @BindView(R.id.merhome_text_fri)
    TextView merhomeTextFri;
    @BindView(R.id.merhome_add)
    LinearLayout merhomeAdd;
    @BindView(R.id.merhome_img)
    CircleImageView merhomeImg;
    @BindView(R.id.merhome_text_title)
    TextView merhomeTextTitle;
    @BindView(R.id.merhome_shop)
    LinearLayout merhomeShop;
    @BindView(R.id.merhome_yizhan)
    LinearLayout merhomeYizhan;
    @BindView(R.id.merhome_chidsafe)
    LinearLayout merhomeChidsafe;
    @BindView(R.id.ln_merhome_renzheng)
    LinearLayout lnMerhomeRenzheng;
    @BindView(R.id.merhome_fannum)
    TextView merhomeFannum;
    @BindView(R.id.merhome_connum)
    TextView merhomeConnum;
    @BindView(R.id.tv_zhuye)
    TextView tvZhuye;
    @BindView(R.id.view_zhuye)
    View viewZhuye;
    @BindView(R.id.ll_zhuye)
    LinearLayout llZhuye;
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
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.ll_tabbar)
    LinearLayout llTabbar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.mer_ln_content)
    LinearLayout merLnContent;
    @BindView(R.id.sv_mer)
    StickHeadScrollView svMer;
    @BindView(R.id.merhome_re_back)
    ImageView merhomeReBack;
    @BindView(R.id.merhome_title)
    TextView merhomeTitle;
    @BindView(R.id.re_title)
    RelativeLayout reTitle;
    private String TAG = getClass().getSimpleName();
    /**
     * A new set of page fragments is created on each initFragment call, but the pager shows only
     * the set from the first call.
     */
    private FragmentMerChantPage fragmentMerChantPage;
    private SheQunDongTaiFragment sheQunDongTaiFragment;
    private SheQunFenSiFragment sheQunFenSiFragment;
    private SheQunTuXiaShuoFragment sheQunTuXiaShuoFragment;
    private SheQunShangChengFragment sheQunShangChengFragment;

    /**
     * fragments is the pager's page list, in tab order: 0 llZhuye, 1 llDongtai, 2 llTuxiashuo, 3
     * llFensi, 4 llShangcheng. onPageSelected and updateTabStatus both rely on these positions.
     */
    private FragmentAdapter adapter;
    private List<BaseFragment> fragments;
    /**
     * selectionFragment is set by updateTabStatus to the page of the selected tab. The SHEQUN_JOIN
     * reply calls onResume on it.
     */
    private Fragment selectionFragment;
    /**
     * selectionView starts as llZhuye. The SHEQUN_HOMEPAGE and SHEQUN_JOIN replies reapply it to
     * refresh the tab row.
     */
    private View selectionView;
    private int selectionColor, unselectionColor;
    /**
     * data holds the "data" object of the last SHEQUN_HOMEPAGE reply. While it is null or empty,
     * updateTabStatus ignores every tab.
     */
    private Map<String, Object> data;
    private SheQunCodeJoinPopupWindow sheQunCodeJoinPopupWindow;
    /**
     * Values from that reply: assJoinType chooses the join path in showJoinDialog, and funNum is
     * the member count shown on the ll_fensi tab.
     */
    private String assName, funNum, assJoinType;
    /**
     * isFollow and relation become "1" once following or a friend request has succeeded; after
     * that, taps on the matching button are ignored.
     */
    private String isFollow, relation;
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * These start from the Intent extras and are replaced by the ids in the SHEQUN_HOMEPAGE reply.
     */
    private String associationId = "";
    private String userId = "";
    private String groupId = "";
    private String isMember;
    /**
     * Set when no userid extra was given, in which case onCreate skips the INFO_HOMEPAGE request.
     * The SHEQUN_HOMEPAGE reply sends that request with the server's userId and then clears the
     * flag.
     */
    private boolean isUserIdEmpty = false;
    private String assType;
    /**
     * mySelfUerId is the signed-in user's id from preferences. When it equals userId, the follow
     * and add buttons are hidden.
     */
    private String mySelfUerId;
    private String phoneNum;
    private String assBgimg;

    /**
     * The order of steps matters. Views must be bound before initView uses svMer, and the progress
     * dialog is shown before any request, because handler dismisses it on every reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admen_merhome);
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        initView();
        mySelfUerId = SafeSharePreferenceUtils.getString("userId", "");
        userId = getIntent().getStringExtra("userid");
        associationId = getIntent().getStringExtra("assid");
        groupId = getIntent().getStringExtra("groupId");
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // Sent even when some ids are null; the response (SHEQUN_HOMEPAGE) supplies the ids used from then
        // on.
        XSTSheQunNetManager.getInstance().getAssociationPage(userId, associationId, groupId, handler);
        // getInfoHomepage is sent only with a user id; without one it waits for the id in the
        // SHEQUN_HOMEPAGE reply.
        if (!TextUtils.isEmpty(userId)) {
            XSTArticlesNetManager.getInstance().getInfoHomepage(userId, handler);
        } else {
            isUserIdEmpty = true;
        }
        // On one's own page the follow and add buttons are hidden. The SHEQUN_HOMEPAGE reply
        // repeats this check with the server's userId.
        if (mySelfUerId.equals(userId)) {
            merhomeCon.setVisibility(View.GONE);
            merhomeAdd.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes replies still queued on handler, so none of them reach the views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hands svMer the tab bar, content and title views, sets the tab colours, starts with llZhuye
     * selected, and ties the title bar's opacity to the vertical scroll position.
     */
    private void initView() {
        svMer.resetHeight(llTabbar, merLnContent, reTitle);
        selectionColor = getResources().getColor(R.color.c2bb462); // 选中的颜色
        unselectionColor = getResources().getColor(R.color.c999999); // 未选中的颜色
        selectionView = llZhuye;

        // Fade thresholds are in pixels. For example, if dp2px gives 120 for 40 dp and 654 for 218
        // dp, then start = 654 / 6 = 109 and end = 654 - 120 - 20 = 514.
        int mHight = DensityUtils.dp2px(this, 40.0F);
        int start = DensityUtils.dp2px(this, 218) / 6;
        int end = DensityUtils.dp2px(this, 218) - mHight - 20;
        LogUtils.d(TAG, "==mHeight==" + mHight);
        // 随滚动渐显标题栏
        svMer.setOnScrollChangedw(new StickHeadScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // At or above start, the back icon, the title text and the title background are
                // all fully transparent.
                if (t <= start) {
                    merhomeReBack.setAlpha(0.0f);
                    merhomeTitle.setTextColor(Color.argb(0, 0, 0, 0));
                    reTitle.setBackgroundColor(Color.argb(0, 0xFF, 0xFF, 0xFF));

                } else if (t > start && t <= end) {
                    // Alpha is t / end * 255, measured from zero and not from start. With start
                    // 109 and end 514, t = 110 gives (int)54.6 = 54, and t = 514 gives 255.
                    float mt = (float) t / end * 255;
                    merhomeTitle.setTextColor(Color.argb((int) mt, 0, 0, 0));
                    reTitle.setBackgroundColor(Color.argb((int) mt, 0xFF, 0xFF, 0xFF));
                    merhomeReBack.setAlpha(mt / 255f);
                } else {
                    // Beyond end the title bar is fully opaque.
                    merhomeReBack.setAlpha(1.0f);
                    merhomeTitle.setTextColor(Color.argb(255, 0, 0, 0));
                    reTitle.setBackgroundColor(Color.argb(255, 0xFF, 0xFF, 0xFF));
                }
            }

        });
    }

    /**
     * Returns isMember as set by the last SHEQUN_HOMEPAGE or SHEQUN_JOIN reply; it is null before
     * either reply.
     */
    public String getIsMember() {
        return isMember;
    }

    /**
     * Runs on every SHEQUN_HOMEPAGE reply. It always creates new page instances, but once
     * fragments is non-empty it returns before touching the pager, so the adapter and listener are
     * set up only by the first call.
     */
    private void initFragment() {
        // Every page except the first gets this same Bundle, holding associationId, isMember,
        // userId and assName as they stand at this moment.
        Bundle mBundle = new Bundle();
        mBundle.putString("associationId", associationId);
        mBundle.putString("isMember", isMember);
        mBundle.putString("userId", userId);
        mBundle.putString("assename", assName);
        fragmentMerChantPage = new FragmentMerChantPage(groupId, data);
        sheQunDongTaiFragment = new SheQunDongTaiFragment(2, "");
        sheQunDongTaiFragment.setArguments(mBundle);
        sheQunFenSiFragment = new SheQunFenSiFragment(2);
        sheQunFenSiFragment.setArguments(mBundle);
        sheQunShangChengFragment = SheQunShangChengFragment.newInstance();
        sheQunShangChengFragment.setArguments(mBundle);
        sheQunTuXiaShuoFragment = SheQunTuXiaShuoFragment.newInstance();
        sheQunTuXiaShuoFragment.setArguments(mBundle);
        if (!Utils.isNullOrEmpty(fragments)) {
            return;
        }

        fragments = new ArrayList<>();
        fragments.add(fragmentMerChantPage);
        fragments.add(sheQunDongTaiFragment);
        fragments.add(sheQunTuXiaShuoFragment);
        fragments.add(sheQunFenSiFragment);
        // The fifth page and its tab exist only when assType is "2". Otherwise the pager has four
        // pages and position 4 never occurs.
        if (!TextUtils.isEmpty(assType) && assType.equals("2")) {
            llShangcheng.setVisibility(View.VISIBLE);
            fragments.add(sheQunShangChengFragment);
        }

        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the tab row in step with the page. llFenliao has no page, so no
                // position maps to it.
                switch (position) {
                    case 0:
                        updateTabStatus(llZhuye);
                        break;
                    case 1:
                        updateTabStatus(llDongtai);
                        break;
                    case 2:
                        updateTabStatus(llTuxiashuo);
                        break;
                    case 3:
                        updateTabStatus(llFensi);
                        break;
                    case 4:
                        updateTabStatus(llShangcheng);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Selects a tab. It hides every indicator, greys every label, then highlights v and moves the
     * pager to the matching page. It needs the adapter that initFragment creates.
     */
    private void updateTabStatus(View v) {
        if (Utils.isNullOrEmpty(data))
            return;
        // ll_fenliao opens a chat instead of a page. Members (isMember non-empty and not "0") get
        // the Rong group conversation for data's groupId; anyone else gets the join dialog.
        // selectionView stays unchanged either way.
        if (v.getId() == R.id.ll_fenliao) {
            if (!TextUtils.isEmpty(isMember) && !isMember.equals("0")) {
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                        .appendQueryParameter("targetId", (String) data.get("groupId"))
                        .appendQueryParameter("title", assName) // 聊天会话界面顶部栏中显示的聊天对象的名称
                        .build();

                startActivity(new Intent(Intent.ACTION_VIEW, uri).putExtra("data", (Serializable) data)
                        .putExtra("tag", 0));
            } else {
                showJoinDialog();
            }
            return;
        }
        selectionView = v;

        viewZhuye.setVisibility(View.INVISIBLE);
        viewFenliao.setVisibility(View.INVISIBLE);
        viewDongtai.setVisibility(View.INVISIBLE);
        viewFensi.setVisibility(View.INVISIBLE);
        viewShangcheng.setVisibility(View.INVISIBLE);
        viewTuxiashuo.setVisibility(View.INVISIBLE);
        tvZhuye.setTextColor(unselectionColor);
        tvFenliao.setTextColor(unselectionColor);
        tvDongtai.setTextColor(unselectionColor);
        tvFensi.setTextColor(unselectionColor);
        tvShangcheng.setTextColor(unselectionColor);
        tvTuxiashuo.setTextColor(unselectionColor);
        viewPager.setVisibility(View.VISIBLE);

        // Each case records its page in selectionFragment. ll_dongtai also scrolls the tab strip
        // back to the start, and ll_tuxiashuo scrolls it right by llTabbar's right edge so the
        // later tabs come into view.
        switch (v.getId()) {
            case R.id.ll_zhuye:
                viewZhuye.setVisibility(View.VISIBLE);
                tvZhuye.setTextColor(selectionColor);
                viewPager.setCurrentItem(0);
                selectionFragment = adapter.getItem(0);
                break;
            case R.id.ll_dongtai:
                viewDongtai.setVisibility(View.VISIBLE);
                tvDongtai.setTextColor(selectionColor);
                viewPager.setCurrentItem(1);
                selectionFragment = adapter.getItem(1);
                horizontalScrollView.smoothScrollTo(0, 0);
                break;
            case R.id.ll_tuxiashuo:
                viewTuxiashuo.setVisibility(View.VISIBLE);
                tvTuxiashuo.setTextColor(selectionColor);
                viewPager.setCurrentItem(2);
                selectionFragment = adapter.getItem(2);
                horizontalScrollView.smoothScrollBy(llTabbar.getRight(), 0);
                break;
            case R.id.ll_fensi:
                viewFensi.setVisibility(View.VISIBLE);
                tvFensi.setTextColor(selectionColor);
                viewPager.setCurrentItem(3);
                selectionFragment = adapter.getItem(3);
                break;
            case R.id.ll_shangcheng:
                viewShangcheng.setVisibility(View.VISIBLE);
                tvShangcheng.setTextColor(selectionColor);
                viewPager.setCurrentItem(4);
                selectionFragment = adapter.getItem(4);
                break;
        }
    }

    /**
     * Every network reply arrives here, with msg.obj holding the JSON string and msg.what naming
     * the request. The progress dialog is dismissed before any early return, so an empty or
     * rejected reply still closes it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(MerhomeActivity.this).dismissProgressDialog();
            String str = (String) msg.obj;
            if (TextUtils.isEmpty(str))
                return;
            Map<String, Object> dataMap = MyJSON.parseObject(str);
            switch (msg.what) {
                case XSTSystemNetManager.FANS_OPERATEFANS: // 添加关注
                    if (Utils.isNullOrEmpty(dataMap))
                        return;
                    // Only a code of "200" counts as success; any other reply leaves the follow
                    // state unchanged and shows no message.
                    if (!dataMap.containsKey("code")
                            || !"200".equals(dataMap.get("code")))
                        return;
                    isFollow = "1";
                    ToastUtil.show(MerhomeActivity.this, "关注成功");
                    merhomeImgGuanzhu.setVisibility(View.GONE);
                    merhomeTextGuanzhu.setText("已关注");


                    break;
                case XSTSheQunNetManager.SHEQUN_HOMEPAGE: // 社群主页数据
                    LogUtils.d(TAG, "====SHEQUN_HOMEPAGE==" + str);
                    if (Utils.isNullOrEmpty(dataMap))
                        return;
                    data = (Map<String, Object>) dataMap.get("data");
                    if (Utils.isNullOrEmpty(data))
                        return;
                    // These overwrite the Intent values, so later follow, friend, join and chat
                    // actions use the server's ids.
                    associationId = (String) data.get("id");
                    userId = (String) data.get("userId");
                    groupId = (String) data.get("groupId");
                    isMember = (String) data.get("isMember");
                    assName = (String) data.get("assName");
                    funNum = (String) data.get("funNum");
                    assJoinType = (String) data.get("assJoinType");
                    assType = (String) data.get("assType");
                    phoneNum = (String) data.get("principalPhone");


                    if (mySelfUerId.equals(userId)) {
                        merhomeCon.setVisibility(View.GONE);
                        merhomeAdd.setVisibility(View.GONE);
                    }
                    // When onCreate had no user id, this is where getInfoHomepage is first sent.
                    if (isUserIdEmpty) {
                        XSTArticlesNetManager.getInstance().getInfoHomepage(userId, handler);
                        isUserIdEmpty = false;
                    }


                    Utils.DisplayImage((String) data.get("assIcon"), R.drawable.shequn_shanghu, merhomeImg);

                    // Each badge is driven by one field of data: merhomeShop when assType is "2",
                    // merhomeChidsafe when babyBay is "1", and merhomeYizhan when loveInn is "10".
                    if ("2".equals(data.get("assType"))) {
                        merhomeShop.setVisibility(View.VISIBLE);
                    }

                    if ("1".equals(data.get("babyBay"))) {
                        merhomeChidsafe.setVisibility(View.VISIBLE);
                    } else {
                        merhomeChidsafe.setVisibility(View.GONE);
                    }

                    if ("10".equals(data.get("loveInn"))) {
                        merhomeYizhan.setVisibility(View.VISIBLE);
                    } else {
                        merhomeYizhan.setVisibility(View.GONE);
                    }
                    merhomeTextTitle.setText(assName);
                    tvFensi.setText("成员(" + funNum + ")");

                    merhomeTitle.setText(assName);
                    XSTArticlesNetManager.getInstance().getInfoHomepage(userId, handler);
                    // initFragment must run before updateTabStatus, because updateTabStatus reads
                    // adapter.getItem for the selected tab.
                    initFragment();
                    updateTabStatus(selectionView);


                    break;
                case XSTArticlesNetManager.INFO_HOMEPAGE: // 查看文章返回主页数据信息
                    LogUtils.d(TAG, "====INFO_HOMEPAGE==" + str);
                    if (Utils.isNullOrEmpty(dataMap))
                        return;
                    if (!dataMap.get("code").equals("200"))
                        return;
                    // The counts are shown only when non-empty, so a missing count leaves the text
                    // from the layout in place.
                    Map<String, String> data_1 = (Map<String, String>) dataMap.get("data");
                    String fansNum = data_1.get("fansNum");
                    String followNum = data_1.get("followNum");
                    relation = data_1.get("relationship");
                    isFollow = data_1.get("isFollow");
                    if ("1".equals(isFollow)) {
                        merhomeImgGuanzhu.setVisibility(View.GONE);
                        merhomeTextGuanzhu.setText("已关注");
                    }
                    if ("1".equals(relation)) {
                        merhomeImgFri.setVisibility(View.GONE);
                        merhomeTextFri.setText("已添加");
                    }


                    if (!TextUtils.isEmpty(fansNum)) {
                        merhomeFannum.setText(fansNum);
                    }
                    if (!TextUtils.isEmpty(followNum)) {
                        merhomeConnum.setText(followNum);
                    }
                    break;
                case XSTFriendsNetManager.FRIEND_INVITED: //申请加为好友
                    if (Utils.isNullOrEmpty(dataMap))
                        return;
                    String code = (String) dataMap.get("code");
                    code = (String) dataMap.get("code");
                    if (!(code.equals("200")))
                        return;
                    // A successful request sets relation to "1", so later taps on merhomeAdd send
                    // nothing.
                    relation = "1";
                    ToastUtil.show(MerhomeActivity.this, "消息发送成功，等待对方通过");
                    merhomeImgFri.setVisibility(View.GONE);
                    merhomeTextFri.setText("已添加");
                    break;
                // Handles the reply to setSheQunJoin. A success is required before the count and
                // membership change.
                case XSTSheQunNetManager.SHEQUN_JOIN: // 加入社群
                    if (Utils.isNullOrEmpty(dataMap) || !dataMap.containsKey("code"))
                        return;
                    String joinCode = (String) dataMap.get("code");
                    if (TextUtils.isEmpty(joinCode) || !joinCode.equals("200"))
                        return;
                    // The shown count is computed locally as funNum + 1; for example, funNum "12"
                    // shows 成员(13). funNum itself is not changed.
                    int renshu = 0;
                    if (!TextUtils.isEmpty(funNum))
                        renshu = Integer.parseInt(funNum);
                    renshu++;
                    tvFensi.setText("成员(" + renshu + ")");
                    // After joining, the current tab is reapplied and the page's onResume is
                    // called so it can reload for a member.
                    isMember = "1";
                    updateTabStatus(selectionView);
                    selectionFragment.onResume();
                    break;
            }
        }
    };

    /**
     * The confirm button picks the join path from assJoinType. "2" shows the code popup, whose
     * bt_code_join button is handled by onClick below. "1" opens SheQunApplyActivity. Any other
     * value, null included, joins at once through setSheQunJoin, with the reply handled as
     * SHEQUN_JOIN.
     */
    public void showJoinDialog() {

        CommonDialogFactory
                .createDefaultDialog(MerhomeActivity.this, "您还未加入该社群，是否立即加入？", "", "取消", "加入",
                        new CommonDialogFactory.IOnClickListener() {
                            @Override
                            public void onConfirm() {
                                if (!TextUtils.isEmpty(assJoinType) && assJoinType.equals("2")) {
                                    sheQunCodeJoinPopupWindow = new SheQunCodeJoinPopupWindow(MerhomeActivity.this,
                                            MerhomeActivity.this);
                                    sheQunCodeJoinPopupWindow.showAtLocation(viewZhuye, Gravity.CENTER, 0, 0);
                                } else if (!TextUtils.isEmpty(assJoinType) && assJoinType.equals("1")) {
                                    startActivity(new Intent(MerhomeActivity.this, SheQunApplyActivity.class)
                                            .putExtra("associationId", associationId));
                                } else {
                                    DialogProgressHelper.getInstance(MerhomeActivity.this)
                                            .showProgressDialog(MerhomeActivity.this);
                                    XSTSheQunNetManager.getInstance().setSheQunJoin(associationId, handler);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
    }

    /**
     * These ids are wired by the ViewBinder through debouncing listeners. Both back icons finish
     * the activity, and each tab row goes through updateTabStatus.
     */
    @OnClick({R.id.ll_zhuye, R.id.ll_fenliao, R.id.ll_dongtai, R.id.ll_tuxiashuo, R.id.ll_fensi, R.id.ll_shangcheng,
            R.id.merhome_re_back, R.id.merhome_con, R.id.merhome_add, R.id.mer_home_back})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.mer_home_back:
                finish();
                break;
            case R.id.ll_zhuye:
                updateTabStatus(llZhuye);
                break;
            case R.id.ll_fenliao:
                updateTabStatus(llFenliao);
                break;
            case R.id.ll_dongtai:
                updateTabStatus(llDongtai);
                break;
            case R.id.ll_tuxiashuo:
                updateTabStatus(llTuxiashuo);
                break;
            case R.id.ll_fensi:
                updateTabStatus(llFensi);
                break;
            case R.id.ll_shangcheng:
                updateTabStatus(llShangcheng);
                break;
            case R.id.merhome_re_back:
                finish();
                break;
            case R.id.merhome_con:
                // Nothing is sent when already following. Otherwise setOperatefans is sent for
                // userId, and its reply arrives as FANS_OPERATEFANS.
                if ("1".equals(isFollow)) {
                    return;
                }
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTSystemNetManager.getInstance().setOperatefans(userId, "10", handler);
                break;
            case R.id.merhome_add: //好友
                // Nothing is sent when a request has already succeeded. Otherwise the request
                // carries userId, phoneNum from the page reply and source "20", and its reply
                // arrives as FRIEND_INVITED.
                if ("1".equals(relation)) {
                    return;
                }
                Map<String, Object> mapParam = new HashMap<String, Object>();
                mapParam.put("userId", userId);
                mapParam.put("phone", phoneNum);
                mapParam.put("source", "20");
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTFriendsNetManager.getInstance().setFriendInvited(mapParam, handler);
                break;

        }
    }

    public void setStickScroll() {


    }

    /**
     * Reads the code from sheQunCodeJoinPopupWindow, which showJoinDialog creates first. An empty
     * code shows a toast and keeps the popup open; otherwise the popup closes and setSheQunJoin02
     * sends the code, with the reply going to handler.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_code_join) { // 验证码加入
            String mCodeText = sheQunCodeJoinPopupWindow.getContent();
            if (TextUtils.isEmpty(mCodeText)) {
                ToastUtil.shortToast(this, "验证码不能为空");
                return;
            }
            DialogProgressHelper.getInstance(this).showProgressDialog(this);
            sheQunCodeJoinPopupWindow.dismiss();
            XSTSheQunNetManager.getInstance().setSheQunJoin02(associationId, mCodeText, handler);
        }
    }
}

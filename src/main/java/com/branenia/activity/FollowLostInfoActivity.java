/*
 * Shows one lost-child post. It fetches the post by its id, then fills the header with the poster,
 * the child's details, a photo grid and a static map preview, and lists comments page by page
 * below it. Every network call reports back through the single handler, which dispatches on
 * msg.what. A detail reply stores data1 and then requests comments. Most buttons do nothing until
 * data1 holds a reply. The reward-share flow crosses several callbacks: isShowRedPck is copied
 * into isShare when a platform is chosen, onResume reports the share, and the SHARE_LOST reply
 * opens the red-packet screen.
 */
package com.branenia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.branenia.R;
import com.branenia.adapter.ImageAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.FollowPopupWindow;
import com.branenia.view.SharePopupWindow;
import com.branenia.view.pulltorefresh.XListView;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：走失详情页面
 */
public class FollowLostInfoActivity extends BaseActivity {
    /**
     * Pull-to-load list whose header holds the post details and whose footer holds the comment
     * input; the comment rows themselves come from lostCommentsAdapter.
     */
    private XListView xListView;
    private LinearLayout headView;
    private View footView;
    /**
     * Feeds the photo grid; it receives mPhotoList through setData each time a detail reply
     * carries imgUrl.
     */
    private ImageAdapter adapter;
    private LostCommentsAdapter lostCommentsAdapter;
    private GridView gv_photo;
    private TextureMapView mapView;

    private Button btn_shareToGetReward, btn_yourClue, btn_postClue, btn_phoneClickable;//分享领取红包
    private Button btn_cluesReceived, btn_rewardsManagement;//我的走失详情页的按钮点击事件
    private LinearLayout ll_postOfMine, ll_postOfOthers, ll_addLostComment;//我的走失
    private RelativeLayout rl_yourClue, rl_postClue;

    private TextView tv_info, tv_cluesReceivedNum;//"该走失信息已经有多少人关注、浏览"
    private ImageView iv_userIcon;//用户头像
    private TextView tv_userNick;//昵称
    private ImageView iv_userGender;//性别
    private TextView tv_childNick, tv_childGender, tv_childName, tv_childWeight, tv_childHeight, tv_childAge;//易走失儿童的相关信息
    private TextView tv_childClothes, tv_childTrousers, tv_elseDescription;//衣服、裤子颜色，相关描述
    private TextView tv_lostTime, tv_timeInterval, tv_lostLocation;//走失时间，距今时间，最后走失位置
    private EditText et_addLostComment;//添加走失儿童评论
    private TextView tv_addLostComment;//发布评论
    /**
     * Zero-based comment page index; the request offset is pageNum * 10, so page 0 starts at 0 and
     * page 2 at 20. A value of 0 also tells the comment reply to replace the list instead of
     * appending.
     */
    private int pageNum = 0;//评论页
    private LinearLayout ll_view;
    /**
     * Photo URLs in server order; the pager gets the whole list, and the first entry is the share
     * image.
     */
    private List<String> mPhotoList = new ArrayList<>();//走失孩子的照片集
    /**
     * Stays null until the first successful detail reply, so the click branches that check it are
     * inert before then. It is also passed whole to the edit screen.
     */
    private Map<String, Object> data1;//详情1
    private Map<String, Object> dataComment;//评论详情
    /**
     * The same instance is handed to LostCommentsAdapter, so changes here show up in the list
     * after notifyDataSetChanged.
     */
    private List<Map<String, Object>> mLostCommentList = new ArrayList<Map<String, Object>>();

    /**
     * uid is compared with the stored userId to choose the owner layout; mobile is dialled by the
     * phone button.
     */
    private String uid, mobile;//走失详情作者，联系电话
    private String lostId;//走失id
    /**
     * Kept as strings from the reply and parsed to doubles only for the marker; a non-empty
     * lostLocation is what enables the map tap.
     */
    private String lng, lat, lostLocation;// 走失的经纬度
    private int concernNum, browseNum;//被关注 、被浏览多少次？

    /**
     * Set just before a reward share leaves for the share app; onResume consumes it once,
     * resetting it before calling shareLost.
     */
    private boolean isShare = false;
    /**
     * Request code for the red-packet screen; its RESULT_OK updates the follow count locally.
     */
    public final int SHARELOST = 1002;

    private FollowPopupWindow followPopupWindow;
    private SharePopupWindow sharePopupWindow;
    private AMap aMap;
    /**
     * Request codes for edit, post-clue and clue-detail screens; any result for these three
     * reloads the details.
     */
    private final int MODYFIED = 100;
    private final int MYCLUEPOSTED = 200;
    private final int CANCELYOURCLUE = 17;
    /**
     * A non-empty lostResId means the current user already posted a clue, which swaps the
     * post-clue row for the your-clue row. userIcon is the fallback share image when there are no
     * photos.
     */
    private String lostResId, userIcon;
    /**
     * Clue count from the detail reply, shown as a badge on the owner's clue button when non-zero.
     */
    private int responseNum;// 我的追踪线索数量
    /**
     * True when the share popup was opened from the reward button and false when opened from the
     * menu; only the true case leads to shareLost.
     */
    private boolean isShowRedPck;
    /**
     * Non-null when the screen was opened from a link; lostId then comes from its query, and back
     * also starts MainActivity.
     */
    private Uri uriWeb;

    /**
     * Reached from the menu popup's ll_over entry after that popup is dismissed.
     */
    private void showCancleWarningDialog() {

        // Confirming reports the child as found. The handler's CANCEL_MY_LOST_CHILD_FOUND branch then closes this page on
        // success.
        CommonDialogFactory.createDefaultDialog(this,
                "已经找到宝贝了吗？",
                "",
                "取消",
                "是的",
                new CommonDialogFactory.IOnClickListener() {

                    @Override
                    public void onConfirm() {
                        XSTFollowNetManager.getInstance()
                                .cancelMyLostChild_FOUND(lostId, handler);
                    }

                    // Nothing to undo; the dialog simply closes.
                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * 描述：  发布 对 可疑儿童线索的评论  需要参数 可疑儿童的ID
     */
    private void addCommentOfSuspiciousChild() {
        String content = et_addLostComment.getText().toString();
        // Blank input is stopped here with a toast, before any network call.
        if (TextUtils.isEmpty(content)) {
            JGUtil.showToast("评论不能为空", this);
            return;
        }
        // Input with emoji is rejected with a toast and never sent.
        if(Utils.containsEmoji(content)){
            ToastUtil.shortToast(this,"不可添加表情");
            return;
        }
        LogUtils.d("FollowLostInfoActivity","==="+lostId+"\n"+content);
        // The reply arrives as ADD_COMMENT_OF_SUSPICIOUS; on success the field is cleared and
        // comments reload from page 0.
        XSTFollowNetManager.getInstance().addCommentsOfSuspiciousChild(lostId, content, handler);

    }

    /**
     * 描述：  获取 对 可疑儿童线索的 所有评论  需要参数 可疑儿童的ID
     * 参数解释：起始位置 = 页码 X 10
     */
    private void getAllCommentsOfSuspiciousChild() {
        // Example: after two load-more pulls pageNum is 2, so the request asks for comments
        // starting at 20.
        int pageCnt = pageNum * 10;//页码 X 10
        XSTFollowNetManager.getInstance().getAllCommentsOfSuspiciousChild(pageCnt, lostId, handler);

    }

    /**
     * Only sets up views and reads lostId; the detail fetch waits for onResume, which runs after
     * this method, so lostId is already set by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        initMap();
        // A launch through a link carries the id as a lostId query parameter; otherwise it comes
        // from the intent extra. If neither is present, lostId stays null and onResume skips the
        // fetch.
        uriWeb = getIntent().getData();
        if (uriWeb != null) {
            lostId = uriWeb.getQueryParameter("lostId");
        } else {
            lostId = getIntent().getStringExtra("lostId");
        }

    }

    /**
     * Builds the screen and registers it with AppManager. The list gets a non-selectable footer
     * and header before setAdapter at the end. mapView.onCreate must get the saved state here,
     * before initMap asks it for the map.
     */
    public void initView(final Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_lostdetails, null));
        hiddenTitleBar(false);
        setTitle("走失儿童");
        hiddenCloseButton(false);

        xListView = (XListView) findViewById(R.id.xListView);
        headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.headview_lost_detail, null);
        footView = View.inflate(this, R.layout.footview_lost_detail, null);
        xListView.addFooterView(footView, null, false);
        xListView.addHeaderView(headView, null, false);
        // Load-more is on and pull-refresh is off, so onLoadMore is the listener path that pulls
        // drive.
        xListView.setPullLoadEnable(true);//使能加载更多
        xListView.setXListViewListener(XListviewListener);//设置监听
        xListView.setPullRefreshEnable(false);

        // This right-hand icon opens the menu popup; its taps arrive in onClick as
        // R.id.imageView_base_right.
        setImageViewRight(R.drawable.more_icon);

        // Shown only once a detail reply arrives.
        ll_view = (LinearLayout) findViewById(R.id.ll_view);

        tv_info = (TextView) findViewById(R.id.tv_tip);

        mapView = (TextureMapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        ll_postOfMine = (LinearLayout) findViewById(R.id.ll_postOfMine);

        btn_cluesReceived = (Button) findViewById(R.id.btn_cluesReceived);
        tv_cluesReceivedNum = (TextView) findViewById(R.id.tv_cluesReceivedNum);
        btn_rewardsManagement = (Button) findViewById(R.id.btn_rewardsManagement);

        ll_postOfOthers = (LinearLayout) findViewById(R.id.ll_postOfOthers);
        rl_yourClue = (RelativeLayout) findViewById(R.id.rl_yourClue);
        rl_postClue = (RelativeLayout) findViewById(R.id.rl_postClue);
        btn_yourClue = (Button) findViewById(R.id.btn_yourClue);
        btn_postClue = (Button) findViewById(R.id.btn_postClue);
        btn_phoneClickable = (Button) findViewById(R.id.btn_phoneClickable);

        // The others' layout is the default; changeToMine swaps it for the owner's when the poster
        // is the signed-in user.
        ll_postOfOthers.setVisibility(View.VISIBLE);

        // The activity is the listener for all these buttons, so every tap is routed through the
        // onClick switch.
        btn_cluesReceived.setOnClickListener(this);
        btn_rewardsManagement.setOnClickListener(this);
        btn_yourClue.setOnClickListener(this);
        btn_postClue.setOnClickListener(this);
        btn_phoneClickable.setOnClickListener(this);
        //findView
        iv_userIcon = (ImageView) findViewById(R.id.iv_userIcon);
        iv_userGender = (ImageView) findViewById(R.id.iv_userGender);
        tv_userNick = (TextView) findViewById(R.id.tv_userNick);
        tv_childNick = (TextView) findViewById(R.id.tv_childNick);
        tv_childGender = (TextView) findViewById(R.id.tv_childGender);
        tv_childName = (TextView) findViewById(R.id.tv_childName);
        tv_childWeight = (TextView) findViewById(R.id.tv_childWeight);
        tv_childHeight = (TextView) findViewById(R.id.tv_childHeight);
        tv_childAge = (TextView) findViewById(R.id.tv_childAge);
        tv_childClothes = (TextView) findViewById(R.id.tv_childClothes);
        tv_childTrousers = (TextView) findViewById(R.id.tv_childTrousers);
        tv_elseDescription = (TextView) findViewById(R.id.tv_elseDescription);
        tv_lostTime = (TextView) findViewById(R.id.tv_lostTime);
        tv_timeInterval = (TextView) findViewById(R.id.tv_timeInterval);
        tv_lostLocation = (TextView) findViewById(R.id.tv_lostLocation);
        btn_shareToGetReward = (Button) findViewById(R.id.btn_shareToGetReward);
        btn_shareToGetReward.setOnClickListener(this);
        gv_photo = (GridView) findViewById(R.id.gridView_baby);

        // Starts empty; photos arrive with the detail reply.
        adapter = new ImageAdapter(this);
        gv_photo.setAdapter(adapter);
        gv_photo.setOnItemClickListener(itemClickListener);

        // The comment input is looked up in the footer view, which is where it is inflated.
        ll_addLostComment = (LinearLayout) footView.findViewById(R.id.ll_addLostComment);
        et_addLostComment = (EditText) footView.findViewById(R.id.et_addLostComment);
        tv_addLostComment = (TextView) footView.findViewById(R.id.tv_addLostComment);
        tv_addLostComment.setOnClickListener(this);
        lostCommentsAdapter = new LostCommentsAdapter(mLostCommentList);
        xListView.setAdapter(lostCommentsAdapter);
    }

    private void initMap() {
        // The null check means the map is configured only once, however often this runs.
        if (aMap == null) {
            aMap = mapView.getMap();
            // Fixed zoom 15 with all gestures and controls off makes the embedded map a static
            // preview; taps go to the click listener instead.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
            aMap.setOnMapClickListener(mapClickListener);
            MapUtils.getInstance(this).setMapCustomStyleFile(aMap);

            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setScaleControlsEnabled(false);//比例尺
            uiSettings.setAllGesturesEnabled(false);//所有手势
            uiSettings.setZoomControlsEnabled(false);//缩放按钮
        }
    }

    /**
     * 描述：定位地图监听
     */
    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // lostLocation is set only by a detail reply, so taps before loading do nothing. The
            // full map screen gets the coordinates and address as strings.
            if (!Utils.isNullOrEmpty(lostLocation)) {
                Intent intent = new Intent(FollowLostInfoActivity.this, MapActivity.class);
                intent.putExtra("longitude", lng);
                intent.putExtra("latitude", lat);
                intent.putExtra("address", lostLocation);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }
    };

    /**
     * 描述：走失孩子的照片集合监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The pager receives every photo plus the tapped index, so it opens on the photo that
            // was touched.
            Intent i = new Intent(FollowLostInfoActivity.this, ImagePagerActivity.class);
            i.putExtra("image_urls", (Serializable) mPhotoList);
            i.putExtra("image_index", position);
            startActivity(i);

        }
    };
    /**
     * Refresh restarts at page 0, and the reply replaces the list. Load-more moves to the next
     * page before fetching, and that reply is appended.
     */
    private XListView.IXListViewListener XListviewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh(XListView xListView) {

            pageNum = 0;
            getAllCommentsOfSuspiciousChild();
        }

        @Override
        public void onLoadMore(XListView xListView) {
            // Example: the first page is loaded with pageNum 0; one pull makes it 1, so the
            // request offset is 10.
            pageNum++;
            //上拉加载 松开方法
            getAllCommentsOfSuspiciousChild();
        }
    };


    /**
     * One switch serves the layout buttons, the footer's send text and the menu popup's entries,
     * since FollowPopupWindow is also given this activity as its listener. Most branches act only
     * after data1 is loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cluesReceived:
                if (!Utils.isNullOrEmpty(data1)) {
                    // Opening the clue list hides the unread badge on this screen.
                    tv_cluesReceivedNum.setVisibility(View.GONE);
                    Intent intent = new Intent(this, FollowLostCluesListActivity.class).putExtra("lostId", lostId);
                    startActivity(intent);
                }
                break;
            case R.id.btn_rewardsManagement:
                if (!Utils.isNullOrEmpty(data1)) {
                    Intent intent = new Intent(this, FollowRedPacketListActivity.class);
                    intent.putExtra("lostId", lostId);
                    startActivity(intent);
                }
                break;
            case R.id.btn_yourClue:
                if (!Utils.isNullOrEmpty(data1)) {
                    Intent intent = new Intent(this, FollowLostCluesDetailsActivity.class);
                    intent.putExtra("lostId", lostId);
                    intent.putExtra("lostResId", lostResId);
                    // Whatever the clue screen returns, CANCELYOURCLUE reloads the details, which
                    // refreshes the clue rows.
                    startActivityForResult(intent, CANCELYOURCLUE);
                }
                break;
            case R.id.btn_postClue:
                if (!Utils.isNullOrEmpty(data1)) {
                    Intent clueIntent = new Intent(this, FollowPostClueActivity.class);
                    clueIntent.putExtra("lostId", lostId);
                    startActivityForResult(clueIntent, MYCLUEPOSTED);
                }
                break;

            case R.id.btn_shareToGetReward:
                // Marks this share as a reward share; the platform choice later copies the flag
                // into isShare.
                isShowRedPck = true;
                if (!Utils.isNullOrEmpty(data1)) {
                    // The share image is the first child photo, falling back to the poster's icon
                    // when there are none.
                    String sharePhotoUrl = userIcon;
                    if (!Utils.isNullOrEmpty(mPhotoList)) {
                        sharePhotoUrl = mPhotoList.get(0);
                    }
                    sharePopupWindow = new SharePopupWindow(this, "lost", lostId, sharePhotoUrl, false, shareListener);
                    sharePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;

            case R.id.imageView_base_right:
                // A menu-opened share must not trigger the reward flow, so the flag is cleared
                // here.
                isShowRedPck = false;
                if (!Utils.isNullOrEmpty(data1)) {
                    followPopupWindow = new FollowPopupWindow(this, uid, "lostInfo", this);
                    followPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;

            case R.id.tv_addLostComment:
                // Taps that Utils.isFastDoubleClick flags are dropped, which keeps one press from
                // posting the same comment twice.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (!Utils.isNullOrEmpty(data1)) {
                    Utils.hideSoftKeyboard(this);//隐藏软键盘
                    addCommentOfSuspiciousChild();
                }
                break;
            case R.id.layout_base_back:
                // When opened from a link, MainActivity is started before this screen finishes.
                if (uriWeb != null) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                break;
            // The popup entries below are reachable only after the menu has opened
            // followPopupWindow, so each dismisses it first.
            case R.id.ll_over:
                followPopupWindow.dismiss();
                showCancleWarningDialog();
                break;
            case R.id.ll_complain:
                followPopupWindow.dismiss();
                Intent complainIntent = new Intent(this, PcomlaintActivity.class).putExtra("lostId", lostId);
                startActivity(complainIntent);
                break;
            case R.id.ll_edit:
                followPopupWindow.dismiss();
                Intent modyfyIntent = new Intent(this, FollowPostMyLostActivity.class);

                // The whole detail map goes to the edit screen; its MODYFIED result reloads the
                // details.
                modyfyIntent.putExtra("LOST_MODIFY", (Serializable) data1);
                startActivityForResult(modyfyIntent, MODYFIED);
                break;
            case R.id.ll_share://分享
                followPopupWindow.dismiss();
                // Unlike the reward button, a menu share needs at least one child photo and does
                // nothing otherwise.
                if (!Utils.isNullOrEmpty(mPhotoList)) {
                    sharePopupWindow = new SharePopupWindow(this, "lost", lostId, mPhotoList.get(0), true, shareListener);
                    sharePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;

            case R.id.btn_phoneClickable:
                if (!Utils.isNullOrEmpty(data1)) {
                    // A DIAL intent only opens the dialer with the number filled in; the user
                    // still places the call.
                    Intent phoneIntent = new Intent(
                            "android.intent.action.DIAL", Uri.parse("tel:"
                            + mobile));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneIntent);
                }

                break;
        }
    }

    /**
     * Owner view: hides the clue buttons for others, the reward share and the comment input, and
     * shows the owner's section. The clue badge appears only when responseNum is non-zero.
     */
    private void changeToMine() {
        ll_postOfMine.setVisibility(View.VISIBLE);
        ll_postOfOthers.setVisibility(View.GONE);
        btn_shareToGetReward.setVisibility(View.GONE);
        ll_addLostComment.setVisibility(View.GONE);
        if (responseNum != 0) {
            tv_cluesReceivedNum.setText(String.valueOf(responseNum));
            tv_cluesReceivedNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 位置滑动到地图marker中心
     */
    public void addUserMarker(LatLng latLng) {

        // Clearing the map first keeps repeated detail reloads from stacking markers. Anchor (0.5,
        // 1.0) puts the marker's bottom centre on the lost position.
        if (!Utils.isNullOrEmpty(aMap)) {
            aMap.clear();
            if (latLng != null) {
                if (aMap != null) {
                    aMap.moveCamera(CameraUpdateFactory
                            .changeLatLng(latLng));
                    aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
                            .position(latLng).title(""));
                }
            }
        }
    }

    /**
     * Map lifecycle calls must be forwarded here. The details are fetched on every resume, so
     * returning from any other screen reloads them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onResume(this);//友盟统计

        if (!TextUtils.isEmpty(lostId)) {
            XSTFollowNetManager.getInstance().getLostInfo(lostId, handler);
        }
        // Example: the user taps the reward button and picks a platform, so isShare becomes true.
        // On returning from the share app this runs, resets the flag and reports the share, and a
        // successful SHARE_LOST reply opens the red-packet screen.
        if (isShare) {
            isShare = false;
            XSTFollowNetManager.getInstance().shareLost(lostId, handler);

        }

    }

    /**
     * Receives every network reply on the main thread. Every message, whatever its type, first
     * stops the list's refresh and load-more indicators.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (xListView != null) {
                xListView.stopRefresh();
                xListView.stopLoadMore();

            }

            switch (msg.what) {
                case XSTFollowNetManager.LOST_INFO://走失详情信息获取
                    ll_view.setVisibility(View.VISIBLE);
                    DialogProgressHelper.getInstance(FollowLostInfoActivity.this).dismissProgressDialog();
                    // The reply is a JSON string; code is compared as the string "200".
                    Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (map.get("code").equals("200")) {
                        data1 = (Map<String, Object>) map.get("data");
                        if (!Utils.isNullOrEmpty(data1)) {
                            Log.e("data1走失详情", "----------------" + data1.toString());
                            uid = (String) data1.get("uid");//发布人的用户ID
                            // The signed-in user is the poster only when uid equals the stored
                            // userId, and only then is the owner layout used.
                            if (uid.equals(SafeSharePreferenceUtils.getString("userId", ""))) {
                                changeToMine();
                            }
                            // The server sends counts as strings, so they are parsed here and at
                            // concernNum and browseNum below.
                            responseNum = Integer.valueOf((String) data1.get("responseNum"));
                            String userName = (String) data1.get("tagName");

                            String userNick = (String) data1.get("userNick");
                            String phoneNumber = (String) data1.get("userName");
                            // The name shown is picked in order: tagName if present, then
                            // userNick, then userName. Example: empty tagName and nick "Lily"
                            // shows "Lily".
                            if (!Utils.isNullOrEmpty(userName)) {
                                tv_userNick.setText(userName);
                            } else if (!Utils.isNullOrEmpty(userNick)) {
                                tv_userNick.setText(userNick);
                            } else {
                                tv_userNick.setText(phoneNumber);
                            }

                            userIcon = (String) data1.get("userIcon");
                            Utils.DisplayImage(userIcon, R.drawable.default_icon, iv_userIcon);

                            String userGender = (String) data1.get("userGender");//0  女;1是男
                            // Gender codes are "1" boy and "0" girl; any other value leaves the
                            // icon unchanged.
                            if ("1".equals(userGender)) {
                                iv_userGender.setImageDrawable(null);
                                iv_userGender.setImageResource(R.drawable.boy);
                            } else if ("0".equals(userGender)) {
                                iv_userGender.setImageDrawable(null);
                                iv_userGender.setImageResource(R.drawable.girl);
                            }

                            lostResId = (String) data1.get("lostResId");//我的追寻线索Id
                            // The user's own clue exists, so the your-clue row replaces the
                            // post-clue row.
                            if (!Utils.isNullOrEmpty(lostResId)) {
                                rl_postClue.setVisibility(View.GONE);
                                rl_yourClue.setVisibility(View.VISIBLE);
                            }
                            String name = (String) data1.get("name");//易走失儿童宝宝姓名
                            tv_childName.setText(name);

                            String nickName = (String) data1.get("nickName");//宝宝小名
                            tv_childNick.setText(nickName);

                            String weight = (String) data1.get("weight");//单位kg
                            // Weight and height get unit suffixes only when present, so a missing
                            // value shows no bare unit.
                            if (!Utils.isNullOrEmpty(weight)) {
                                tv_childWeight.setText(weight + "kg");
                            }

                            String height = (String) data1.get("height");//单位cm
                            if (!Utils.isNullOrEmpty(height)) {
                                tv_childHeight.setText(height + "cm");
                            }

                            String age = (String) data1.get("age") + "岁";//宝宝年龄
                            tv_childAge.setText(age);

                            String gender = (String) data1.get("gender");//宝宝性别  0是女性、1是男性
                            if ("1".equals(gender)) {
                                tv_childGender.setText("男");
                            } else if ("0".equals(gender)) {
                                tv_childGender.setText("女");
                            }

                            String clothes = (String) data1.get("clothes");//识别衣服颜色
                            if (!Utils.isNullOrEmpty(clothes)) {
                                tv_childClothes.setText(clothes + "色");
                            }

                            String trousers = (String) data1.get("trousers");//识别裤子颜色
                            if (!Utils.isNullOrEmpty(trousers)) {
                                tv_childTrousers.setText(trousers + "色");
                            }

                            String desc = (String) data1.get("desc");//宝宝的描述信息
                            tv_elseDescription.setText(desc);

                            lng = (String) data1.get("lng");//经度
                            lat = (String) data1.get("lat");//纬度
                            mobile = (String) data1.get("mobile");//电话

                            String tfourHours = (String) data1.get("status");//走失状态

                            // A marker needs both coordinates; note LatLng takes latitude first.
                            if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                                LatLng lostLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                                addUserMarker(lostLatLng);
                            }

                            lostLocation = (String) data1.get("lostLocation");//最后走失位置
                            // Html.fromHtml renders the address in grey inside brackets after the
                            // label.
                            tv_lostLocation.setText(Html.fromHtml("最后走失位置" + "<font color='#666666' font-size='12sp'>(" + lostLocation + ")</font>"));

                            String lostTime = (String) data1.get("lostTime");//走失的时间
                            tv_lostTime.setText(Utils.strToDate(lostTime));//展示时间
                            tv_timeInterval.setText(Utils.timeInterval(lostTime));//差多少天未找到孩子

                            concernNum = Integer.valueOf((String) data1.get("concernNum"));//被关注的人数
                            browseNum = Integer.valueOf((String) data1.get("browseNum"));//被浏览多少次？


                            // With isGetRed "Y" the shown follow count is one higher than the
                            // server's. Example: "5" displays 6. Any other value disables the
                            // reward button and labels it as followed.
                            if ("Y".equals((String) data1.get("isGetRed"))) {//是否关注，领过红包
                                concernNum = concernNum + 1;
                            } else {
                                btn_shareToGetReward.setClickable(false);
                                btn_shareToGetReward.setText("已关注");
                                btn_shareToGetReward.setBackgroundResource(R.drawable.bg_select_rounded_5dp);
                            }

                            tv_info.setText("该走失信息已被" + concernNum + "名志愿者关注，" + browseNum + "名志愿者浏览");

                            // The photo list is rebuilt only when imgUrl is present and is cleared
                            // first, so a reload never duplicates photos.
                            if (data1.containsKey("imgUrl")) {
                                mPhotoList.clear();
                                List<Map<String, String>> imgUrlList = (List<Map<String, String>>) data1.get("imgUrl");
                                for (Map<String, String> map2 : imgUrlList) {
                                    String str = map2.get("url");//走失儿童的图片
                                    mPhotoList.add(str);
                                }
                                adapter.setData(mPhotoList);
                            }
                            // Comments are loaded only after a valid detail reply. Each detail
                            // refresh therefore also refetches comments from the first page.
                            pageNum = 0;
                            getAllCommentsOfSuspiciousChild();//获取评论
                        }

                    } else {
                        // Any code other than "200" shows the no-data view instead of details.
                        hiddenNoDataView(false);
                    }
                    break;

                case XSTFollowNetManager.ALL_COMMENTS_OF_SUSPICIOUS://获取评论
                    DialogProgressHelper.getInstance(FollowLostInfoActivity.this).dismissProgressDialog();
                    Map<String, Object> map2 = MyJSON.parseObject(String.valueOf(msg.obj));
                    // A non-empty page replaces the list when pageNum is 0 and is appended
                    // otherwise. An empty page keeps the list and only shows a no-more-comments
                    // toast.
                    if ("200".equals(map2.get("code"))) {
                        dataComment = (Map<String, Object>) map2.get("data");
                        if (!Utils.isNullOrEmpty(dataComment)) {

                            List<Map<String, Object>> contentlist = (List<Map<String, Object>>) dataComment.get("content");
                            if (!Utils.isNullOrEmpty(contentlist)) {
                                if (pageNum == 0) {
                                    mLostCommentList.clear();
                                }
                                mLostCommentList.addAll(contentlist);
                                lostCommentsAdapter.setData(mLostCommentList);
                            } else {
                                ToastUtil.shortToast(FollowLostInfoActivity.this, "暂无更多评论！");
                            }
                        }
                    } else {
                        // Failures log and toast the server's message.
                        Log.e("COMMENTERROR_MESSAGE", (String) map2.get("message"));
                        ToastUtil.shortToast(FollowLostInfoActivity.this, (String) map2.get("message"));
                    }
                    break;

                case XSTFollowNetManager.ADD_COMMENT_OF_SUSPICIOUS://发布评论
                    LogUtils.d("FollowLost","====="+msg.obj.toString());
                    DialogProgressHelper.getInstance(FollowLostInfoActivity.this).dismissProgressDialog();
                    Map<String, Object> map1 = MyJSON.parseObject(String.valueOf(msg.obj));
                    if ("200".equals(map1.get("code"))) {
                        ToastUtil.shortToast(FollowLostInfoActivity.this, "评论成功！");
                        et_addLostComment.setText("");
                        // Reset before reloading so the ALL_COMMENTS_OF_SUSPICIOUS reply clears the list and shows the
                        // new comment at the top, instead of appending a second copy of page 0.
                        pageNum = 0;
                        getAllCommentsOfSuspiciousChild();
                    } else {
                        Log.e("COMMENTERROR_MESSAGE", (String) map1.get("message"));
                        ToastUtil.shortToast(FollowLostInfoActivity.this, (String) map1.get("message"));
                    }

                    break;

                case XSTFollowNetManager.SHARE_LOST://分享后领取红包
                    DialogProgressHelper.getInstance(FollowLostInfoActivity.this).dismissProgressDialog();
                    Map<String, Object> mapRed = MyJSON.parseObject(String.valueOf(msg.obj));
                    // On a successful share report, the red-packet screen opens; its RESULT_OK
                    // comes back as SHARELOST.
                    if (!Utils.isNullOrEmpty(mapRed) && mapRed.containsKey("code")
                            && ((String) mapRed.get("code")).equals("200")) {

                        startActivityForResult(new Intent(FollowLostInfoActivity.this, FollowLostRedPackActivity.class)
                                .putExtra("lostId", lostId), SHARELOST);
                    }
                    break;

                case XSTFollowNetManager.CANCEL_MY_LOST_CHILD_FOUND://取消走失
                    Map<String, Object> map4 = MyJSON.parseObject(String.valueOf(msg.obj));
                    // Code "200" means the post was closed, so the screen finishes. Other codes
                    // show the server message. The progress dialog is dismissed in every case.
                    if (!(Utils.isNullOrEmpty(map4)) && (map4.containsKey("code"))) {
                        if (((String) map4.get("code")).equals("200")) {
                            ToastUtil.shortToast(FollowLostInfoActivity.this, "取消成功！");
                            FollowLostInfoActivity.this.finish();
                        } else {
                            JGUtil.showToast((String) map4.get("message"), FollowLostInfoActivity.this);
                        }
                    }
                    DialogProgressHelper.getInstance(FollowLostInfoActivity.this).dismissProgressDialog();
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the share SDK first so share callbacks reach it before the request codes
        // below are handled.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CANCELYOURCLUE:
                XSTFollowNetManager.getInstance().getLostInfo(lostId, handler);
                break;
            case MYCLUEPOSTED:
                XSTFollowNetManager.getInstance().getLostInfo(lostId, handler);
                break;
            case MODYFIED:
                XSTFollowNetManager.getInstance().getLostInfo(lostId, handler);
                break;
            case SHARELOST:
                // After a claimed reward, RESULT_OK is passed on to this screen's caller, the
                // button is disabled, and the count is raised locally without refetching. Example:
                // 6 becomes 7.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    btn_shareToGetReward.setClickable(false);
                    btn_shareToGetReward.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
                    concernNum = concernNum + 1;
                    tv_info.setText("该预警已被" + concernNum + "名志愿者关注，" + browseNum + "名志愿者浏览");
                }
                break;
            default:

                break;
        }
    }

    /**
     * Copies the given flag into isShare.
     */
    public void setIsShowRedPck(boolean isShow) {
        if (isShow) {
            isShare = true;
        } else {
            isShare = false;
        }
    }

    /**
     * Cancel clears isShare. Each platform entry first copies isShowRedPck into isShare and then
     * shares, so only reward-button shares are reported in onResume.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_cancle:
                    isShare = false;
                    sharePopupWindow.dismiss();
                    break;
                case R.id.ll_share_sina:
                    setIsShowRedPck(isShowRedPck);
                    sharePopupWindow.share(SHARE_MEDIA.SINA);
                    break;

                case R.id.ll_share_qq:
                    setIsShowRedPck(isShowRedPck);
                    sharePopupWindow.share(SHARE_MEDIA.QQ);
                    break;
                case R.id.ll_share_qzone:
                    setIsShowRedPck(isShowRedPck);
                    sharePopupWindow.share(SHARE_MEDIA.QZONE);
                    break;
                case R.id.ll_share_wechat:
                    setIsShowRedPck(isShowRedPck);
                    sharePopupWindow.share(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.ll_share_wechat_circle:
                    setIsShowRedPck(isShowRedPck);
                    sharePopupWindow.share(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Caches one comment row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView img;
        TextView tv_nickName, tv_position, tv_timeFromNow, tv_comment;
    }

    /**
     * Lists comment maps from the activity's list; each row is filled by updateView.
     */
    class LostCommentsAdapter extends BaseAdapter {

        private ViewHolder holder;
        /**
         * The constructor and setData both receive the activity's own mLostCommentList instance.
         * The clear and addAll in the ALL_COMMENTS_OF_SUSPICIOUS branch therefore change the adapter's data directly, and
         * setData only triggers the redraw.
         */
        private List<Map<String, Object>> mLostCommentList = new ArrayList<Map<String, Object>>();

        /**
         * Receives the activity's list instance, not a copy.
         */
        private LostCommentsAdapter(List<Map<String, Object>> mLostCommentList) {
            this.mLostCommentList = mLostCommentList;
            notifyDataSetChanged();
        }

        /**
         * Called with that same instance after it changes; here it mainly triggers the redraw.
         */
        public void setData(List<Map<String, Object>> dNewsCommentList) {
            this.mLostCommentList = dNewsCommentList;

            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // Null or empty data gives zero rows.
            return !Utils.isNullOrEmpty(mLostCommentList) ? mLostCommentList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the comment; rows read their map straight from the list in
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when none is recycled; its holder travels in the view
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_comments_lost_details, null);
                holder.img = (ImageView) convertView.findViewById(R.id.iv_reportorPortrait);
                holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
                holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                holder.tv_timeFromNow = (TextView) convertView.findViewById(R.id.tv_timeFromNow);
                holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position indexes the same list that getCount measures, so it is always in range.
            Map<String, Object> map = mLostCommentList.get(position);

            updateView(map, holder);
            return convertView;
        }
    }

    /**
     * Fills one row: nickname, formatted reply time, decoded comment text and avatar with a
     * default image. A null or empty map leaves the row as it was.
     */
    public void updateView(Map<String, Object> map, ViewHolder holder) {
        if (!Utils.isNullOrEmpty(map)) {
            holder.tv_nickName.setText((String) map.get("nickNameS"));
            holder.tv_timeFromNow.setText(Utils.strToDate((String) map.get("replyTime")));

            String comment = (String) map.get("content");
            // Comment text is stored URL-encoded; decoding turns "a%20b" into "a b", and a plus
            // sign becomes a space.
            comment = URLDecoder.decode(comment);
            holder.tv_comment.setText(comment);

            String displayImage = (String) map.get("iconS");
            Utils.DisplayImage(displayImage, R.drawable.default_icon, holder.img);
        }
    }

    /**
     * Pauses the map and ends the analytics timing for this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPause(this);//友盟统计时长
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view along with the activity.
        mapView.onDestroy();
    }

}

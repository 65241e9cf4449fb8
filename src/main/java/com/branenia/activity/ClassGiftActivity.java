/*
 * Shows one class's treasure-draw campaign. The header holds a progress view, a banner, prize and
 * sponsor details, and three tabs (ll_jiyu, contributors, comments), and all three tabs share one
 * RecyclerView adapter. onCreate reads receiveId, classId and memberType from the Intent bundle
 * "data". With a receiveId it requests the campaign detail; without one it shows a gray empty
 * state. Every network reply returns to the single Handler, keyed by msg.what. The detail reply
 * fills the header, asks about class membership and selects the comment tab, which in turn fires
 * the comment request. The paging fields (page, size, isRefresh, isAll) and selectionTabView are
 * shared by updateStatus, the load-more listener and the handler cases, so a list reply for a tab
 * that is no longer selected is dropped.
 */
package com.branenia.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmetix.utils.CommonUtils;
import com.fastjson.MyJSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.adapter.ClassGiftAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bean.ClassMultipleItemBean;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.net.XSTXianBaoNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.ClassGiftLoadMoreView;
import com.branenia.view.ClassGiftView.BizierEvaluator2;
import com.branenia.view.ClassGiftView.ClassGiftView;
import com.branenia.view.ClassGiftView.Point;
import com.branenia.view.CommentLoadMoreView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.XSTDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassGiftActivity extends BaseActivity {
  private ClassGiftView classgiftView;
  private BannerLayout bannerLayout;
  private ImageView img_luobo, img_userIcon, img_comment_null, img_nodata, img_lihua, img_duobaochenggong;
  private TextView tv_title, tv_info, tv_free, tv_receiveName1, tv_receiveName2, tv_xianbaoren, tv_xianbaoren_phone,
      tv_xianbaoren_address, tv_xianbaoren_jiyu, tv_comment_num, tv_cursor, tv_total, tv_jiyu, tv_gongxianbang, tv_pinglun, tv_hintgift, tv_editText;
  private EditText editText;
  private RecyclerView recyclerView;
  private LinearLayout ll_shopinfo, ll_xianbaorenjiyu, ll_jiyu, ll_gongxianbang, ll_pinglun, ll_nodata, editTextBody;
  private View view_jiyu, view_gongxianbang, view_pinglun;
  private ClassGiftAdapter classGiftAdapter;
  private RelativeLayout rl_icon;
  private View headView, selectionTabView;
  private Animation animation;
  private String userId, classId, mySelfUserId, commentValue, status, merchantBrandName, receiveId, memberType;
  private int reqContribute; // 总能量
  private int curContribute; // 已完成能量
  private LinearLayoutManager linearLayoutManager;
  /**
   * isTreasure true makes a carrot tap do nothing. isRefresh true makes the next list reply
   * replace the shown rows instead of appending to them.
   */
  private boolean isTreasure, isRefresh;
  /**
   * page is a row offset, not a page number. size stays 10 and is used only for comment requests.
   * commentNum is the count shown in tv_comment_num.
   */
  private int page = 0, size = 10, commentNum;
  /**
   * Request code for TreasureMoreActivity; onActivityResult only reacts to this code.
   */
  private final int REQUEST_BACK = 999;
  private List<Map<String, Object>> publicityUrls = new ArrayList<>(); //轮播图
  /**
   * Raw "data" map of the last detail reply; userId, classId, status and the counters are copied
   * out of it.
   */
  private Map<String, Object> value; //夺宝详情数据
  /**
   * This list object is the adapter's initial data and is cleared in place on refresh, so the
   * adapter and this field keep pointing at the same list.
   */
  private List<ClassMultipleItemBean> gongxianbangDatas = new ArrayList<>(); //贡献榜集合
  /**
   * Replaced by a new list on each comment refresh; setNewData then hands the new object to the
   * adapter.
   */
  private List<ClassMultipleItemBean> commentDatas = new ArrayList<>(); //评论集
  /**
   * Shared by both paged tabs: it is set by whichever list reply came last and read by the
   * load-more listener.
   */
  private boolean isAll = false; //是否已全部加载
  /**
   * Image URLs taken from publicityUrls and passed to ImagePagerActivity when a banner item is
   * tapped.
   */
  private List<String> mPhotoList = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initView must run first: addHeadView uses classGiftAdapter and recyclerView, which initView
    // creates.
    initView();
    addHeadView();
    // The launching Intent must carry a bundle under "data"; receiveId may be empty, which selects
    // the no-campaign layout below.
    Bundle bundleScanner = getIntent().getBundleExtra("data");
    receiveId = bundleScanner.getString("receiveId");
    classId = bundleScanner.getString("classId");
    memberType = bundleScanner.getString("memberType");
    // The logged-in user's id; it falls back to an empty string when none is stored. It is
    // compared with comment authors and with the sponsor's userId.
    mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
    if (!TextUtils.isEmpty(receiveId)) {
      tv_free.setVisibility(View.GONE);
      DialogProgressHelper.getInstance(this).showProgressDialog(this);
      // The reply arrives as SHOP_DETAILQUERY, which fills the screen and then opens the comment tab.
      XSTXianBaoNetManager.getInstance().getShopDetailQuery(receiveId, handler);
    } else {//没有夺宝活动时的界面
      // Carrot taps are blocked here, and onClick also ignores them while receiveId is empty.
      isTreasure = true;
      classgiftView.setBackgroundResource(R.drawable.class_gift_gray_bg);//无投放背景是灰色的
      // Stops the progress view's running state so the gray background shows a still view.
      classgiftView.end();
      tv_receiveName1.setText("班级还没有夺宝活动");
      tv_receiveName2.setVisibility(View.GONE);
      ll_shopinfo.setVisibility(View.GONE);
      img_nodata.setVisibility(View.VISIBLE);//无数据图片
      ll_xianbaorenjiyu.setVisibility(View.GONE);
      tv_info.setVisibility(View.GONE);
      rl_icon.setVisibility(View.GONE);
      tv_free.setVisibility(View.GONE);
      img_luobo.setImageResource(R.drawable.class_gift_luobo2);//没有投放时，萝卜不可点击
    }
  }

  private void initView() {
    // Registers the activity with the app-wide activity stack before the layout is built.
    AppManager.getInstance().addActivity(this);
    View view = View.inflate(this, R.layout.activity_classgift, null);
    // The inflated layout goes into the base activity's content area, so later activity-level
    // findViewById calls can reach its children.
    addView(view);
    //显示右边的更多按钮
    hiddenTitleBar3(false);
    setTitle3("班级夺宝"); // 标题
    setImageViewRight3(R.drawable.more2); //more设置为小点的more
    img_lihua = (ImageView) view.findViewById(R.id.img_lihua);
    img_duobaochenggong = (ImageView) view.findViewById(R.id.img_duobaochenggong);
    editTextBody = (LinearLayout) view.findViewById(R.id.editTextBody);
    tv_editText = (TextView) view.findViewById(R.id.tv_edittext);
    tv_editText.setOnClickListener(this);
    editText = (EditText) view.findViewById(R.id.editText);
    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);//点击完成键的操作
    tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
    view.findViewById(R.id.rl_comment).setOnClickListener(this);
    // This lookup goes through the activity rather than the inflated view; it works because
    // addView already attached the layout.
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView_classgift);
    classGiftAdapter = new ClassGiftAdapter(this, gongxianbangDatas);
    recyclerView.setAdapter(classGiftAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Kept so the comment button and the comment-add reply can scroll the list.
    linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Image loading is paused while the list is dragged or flinging and resumed once scrolling
        // stops, so rows do not decode images during motion.
        ImageLoader imageLoader = ImageLoader.getInstance();
        switch (newState) {
          case RecyclerView.SCROLL_STATE_DRAGGING:
            imageLoader.pause();
            break;
          case RecyclerView.SCROLL_STATE_IDLE:
            imageLoader.resume();
            break;
          case RecyclerView.SCROLL_STATE_SETTLING:
            imageLoader.pause();
            break;
        }
      }
    });
    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
        // Only the Done key sends a comment; other editor actions fall through and return false.
        if (i == EditorInfo.IME_ACTION_DONE) {
          commentValue = editText.getText().toString();
          if (!TextUtils.isEmpty(commentValue)) {
            if (Utils.containsEmoji(commentValue)) {
              ToastUtil.shortToast(ClassGiftActivity.this, "评论失败，暂时不支持表情评论");
              // Emoji comments are rejected before any request is made, and the typed text stays
              // in the field.
              return false;
            }
            DialogProgressHelper.getInstance(ClassGiftActivity.this).showProgressDialog(ClassGiftActivity.this);
            // commentValue is kept so a successful reply (CLASS_CIRCLE_COMMENT_ADD) can insert the row locally.
            XSTClassNetManager.getInstance().addComment(receiveId, commentValue, "", handler);
          }
          // The keyboard is hidden even when the text was empty and nothing was sent.
          CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
        // Returning false leaves the IME's default handling of the action in place.
        return false;
      }
    });
    classGiftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
          case R.id.iv_reportorPortrait: {//点击头像进入用户主页
            ClassMultipleItemBean classMultipleItemBean = (ClassMultipleItemBean) classGiftAdapter.getItem(position);// 在集合中拿到javabean
            // Type 6 rows are comments, built in the comment-list and comment-add replies; type 5
            // rows are contributors and ignore the avatar tap.
            if (classMultipleItemBean.getItemType() == 6) {//评论条目
              Map<String, Object> map = (Map<String, Object>) classMultipleItemBean.getItemData();
              if (Utils.isNullOrEmpty(map)) return;
              String otherUserId = (String) map.get("userIdS");
              // Tapping your own avatar opens nothing; any other author opens their home page in
              // mode 2.
              if (!otherUserId.equals(mySelfUserId)) {
                Intent intent = new Intent(ClassGiftActivity.this, PersonalHomePageActivity.class);
                intent.putExtra("userId", otherUserId);
                intent.putExtra("type", 2);
                startActivity(intent);
              }
            }
          }
          break;
        }
      }
    });
    // The success animation is loaded once and reused each time a campaign completes.
    animation = AnimationUtils.loadAnimation(this, R.anim.animation_duobaochenggong);
    img_duobaochenggong.setAnimation(animation);
  }

  private void addHeadView() {
    // The header is added to the adapter, so it scrolls with the rows and sits at adapter position
    // 0; position 1 is the first row under it.
    headView = View.inflate(this, R.layout.head_class_gift, null);
    classgiftView = (ClassGiftView) headView.findViewById(R.id.classgiftView);
    bannerLayout = (BannerLayout)headView.findViewById(R.id.banner);
    rl_icon = (RelativeLayout) headView.findViewById(R.id.rl_icon);
    img_userIcon = (ImageView) headView.findViewById(R.id.img_userIcon);
    img_luobo = (ImageView) headView.findViewById(R.id.img_luobo);
    img_nodata = (ImageView) headView.findViewById(R.id.img_nodata);
    img_comment_null = (ImageView) headView.findViewById(R.id.img_comment_null);
    tv_cursor = (TextView) headView.findViewById(R.id.tv_cursor);
    tv_total = (TextView) headView.findViewById(R.id.tv_total);
    ll_nodata = (LinearLayout) headView.findViewById(R.id.ll_nodata);
    ll_shopinfo = (LinearLayout) headView.findViewById(R.id.ll_shopinfo);
    ll_shopinfo.setOnClickListener(this);
    ll_jiyu = (LinearLayout) headView.findViewById(R.id.ll_xianbao);
    tv_jiyu = (TextView) headView.findViewById(R.id.tv_xianbao);
    tv_hintgift = (TextView) headView.findViewById(R.id.tv_hintgift);
    view_jiyu = headView.findViewById(R.id.view_xianbao);
    // All three tab layouts route through tabClickListener, which calls updateStatus with the
    // matching header layout.
    ll_jiyu.setOnClickListener(tabClickListener);
    ll_xianbaorenjiyu = (LinearLayout) headView.findViewById(R.id.ll_xianbaorenjiyu);
    ll_gongxianbang = (LinearLayout) headView.findViewById(R.id.ll_duobao);
    tv_gongxianbang = (TextView) headView.findViewById(R.id.tv_duobao);
    view_gongxianbang = headView.findViewById(R.id.view_duobao);
    ll_gongxianbang.setOnClickListener(tabClickListener);
    ll_pinglun = (LinearLayout) headView.findViewById(R.id.ll_pinglun);
    tv_pinglun = (TextView) headView.findViewById(R.id.tv_pinglun);
    view_pinglun = headView.findViewById(R.id.view_pinglun);
    ll_pinglun.setOnClickListener(tabClickListener);
    tv_title = (TextView) headView.findViewById(R.id.tv_title);
    tv_info = (TextView) headView.findViewById(R.id.tv_info);
    tv_free = (TextView) headView.findViewById(R.id.tv_free);
    tv_receiveName1 = (TextView) headView.findViewById(R.id.tv_receiveName1);
    tv_receiveName2 = (TextView) headView.findViewById(R.id.tv_receiveName2);
    tv_xianbaoren = (TextView) headView.findViewById(R.id.tv_xianbaoren);
    tv_xianbaoren_phone = (TextView) headView.findViewById(R.id.tv_xianbaoren_phone);
    tv_xianbaoren_address = (TextView) headView.findViewById(R.id.tv_xianbaoren_address);
    tv_xianbaoren_jiyu = (TextView) headView.findViewById(R.id.tv_xianbaoren_jiyu);
    classGiftAdapter.addHeaderView(headView);
    // Load-more is bound to the RecyclerView; requestLoadMoreListener decides which tab to page.
    classGiftAdapter.setOnLoadMoreListener(requestLoadMoreListener, recyclerView);
    bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
      @Override
      public void onItemClick(int position) {
        Intent intentFriend = new Intent(ClassGiftActivity.this, ImagePagerActivity.class);
        // mPhotoList is filled from the detail reply. Before that reply arrives it is empty, and
        // the pager opens with no images.
        intentFriend.putExtra("image_urls", (Serializable) mPhotoList);
        intentFriend.putExtra("image_index", position);
        startActivity(intentFriend);
      }
    });//点击轮播图查看大图
    img_luobo.setOnClickListener(this);
    // ClassGiftView calls this when its animation ends. The screen then switches to the finished
    // state: the carrot is locked, the background turns gray and the input bar is hidden.
    classgiftView.setListener(new ClassGiftView.ClassGiftListener() {
      @Override
      public void animationEnd() {
        isTreasure = true;
        img_luobo.setImageResource(R.drawable.class_gift_luobo2);//萝卜变灰不可点击
        classgiftView.end();
        classgiftView.setBackgroundResource(R.drawable.class_gift_bggray);//背景变灰色
        // This only hides the bar while status is "10"; in other states the bar was already hidden
        // by the detail reply.
        updateEditTextBodyVisible(View.GONE); // 底部editTextBody不可见
        tv_total.setTextColor(getResources().getColor(R.color.c6e6e6e));
        tv_xianbaoren_jiyu.setTextColor(getResources().getColor(R.color.c666666));
        tv_xianbaoren.setTextColor(getResources().getColor(R.color.c666666));
        tv_xianbaoren_phone.setTextColor(getResources().getColor(R.color.c666666));
        tv_xianbaoren_address.setTextColor(getResources().getColor(R.color.c666666));
        img_duobaochenggong.setVisibility(View.VISIBLE);
        img_lihua.setVisibility(View.VISIBLE);
        // The banner animation and the frame animation of img_lihua run together, and both images
        // are hidden again when the banner animation ends.
        animation.start();
        ((AnimationDrawable) img_lihua.getDrawable()).start();
        animation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            img_duobaochenggong.setVisibility(View.GONE);
            img_lihua.setVisibility(View.GONE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
      }
    });
  }

  @Override
  public void onClick(View v) {
    // The base class handles its own title-bar clicks before this switch.
    super.onClick(v);
    switch (v.getId()) {
      // The right title-bar button opens TreasureMoreActivity for this class; the result can
      // switch this screen to another campaign.
      case R.id.imageView_base_right3: {// 进入TreasureMoreActivity
        Intent intentTreasureMore = new Intent(this, TreasureMoreActivity.class);
        intentTreasureMore.putExtra("classId", classId);
        intentTreasureMore.putExtra("memberType", memberType);
        startActivityForResult(intentTreasureMore, REQUEST_BACK);
        break;
      }
      case R.id.img_luobo: //点击萝卜贡献能量
        // Rapid repeat taps are dropped so that one tap cannot send two contributions.
        if (Utils.isFastDoubleClick()) {
          return;
        }
        if (!TextUtils.isEmpty(receiveId)) {
          // Blocked while the campaign is not running, after today's contribution, or while a
          // previous tap is being answered.
          if (isTreasure) {
            return;
          }
          DialogProgressHelper.getInstance(this).showProgressDialog(this);
          // The reply comes back as SHOP_DIANZAN and updates the counter and animation there.
          XSTXianBaoNetManager.getInstance().getShopDianZan(classId, receiveId, "10", "1", handler);
        }
        break;
      // userId is the sponsor from the detail reply; before that reply arrives it is still null.
      case R.id.ll_shopinfo: {// 点击商家信息跳转个人主页
        Intent intent = new Intent(this, PersonalHomePageActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("type", 2);
        startActivity(intent);
        break;
      }
      case R.id.rl_comment: //点击评论
        // Stacking from the end and then scrolling to position 1 puts the first comment row, just
        // below the header, at the top.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.scrollToPositionWithOffset(1, 0);
        break;
      case R.id.tv_edittext:
        // tv_edittext replaces the input field for users the membership reply marks as
        // non-members.
        ToastUtil.shortToast(this,"对不起，只有班级成员才可以发表评论！");
        break;
      default:
        break;
    }
  }

  // 切换标签
  public void updateStatus(View view) {
    // The selected tab is remembered here; every list reply checks it and discards data meant for
    // another tab.
    selectionTabView = view;
    // Resetting the offset and marking a refresh makes the tab's first reply replace, not extend,
    // its list.
    isRefresh = true;
    page = 0;
    size = 10;
    tv_jiyu.setTextColor(getResources().getColor(R.color.c333333));//集欲
    tv_gongxianbang.setTextColor(getResources().getColor(R.color.c333333));//贡献榜
    tv_pinglun.setTextColor(getResources().getColor(R.color.c333333));//评论
    view_jiyu.setVisibility(View.INVISIBLE);//集欲下划线
    view_gongxianbang.setVisibility(View.INVISIBLE);//贡献榜下划线
    view_pinglun.setVisibility(View.INVISIBLE);//评论下划线
    img_comment_null.setVisibility(View.GONE);//（评论为空的界面）图片
    ll_nodata.setVisibility(View.GONE);//贡献榜为空的布局

    // This tab sends no request. setNewData(null) empties the list so only the header with the
    // sponsor text is shown.
    if (view == ll_jiyu) { //选中集欲
      tv_hintgift.setVisibility(View.GONE);//贡献榜提示文字
      tv_jiyu.setTextColor(getResources().getColor(R.color.FE7E27));//文字变成橙色
      view_jiyu.setVisibility(View.VISIBLE);//显示下划线
      updateEditTextBodyVisible(View.GONE);//隐藏底部评论输入框
      if (!TextUtils.isEmpty(receiveId)) {//有夺宝活动时
        ll_xianbaorenjiyu.setVisibility(View.VISIBLE);
        classGiftAdapter.setLoadMoreView(new ClassGiftLoadMoreView());
        classGiftAdapter.setNewData(null);
      }
    } else if (view == ll_gongxianbang) {//选中贡献榜
      tv_gongxianbang.setTextColor(getResources().getColor(R.color.FE7E27));//变色
      view_gongxianbang.setVisibility(View.VISIBLE);//显示下划线
      ll_xianbaorenjiyu.setVisibility(View.GONE);
      img_comment_null.setVisibility(View.GONE);//评论为空的界面
      tv_hintgift.setVisibility(View.VISIBLE);
      updateEditTextBodyVisible(View.GONE);//不可见输入框
      // Each tab's request is sent only when there is a campaign; otherwise just the tab styling
      // changes.
      if (!TextUtils.isEmpty(receiveId)) {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // The adapter is switched to the cached contributor list at once, so earlier rows show
        // until the reply replaces them.
        classGiftAdapter.setNewData(gongxianbangDatas);
        classGiftAdapter.setLoadMoreView(new ClassGiftLoadMoreView());
        // Contributors are fetched 100 rows at a time from offset 0.
        XSTXianBaoNetManager.getInstance().getShopDianZanGroupPage(receiveId, page, 100, handler);
      }
    } else if (view == ll_pinglun) { //选中评论
      tv_pinglun.setTextColor(getResources().getColor(R.color.FE7E27));
      view_pinglun.setVisibility(View.VISIBLE);//显示下划线
      ll_xianbaorenjiyu.setVisibility(View.GONE);
      img_comment_null.setVisibility(View.GONE);//评论为空的图片不可见
      tv_hintgift.setVisibility(View.GONE);
      updateEditTextBodyVisible(View.VISIBLE);
      if (!TextUtils.isEmpty(receiveId)) {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // The cached comments show immediately; the reply then swaps in a fresh list because
        // isRefresh is true.
        classGiftAdapter.setNewData(commentDatas);
        classGiftAdapter.setLoadMoreView(new CommentLoadMoreView());
        // Comments are fetched 10 at a time, newest first ("desc").
        XSTSystemNetManager.getInstance().getComment(receiveId, page, size, "", "desc", handler);
      }
    }
  }

  // 仅在投放中（status为10）时切换底部输入框
  private void updateEditTextBodyVisible(int visibility) {
    // The input bar belongs only to a running campaign, so it is left untouched without a
    // receiveId or while status is not "10".
    if (TextUtils.isEmpty(receiveId)) return;
    if (TextUtils.isEmpty(status) || !status.equals("10")) return;
    editTextBody.setVisibility(visibility);
    if (View.VISIBLE == visibility) {
      // Showing the bar clears any leftover text from before.
      editText.setText("");
    } else if (View.GONE == visibility) {//如果是不可见的，就隐藏软键盘
      CommonUtils.hideSoftInput(editText.getContext(), editText);
    }
  }

  private BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
    @Override
    public void onLoadMoreRequested() {//到底部的时候加载更多
      // When the last reply of either tab returned a short page, no request is sent and the footer
      // shows the end state.
      if(isAll) {
        classGiftAdapter.loadMoreEnd(false);
        return;
      }
      // The page argument is a row offset, so it advances by the rows each tab requests: 10
      // comments (0, 10, 20 …) or 100 contributors (0, 100, 200 …).
      page += selectionTabView == ll_gongxianbang ? 100 : 10;
      // isRefresh false makes the reply append to the current list.
      isRefresh = false;
      // On the ll_jiyu tab no request is sent, although page has already advanced.
      if (selectionTabView == ll_pinglun) {//当前是评论标签
        XSTSystemNetManager.getInstance().getComment(receiveId, page, size, "", "desc", handler);
      } else if (selectionTabView == ll_gongxianbang) {
        XSTXianBaoNetManager.getInstance().getShopDianZanGroupPage(receiveId, page, 100, handler);
      }
    }
  };

  private View.OnClickListener tabClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Each id maps to the header layout that updateStatus compares selectionTabView against.
      switch (v.getId()) {
        case R.id.ll_xianbao:
          updateStatus(ll_jiyu);
          break;
        case R.id.ll_duobao:
          updateStatus(ll_gongxianbang);
          break;
        case R.id.ll_pinglun:
          updateStatus(ll_pinglun);
          break;
      }
    }
  };

  // 萝卜飞向进度条的动画
  private void playAnimation(View childAt) {
    // A temporary carrot image is created for the flight and removed when the animation ends.
    final ImageView img_luobo_move = new ImageView(this);
    img_luobo_move.setImageResource(R.drawable.luobo);
    // MATRIX scale keeps the drawable at its own size instead of fitting it to the view.
    img_luobo_move.setScaleType(ImageView.ScaleType.MATRIX);
    // Adds the moving image to the window's DecorView.
    ((ViewGroup) getWindow().getDecorView()).addView(img_luobo_move);
    // Get the location of the ImageView to be animated, in window coordinates
    int[] pl = new int[2];
    // pl gets the progress view's window position; only its y is used, for the end point.
    classgiftView.getLocationInWindow(pl);
    //获取起点view的位置
    int[] di = new int[2];
    childAt.getLocationInWindow(di);
    // The start is the centre of img_luobo at childAt's position, minus half the moving image's
    // size. For example, di=(100,500) and an 80×80 carrot with a 0×0 image not yet laid out give
    // (140,540).
    Point startPoint = new Point(di[0] + img_luobo.getWidth() / 2 - img_luobo_move.getWidth() / 2, di[1] + img_luobo.getHeight() / 2 - img_luobo_move.getHeight() / 2);
    // The end point's x comes from the progress view's getViewX(); its y is the progress view's
    // top plus half its cursorHeight.
    Point endPoint = new Point((int) classgiftView.getViewX(), pl[1] + classgiftView.cursorHeight / 2);
    // The straight-line midpoint is passed to BizierEvaluator2 as its middle point. For example,
    // start (140,540) and end (300,200) give (220,370).
    Point middlePoint = new Point((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2);
    final ValueAnimator valueAnimator = ValueAnimator.ofObject(new BizierEvaluator2(middlePoint), startPoint, endPoint);
    // The flight lasts 800 ms; the update listener below moves the image to each point in window
    // coordinates.
    valueAnimator.setDuration(800);
    valueAnimator.start();
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Point point = (Point) animation.getAnimatedValue();
        img_luobo_move.setX(point.x);
        img_luobo_move.setY(point.y);
      }
    });

    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Once the carrot lands it is taken off the DecorView, and the progress view animates to
        // curContribute, which SHOP_DIANZAN has already increased by one.
        super.onAnimationEnd(animation);
        ((ViewGroup) getWindow().getDecorView()).removeView(img_luobo_move);
        classgiftView.authenAnim();
        classgiftView.setProgress(curContribute);
        valueAnimator.cancel();
      }
    });
  }

  /**
   * Created on the main thread during construction, so every reply case runs on the UI thread and
   * may touch views directly.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // The progress dialog is dismissed for every reply, including replies to requests that never
      // showed one.
      DialogProgressHelper.getInstance(ClassGiftActivity.this).dismissProgressDialog();
      // msg.obj is turned into text. A null obj becomes the text "null" rather than an empty
      // string, so it passes the isEmpty checks and goes on to parsing.
      String result = String.valueOf(msg.obj);
      Map<String, Object> maps;
      switch (msg.what) {
        case XSTClassNetManager.CLASS_USER_INFO: {// 班级成员信息
          if (TextUtils.isEmpty(result)) return;
          maps = MyJSON.parseObject(result);
          if (Utils.isNullOrEmpty(maps)) return;
          Map<String, String> data = (Map<String, String>) maps.get("data");
          if (Utils.isNullOrEmpty(data)) return;
          String isMember = data.get("isMember");
          // Members and the campaign's own sponsor get the editable field; everyone else gets
          // tv_editText, which only shows a toast.
          if (!TextUtils.isEmpty(isMember) && isMember.equals("1")) {
            tv_editText.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
          } else if(!TextUtils.isEmpty(userId) && userId.equals(mySelfUserId)) {
            tv_editText.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
          } else {
            tv_editText.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
          }
          break;
        }
        case XSTXianBaoNetManager.SHOP_DIANZAN:// 贡献能量
          if (TextUtils.isEmpty(result)) return;
          maps = MyJSON.parseObject(result);
          if (Utils.isNullOrEmpty(maps)) return;
          String code = (String) maps.get("code");
          // Code "200" means the contribution was accepted; the contributor list is reloaded from
          // offset 0 only if that tab is showing.
          if (code.equals("200")) {
            if (selectionTabView == ll_gongxianbang) {
              isRefresh = true;
              page = 0;
              XSTXianBaoNetManager.getInstance().getShopDianZanGroupPage(receiveId, page, 100, handler);
            }
            // The carrot is locked at once. The counter text updates now, while the progress view
            // catches up when the flight animation ends.
            isTreasure = true;
            img_luobo.setImageResource(R.drawable.class_gift_luobo2);
            curContribute++;
            playAnimation(img_luobo);
            tv_cursor.setText("已贡献能量" + curContribute + "个（1能量/日/人次）");
          } else {
            // For "7001" the toast is shown and isTreasure is not changed, so the carrot stays
            // tappable.
            if (code.equals("7001")) {// 班级成员才能投放能量
              ToastUtil.shortToast(ClassGiftActivity.this, "您未加入该班级");
              return;
            }
            // Any other non-200 code is treated as today's contribution having already been made.
            isTreasure = true;
            img_luobo.setImageResource(R.drawable.class_gift_luobo2);
            ToastUtil.shortToast(ClassGiftActivity.this, "您今天已经贡献过萝卜了，明天再来吧！");
          }
          break;
        case 6147: {// 评论列表
          // A comment reply that arrives after the user left the comment tab is ignored.
          if (selectionTabView != ll_pinglun) return;
          maps = MyJSON.parseObject(result);
          if (Utils.isNullOrEmpty(maps)) {
            // An unparsable reply rolls the offset back one step so the next load-more asks for
            // the same rows again. For example, page 20 becomes 10, and the next load-more sends
            // 20 again.
            if (page > 0) page -= 10;
            return;
          }
          Map<String, Object> map = (Map<String, Object>) maps.get("data");
          // On refresh a new list is started, so the first page replaces the cached comments
          // instead of being added to them.
          if (isRefresh) {
            commentDatas = new ArrayList<>();
          }
          if (!Utils.isNullOrEmpty(map)) {
            List<Map> content = (List<Map>) map.get("content"); // 评论集合
            if (!Utils.isNullOrEmpty(content)) {
              ClassMultipleItemBean classMultipleItemBean;
              for (Map temp : content) {//包装集合
                classMultipleItemBean = new ClassMultipleItemBean(6);
                classMultipleItemBean.setItemData(temp);
                commentDatas.add(classMultipleItemBean);
              }
              // A page with fewer than 10 rows is the last one. For example, 7 rows set isAll and
              // turn load-more off.
              if (content.size() < 10) {// 不足一页时表示已全部加载
                isAll = true;
                classGiftAdapter.setEnableLoadMore(false);
              } else {
                isAll = false;
                classGiftAdapter.setEnableLoadMore(true);
              }
            }
          } else {
            isAll = true;
            classGiftAdapter.setEnableLoadMore(false);
          }
          if (!Utils.isNullOrEmpty(commentDatas)) {//当评论list不为空时
            img_comment_null.setVisibility(View.GONE);//评论为空图片不可见
          } else {
            img_comment_null.setVisibility(View.VISIBLE);//可见
          }
          classGiftAdapter.setNewData(commentDatas);//刷新评论列表
          break;
        }
        case XSTClassNetManager.CLASS_CIRCLE_COMMENT_ADD: {// 发表评论
          // The reply is dropped if the user left the comment tab before it arrived, even though
          // the comment was sent.
          if (TextUtils.isEmpty(result) || selectionTabView != ll_pinglun) return;
          maps = MyJSON.parseObject(result);
          if (Utils.isNullOrEmpty(maps)) return;
          String codeAdd = (String) maps.get("code");
          if (codeAdd.equals("200")) {
            // The counter is increased locally rather than reloaded from the server.
            commentNum++;
            tv_comment_num.setText(String.valueOf(commentNum));
            img_comment_null.setVisibility(View.GONE);// 评论为空的图片
            editText.setText(null);
            // The new row is built locally with the same keys the adapter reads from server
            // comments, using the stored nickname and icon and the current time in milliseconds.
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("userIdS", mySelfUserId);// 本地插入新评论
            objectMap.put("nickNameS", SafeSharePreferenceUtils.getString("nickName", ""));
            objectMap.put("iconS", SafeSharePreferenceUtils.getString("icon", ""));
            objectMap.put("replyTime", String.valueOf(System.currentTimeMillis()));
            objectMap.put("content", commentValue);
            ClassMultipleItemBean classMultipleItemBean = new ClassMultipleItemBean(6);
            classMultipleItemBean.setItemData(objectMap);
            // Inserted at the front to match the newest-first order of the comment requests.
            commentDatas.add(0, classMultipleItemBean);
            classGiftAdapter.setNewData(commentDatas);
            // Scrolls so the new comment at position 1, just under the header, is in view.
            linearLayoutManager.setStackFromEnd(true);
            linearLayoutManager.scrollToPositionWithOffset(1, 0);
          }
          break;
        }
        case XSTXianBaoNetManager.SHOP_DETAILQUERY: {// 夺宝详情
          if (TextUtils.isEmpty(result)) return;
          maps = MyJSON.parseObject(result);
          if (Utils.isNullOrEmpty(maps)) return;
          // Without a "data" map the reply is ignored and the header keeps whatever it showed
          // before.
          value = (Map<String, Object>) maps.get("data");
          if (Utils.isNullOrEmpty(value)) return;
          userId = (String) value.get("userId");
          classId = (String) value.get("classId");
          status = (String) value.get("status"); // 10投放中 20开奖 30结束
          merchantBrandName = (String) value.get("merchantBrandName");
          // Both counters must arrive as decimal strings; they give the progress view's maximum
          // and its current value.
          reqContribute = Integer.parseInt((String) value.get("reqContribute"));
          curContribute = Integer.parseInt((String) value.get("curContribute"));
          publicityUrls = (List<Map<String, Object>>) value.get("imgUrl");// 轮播图
          String prizeName = (String) value.get("prizeName");//奖品名字
          String prizeNum = (String) value.get("prizeNum");
          String prizeDesc = (String) value.get("prizeDesc"); //奖励描述
          String merchantBrandPhone = (String) value.get("merchantBrandPhone");
          String merchantBrandAddress = (String) value.get("merchantBrandAddress");
          String userName = (String) value.get("userName");
          String userIcon = (String) value.get("userIcon");
          String replyNum = (String) value.get("replyNum");//评论数量
          String isContribution = (String) value.get("isContribution");//贡献状态

          // The adapter is given the status, so rows can be drawn for the campaign's state.
          classGiftAdapter.setStatus(status);
          // Only status "10" keeps the view animating and can unlock the carrot; "20", "30" and
          // any other value take the gray branch.
          if (status.equals("10")) {//投放中
            classgiftView.setBackgroundResource(R.drawable.class_gift_bg);//投放中背景
            classgiftView.start();
            if (!TextUtils.isEmpty(isContribution) && isContribution.equals("N")) {//今日不可以贡献
              isTreasure = true; //不可以夺宝
              img_luobo.setImageResource(R.drawable.class_gift_luobo2);
              // Already contributed today: the progress view runs its settle animation without a
              // new contribution.
              classgiftView.authenAnim();
            } else {
              isTreasure = false;
              img_luobo.setImageResource(R.drawable.class_gift_luobo);//萝卜可点击
            }
          }else {// 非投放中
            isTreasure = true;//萝卜不可点击
            img_luobo.setImageResource(R.drawable.class_gift_luobo2);
            classgiftView.end();
            classgiftView.setBackgroundResource(R.drawable.class_gift_bggray);//背景变灰色
            // The bar is hidden directly because updateEditTextBodyVisible makes no change when
            // status is not "10".
            editTextBody.setVisibility(View.GONE); // 底部editTextBody不可见
            tv_total.setTextColor(getResources().getColor(R.color.c6e6e6e));
            if(status.equals("20")) {//开奖
              new XSTDialog(ClassGiftActivity.this, null).setMessage("当前夺宝已成功，夺宝商品正在紧急送达中、感谢您的参与");
            } else if(status.equals("30")) {//结束
              new XSTDialog(ClassGiftActivity.this, null).setMessage("当前夺宝活动已经终止，可联系班主任咨询详情！");
            }
            // 变成灰色
            tv_xianbaoren_jiyu.setTextColor(getResources().getColor(R.color.c666666));
            tv_xianbaoren.setTextColor(getResources().getColor(R.color.c666666));
            tv_xianbaoren_phone.setTextColor(getResources().getColor(R.color.c666666));
            tv_xianbaoren_address.setTextColor(getResources().getColor(R.color.c666666));
          }
          // The maximum is set before the current value and progress, so progress is measured
          // against this campaign's total.
          classgiftView.setMaxCount(reqContribute);
          classgiftView.setNowProgress(curContribute);
          classgiftView.setProgress(curContribute);
          // commentNum is only replaced when replyNum is present; otherwise it keeps its earlier
          // value.
          if (!TextUtils.isEmpty(replyNum)) {//更新评论数量
            commentNum = Integer.parseInt(replyNum);
          }
          tv_comment_num.setText(replyNum);
          Utils.DisplayImage(userIcon, R.drawable.default_icon_fang, img_userIcon);
          tv_title.setText(merchantBrandName);
          // The prize name, count and unit are joined without spaces; for example, name A and
          // count 3 give "A3个".
          tv_receiveName1.setText(prizeName + prizeNum + "个");
          tv_cursor.setText("已贡献能量" + curContribute + "个（1能量/日/人次）");
          tv_total.setText("需" + reqContribute + "个夺宝成功");
          tv_xianbaoren_jiyu.setText(prizeDesc);
          tv_xianbaoren.setText(userName);
          tv_xianbaoren_phone.setText(merchantBrandPhone);
          tv_xianbaoren_address.setText(merchantBrandAddress);
          // mPhotoList is rebuilt only when images are present; otherwise it keeps the URLs from
          // an earlier detail reply.
          if(!Utils.isNullOrEmpty(publicityUrls)) {
            bannerLayout.setViewUrls2(publicityUrls);
            mPhotoList.clear();
            for(Map<String, Object> map : publicityUrls) {
              mPhotoList.add((String) map.get("url"));//收集图片地址
            }
          }
          // The membership query (reply CLASS_USER_INFO) uses the classId from the detail, which overrides
          // the one from the Intent.
          XSTClassNetManager.getInstance().getClassUserInfo(mySelfUserId, classId, handler);//查询是否为班级成员
          // Selecting the comment tab resets paging and sends the first comment request, so each
          // detail reply also reloads comments.
          updateStatus(ll_pinglun);//默认显示评论标签
          break;
        }
        case XSTXianBaoNetManager.SHOP_DIANZANGROUPPAGE: {// 贡献榜
          // A contributor reply that arrives after the user left that tab is ignored.
          if (selectionTabView != ll_gongxianbang) return;
          maps = MyJSON.parseObject(result);
          if (Utils.isNullOrEmpty(maps)) {
            // The offset rolls back by the 100-row step so the same rows are requested again next
            // time.
            if (page > 0) page -= 100;
            return;
          }
          // The shared list is cleared in place, which also empties the data the adapter holds.
          if(isRefresh) {
            gongxianbangDatas.clear();
          }
          // Unlike comments, the rows are the "data" value itself, not a "content" list inside it.
          List<Map> list = (List<Map>) maps.get("data");
          if(!Utils.isNullOrEmpty(list)) {//来自data的list集合
            if (!Utils.isNullOrEmpty(list)) {
              ClassMultipleItemBean classMultipleItemBean;
              for(Map temp : list) {
                classMultipleItemBean = new ClassMultipleItemBean(5);
                classMultipleItemBean.setItemData(temp);
                gongxianbangDatas.add(classMultipleItemBean);
              }
              // A page with fewer than 100 rows is the last one. For example, 100, then 100, then
              // 37 rows give 237 contributors and stop paging.
              if(list.size() < 100) {
                isAll = true;
                classGiftAdapter.setEnableLoadMore(false);
              } else {
                isAll = false;
                classGiftAdapter.setEnableLoadMore(true);
              }
              // The count shown is the size of the accumulated list.
              tv_hintgift.setText(gongxianbangDatas.size() + "人参加夺宝，夺宝明星有机会获取兔侠奖学金哦！");
            }
          } else {
            isAll = true;
            classGiftAdapter.setEnableLoadMore(false);
          }
          // The empty layout shows only when no contributors have been collected across all pages.
          if(!Utils.isNullOrEmpty(gongxianbangDatas)) {
            ll_nodata.setVisibility(View.GONE);
          } else {
            ll_nodata.setVisibility(View.VISIBLE);
          }
          classGiftAdapter.setNewData(gongxianbangDatas);

          break;
        }
      }
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels the success animation so its end listener does not run on a destroyed screen.
    if (animation != null) animation.cancel();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_BACK) {
      // Nothing changes unless TreasureMoreActivity finished with RESULT_OK and returned data.
      if (data == null || RESULT_OK != resultCode) return;
      // The returned receiveId replaces the current one, so later carrot taps, comments and list
      // requests use the new campaign.
      receiveId = data.getStringExtra("receiveId");
      if (!TextUtils.isEmpty(receiveId)) {//重新加载新的夺宝详情
        // The new detail reply refills the header and switches back to the comment tab. No
        // progress dialog is shown for this request.
        XSTXianBaoNetManager.getInstance().getShopDetailQuery(receiveId, handler);
      }
    }
  }

}

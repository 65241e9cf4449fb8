/*
 * Shows one article's detail page. A header view holds the author community's name and icon, the
 * title, the rich-text body, and the like, dislike, collect and follow state, and the list below
 * it pages through comments ten at a time. Every network call is given the single handler field,
 * which hides the progress dialog and then branches on the message code to update fields and
 * views. onCreate must call initView before addHeadView, because the header is attached to the
 * adapter that initView creates. It then requests the community page and the article details, and
 * the details reply starts the first comment fetch. On pause the updated counters and flags are
 * written back into the details map and saved through DatabaseManager.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.adapter.ArticlesDetailsAdapter;
import com.branenia.amendui.MerhomeActivity;
import com.branenia.base.BaseActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.event.BackToTXSEvent;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CommentLoadMoreView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SharePopupWindow;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 文章详情
 */

public class ArticlesDetailsActivitry extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Tag passed to every LogUtils call in this activity; it is the runtime simple class name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private ArticlesDetailsAdapter articlesDetailsAdapter;
    /**
     * Comment rows handed to the adapter. A refresh clears it, a load-more page appends to it, and
     * a newly posted comment is inserted at index 0.
     */
    private List<Map<String, Object>> dataComment = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView tv_commentNum;
    /**
     * Article id, replaced by the id in the details response. Every later request (comments,
     * share, collect, likes) sends it.
     */
    private String id;
    private String title;
    private EditText et_comment;
    private ImageView img_collectl;
    private LinearLayout ll_nodata;
    private ImageView img_icon;
    private TextView tv_title;
    private TextView tv_details;
    private TextView tv_name;
    private TextView tv_company;
    private ImageView img_follow;
    private TextView tv_praise;
    private TextView tv_unpraise;
    private ImageView img_praise;
    private ImageView img_unpraise;
    private LinearLayout ll_praise;
    private LinearLayout ll_unpraise;
    private RelativeLayout rl_comment;
    private TextView tv_pinglunfabu;
    private RelativeLayout rl_view;
    /**
     * Non-empty while the current user has disliked the article. It holds the record id the server
     * returned, which the cancel request sends back, and it is set to an empty string after a
     * cancel.
     */
    private String isHate;
    /**
     * The logged-in user's id from shared preferences. It is compared with userId to hide the
     * follow button and to ignore avatar taps on one's own article.
     */
    private String mySelfUserId;
    private String userId;
    private String associationId;//社群id
    private String isFollow;
    private int hateNum;
    /**
     * Set once a comment page returns fewer than 10 rows or none, so onLoadMoreRequested ends
     * paging instead of asking for more.
     */
    private boolean isAll;//控制滑动到最底
    /**
     * Offset of the last requested comment page. It steps by 10, not by 1 (0, 10, 20...), and
     * failLoadMore rolls it back by 10.
     */
    private int page = 0;
    /**
     * Follows the same rule as isHate, but for likes: non-empty means liked, and the value is the
     * like record id used to cancel it.
     */
    private String isThumbsup;
    private SharePopupWindow sharePopupWindow;
    private String abstracts;
    /**
     * "1" means collected. Any other value, including null before the details arrive, counts as
     * not collected.
     */
    private String isCollection;
    /**
     * Request code for the community page opened from the avatar; onActivityResult reads the
     * follow flag that page returns.
     */
    public static final int REQUEST_BACK = 0X999;
    private int thumbsupNum;
    private int commentNum;
    /**
     * Details map from the server. onPause writes the locally updated counters into it before
     * saving it to the database.
     */
    private Map<String, Object> mData;
    /**
     * True while the first comment page is loading, so the list handler replaces rows; false for
     * load-more pages, which append.
     */
    private boolean isRefresh;//是否刷新列表
    /**
     * Taken from the community page response. An empty value or "2" sends avatar taps to
     * MerhomeActivity instead of SheQunZhuYeActivity.
     */
    private String assType;//社群类型
    private String userIcon;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Dismissed for every message, so any request that showed the dialog relies on its
            // reply reaching this handler to hide it.
            DialogProgressHelper.getInstance(ArticlesDetailsActivitry.this).dismissProgressDialog();
            String json = (String) message.obj;
            switch (message.what) {
                case XSTArticlesNetManager.INFO_ARTICLES://文章详情
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> retmap = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(retmap)) return;
                    // A reply without a data map is treated as a deleted article: a toast is shown
                    // and no view is filled.
                    mData = (Map<String, Object>) retmap.get("data");
                    LogUtils.d(TAG, "====mData====" + JSON.toJSONString(mData));
                    if (Utils.isNullOrEmpty(mData)) {
                        ToastUtil.shortToast(ArticlesDetailsActivitry.this, "兔侠说已被删除");
                        return;
                    }
                    id = (String) mData.get("id");
                    userId = (String) mData.get("userId");
                    associationId = (String) mData.get("associationId");
                    setTitle3((String) mData.get("assName"));
                    tv_name.setText((String) mData.get("assName"));
                    userIcon = (String) mData.get("assIcon");
                    Utils.DisplayImage(userIcon, R.drawable.default_icon_fang, img_icon);
                    title = (String) mData.get("title");
                    tv_title.setText(title);
                    String insertTime = (String) mData.get("insertTime");
                    tv_company.setText(Utils.strToDate(insertTime));
                    abstracts = (String) mData.get("abstracts");
                    // Counts arrive as strings. They are parsed to ints so that later taps can
                    // change them locally without fetching the details again.
                    thumbsupNum = Integer.valueOf((String) mData.get("thumbsupNum"));
                    tv_praise.setText(thumbsupNum + "");
                    hateNum = Integer.valueOf((String) mData.get("hateNum"));
                    tv_unpraise.setText(hateNum + "");

                    isThumbsup = (String) mData.get("isThumbsup");
                    // Any non-empty value counts as liked; the value itself is not compared.
                    if (!TextUtils.isEmpty(isThumbsup)) {//点赞
                        img_praise.setImageResource(R.drawable.praised_articles);
                        tv_praise.setTextColor(getResources().getColor(R.color.c2bb462));
                        ll_praise.setBackground(getResources().getDrawable(R.drawable.shape_bg_c2bb462_cor20));
                    } else {//不点赞
                        img_praise.setImageResource(R.drawable.praise_articles);
                        tv_praise.setTextColor(getResources().getColor(R.color.c1a1a1a));
                        ll_praise.setBackground(getResources().getDrawable(R.drawable.shape_bg_cccccc_cor20));
                    }

                    isHate = (String) mData.get("isHate");
                    if (!TextUtils.isEmpty(isHate)) {//点踩
                        img_unpraise.setImageResource(R.drawable.unpraised_articles);
                    } else {//不点踩
                        img_unpraise.setImageResource(R.drawable.unpraise_articles);
                    }

                    isCollection = (String) mData.get("isCollection");
                    if (!TextUtils.isEmpty(isCollection) && (isCollection.equals("1"))) {//已搜藏
                        img_collectl.setImageResource(R.drawable.collected_articles);
                    } else {//未搜藏
                        img_collectl.setImageResource(R.drawable.collect_articles);
                    }

                    // Authors see no follow button on their own article.
                    if (userId.equals(mySelfUserId)) {// 自己不显示关注
                        img_follow.setVisibility(View.GONE);
                    } else {
                        img_follow.setVisibility(View.VISIBLE);
                    }
                    isFollow = (String) mData.get("isFollow");
                    if (!TextUtils.isEmpty(isFollow) && (isFollow.equals("1"))) {//已关注
                        img_follow.setImageResource(R.drawable.followed_articles);
                    } else {//未关注
                        img_follow.setImageResource(R.drawable.follow_articles);
                    }
                    commentNum = Integer.valueOf((String) mData.get("commentNum"));
                    tv_commentNum.setText(commentNum+"");
                    String details = (String) mData.get("details");
                    // The body is rendered as rich text. Tapping an image opens ImagePagerActivity
                    // with the full URL list and the index of the tapped image.
                    RichText.from(details)
                            .placeHolder(R.drawable.default_img)
                            .error(R.drawable.default_img)
                            .imageClick(new OnImageClickListener() {
                                @Override
                                public void imageClicked(List<String> imageUrls, int position) {
                                    Intent intent = new Intent(ArticlesDetailsActivitry.this, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", (Serializable) imageUrls);
                                    intent.putExtra("image_index", position);
                                    startActivity(intent);
                                }
                            }).into(tv_details);

                    // Marks this as the first comment page so the list handler clears old rows; on
                    // the initial load page is still 0.
                    isRefresh = true;
                    XSTSystemNetManager.getInstance().getCommentNew(id, page, 10, "", "desc", handler);
                    break;

                // Comment list reply. The list views become visible before any check, and a
                // missing or unparseable body goes to failLoadMore, which only acts during
                // load-more.
                case 13315://评论列表
                    rl_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(json)) {
                        failLoadMore();
                        return;
                    }
                    Map<String, Object> retmapList = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(retmapList)) {
                        failLoadMore();
                        return;
                    }
                    List<Map<String, Object>> data = (List<Map<String, Object>>) retmapList.get("data");
                    // On a refresh the old rows are dropped before the new page is added, so
                    // reloading never duplicates comments.
                    if (isRefresh) {
                        dataComment.clear();
                    }

                    if (!Utils.isNullOrEmpty(data)) {
                        // Fewer than 10 rows marks the last page. For example, a page of 7 sets
                        // isAll and turns load-more off, while a full page of 10 leaves it on.
                        if (data.size() < 10) {
                            isAll = true;
                            articlesDetailsAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            articlesDetailsAdapter.setEnableLoadMore(true);
                        }
                        dataComment.addAll(data);
                    } else {
                        isAll = true;
                        articlesDetailsAdapter.setEnableLoadMore(false);
                    }
                    // The empty-state view in the header shows only when no comments have been
                    // gathered across all pages.
                    if (Utils.isNullOrEmpty(dataComment)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }
                    articlesDetailsAdapter.setNewData(dataComment);
                    break;

                // Reply to posting a comment; views change only when code is "200".
                case 13313://发评论
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> comment = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(comment)) return;
                    if (((String) comment.get("code")).equals("200")) {
                        ll_nodata.setVisibility(View.GONE);
                        // The count is raised locally instead of being fetched again, e.g. 4
                        // becomes 5.
                        commentNum = commentNum + 1;
                        tv_commentNum.setText(commentNum+"");
                        et_comment.setText(null);
                        Map<String, Object> commentData = (Map<String, Object>) comment.get("data");
                        // The new comment goes to the top, matching the "desc" order used when
                        // pages are fetched.
                        dataComment.add(0, commentData);
                        articlesDetailsAdapter.setNewData(dataComment);

                        // Restores the bottom bar that the edit-box touch listener swapped for the
                        // publish button.
                        img_collectl.setVisibility(View.VISIBLE);
                        rl_comment.setVisibility(View.VISIBLE);
                        tv_pinglunfabu.setVisibility(View.GONE);
                    }
                    break;
                // Collect toggle reply. On success it flips the local flag based on its value
                // before the request: "1" becomes "0" and anything else becomes "1".
                case XSTArticlesNetManager.INFO_COLLECTION://收藏/取消
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> collect = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(collect)) return;
                    String code1 = (String) collect.get("code");
                    if (code1.equals("200")) {
                        if (!TextUtils.isEmpty(isCollection) && isCollection.equals("1")) {
                            img_collectl.setImageResource(R.drawable.collect_articles);
                            isCollection = "0";
                            JGUtil.showToast("取消成功", ArticlesDetailsActivitry.this);
                        } else {
                            img_collectl.setImageResource(R.drawable.collected_articles);
                            isCollection = "1";
                            JGUtil.showToast("收藏成功", ArticlesDetailsActivitry.this);
                        }
                    }
                    break;

                // The share popup opens only after the server answers the share request with code
                // "200".
                case XSTArticlesNetManager.INFO_SHARE://分享
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> share = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(share)) return;
                    String code2 = (String) share.get("code");
                    if (code2.equals("200")) {
                        sharePopupWindow = new SharePopupWindow(ArticlesDetailsActivitry.this,
                                "articles", id, userIcon, true, null);
                        sharePopupWindow.setTitle(title);
                        sharePopupWindow.setContent(abstracts);
                        // Shown at the bottom of the screen, using the title bar's share icon as
                        // the anchor view.
                        sharePopupWindow.showAtLocation((View) findViewById(R.id.imageView_base_right3),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;

                // Like reply. The server returns the new record's id, which is stored in
                // isThumbsup so that a later tap can cancel it.
                case 13569://点赞
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> praise = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(praise)) return;
                    if (((String) praise.get("code")).equals("200")) {
                        Map<String, Object> thumb = (Map<String, Object>) praise.get("data");
                        if (Utils.isNullOrEmpty(thumb)) return;
                        isThumbsup = (String) thumb.get("id");
                        // The local count goes up by one, e.g. 5 likes become 6, and the liked
                        // color and background are applied.
                        thumbsupNum = thumbsupNum + 1;
                        img_praise.setImageResource(R.drawable.praised_articles);
                        tv_praise.setText(thumbsupNum + "");
                        tv_praise.setTextColor(getResources().getColor(R.color.c2bb462));
                        ll_praise.setBackground(getResources().getDrawable(R.drawable.shape_bg_c2bb462_cor20));
                    }
                    break;
                // Cancel-like reply. An empty string marks the article as not liked, and the count
                // goes down by one.
                case 13570://取消点赞
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> upPraise = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(upPraise)) return;
                    if (((String) upPraise.get("code")).equals("200")) {
                        isThumbsup = "";
                        thumbsupNum = thumbsupNum - 1;
                        img_praise.setImageResource(R.drawable.praise_articles);
                        tv_praise.setText(thumbsupNum + "");
                        tv_praise.setTextColor(getResources().getColor(R.color.c1a1a1a));
                        ll_praise.setBackground(getResources().getDrawable(R.drawable.shape_bg_cccccc_cor20));
                    }
                    break;

                // The dislike reply mirrors the like reply but changes only the icon and the
                // count, not the text color or background.
                case 217105://点踩
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> unpraise = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(unpraise)) return;
                    if (((String) unpraise.get("code")).equals("200")) {
                        Map<String, Object> hate = (Map<String, Object>) unpraise.get("data");
                        if (Utils.isNullOrEmpty(hate)) return;
                        isHate = (String) hate.get("id");
                        img_unpraise.setImageResource(R.drawable.unpraised_articles);
                        hateNum = hateNum + 1;
                        tv_unpraise.setText(hateNum + "");
                    }
                    break;
                // Cancel-dislike reply: clears the stored record id and lowers the count by one.
                case 217121://取消点踩
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> upUnpraise = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(upUnpraise)) return;
                    if (((String) upUnpraise.get("code")).equals("200")) {
                        isHate = "";
                        img_unpraise.setImageResource(R.drawable.unpraise_articles);
                        hateNum = hateNum - 1;
                        tv_unpraise.setText(hateNum + "");
                    }
                    break;
                // Follow toggle reply. It flips isFollow based on its value before the request, so
                // the icon and the toast match the action just taken.
                case XSTSystemNetManager.FANS_OPERATEFANS://关注/取消关注
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> follow = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(follow)) return;
                    String code3 = (String) follow.get("code");
                    if (code3.equals("200")) {
                        if (!TextUtils.isEmpty(isFollow) && isFollow.equals("1")) {
                            img_follow.setImageResource(R.drawable.follow_articles);
                            isFollow = "0";
                            JGUtil.showToast("取消成功", ArticlesDetailsActivitry.this);
                        } else {
                            img_follow.setImageResource(R.drawable.followed_articles);
                            isFollow = "1";
                            JGUtil.showToast("关注成功", ArticlesDetailsActivitry.this);
                        }
                    }
                    break;

                // Community page reply; only assType is kept, for routing avatar taps.
                case XSTSheQunNetManager.SHEQUN_HOMEPAGE://社群主页
                    if (TextUtils.isEmpty(json)) return;
                    LogUtils.d(TAG, "====SHEQUN_HOMEPAGE==" + json);
                    Map<String, Object> retmap2 = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(retmap2)) return;
                    String code4 = (String) retmap2.get("code");
                    if ("200".equals(code4)) {
                        Map<String, Object> data2 = (Map<String, Object>) retmap2.get("data");
                        assType = (String) data2.get("assType");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sets up views, then sends two requests: the community page, and the article details that
     * lead to the comment list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with AppManager.
        AppManager.getInstance().addActivity(this);
        // initView must come first, because addHeadView attaches the header to the adapter that
        // initView creates.
        initView();
        addHeadView();
        // The article id is used only for the details request. assId and this local userId are
        // used only for the community page request; the userId field is filled later from the
        // details reply.
        String articleId = getIntent().getStringExtra("id");
        String assId = getIntent().getStringExtra("associationId");
        String userId = getIntent().getStringExtra("userId");

        XSTSheQunNetManager.getInstance().getAssociationPage(userId, assId, "", handler);

        // Read before any reply is handled, because the details case compares it with the author's
        // id.
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        LogUtils.d(TAG, "===associationId===" + assId + "===userId===" + userId
                + "===mySelfUserId===" + mySelfUserId + "====id===" + articleId);

        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTArticlesNetManager.getInstance().getArticlesInfo(articleId, handler);
    }

    /**
     * Inflates the main layout into the base activity, shows the title bar with the share icon,
     * and wires the comment bar and the comment list.
     */
    private void initView() {
        View rootView = View.inflate(this, R.layout.activity_articles_details, null);
        addView(rootView);
        hiddenTitleBar3(false);
        setImageViewRight3(R.drawable.share_articles);

        rl_view = (RelativeLayout) rootView.findViewById(R.id.rl_view);
        img_collectl = ((ImageView) rootView.findViewById(R.id.img_collect));
        img_collectl.setOnClickListener(this);

        rl_comment = ((RelativeLayout) rootView.findViewById(R.id.rl_comment));
        tv_pinglunfabu = (TextView) rootView.findViewById(R.id.tv_pinglunfabu);
        tv_pinglunfabu.setOnClickListener(this);
        et_comment = ((EditText) rootView.findViewById(R.id.editText));
        // Touching the edit box swaps the collect icon and comment count for the publish button.
        // Returning false lets the EditText still take focus and place the cursor.
        et_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {//编辑框touch
                img_collectl.setVisibility(View.GONE);
                rl_comment.setVisibility(View.GONE);
                tv_pinglunfabu.setVisibility(View.VISIBLE);
                return false;
            }
        });
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any text change enables publish, even when the text is cleared; the click
                // handler rejects empty input.
                tv_pinglunfabu.setTextColor(getResources().getColor(R.color.c2bb462));
                tv_pinglunfabu.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tv_commentNum = (TextView) rootView.findViewById(R.id.tv_comment_num);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.rl_comment).setOnClickListener(this);

        // The adapter starts with no rows, which arrive later through setNewData. Load-more
        // requests call back into onLoadMoreRequested on this activity.
        articlesDetailsAdapter = new ArticlesDetailsAdapter(null);
        articlesDetailsAdapter.setLoadMoreView(new CommentLoadMoreView());
        articlesDetailsAdapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.setAdapter(articlesDetailsAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // RecyclerView scroll states 0, 1 and 2 are idle, dragging and settling, so images
                // load only while the list is at rest.
                final ImageLoader imageLoader = ImageLoader.getInstance();
                switch (newState) {
                    case 0:
                        imageLoader.resume();
                        break;

                    case 1:
                        imageLoader.pause();
                        break;

                    case 2:
                        imageLoader.pause();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Inflates the header holding the article and its buttons, and adds it as the adapter's first
     * item, ahead of the comment rows.
     */
    private void addHeadView() {
        View viewHead = View.inflate(this, R.layout.head_articles_details, null);
        img_icon = (ImageView) viewHead.findViewById(R.id.img_icon);
        tv_title = (TextView) viewHead.findViewById(R.id.tv_title);
        tv_details = (TextView) viewHead.findViewById(R.id.tv_details);
        tv_name = (TextView) viewHead.findViewById(R.id.tv_name);
        tv_company = (TextView) viewHead.findViewById(R.id.tv_company);
        img_follow = (ImageView) viewHead.findViewById(R.id.img_follow);
        ll_praise = (LinearLayout) viewHead.findViewById(R.id.ll_praise);
        ll_unpraise = (LinearLayout) viewHead.findViewById(R.id.ll_unpraise);
        img_praise = (ImageView) viewHead.findViewById(R.id.img_praise);
        img_unpraise = (ImageView) viewHead.findViewById(R.id.img_unpraise);
        tv_praise = (TextView) viewHead.findViewById(R.id.tv_praise);
        tv_unpraise = (TextView) viewHead.findViewById(R.id.tv_unpraise);
        ll_nodata = (LinearLayout) viewHead.findViewById(R.id.ll_nodata);
        articlesDetailsAdapter.addHeaderView(viewHead);

        img_icon.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        ll_unpraise.setOnClickListener(this);
        img_follow.setOnClickListener(this);
    }

    /**
     * Title-bar ids come from the base layout. Requests shown here display the progress dialog,
     * and the handler dismisses it when the reply comes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Share goes to the server first; the popup opens in the handler once the reply
            // arrives.
            case R.id.imageView_base_right3://分享
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTArticlesNetManager.getInstance().setInfoShare(id, handler);
                break;

            case R.id.img_collect://收藏
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                // "20" cancels an existing collection and "10" adds one.
                if (!TextUtils.isEmpty(isCollection) && isCollection.equals("1")) {//已搜藏-取消搜藏
                    XSTArticlesNetManager.getInstance().setInfoColt(id, "20", handler);
                } else {//收藏
                    XSTArticlesNetManager.getInstance().setInfoColt(id, "10", handler);
                }
                break;

            case R.id.img_follow://关注/取消关注
                // Unfollowing asks for confirmation first, while following is sent at once with
                // "10".
                if (!TextUtils.isEmpty(isFollow) && isFollow.equals("1")) {//已关注
                    showCancleFollowDialog();
                } else {//未关注
                    DialogProgressHelper.getInstance(ArticlesDetailsActivitry.this).showProgressDialog(ArticlesDetailsActivitry.this);
                    XSTSystemNetManager.getInstance().setOperatefans(userId, "10", handler);
                }
                break;

            case R.id.img_icon:
                // Nothing happens on one's own article. assType comes from the community page
                // request started in onCreate; until it arrives, taps go to MerhomeActivity.
                if (userId.equals(mySelfUserId)) {//自己
                } else {
                    if (!TextUtils.isEmpty(assType) && !"2".equals(assType)) {
                        startActivityForResult(SheQunZhuYeActivity.newIntent(ArticlesDetailsActivitry.this, associationId, userId,"3"), REQUEST_BACK);
                    } else {
                        Intent intent = new Intent(ArticlesDetailsActivitry.this, MerhomeActivity.class);
                        intent.putExtra("assid", associationId);
                        intent.putExtra("userid", userId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.layout_base_back3:
                backIntentData();
                break;
            case R.id.ll_praise://点赞
                // Like and dislike exclude each other: a like tap is ignored while a dislike is
                // set. A cancel sends the stored like record id with "20".
                if (!TextUtils.isEmpty(isHate)) return;
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                if (TextUtils.isEmpty(isThumbsup)) {//点赞
                    XSTSystemNetManager.getInstance().addThumbsUp(id, "t_info", handler);
                } else {//取消点赞
                    XSTSystemNetManager.getInstance().updThumbsUp(isThumbsup, "t_info", "20", handler);
                }
                break;

            case R.id.ll_unpraise://点踩
                // A dislike tap is ignored while a like is set, mirroring the like button.
                if (!TextUtils.isEmpty(isThumbsup)) return;
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                if (TextUtils.isEmpty(isHate)) {//点踩
                    XSTSystemNetManager.getInstance().addThumbsDown(id, "t_info", handler);
                } else {//取消点踩
                    XSTSystemNetManager.getInstance().updThumbsDown(isHate, "t_info", "20", handler);
                }
                break;

            case R.id.tv_pinglunfabu://发表评论
                // The keyboard is hidden first. Input is trimmed, so whitespace-only text sends
                // nothing, and text with emoji is refused with a toast.
                Utils.hideSoftKeyboard(this);
                String entry = et_comment.getText().toString().trim();
                if (!TextUtils.isEmpty(entry)) {
                    if (Utils.containsEmoji(entry)) {//阻止输入表情
                        ToastUtil.shortToast(this, "不可添加表情");
                        return;
                    }
                    DialogProgressHelper.getInstance(this).showProgressDialog(this);
                    XSTSystemNetManager.getInstance().addCommentNew(id, entry, "", "t_info", handler);
                }
                break;

            case R.id.rl_comment://评论
                // Scrolls the list to adapter position 2; position 0 is the header view.
                recyclerView.scrollToPosition(2);
                break;
        }
    }

    /**
     * 是否取消关注对话框
     */
    private void showCancleFollowDialog() {
        // Confirmation dialog for unfollowing; only confirm sends the request, with "20", while
        // cancel does nothing.
        CommonDialogFactory.createDefaultDialog(ArticlesDetailsActivitry.this, "是否不再关注此人？",
                "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        DialogProgressHelper.getInstance(ArticlesDetailsActivitry.this).showProgressDialog(ArticlesDetailsActivitry.this);
                        XSTSystemNetManager.getInstance().setOperatefans(userId, "20", handler);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * Used by both the back key and the title bar back button. It posts BackToTXSEvent with 10 and
     * an empty string, returns the current collection flag as the result, and closes the page.
     */
    private void backIntentData() {
        // 告知TXSFragment 数据改变
        EventBus.getDefault().post(new BackToTXSEvent(10, ""));
        Intent resultIntent = new Intent();
        resultIntent.putExtra("isCollection", isCollection);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Called by the adapter when the list nears its end. After the last page it just ends loading;
     * otherwise it moves the offset by 10, e.g. from 10 to 20, and requests the next ten rows.
     */
    @Override
    public void onLoadMoreRequested() {
        if (isAll) {
            articlesDetailsAdapter.loadMoreEnd(false);
        } else {
            isRefresh = false;
            page = page + 10;
            XSTSystemNetManager.getInstance().getCommentNew(id, page, 10, "", "desc",handler);
        }
    }

    /**
     * Only acts on a failed load-more: the offset is rolled back so a retry asks for the same
     * rows, e.g. 20 returns to 10 and the next request asks for 20 again.
     */
    private void failLoadMore() {
        if (!isRefresh) {
            page = page - 10;
            articlesDetailsAdapter.loadMoreFail();
        }
    }

    /**
     * The back key is consumed here, so leaving always goes through backIntentData and sends the
     * event and the result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backIntentData();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Applies the follow flag returned by the community page. A null intent leaves the current
     * state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BACK && resultCode == RESULT_OK) {
            if (data == null) return;
            isFollow = data.getStringExtra("isFollow");
            if (!TextUtils.isEmpty(isFollow) && isFollow.equals("1")) {//已关注
                img_follow.setImageResource(R.drawable.followed_articles);
            } else {//未关注
                img_follow.setImageResource(R.drawable.follow_articles);
            }
        }
    }

    /**
     * Runs only after the details have loaded. It writes the local counters and flags back into
     * the details map and saves it through DatabaseManager.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!Utils.isNullOrEmpty(mData)) {
            mData.put("userIcon", userIcon);
            mData.put("commentNum", String.valueOf(commentNum));
            mData.put("thumbsupNum", String.valueOf(thumbsupNum));
            mData.put("hateNum", String.valueOf(hateNum));
            mData.put("isThumbsup", isThumbsup);
            mData.put("isHate", isHate);
            // shareNum is always written as "0".
            mData.put("shareNum", "0");
            DatabaseManager.getInstance(this).updataTuXiaShuoDatas(mData);
        }
    }

    /**
     * Clears the RichText state registered for this activity, which was used to render the article
     * body.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RichText.clear(this);
    }
}

/*
 * Shows one community post with its author, photo grid, counters and a paged comment list, and
 * lets the user like, dislike, collect, share, comment on the post and follow its author. onCreate
 * fires two requests, the post detail and the first comment page. Every reply, including those to
 * later taps, arrives in one Handler that switches on msg.what and updates both the views and the
 * state fields. Those fields (like and dislike record ids, collect and follow flags, counters)
 * decide what each tap in onClick sends, so most taps only act correctly after the detail reply
 * has filled them. The parsed detail map is patched after each change so onPause can write it to
 * the local database, and leaving the screen returns the collect flag to the caller.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.adapter.ArticlesDetailsAdapter;
import com.branenia.adapter.SheQunDongTaiInfoPhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CommentLoadMoreView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SharePopupWindow;
import com.branenia.view.XSTDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图虾说详情
 */
public class SheQunDongTaiInfoActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * data
     */
    private final String TAG = SheQunDongTaiInfoActivity.class.getSimpleName();
    /**
     * Filled only from the detail reply; until then the join button passes null.
     */
    private String associationId;//社群id
    /**
     * Starts as the "id" intent extra and is overwritten with the id from the detail reply; every
     * like, comment, share and collect request is keyed by it.
     */
    private String id;//动态id
    /**
     * Read once from preferences with "" as the default; compared with userId to hide the follow
     * button and to block opening one's own home page.
     */
    private String mySelfUserId;//我的id
    private String userId;//用户id
    private String photoDesc;//文章内容
    private String userIcon;//用户头像
    /**
     * Id of the current user's dislike record, or empty when there is none. Non-empty means
     * disliked, and this id is what gets sent to remove the dislike. While it is set, like taps
     * are ignored.
     */
    private String isHate;//踩的id
    /**
     * "1" means collected; any other value, including null, counts as not collected.
     */
    private String isCollection;
    /**
     * "1" means the author is followed; anything else, null included, counts as not followed.
     */
    private String isFollow;
    /**
     * Photo URLs in the same order as the grid's data, so a grid position can be used directly as
     * the pager index.
     */
    private List<String> mPhotoList = new ArrayList<>();
    /**
     * Id of the current user's like record, or empty when there is none; it plays the same role
     * for likes that isHate plays for dislikes.
     */
    private String isThumbsup;
    /**
     * Changed by one locally after each successful like or unlike rather than being read from the
     * server again.
     */
    private int thumbsupNum;
    private int hateNum;
    private ArticlesDetailsAdapter articlesDetailsAdapter;
    /**
     * All comments loaded so far, in display order; this same list is handed to setNewData every
     * time.
     */
    private List<Map<String, Object>> dataComment = new ArrayList<>();
    /**
     * Offset of the next comment request, in steps of the page size 10, so the values run 0, 10,
     * 20 rather than being a page index.
     */
    private int page = 0;
    /**
     * When true, the next comment reply replaces dataComment instead of appending to it;
     * onLoadMoreRequested sets it false.
     */
    private boolean isRefresh;
    /**
     * Set once a reply brings fewer than 10 comments; later load-more calls then end without
     * sending a request.
     */
    private boolean isAll;
    private int replyNum;
    /**
     * Request code for the personal home page; onActivityResult only reads results that carry this
     * code.
     */
    public static final int REQUEST_BACK = 0x999;

    /**
     * view
     */
    private RecyclerView recyclerView;
    private RelativeLayout rl_view;
    private LinearLayout ll_nodata;
    private LinearLayout ll_praise;
    private LinearLayout ll_unpraise;

    private ImageView img_icon;
    private ImageView img_follow;
    private ImageView img_praise;
    private ImageView img_unpraise;
    private ImageView img_collect;
    private TextView tv_content;
    private TextView tv_name;
    private TextView tv_company;
    private TextView tv_praise;
    private TextView tv_unpraise;
    private TextView tv_replyNum;
    private TextView tv_pv;
    private GridView gridView;
    private SheQunDongTaiInfoPhotoAdapter sheQunDongTaiInfoPhotoAdapter;
    private SharePopupWindow sharePopupWindow;

    private EditText et_comment;
    /**
     * Parsed detail map, null until a detail reply succeeds. It is patched in place after each
     * change and written to the database in onPause.
     */
    private Map<String, Object> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // initView must run first, because addHeadView attaches its header to
        // articlesDetailsAdapter, which initView creates.
        initView();
        addHeadView();
        id = getIntent().getStringExtra("id");
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");

        //获取详情
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTSheQunNetManager.getInstance().getDongTaiInfo(id, handler);
        //获取评论
        XSTSystemNetManager.getInstance().getCommentNew(id, page, 10, "", "desc", handler);
    }

    private void initView() {
        View inflate = View.inflate(this, R.layout.activity_shequn_dongtai_info, null);
        addView(inflate);
        hiddenTitleBar3(false);
        setImageViewRight3(R.drawable.share_articles);

        //view
        rl_view = (RelativeLayout) inflate.findViewById(R.id.rl_view);
        img_collect = (ImageView) inflate.findViewById(R.id.img_collect);
        img_collect.setOnClickListener(this);
        et_comment = ((EditText) inflate.findViewById(R.id.editText));
        et_comment.setOnEditorActionListener(onEditorActionListener);
        tv_replyNum = (TextView) inflate.findViewById(R.id.tv_comment_num);

        recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        findViewById(R.id.rl_comment).setOnClickListener(this);
        findViewById(R.id.tv_join).setOnClickListener(this);

        //增加适配器
        articlesDetailsAdapter = new ArticlesDetailsAdapter(null);
        articlesDetailsAdapter.setLoadMoreView(new CommentLoadMoreView());
        // Binds load-more to this list, so onLoadMoreRequested fires when the user reaches the end
        // of the comments.
        articlesDetailsAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(articlesDetailsAdapter);
        /** 滑动时暂停图片加载，停止时恢复 */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final ImageLoader imageLoader = ImageLoader.getInstance();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        imageLoader.resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        imageLoader.pause();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        imageLoader.pause();
                        break;
                }
            }
        });
    }

    /**
     * The header shows the post itself and is added as the adapter's header row, so it scrolls
     * together with the comments.
     */
    private void addHeadView() {
        View inflate = View.inflate(this, R.layout.head_shequn_dongtai_info, null);
        img_icon = (ImageView) inflate.findViewById(R.id.img_icon);
        tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        tv_name = (TextView) inflate.findViewById(R.id.tv_name);
        tv_company = (TextView) inflate.findViewById(R.id.tv_company);
        img_follow = (ImageView) inflate.findViewById(R.id.img_follow);
        ll_praise = (LinearLayout) inflate.findViewById(R.id.ll_praise);
        ll_unpraise = (LinearLayout) inflate.findViewById(R.id.ll_unpraise);
        img_praise = (ImageView) inflate.findViewById(R.id.img_praise);
        img_unpraise = (ImageView) inflate.findViewById(R.id.img_unpraise);
        tv_praise = (TextView) inflate.findViewById(R.id.tv_praise);
        tv_unpraise = (TextView) inflate.findViewById(R.id.tv_unpraise);
        tv_pv = (TextView) inflate.findViewById(R.id.tv_pv);
        ll_nodata = (LinearLayout) inflate.findViewById(R.id.ll_nodata);
        gridView = (GridView) inflate.findViewById(R.id.gridView);
        sheQunDongTaiInfoPhotoAdapter = new SheQunDongTaiInfoPhotoAdapter(this);
        gridView.setAdapter(sheQunDongTaiInfoPhotoAdapter);
        gridView.setOnItemClickListener(onItemClickListener);
        // As the adapter's header this row sits at position 0, ahead of every comment row.
        articlesDetailsAdapter.addHeaderView(inflate);

        img_icon.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        ll_unpraise.setOnClickListener(this);
        img_follow.setOnClickListener(this);
    }

    /**
     * Opens the full-screen pager on the tapped photo, passing the whole URL list and the tapped
     * index.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SheQunDongTaiInfoActivity.this, ImagePagerActivity.class);
            intent.putExtra("image_urls", (Serializable) mPhotoList);
            intent.putExtra("image_index", position);
            startActivity(intent);
        }
    };

    /**
     * Sends the typed comment when the keyboard's Done action fires. It returns true in every
     * case, so the editor never runs its own default handling, even for other actions.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideSoftKeyboard(SheQunDongTaiInfoActivity.this);

                String strContent = et_comment.getText().toString();
                // Empty text sends nothing. Text containing emoji shows a toast and stays in the
                // box.
                if (!TextUtils.isEmpty(strContent)) {
                    if (Utils.containsEmoji(strContent)) {
                        ToastUtil.shortToast(SheQunDongTaiInfoActivity.this, "不可添加表情");
                        return true;
                    } else {
                        //添加评论
                        DialogProgressHelper.getInstance(SheQunDongTaiInfoActivity.this).showProgressDialog(SheQunDongTaiInfoActivity.this);
                        // The box is cleared only when the add-comment reply reports code 200, so
                        // a failed send leaves the text in place for another try.
                        XSTSystemNetManager.getInstance().addCommentNew(id, strContent, "", "t_association_photo", handler);
                    }
                }
            }
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        // Taps from the header, the bottom bar and the title bar all land here; ids not listed are
        // ignored.
        switch (v.getId()) {
            case R.id.tv_join:
                // associationId is still null if this is tapped before the detail reply arrives.
                startActivity(SheQunZhuYeActivity.newIntent(this, associationId, null));
                break;
            case R.id.layout_base_back3:
                // Same exit path as the hardware back key: it returns the collect flag.
                backIntentData();
                break;
            case R.id.img_icon:
                // userId is assigned only in the detail reply, so this tap does nothing until that
                // reply has arrived. Your own avatar opens nothing.
                if (userId != null && !userId.equals(mySelfUserId)) {
                    Intent intent = new Intent(SheQunDongTaiInfoActivity.this, PersonalHomePageActivity.class);
                    intent.putExtra("userId", userId);
                    startActivityForResult(intent, REQUEST_BACK);
                }
                break;
            case R.id.imageView_base_right3:
                //修改分享状态
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                // The share popup only opens after the server answers this request with 200; see
                // the share branch in the handler.
                XSTSheQunNetManager.getInstance().setInfoShare(id, handler);
                break;
            case R.id.ll_praise:
                //点赞或取消赞
                if (!TextUtils.isEmpty(isHate)) return;
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                // With no like record, a like is added for the post id. Otherwise the record id is
                // sent with "20" to remove it. For example, isThumbsup "" calls addThumbsUp, while
                // a stored record id calls updThumbsUp with that id.
                if (TextUtils.isEmpty(isThumbsup)) {
                    //点赞
                    XSTSystemNetManager.getInstance().addThumbsUp(id, "t_association_photo", handler);
                } else {
                    //取消赞
                    XSTSystemNetManager.getInstance().updThumbsUp(isThumbsup, "t_association_photo", "20", handler);
                }
                break;
            case R.id.ll_unpraise:
                //取消踩或踩动态
                if (!TextUtils.isEmpty(isThumbsup)) return;
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                if (TextUtils.isEmpty(isHate)) {
                    //踩动态
                    XSTSystemNetManager.getInstance().addThumbsDown(id, "t_association_photo", handler);
                } else {
                    //取消踩动态
                    XSTSystemNetManager.getInstance().updThumbsDown(isHate, "t_association_photo", "20", handler);
                }
                break;
            case R.id.img_follow:
                // Unfollowing goes through a confirmation dialog; following is sent at once with
                // "10". userId stays null until the detail reply has arrived.
                if (!TextUtils.isEmpty(isFollow) && isFollow.equals("1")) {
                    //显示取消关注
                    showCancleFollowDialog();
                } else {
                    //请求关注
                    DialogProgressHelper.getInstance(this).showProgressDialog(this);
                    XSTSystemNetManager.getInstance().setOperatefans(userId, "10", handler);
                }
                break;
            case R.id.rl_comment:
                // Position 0 is the header row, so scrolling to position 2 brings the comment rows
                // into view.
                recyclerView.scrollToPosition(2);
                break;
            case R.id.img_collect:
                //请求图虾说详情收藏
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                // Sends "20" when the post is currently collected and "10" otherwise. The flag
                // itself flips only when the reply has code 200.
                if (!TextUtils.isEmpty(isCollection) && isCollection.equals("1")) {
                    XSTSheQunNetManager.getInstance().setShequnDongtaiCollection(id, "20", handler);
                } else {
                    XSTSheQunNetManager.getInstance().setShequnDongtaiCollection(id, "10", handler);
                }
                break;
        }
    }

    /**
     * Runs on the main thread for every network reply. msg.obj carries the raw JSON text and
     * msg.what selects the branch. The progress dialog is dismissed before any check, so it closes
     * even when a reply is empty or rejected.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(SheQunDongTaiInfoActivity.this).dismissProgressDialog();
            String jsonData = (String) msg.obj;
            switch (msg.what) {
                case XSTSheQunNetManager.SHEQUN_DONGTAI_INFO:
                    //获取图虾说详情
                    if (TextUtils.isEmpty(jsonData)) return;
                    Map<String, Object> data = MyJSON.parseObject(jsonData);
                    if (Utils.isNullOrEmpty(data)) return;
                    mData = (Map<String, Object>) data.get("data");
                    // A reply without a data map means the post can't be shown. The dialog
                    // displays the server's message, and confirming it removes the post's local
                    // copy and closes the screen.
                    if (Utils.isNullOrEmpty(mData)) {
                        //获取失败
                        new XSTDialog(SheQunDongTaiInfoActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DatabaseManager.getInstance(SheQunDongTaiInfoActivity.this).deleteTuXiaShuoData(id);
                                finish();
                            }
                        }).setMessage((String) data.get("message"));
                        return;
                    }
                    // id is replaced here, before any later request reads it.
                    id = (String) mData.get("id");
                    userId = (String) mData.get("userId");
                    setTitle3((String) mData.get("assName"));

                    userIcon = (String) mData.get("userIcon");
                    associationId = (String) mData.get("associationId");
                    Utils.DisplayImage(userIcon, R.drawable.default_icon_fang, img_icon);
                    photoDesc = (String) mData.get("photoDesc");
                    tv_content.setText(photoDesc);
                    // Display name falls back from nickName to userName to a fixed text.
                    if (!TextUtils.isEmpty((String) mData.get("nickName"))) {
                        tv_name.setText((String) mData.get("nickName"));
                    } else if (!TextUtils.isEmpty((String) mData.get("userName"))) {
                        tv_name.setText((String) mData.get("userName"));
                    } else {
                        tv_name.setText("神兔侠");
                    }
                    String company = (String) mData.get("company");
                    String job = (String) mData.get("job");
                    String signature = (String) mData.get("signature");
                    // Company and job are joined with a space, a missing one shown as empty; for
                    // example, company "X" with job null gives "X ". Only when both are empty does
                    // the signature, or a fixed line if that is empty too, appear instead.
                    if (!TextUtils.isEmpty(company) || !TextUtils.isEmpty(job)) {
                        tv_company.setText((company == null ? "" : company) + " " + (job == null ? "" : job));
                    } else {
                        if (TextUtils.isEmpty(signature)) {
                            tv_company.setText("让家庭不再失孤，让爱回家");
                        } else {
                            tv_company.setText(signature);
                        }
                    }
                    String insertTime = (String) mData.get("insertTime");
                    // Counters arrive as strings and are parsed into the int fields that later
                    // taps change locally.
                    thumbsupNum = Integer.valueOf((String) mData.get("thumbsupNum"));
                    tv_praise.setText(thumbsupNum + "");
                    hateNum = Integer.valueOf((String) mData.get("hateNum"));
                    tv_unpraise.setText(hateNum + "");

                    isThumbsup = (String) mData.get("isThumbsup");
                    if (!TextUtils.isEmpty(isThumbsup)) {
                        img_praise.setImageResource(R.drawable.praised_articles);
                    } else {
                        img_praise.setImageResource(R.drawable.praise_articles);
                    }

                    isHate = (String) mData.get("isHate");
                    if (!TextUtils.isEmpty(isHate)) {
                        img_unpraise.setImageResource(R.drawable.unpraised_articles);
                    } else {
                        img_unpraise.setImageResource(R.drawable.unpraise_articles);
                    }

                    isCollection = (String) mData.get("isCollection");
                    if (!TextUtils.isEmpty(isCollection) && isCollection.equals("1")) {
                        img_collect.setImageResource(R.drawable.collected_articles);
                    } else {
                        img_collect.setImageResource(R.drawable.collect_articles);
                    }

                    // The follow button is hidden on the user's own posts.
                    if (userId.equals(mySelfUserId)) {
                        img_follow.setVisibility(View.GONE);
                    } else {
                        img_follow.setVisibility(View.VISIBLE);
                    }
                    isFollow = (String) mData.get("isFollow");
                    if (!TextUtils.isEmpty(isFollow) && isFollow.equals("1")) {
                        img_follow.setImageResource(R.drawable.followed_articles);
                    } else {
                        img_follow.setImageResource(R.drawable.follow_articles);
                    }
                    replyNum = Integer.valueOf((String) mData.get("replyNum"));
                    tv_replyNum.setText(replyNum + "");
                    String browseNum = (String) mData.get("browseNum");
                    tv_pv.setText(browseNum + "阅读");

                    // Photo URLs are appended to mPhotoList without clearing it first. The grid
                    // gets the raw imgUrl maps, while the pager gets only their "url" strings.
                    List<Map<String, Object>> imgUrl = (List<Map<String, Object>>) mData.get("imgUrl");
                    if (!Utils.isNullOrEmpty(imgUrl)) {
                        for (Map<String, Object> imgMap : imgUrl) {
                            mPhotoList.add((String) imgMap.get("url"));
                        }
                    }
                    sheQunDongTaiInfoPhotoAdapter.setData(imgUrl);

                    break;
                // Comment-page branch. An empty or unparsable reply undoes the offset step taken
                // by onLoadMoreRequested, so the next load-more asks for the same offset again;
                // for example, page 20 falls back to 10, while the first page at 0 stays at 0.
                case 13315:
                    //获取文章评论
                    rl_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(jsonData)) {
                        if (page > 0) page -= 10;
                        return;
                    }
                    Map<String, Object> comments = MyJSON.parseObject(jsonData);
                    if (Utils.isNullOrEmpty(comments)) {
                        if (page > 0) page -= 10;
                        return;
                    }
                    List<Map<String, Object>> comment = (List<Map<String, Object>>) comments.get("data");
                    // Without a refresh, the new page is appended below the comments already
                    // loaded.
                    if (isRefresh) {
                        dataComment.clear();
                    }

                    if (!Utils.isNullOrEmpty(comment)) {
                        // Fewer than 10 comments, the requested page size, marks the last page. A
                        // full page keeps load-more on even if nothing remains; in that case the
                        // next reply comes back empty and ends it.
                        if (comment.size() < 10) {
                            isAll = true;
                            articlesDetailsAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            articlesDetailsAdapter.setEnableLoadMore(true);
                        }
                        dataComment.addAll(comment);
                    } else {
                        isAll = true;
                        articlesDetailsAdapter.setEnableLoadMore(false);
                    }

                    // The no-data view depends on all loaded comments, not only on this page.
                    if (Utils.isNullOrEmpty(dataComment)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }

                    articlesDetailsAdapter.setNewData(dataComment);
                    break;
                case 13313:
                    //添加文章评论
                    if (TextUtils.isEmpty(jsonData)) return;
                    Map<String, Object> commentData = MyJSON.parseObject(jsonData);
                    if (Utils.isNullOrEmpty(commentData)) return;
                    // code is compared as the string "200"; any other code leaves the counter,
                    // list and input box unchanged.
                    if (((String) commentData.get("code")).equals("200")) {
                        ll_nodata.setVisibility(View.GONE);
                        replyNum++;
                        tv_replyNum.setText(replyNum+"");
                        et_comment.setText(null);

                        Map<String, Object> data1 = (Map<String, Object>) commentData.get("data");
                        // The new comment map from the reply goes in at index 0, the top of the
                        // list, and replyNum grows by one locally instead of being read again.
                        dataComment.add(0, data1);
                        articlesDetailsAdapter.setNewData(dataComment);
                        // mData is patched so that onPause stores the new count.
                        if (mData != null) {
                            mData.put("replyNum",String.valueOf(replyNum));
                        }
                    }
                    break;
                case XSTSheQunNetManager.SHEQUN_DONGTAI_SHARE:
                    //获取分享信息
                    if (TextUtils.isEmpty(jsonData)) return;
                    Map<String, Object> dataShare = MyJSON.parseObject(jsonData);
                    if (Utils.isNullOrEmpty(dataShare)) return;
                    if (((String) dataShare.get("code")).equals("200")) {
                        //显示分享布局
                        sharePopupWindow = new SharePopupWindow(SheQunDongTaiInfoActivity.this, "dongtai", id, userIcon, true, null);
                        sharePopupWindow.setTitle(tv_name.getText().toString());
                        sharePopupWindow.setContent(photoDesc);
                        sharePopupWindow.showAtLocation((View) findViewById(R.id.imageView_base_right3), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
                case XSTSheQunNetManager.SHEQUN_DONGTAI_COLLECTION:
                    //收藏或取消收藏
                    if (TextUtils.isEmpty(jsonData)) return;
                    Map<String, Object> collectMap = MyJSON.parseObject(jsonData);
                    if (Utils.isNullOrEmpty(collectMap)) return;
                    if (((String) collectMap.get("code")).equals("200")) {
                        // The flag and icon flip based on the state held before the request.
                        if (!TextUtils.isEmpty(isCollection) && isCollection.equals("1")) {
                            img_collect.setImageResource(R.drawable.collect_articles);
                            isCollection = "0";
                            JGUtil.showToast("取消成功", SheQunDongTaiInfoActivity.this);
                        } else {
                            img_collect.setImageResource(R.drawable.collected_articles);
                            isCollection = "1";
                            JGUtil.showToast("收藏成功", SheQunDongTaiInfoActivity.this);
                        }
                    }
                    break;
                case 13569:
                    //点赞
                    if (TextUtils.isEmpty(jsonData)) return;
                    Map<String, Object> data2 = MyJSON.parseObject(jsonData);
                    if (Utils.isNullOrEmpty(data2)) return;
                    // On success the server returns the new like record's id. It is stored so that
                    // the next tap sends it to remove the like.
                    if (((String) data2.get("code")).equals("200")) {
                        Map<String, Object> thumbsupData = (Map<String, Object>) data2.get("data");
                        // A 200 reply without data returns before the counter or icon changes.
                        if (Utils.isNullOrEmpty(thumbsupData)) return;
                        isThumbsup = (String) thumbsupData.get("id");
                        thumbsupNum++;
                        img_praise.setImageResource(R.drawable.praised_articles);
                        tv_praise.setText(thumbsupNum + "");
                        if (mData != null) {
                            mData.put("thumbsupNum",String.valueOf(thumbsupNum));
                            mData.put("isThumbsup",isThumbsup);
                        }
                    }
                    break;
                case 13570:
                    //取消点赞
                    if (TextUtils.isEmpty(jsonData)) return;
                    Map<String, Object> data3 = MyJSON.parseObject(jsonData);
                    if (Utils.isNullOrEmpty(data3)) return;
                    if (((String) data3.get("code")).equals("200")) {
                        // Reset to an empty string, which TextUtils.isEmpty treats the same as no
                        // like, so the next tap adds a new one.
                        isThumbsup = "";
                        thumbsupNum--;
                        img_praise.setImageResource(R.drawable.praise_articles);
                        tv_praise.setText(thumbsupNum + "");
                        if (mData != null) {
                            mData.put("thumbsupNum",String.valueOf(thumbsupNum));
                            mData.put("isThumbsup",isThumbsup);
                        }
                    }
                    break;
                case 217105:
                    //添加踩
                    if (TextUtils.isEmpty(jsonData)) return;
                    Map<String, Object> data4 = MyJSON.parseObject(jsonData);
                    if (Utils.isNullOrEmpty(data4)) return;
                    // On success the new dislike record's id is stored so that the next tap can
                    // remove it.
                    if (((String) data4.get("code")).equals("200")) {
                        Map<String, Object> hateData = (Map<String, Object>) data4.get("data");
                        if (Utils.isNullOrEmpty(hateData)) return;
                        isHate = (String) hateData.get("id");
                        img_unpraise.setImageResource(R.drawable.unpraised_articles);
                        hateNum++;
                        tv_unpraise.setText(hateNum + "");
                        if (mData != null) {
                            mData.put("hateNum",String.valueOf(hateNum));
                            mData.put("isHate",isHate);
                        }
                    }
                    break;
                case 217121:
                    //取消踩
                    if (TextUtils.isEmpty(jsonData)) return;
                    Map<String, Object> data5 = MyJSON.parseObject(jsonData);
                    if (Utils.isNullOrEmpty(data5)) return;
                    if (((String) data5.get("code")).equals("200")) {
                        // An empty string means no dislike, which re-enables the like button.
                        isHate = "";
                        img_unpraise.setImageResource(R.drawable.unpraise_articles);
                        hateNum--;
                        tv_unpraise.setText(hateNum + "");
                        if (mData != null) {
                            mData.put("hateNum",String.valueOf(hateNum));
                            mData.put("isHate",isHate);
                        }
                    }
                    break;
                case XSTSystemNetManager.FANS_OPERATEFANS:
                    //关注或不关注
                    if (TextUtils.isEmpty(jsonData)) return;
                    Map<String, Object> dataFollow = MyJSON.parseObject(jsonData);
                    if (Utils.isNullOrEmpty(dataFollow)) return;
                    if (((String) dataFollow.get("code")).equals("200")) {
                        // Flips on the same isFollow value that onClick used to choose between the
                        // dialog and the "10" request.
                        if (!TextUtils.isEmpty(isFollow) && isFollow.equals("1")) {
                            img_follow.setImageResource(R.drawable.follow_articles);
                            isFollow = "0";
                            JGUtil.showToast("取消成功",SheQunDongTaiInfoActivity.this);
                        } else {
                            img_follow.setImageResource(R.drawable.followed_articles);
                            isFollow = "1";
                            JGUtil.showToast("关注成功",SheQunDongTaiInfoActivity.this);
                        }
                    }
                    break;
            }
        }
    };

    //确认取消关注
    private void showCancleFollowDialog() {
        // Only the confirm button sends the unfollow request with "20"; cancel just closes the
        // dialog.
        CommonDialogFactory.createDefaultDialog(this, "是否不再关注此人？", "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {
            @Override
            public void onConfirm() {
                DialogProgressHelper.getInstance(SheQunDongTaiInfoActivity.this).showProgressDialog(SheQunDongTaiInfoActivity.this);
                XSTSystemNetManager.getInstance().setOperatefans(userId, "20",handler);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Returns the current collect flag with RESULT_OK and closes the screen; both the back key and
     * the title back button come through here.
     */
    private void backIntentData() {
        Intent intent = new Intent();
        intent.putExtra("isCollection", isCollection);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Steps the offset by 10 before requesting, and the comment branch undoes that step on an
     * empty reply. Once isAll is set, loadMoreEnd(false) ends loading and no request is sent.
     */
    @Override
    public void onLoadMoreRequested() {
        if (isAll) {
            articlesDetailsAdapter.loadMoreEnd(false);
        } else {
            isRefresh = false;
            page += 10;
            XSTSystemNetManager.getInstance().getCommentNew(id, page, 10, "", "desc",handler);
        }
    }

    @Override
    protected void onPause() {
        // Each time the screen pauses, the patched detail map is written to the local database
        // with replyNum copied into commentNum. Nothing is written when the detail never loaded.
        super.onPause();
        //修改本地
        if (!Utils.isNullOrEmpty(mData)) {
            mData.put("commentNum",String.valueOf(replyNum));
            DatabaseManager.getInstance(this).updataTuXiaShuoDatas(mData);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press is routed to backIntentData and consumed, so the caller always receives
        // the collect flag.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backIntentData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BACK && resultCode == RESULT_OK) {
            if (data == null) return;
            isFollow = data.getStringExtra("isFollow");
            if (!TextUtils.isEmpty(isFollow) && isFollow.equals("1")) {
                img_follow.setImageResource(R.drawable.followed_articles);
            } else {
                img_follow.setImageResource(R.drawable.follow_articles);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

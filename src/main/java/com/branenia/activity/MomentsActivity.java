/*
 * Drives the family moments feed. CirclePresenter fetches and changes posts and calls back through
 * the CircleContract.View methods here, which update the adapter's posts and redraw the affected
 * rows. The paging state (pageIndex, isAll, isLoading, refreshPending) lives in this activity:
 * load sends requests and updateloadData settles them. Likes, comments and deletions edit post
 * objects in place and then notify the row, offset past the header. A cover change runs as a
 * two-step chain in coverHandler, and the comment box keeps its CommentConfig from the moment it
 * opens until the comment is sent.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalmetix.adapter.CircleAdapter;
import com.dalmetix.bean.CircleItem;
import com.dalmetix.bean.CommentConfig;
import com.dalmetix.bean.CommentItem;
import com.dalmetix.bean.FavortItem;
import com.dalmetix.mvp.contract.CircleContract;
import com.dalmetix.mvp.presenter.CirclePresenter;
import com.dalmetix.utils.CommonUtils;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.branenia.R;
import com.branenia.net.XSTLifeNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.xstInterface.MomentsOnTouchClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 成长足迹: the family's moments feed (CirclePresenter / CircleAdapter). The header shows the
 * family cover (tap to change it), the camera button posts a new moment (MomentsPostActivity);
 * posts can be liked, commented on, replied to and deleted, and scrolling to the end loads more.
 */
public class MomentsActivity extends Activity implements CircleContract.View, View.OnClickListener {

    /** Per post id: true while its comment list is folded to the first few (CircleAdapter reads it). */
    public static Map<String, Boolean> limitMap = new HashMap<>();

    /**
     * Used both as the request size and to detect the last page: a reply shorter than this sets
     * isAll.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The load type is passed through to the presenter and comes back in updateloadData, which
     * uses it to choose between replacing and appending.
     */
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    private static final int REQUEST_POST = 11;
    private static final int REQUEST_COVER = 12;

    private CirclePresenter presenter;
    private CircleAdapter adapter;
    private View editTextBody;
    private EditText editText;
    /**
     * Set when the comment box opens and cleared to null when it closes. It carries the reply
     * target (replyUser) into addComment.
     */
    private CommentConfig commentConfig;
    private String familyGroupId, mySelfUserId;
    private int pageIndex = 0;
    /**
     * isLoading means a feed request is in flight, and isAll means the last page has arrived.
     * refreshPending records a refresh asked for during a request; it runs once that request
     * returns.
     */
    private boolean isAll, isLoading, refreshPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_moments);
        familyGroupId = getIntent().getStringExtra("familyGroupId");
        // With no familyGroupId in the intent, the stored one is used.
        if (TextUtils.isEmpty(familyGroupId)) {
            familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");
        }
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        presenter = new CirclePresenter(this, this, familyGroupId);

        editTextBody = findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.circleEt);
        findViewById(R.id.sendIv).setOnClickListener(this);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CircleAdapter(this);
        adapter.setCirclePresenter(presenter);
        adapter.setHeadListener(this);
        adapter.setOnTouchClick(new MomentsOnTouchClick() {
            @Override
            public void onTouch(ImageView view) {
                // The cover needs no touch handling beyond the click set through setHeadListener.
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Any scroll state change closes an open comment box and its keyboard.
                if (editTextBody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                }
                // The item count includes the header row. So with no posts, the header alone being
                // visible also meets the test.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    load(LOAD_MORE);
                }
            }
        });

        // Header data is loaded separately from the posts and arrives through
        // updataHeadViewCountData and updataHeadViewPicData.
        presenter.loadPublicityData();
        load(LOAD_REFRESH);
    }

    private void load(int loadType) {
        // A load-more during a request, or after the last page, is dropped. A refresh during a
        // request is recorded in refreshPending and replayed by updateloadData, so the refresh
        // after posting still happens.
        if (isLoading || (loadType == LOAD_MORE && isAll)) {
            if (isLoading && loadType == LOAD_REFRESH) refreshPending = true;
            return;
        }
        isLoading = true;
        if (loadType == LOAD_REFRESH) {
            // A refresh asks for page 0; updateloadData then sets pageIndex from the reply.
            pageIndex = 0;
        }
        presenter.loadData(loadType, pageIndex, PAGE_SIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.carmera:
                startActivityForResult(new Intent(this, MomentsPostActivity.class), REQUEST_POST);
                break;
            case R.id.img_bg: {
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                // Only one picture can be picked, and the camera option is hidden.
                intent.putExtra("selector_max_image_number", 1);
                intent.putExtra("selector_show_camera", false);
                startActivityForResult(intent, REQUEST_COVER);
                break;
            }
            case R.id.sendIv: {
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.shortToast(this, "评论内容不能为空");
                    return;
                }
                if (Utils.containsEmoji(content)) {
                    ToastUtil.shortToast(this, "暂时不支持表情评论");
                    return;
                }
                // addComment must run before the box is hidden, because hiding passes null and
                // clears commentConfig.
                presenter.addComment(content, commentConfig);
                updateEditTextBodyVisible(View.GONE, null);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_POST) {
            // MomentsPostActivity closes itself after a successful post and returns no result.
            load(LOAD_REFRESH);
        } else if (requestCode == REQUEST_COVER && data != null) {
            // Only the first picked picture is uploaded.
            ArrayList<String> images = data.getStringArrayListExtra("selector_results");
            if (!Utils.isNullOrEmpty(images)) {
                // The dialog stays up across both requests of the chain; coverHandler dismisses
                // it.
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTUpFileNetManager.getInstance().upAPhoto(images.get(0), coverHandler);
            }
        }
    }

    /** Cover change: the uploaded picture becomes the family's topic picture, then the header reloads. */
    private final Handler coverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
            boolean ok = !Utils.isNullOrEmpty(map) && "200".equals(map.get("code"));
            if (msg.what == XSTUpFileNetManager.PHOTO_ONE && ok) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                if (!Utils.isNullOrEmpty(list)) {
                    // The first uploaded entry (a map) is sent as the family's new topic picture,
                    // with this same handler receiving the reply.
                    XSTLifeNetManager.getInstance().updataGrowFootTopic(list.get(0), familyGroupId, coverHandler);
                    // Returning here keeps the progress dialog open while the second request runs.
                    return;
                }
            } else if (msg.what == XSTLifeNetManager.UPDATAGROWFOOTTOPPIC && ok) {
                presenter.loadPublicityData();
            }
            // Reached after a failed step, an empty upload list, an unrecognised message, or once
            // the header reload has started. In each of these cases the dialog is closed.
            DialogProgressHelper.getInstance(MomentsActivity.this).dismissProgressDialog();
        }
    };

    private List<CircleItem> items() {
        // The update methods below change this list and its posts in place and then notify the
        // adapter.
        return (List<CircleItem>) adapter.getDatas();
    }

    /** Redraws one post; the adapter's row 0 is the header. */
    private void refreshPost(int circlePosition) {
        // Post positions count from 0 among the posts; adding HEADVIEW_SIZE turns them into
        // adapter positions.
        adapter.notifyItemChanged(circlePosition + CircleAdapter.HEADVIEW_SIZE);
    }

    private static int count(String number, int change) {
        try {
            // Parses the count and clamps it at zero. For example, ("3", +1) gives 4 and ("0", -1)
            // gives 0. A null or non-numeric count falls to the catch, so (null, +1) gives 1 and
            // (null, -1) gives 0.
            return Math.max(0, Integer.parseInt(number) + change);
        } catch (NumberFormatException e) {
            return Math.max(0, change);
        }
    }

    @Override
    public void updateloadData(int loadType, List<CircleItem> datas) {
        isLoading = false;
        List<CircleItem> list = datas == null ? new ArrayList<CircleItem>() : datas;
        for (CircleItem item : list) {
            // Existing flags are kept, so a refresh does not reset a post's folding; only new
            // posts start folded.
            if (!limitMap.containsKey(item.getId())) {
                limitMap.put(item.getId(), true);
            }
        }
        if (loadType == LOAD_REFRESH) {
            // A copy is given to the adapter, so appending later pages through items() does not
            // change the list the presenter returned.
            adapter.setDatas(new ArrayList<>(list));
            // Page 0 has arrived, so the next load-more asks for page 1. For example, a refresh of
            // 10 posts gives pageIndex 1 and isAll false; a later load-more of 4 posts gives
            // pageIndex 2 and isAll true.
            pageIndex = 1;
        } else if (!list.isEmpty()) {
            items().addAll(list);
            pageIndex++;
        }
        isAll = list.size() < PAGE_SIZE;
        adapter.notifyDataSetChanged();
        // The refresh deferred in load runs now that isLoading is false.
        if (refreshPending) {
            refreshPending = false;
            load(LOAD_REFRESH);
        }
    }

    @Override
    public void updataHeadViewCountData(Map<String, Object> data) {
        adapter.setHeadViewCountDatas(data);
        // Row 0 is the header, so only it is redrawn.
        adapter.notifyItemChanged(0);
    }

    @Override
    public void updataHeadViewPicData(Map<String, Object> data) {
        adapter.setHeadViewPicDatas(data);
        adapter.notifyItemChanged(0);
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
        editTextBody.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            editText.setText("");
            // The hint reads "回复：" plus the name when replying to a user, and "评论" for a plain
            // comment. The text is cleared each time the box opens.
            editText.setHint(commentConfig != null && commentConfig.replyUser != null
                    ? "回复：" + commentConfig.replyUser.getName() : "评论");
            editText.requestFocus();
            CommonUtils.showSoftInput(this, editText);
        } else {
            CommonUtils.hideSoftInput(this, editText);
        }
    }

    @Override
    public void updateDeleteCircle(String circleId) {
        Iterator<CircleItem> it = items().iterator();
        while (it.hasNext()) {
            // Every post with this id is removed, not only the first.
            if (TextUtils.equals(it.next().getId(), circleId)) {
                it.remove();
            }
        }
        // The post's folding flag is dropped along with the post.
        limitMap.remove(circleId);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateAddFavorite(int circlePosition, FavortItem addItem) {
        // A reply with no item or no user is ignored, and the post is left unchanged.
        if (addItem == null || addItem.getUser() == null) return;
        CircleItem item = items().get(circlePosition);
        item.getFavorters().add(addItem);
        item.setIsThumbs("YES");
        item.setThumbsId(addItem.getId());
        item.setThumbsNum(String.valueOf(count(item.getThumbsNum(), 1)));
        refreshPost(circlePosition);
        // The post's author is notified only when the like comes from someone else.
        if (!mySelfUserId.equals(item.getUser().getId())) {
            presenter.pushFavorite(item.getUser().getId());
        }
    }

    @Override
    public void updateDeleteFavort(int circlePosition, String favortId) {
        CircleItem item = items().get(circlePosition);
        Iterator<FavortItem> it = item.getFavorters().iterator();
        while (it.hasNext()) {
            FavortItem favort = it.next();
            // This removes the entry with the given id, and also any entry by the current user, so
            // the user's own like goes even when its id differs.
            if (TextUtils.equals(favort.getId(), favortId)
                    || (favort.getUser() != null && mySelfUserId.equals(favort.getUser().getId()))) {
                it.remove();
            }
        }
        item.setIsThumbs("NO");
        item.setThumbsId(null);
        // For example, "1" becomes "0", and "0" stays "0".
        item.setThumbsNum(String.valueOf(count(item.getThumbsNum(), -1)));
        refreshPost(circlePosition);
    }

    @Override
    public void updateAddComment(int circlePosition, CommentItem addItem) {
        if (addItem == null) return;
        CircleItem item = items().get(circlePosition);
        item.getComments().add(addItem);
        item.setReplyNum(String.valueOf(count(item.getReplyNum(), 1)));
        refreshPost(circlePosition);
        // The author is notified only when the comment is on someone else's post.
        if (!mySelfUserId.equals(item.getUser().getId())) {
            presenter.pushComment(addItem.getContent(), item.getUser().getId());
        }
    }

    @Override
    public void updateDeleteComment(int circlePosition, String commentId) {
        CircleItem item = items().get(circlePosition);
        Iterator<CommentItem> it = item.getComments().iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getId(), commentId)) {
                it.remove();
            }
        }
        // The count goes down by one and is clamped at zero.
        item.setReplyNum(String.valueOf(count(item.getReplyNum(), -1)));
        refreshPost(circlePosition);
    }

    @Override
    public void showLoading(String title) {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
    }

    @Override
    public void hideLoading() {
        DialogProgressHelper.getInstance(this).dismissProgressDialog();
    }

    @Override
    public void showError(String msg) {
        ToastUtil.shortToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.recycle();
    }
}

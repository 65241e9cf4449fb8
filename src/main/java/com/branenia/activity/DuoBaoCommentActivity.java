/*
 * Lists comments for the receiveId passed in the intent, loads further pages as the list is
 * scrolled, and posts new comments from the bottom input. onCreate requests the first page,
 * onLoadMoreRequested requests later ones, and the editor action posts a comment. All three
 * replies land in one handler. For a page it appends to commentDatas and toggles the adapter's
 * load-more state and the empty view. For a successful post it inserts a locally built entry at
 * the top and raises the shown count without refetching.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmetix.utils.CommonUtils;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.DuoBaoCommentAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuoBaoCommentActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {


    private DuoBaoCommentAdapter commentAdapter;
    private RecyclerView recyclerView;
    private LinearLayout editTextBody;
    private EditText editText;
    private LinearLayout ll_null;
    private TextView tv_editText;
    private TextView tv_comment_num;
    /**
     * Total taken from the server's replyNum, then raised by one for each successful post.
     */
    private int commentNum;
    private List<Map<String, Object>> commentDatas = new ArrayList<>();
    /**
     * Page length sent with every list request, and the threshold below which a page counts as the
     * last.
     */
    private int size = 10;
    /**
     * Row offset of the next request, starting at the first row.
     */
    private int page = 0;
    private String receiveId;
    /**
     * Becomes true once a page comes back short or empty, and then onLoadMoreRequested sends no
     * more requests.
     */
    private boolean isAll;
    private boolean isRefresh;
    private String mySelfUserId;
    private String commentValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        receiveId = getIntent().getStringExtra("receiveId");
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        // First page at offset 0, ordered "desc".
        XSTSystemNetManager.getInstance().getComment(receiveId, page, size, "", "desc", handler);

    }


    private void initView() {
        addView(View.inflate(this, R.layout.activity_duobao_comment, null));
        hiddenTitleBar3(false);
        setTitle3("夺宝热评");
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new DuoBaoCommentAdapter(this, commentDatas);
        recyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnLoadMoreListener(this, recyclerView);

        editTextBody = (LinearLayout) findViewById(R.id.editTextBody);
        tv_editText = (TextView) findViewById(R.id.tv_edittext);
        tv_editText.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.editText);
        // The listener below acts only on this DONE action.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commentValue = editText.getText().toString();
                    if (!TextUtils.isEmpty(commentValue)) {
                        // On an emoji the method returns before hiding the keyboard, so the user
                        // can edit the text.
                        if (Utils.containsEmoji(commentValue)) {
                            ToastUtil.shortToast(DuoBaoCommentActivity.this, "评论失败，暂时不支持表情评论");
                            return false;
                        }
                        DialogProgressHelper.getInstance(DuoBaoCommentActivity.this).showProgressDialog(DuoBaoCommentActivity.this);
                        XSTClassNetManager.getInstance().addComment(receiveId, commentValue, "", handler);
                    }
                    // Reached after a send or with empty text. An empty text sends nothing and
                    // only hides the keyboard.
                    CommonUtils.hideSoftInput(editText.getContext(), editText);

                }
                // Returning false leaves the system's default handling of the action in place.
                return false;
            }
        });


    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Also runs for list replies, where no dialog was shown.
            DialogProgressHelper.getInstance(DuoBaoCommentActivity.this).dismissProgressDialog();
            String jsonStr = String.valueOf(msg.obj);
            Map<String, Object> maps;
            Map<String, Object> dataMap;
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            maps = MyJSON.parseObject(jsonStr);
            if (Utils.isNullOrEmpty(maps)) {
                return;
            }
            switch (msg.what) {
                case 6147:  // 评论列表
                    dataMap = (Map<String, Object>) maps.get("data");
                    if (isRefresh) {
                        // With the flag set, a fresh list replaces the old one before this page is
                        // added. Otherwise pages accumulate.
                        commentDatas = new ArrayList<>();
                    }
                    if (!Utils.isNullOrEmpty(dataMap)) {
                        String replyNum = (String) dataMap.get("replyNum");
                        if (!TextUtils.isEmpty(replyNum)) {
                            // A missing replyNum keeps the previous count.
                            commentNum = Integer.parseInt(replyNum);
                        }
                        List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("content");
                        if (!Utils.isNullOrEmpty(list)) {
                            // A page of exactly size items leaves load more on; an empty next
                            // page then ends it below.
                            if (list.size() < size) {
                                isAll = true;
                                commentAdapter.setEnableLoadMore(false);
                            } else {
                                isAll = false;
                                commentAdapter.setEnableLoadMore(true);
                            }
                            // Each page is appended at the end, continuing the "desc" order of the
                            // request.
                            commentDatas.addAll(list);
                        } else {
                            isAll = true;
                            commentAdapter.setEnableLoadMore(false);
                        }

                    } else {
                        isAll = true;
                        commentAdapter.setEnableLoadMore(false);
                    }

                    // The empty view shows only when nothing has loaded at all, counting earlier
                    // pages.
                    if (!Utils.isNullOrEmpty(commentDatas)) {
                        ll_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        ll_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    tv_comment_num.setText(String.valueOf(commentNum));
                    // Hands the adapter the accumulated list after each page, so it redraws from
                    // commentDatas.
                    commentAdapter.setNewData(commentDatas);
                    break;

                case XSTClassNetManager.CLASS_CIRCLE_COMMENT_ADD:  // 发表评论
                    String responseCode = (String) maps.get("code");
                    // Only code "200" counts as success. Otherwise nothing changes and the typed
                    // text stays in the box.
                    if (responseCode.equals("200")) {
                        ll_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Counted locally instead of refetching, so the shown total follows
                        // successful posts.
                        commentNum++;
                        tv_comment_num.setText(String.valueOf(commentNum));
                        editText.setText(null);
                        // The local entry holds the current user's id, nickname and icon from
                        // shared preferences, the send time in epoch milliseconds, and the text
                        // kept from the editor action.
                        Map<String, Object> map = new HashMap<>();
                        map.put("userIdS", mySelfUserId);
                        map.put("nickNameS", SafeSharePreferenceUtils.getString("nickName", ""));
                        map.put("iconS", SafeSharePreferenceUtils.getString("icon", ""));
                        map.put("replyTime", String.valueOf(System.currentTimeMillis()));
                        map.put("content", commentValue);
                        // Inserted at index 0 so the newest comment sits on top, matching the
                        // "desc" order.
                        commentDatas.add(0, map);
                        commentAdapter.setNewData(commentDatas);
                    }
                    break;
            }
        }

    };

    @Override
    public void onLoadMoreRequested() {
        // Once isAll is set, no request is sent and the adapter is told loading has ended.
        if (isAll) {
            // With false the adapter keeps its end-of-list footer visible instead of hiding it.
            commentAdapter.loadMoreEnd(false);
            return;
        }
        // page is a row offset, as the other callers of getComment send it: it grows by size.
        page += size;
        XSTSystemNetManager.getInstance().getComment(receiveId, page, size, "", "desc", handler);
    }

}

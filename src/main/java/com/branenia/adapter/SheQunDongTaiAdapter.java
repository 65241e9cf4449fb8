/*
 * Binds community post feed rows from maps, showing poster icon and name, time, text, images, like
 * and comment counts, and an inline comment list. convert decides per row which parts show. The
 * delete button appears only on posts whose userId matches the id stored at construction. The
 * image grid opens ImagePagerActivity. The comment list is limited per post through limitMap,
 * keyed by post id. Child views report to the adapter's child-click listener, and taps on a
 * comment go to the CommentListener from setCommentListener.
 */
package com.branenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmetix.widgets.CommentListView;
import com.dalmetix.widgets.ExpandTextView;
import com.dalmetix.widgets.MultiImageView;
import com.branenia.R;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheQunDongTaiAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private Context context;
    /**
     * Read once from shared preferences in the constructor, so a later login change is not seen by
     * this adapter instance.
     */
    private String mySelfUserId;
    /**
     * Maps post id to the limit flag passed to the comment list. Any post with more than four
     * replies must have an entry, because its flag is unboxed in an if.
     */
    private Map<String, Boolean> limitMap = new HashMap<>();
    private boolean isShowBottomLine = true;
    /**
     * Taken as the last row position, for example 10 entries in limitMap give 9, so with the
     * bottom line disabled only the row at position 9 loses its line.
     */
    private int count = 0;


    public SheQunDongTaiAdapter(Context context, @Nullable List<Map<String, Object>> list) {
        super(R.layout.item_shequndongtai, list);
        this.context = context;
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", null);
    }

    /**
     * Keeps the given map itself and recomputes count from its size; nothing is rebound here.
     */
    public void setLimitOpen(Map<String, Boolean> map) {
        this.limitMap = map;
        count = map.size() - 1;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        // No notify call, so the change applies from the next bind.
        isShowBottomLine = showBottomLine;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Map<String, Object> map) {
        // The delete button is registered on every row even when it is hidden below.
        helper.addOnClickListener(R.id.deleteBtn);
        Utils.DisplayImage((String) map.get("assIcon"), R.drawable.default_icon_fang, (ImageView) helper.getView(R.id.headIv));
        ((TextView) helper.getView(R.id.nameTv)).setText((String) map.get("assName"));
        String isOpen = (String) map.get("isOpen");
        String replyNum = (String) map.get("replyNum");
        String thumbsNum = (String) map.get("thumbsNum");
        // Only the row at position count hides its line. All others are set VISIBLE, because a
        // recycled view may have been hidden.
        if (!isShowBottomLine && helper.getLayoutPosition() == count) {
            helper.getView(R.id.viewline).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.viewline).setVisibility(View.VISIBLE);
        }

        //判断发布时间是否开放
        if (!TextUtils.isEmpty(isOpen) && isOpen.equals("1")) {
            ((TextView) helper.getView(R.id.timeTv)).setText(TimeUtils.getTimeFormatText(Long.parseLong((String) map.get("insertTime"))));
        } else {
            ((TextView) helper.getView(R.id.timeTv)).setText(TimeUtils.getTimeFormatText(Long.parseLong((String) map.get("insertTime"))));
        }
        String photoDesc = (String) map.get("photoDesc");
        // The text view is hidden for an empty or missing photoDesc.
        if (!TextUtils.isEmpty(photoDesc)) {
            helper.getView(R.id.contentTv).setVisibility(View.VISIBLE);
            ((ExpandTextView) helper.getView(R.id.contentTv)).setText(photoDesc);
        } else {
            helper.getView(R.id.contentTv).setVisibility(View.GONE);
        }
        String userId = (String) map.get("userId");
        // userId must be present because equals is called on it. A null mySelfUserId never
        // matches, so delete then stays hidden.
        if (userId.equals(mySelfUserId)) {
            helper.getView(R.id.deleteBtn).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.deleteBtn).setVisibility(View.GONE);
        }
        List<Map<String, String>> imgList = (List<Map<String, String>>) map.get("imgUrl");
        final MultiImageView multiImageView = (MultiImageView) helper.getView(R.id.multiImagView);
        // Each entry's "url" is collected into a final list, so the click listener built for this
        // row opens the pager on this row's photos at the tapped index.
        if (!Utils.isNullOrEmpty(imgList)) {
            final List<String> photos = new ArrayList<>();
            for (Map<String, String> map1 : imgList) {
                photos.add(map1.get("url"));
            }
            if (photos.size() > 0) {
                multiImageView.setVisibility(View.VISIBLE);
                multiImageView.setList(photos);
                // The listener is replaced on every bind so a recycled grid opens the current
                // row's photos.
                multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putExtra("image_urls", (Serializable) photos);
                        intent.putExtra("image_index", position);
                        context.startActivity(intent);
                    }
                });
            } else {
                multiImageView.setVisibility(View.GONE);
            }
        } else {
            multiImageView.setVisibility(View.GONE);
        }

        // Both replys and thumbs must be present lists. Their sizes become the counts, and an
        // empty list blanks the text instead of showing 0.
        List replyList = (List) map.get("replys");
        List<?> zanList = (List<?>) map.get("thumbs");
        if (replyList.size() > 0) {
            ((TextView) helper.getView(R.id.commontbtn)).setText(String.valueOf(replyList.size()));
        } else {
            ((TextView) helper.getView(R.id.commontbtn)).setText("");
        }
        if (zanList.size() > 0) {
            ((TextView) helper.getView(R.id.praisebtn)).setText("" + zanList.size());
            ((TextView) helper.getView(R.id.praisebtn)).setTextColor(context.getResources().getColor(R.color.c666666));
            ((TextView) helper.getView(R.id.praisebtn)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.card2_hart_default), null, null, null);
            // Colour and icon are first set to the default and then switched to the selected look
            // only when isThumbs is "YES", so a recycled row does not keep an earlier liked state.
            String isThumbs = (String) map.get("isThumbs");
            if ("YES".equals(isThumbs)) {
                ((TextView) helper.getView(R.id.praisebtn)).setTextColor(context.getResources().getColor(R.color.c2bb462));
                ((TextView) helper.getView(R.id.praisebtn)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.card2_hart_selected), null, null, null);
            }
        } else {
            ((TextView) helper.getView(R.id.praisebtn)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.card2_hart_default), null, null, null);
            ((TextView) helper.getView(R.id.praisebtn)).setText("");
        }
        if (replyList.size() > 0) {
            CommentListView commentListView = (CommentListView) helper.getView(R.id.commentList);
            if (!Utils.isNullOrEmpty(replyList)) {
                // getAdapterPosition is read at tap time, so the reported position stays correct
                // after items shift. commentListener must be set before any comment is tapped.
                commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int itemIndex) {
                        commentListener.OnItemClickListener(helper.getAdapterPosition(), itemIndex);
                    }
                });
                // The limit flag is looked up by the post id's string form.
                commentListView.setDataLimit(replyList, limitMap.get(map.get("id").toString()));
                commentListView.setVisibility(View.VISIBLE);
                helper.getView(R.id.trianview).setVisibility(View.VISIBLE);
                helper.getView(R.id.digCommentBody).setVisibility(View.VISIBLE);
                // The toggle shows only with more than four replies. A true flag gives the 查看更多评论
                // text with the open icon, and a false flag gives 收起 with the close icon, for
                // example six replies with a true flag shows the first pair.
                if (replyList.size() > 4) {
                    helper.getView(R.id.text_lookmore).setVisibility(View.VISIBLE);
                    if (limitMap.get(map.get("id").toString())) {
                        ((TextView) helper.getView(R.id.text_lookmore)).setText("查看更多评论");
                        ((TextView) helper.getView(R.id.text_lookmore)).setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.jieshao_icon_open), null);
                    } else {
                        ((TextView) helper.getView(R.id.text_lookmore)).setText("收起");
                        ((TextView) helper.getView(R.id.text_lookmore)).setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.jieshao_icon_close), null);
                    }
                } else {
                    helper.getView(R.id.text_lookmore).setVisibility(View.GONE);
                }
            } else {
                commentListView.setVisibility(View.GONE);
                helper.getView(R.id.trianview).setVisibility(View.GONE);
            }
        } else {
            // With no replies, the triangle, the comment body, lin_dig and the toggle are all
            // hidden.
            helper.getView(R.id.trianview).setVisibility(View.GONE);
            helper.getView(R.id.digCommentBody).setVisibility(View.GONE);
            helper.getView(R.id.lin_dig).setVisibility(View.GONE);
            helper.getView(R.id.text_lookmore).setVisibility(View.GONE);
        }

        // These are registered on every bind, so taps on them reach the adapter's item-child click
        // listener.
        helper.addOnClickListener(R.id.text_lookmore);
        helper.addOnClickListener(R.id.snsBtn);
        helper.addOnClickListener(R.id.commontbtn);
        helper.addOnClickListener(R.id.praisebtn);
        helper.addOnClickListener(R.id.contentTv);
    }

    /**
     * Null until setCommentListener is called.
     */
    private CommentListener commentListener;

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Receives the post's adapter position and the index of the tapped comment within that post.
     */
    public interface CommentListener {
        void OnItemClickListener(int position, int itemIndex);
    }
}

/*
 * Binds each post in four parts: author and text, the photo grid, the reply and like counts, and
 * the reply list. The user id stored at construction decides both which posts show the delete
 * button and whether the heart shows as liked. A photo tap opens ImagePagerActivity at the tapped
 * index. Reply taps go through commentListener, while snsBtn and deleteBtn are child clicks
 * handled by the screen.
 */
package com.branenia.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One class's circle posts (ClassPhotoFragment), each a map from XSTClassNetManager.getClassCircleList: author
 * "icon"/"nickName", "insertTime", "photoDesc", "imgUrl" [{url}], "replys" and "thumbs". Own posts
 * show the delete button; taps on a reply go to the CommentListener.
 */
public class ClasscCircleAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private final Context context;
    /**
     * Read once when the adapter is built; a later change of the stored id is not seen by this
     * adapter.
     */
    private final String mySelfUserId;
    private CommentListener commentListener;

    public ClasscCircleAdapter(Context context, List<Map<String, Object>> data) {
        super(R.layout.item_class_circle, data);
        this.context = context;
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
    }

    public void setCommentListener(CommentListener listener) {
        commentListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Map<String, Object> item) {
        Utils.DisplayImage((String) item.get("icon"), R.drawable.default_icon_fang, (ImageView) helper.getView(R.id.headIv));
        helper.setText(R.id.nameTv, (String) item.get("nickName"));
        helper.setText(R.id.timeTv, Utils.strToDateYMD((String) item.get("insertTime")));
        String desc = (String) item.get("photoDesc");
        ExpandTextView contentTv = helper.getView(R.id.contentTv);
        // An empty or missing description hides the text view, and the text is set only when there
        // is one.
        contentTv.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(desc)) {
            contentTv.setText(desc);
        }
        // The button shows only when the post's userId equals the stored id.
        helper.getView(R.id.deleteBtn).setVisibility(mySelfUserId.equals(item.get("userId")) ? View.VISIBLE : View.GONE);

        List<Map<String, Object>> imgList = (List<Map<String, Object>>) item.get("imgUrl");
        MultiImageView multiImageView = helper.getView(R.id.multiImagView);
        // Built fresh on every bind and captured by the click listener below, so each grid opens
        // its own post's photos.
        final ArrayList<String> photos = new ArrayList<>();
        if (imgList != null) {
            for (Map<String, Object> map : imgList) {
                photos.add((String) map.get("url"));
            }
        }
        // A post with no imgUrl list, or an empty one, hides the grid.
        multiImageView.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
        if (!photos.isEmpty()) {
            multiImageView.setList(photos);
            // Replaced on every bind, because recycled grids would otherwise open an earlier
            // post's photos.
            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_urls", photos);
                    intent.putExtra("image_index", position);
                    context.startActivity(intent);
                }
            });
        }

        List<Map<String, Object>> replys = (List<Map<String, Object>>) item.get("replys");
        List<Map<String, Object>> thumbs = (List<Map<String, Object>>) item.get("thumbs");
        int replyCount = replys == null ? 0 : replys.size();
        int thumbCount = thumbs == null ? 0 : thumbs.size();
        helper.setText(R.id.commontbtn, String.valueOf(replyCount));
        TextView praisebtn = helper.getView(R.id.praisebtn);
        praisebtn.setText(String.valueOf(thumbCount));
        // Liked when any thumb's userIdS equals the stored user id; further matches do not change
        // the result.
        boolean liked = false;
        if (thumbs != null) {
            for (Map<String, Object> thumb : thumbs) {
                liked |= mySelfUserId.equals(thumb.get("userIdS"));
            }
        }
        // Liked shows green text and the filled heart; otherwise it shows grey text and the empty
        // heart.
        praisebtn.setTextColor(context.getResources().getColor(liked ? R.color.c2bb462 : R.color.c666666));
        praisebtn.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(liked
                ? R.drawable.card2_hart_selected : R.drawable.card2_hart_default), null, null, null);

        CommentListView commentList = helper.getView(R.id.commentList);
        // The list, its pointer and its body share one visibility, so a post with no replies shows
        // none of them.
        int replyVisibility = replyCount > 0 ? View.VISIBLE : View.GONE;
        commentList.setVisibility(replyVisibility);
        helper.getView(R.id.trianview).setVisibility(replyVisibility);
        helper.getView(R.id.digCommentBody).setVisibility(replyVisibility);
        helper.getView(R.id.text_lookmore).setVisibility(View.GONE);
        if (replyCount > 0) {
            commentList.setDataLimit(replys, false);
            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (commentListener != null) {
                        // The post index is the adapter position minus the header rows, read at
                        // tap time so it stays right after rows above are added or removed.
                        commentListener.OnItemClickListener(helper.getAdapterPosition() - getHeaderLayoutCount(), position);
                    }
                }
            });
        }
        // Both reach the screen's child-click listener with this row's position.
        helper.addOnClickListener(R.id.snsBtn);
        helper.addOnClickListener(R.id.deleteBtn);
    }

    /**
     * A tap on a reply: the post's position in the list and the reply's index within the post.
     */
    public interface CommentListener {
        void OnItemClickListener(int position, int commentPosition);
    }
}

/*
 * Feeds a RecyclerView of moments posts: a header row with the user's profile and cover image, one
 * row per CircleItem in the inherited datas list, and a trailing load-more footer. getItemViewType
 * maps each row to a type, onCreateViewHolder inflates a holder for that type, and
 * onBindViewHolder fills it. Binding also wires clicks back to the CirclePresenter for likes,
 * comments, replies and deletion. Three pieces of state are shared between binding and the click
 * handlers: the like flag, the comment collapse flags in MomentsActivity.limitMap, and the popup's
 * first action title. A toggle becomes visible only when notifyItemChanged rebinds the row.
 * Presenter calls are skipped while the presenter is null, but the header touch callback has no
 * such guard.
 */
package com.dalmetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmetix.bean.ActionItem;
import com.dalmetix.bean.CircleItem;
import com.dalmetix.bean.CommentConfig;
import com.dalmetix.bean.CommentItem;
import com.dalmetix.mvp.presenter.CirclePresenter;
import com.dalmetix.utils.UrlUtils;
import com.dalmetix.widgets.CommentListView;
import com.dalmetix.widgets.ExpandTextView;
import com.dalmetix.widgets.MultiImageView;
import com.dalmetix.widgets.PraiseListView;
import com.dalmetix.widgets.SnsPopupWindow;
import com.dalmetix.widgets.dialog.CommentDialog;
import com.dialog.CommonDialogFactory;
import com.branenia.R;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.activity.MomentsActivity;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.TriangleView;
import com.branenia.xstInterface.MomentsOnTouchClick;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CircleAdapter extends BaseRecycleViewAdapter {

    private static final int STATE_IDLE = 0;//未播放
    private static final int STATE_ACTIVED = 1;//正在播放
    private static final int STATE_DEACTIVED = 2;//播放结束
    int curPlayIndex = -1;
    /**
     * View type values are 0 for the header, 1 to 3 for posts (taken from their type string) and
     * 100 for the footer, so all of them stay distinct. TYPE_URL shares the value 1 with
     * HEADVIEW_SIZE, but HEADVIEW_SIZE is a row offset, not a type.
     */
    public static final int TYPE_HEAD = 0;
    public static final int HEADVIEW_SIZE = 1;
    public static final int TYPE_URL = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_FOOTER = 100;

    private Context context;
    private CirclePresenter presenter;
    private String uid;
    /**
     * Time of the last accepted tap on any praise button bound by this adapter. Because every row
     * shares it, a tap within 700 ms of an earlier accepted praise tap on any row is ignored.
     */
    private long mLasttime = 0;

    public void setOnTouchClick(MomentsOnTouchClick onTouchClick) {
        this.momentsOnTouchClick = onTouchClick;
    }

    /**
     * Receives the header background view on every header bind. It must be set through
     * setOnTouchClick before the header row binds, because onBindViewHolder calls it without a
     * null check.
     */
    private MomentsOnTouchClick momentsOnTouchClick;

    public CircleAdapter(Context context) {
        this.context = context;
        // The current user id is read only once, here. It decides ownership of posts and comments,
        // so a later change to the stored userId is not seen by those checks. The popup's
        // like-state check rereads it on every tap.
        uid = SafeSharePreferenceUtils.getString("userId", "");
    }

    public void setCirclePresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Row 0 is always the header and row datas.size() + 1 is always the footer. Any other row maps
     * to datas index position - 1. The item type "1", "2" or "3" picks the URL, image or video
     * body, and any other value falls back to TYPE_VIDEO, which inflates no body.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        } else if (position == datas.size() + 1) {
            return TYPE_FOOTER;
        }
        CircleItem item = (CircleItem) datas.get(position - HEADVIEW_SIZE);
        return "1".equals(item.getType()) ? TYPE_URL : "2".equals(item.getType()) ? TYPE_IMAGE : TYPE_VIDEO;
    }

    /**
     * One listener serves the cover image, the back view and the camera view, so it has to tell
     * them apart by the clicked view.
     */
    private OnClickListener headListener;

    public void setHeadListener(OnClickListener headListener) {
        this.headListener = headListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_HEAD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_circle, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmoreview, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item, parent, false);
            // Posts pass their view type so the holder inflates the matching ViewStub body once.
            // RecyclerView reuses a holder only for rows of the same type, so that body stays
            // correct for later binds.
            holder = new CircleViewHolder(view, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEAD) {
            HeaderViewHolder headviewHolder = (HeaderViewHolder) holder;
            // Called on every header bind, so the callback may attach its handler to img_bg more
            // than once.
            momentsOnTouchClick.onTouch(headviewHolder.img_bg);
            Utils.DisplayImage(
                    SafeSharePreferenceUtils.getString("icon", ""),
                    R.drawable.default_icon, headviewHolder.img_icon);
            headviewHolder.tv_name.setText(SafeSharePreferenceUtils
                    .getString("nickName", ""));
            headviewHolder.tv_type.setText(SafeSharePreferenceUtils
                    .getString("relationName", ""));
            // This counts the posts loaded so far, while tv_tip below shows the count taken from
            // headCountDatas.
            headviewHolder.tv_showNum.setText("已记录宝宝 " + datas.size()
                    + " 个成长瞬间");
            // A non-empty "data" URL wins, and a local "path" is used only when data is empty.
            // With neither, the cover keeps whatever image it already had.
            if (!Utils.isNullOrEmpty(headPicDatas)) {
                String data = (String) headPicDatas.get("data");
                if (!TextUtils.isEmpty(data)) {
                    Utils.DisplayImage(data, headviewHolder.img_bg);
                } else if (headPicDatas.containsKey("path")) {
                    Utils.DisplayFileImage((String) headPicDatas.get("path"), headviewHolder.img_bg);
                }
            }
            if (!Utils.isNullOrEmpty(headCountDatas)) {
                String data = (String) headCountDatas.get("data");
                // Java string concatenation turns a missing "data" value into the text "null"
                // inside the message.
                headviewHolder.tv_tip.setText("已记录了" + data + "个宝贝成长瞬间！");
            }
            headviewHolder.img_bg.setOnClickListener(headListener);
            // The no-data placeholder shows only when there are no posts. The header row itself is
            // always present.
            if (Utils.isNullOrEmpty(datas)) {
                headviewHolder.layoutNoData.setVisibility(View.VISIBLE);
            } else {
                headviewHolder.layoutNoData.setVisibility(View.GONE);
            }
            headviewHolder.back.setOnClickListener(headListener);
            headviewHolder.carmera.setOnClickListener(headListener);
        } else if (getItemViewType(position) == TYPE_FOOTER) {
        } else {
            // Example: with 3 posts, rows 1 to 3 bind datas[0] to datas[2]. circlePosition is that
            // data index, and it is what the presenter and the dialogs receive.
            int circlePosition = position - HEADVIEW_SIZE;
            final CircleViewHolder holder1 = (CircleViewHolder) holder;
            //获取到当前的数据实体
            {
                final CircleItem circleItem = (CircleItem) datas.get(circlePosition);
                final String circleId = circleItem.getId();
                final String name = circleItem.getUser().getName();
                final String headImg = circleItem.getUser().getHeadUrl();
                final String content = circleItem.getContent();
                final String time = circleItem.getCreateTime();
                final List favortDatas = circleItem.getFavorters();
                final List<CommentItem> commentsDatas = circleItem.getComments();
                final boolean hasFavort = circleItem.hasFavort();
                final boolean hasComment = circleItem.hasComment();

                int isFavort = Integer.parseInt(circleItem.getReplyNum());
                int alreadyFavort = Integer.parseInt(circleItem.getThumbsNum());
                // isThumb is compared with equals below, so a null value would throw. "YES" marks
                // a post the current user has liked.
                final String isThumb = circleItem.getIsThumbs();
                String type = circleItem.getBabyRelation();
                Utils.DisplayImage(headImg, holder1.headIv);
                // Row datas.size() is the last post, because the footer follows it, so only that
                // row hides its divider. Example: with 3 posts, row 3 hides it.
                if (position == datas.size()) {
                    holder1.bottomLine.setVisibility(View.GONE);
                } else {
                    holder1.bottomLine.setVisibility(View.VISIBLE);
                }
                // Both count labels come from list sizes, not from the reply and thumbs numbers
                // parsed above.
                if (commentsDatas.size() >0) {
                    holder1.commontbtn.setText("" + commentsDatas.size());
                } else {
                    holder1.commontbtn.setText("0");
                }
                if (favortDatas.size()>0) {
                    holder1.praisebtn.setText("" + favortDatas.size());
                } else {
                    holder1.praisebtn.setText("0");
                    holder1.praisebtn.setTextColor(ContextCompat.getColor(context, R.color.c666666));
                }
                // This branch sets the final praise colour and heart icon whatever the count
                // branch did, so the liked state decides the look, not the count.
                if (isThumb.equals("YES")) {
                    holder1.praisebtn.setTextColor(ContextCompat.getColor(context, R.color.c2bb462));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.card2_hart_selected);
                    holder1.praisebtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    holder1.praisebtn.setTextColor(ContextCompat.getColor(context, R.color.c666666));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.card2_hart_default);
                    holder1.praisebtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                holder1.nameTv.setText(name);
                holder1.typeTv.setText(type);
                // time holds epoch milliseconds as text, and Long.parseLong throws on non-numeric
                // input.
                holder1.timeTv.setText(Utils.showTime(new Date(Long.parseLong(time)), "yyyy-MM-dd HH:mm:ss"));// 设置发表时间
                if (!TextUtils.isEmpty(content)) {
                    holder1.contentTv.setText(UrlUtils.formatUrlString(content));
                    holder1.contentTv.setVisibility(View.VISIBLE);
                } else {
                    holder1.contentTv.setVisibility(View.GONE);
                }
                // 是否显示删除按钮
                if (uid.equals(circleItem.getUser().getId())) {
                    holder1.deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    holder1.deleteBtn.setVisibility(View.GONE);
                }
                holder1.deleteBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            // Deletion happens only after the user confirms in showDeleteDialog,
                            // which calls presenter directly; that is why the null check sits
                            // here.
                            showDeleteDialog(circleId);
                        }
                    }
                });


                //判断是否显示点赞 评论列表
                if (!hasFavort && !hasComment) {
                    holder1.digCommentBody.setVisibility(View.GONE);
                } else {
                    //点赞列表
                    if (!hasFavort) {
                        holder1.praiseListView.setVisibility(View.GONE);
                    }

                    //评论
                    if (!hasComment) {
                        // With no comments, the triangle and the whole like-and-comment block are
                        // hidden as well.
                        holder1.commentList.setVisibility(View.GONE);
                        holder1.trianview.setVisibility(View.GONE);
                        holder1.digCommentBody.setVisibility(View.GONE);

                    } else {
                        holder1.trianview.setVisibility(View.GONE);
                        holder1.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(int commentPosition) {
                                // Tapping your own comment opens the copy/delete dialog. Tapping
                                // anyone else's opens the input box as a reply, carrying the post
                                // index, the comment index, the replied user and the post id.
                                CommentItem commentItem = commentsDatas.get(commentPosition);
                                if (uid.equals(commentItem.getUser().getId())) {//复制或者删除自己的评论
                                    CommentDialog dialog = new CommentDialog(context, presenter, commentItem, circlePosition);
                                    dialog.show();
                                } else if (presenter != null) {//回复别人的评论
                                    CommentConfig config = new CommentConfig();
                                    config.circlePosition = circlePosition;
                                    config.commentPosition = commentPosition;
                                    config.commentType = CommentConfig.Type.REPLY;
                                    config.replyUser = commentItem.getUser();
                                    config.replyId = circleItem.getId();
                                    presenter.showEditTextBody(config);
                                }
                            }
                        });
                        holder1.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                            @Override
                            public void onItemLongClick(int commentPosition) {
                                // A long press opens the dialog for any comment, including other
                                // users' comments, and does so even when presenter is null.
                                CommentItem commentItem = commentsDatas.get(commentPosition);
                                //复制或者删除评论
                                CommentDialog dialog = new CommentDialog(context, presenter, commentItem, circlePosition);
                                dialog.show();
                            }
                        });

                        // limitMap holds a collapse flag for each post id. The Boolean it returns
                        // is unboxed in the if below, so every post with comments needs an entry
                        // or binding throws.
                        holder1.commentList.setDataCommLimit(commentsDatas, MomentsActivity.limitMap.get(circleId));
                        holder1.commentList.setVisibility(View.VISIBLE);
                        // The toggle appears only when there are more than 4 comments. Example: a
                        // post with 5 comments shows it, and one with 4 does not.
                        if (commentsDatas.size() > 4) {


                            holder1.lookmore.setVisibility(View.VISIBLE);

                            // true means the list is collapsed, so the label offers "see more"
                            // with the open arrow. false means it is expanded, so the label offers
                            // to collapse it with the close arrow.
                            if (MomentsActivity.limitMap.get(circleId)) {
                                holder1.lookmore.setText("查看更多评论");
                                holder1.lookmore.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.jieshao_icon_open), null);

                            } else {
                                holder1.lookmore.setText("收起");
                                holder1.lookmore.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.jieshao_icon_close), null);

                            }
                        } else {
                            holder1.lookmore.setVisibility(View.GONE);
                        }
                        holder1.digCommentBody.setVisibility(View.VISIBLE);
                    }
                }

                //弹出菜单操作
                final SnsPopupWindow snsPopupWindow = holder1.snsPopupWindow;
                // The popup belongs to the holder and is reused. Its listener is replaced on every
                // bind so that it targets the post currently shown.
                snsPopupWindow.update();
                snsPopupWindow.setmItemClickListener(new PopupItemClickListener(circlePosition, circleItem, circleItem.getThumbsId()));

                holder1.snsBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The first action's title carries the like state into
                        // PopupItemClickListener. It is recomputed on every tap from the current
                        // user's favort id on this post.
                        if (!TextUtils.isEmpty(circleItem.getCurUserFavortId(SafeSharePreferenceUtils.getString("userId", "")))) {
                            snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
                        } else {
                            snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
                        }
                        snsPopupWindow.showPopupWindow(view);
                    }
                });
                holder1.lookmore.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Flips this post's flag, then rebinds the row so setDataCommLimit and the
                        // label pick up the new state. position is the adapter position captured
                        // at bind time.
                        if (MomentsActivity.limitMap.get(circleId)) {

                            MomentsActivity.limitMap.put(circleId, false);
                            notifyItemChanged(position);
                        } else {
                            MomentsActivity.limitMap.put(circleId, true);
                            notifyItemChanged(position);

                        }
                    }
                });
                holder1.commontbtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (presenter != null) {
                            // A top-level comment on the post: no comment position or reply user
                            // is set, only the post index and its id.
                            CommentConfig config = new CommentConfig();
                            config.circlePosition = circlePosition;
                            config.commentType = CommentConfig.Type.PUBLIC;
                            config.replyId = circleId;
                            presenter.showEditTextBody(config);
                        }
                    }
                });
                holder1.praisebtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Debounce example: an accepted tap at 1000 ms is followed by a tap at
                        // 1500 ms, which is dropped because 500 < 700. A tap at 1800 ms then
                        // passes, because mLasttime was not updated by the dropped tap.
                        if (System.currentTimeMillis() - mLasttime < 700) {
                            return;
                        }
                        mLasttime = System.currentTimeMillis();
                        // isThumb is the value captured at bind time. "NO" adds a like. Any other
                        // value, including "YES", removes the like identified by getThumbsId.
                        if (presenter != null) {
                            //如果未点赞
                            if ("NO".equals(isThumb)) {
                                presenter.addFavort(circlePosition, circleId);
                            } else {
                                presenter.deleteFavort(circlePosition, circleItem.getThumbsId());
                            }
                        }

                    }
                });

                //动态内容
                holder1.urlTipTv.setVisibility(View.GONE);
                // Each case touches only the views its holder type inflated from the ViewStub.
                switch (holder1.viewType) {
                    case TYPE_URL://链接

                        // Link posts show the link image and title in the inflated urlBody, and
                        // they also show the link tip text.
                        final String imgUrl = circleItem.getLinkImg();
                        final String linkTitle = circleItem.getLinkTitle();

                        Utils.DisplayImage(imgUrl, holder1.urlImageIv);
                        holder1.urlContentTv.setText(linkTitle);

                        holder1.urlBody.setVisibility(View.VISIBLE);
                        holder1.urlTipTv.setVisibility(View.VISIBLE);

                        break;
                    case TYPE_IMAGE://图片

                        final List<String> imgs = circleItem.getPhotos();

                        // A missing or empty photo list hides the image grid instead of leaving
                        // the grid from an earlier bind.
                        if (imgs != null && imgs.size() > 0) {
                            holder1.multiImageView.setVisibility(View.VISIBLE);
                            holder1.multiImageView.setListRoundCorner(imgs);
                            holder1.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Here position is the index of the tapped image, not the
                                    // adapter row. The whole photo list is passed along, and the
                                    // cast requires that list to be Serializable at runtime.
                                    Intent intent = new Intent(context, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", (Serializable) imgs);
                                    intent.putExtra("image_index", position);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            holder1.multiImageView.setVisibility(View.GONE);
                        }
                        break;
                    // Video rows, and any post whose type string is neither "1" nor "2", show no
                    // body at all.
                    case TYPE_VIDEO://视频
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one footer, so an empty list still yields 2 rows, and the header then
        // shows its no-data layout.
        return datas.size() + HEADVIEW_SIZE + HEADVIEW_SIZE;
    }

    /**
     * Holds the header views looked up once. onBindViewHolder refills them from stored preferences
     * and from the header data maps.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_icon;
        public ImageView img_bg;
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_tip;
        public TextView tv_showNum;
        public LinearLayout layoutNoData;
        public LinearLayout back;
        public LinearLayout carmera;

        public HeaderViewHolder(View view) {
            super(view);
            img_icon = (ImageView) view.findViewById(R.id.img_icon);
            img_bg = (ImageView) view.findViewById(R.id.img_bg);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_tip = (TextView) view.findViewById(R.id.tv_tip);
            tv_showNum = (TextView) view.findViewById(R.id.tv_shownum);
            layoutNoData = (LinearLayout) view.findViewById(R.id.ll_nodata);
            back = (LinearLayout) view.findViewById(R.id.back);
            carmera = (LinearLayout) view.findViewById(R.id.carmera);
        }
    }

    /**
     * The footer only shows the load-more layout and is never bound to data.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public class CircleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Stored so onBindViewHolder touches only the body views this holder inflated.
         */
        public int viewType;
        public CircleImageView headIv;
        public TextView nameTv;
        public TextView timeTv;
        public TextView typeTv;

        public View digLine;
        public ExpandTextView contentTv;
        public TextView lookmore;

        public TextView urlTipTv;
        public MultiImageView multiImageView;
        public TextView deleteBtn;
        public ImageView snsBtn;
        public PraiseListView praiseListView;
        public LinearLayout digCommentBody;
        public CommentListView commentList;
        public SnsPopupWindow snsPopupWindow;
        public LinearLayout urlBody;
        public ImageView urlImageIv;
        public TextView urlContentTv;
        public TextView commontbtn;
        public TextView praisebtn;
        public TriangleView trianview;
        public View bottomLine;

        public CircleViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;

            // A ViewStub can be inflated only once, so it is inflated in the constructor and not
            // on bind. Other types leave it uninflated, and their body fields stay null.
            ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.viewStub);
            switch (viewType) {
                case TYPE_URL:
                    viewStub.setLayoutResource(R.layout.viewstub_urlbody);
                    viewStub.inflate();
                    LinearLayout urlBody = (LinearLayout) itemView.findViewById(R.id.urlBody);
                    // If the inflated layout lacks these ids, the URL fields stay null.
                    if (urlBody != null) {
                        this.urlBody = urlBody;
                        urlImageIv = (ImageView) itemView.findViewById(R.id.urlImageIv);
                        urlContentTv = (TextView) itemView.findViewById(R.id.urlContentTv);
                    }
                    break;
                case TYPE_IMAGE:
                    viewStub.setLayoutResource(R.layout.viewstub_imgbody);
                    viewStub.inflate();
                    MultiImageView multiImageView = (MultiImageView) itemView.findViewById(R.id.multiImagView);
                    if (multiImageView != null) {
                        this.multiImageView = multiImageView;
                    }
                    break;
            }
            headIv = (CircleImageView) itemView.findViewById(R.id.headIv);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            digLine = itemView.findViewById(R.id.lin_dig);
            typeTv = (TextView) itemView.findViewById(R.id.tv_type);
            contentTv = (ExpandTextView) itemView.findViewById(R.id.contentTv);
            urlTipTv = (TextView) itemView.findViewById(R.id.urlTipTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            deleteBtn = (TextView) itemView.findViewById(R.id.deleteBtn);
            snsBtn = (ImageView) itemView.findViewById(R.id.snsBtn);
            praiseListView = (PraiseListView) itemView.findViewById(R.id.praiseListView);
            digCommentBody = (LinearLayout) itemView.findViewById(R.id.digCommentBody);
            commentList = (CommentListView) itemView.findViewById(R.id.commentList);
            // Each holder creates its own popup, so popups are never shared between rows.
            snsPopupWindow = new SnsPopupWindow(itemView.getContext());
            commontbtn = (TextView) itemView.findViewById(R.id.commontbtn);
            praisebtn = (TextView) itemView.findViewById(R.id.praisebtn);
            lookmore = (TextView) itemView.findViewById(R.id.text_lookmore);
            trianview = (TriangleView) itemView.findViewById(R.id.trianview);
            bottomLine = itemView.findViewById(R.id.circle_line);
        }
    }

    /**
     * 删除动态提示框
     */
    public void showDeleteDialog(final String id) {
        // The confirm button is the only path to presenter.deleteCircle. Cancel does nothing.
        CommonDialogFactory.createDefaultDialog(context,
                "确认删除吗？", "", "取消", "确定",
                new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        presenter.deleteCircle(id);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * Handles taps in a row's popup: item 0 toggles the like and item 1 opens a public comment
     * box. Its own mLasttime means popup taps are debounced per listener, separately from the
     * praise buttons.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {

        private long mLasttime = 0;
        private CircleItem mCircleItem;
        private int mCirclePosition;
        private String mFavorId;

        public PopupItemClickListener(int circlePosition, CircleItem circleItem, String thumbsId) {
            // The thumbs id is captured at bind time and used when removing a like.
            this.mFavorId = thumbsId;
            this.mCirclePosition = circlePosition;
            this.mCircleItem = circleItem;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0://点赞/取消
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    if (presenter != null) {
                        // The title written by the snsBtn handler decides the action. "赞" adds a
                        // like using the post id, and any other title removes the like by
                        // mFavorId.
                        if ("赞".equals(actionitem.mTitle.toString())) {
                            presenter.addFavort(mCirclePosition, mCircleItem.getId());
                        } else {
                            presenter.deleteFavort(mCirclePosition, mFavorId);
                        }
                    }
                    break;
                case 1:
                    if (presenter != null) {
                        CommentConfig config = new CommentConfig();
                        config.circlePosition = mCirclePosition;
                        config.commentType = CommentConfig.Type.PUBLIC;
                        config.replyId = mCircleItem.getId();
                        presenter.showEditTextBody(config);
                    }
                    break;
            }
        }
    }

}

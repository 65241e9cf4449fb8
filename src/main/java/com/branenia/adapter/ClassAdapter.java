/*
 * Binds a mixed list of class items into four layouts: member rows (type 1), notices (type 2),
 * circle posts with photos, likes and comments (type 3), and chat bubbles (type 4). Types 1 to 3
 * read their fields from a map payload. Type 4 casts its payload to ClassChatMsgBean. The user id
 * and colors are read once at construction. Per-post comment collapse flags come from limitMap,
 * which setLimitOpen replaces. Button taps on a post go to the adapter's child-click handling
 * through addOnClickListener, and taps on a comment line go to the CommentListener with the post's
 * adapter position and the comment index.
 */
package com.branenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmetix.widgets.CommentListView;
import com.dalmetix.widgets.ExpandTextView;
import com.dalmetix.widgets.MultiImageView;
import com.branenia.R;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.bean.ClassChatMsgBean;
import com.branenia.bean.ClassMultipleItemBean;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassAdapter extends BaseMultiItemQuickAdapter<ClassMultipleItemBean, BaseViewHolder> {

    private Context context;
    private String mySelfUserId;
    /**
     * Keyed by the post "id" as a string. A FALSE value means the post's comments are expanded.
     * TRUE or a missing key means collapsed.
     */
    private Map<String, Boolean> limitMap = new HashMap<>(); //评论列表是否限制个数的标识
    /**
     * onItemClick calls this without a null check, so setCommentListener must be called before any
     * comment line can be tapped.
     */
    private CommentListener commentListener;//点评论上点赞操作
    private int count = 0;

    private int readColor;
    private int unreadTitleColor;
    private int unreadContentColor;
    private int unreadTimeColor;
    private int unreadStatusColor;
    private int unreadMemberColor;

    public ClassAdapter(Context context, List<ClassMultipleItemBean> data) {
        super(data);

        this.context = context;

        // Read once, so the delete button decision in type 3 uses the id stored when the adapter
        // was built.
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        readColor = context.getResources().getColor(R.color.cc6c5c5);
        unreadTitleColor = context.getResources().getColor(R.color.c333333);
        unreadContentColor = context.getResources().getColor(R.color.c333333);
        unreadTimeColor = context.getResources().getColor(R.color.c585858);
        unreadStatusColor = context.getResources().getColor(R.color.c666666);
        unreadMemberColor = context.getResources().getColor(R.color.c999999);

        // These numbers are the view types that convert switches on.
        addItemType(1, R.layout.item_class_member); //班级成员
        addItemType(2, R.layout.item_class_notice); //通知
        addItemType(3, R.layout.item_class_circle); //圈子
        addItemType(4, R.layout.item_class_chat); //班级聊天记录
    }

    /**
     * The new map is only stored. The caller must refresh the list for changed collapse flags to
     * show.
     */
    public void setLimitOpen(Map<String, Boolean> limitOpen) {
        this.limitMap = limitOpen;
        count = limitOpen.size() - 1;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, ClassMultipleItemBean classMultipleItemBean) {

        // item stays null when the bean is null or its payload is not a map. Every bind also
        // serializes the whole bean to JSON for the debug log.
        Map<String, Object> item = null;
        // item stays null when the bean is null or its payload is not a map. Types 1 to 3 then
        // fail on their first item.get, so those rows need map payloads.
        if (classMultipleItemBean != null) {
            if (classMultipleItemBean.getItemData() instanceof Map) {
                item = (Map<String, Object>) classMultipleItemBean.getItemData();
            }
            LogUtils.d("ClassAdapter", "我的班级数据列表" + JSON.toJSONString(classMultipleItemBean));
        }
        switch (baseViewHolder.getItemViewType()) {
            case 1: //班级成员
                Utils.DisplayImage((String) item.get("icon"), R.drawable.default_icon_fang, (ImageView) baseViewHolder.getView(R.id.img_icon));
                TextView tv_title = baseViewHolder.getView(R.id.tv_title);
                tv_title.setText((String) item.get("groupName"));
                //互动贡献度
                TextView tv_dynamic = baseViewHolder.getView(R.id.tv_num);
                // String concatenation turns a missing value into "null", so a missing count shows
                // "(null)", and a count of 12 shows "(12)".
                tv_dynamic.setText("(" + item.get("sumContribute") + ")");
                //设置角色
                String role = (String) item.get("role");
                // Role "2" shows the gold crown and "3" the silver crown. Any other role, including
                // an empty or missing one, hides ll_role.
                if (!TextUtils.isEmpty(role)) {
                    if (role.equals("2")) {
                        baseViewHolder.getView(R.id.ll_role).setVisibility(View.VISIBLE);
                        TextView tv_role = baseViewHolder.getView(R.id.tv_role);
                        tv_role.setText("班主任");
                        ImageView img_role = baseViewHolder.getView(R.id.img_role);
                        img_role.setImageResource(R.drawable.jinhuangguan);
                    } else if (role.equals("3")) {
                        baseViewHolder.getView(R.id.ll_role).setVisibility(View.VISIBLE);
                        TextView tv_role = baseViewHolder.getView(R.id.tv_role);
                        tv_role.setText("老师");
                        ImageView img_role = baseViewHolder.getView(R.id.img_role);
                        img_role.setImageResource(R.drawable.yinhuangguan);
                    } else {
                        baseViewHolder.getView(R.id.ll_role).setVisibility(View.GONE);
                    }
                } else {
                    baseViewHolder.getView(R.id.ll_role).setVisibility(View.GONE);
                }
                break;
            case 2: //通知
                //判断是否已读
                String isRead = (String) item.get("isRead");
                TextView title = baseViewHolder.getView(R.id.tv_title);
                TextView content = baseViewHolder.getView(R.id.tv_content);
                TextView num = baseViewHolder.getView(R.id.tv_num);
                TextView member = baseViewHolder.getView(R.id.tv_tips);
                TextView time = baseViewHolder.getView(R.id.tv_time);
                TextView status = baseViewHolder.getView(R.id.tv_status);
                // Every field's color is set in both branches, so a recycled row drawn as read
                // never keeps grey text once it shows an unread notice.
                if (!TextUtils.isEmpty(isRead) && isRead.equals("1")) { //已经读取改变字体颜色
                    title.setTextColor(readColor);
                    content.setTextColor(readColor);
                    num.setTextColor(readColor);
                    member.setTextColor(readColor);
                    time.setTextColor(readColor);
                    status.setTextColor(readColor);
                } else {
                    content.setTextColor(unreadContentColor);
                    title.setTextColor(unreadTitleColor);
                    member.setTextColor(unreadMemberColor);
                    time.setTextColor(unreadTimeColor);
                    num.setTextColor(unreadStatusColor);
                    status.setTextColor(unreadStatusColor);
                }
                Utils.DisplayImage((String) item.get("icon"), R.drawable.default_icon_fang, (ImageView) baseViewHolder.getView(R.id.img_icon));
                //发布用户名
                title.setText((String) item.get("teacherName"));
                //班级通知
                content.setText("通知：" + item.get("noticeDesc"));
                //人数
                num.setText("(" + item.get("readNum") + ")");
                //提示
                member.setText((String) item.get("readMember"));
                //时间
                time.setText(Utils.strToDateYMD((String) item.get("insertTime")));
                break;
            case 3: //圈子
                //删除动态
                baseViewHolder.addOnClickListener(R.id.deleteBtn);
                Utils.DisplayImage((String) item.get("icon"), R.drawable.default_icon_fang, (ImageView) baseViewHolder.getView(R.id.headIv));
                ((TextView) baseViewHolder.getView(R.id.nameTv)).setText((String) item.get("nickName"));
                ((TextView) baseViewHolder.getView(R.id.timeTv)).setText(Utils.strToDateYMD((String) item.get("insertTime")));

                //内容
                String desc = (String) item.get("photoDesc");
                if (!TextUtils.isEmpty(desc)) {
                    baseViewHolder.getView(R.id.contentTv).setVisibility(View.VISIBLE);
                    ((ExpandTextView) baseViewHolder.getView(R.id.contentTv)).setText(desc);
                } else {
                    baseViewHolder.getView(R.id.contentTv).setVisibility(View.GONE);
                }
                //判断是否发布人与当前用户一致
                String userId = (String) item.get("userId");
                // A non-empty bean type marks the post as deleted and hides the delete button.
                // Otherwise "userId" must be present, since equals is called on it.
                if (!TextUtils.isEmpty(classMultipleItemBean.getType())) {
                    //已经删除，不可以点击
                    baseViewHolder.getView(R.id.deleteBtn).setVisibility(View.GONE);
                } else {
                    if (userId.equals(mySelfUserId)) { //判断是否是当前用户发布的
                        baseViewHolder.getView(R.id.deleteBtn).setVisibility(View.VISIBLE);
                    } else {
                        baseViewHolder.getView(R.id.deleteBtn).setVisibility(View.GONE);
                    }
                }

                baseViewHolder.addOnClickListener(R.id.deleteBtn);
                //显示图片
                List<Map<String, Object>> imgList = (List<Map<String, Object>>) item.get("imgUrl");
                MultiImageView multiImageView = baseViewHolder.getView(R.id.multiImagView);
                if (!Utils.isNullOrEmpty(imgList)) {
                    final ArrayList<String> photos = new ArrayList<>();
                    for (Map map : imgList) {
                        photos.add((String) map.get("url"));
                    }
                    if (photos.size() > 0) { //有图片展示图片
                        multiImageView.setVisibility(View.VISIBLE);
                        multiImageView.setList(photos);
                        multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(context, ImagePagerActivity.class);
                                intent.putExtra("image_urls", photos);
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
                //评论字段
                List<Map<String, Object>> replysList = (List<Map<String, Object>>) item.get("replys"); //评论字段
                List<Map<String, Object>> likesList = (List<Map<String, Object>>) item.get("thumbs");
                // "replys" and "thumbs" must both be present, because size() is called on them
                // without a null check.
                if (replysList.size() > 0) {
                    baseViewHolder.<TextView>getView(R.id.commontbtn).setText(String.valueOf(replysList.size()));
                } else {
                    baseViewHolder.<TextView>getView(R.id.commontbtn).setText("0");
                }

                //点赞数量
                if (likesList.size() > 0) {
                    baseViewHolder.<TextView>getView(R.id.praisebtn).setText(likesList.size() + "");
                    baseViewHolder.<TextView>getView(R.id.praisebtn).setTextColor(context.getResources().getColor(R.color.c666666));
                    baseViewHolder.<TextView>getView(R.id.praisebtn).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.card2_hart_default), null, null, null);
                    if ("YES".equals((String) item.get("isThumbs"))) {
                        baseViewHolder.<TextView>getView(R.id.praisebtn).setTextColor(context.getResources().getColor(R.color.c2bb462));
                        baseViewHolder.<TextView>getView(R.id.praisebtn).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.card2_hart_selected), null, null, null);
                    }
                } else {
                    baseViewHolder.<TextView>getView(R.id.praisebtn).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.card2_hart_default), null, null, null);
                    baseViewHolder.<TextView>getView(R.id.praisebtn).setText("0");
                    baseViewHolder.<TextView>getView(R.id.praisebtn).setTextColor(context.getResources().getColor(R.color.c666666));
                }
                //显示评论列表
                if (replysList.size() > 0) {
                    final CommentListView commentList = baseViewHolder.getView(R.id.commentList);
                    if (!Utils.isNullOrEmpty(replysList)) {
                        //设置监听
                        commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                //返回行的位置和评论的位置
                                commentListener.OnItemClickListener(baseViewHolder.getAdapterPosition(), position);
                            }
                        });
                        // The collapse flag for this post is taken from limitMap when it has
                        // entries, and the list starts collapsed otherwise.
                        if (!Utils.isNullOrEmpty(limitMap)) {
                            // The flag for this post is looked up by its id. When limitMap is
                            // empty, the list is simply passed true.
                            commentList.setDataLimit(replysList, limitMap.get(item.get("id").toString()));
                        } else {
                            commentList.setDataLimit(replysList, true);
                        }
                        commentList.setVisibility(View.VISIBLE);


                        baseViewHolder.getView(R.id.trianview).setVisibility(View.VISIBLE);
                        baseViewHolder.getView(R.id.digCommentBody).setVisibility(View.VISIBLE);
                        baseViewHolder.getView(R.id.lin_dig).setVisibility(View.VISIBLE);
                        //是否为限制
                        if (replysList.size() > 4) { //评论超过4个并且需要展示
                            baseViewHolder.getView(R.id.text_lookmore).setVisibility(View.VISIBLE);
                            //设置是折叠还是打开
                            if (!Boolean.FALSE.equals(limitMap.get(item.get("id").toString()))) { //已折叠
                                baseViewHolder.<TextView>getView(R.id.text_lookmore).setText("查看更多评论");
                                baseViewHolder.<TextView>getView(R.id.text_lookmore).setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.jieshao_icon_open), null);

                            } else { //已展开
                                baseViewHolder.<TextView>getView(R.id.text_lookmore).setText("收起");
                                baseViewHolder.<TextView>getView(R.id.text_lookmore).setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.jieshao_icon_close), null);
                            }
                        } else {
                            baseViewHolder.getView(R.id.text_lookmore).setVisibility(View.GONE);
                        }
                    } else {
                        commentList.setVisibility(View.GONE);
                        baseViewHolder.getView(R.id.trianview).setVisibility(View.GONE);
                    }
                } else {
                    baseViewHolder.getView(R.id.trianview).setVisibility(View.GONE);
                    //不展示图标效果
                    baseViewHolder.getView(R.id.digCommentBody).setVisibility(View.GONE);
                    //隐藏其他操作按钮
                    baseViewHolder.getView(R.id.lin_dig).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.text_lookmore).setVisibility(View.GONE);
                }

                //展示按钮
                baseViewHolder.addOnClickListener(R.id.text_lookmore); // 查看多少条评论
                baseViewHolder.addOnClickListener(R.id.snsBtn);
                baseViewHolder.addOnClickListener(R.id.commontbtn); //评论数
                baseViewHolder.addOnClickListener(R.id.praisebtn); //点赞
                break;

            case 4:  //班级聊天记录

                LinearLayout ll_left = baseViewHolder.getView(R.id.ll_left);
                LinearLayout ll_right = baseViewHolder.getView(R.id.ll_right);
                TextView tv_left_msg = baseViewHolder.getView(R.id.tv_left_msg);
                TextView tv_right_msg = baseViewHolder.getView(R.id.tv_right_msg);

                // The payload must be a ClassChatMsgBean here. A type of 0 shows the left bubble
                // and 1 the right one. Any other value leaves both bubbles as the recycled row had
                // them.
                ClassChatMsgBean itemData = (ClassChatMsgBean) classMultipleItemBean.getItemData();

                switch (itemData.getType()) {
                    case 0: //左边
                        ll_left.setVisibility(View.VISIBLE);
                        ll_right.setVisibility(View.GONE);
                        // Prefixing "" makes a null content show as the text "null" instead of
                        // failing.
                        tv_left_msg.setText("" + itemData.getContent());
                        break;
                    case 1: //右边
                        ll_right.setVisibility(View.VISIBLE);
                        ll_left.setVisibility(View.GONE);
                        tv_right_msg.setText("" + itemData.getContent());
                        break;
                }
                break;

        }
    }

    public void setCommentListener(CommentListener listener) {
        commentListener = listener;

    }

    /**
     * Implemented by the screen that owns the list. position is the post row's adapter position,
     * and commentPosition is the index within that post's comment list.
     */
    public static interface CommentListener { //点赞或者点评
        public void OnItemClickListener(int position, int commentPosition);
    }

}

/*
 * Binds each article map to an item_articles row, showing the title colored by its read flag, the
 * publish time, the comment and read counts, an author block, up to three images and the delete or
 * cancel controls. Four display flags are shared by every row, and each setter calls
 * notifyDataSetChanged so visible rows rebind with the new flag. The current user's id is read
 * once in the constructor and compared against each row's userId. Taps on delete, the author block
 * and cancel are registered as child clicks for the hosting screen to handle.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmetix.utils.DensityUtil;
import com.branenia.R;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 文章列表Adapter
 */
public class ArticlesAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private Context context;
    /**
     * Text color for unread titles; selectedColor is used for titles whose isRead is "1".
     */
    private int selectColor;
    private int selectedColor;
    /**
     * Read once from preferences when the adapter is built, so a user change afterwards is not
     * seen until a new adapter is created.
     */
    private String mySelfUserId;

    //是否显示删除按键
    private boolean isShowDelete = false;
    //是否隐藏阅读量
    private boolean isHiddenReadNum = false;
    //是否隐藏用户信息
    private boolean isHideenUserInfo = false;
    //是否显示收藏
    private boolean isShowCollect = false;


    public ArticlesAdapter(Context context ,List<Map<String, Object>> dataList) {
        super(R.layout.item_articles, dataList);
        this.context = context;
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", null);
        selectColor = context.getResources().getColor(R.color.c333333);
        selectedColor = context.getResources().getColor(R.color.c999999);
    }

    /**
     * Each setter stores its flag and then rebinds the whole list, because the flags apply to
     * every row, not to a single item.
     */
    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
        notifyDataSetChanged();
    }

    public void setHiddenReadNum(boolean hiddenReadNum) {
        isHiddenReadNum = hiddenReadNum;
        notifyDataSetChanged();
    }

    public void setHideenUserInfo(boolean hideenUserInfo) {
        isHideenUserInfo = hideenUserInfo;
        notifyDataSetChanged();
    }

    public void setShowCollect(boolean showCollect) {
        isShowCollect = showCollect;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        //内容控件
        TextView tv_content = helper.getView(R.id.tv_content);
        //设置内容颜色
        String isRead = (String) item.get("isRead");
        // Only the exact string "1" counts as read; null, empty or any other value gets the unread
        // color. Both branches set a color because the view may be recycled from another row.
        if (!TextUtils.isEmpty(isRead) && isRead.equals("1")) {
            tv_content.setTextColor(selectedColor);
        } else {
            tv_content.setTextColor(selectColor);
        }
        tv_content.setText((String) item.get("title"));
        //发布时间
        TextView tv_time = helper.getView(R.id.tv_time);
        // insertTime must be a decimal string of epoch milliseconds; Long.parseLong throws
        // NumberFormatException for null or non-numeric text.
        tv_time.setText(Utils.showArticlesTime( new Date(Long.parseLong((String) item.get("insertTime"))),"yyyy-MM-dd HH:mm:ss"));
        //评论数量
        TextView tv_comment_num = helper.getView(R.id.tv_comment_num);
        // The value is concatenated as-is, so a missing commentNum key shows as "null评论".
        tv_comment_num.setText("" + item.get("commentNum") +"评论");

        //用户信息
        if (isHideenUserInfo) {
            helper.getView(R.id.ll_user_info).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_user_info).setVisibility(View.VISIBLE);
            //头像,userIcon
            ImageView img_userPic = helper.getView(R.id.img_icon);
            Utils.DisplayImage((String) item.get("userIcon"), R.drawable.default_icon_fang, img_userPic);
            //用户名,nickName 或者 userName
            if (!TextUtils.isEmpty((String) item.get("nickName"))) {
                //如果nickname不为空则优先显示昵称
                TextView tv_nickname = helper.getView(R.id.tv_anthorname);
                tv_nickname.setText((String) item.get("nickName"));
            } else if (!TextUtils.isEmpty((String) item.get("userName"))) {
                //如果nickname为空
                TextView tv_nickname = helper.getView(R.id.tv_anthorname);
                tv_nickname.setText((String) item.get("userName"));
            } else {
                //如果都为空
                TextView tv_nickname = helper.getView(R.id.tv_anthorname);
                tv_nickname.setText("神兔侠");
            }
        }

        //阅读量
        if (isHiddenReadNum) {
            helper.getView(R.id.tv_read_num).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_read_num).setVisibility(View.VISIBLE);
            //阅读量
            TextView tv_read_num = helper.getView(R.id.tv_read_num);
            tv_read_num.setText(item.get("browseNum")+"阅读");
        }

        //显示删除按键
        String userId = (String) item.get("userId");
        TextView tv_del = helper.getView(R.id.tv_del);
        //根据isShowDelete判断是否显示，默认隐藏，根据当前用户判断是否显示
        if (isShowDelete) {
            tv_del.setVisibility(View.VISIBLE);
        } else {
            if (userId.equals(mySelfUserId)) {
                tv_del.setVisibility(View.VISIBLE);
            } else {
                tv_del.setVisibility(View.GONE);
            }
        }
        //是否显示删除按键(收藏夹不显示，换成取消按键)
        if(isShowCollect){
            helper.getView(R.id.img_cancle).setVisibility(View.VISIBLE);
            tv_del.setVisibility(View.GONE);
        } else {
            helper.getView(R.id.img_cancle).setVisibility(View.GONE);
        }

        // imgUrl is expected as a list of maps, each with a "url" entry.
        List<Map<String, Object>> img_list = (List<Map<String, Object>>) item.get("imgUrl");

        if (!Utils.isNullOrEmpty(img_list)) {
            helper.getView(R.id.ll_icon).setVisibility(View.VISIBLE);
            //图片显示
            if (img_list.size() > 0) {
                //第一个图片的尺寸规则：
                // 如果只有一张，width=MATCH_PARENT, height=180dp
                // 如果有多张，width=0dp, height=70dp,weight=1
                if(img_list.size() == 1){
                    //填充父元素,高度180dp
                    ViewGroup.LayoutParams params = helper.getView(R.id.iv_pic1).getLayoutParams();
                    // A single image fills the width at 180dp tall. With two or three images, pic1
                    // gets zero width, 70dp height and weight 1, so it shares the row width by
                    // weight.
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = DensityUtil.dip2px(context,180);
                    helper.getView(R.id.iv_pic1).setLayoutParams(params);
                } else {
                    //宽度0dp,高度70dp,权重1
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context,70), 1);
                    helper.getView(R.id.iv_pic1).setLayoutParams(params1);
                }
                Utils.DisplayImage((String) img_list.get(0).get("url"),((ImageView) helper.getView(R.id.iv_pic1)));
            } else {
                helper.getView(R.id.iv_pic1).setVisibility(View.INVISIBLE);
            }

            // Second and third images load only when the list is long enough; otherwise the slot
            // is made INVISIBLE so it still takes up its space in the row.
            if (img_list.size() > 1) {
                Utils.DisplayImage((String) img_list.get(1).get("url"),((ImageView) helper.getView(R.id.iv_pic2)));
            } else {
                helper.getView(R.id.iv_pic2).setVisibility(View.INVISIBLE);
            }

            if (img_list.size() > 2) {
                Utils.DisplayImage((String) img_list.get(2).get("url"),((ImageView) helper.getView(R.id.iv_pic3)));
            } else {
                helper.getView(R.id.iv_pic3).setVisibility(View.INVISIBLE);
            }
        } else {
            // With no images, the whole image strip and all three slots are collapsed.
            helper.getView(R.id.ll_icon).setVisibility(View.GONE);
            helper.getView(R.id.iv_pic1).setVisibility(View.GONE);
            helper.getView(R.id.iv_pic2).setVisibility(View.GONE);
            helper.getView(R.id.iv_pic3).setVisibility(View.GONE);
        }

        //删除按键，取消按键，用户信息
        helper.addOnClickListener(R.id.tv_del);
        helper.addOnClickListener(R.id.ll_user_info);
        helper.addOnClickListener(R.id.img_cancle);

    }
}

/*
 * Binds two row kinds from ClassMultipleItemBean, each carrying a map. Ranking rows get a medal or
 * number, an icon, the group, the class and the contribution. Comment rows get a nickname, a time,
 * URL-decoded text and a portrait that raises a child click. setStatus stores the status that
 * convert reads on each bind to choose normal or grey text colours.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.bean.ClassMultipleItemBean;
import com.branenia.utils.Utils;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * ClassGiftActivity's list under its header: type 5 rows are the contribution ranking (the rows of
 * /classreceive/cost/group/page), type 6 rows are comments. Rows grey out once the activity's
 * status is no longer "10" (running).
 */
public class ClassGiftAdapter extends BaseMultiItemQuickAdapter<ClassMultipleItemBean, BaseViewHolder> {

    private String status;
    /**
     * Resolved once from resources in the constructor, so binding does not look them up for each
     * row.
     */
    private final int c333333, c999999, c666666;

    public ClassGiftAdapter(Context context, List<ClassMultipleItemBean> data) {
        super(data);
        c333333 = context.getResources().getColor(R.color.c333333);
        c999999 = context.getResources().getColor(R.color.c999999);
        c666666 = context.getResources().getColor(R.color.c666666);
        addItemType(ClassMultipleItemBean.GIFT_LIST, R.layout.item_school_duobaobang);
        addItemType(ClassMultipleItemBean.GIFT_COMMENT, R.layout.item_duobao_comment);
    }

    /** The activity's status ("10" running, "20" drawn, "30" ended); redraws every row. */
    public void setStatus(String status) {
        this.status = status;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassMultipleItemBean item) {
        Map<String, Object> map = (Map<String, Object>) item.getItemData();
        // No status yet counts as running, so rows draw in normal colours until setStatus is
        // called.
        boolean running = TextUtils.isEmpty(status) || status.equals("10");
        switch (helper.getItemViewType()) {
            case ClassMultipleItemBean.GIFT_LIST: {
                // Rank 1 to 3 show a medal, later ranks their number.
                int rank = helper.getAdapterPosition() - getHeaderLayoutCount();
                TextView tv_number = helper.getView(R.id.tv_number);
                ImageView img_number = helper.getView(R.id.img_number);
                // INVISIBLE rather than GONE keeps the number and medal slot at the same width on
                // every row.
                tv_number.setVisibility(rank > 2 ? View.VISIBLE : View.INVISIBLE);
                img_number.setVisibility(rank > 2 ? View.INVISIBLE : View.VISIBLE);
                if (rank == 0) {
                    img_number.setImageResource(R.drawable.ic_duobao_bang1);
                } else if (rank == 1) {
                    img_number.setImageResource(R.drawable.ic_duobao_bang2);
                } else if (rank == 2) {
                    img_number.setImageResource(R.drawable.ic_duobao_bang3);
                }
                // The number is set on every row, including medal rows where it is hidden.
                tv_number.setText(String.valueOf(rank + 1));
                Utils.DisplayImage((String) map.get("userIcon"), R.drawable.default_icon_fang, (ImageView) helper.getView(R.id.img_icon));
                helper.setText(R.id.tv_title, (String) map.get("class_group_name"));
                helper.setText(R.id.tv_class, (String) map.get("class_name"));
                helper.setText(R.id.tv_num, (String) map.get("this_contribute"));
                helper.setTextColor(R.id.tv_title, running ? c333333 : c666666);
                break;
            }
            case ClassMultipleItemBean.GIFT_COMMENT: {
                String nickName = (String) map.get("nickNameS");
                helper.setText(R.id.tv_nickName, nickName);
                helper.setText(R.id.tv_time, Utils.strToDate((String) map.get("replyTime")));
                String content = (String) map.get("content");
                // The content arrives URL-encoded, and null becomes an empty comment.
                // URLDecoder.decode without a charset uses the platform default.
                helper.setText(R.id.tv_comment, content == null ? "" : URLDecoder.decode(content));
                Utils.DisplayImage((String) map.get("iconS"), R.drawable.default_icon_fang, (ImageView) helper.getView(R.id.iv_reportorPortrait));
                // A tap on the portrait reaches the screen as a child click, not a row click.
                helper.addOnClickListener(R.id.iv_reportorPortrait);
                // When not running, comment rows grey all three texts, while ranking rows grey
                // only the title.
                helper.setTextColor(R.id.tv_nickName, running ? c333333 : c666666);
                helper.setTextColor(R.id.tv_time, running ? c999999 : c666666);
                helper.setTextColor(R.id.tv_comment, running ? c333333 : c666666);
                break;
            }
        }
    }
}

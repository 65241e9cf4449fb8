/*
 * Renders comment rows into item_duobao_comment from maps holding a nickname, reply time,
 * URL-encoded content and avatar URL. Text colors follow a status string that callers set through
 * setStatus: empty or "10" uses the darker default scheme, and any other value greys out all three
 * texts. The three colors are resolved once in the constructor. Avatar clicks go through the base
 * adapter's child-click mechanism.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class DuoBaoCommentAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    /**
     * Chooses the color scheme in convert; it stays null until setStatus is called, which convert
     * treats as the default scheme.
     */
    private String status;
    private int c333333,c999999,c666666;

    private List<String> classUnreadNotices;

    public DuoBaoCommentAdapter(Context mContext, List<Map<String, Object>> data) {
        super(R.layout.item_duobao_comment, data);

        c333333 = mContext.getResources().getColor(R.color.c333333);
        c999999 = mContext.getResources().getColor(R.color.c999999);
        c666666 = mContext.getResources().getColor(R.color.c666666);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map<String, Object> map) {

        TextView tv_nickName = (TextView) baseViewHolder.getView(R.id.tv_nickName);
        TextView tv_time = (TextView) baseViewHolder.getView(R.id.tv_time);
        TextView tv_comment = (TextView) baseViewHolder.getView(R.id.tv_comment);

        // A missing or empty nickname falls back to a fixed default name.
        if(TextUtils.isEmpty((String) map.get("nickNameS"))){
            tv_nickName.setText("神兔侠");
        }else {
        tv_nickName.setText((String) map.get("nickNameS"));
        }
        tv_time.setText(Utils.strToDate((String) map.get("replyTime")));
        // Content arrives URL-encoded, so "a%20b" or "a+b" both display as "a b".
        tv_comment.setText(URLDecoder.decode((String) map.get("content")));

        Utils.DisplayImage((String) map.get("iconS"),R.drawable.default_icon_fang,(ImageView) baseViewHolder.getView(R.id.iv_reportorPortrait));
        // Registers the avatar as a clickable child, so taps reach the adapter's item-child click
        // listener instead of the row click.
        baseViewHolder.addOnClickListener(R.id.iv_reportorPortrait);

        if(TextUtils.isEmpty(status)||status.equals("10") ) {
            tv_nickName.setTextColor(c333333);
            tv_time.setTextColor(c999999);
            tv_comment.setTextColor(c333333);
        }else {
            tv_nickName.setTextColor(c666666);
            tv_time.setTextColor(c666666);
            tv_comment.setTextColor(c666666);
        }
    }

    public void setStatus(String status) {
        this.status = status;
        // Rebinds every row so that visible items switch color scheme at once.
        notifyDataSetChanged();
    }
}

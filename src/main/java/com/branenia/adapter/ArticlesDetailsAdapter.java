/*
 * Binds each comment map to an item_aricles_comment row: the avatar, the nickname (with a fixed
 * placeholder name when it is null or empty), the insert time formatted through Utils.showTime,
 * and the comment text after URL-decoding it.
 */
package com.branenia.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 文章详情评论列表adapter
 */
public class ArticlesDetailsAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public ArticlesDetailsAdapter(List<Map<String, Object>> dataList) {
        super(R.layout.item_aricles_comment, dataList);
    }


    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        //用户头像
        Utils.DisplayImage((String) item.get("userIcon"), R.drawable.default_icon_fang, (ImageView)helper.getView(R.id.img_userIcon));
        //用户昵称
        TextView tv_nickname = helper.getView(R.id.tv_nickName);
        if(TextUtils.isEmpty((String)item.get("nickName"))){
            tv_nickname.setText("神兔侠");
        } else {
            tv_nickname.setText((String)item.get("nickName"));
        }
        TextView tv_time = helper.getView(R.id.tv_time);
        // insertTime must be a decimal string of epoch milliseconds, or parseLong throws.
        tv_time.setText(Utils.showTime( new Date(Long.parseLong((String) item.get("insertTime"))),"yyyy-MM-dd HH:mm:ss"));

        //评论内容
        TextView tv_comment = helper.getView(R.id.tv_comment);
        // The content arrives URL-encoded. The single-argument URLDecoder.decode uses the platform
        // default charset and turns '+' into a space, so "a+b%21" becomes "a b!".
        String content = URLDecoder.decode((String) item.get("content"));
        tv_comment.setText(content);

    }
}

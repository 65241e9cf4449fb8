/*
 * Binds each collected-article map to an item_articles_collect row: title, up to three thumbnails,
 * formatted insert time, read count and comment count. The image slots are reset on every bind and
 * then revealed one by one from the imgUrl list. Taps on the cancel icon and the article area are
 * passed to the host as child clicks.
 */
package com.branenia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏文章列表
 */
public class ArticlesMyCollectAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder>{

    public ArticlesMyCollectAdapter(List<Map<String, Object>> dataList) {
        super(R.layout.item_articles_collect, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        //内容控件
        TextView tv_content = helper.getView(R.id.tv_content);
        ImageView img_pic1 = helper.getView(R.id.iv_pic1);
        ImageView img_pic2 = helper.getView(R.id.iv_pic2);
        ImageView img_pic3 = helper.getView(R.id.iv_pic3);
        //发布时间
        TextView tv_time = helper.getView(R.id.tv_time);
        //阅读数量
        TextView tv_read_num= helper.getView(R.id.tv_read_num);
        //评论数量
        TextView tv_comment_num= helper.getView(R.id.tv_comment_num);
        tv_content.setText((String) item.get("title"));
        // All slots start GONE each bind, so an item with no images (null or empty list) shows
        // none and the recycled state is cleared.
        img_pic1.setVisibility(View.GONE);
        img_pic2.setVisibility(View.GONE);
        img_pic3.setVisibility(View.GONE);
        List<Map<String, Object>> img_list = (List<Map<String, Object>>) item.get("imgUrl");
        if (!Utils.isNullOrEmpty(img_list)) {
            // At most three entries are used; any extra images in the list are ignored.
            for (int i = 0; i < Math.min(3, img_list.size()); i++) {
                Map<String, Object> map = img_list.get(i);
                //默认当前只有一张
                switch (i){
                    // Slot 0 turns pic2 and pic3 INVISIBLE so they reserve space; later iterations
                    // make them VISIBLE. Two images give pic1 visible, pic2 visible, pic3
                    // invisible.
                    case 0:
                        // Each entry is read by its "thumbnailUrl" key, with default_icon passed
                        // as the fallback drawable.
                        Utils.DisplayImage((String) map.get("thumbnailUrl"), R.drawable.default_icon, img_pic1);
                        img_pic1.setVisibility(View.VISIBLE);
                        img_pic2.setVisibility(View.INVISIBLE);
                        img_pic3.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        Utils.DisplayImage((String) map.get("thumbnailUrl"), R.drawable.default_icon, img_pic2);
                        img_pic2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        Utils.DisplayImage((String) map.get("thumbnailUrl"), R.drawable.default_icon, img_pic3);
                        img_pic3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        String time = (String) item.get("insertTime");
        // insertTime must be a decimal string of epoch milliseconds; Long.valueOf throws
        // NumberFormatException otherwise.
        Date date = new Date(Long.valueOf(time));
        String date1 = Utils.showTime(date,"yyyy-MM-dd HH:mm:ss");
        tv_time.setText(date1);
        // Counts are concatenated as-is, so a missing key shows as "null".
        tv_read_num.setText("" + item.get("browseNum")+"阅读");
        tv_comment_num.setText(""+item.get("commentNum")+"评论");
        //取消收藏按键
        helper.addOnClickListener(R.id.img_cancle);
        //文章跳转
        helper.addOnClickListener(R.id.ll_articlesdetail);

    }




}

/*
 * Binds a user's sent red-packet history to item_release_history rows, each a Map: the image from
 * the nested "redImg" map, title, content, send time, an exposure count from openNum, total money
 * in 元, and a received/total count.
 */
package com.branenia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 红包发布历史的适配器
 */
public class ReleaseHistoryAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder>{

    public ReleaseHistoryAdapter(List<Map<String,Object>> data) {
        super(R.layout.item_release_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        Map<String,Object> redImg= (Map<String, Object>) item.get("redImg");
        // A missing or empty redImg map ends binding early, so a recycled row shows the previous
        // record's text.
        if(Utils.isNullOrEmpty(redImg)){
            return;
        }
        Utils.DisplayImage((String)redImg.get("url"), R.drawable.default_icon, (ImageView) helper.getView(R.id.iv_userIcon));
        ((TextView)helper.getView(R.id.tv_release_history)).setText((String)item.get("title"));
        ((TextView)helper.getView(R.id.tv_release_history1)).setText((String)item.get("content"));
        String sendTime = (String) item.get("sendTime");
        ((TextView)helper.getView(R.id.tv_release_time)).setText(Utils.strToDate(sendTime));
        ((TextView)helper.getView(R.id.tv_release_histornum)).setText("品牌曝光" +item.get("openNum")+"次");

        ((TextView)helper.getView(R.id.tv_money)).setText(Utils.toMoney((String)item.get("totalMoney"))+"元");
        ((TextView)helper.getView(R.id.getnum)).setText("已领"+item.get("receivedCount")+"/"+item.get("totalCount"));//已领个数  总个数
    }

}

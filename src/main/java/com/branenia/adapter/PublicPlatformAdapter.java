/*
 * Binds public-platform articles, held as maps, to item_fragment_pingtai rows, which hold two
 * alternative layouts: ll_pic for items with an image and ll_nopic for text-only items. convert
 * picks the layout from the "img" and "coverImg" values. It then loads images so that whichever of
 * the two values is present feeds both image views. The title, the date from "insertDate"
 * (converted by Utils.strToDate) and the content are written into the text views of both layouts,
 * and only the visible layout shows them.
 */
package com.branenia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 公众平台
 */
public class PublicPlatformAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    public PublicPlatformAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_fragment_pingtai, data);
     }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        ImageView News_pic = (ImageView) helper.getView(R.id.News_Pic);
        ImageView News_pic1 = (ImageView) helper.getView(R.id.News_Pic1);
        LinearLayout ll_pic=(LinearLayout)helper.getView(R.id.ll_pic);
        LinearLayout ll_nopic=(LinearLayout)helper.getView(R.id.ll_nopic);
        String pic = (String) item.get("img");
        String summary = (String) item.get("content");
        String coverImg = (String) item.get("coverImg");


        //头图、封面均无
        if(TextUtils.isEmpty(pic)&&TextUtils.isEmpty(coverImg)){
            News_pic.setVisibility(View.GONE);
            ll_pic.setVisibility(View.GONE);
            ll_nopic.setVisibility(View.VISIBLE);

        }else{//头图、封面有一个或者两个
            News_pic.setVisibility(View.VISIBLE);
            ll_pic.setVisibility(View.VISIBLE);
            ll_nopic.setVisibility(View.GONE);
            // When both values are present, News_Pic1 shows img and News_Pic shows the rounded
            // coverImg; the two checks below only apply when one of them is empty.
            Utils.DisplayImage(pic, R.drawable.default_icon, News_pic1);
            Utils.RoundedImage(coverImg, 60, 3, R.drawable.default_icon, News_pic);
        }
        //头图无-封面有
        if(TextUtils.isEmpty(pic)){
            // This check runs after the if/else above, so when img is empty it replaces those
            // loads and both views show coverImg. When both values are empty, this check and the
            // next one still run against the hidden views.
            Utils.DisplayImage(coverImg, R.drawable.default_icon, News_pic1);
            Utils.RoundedImage(coverImg, 60, 3, R.drawable.default_icon, News_pic);
        }
        //封面无-头图有
        if(TextUtils.isEmpty(coverImg)){
            Utils.DisplayImage(pic, R.drawable.default_icon, News_pic1);
            // Example: img "a" with an empty coverImg. The first branch loads "a" and the empty
            // cover, then this check reloads News_Pic with "a".
            Utils.RoundedImage(pic, 60, 3, R.drawable.default_icon, News_pic);
        }

        // The variable names do not follow the content: tv_pic1 (R.id.tv_times) receives the date
        // and tv_coverImg1 (R.id.News_Titles) receives the summary.
        final TextView tv_pic= (TextView) helper.getView(R.id.News_Title1);
        final TextView tv_coverImg= (TextView) helper.getView(R.id.tv_titles);
        final TextView tv_pic1= (TextView) helper.getView(R.id.tv_times);
        final TextView tv_coverImg1= (TextView) helper.getView(R.id.News_Titles);
        final TextView tv_time=(TextView)helper.getView(R.id.tv_time);
        String data= Utils.strToDate((String) item.get("insertDate"));
        tv_time.setText(data);

        tv_pic.setText((String) item.get("title"));
        tv_coverImg.setText((String) item.get("title"));
        tv_pic1.setText(Utils.strToDate((String) item.get("insertDate")));
        // The summary comes from the "content" key.
        tv_coverImg1.setText(summary);
    }
}

/*
 * Binds a list of two-type entries onto one of two row layouts, which the constructor registers.
 * Each entry wraps a raw Map from getItemData. convert reads string fields from that map by key.
 * It picks the display name from nickName, then userName, then a fixed fallback text, and fills up
 * to three thumbnail slots from the imgUrl list. Both branches reset visibility before filling,
 * because the library reuses row views. Clicks are not handled here: child view ids are registered
 * with the library, so the screen's child-click callback receives them.
 */
package com.branenia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.bean.CollectionPageMultipleItemBean;
import com.branenia.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class CollectionPageAdapter extends BaseMultiItemQuickAdapter<CollectionPageMultipleItemBean, BaseViewHolder> {


    public CollectionPageAdapter(List<CollectionPageMultipleItemBean> data) {
        super(data);
        // Maps item type 2 and type 1 to their layouts. The switch in convert handles only these
        // two values, and has no default, so any other type gets no binding.
        addItemType(2, R.layout.item_tuxiashequn_dongtai);
        addItemType(1, R.layout.item_tuxiashequn);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionPageMultipleItemBean item) {
        // This is a raw Map, so every field below is fetched by string key and cast. A value of
        // the wrong type throws ClassCastException at the cast.
        Map itemData = (Map) item.getItemData();

        switch (item.getItemType()) {
            case 2:
                String id = (String) itemData.get("id");
                String title = (String) itemData.get("title");
                Utils.DisplayImage((String) itemData.get("icon"), R.drawable.default_icon_fang,
                        (ImageView) helper.getView(R.id.img_icon));
                // Name fallback: nickName if non-empty, else userName, else the fixed default
                // text. TextUtils.isEmpty treats null and "" alike.
                if (!TextUtils.isEmpty((String) itemData.get("nickName"))) {// 先显示昵称
                    ((TextView) helper.getView(R.id.tv_name)).setText((String) itemData.get("nickName"));
                } else if (!TextUtils.isEmpty((String) itemData.get("userName"))) {
                    ((TextView) helper.getView(R.id.tv_name)).setText((String) itemData.get("userName"));
                } else {
                    ((TextView) helper.getView(R.id.tv_name)).setText("神兔侠");
                }
                ((TextView) helper.getView(R.id.tv_content)).setText(title);
                ((TextView) helper.getView(R.id.tv_pv)).setText(itemData.get("browseNum") + "阅读");
                ((TextView) helper.getView(R.id.tv_praise)).setText((String) itemData.get("thumbsupNum"));
                ((TextView) helper.getView(R.id.tv_comment)).setText((String) itemData.get("commentNum"));
                ((TextView) helper.getView(R.id.tv_share)).setText((String) itemData.get("shareNum"));

                // imgUrl is a list of maps, each holding a url key. Only the first three entries
                // are shown, and any extra entries are ignored.
                List<Map<String, Object>> imgUrl = (List<Map<String, Object>>) itemData.get("imgUrl");
                ImageView img1 = (ImageView) helper.getView(R.id.iv_pic1);
                ImageView img2 = (ImageView) helper.getView(R.id.iv_pic2);
                ImageView img3 = (ImageView) helper.getView(R.id.iv_pic3);
                // Hides the thumbnail strip and blanks all three slots first, so a recycled row
                // that had pictures does not keep them when this entry has none. Example: with two
                // urls, the strip is shown, slots 1 and 2 are loaded, and slot 3 stays invisible.
                helper.getView(R.id.ll_icon).setVisibility(View.GONE);
                img1.setVisibility(View.INVISIBLE);
                img2.setVisibility(View.INVISIBLE);
                img3.setVisibility(View.INVISIBLE);
                if (!Utils.isNullOrEmpty(imgUrl)) {
                    helper.getView(R.id.ll_icon).setVisibility(View.VISIBLE);
                    if (imgUrl.size() > 0)
                        Utils.DisplayImage((String) imgUrl.get(0).get("url"), img1);
                    if (imgUrl.size() > 1)
                        Utils.DisplayImage((String) imgUrl.get(1).get("url"), img2);
                    if (imgUrl.size() > 2)
                        Utils.DisplayImage((String) imgUrl.get(2).get("url"), img3);
                }
                // Registers the praise and share containers as child click targets. The actual
                // handling lives in whatever child-click listener is set on the adapter.
                helper.addOnClickListener(R.id.ll_praise);
                helper.addOnClickListener(R.id.ll_share);

                // 点赞
                String isThumbsup = (String) itemData.get("isThumbsup");
                ImageView img_praise = (ImageView) helper.getView(R.id.img_praise); //赞图标
                // Any non-empty isThumbsup value, whatever its text, selects the praised icon.
                // Null or empty selects the normal one.
                if (!TextUtils.isEmpty(isThumbsup)) {
                    img_praise.setImageResource(R.drawable.ic_praised);
                } else {
                    img_praise.setImageResource(R.drawable.ic_praise);
                }
                break;

            case 1:
                String uploadTime = (String) itemData.get("insertTime");
                // insertTime must be a decimal string of epoch milliseconds, since that is what
                // Date(long) takes. Long.parseLong throws NumberFormatException on null or
                // non-numeric text.
                Date insertTime = new Date(Long.parseLong(uploadTime));
                ((TextView) helper.getView(R.id.tv_content)).setText((String) itemData.get("title"));
                ((TextView) helper.getView(R.id.tv_time)).setText(Utils.showArticlesTime(insertTime, "yyyy-MM-dd HH:mm:ss"));
                ((TextView) helper.getView(R.id.tv_comment_num)).setText(itemData.get("commentNum") + "评论");
                // ll_user_info and tv_read_num are made visible explicitly on every bind of this
                // type.
                helper.getView(R.id.ll_user_info).setVisibility(View.VISIBLE);
                Utils.DisplayImage((String) itemData.get("userIcon"), R.drawable.default_icon_fang,
                        (ImageView) helper.getView(R.id.img_icon));
                if (!TextUtils.isEmpty((String) itemData.get("nickName"))) {// 先显示昵称
                    ((TextView) helper.getView(R.id.tv_anthorname)).setText((String) itemData.get("nickName"));
                } else if (!TextUtils.isEmpty((String) itemData.get("userName"))) {
                    ((TextView) helper.getView(R.id.tv_anthorname)).setText((String) itemData.get("userName"));
                } else {
                    ((TextView) helper.getView(R.id.tv_anthorname)).setText("神兔侠");
                }
                helper.getView(R.id.tv_read_num).setVisibility(View.VISIBLE);
                ((TextView) helper.getView(R.id.tv_read_num)).setText(itemData.get("browseNum") + "阅读");
                // Same reset-then-fill pattern as type 2: at most three urls are used, and an
                // empty or null list leaves the strip hidden.
                List<Map<String, Object>> imgUrl1 = (List<Map<String, Object>>) itemData.get("imgUrl");
                ImageView image1 = (ImageView) helper.getView(R.id.iv_pic1);
                ImageView image2 = (ImageView) helper.getView(R.id.iv_pic2);
                ImageView image3 = (ImageView) helper.getView(R.id.iv_pic3);
                helper.getView(R.id.ll_icon).setVisibility(View.GONE);
                image1.setVisibility(View.INVISIBLE);
                image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);
                if (!Utils.isNullOrEmpty(imgUrl1)) {
                    helper.getView(R.id.ll_icon).setVisibility(View.VISIBLE);
                    if (imgUrl1.size() > 0)
                        Utils.DisplayImage((String) imgUrl1.get(0).get("url"), (ImageView) helper.getView(R.id.iv_pic1));
                    if (imgUrl1.size() > 1)
                        Utils.DisplayImage((String) imgUrl1.get(1).get("url"), (ImageView) helper.getView(R.id.iv_pic2));
                    if (imgUrl1.size() > 2)
                        Utils.DisplayImage((String) imgUrl1.get(2).get("url"), (ImageView) helper.getView(R.id.iv_pic3));
                }
                // Delete, author area and cancel views report through the child-click listener.
                // Type 2 rows register praise and share instead.
                helper.addOnClickListener(R.id.tv_del);
                helper.addOnClickListener(R.id.ll_user_info);
                helper.addOnClickListener(R.id.img_cancle);
                break;
        }


    }
}

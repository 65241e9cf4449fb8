/*
 * Binds the user's own communities into item_shequn_my rows from maps read by key. convert fills
 * in the name, distance, fan count and icon, and shows a pin badge from "stick". It loads
 * "assBgimg" as a background through the Rong image loader, and switches between two row layouts
 * depending on whether "assType" is present. Taps on img_icon are registered as child clicks, so
 * they reach the host's child-click listener.
 */
package com.branenia.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 我的社群适配器
 */
public class SheQunMyAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    private String type;
    public SheQunMyAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_shequn_my, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String url = (String) item.get("assIcon");
        String stick = (String) item.get("stick");
        String juli = (String) item.get("distance");
        String assType = (String) item.get("assType");
        helper.addOnClickListener(R.id.img_icon);     // 设置监听

        ImageView img_zhiding = (ImageView)helper.getView(R.id.img_zhiding);
        final TextView tv_mycreatenum = (TextView) helper.getView(R.id.tv_mycreatenum);

        // The pin badge shows for any non-empty "stick" except "00"; null or "" hides it too.
        // Visibility is set in every branch so recycled rows never keep a stale badge.
        if(!TextUtils.isEmpty(stick)){
            if(stick.equals("00")){
                img_zhiding.setVisibility(View.GONE);
            }else{
                img_zhiding.setVisibility(View.VISIBLE);
            }
        }else{
            img_zhiding.setVisibility(View.GONE);
        }
        ((TextView)helper.getView(R.id.tv_shequnname)).setText((String) item.get("assName"));
        ((TextView)helper.getView(R.id.tv_juli)).setText(juli);
        ((TextView)helper.getView(R.id.tv_fensirenshu)).setText(item.get("funNum")+"人");
        Utils.DisplayImage(url,R.drawable.shequn_bg, (ImageView)helper.getView(R.id.img_icon));

        final ImageView img = (ImageView) helper.getView(R.id.iv_shequnzhuye);
        String bgUrl = (String) item.get("assBgimg");
        // The tag is set from the background url just before the check. So the image is cleared only
        // when "assBgimg" is null; otherwise "assBgimg" is loaded.
        img.setTag(bgUrl);
        if (img.getTag() == null) {
            img.setImageDrawable(null);
        } else {
            // Both the loading and failure states show default_img. RGB_565 stores 2 bytes per
            // pixel instead of ARGB_8888's 4, which halves bitmap memory for these backgrounds;
            // both caches are on.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_img) //设置图片在下载期间显示的图片
                    .showImageOnFail(R.drawable.default_img) //设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)//设置加载的图片需要的像素大小
                    .build();//构建完成
            ImageLoader.getInstance().displayImage(bgUrl, img, options);
        }

        // tv_juli is made visible before the branch. When "assType" is absent, the row shows the
        // fan count in tv_mycreatenum and hides the distance and the other count. Otherwise it
        // does the reverse, and tv_mycreatenum is made INVISIBLE rather than GONE, so it still
        // keeps its layout space.
        helper.getView(R.id.tv_juli).setVisibility(View.VISIBLE);
        if(assType == null){
            ((TextView)helper.getView(R.id.tv_mycreatenum)).setText(item.get("funNum")+"人");
            tv_mycreatenum.setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_juli).setVisibility(View.GONE);
            helper.getView(R.id.tv_fensirenshu).setVisibility(View.GONE);
        }else{
            tv_mycreatenum.setVisibility(View.INVISIBLE);
            helper.getView(R.id.tv_juli).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_fensirenshu).setVisibility(View.VISIBLE);
        }


    }
}

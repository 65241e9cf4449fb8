/*
 * Binds community entries to one of two layouts chosen by item type: type 1 uses item_shequn with
 * a background image and an icon tap, and type 2 uses item_shequn_more with a type label,
 * certification badge, brand and follow buttons. Each bean wraps a map of fields; convert reads
 * the shared fields and formats the distance once, then the switch fills the chosen layout.
 * hiddenFansNum applies to both layouts and is changed through setHiddenFansNum, while distance
 * and follow-button visibility in type 2 rows come from flags on each bean.
 */
package com.branenia.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.bean.SheQunMultipletItemBean;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class SheQunAdapter extends BaseMultiItemQuickAdapter<SheQunMultipletItemBean,BaseViewHolder>{

    /**
     * When true, the fan count is hidden in every row of both layouts.
     */
    private boolean hiddenFansNum = false;

    public SheQunAdapter(List<SheQunMultipletItemBean> data) {
        super(data);
        // Item types 1 and 2 map to these layouts; getItemType on each bean picks one, and convert
        // only fills these two.
        addItemType(1, R.layout.item_shequn);
        addItemType(2, R.layout.item_shequn_more);

    }

    @Override
    protected void convert(BaseViewHolder helper, SheQunMultipletItemBean item) {

        Map<String, Object> map = null;

        if(item!=null){
            // The bean's data is read as a String-keyed map; the fields below are cast to String,
            // except funNum, which is only printed through string concatenation and so may be of
            // any type.
            map = (Map<String, Object>) item.getItemData();
        }

        String assType = (String) map.get("assType");// 社群类型,0 名人社群 1 社团社群 2 商户社群
        String assIcon = (String) map.get("assIcon");// 社群 图标

        String assName = (String) map.get("assName");// 社群名称
        String realName = (String) map.get("realName");// 社群认证,0-是

        String stick = (String) map.get("stick");

        String assbgimg = (String) map.get("assBgimg");// 社群 背景图

        Object funNum = map.get("funNum");// 粉丝人数

        String distance = (String) map.get("distance");// 距离

        // Values of up to three characters get "m"; longer ones are read as metres and turned into
        // km cut, not rounded, to one decimal place. "1567" gives 1.567 and then "1.5km", while
        // "999" stays "999m".
        if(!TextUtils.isEmpty(distance)){
            if (distance.length() <= 3) {

                distance = distance + "m";

            } else {
                Double dis = Double.parseDouble(distance) / 1000;
                String km = String.valueOf(dis);
                // indexOf(".") + 2 keeps the digits before the point plus one after it.
                distance = km.substring(0, km.indexOf(".") + 2) + "km";
            }
        }

        switch (item.getItemType()) {
            case 1:

                // Type 1 rows report taps on the icon through the base adapter's child-click
                // listener.
                helper.addOnClickListener(R.id.img_icon);

                ImageView img_zhiding = helper.getView(R.id.img_zhiding);

                // The pinned marker shows for any non-empty stick value other than "00".
                if(!TextUtils.isEmpty(stick) && !stick.equals("00")){
                    img_zhiding.setVisibility(View.VISIBLE);
                } else {
                    img_zhiding.setVisibility(View.GONE);
                }

                ((TextView) helper.getView(R.id.tv_shequnname)).setText(assName);// 社群名称
                 ((TextView) helper.getView(R.id.tv_juli)).setText(distance);// 距离
                ((TextView) helper.getView(R.id.tv_fensirenshu)).setText(funNum+"人");// 粉丝 人数
                Utils.DisplayImage(assIcon, R.drawable.shequn_bg,(ImageView) helper.getView(R.id.img_icon));

                ImageView iv_shequnzhuye = helper.getView(R.id.iv_shequnzhuye);// 背景图

                // The tag is set to the background URL, so the background is cleared only when
                // assBgimg is null. Otherwise assBgimg is loaded, and these options fall back to
                // default_img when it is empty or fails.
                iv_shequnzhuye.setTag(assbgimg);

                if (iv_shequnzhuye.getTag() == null) {

                    iv_shequnzhuye.setImageDrawable(null); // 背景 图片
                } else {

                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.default_img)   //设置图片下载期间显示的图片
                            .showImageOnFail(R.drawable.default_img)     //设置图片Uri为空或是错误的时候显示的图片
                            .cacheInMemory(true)   //设置下载的图片是否缓存在内存中
                            .cacheOnDisk(true)     //设置下载的图片是否缓存在SD卡中
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                   ImageLoader.getInstance().displayImage(assbgimg, iv_shequnzhuye, options);
                }

                // Distance is shown first and hidden again for assType "0", because row views are
                // reused between entries.
                helper.getView(R.id.tv_juli).setVisibility(View.VISIBLE);

                if(assType.equals("0")){
                    helper.getView(R.id.tv_juli).setVisibility(View.GONE);
                }

                if(hiddenFansNum){
                    helper.getView(R.id.tv_fensirenshu).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_fensirenshu).setVisibility(View.VISIBLE);
                }

                break;

            case 2:

                ((TextView) helper.getView(R.id.tv_name)).setText(assName);
                ((TextView) helper.getView(R.id.tv_distance)).setText("距您"+distance);
                ((TextView) helper.getView(R.id.tv_fans_num)).setText(funNum+"粉丝");

                TextView bt_follow = (TextView) helper.getView(R.id.bt_follow);
                TextView bt_followed = (TextView) helper.getView(R.id.bt_followed);

                ImageView img_renzheng = helper.getView(R.id.img_renzheng);

                // The certification badge shows only when realName is "0".
                if(!TextUtils.isEmpty(realName) && realName.equals("0")){
                    img_renzheng.setVisibility(View.VISIBLE);
                }else {
                    img_renzheng.setVisibility(View.GONE);
                }

                ImageView img_zhiding2 = helper.getView(R.id.img_zhiding);

                if(!TextUtils.isEmpty(stick) && !stick.equals("00")){
                    img_zhiding2.setVisibility(View.VISIBLE);
                } else {
                    img_zhiding2.setVisibility(View.GONE);
                }

                // Reset to visible, then hidden for assType "0" or when the bean asks to hide
                // distance.
                helper.getView(R.id.tv_distance).setVisibility(View.VISIBLE);

                // assType "0", "1" and "2" each set the type label; any other value leaves tv_type
                // unchanged.
                if(assType.equals("0")){
                    ((TextView) helper.getView(R.id.tv_type)).setText("名人社群");

                    helper.getView(R.id.tv_distance).setVisibility(View.GONE);

                } else if(assType.equals("1")){
                    ((TextView) helper.getView(R.id.tv_type)).setText("社团社群");

                } else if (assType.equals("2")){
                    ((TextView) helper.getView(R.id.tv_type)).setText("商户社群");
                }

                if(item.isHiddenDistance()){
                    helper.getView(R.id.tv_distance).setVisibility(View.GONE);
                }

                // Beans that hide following show neither button; otherwise isFollow picks which
                // one of the two shows.
                if(item.isHiddenFollow()){
                    bt_follow.setVisibility(View.GONE);
                    bt_followed.setVisibility(View.GONE);
                }else {

                    // bt_follow shows for followed entries and is made non-clickable; bt_followed
                    // shows otherwise and is the button whose taps are reported.
                    if(item.isFollow()){
                        bt_follow.setClickable(false);
                        bt_follow.setVisibility(View.VISIBLE);
                        bt_followed.setVisibility(View.GONE);
                    }else {

                        bt_follow.setVisibility(View.GONE);
                        bt_followed.setVisibility(View.VISIBLE);
                    }
                }

                if(hiddenFansNum){
                    helper.getView(R.id.tv_fans_num).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_fans_num).setVisibility(View.VISIBLE);
                }

                // The "brand" field fills tv_brand, which shows only when that value is non-empty.
                String assetName = (String) map.get("brand");
                if(!TextUtils.isEmpty(assetName)){
                    ((TextView) helper.getView(R.id.tv_brand)).setText(assetName);
                    helper.getView(R.id.tv_brand).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_brand).setVisibility(View.GONE);
                }

                // Only bt_followed taps reach the child-click listener; bt_follow gets no listener
                // here.
                helper.addOnClickListener(R.id.bt_followed);
                Utils.DisplayImage(assIcon,R.drawable.default_icon,(ImageView) helper.getView(R.id.img_icon));
                break;
        }
    }

    public void setHiddenFansNum(boolean hiddenFansNum){
        this.hiddenFansNum = hiddenFansNum;
        // Rebinds every row so both layouts apply the new setting.
        notifyDataSetChanged();
    }
}

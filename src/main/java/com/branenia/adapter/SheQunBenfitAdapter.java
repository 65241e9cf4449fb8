/*
 * Binds community list rows from the map each item carries, using one of two row layouts chosen by
 * item type. convert reads the shared fields and formats the distance once, then fills either type
 * 1, a compact card with a background image, or type 2, a detail row with a type label, brand and
 * follow buttons. One adapter-wide flag, changed through setHiddenFansNum, hides the fan count on
 * every row and forces a full rebind.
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

public class SheQunBenfitAdapter extends BaseMultiItemQuickAdapter<SheQunMultipletItemBean, BaseViewHolder> {

    /**
     * Read by both layouts in convert; only setHiddenFansNum changes it, and that setter also
     * rebinds.
     */
    private boolean hiddenFansNum = false;

    public SheQunBenfitAdapter(List<SheQunMultipletItemBean> list) {
        super(list);
        // The numbers registered here are the values convert switches on; layout 1 is item_shequn
        // and layout 2 is item_shequn_more.
        addItemType(1, R.layout.item_shequn);
        addItemType(2, R.layout.item_shequn_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, SheQunMultipletItemBean item) {
        // The map is read before the switch for every type, so each item needs item data
        // containing the keys read below.
        Map<String, Object> dataMap = null;
        if (item != null) {
            dataMap = (Map<String, Object>) item.getItemData();
        }
        // assType is later compared with equals in both layouts, so every row must supply it.
        String assType = (String) dataMap.get("assType");
        String assImg = (String) dataMap.get("assIcon");
        String realName = (String) dataMap.get("realName");
        String stick = (String) dataMap.get("stick");//置顶
        String distance = (String) dataMap.get("distance");
        // Distance is taken as metres. Up to three characters gets "m" appended. Longer values are
        // divided by 1000 and cut, not rounded, to one decimal, for example "850" gives "850m",
        // "12345" gives 12.345 and then "12.3km", and "1999" gives "1.9km".
        if (!TextUtils.isEmpty(distance)) {
            if (distance.length() <= 3) {
                distance = distance + "m";
            } else {
                String juli = String.valueOf(Double.parseDouble(distance) / 1000d);
                // indexOf(".") + 2 keeps exactly one digit after the decimal point of the double's
                // string form.
                distance = juli.substring(0, juli.indexOf(".") + 2) + "km";
            }
        }

        switch (item.getItemType()) {
            case 1:
                // Registers the icon so taps reach the adapter's item-child click listener.
                helper.addOnClickListener(R.id.img_icon);
                ImageView img_zhiding = helper.getView(R.id.img_zhiding);
                // The pin marker shows for any non-empty stick value other than "00".
                if (!TextUtils.isEmpty(stick) && !stick.equals("00")) {
                    img_zhiding.setVisibility(View.VISIBLE);
                } else {
                    img_zhiding.setVisibility(View.GONE);
                }
                TextView tv_shequn_name = helper.getView(R.id.tv_shequnname);
                tv_shequn_name.setText((String) dataMap.get("assName"));
                TextView textView1 = helper.getView(R.id.tv_juli);
                textView1.setText(distance);
                TextView tv_fensi_renshu = helper.getView(R.id.tv_fensirenshu);
                // funNum is joined by string concatenation, so any value type the map holds is
                // accepted.
                tv_fensi_renshu.setText((dataMap.get("funNum")) + "人");
                Utils.DisplayImage(assImg, R.drawable.shequn_bg, (ImageView) helper.getView(R.id.img_icon));
                ImageView icon_zhuye = helper.getView(R.id.iv_shequnzhuye);
                String assBgimg = (String) dataMap.get("assBgimg");
                // The tag holds assBgimg, so the background is cleared only when assBgimg is null.
                // Otherwise assBgimg is loaded, with default_img shown while loading and on
                // failure.
                icon_zhuye.setTag(assBgimg);
                if (icon_zhuye.getTag() == null) {
                    icon_zhuye.setImageDrawable(null);
                } else {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.default_img)
                            .showImageOnFail(R.drawable.default_img)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                    ImageLoader.getInstance().displayImage(assBgimg, icon_zhuye, options);
                }
                // Reset to VISIBLE first because rows are recycled; otherwise a view last bound to
                // an assType "0" item would keep its distance hidden.
                helper.getView(R.id.tv_juli).setVisibility(View.VISIBLE);
                if (assType.equals("0")) { // 名人社群
                    helper.getView(R.id.tv_juli).setVisibility(View.GONE);
                }

                // Both branches set visibility so a recycled row always matches the current flag.
                if (hiddenFansNum) {
                    helper.getView(R.id.tv_fensirenshu).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_fensirenshu).setVisibility(View.VISIBLE);
                }

                break;
            case 2:

                TextView tv_name = helper.getView(R.id.tv_name);
                tv_name.setText((String) dataMap.get("assName"));
                TextView tv_distance = helper.getView(R.id.tv_distance);
                tv_distance.setText("距您" + distance);
                TextView tv_fans_num = helper.getView(R.id.tv_fans_num);
                tv_fans_num.setText(dataMap.get("funNum") + "粉丝");

                TextView bt_follow = helper.getView(R.id.bt_follow);
                TextView bt_followed = helper.getView(R.id.bt_followed);
                TextView bt_benfitfollow = helper.getView(R.id.bt_benfitfollow);
                TextView bt_benfitfollowed = helper.getView(R.id.bt_benfitfollowed);
                ImageView img_renzheng = helper.getView(R.id.img_renzheng);
                // The verified badge shows only when realName is exactly "0".
                if (!TextUtils.isEmpty(realName) && realName.equals("0")) {
                    img_renzheng.setVisibility(View.VISIBLE);
                } else {
                    img_renzheng.setVisibility(View.GONE);
                }
                ImageView img_zhiding1 = helper.getView(R.id.img_zhiding);
                if (!TextUtils.isEmpty(stick) && !stick.equals("00")) {
                    img_zhiding1.setVisibility(View.VISIBLE);
                } else {
                    img_zhiding1.setVisibility(View.GONE);
                }
                // Same reset as in type 1, so assType "0" or the hidden-distance flag from an
                // earlier row does not carry over.
                helper.getView(R.id.tv_distance).setVisibility(View.VISIBLE);
                if (assType.equals("0")) { // 名人社群
                    ((TextView) helper.getView(R.id.tv_type)).setText("名人社群");
                    helper.getView(R.id.tv_distance).setVisibility(View.GONE);
                } else if (assType.equals("1")) { // 社团社群
                    ((TextView) helper.getView(R.id.tv_type)).setText("社团社群");
                } else if (assType.equals("2")) { // 商户社群
                    ((TextView) helper.getView(R.id.tv_type)).setText("商户社群");
                }
                //是否显示距离
                if (item.isHiddenDistance()) {
                    // Checked after the assType block, so the per-item flag can hide the distance
                    // for types "1" and "2" as well.
                    helper.getView(R.id.tv_distance).setVisibility(View.GONE);
                }
                //是否显示关注按钮
                if (item.isHiddenFollow()) {
                    // Hiding follow removes all four follow buttons at once.
                    bt_follow.setVisibility(View.GONE);
                    bt_followed.setVisibility(View.GONE);
                    bt_benfitfollow.setVisibility(View.GONE);
                    bt_benfitfollowed.setVisibility(View.GONE);
                } else {
                    //是否已关注
                    if (item.isFollow()) {
                        // A followed item shows only bt_benfitfollow, and it and bt_follow are
                        // made unclickable. An unfollowed item shows only bt_benfitfollowed.
                        // bt_follow and bt_followed are GONE in every branch, so at most one
                        // button is visible.
                        bt_follow.setClickable(false);
                        bt_benfitfollow.setClickable(false);
                        bt_benfitfollow.setVisibility(View.VISIBLE);
                        bt_follow.setVisibility(View.GONE);
                        bt_followed.setVisibility(View.GONE);
                        bt_benfitfollowed.setVisibility(View.GONE);
                    } else {
                        bt_follow.setVisibility(View.GONE);
                        bt_followed.setVisibility(View.GONE);
                        bt_benfitfollow.setVisibility(View.GONE);
                        bt_benfitfollowed.setVisibility(View.VISIBLE);
                    }
                }
                if (hiddenFansNum) {
                    helper.getView(R.id.tv_fans_num).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_fans_num).setVisibility(View.VISIBLE);
                }

                //是否有品牌
                String brand = (String) dataMap.get("brand");
                // The brand label shows only for a non-empty brand and is hidden otherwise.
                if (!TextUtils.isEmpty(brand)) {
                    ((TextView) helper.getView(R.id.tv_brand)).setText(brand);
                    helper.getView(R.id.tv_brand).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_brand).setVisibility(View.GONE);
                }
                // Only bt_benfitfollowed is wired for child clicks, and it is visible only for
                // unfollowed items that are not hiding follow.
                helper.addOnClickListener(R.id.bt_benfitfollowed);
                // Type 2 uses default_icon as the icon placeholder, where type 1 uses shequn_bg.
                Utils.DisplayImage(assImg, R.drawable.default_icon, (ImageView) helper.getView(R.id.img_icon));
                break;
        }
    }

    /**
     * notifyDataSetChanged is needed because the flag is only read in convert; without it, rows
     * already bound would keep the old fan-count visibility.
     */
    public void setHiddenFansNum(boolean hiddenFansNum) {
        this.hiddenFansNum = hiddenFansNum;
        notifyDataSetChanged();
    }
}

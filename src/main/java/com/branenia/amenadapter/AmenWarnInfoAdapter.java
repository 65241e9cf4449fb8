/*
 * Fills each lost-child warning card in item_amenwarninfo from a string-keyed map. The card shows
 * the poster, a clothing description, distance, lost place and time, view and share counts, and up
 * to three follower avatars. A state block picks one of three looks. Warnings whose insertTime is
 * over two days old get the over label. Rows with sign "01" get the xs label. Any other row runs a
 * per-second tick that shows the time elapsed since insertTime. The context given at construction
 * is used only to turn dp margins into pixels.
 */
package com.branenia.amenadapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.DensityUtils;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class AmenWarnInfoAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private Context context;

    public AmenWarnInfoAdapter(Context context, List<Map<String, Object>> data) {
        super(R.layout.item_amenwarninfo, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Map<String, Object> item) {

        String tvName = (String) item.get("nickName");
        String img_Head = (String) item.get("userIcon");
        String color_cloth = (String) item.get("clothes");
        String color_trouser = (String) item.get("trousers");
        String tv_losttime = (String) item.get("lostTime");
        String tv_losmddAdress = (String) item.get("lostLocation");
        final String insertTime = (String) item.get("insertTime");
        String tvCNum = (String) item.get("concernNum");
        String tvShareNum = (String) item.get("shareNum");
        String tvLookNum = (String) item.get("browseNum");
        String tvFarWay = (String) item.get("distance");
        // focus is a list of follower maps. Only their icon key is read, and at most the first
        // three entries are used.
        List<Map<String, String>> list = (List<Map<String, String>>) item.get("focus");

        // The three avatar slots are indexed by position. The focus loop below fills them in order
        // from slot 0.
        ImageView[] imageViews = {(ImageView) helper.getView(R.id.img_c0), (ImageView) helper.getView(R.id.img_c1), (ImageView) helper.getView(R.id.img_c2)};
        // Clothes and trousers colours are joined with no separator. When both are missing, the
        // text falls back to 暂无描述 further down.
        StringBuffer kid_des = new StringBuffer();
        if (!TextUtils.isEmpty(color_cloth)) {
            kid_des.append(color_cloth);
        }
        if (!TextUtils.isEmpty(color_trouser)) {
            kid_des.append(color_trouser);
        }
        if (!TextUtils.isEmpty(tvFarWay)) {
            // Metres become km with two decimals, for example "1234" gives 1.234 and shows as
            // "1.23". Without a distance, the raw value is shown, so null prints "null".
            double distanceKm = Double.parseDouble(tvFarWay) / 1000;
            tvFarWay = String.format("%.2f", distanceKm);
        }
        // 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, which is 48 hours. insertTime must be a
        // numeric epoch-millisecond string, or parseLong throws.
        if (System.currentTimeMillis() - Long.parseLong(insertTime) > (2 * 24 * 60 * 60 * 1000)) {
            helper.getView(R.id.tv_yutime).setVisibility(View.GONE);
            helper.getView(R.id.tv_keeptime).setVisibility(View.GONE);
            ((ImageView) helper.getView(R.id.img_over)).setImageResource(R.drawable.lable_over);
            helper.getView(R.id.img_over).setVisibility(View.VISIBLE);
        } else {
            // sign must be present in the map, because equals is called on it directly.
            if (item.get("sign").equals("01")) {
                helper.getView(R.id.tv_yutime).setVisibility(View.GONE);
                helper.getView(R.id.tv_keeptime).setVisibility(View.GONE);
                ((ImageView) helper.getView(R.id.img_over)).setImageResource(R.drawable.lable_xs);
                helper.getView(R.id.img_over).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_yutime).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_keeptime).setVisibility(View.VISIBLE);
                helper.getView(R.id.img_over).setVisibility(View.GONE);
                ((Chronometer) helper.getView(R.id.tv_yutime)).setBase(SystemClock.elapsedRealtime());
                ((Chronometer) helper.getView(R.id.tv_yutime)).setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        // The tick text is measured from insertTime, not from the Chronometer base
                        // that was just reset to now. A card that was rebound therefore still
                        // shows the full age of the warning.
                        LogUtils.d("Chronometer", "============" + (System.currentTimeMillis() - Long.parseLong(insertTime)));
                        long elapsedMillis = System.currentTimeMillis() - Long.parseLong(insertTime);
                        // Hours do not wrap at 24. For example, 3,725,000 ms gives hour 1, min 2,
                        // sec 5, shown as "01:02:05". In this branch the hour can reach 47.
                        int hour = (int) (elapsedMillis / (60 * 60 * 1000));
                        int min = (int) (elapsedMillis - hour * (60 * 60 * 1000)) / (60 * 1000);
                        int sen = (int) (elapsedMillis - hour * (60 * 60 * 1000) - min * (60 * 1000)) / 1000;
                        String hourStr = hour < 10 ? "0" + hour + "" : hour + "";
                        String minStr = min < 10 ? "0" + min + "" : min + "";
                        String senStr = sen < 10 ? "0" + sen + "" : sen + "";
                        String dateFormat = hourStr + ":" + minStr + ":" + senStr;
                        LogUtils.d("Chronometer", "======timeFormat======" + dateFormat);
                        ((TextView) helper.getView(R.id.tv_keeptime)).setText("已预警 " + dateFormat);
                    }
                });
                ((Chronometer) helper.getView(R.id.tv_yutime)).start();
            }
        }

        // An empty nickname falls back to the fixed default name 神兔侠.
        if (TextUtils.isEmpty(tvName)) {
            ((TextView) helper.getView(R.id.tv_name)).setText("神兔侠");
        } else {
            ((TextView) helper.getView(R.id.tv_name)).setText(tvName);
        }
        Utils.DisplayImage(img_Head, (ImageView) helper.getView(R.id.img_head));
        ((TextView) helper.getView(R.id.tv_distance)).setText("距您 " + tvFarWay + "km");
        if (TextUtils.isEmpty(kid_des.toString())) {
            ((TextView) helper.getView(R.id.tv_kiddes)).setText("暂无描述");
        } else {
            ((TextView) helper.getView(R.id.tv_kiddes)).setText(kid_des.toString());
        }
        ((TextView) helper.getView(R.id.tv_lostadress)).setText(tv_losmddAdress);
        ((TextView) helper.getView(R.id.tv_losttime)).setText(Utils.strToDate(tv_losttime));
        // A concern count that is missing or "0" hides both the count text and every avatar slot.
        if (!TextUtils.isEmpty(tvCNum) && !tvCNum.equals("0")) {
            LogUtils.d("fadafa", "====www====" + helper.getLayoutPosition() + "=====" + tvCNum);
            // The count text's left margin is changed in place. It is set again for each focus
            // size from 1 to 3, so a recycled row does not keep the old offset.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((TextView) helper.getView(R.id.tv_cnum)).getLayoutParams();
            for (int i = 0; i < 3; i++) {
                imageViews[i].setVisibility(View.GONE);
            }
            // A non-zero count is shown even when the focus list is empty.
            helper.getView(R.id.tv_cnum).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.tv_cnum)).setText(tvCNum + " 人关注");
            if (!Utils.isNullOrEmpty(list)) {
                int size = 0;
                // The number of avatars is capped at 3 to match the three image slots. For
                // example, 5 followers still show only 3.
                if (list.size() >= 3) {
                    size = 3;
                } else {
                    size = list.size();
                }
                // Each extra avatar pushes the count text further right: 32, 47 or 67 dp for 1, 2
                // or 3 avatars.
                if (size == 1) {
                    layoutParams.leftMargin = DensityUtils.dp2px(context, 32);
                } else if (size == 2) {
                    layoutParams.leftMargin = DensityUtils.dp2px(context, 47);
                } else if (size == 3) {
                    layoutParams.leftMargin = DensityUtils.dp2px(context, 67);
                }
                ((TextView) helper.getView(R.id.tv_cnum)).setLayoutParams(layoutParams);
                for (int i = 0; i < size; i++) {
                    Utils.DisplayImage(list.get(i).get("icon"), imageViews[i]);
                    imageViews[i].setVisibility(View.VISIBLE);
                }
            }
        } else {
            helper.getView(R.id.tv_cnum).setVisibility(View.GONE);
            for (int i = 0; i < 3; i++) {
                imageViews[i].setVisibility(View.GONE);
            }
        }
        ((TextView) helper.getView(R.id.tv_look_num)).setText(tvLookNum);
        ((TextView) helper.getView(R.id.tv_share_num)).setText(tvShareNum);
    }
}

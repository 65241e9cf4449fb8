/*
 * Lays out a row of name chips whose width depends on how many entries there are, and highlights
 * the chosen entry. size and choosePosition are held in fields and changed only through their
 * setters, neither of which refreshes the list. convert reads both on every bind to size each chip
 * and pick its colours.
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmetix.utils.DensityUtil;
import com.branenia.R;
import com.branenia.utils.DensityUtils;
import com.branenia.utils.ScreenTools;

import java.util.List;
import java.util.Map;

public class WandaiBabyAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until setChoosePosition is called.
     */
    private int choosePosition;
    /**
     * Taken from the list when the adapter is built. convert reads only this field, so setListSize
     * has to be called when the number of entries changes.
     */
    private int size;


    public WandaiBabyAdapter(Context context, List<Map<String, Object>> data) {
        super(R.layout.item_wandai_rec, data);
        this.context = context;
        this.size = data.size();

    }

    public void setChoosePosition(int choosePosition) {
        this.choosePosition = choosePosition;
    }

    public void setListSize(int size) {
        this.size = size;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> datas) {

        ViewGroup.LayoutParams params1 = helper.getView(R.id.item_wandai_root).getLayoutParams();
        // Two entries split the screen width minus 60dp in half. On a 1080px screen at density 3
        // that is (1080 − 180) / 2 = 450px each. Three or more entries use thirds, 300px on that
        // screen. One entry or none keeps the layout's own width.
        if (size == 2) {
            int screenWidth = (ScreenTools.instance(context).getScreenWidth() - DensityUtils.dp2px(context, 60)) / 2;
            params1.width = screenWidth;
            helper.getView(R.id.item_wandai_root).setLayoutParams(params1);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) helper.getView(R.id.ln_wandai).getLayoutParams();
            // With two entries, the first gets a 20dp left margin and the other a 20dp right
            // margin, framing the pair.
            if (helper.getLayoutPosition() == 0) {
                params.setMargins(DensityUtil.dip2px(context, 20), 0, 0, 0);
            } else {
                params.setMargins(0, 0, DensityUtil.dip2px(context, 20), 0);
            }
        } else if (size >= 3) {
            int screenWidth = (ScreenTools.instance(context).getScreenWidth() - DensityUtils.dp2px(context, 60)) / 3;
            params1.width = screenWidth;
            helper.getView(R.id.item_wandai_root).setLayoutParams(params1);
        }


        ((TextView) helper.getView(R.id.wandai_rec_tvname)).setText(datas.get("nickName").toString());
        // The chosen index is compared with the layout position, so the highlight follows the
        // row's current place in the list. Every other row is reset to the plain style, which
        // matters when a recycled row was highlighted before.
        if (choosePosition == helper.getLayoutPosition()) {
            ((TextView) helper.getView(R.id.wandai_rec_tvname)).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_wandaiji_rec_tvsel));
            ((TextView) helper.getView(R.id.wandai_rec_tvname)).setTextColor(ContextCompat.getColor(context, R.color.wandaiji_act_textcolor));
            helper.getView(R.id.wandai_rec_sel).setVisibility(View.VISIBLE);
        } else {
            ((TextView) helper.getView(R.id.wandai_rec_tvname)).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_wandaiji_rec_tv));
            ((TextView) helper.getView(R.id.wandai_rec_tvname)).setTextColor(ContextCompat.getColor(context, R.color.c999999));
            helper.getView(R.id.wandai_rec_sel).setVisibility(View.INVISIBLE);
        }

    }
}

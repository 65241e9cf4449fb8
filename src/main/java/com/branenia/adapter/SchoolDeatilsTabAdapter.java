/*
 * Lays out the school detail tabs, each sized to one fifth of the screen width and 93dp tall, with
 * the School's text and image. setSelectionTab records the chosen tab and rebinds all rows; during
 * binding, a tab equal to the selection gets the highlight text colour and every other tab gets
 * the grey one.
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.GlobalCache;
import com.branenia.utils.School;
import com.branenia.utils.Utils;

import java.util.List;

/**
 * des：每所学校的tab的adaptoer
 */

public class SchoolDeatilsTabAdapter extends BaseQuickAdapter<School,BaseViewHolder>{

    /**
     * Compared with each item using School.equals; null means no tab is highlighted.
     */
    private School selectionTab;
    private int itemWidth;
    private int selectionColor;
    private int unSelectionColor;
    private Context context;

    public SchoolDeatilsTabAdapter(Context context, @Nullable List<School> data) {
        super(R.layout.item_school_details_tab, data);
        this.context = context;
        selectionColor = context.getResources().getColor(R.color.c2bb462);
        unSelectionColor = context.getResources().getColor(R.color.c999999);
        // Computed once, so a 1080px-wide screen gives 216px tabs; later width changes are not
        // picked up.
        itemWidth = GlobalCache.getInstance().getScreenWidth()/5;
    }

    public void setSelectionTab(School selectionTab) {
        this.selectionTab = selectionTab;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, School item) {

        ((LinearLayout)helper.getView(R.id.linearLayout)).setLayoutParams(new LinearLayout.LayoutParams(itemWidth, Utils.dipToPx(context, 93)));
        TextView textView = (TextView) helper.getView(R.id.textView);
        ImageView imageV = (ImageView) helper.getView(R.id.image);
        View indicator=(View) helper.getView(R.id.view);

        textView.setText(item.getText());
        imageV.setImageResource(item.getImageId());
        // Every tab is reset to grey and its indicator hidden before the selection check, since
        // holders are recycled.
        textView.setTextColor(unSelectionColor);
        indicator.setVisibility(View.INVISIBLE);

        if(!Utils.isNullOrEmpty(selectionTab)){
            if(selectionTab.equals(item)) {
                textView.setTextColor(selectionColor);
            }
        }
    }
}

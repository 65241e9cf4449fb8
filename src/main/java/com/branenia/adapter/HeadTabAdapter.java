/*
 * Tab strip of strings in which the tab equal to selectionTab is highlighted. Colors are stored
 * already resolved: the color setters take resource ids, resolve them, and rebind every tab. Each
 * bind applies the unselected style first and then, for the selected tab only, switches the text
 * color and shows the divider.
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;

import java.util.List;

public class HeadTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectionColor ;
    private int selectionSize;
    private int unSelectionColor;
    private int unSelectionSize;
    private int tabDividerColor;
    /**
     * Compared by equals with each tab string, so every tab with the same text is highlighted.
     */
    private String selectionTab;
    private Context context;

    public HeadTabAdapter(Context context, @Nullable List<String> data) {
        super(R.layout.item_tuxiashequn_tab, data);
        this.context = context;
        selectionColor = context.getResources().getColor(R.color.ce6655f);
        unSelectionColor = context.getResources().getColor(R.color.c333333);
        // TextView.setTextSize with a plain number uses sp, so tabs render at 16sp.
        unSelectionSize = 16; // 默认
    }

    public void setSelectionTab(String selectionTab) {
        this.selectionTab = selectionTab;
        notifyDataSetChanged();
    }

    public void setSelectionColor(int selectionColor) {
        // Expects a color resource id, not an ARGB value; the id is looked up and replaced by its
        // color.
        this.selectionColor = context.getResources().getColor(selectionColor);
        notifyDataSetChanged();
    }

    public void setTabDividerColor(int tabDividerColor) {
        this.tabDividerColor = context.getResources().getColor(tabDividerColor);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        TextView textView = (TextView) baseViewHolder.getView(R.id.textView);
        View view_divider = baseViewHolder.getView(R.id.view_divider);

        // Zero means no divider color was set, so the divider is GONE and takes no space.
        // Otherwise it is INVISIBLE and keeps its space. In both cases the selected tab makes it
        // VISIBLE below.
        if(tabDividerColor!=0){
            view_divider.setVisibility(View.INVISIBLE);
            view_divider.setBackgroundColor(tabDividerColor);
        }else {
            view_divider.setVisibility(View.GONE);
        }

        textView.setText(s);
        textView.setTextColor(unSelectionColor);
        textView.setTextSize(unSelectionSize);

        // A null or empty selection leaves every tab in the unselected style.
        if(!TextUtils.isEmpty(selectionTab)){
           if(selectionTab.equals(s)){
               textView.setTextColor(selectionColor);
               view_divider.setVisibility(View.VISIBLE);
           }
        }
    }
}

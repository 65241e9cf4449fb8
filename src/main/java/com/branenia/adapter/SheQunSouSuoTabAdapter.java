/*
 * Renders search-type tabs from plain strings and highlights the one equal to selectionTab.
 * setSelectionTab stores the choice and redraws every row. convert resets each row to the
 * unselected style before applying the selected one, so only one tab ever looks selected.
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

/**
 * 搜索类型adapter
 */

public class SheQunSouSuoTabAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    /**
     * Compared with each tab string using equals; null or empty means no tab is highlighted.
     */
    private String selectionTab;
    private int selectionColor;
    private int unSelectionColor;
    private int selectionSize;
    private int unSelectionSize;
    public SheQunSouSuoTabAdapter(Context context,@Nullable List<String> data) {
        super(R.layout.item_shequn_more_tab, data);
        this.selectionColor = context.getResources().getColor(R.color.c2bb462);
        this.unSelectionColor = context.getResources().getColor(R.color.c999999);
        // Both sizes are 14, so selection changes only the color and the indicator; setTextSize
        // reads these values as sp.
        this.selectionSize = 14;
        this.unSelectionSize = 14;
    }

    public void setSelectionTab(String selectionTab) {
        this.selectionTab = selectionTab;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        final View view = (View) helper.getView(R.id.view_tip);
        TextView textView = (TextView)helper.getView(R.id.textView);
        textView.setText(item);
        // The unselected style is applied first because recycled rows may still carry the selected
        // style.
        textView.setTextColor(unSelectionColor);
        textView.setTextSize(unSelectionSize);
        view.setVisibility(View.INVISIBLE);
        if(!TextUtils.isEmpty(selectionTab)) {
            if(selectionTab.equals(item)){
                textView.setTextColor(selectionColor);
                textView.setTextSize(selectionSize);
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}

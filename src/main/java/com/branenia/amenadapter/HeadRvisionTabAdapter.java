/*
 * Renders a row of text tabs in which one tab, chosen by matching its text, is highlighted. The
 * constructor loads the default colours from resources, and each setter stores its new value and
 * then redraws every row. convert first resets each tab to the unselected style and then applies
 * the selected style only to the matching one. Because of that order, recycled views never keep an
 * old highlight.
 */
package com.branenia.amenadapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;

import java.util.List;

public class HeadRvisionTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * The selected tab is identified by its text, not by its position. If two tabs have the same
     * title, both are highlighted.
     */
    private String selectionTab;
    private int selectionColor;
    private int unSelectionColor;

    private int selectionSize;
    private int unSelectionSize;

    private int tabDividerColor;//分割条颜色
    private Context context;

    public HeadRvisionTabAdapter(Context context, @Nullable List<String> data) {
        super(R.layout.item_revisiontuxiashuo_tab, data);
        this.context = context;
        selectionColor = context.getResources().getColor(R.color.c2bb462);
        unSelectionColor = context.getResources().getColor(R.color.c999999);
        tabDividerColor = context.getResources().getColor(R.color.c2bb462);
        // The size is passed to setTextSize(float), which treats the value as scaled pixels.
        unSelectionSize = 15;
    }

    public void setSelectionTab(String tab) {
        this.selectionTab = tab;
        // A full refresh is needed because the old and the new selected rows both have to be
        // redrawn.
        notifyDataSetChanged();
    }

    public void setSelectionColor(int colorId) {
        this.selectionColor = context.getResources().getColor(colorId);
        notifyDataSetChanged();
    }

    public void setTabDividerColor(int colorId) {
        this.tabDividerColor = context.getResources().getColor(colorId);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.textView);
        View view_divider = helper.getView(R.id.view_divider);
        //设置tab分割条显示
        if (tabDividerColor == 0) {
            view_divider.setVisibility(View.GONE);
        } else {
            view_divider.setVisibility(View.INVISIBLE);
            view_divider.setBackgroundColor(tabDividerColor);
        }

        textView.setText(item);
        //初始化Tab样式
        textView.setTextColor(unSelectionColor);
        textView.setTextSize(unSelectionSize);//未选中大小
        //选中相应的tab
        if (!TextUtils.isEmpty(selectionTab) && selectionTab.equals(item)) {
            textView.setTextColor(selectionColor);
            view_divider.setVisibility(View.VISIBLE);
        }
    }

}

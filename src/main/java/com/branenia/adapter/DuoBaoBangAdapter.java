/*
 * Binds one ranking row per map into item_school_duobaobang: the first three positions show a
 * medal image and later positions show their 1-based rank as text. Each row also fills avatar,
 * group name, class name and contribution from String values in the map. Every bind resets both
 * rank views to INVISIBLE first, so a recycled holder never keeps the previous row's indicator.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class DuoBaoBangAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public DuoBaoBangAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_school_duobaobang, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map<String, Object> map) {
        TextView tv_number= (TextView) baseViewHolder.getView(R.id.tv_number);
        ImageView img_number= (ImageView) baseViewHolder.getView(R.id.img_number);

        tv_number.setVisibility(View.INVISIBLE);
        img_number.setVisibility(View.INVISIBLE);

        // Positions 0 to 2 use the image and position 3 onward uses the number, so the fourth row
        // shows "4".
        if(baseViewHolder.getAdapterPosition()>2){
            tv_number.setVisibility(View.VISIBLE);
        }else{
            img_number.setVisibility(View.VISIBLE);
        }

        if (baseViewHolder.getPosition() == 0) { // 前三名显示图标
            img_number.setImageResource(R.drawable.ic_duobao_bang1);
        }else if (baseViewHolder.getPosition() == 1) {
            img_number.setImageResource(R.drawable.ic_duobao_bang2);
        }else if (baseViewHolder.getPosition() == 2) {
            img_number.setImageResource(R.drawable.ic_duobao_bang3);
        }

        // The rank text is set on every row, including the top three where it stays invisible.
        tv_number.setText((baseViewHolder.getAdapterPosition()+1)+"");

        // Map values are cast to String, so each key must hold a String or be absent.
        Utils.DisplayImage((String) map.get("userIcon"), (ImageView) baseViewHolder.getView(R.id.img_icon));

        ((TextView)baseViewHolder.getView(R.id.tv_title)).setText((String) map.get("class_group_name"));

        ((TextView)baseViewHolder.getView(R.id.tv_class)).setText((String) map.get("class_name"));

        ((TextView)baseViewHolder.getView(R.id.tv_num)).setText((String) map.get("this_contribute"));


    }
}

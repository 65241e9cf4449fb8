/*
 * Lists camera entries by their "camera_name" value. The look of each row depends on two fields
 * set by the caller. When tag is 0, every row shows the same image. Otherwise the row at
 * positionTag shows the shadow container instead of the image, and all other rows show a second
 * image. Neither setter calls notifyDataSetChanged, so the caller must refresh the list after
 * changing them.
 */
package com.branenia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.view.uiNestView.ShadowContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 展示设备列表适配
 */
public class CameraSheQunZhiBoAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder>{
    /**
     * Zero selects the uniform image mode, and any other value enables selection highlighting.
     */
    private int tag = 0;
    private Map<Integer, Boolean> isChoose = new HashMap<>();
    /**
     * Layout position of the highlighted row. The initial -1 matches no row, so nothing is
     * highlighted.
     */
    private int positionTag = -1;
    public CameraSheQunZhiBoAdapter(List<Map<String,Object>> data) {
        super(R.layout.item_shequnzhibo_shequn, data);
    }
    public void setImgBg(int tag){
        this.tag = tag;
    }

    public void setChoosePosition(int position ){
        positionTag = position;

    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        TextView tv_shequn = (TextView) helper.getView(R.id.tv_shequn);
        // Calling toString fails if an item has no "camera_name" entry.
        tv_shequn.setText(item.get("camera_name").toString());
        if (tag==0){
            ((ImageView)helper.getView(R.id.img)).setImageResource(R.drawable.weigoumai_shequn);
        }else {
            // The check uses the layout position, so positionTag must be a layout index as seen by
            // the view holder.
            if (positionTag == helper.getLayoutPosition()){
                ((ShadowContainer) helper.getView(R.id.shasow)).setVisibility(View.VISIBLE);
                ((ImageView)helper.getView(R.id.img)).setVisibility(View.GONE);
            }else {
                ((ShadowContainer) helper.getView(R.id.shasow)).setVisibility(View.GONE);
                ((ImageView)helper.getView(R.id.img)).setVisibility(View.VISIBLE);
                ((ImageView)helper.getView(R.id.img)).setImageResource(R.drawable.yigoumai_shequn);
            }


        }

    }




}

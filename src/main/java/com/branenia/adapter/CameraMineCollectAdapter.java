/*
 * Shows collected camera entries through BaseQuickAdapter, one row per map, with the "cameraName"
 * text, the sharer's "nickName" and an "icon" image loaded through Utils.DisplayImage.
 */
package com.branenia.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class CameraMineCollectAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private Context context;


    public CameraMineCollectAdapter(Context context, List<Map<String, Object>> data) {
        super(R.layout.item_camera_mine_collect, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        ((TextView) helper.getView(R.id.item_tv_caname)).setText((String) item.get("cameraName"));
        // Each value is cast to String, so a non-String entry throws ClassCastException;
        // default_icon is passed as the fallback drawable.
        Utils.DisplayImage((String) item.get("icon"), R.drawable.default_icon, ((ImageView) helper.getView(R.id.item_perimg)));
        ((TextView) helper.getView(R.id.id_pername)).setText((String) item.get("nickName"));
    }
}

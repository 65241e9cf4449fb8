/*
 * Renders one tab per camera from maps holding camera_name, camera_id and isShare. The tab whose
 * camera_id equals the id given to setSelectionCameraId gets darker text and a different rounded
 * background; all others get the lighter style. A share icon shows when isShare is "1".
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * 摄像头 tab adapter
 */

public class SheQunCameraTabAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    private Context context;
    /**
     * Both colours are resolved once, in the constructor, from the context's resources.
     */
    private int selectionColor;
    private int unSelectionColor;
    /**
     * Null until setSelectionCameraId is called; while it is null or empty, no tab is highlighted.
     */
    private String selectionCameraId;

    public SheQunCameraTabAdapter(Context context,@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_shequn_camera_tab,data);
        this.context = context;
        selectionColor = this.context.getResources().getColor(R.color.c333333);
        unSelectionColor = this.context.getResources().getColor(R.color.c999999);
    }


    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        LinearLayout ll_bg = helper.getView(R.id.LL_Bg);
        ImageView image_isShare = helper.getView(R.id.image_isShare);
        tv_name.setText((String) item.get("camera_name"));
        String cameraId = (String) item.get("camera_id");
        String isShare = (String) item.get("isShare");
        Logger.o("isShare", "isShare==" + isShare);
        // The share icon shows only when isShare is exactly "1".
        if (!TextUtils.isEmpty(isShare) && TextUtils.equals("1", isShare)) {
            image_isShare.setVisibility(View.VISIBLE);
        } else {
            image_isShare.setVisibility(View.GONE);
        }
        // Both branches set colour and background, so a recycled tab never keeps an earlier
        // selection.
        if (!TextUtils.isEmpty(selectionCameraId) && selectionCameraId.equals(cameraId)) {
            tv_name.setTextColor(selectionColor);
            ll_bg.setBackgroundResource(R.drawable.bg_cff912f_round_transparent_15dp);
        } else {
            tv_name.setTextColor(unSelectionColor);
            ll_bg.setBackgroundResource(R.drawable.bg_c999999_round_transparent_15dp);
        }

    }

    /**
     * The id is only read in convert, so every tab is rebound to move the highlight.
     */
    public void setSelectionCameraId(String selectionCameraId) {
        this.selectionCameraId = selectionCameraId;
        notifyDataSetChanged();
    }


}

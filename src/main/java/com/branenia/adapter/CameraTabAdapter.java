/*
 * Draws a row of camera tabs, each showing the "cameraName", a share badge and a rounded
 * background. The tab whose "cameraId" equals selectionCameraId gets the dark text color and the
 * highlighted background. All other tabs get the grey ones. setSelectionCameraId changes the
 * selection and redraws every tab.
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

public class CameraTabAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private Context context;
    private String selectionCameraId;//被选中的设备id
    private int selectionColor;
    private int unSelectionColor;

    public CameraTabAdapter(Context context, @Nullable List<Map<String, Object>> data) {
        super(R.layout.item_camera_tab, data);

        this.context = context;
        // Both text colors are resolved once at construction instead of on each bind.
        selectionColor = context.getResources().getColor(R.color.c333333);
        unSelectionColor = context.getResources().getColor(R.color.c999999);

    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        TextView tvName = helper.getView(R.id.tv_name);
        LinearLayout llBg = helper.getView(R.id.LL_Bg);
        ImageView image_isShare = helper.getView(R.id.image_isShare);
        tvName.setText((String) item.get("cameraName"));
        String cameraId = (String) item.get("cameraId");
        String isShare = (String) item.get("isShare");
        Logger.o("isShare","isShare=="+isShare);
        // Only the exact string "1" shows the share badge. Any other value, including a missing
        // one, hides it.
        if(!TextUtils.isEmpty(isShare) && TextUtils.equals("1",isShare)){
            image_isShare.setVisibility(View.VISIBLE);
        }else {
            image_isShare.setVisibility(View.GONE);
        }
        // With a null or empty selection no tab matches, so every tab is drawn unselected.
        if (!TextUtils.isEmpty(selectionCameraId) && selectionCameraId.equals(cameraId)) {
            tvName.setTextColor(selectionColor);
            llBg.setBackgroundResource(R.drawable.bg_cff912f_round_transparent_15dp);
        } else {
            tvName.setTextColor(unSelectionColor);
            llBg.setBackgroundResource(R.drawable.bg_c999999_round_transparent_15dp);
        }
    }

    /**
     * Passing null or "" clears the highlight from all tabs.
     */
    public void setSelectionCameraId(String cameraId) {
        this.selectionCameraId = cameraId;
        notifyDataSetChanged();
    }


}

/*
 * Binds each member map to a row whose switch shows whether the member's userId is on the black
 * list. The caller passes in the member list and a CameraCallBack. setBlackData replaces the black
 * list and redraws every row. Each bind first detaches the switch listener, sets the checked state
 * from isBlack, and then attaches a listener that reports "20" when the switch turns on or "10"
 * when it turns off, along with the row's adapter position.
 */
package com.branenia.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;
import com.branenia.view.SwitchButton;
import com.branenia.xstInterface.CameraCallBack;

import java.util.List;
import java.util.Map;

/***
 * 展示小区成员名单列表适配
 */
public class CameraQuanxianAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder>{

    /**
     * Entries are matched by their "blackUserId" key. When this is null or empty, no member counts
     * as black, so every switch is shown checked.
     */
    private List<Map<String,Object>> blackData ;

    private CameraCallBack cameraCallBack ;

    /**
     * The callback receives the state code and the row position from every switch toggle, so it
     * must not be null.
     */
    public CameraQuanxianAdapter(List<Map<String,Object>> data, CameraCallBack cameraCallBack) {
        super(R.layout.item_cameradapter, data);
        this.cameraCallBack = cameraCallBack;
    }

    public void setBlackData(List<Map<String,Object>> blackData){
        this.blackData = blackData;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, Map<String,Object> item) {
        TextView tv_relation = helper.getView(R.id.tv_relation);
        tv_relation.setText((String)item.get("relationName"));
        SwitchButton sb_model_yidong = helper.getView(R.id.sb_model_yidong);
        // Removing the listener before setChecked stops a recycled row's old listener from
        // reporting this programmatic change as a user toggle.
        sb_model_yidong.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);

        // Both branches make the switch visible. Only the checked state differs: black-listed
        // members show off, all others show on.
        if(isBlack((String)item.get("userId"))){
            sb_model_yidong.setVisibility(View.VISIBLE);
            sb_model_yidong.setChecked(false);
        }else {
            sb_model_yidong.setVisibility(View.VISIBLE);
            sb_model_yidong.setChecked(true);
        }

        sb_model_yidong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // The adapter position is read when the toggle happens rather than captured at
                    // bind time, so it stays correct after rows move.
                    cameraCallBack.isChecked("20",helper.getAdapterPosition());
                }else {
                    cameraCallBack.isChecked("10",helper.getAdapterPosition());
                }

            }
        });

    }

    /**
     * Linear scan over blackData that returns true on the first entry whose "blackUserId" equals
     * userId. It returns false for a null or empty list.
     */
    private boolean  isBlack(String userId ){
        if(!Utils.isNullOrEmpty(blackData)){
            for (int i = 0; i < blackData.size(); i++){
                if(((String) blackData.get(i).get("blackUserId")).equals(userId)){
                    return  true;
                }
            }
        }
        return false;
    }




}

/*
 * Lists contacts as maps with relationName, mobile and isChected keys in a draggable adapter, each
 * row with a checkbox. convert shows the stored flag on the box and reports later user toggles,
 * with the current adapter position, to the registered listener. setSetContactsData stores an
 * already saved list, which checkHaveData searches by phone number.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class AnquanmaContactsAdapter extends BaseItemDraggableAdapter<Map<String, Object>, BaseViewHolder> {
    /**
     * May be null, in which case checkbox changes are not reported.
     */
    private AnquanmaContactsCheckBoxListener anquanmaContactsCheckBoxListener;

    private List<Map<String, Object>> setNewContactsData;

    public AnquanmaContactsAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_anquanma_contacts_set, data);
    }

    /**
     * 勾选回调
     */
    public void setDeviceContactsCheckBoxListener(AnquanmaContactsCheckBoxListener anquanmaContactsCheckBoxListener) {
        this.anquanmaContactsCheckBoxListener = anquanmaContactsCheckBoxListener;
    }

    /**
     * 加载已经设置好的数据
     */
    public void setSetContactsData(List<Map<String, Object>> txlDatas) {
        this.setNewContactsData = txlDatas;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, Map<String, Object> item) {
        TextView tv_name = (TextView) helper.getView(R.id.tv_name);     //姓名
        String relationName = (String) item.get("relationName");
        TextView tv_mobile = (TextView) helper.getView(R.id.tv_mobile);    //电话
        CheckBox checkBox = (CheckBox) helper.getView(R.id.checkbox);

        String mobile = (String) item.get("mobile");
        String isChected = (String) item.get("isChected");
        // An empty name or mobile leaves that text view unchanged, so it shows whatever the row
        // last held.
        if (!TextUtils.isEmpty(relationName)) {
            tv_name.setText(relationName);
        }

        if (!TextUtils.isEmpty(mobile)) {
            tv_mobile.setText(mobile);
        }

        // With no isChected value, the checkbox is unchecked.
        checkBox.setOnCheckedChangeListener(null);
        // The old listener was removed above so that these setChecked calls, which also run on
        // recycled rows, do not report a change the user never made. Only the exact string "true"
        // checks the box.
        if (!TextUtils.isEmpty(isChected)) {
            if (isChected.equals("true")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read at click time, so it stays correct after drags or inserts
                // have moved the row.
                if (anquanmaContactsCheckBoxListener != null)
                    anquanmaContactsCheckBoxListener.onCheckedChanged(isChecked, helper.getAdapterPosition());
            }
        });
    }


    public interface AnquanmaContactsCheckBoxListener {
        void onCheckedChanged(boolean isChecked, int position);
    }


    /**
     * Returns true when any saved entry's phone equals the item's mobile. For example, item mobile
     * "123" and a saved map with phone "123" give true. An empty item or no saved data gives
     * false.
     */
    public boolean checkHaveData(Map<String, Object> item) {
        if (!Utils.isNullOrEmpty(item)) {
            if (!Utils.isNullOrEmpty(setNewContactsData)) {
                for (Map<String, Object> map : setNewContactsData) {
                    if (map.get("phone").equals(item.get("mobile"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

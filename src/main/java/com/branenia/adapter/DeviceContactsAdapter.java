/*
 * Binds contact maps into draggable list rows, each with a name, a phone number, a set or unset
 * label and a check box. convert first judges the set state from the item's own number field. For
 * items with a relationName, it then judges it again by looking up the item's mobile in the
 * separately supplied list of contacts already set. Check-box changes go back to the screen
 * through DeviceContactsCheckBoxListener, with the row's adapter position.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceContactsAdapter extends BaseItemDraggableAdapter<Map<String, Object>, BaseViewHolder> {

    private DeviceContactsCheckBoxListener deviceContactsCheckBoxListener;

    /**
     * 设置复选框状态监听
     *
     * @param deviceContactsCheckBoxListener
     */
    public void setDeviceContactsCheckBoxListener(DeviceContactsCheckBoxListener deviceContactsCheckBoxListener) {
        this.deviceContactsCheckBoxListener = deviceContactsCheckBoxListener;
    }

    /**
     * 已设置联系人
     */
    private List<Map<String, Object>> setNewContactsData;

    /**
     * Replaces the list of contacts already set and rebinds every row, so checkHaveData runs again
     * for each.
     */
    public void setSetContactsData(List<Map<String, Object>> setNewContactsData) {
        this.setNewContactsData = setNewContactsData;
        notifyDataSetChanged();
    }

    public DeviceContactsAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_device_contacts_set, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        // Built again on each bind; maps the nameSign codes "1" to "7" to relation labels. A
        // nameSign outside these keys gives null, which the concatenation below prints as text.
        Map<String, Object> nameSignText = new HashMap<>();
        nameSignText.put("1", "爸爸");
        nameSignText.put("2", "妈妈");
        nameSignText.put("3", "爷爷");
        nameSignText.put("4", "奶奶");
        nameSignText.put("5", "姥爷");
        nameSignText.put("6", "姥姥");
        nameSignText.put("7", "其他亲戚");

        ImageView imageview = helper.getView(R.id.imageview);
        //姓名
        TextView tv_name = helper.getView(R.id.tv_name);
        String relationName = (String) item.get("relationName");
        // With no relationName, the label comes from nameSign and the image is shown. With one,
        // the relationName itself is shown and the image is hidden.
        if (TextUtils.isEmpty(relationName)) {
            tv_name.setText(nameSignText.get(item.get("nameSign")) + "：");
            imageview.setVisibility(View.VISIBLE);
        } else {
            tv_name.setText(relationName);
            imageview.setVisibility(View.GONE);
        }


        TextView tv_mobile = helper.getView(R.id.tv_mobile);
        //复选框
        CheckBox checkbox = helper.getView(R.id.checkbox);
        // Detaches the previous listener before setChecked, so state set from code on a recycled
        // row is not reported as a user toggle. A new listener is attached at the end of convert.
        checkbox.setOnCheckedChangeListener(null);
        //设置状态
        TextView tv_setting = helper.getView(R.id.tv_setting);

        // Base state: a non-empty number means set. Both branches show phone.
        if (!TextUtils.isEmpty((String) item.get("number"))) {
            checkbox.setChecked(true);
            tv_setting.setText("(已设置)");
            tv_mobile.setText((String) item.get("phone"));
        } else {
            checkbox.setChecked(false);
            tv_setting.setText("(未设置)");
            tv_mobile.setText((String) item.get("phone"));
        }

        // Rows with a relationName override the base state. They count as set only when their
        // mobile matches some entry's phone in setNewContactsData, and they show mobile instead of
        // phone.
        if (!TextUtils.isEmpty(relationName)) {
//            复选框点开状态
            if (checkHaveData(item)) {
                checkbox.setChecked(true);
                tv_setting.setText("(已设置)");
                tv_mobile.setText((String) item.get("mobile"));
            } else {

                checkbox.setChecked(false);
                tv_setting.setText("(未设置)");
                tv_mobile.setText((String) item.get("mobile"));
            }
        }

        //选择作用方式
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (deviceContactsCheckBoxListener != null) {
                    // Reads the adapter position when the change happens rather than capturing it
                    // at bind time, so it stays correct after rows are dragged to new places.
                    deviceContactsCheckBoxListener.onCheckedChanged(isChecked, helper.getAdapterPosition());
                }
            }
        });


    }

    /**
     * 判断已设置的联系人是否包含当前的联系人
     *
     * @param item
     * @return
     */
    public boolean checkHaveData(Map<String, Object> item) {
        // Returns false when either the item or the list of contacts already set is null or empty.
        // Otherwise returns true on the first entry whose phone equals the item's mobile, so each
        // entry must hold a phone. Example: a set list with phone X and an item with mobile X
        // gives true.
        if (!Utils.isNullOrEmpty(item) && !Utils.isNullOrEmpty(setNewContactsData)) {
            for (Map<String, Object> map : setNewContactsData) {
                if (map.get("phone").equals(item.get("mobile"))) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * CheckBox 状态监听
     */
    public interface DeviceContactsCheckBoxListener {
        void onCheckedChanged(boolean isChecked, int position);
    }
}

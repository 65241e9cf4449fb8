/*
 * Turns a list of Bluetooth devices into rows of the item_wristadd layout, each showing only the
 * device's name.
 */
package com.branenia.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;

import java.util.List;

/**
 * 手表添加
 */
public class WristAddAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {

    public WristAddAdapter(Context context, @Nullable List<BluetoothDevice> data) {
        super(R.layout.item_wristadd, data);
        // Fills the mContext field inherited from BaseQuickAdapter with the caller's context.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {
        helper.setText(R.id.tv_bltnum, item.getName());
    }
}

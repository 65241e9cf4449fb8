/*
 * Binds map-based family entries to avatar-and-name rows through the BaseQuickAdapter convert
 * hook. An entry with a non-empty "cid" shows its "nickName", or a fixed fallback name, and an
 * avatar border coloured by "gender". Any other entry shows its "relationName" with a transparent
 * border. The Boolean "isSelected" value then picks a highlighted or plain name style.
 */
package com.branenia.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;

import java.util.List;
import java.util.Map;

public class MyBabyFamilyAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private Context context;
    private boolean isChecked = false;
    private boolean isBaby = false;
    private int position;

    public MyBabyFamilyAdapter(Context context, @Nullable List<Map<String, Object>> datas) {
        super(R.layout.item_babyfragment_family_my, datas);
        // The context is kept to read colour resources inside convert.
        this.context=context;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // The avatar is loaded from "logo", with default_icon passed as the fallback drawable.
        Utils.DisplayImage((String) item.get("logo"), R.drawable.default_icon, (ImageView) helper.getView(R.id.iv_avatar));
        // A non-empty "cid" picks the member branch; null and "" both fall to the relation branch.
        if (!TextUtils.isEmpty((String)item.get("cid"))) {
            if (!TextUtils.isEmpty((String) item.get("nickName"))) {
                helper.setText(R.id.tv_name, (String) item.get("nickName"));
            } else {
                helper.setText(R.id.tv_name, "神兔侠");
            }
            ((CircleImageView) helper.getView(R.id.iv_avatar)).
                    setBorderColor(context.getResources().getColor(R.color.transparent));
            // The border was reset to transparent just above, so a recycled row never keeps the
            // previous entry's gender colour.
            if (!TextUtils.isEmpty((String) item.get("gender"))) {
                // Only "0" and "1" set a border colour. Any other value gets a transparent
                // border.
                if (item.get("gender").equals("0")) {
                    ((CircleImageView) helper.getView(R.id.iv_avatar)).setBorderColor(0xFFFF8297);
                } else if (item.get("gender").equals("1")) {
                    ((CircleImageView) helper.getView(R.id.iv_avatar)).setBorderColor(0xFF5DC0FF);
                }
            }
        } else {
            helper.setText(R.id.tv_name, (String)item.get("relationName"));
           ((CircleImageView) helper.getView(R.id.iv_avatar)).
                    setBorderColor(context.getResources().getColor(R.color.transparent));
        }

        // The value must be a non-null Boolean, because unboxing a missing key throws
        // NullPointerException.
        boolean isSelected = (boolean) item.get("isSelected");
        if (isSelected) {
            helper.getView(R.id.tv_name).setBackgroundResource(R.drawable.shape_baby_green_bg);
            helper.setTextColor(R.id.tv_name,context.getResources().getColor(R.color.white));
        } else {
            // Both branches set the background and the text colour, so a recycled row always drops
            // the earlier selection style.
            helper.getView(R.id.tv_name).setBackgroundResource(R.color.white);
            helper.setTextColor(R.id.tv_name,context.getResources().getColor(R.color.c1a1a1a));
        }
    }
}

/*
 * Binds each family entry to a row showing a logo, a gender icon and an optional selection marker.
 * The selection state (checked flag, selected position, baby flag) is shared by all rows and set
 * together through setChecked, which rebinds everything. When the selected entry is a baby, its
 * marker spins with a refresh background and a delayed Runnable restores the selected background.
 * Each pending Runnable is stored on the marker view so that a later bind can cancel it.
 */
package com.branenia.adapter;

import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 宝贝适配器
 */
public class BabyFamilyAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    /**
     * Overwritten on every bind, so it only ever refers to the marker view of the row bound last.
     */
    private ImageView image_baby_item;
    /**
     * These three fields are written only together in setChecked.
     */
    private boolean isChecked = false;//是否选中当前的宝贝的展开
    private int position;//当前选中宝贝的位置
    private boolean isBaby = false; //当前是否是宝贝
    private RotateAnimation updataAnimation;
    private final Handler refreshHandler = new Handler();

    public BabyFamilyAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_babyfragment_family, data);
        //刷新控件的动画
        updataAnimation = new RotateAnimation(0, 1080, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        updataAnimation.setDuration(4000);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void convert(final BaseViewHolder helper, Map<String, Object> item) {

        String gender = (String) item.get("gender");
        image_baby_item = helper.getView(R.id.image_baby_item);
        // A restore Runnable left from an earlier bind of this recycled view is cancelled first,
        // so it cannot reset a row that now shows a different item.
        Runnable pending = (Runnable) image_baby_item.getTag(R.id.image_baby_item);
        if (pending != null) {
            refreshHandler.removeCallbacks(pending);
            image_baby_item.setTag(R.id.image_baby_item, null);
        }
        if (isChecked) { //当前是否选中的
            //当前位置是选中的位置
            if (position == helper.getAdapterPosition()) {
                helper.getView(R.id.image_baby_item).setVisibility(View.VISIBLE);
                if (isBaby) { //当前位置是宝贝
                    helper.getView(R.id.image_baby_item).setBackgroundResource(R.drawable.baby_refresh);
                    // The 4000 ms delay below matches the animation duration, so the selected
                    // background returns when the spin ends; change both together. The handler binds
                    // to the looper of the thread that created this adapter.
                    helper.getView(R.id.image_baby_item).startAnimation(updataAnimation);
                    //动画结束后恢复选中背景
                    Runnable restore = new Runnable() {
                        // Clears its own tag and the animation before setting the selected
                        // background, so the next bind finds no pending Runnable.
                        public void run() {
                            helper.getView(R.id.image_baby_item).setTag(R.id.image_baby_item, null);
                            helper.getView(R.id.image_baby_item).clearAnimation();
                            helper.getView(R.id.image_baby_item).setBackgroundResource(R.drawable.baby_selected);
                        }
                    };
                    helper.getView(R.id.image_baby_item).setTag(R.id.image_baby_item, restore);
                    refreshHandler.postDelayed(restore, 4000);//4秒后执行Runnable中的run方法
                } else {
                    // A selected entry that is not a baby gets the selected background straight
                    // away, and any running spin is stopped.
                    helper.getView(R.id.image_baby_item).setBackgroundResource(R.drawable.baby_selected);
                    helper.getView(R.id.image_baby_item).clearAnimation();
                }
            } else {
                helper.getView(R.id.image_baby_item).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.image_baby_item).setVisibility(View.GONE);
        }
        //设置性别(先全部设置为隐藏)
        helper.getView(R.id.img_boy).setVisibility(View.GONE);
        helper.getView(R.id.img_girl).setVisibility(View.GONE);
        // Gender "1" shows the boy icon, any other non-empty value shows the girl icon, and null
        // or empty shows neither.
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals("1")) {
                //男孩
                helper.getView(R.id.img_boy).setVisibility(View.VISIBLE);
            } else {
                //女孩
                helper.getView(R.id.img_girl).setVisibility(View.VISIBLE);
            }
        }
        ImageView imageView_icon = helper.getView(R.id.imageView_icon);
        Utils.DisplayImage((String) item.get("logo"), R.drawable.default_icon, imageView_icon);

    }

    /**
     * Stores the whole selection state at once and rebinds all rows, since the selection changes
     * which rows show the marker.
     */
    public void setChecked(boolean checked, int position, boolean isBaby) {
        isChecked = checked;
        this.position = position;
        this.isBaby = isBaby;
        notifyDataSetChanged();
    }

    public void setClosed() {
    }
}

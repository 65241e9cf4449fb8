/*
 * Multi-type adapter for a print-result screen. Type 1 rows show a banner plus a print-state panel
 * chosen by tag, and type 2 rows are registered but get no binding here. tag comes from the
 * constructor and from setState. 0 shows an animated image with in-progress text, 1 shows the
 * success image and a code line, and any other value switches to the failure panel.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.bean.MultipleItem;
import com.branenia.view.BannerView.BannerLayout;

import java.util.List;
import java.util.Map;

public class WaidaiResultAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {

    private int tag = 0;
    /**
     * Set to true after the first type-1 bind, so the banner URLs are passed in only once and not
     * reset when the row binds again.
     */
    private boolean isChange = false;
    private Context context;
    private List<Map<String, Object>> PicList;

    public WaidaiResultAdapter(List<MultipleItem> data, int TAG, Context context, List<Map<String, Object>> PicList) {
        super(data);
        this.tag = TAG;
        this.context = context;
        this.PicList = PicList;
        addItemType(1, R.layout.item_wandai_rec_success);
        addItemType(2, R.layout.item_wandai_rec_two);
    }

    /**
     * Only stores the value. Rows show the new state once the adapter is notified of a change.
     */
    public void setState(int TAG) {
        this.tag = TAG;
    }


    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {

        // Only item type 1 is bound. Type 2 rows keep their layout's defaults.
        if (helper.getItemViewType() == 1) {
            // banner is only filled on the first bind
            if (!isChange) {
                BannerLayout mBannerView = (BannerLayout) helper.getView(R.id.banner_item);
                if (PicList != null && PicList.size() > 0) {
                    mBannerView.setViewUrls(PicList);
                }
            }
            isChange = true;
            // With tag 0, the success panel is shown with a loading animation, and the fail panel
            // is hidden.
            if (tag == 0) {
                Glide.with(context).load(R.drawable.wandaiji_loading_print_gif).into((ImageView) helper.getView(R.id.wandai_print_state));
                ((TextView) helper.getView(R.id.wandai_tv_printsuc)).setText("打印中...");
                helper.getView(R.id.item_wandai_success).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_wandai_fail).setVisibility(View.GONE);
                helper.addOnClickListener(R.id.img_next_printfail);
            } else if (tag == 1) {
                Glide.with(context).load(R.drawable.wandaiji_print_success).into((ImageView) helper.getView(R.id.wandai_print_state));
                ((TextView) helper.getView(R.id.wandai_tv_printsuc)).setText("打印成功");
                ((TextView) helper.getView(R.id.item_wandai_rec_succ)).setVisibility(View.VISIBLE);
                ((TextView) helper.getView(R.id.item_wandai_rec_succ)).setText("KJU568");
            } else {
                // Any tag other than 0 or 1 hides the success panel and shows the failure panel,
                // with click listeners on its two actions.
                helper.getView(R.id.item_wandai_success).setVisibility(View.GONE);
                helper.getView(R.id.item_wandai_fail).setVisibility(View.VISIBLE);
                helper.addOnClickListener(R.id.btn_wandai_printfail).addOnClickListener(R.id.img_next_printfail_item);

            }

        }
    }


}

/*
 * Binds a merchant benefit row in childquth_recycler_item: the benefit list, name, formatted time,
 * address and icon, all read from a string-keyed map.
 */
package com.branenia.amenadapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class ChildauthAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public ChildauthAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.childquth_recycler_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        StringBuilder sb = new StringBuilder();
        // freeSleep, freeEat and freeCar must all be present, or equals throws. Each one counts
        // only when it is the string "1". The later labels carry a leading 、 separator, so all
        // three set reads 免费住宿、免费就餐、免费交通.
        if (item.get("freeSleep").equals("1")) {
            sb.append("免费住宿");
        }
        if (item.get("freeEat").equals("1")) {
            sb.append("、免费就餐");
        }
        if (item.get("freeCar").equals("1")) {
            sb.append("、免费交通");
        }
        ((TextView) helper.getView(R.id.tv_get)).setText(sb);
        ((TextView) helper.getView(R.id.merchant_name)).setText((CharSequence) item.get("name"));
        ((TextView) helper.getView(R.id.merchant_time)).setText(TimeUtils.longToYearData2(Long.parseLong((String) item.get("time"))));
        ((TextView) helper.getView(R.id.merchant_address)).setText((CharSequence) item.get("address"));
        Utils.DisplayImage((String) item.get("assIcon"), (ImageView) helper.getView(R.id.merchant_img));
    }
}

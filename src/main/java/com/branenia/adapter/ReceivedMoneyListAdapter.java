/*
 * Lists wallet earnings as mypurse_item rows, each titled with the fixed text "收益", with a time
 * read from "insert_time" and a signed amount. It reuses PurseAdapter.ViewHolder for its holder
 * and follows the same amount rule: values starting with "-" pass through Utils.toMoney as they
 * are, and all others get a "+" prefix. Unlike PurseAdapter it accepts a null list as zero rows
 * and can replace its data through setData, which triggers a redraw.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 *我的钱包--我的收益里面的列表
 */
public class ReceivedMoneyListAdapter  extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;

    public ReceivedMoneyListAdapter(Context context, List<Map<String, Object>> users) {
        this.context = context;
        this.list = users;
    }

    public void setData(List<Map<String, Object>> datas) {
        // The list is kept by reference; passing null empties the view instead of failing.
        list = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always 0, so row data is only reachable through the list
        // given to the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder type is PurseAdapter.ViewHolder, not the nested ViewHolder declared below, so
        // the tag cast on recycled views must use the same type.
        PurseAdapter.ViewHolder holder = null;
        if (convertView != null) {
            holder = (PurseAdapter.ViewHolder) convertView.getTag();
        } else {
            holder = new PurseAdapter.ViewHolder();
            convertView = View.inflate(context, R.layout.mypurse_item, null);
            holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            holder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tv_qian = (TextView) convertView.findViewById(R.id.tv_qian);
            convertView.setTag(holder);
        }
        Map<String, Object> map = list.get(position);
        // A null or empty map skips every setter, so a recycled view keeps its earlier content.
        if (!Utils.isNullOrEmpty(map)) {
            holder.text_title.setText("收益");
            // The key here is "insert_time", unlike PurseAdapter's "insertTime". Its value must be
            // a numeric String, or Long.valueOf throws NumberFormatException.
            Long inserTime = Long.valueOf((String) map.get("insert_time"));
            String data = TimeUtils.longToData(inserTime);
            holder.tv_time.setText(data);
            String amount = (String) map.get("amount");
            if (!TextUtils.isEmpty(amount)) {
                // Only the first character decides the sign. Example: "-5" is shown as
                // toMoney("-5"), while "5" becomes "+" followed by toMoney("5"); an empty amount
                // leaves tv_qian untouched.
                String substring = amount.substring(0, 1);

                if (String.valueOf(substring).equals("-")) {
                    holder.tv_qian.setText(Utils.toMoney(amount));
                } else {
                    holder.tv_qian.setText("+" + Utils.toMoney(amount));
                }
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView text_title;
        TextView tv_time;
        TextView tv_code;
        TextView tv_qian;
    }
}

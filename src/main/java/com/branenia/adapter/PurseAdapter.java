/*
 * Lists wallet transactions, held as maps, as mypurse_item rows with a description, a formatted
 * time and a signed amount. getView reuses its holder through the view tag.
 * ReceivedMoneyListAdapter also creates and casts this file's ViewHolder, so changing its fields
 * affects that adapter too. Amounts that already start with "-" are shown as Utils.toMoney returns
 * them; all other amounts get a "+" prefix.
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

public class PurseAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;


    public PurseAdapter(Context context, List<Map<String, Object>> users) {
        this.context = context;
        // The list is kept by reference and there is no setter, so it must be non-null for
        // getCount.
        this.list = users;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always 0, so item lookups through the AdapterView yield no
        // data; rows are only reachable through the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.mypurse_item, null);
            holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            holder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tv_qian = (TextView) convertView.findViewById(R.id.tv_qian);
            convertView.setTag(holder);
        }
        Map<String, Object> map = list.get(position);
        // A null or empty map skips every setter, so a recycled view keeps whatever it showed
        // before.
        if (!Utils.isNullOrEmpty(map)) {
            holder.text_title.setText((CharSequence) map.get("desc"));
            // "insertTime" must be a numeric String; null or non-numeric text makes Long.valueOf
            // throw NumberFormatException.
            Long inserTime = Long.valueOf((String) map.get("insertTime"));
            String data = TimeUtils.longToData(inserTime);
            holder.tv_time.setText(data);
            String amount = (String) map.get("amount");
            // An empty amount leaves tv_qian untouched.
            if (!TextUtils.isEmpty(amount)) {
                // Only the first character decides the sign. Example: "-12.5" is shown as
                // toMoney("-12.5"), while "30" becomes "+" followed by toMoney("30").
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

    /**
     * Static and package-visible so that ReceivedMoneyListAdapter can create and cast it.
     */
    static class ViewHolder {
        TextView text_title;
        TextView tv_time;
        TextView tv_code;
        TextView tv_qian;
    }

}

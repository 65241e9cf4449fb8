/*
 * Shows a vaccination schedule in which each outer row is a map for one age, holding a nested
 * ScrollListView that lists that age's vaccines. Binding an outer row hides its top divider at
 * position 0, sets the age text from the "age" key, and builds a fresh ListAdapter over the
 * "mbvShowList" list. Each inner row shows a vaccine's name, its details and one of two type
 * buttons. Tapping an inner row opens YiMiaoJianJieActivity with that vaccine's whole map as the
 * "itemMap" extra.
 */
package com.branenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.activity.YiMiaoJianJieActivity;
import com.branenia.utils.Utils;
import com.branenia.view.ScrollListView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class YiMiaoAdapter extends BaseQuickAdapter<Map<String,Object>, BaseViewHolder> {

    /**
     * Passed on to every inner adapter, which inflates rows and starts activities with it.
     */
    private Context context;

    public YiMiaoAdapter(Context context, List<Map<String,Object>> data){
        super(R.layout.item_yimiaojiezhong, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> data) {
        View view_divider = helper.getView(R.id.view_divider);
        // INVISIBLE keeps the divider's space, so the first row has the same height as the others;
        // the else branch restores the divider on recycled rows.
        if (helper.getAdapterPosition() == 0){
            view_divider.setVisibility(View.INVISIBLE);
        }else{
            view_divider.setVisibility(View.VISIBLE);
        }
        TextView tv_time = (TextView)helper.getView(R.id.tv_time);
        tv_time.setText((String)data.get("age"));
        // Unchecked cast: the "mbvShowList" value must be a List whose elements are maps, or
        // reading them fails later.
        List<Map<String,Object>> mList = (List<Map<String,Object>>)data.get("mbvShowList");
        ScrollListView scrollListView = (ScrollListView)helper.getView(R.id.scrollView);
        // A fresh inner adapter on every bind makes a recycled row show its current age's
        // vaccines, not the previous one's.
        ListAdapter listAdapter = new ListAdapter(context,mList);
        scrollListView.setAdapter(listAdapter);

    }

    class ListAdapter extends BaseAdapter {
        private Context context;
        private List<Map<String,Object>> mList;

        public ListAdapter(Context context, List<Map<String,Object>> mList) {
            this.context = context;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // Zero when Utils.isNullOrEmpty reports the list empty, otherwise its size.
            return !Utils.isNullOrEmpty(mList) ? mList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the map, so code that needs the data must read
            // mList.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row once and caches its child views in a ViewHolder tag; reused views
            // skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_yimiaomingcheng, null);
                holder.tv_yimiaoname = (TextView) view.findViewById(R.id.tv_yimiaoname);
                holder.tv_bingduname = (TextView) view.findViewById(R.id.tv_bingduname);
                holder.btn_typeyida = (Button) view.findViewById(R.id.btn_typeyida);
                holder.btn_typebida = (Button) view.findViewById(R.id.btn_typebida);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Map<String,Object> map = mList.get(i);
            // When the map is reported empty, a reused view keeps the text, buttons and click
            // listener it had before.
            if (!Utils.isNullOrEmpty(map)) {
                final String vaccine = (String) map.get("vaccine");
                final String vaccineDetails = (String) map.get("vaccineDetails");
                final String type = (String) map.get("type");
                holder.tv_yimiaoname.setText(vaccine);
                holder.tv_bingduname.setText(vaccineDetails);
                // "必打" shows btn_typebida and hides btn_typeyida, and any other type does the
                // reverse; "type" must be non-null, because equals is called on it.
                if (type.equals("必打")) {
                    holder.btn_typeyida.setVisibility(View.GONE);
                    holder.btn_typebida.setVisibility(View.VISIBLE);
                } else {
                    holder.btn_typeyida.setVisibility(View.VISIBLE);
                    holder.btn_typebida.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, YiMiaoJianJieActivity.class);
                        // The cast needs a map whose runtime class is Serializable, such as
                        // HashMap; any other class throws ClassCastException on tap.
                        intent.putExtra("itemMap", (Serializable) map);
                        context.startActivity(intent);
                    }
                });
            }

            return view;
        }

        /**
         * Holds the four child views found once per inflated row.
         */
        class ViewHolder {
            TextView tv_yimiaoname, tv_bingduname;
            Button btn_typeyida,btn_typebida;
        }
    }

}

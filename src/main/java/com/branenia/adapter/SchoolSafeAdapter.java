/*
 * Binds class rows to item_school_safe, each listing the class's cameras and its scheduled time
 * ranges. Camera views are inflated into a LinearLayout on every bind, and time ranges go into a
 * nested grid backed by the inner TimeAdapter. When status is "10" an add button appears, img_add1
 * if the class has cameras and img_add2 if it has none, and both are reported through the base
 * adapter's child-click listener. Play and delete taps go to the two listener interfaces; the play
 * listener must be set before any play button is tapped.
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;
import com.branenia.view.ScrollGridView;

import java.util.List;
import java.util.Map;

public class SchoolSafeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private Context context;
    /**
     * Null until setStatus is called; only the value "10" shows the add buttons.
     */
    private String status;

    public SchoolSafeAdapter(Context context, @Nullable List<Map<String, Object>> data) {
        super(R.layout.item_school_safe, data);
        this.context = context;
    }

    public void setStatus(String status) {
        this.status = status;
        // Rebinds all rows so the add buttons follow the new status.
        notifyDataSetChanged();
    }

    private OnItemPlayClickListener onItemPlayClickListener;

    public void setOnItemPlayClickListener(OnItemPlayClickListener onItemPlayClickListener) {
        this.onItemPlayClickListener = onItemPlayClickListener;
    }

    public interface OnItemPlayClickListener {
        /**
         * Receives the whole class row and the tapped camera map, the latter carrying the class's
         * classId by the time this runs.
         */
        void onItemPlayClick(Map<String, Object> groupMap, Map<String, Object> cameraMap);
    }

    private OnItemTimeDelClickListener onItemTimeDelClickListener;

    public void setOnItemTimeDelClickListener(OnItemTimeDelClickListener onItemTimeDelClickListener) {
        this.onItemTimeDelClickListener = onItemTimeDelClickListener;
    }

    public interface OnItemTimeDelClickListener {
        void onItemTimeDelClick(Map<String, Object> item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        LinearLayout ll_content = helper.getView(R.id.ll_content);
        // Clears camera views added by an earlier bind of this row view; without this, cameras
        // from each bind would pile up.
        ll_content.removeAllViews();

        ScrollGridView gridView = helper.getView(R.id.gridView);
        TextView tv_name = helper.getView(R.id.tv_name);
        ImageView img_add1 = helper.getView(R.id.img_add1);
        ImageView img_add2 = helper.getView(R.id.img_add2);

        // Reset before the checks below, since each of them only shows its view in one case.
        gridView.setVisibility(View.GONE);
        img_add1.setVisibility(View.GONE);
        img_add2.setVisibility(View.GONE);

        tv_name.setText((String) item.get("className"));

        List<Map<String, Object>> mtcameraList = (List<Map<String, Object>>) item.get("mtcameraList");
        List<Map<String, Object>> mtcameraClassTimeList = (List<Map<String, Object>>) item.get("mtcameraClassTimeList");

        if (!Utils.isNullOrEmpty(mtcameraClassTimeList)) {
            gridView.setVisibility(View.VISIBLE);
            // A fresh TimeAdapter per bind, holding a reference to this row's own time list.
            TimeAdapter timeAdapter = new TimeAdapter();
            gridView.setAdapter(timeAdapter);
            timeAdapter.setData(mtcameraClassTimeList);
        }

        if (!Utils.isNullOrEmpty(mtcameraList)) {
            if (!TextUtils.isEmpty(status) && status.equals("10")) {
                img_add1.setVisibility(View.VISIBLE);
            }

            // One item_school_safe_camera view per camera, in list order, each with the default
            // camera image rounded by 5 dp corners.
            for (int i = 0; i < mtcameraList.size(); i++) {
                Map<String, Object> camera = mtcameraList.get(i);
                View view = View.inflate(context, R.layout.item_school_safe_camera, null);

                ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
                ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

                Utils.DisplayRoundResImage(R.drawable.ic_school_safe_camera_default, R.drawable.ic_school_safe_camera_default, Utils.dipToPx(context, 5), img_icon);

                tv_title.setText((String) camera.get("cameraName"));
                ll_content.addView(view);

                img_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes the row's classId into the camera map itself, so the data list is
                        // changed by the tap before the listener runs.
                        camera.put("classId",item.get("classId"));
                        onItemPlayClickListener.onItemPlayClick(item, camera);
                    }
                });

            }
        } else {
            if (!TextUtils.isEmpty(status) && status.equals("10")) {
                img_add2.setVisibility(View.VISIBLE);
            }
        }

        // Registers both add buttons even when they are hidden; a tap on either reaches the base
        // adapter's child-click listener with this row's position.
        helper.addOnClickListener(R.id.img_add1);
        helper.addOnClickListener(R.id.img_add2);
    }

    /**
     * Grid adapter for one class's time ranges; each cell shows the day and time span with a
     * delete button, reading from the list given to setData.
     */
    private class TimeAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;

        public void setData(List<Map<String, Object>> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the time map; getView reads the map from the
            // list directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // Inflates the cell and caches its two views in a tagged holder on first use; a
            // recycled cell reuses that holder.
            if (view == null) {
                holder = new ViewHolder();

                view = View.inflate(context, R.layout.item_school_safe_time, null);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.img_del = (ImageView) view.findViewById(R.id.img_del);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Map<String, Object> map = list.get(i);
            // For dayDesc "Mon", startTime "08:00" and endTime "09:00" the cell reads "Mon
            // 08:00-09:00".
            holder.tv_time.setText(map.get("dayDesc") + " " + map.get("startTime") + "-" + map.get("endTime"));
            // Set again on each bind so the listener captures this cell's current map, not the one
            // a recycled view showed earlier.
            holder.img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemTimeDelClickListener != null) {
                        onItemTimeDelClickListener.onItemTimeDelClick(map);
                    }
                }
            });

            return view;
        }

        class ViewHolder {
            TextView tv_time;
            ImageView img_del;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView only hands a row's view back to
        // the same position.
        return position;
    }
}

/*
 * Lists searched camera devices in a dialog. The constructor takes the device list, shows its size
 * as a result count, and binds it to a ListView through the inner SearchAdapter, with emptyView
 * shown when the list is empty. A tap on a row is forwarded by index to the caller's
 * OnItemClickListener. Lifting a finger above or below layout_top dismisses the dialog, and the
 * refresh image is handed to the caller through a getter.
 */
package com.branenia.view.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.bean.CameraTypeBean;

import java.util.List;

/**
 * @Description: 搜索设备列表
 */

public class SearchDeviceDialog extends RxDialog {
    private LinearLayout layout_top;
    private TextView tv_device_num;
    private ImageView imageShuaXin;
    private Context mContext;
    /**
     * The adapter reads this same list instance. It must not be null, since initView reads its
     * size during construction.
     */
    private List<CameraTypeBean.DataBean> dataBeans;//设备列表
    private SearchAdapter adapter;
    private View emptyView;
    private ListView listView;
    private OnItemClickListener listener;

    /**
     * Receives the row index, which is also the index into the list passed to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

    /**
     * May be set after construction or left unset, because the row click handler checks for null
     * at click time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public SearchDeviceDialog(Context context, List<CameraTypeBean.DataBean> dataBeans) {
        super(context);
        this.mContext = context;
        this.dataBeans = dataBeans;
        initView();
    }


    public ImageView getImageShuaXin() {
        return imageShuaXin;
    }


    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_device, null);
        layout_top = (LinearLayout) view.findViewById(R.id.layout_top);
        tv_device_num = (TextView) view.findViewById(R.id.tv_device_num);
        imageShuaXin = (ImageView) view.findViewById(R.id.image_shuaxin);
        listView = (ListView) view.findViewById(R.id.listView);
        emptyView = view.findViewById(R.id.emptyView);

        // The count is written once here, so later changes to the list do not update this text.
        // With an empty list it reads 0 and the ListView shows emptyView instead of rows.
        tv_device_num.setText("搜索结果：" + dataBeans.size());
        adapter = new SearchAdapter(mContext, dataBeans);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        setContentView(view);
        setFullScreen();
        setCanceledOnTouchOutside(true);
        // Dismisses on a release outside the vertical span of layout_top. For example, with top
        // 100 and bottom 700, y 50 or 750 dismisses and y 400 does not. Returning true for every
        // event keeps ACTION_UP coming to this listener.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = layout_top.getTop();//获取layout_top顶部
                int bottom = layout_top.getBottom();//获取最底部
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    class SearchAdapter extends BaseAdapter {
        private Context context = null;
        private List<CameraTypeBean.DataBean> dataBeans;

        public SearchAdapter(Context context, List<CameraTypeBean.DataBean> dataBeans) {
            this.context = context;
            this.dataBeans = dataBeans;
        }


        @Override
        public int getCount() {
            return dataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return dataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are plain positions, matching the index handed to OnItemClickListener.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder stored in the tag and skip the findViewById
            // lookups. New rows are inflated against parent without attaching, since ListView adds
            // them itself.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_search_device, parent, false);
                viewHolder.tv_device_type = (TextView) view.findViewById(R.id.tv_device_type);
                viewHolder.tv_device_id = (TextView) view.findViewById(R.id.tv_device_id);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Both texts are set on every call, so a recycled row never keeps the previous
            // device's values.
            viewHolder.tv_device_type.setText(dataBeans.get(position).getCameraType());
            viewHolder.tv_device_id.setText(dataBeans.get(position).getCameraId());
            return view;
        }

        class ViewHolder {
            private TextView tv_device_type;
            private TextView tv_device_id;
        }
    }
}

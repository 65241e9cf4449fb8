/*
 * Shows the photos of a kindergarten introduction, one item_photo view per map, with the image
 * loaded from the map's "url" value and the layout's delete icon always hidden. Data arrives
 * through setData, which replaces the list and asks the attached view to redraw. getCount reports
 * zero rows for a null or empty list, so nothing is bound before data exists.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 幼儿园简介适配器
 */
public class NurseryJianjieAdapter extends BaseAdapter{
    /**
     * Starts as an empty list, so the adapter shows no rows before setData is called.
     */
    private List<Map<String,Object>> mList=new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;

    public NurseryJianjieAdapter(Context context) {
        this.context = context;
        mInflater=LayoutInflater.from(context);
    }

    //设置data
    public void setData(List<Map<String,Object>> datas){
        // The caller's list is kept by reference, not copied. Later changes to it show only after
        // the next notifyDataSetChanged.
        mList=datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (!Utils.isNullOrEmpty(mList)){
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the map; callers that need the photo data must read it
        // from the list they passed in.
        return position;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_photo, null);
            holder.imageView= (ImageView) convertView.findViewById(R.id.imageView);
            holder.img_delete= (ImageView) convertView.findViewById(R.id.imageView_delete);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //隐藏掉删除按钮
        holder.img_delete.setVisibility(View.GONE);
        //添加图片
        String path= (String) mList.get(position).get("url");
        // The "url" value must be a String or null, or the cast above throws.
        Utils.DisplayImage(path, holder.imageView);
        return convertView;
    }
    class ViewHolder{
        ImageView imageView;
        ImageView img_delete;
    }
}

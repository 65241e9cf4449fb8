/*
 * Base RecyclerView adapter that holds a list of items, two string-keyed maps of header data and
 * an item listener for subclasses. The getters replace a null collection with a new empty one, so
 * they never return null. The setters store the given reference as-is without copying it, so a
 * null set here becomes empty on the next get.
 */
package com.dalmetix.adapter;

import android.support.v7.widget.RecyclerView;

import com.dalmetix.listener.RecycleViewItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Stays null until setItemListener is called, so subclasses must check it before use.
     */
    protected RecycleViewItemListener itemListener;
    protected List<T> datas = new ArrayList();

    protected Map<String, Object> headCountDatas = new HashMap();
    protected Map<String, Object> headPicDatas = new HashMap();

    public List<T> getDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    public Map<String, Object> getHeadViewCountDatas() {
        if (headCountDatas == null) {
            headCountDatas = new HashMap<>();
        }
        return headCountDatas;
    }

    public Map<String, Object> getHeadViewPicDatas() {
        if (headPicDatas == null) {
            headPicDatas = new HashMap<>();
        }
        return headPicDatas;
    }


    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public void setHeadViewCountDatas(Map<String, Object> datas) {
        this.headCountDatas = datas;
    }

    public void setHeadViewPicDatas(Map<String, Object> datas) {
        this.headPicDatas = datas;
    }

    public void setItemListener(RecycleViewItemListener itemListener) {
        this.itemListener = itemListener;
    }

}

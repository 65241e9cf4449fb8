/*
 * Runs asynchronous AMap POI keyword searches and feeds the results to a SearchAdapter. onSearch
 * builds a query from a text and a city, registers this object as the listener and starts the
 * search. onPoiSearched later turns each PoiItem into a map of adCode, title, text, longitude and
 * latitude, and replaces the adapter's data with that list. getInstance shares one instance whose
 * context and adapter come from its first call, so later adapters must be set through setAdapter.
 */
package com.branenia.task;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.branenia.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapInputTask implements PoiSearch.OnPoiSearchListener {

    /**
     * Created on the first getInstance call; the context and adapter passed to later getInstance
     * calls are ignored.
     */
    private static MapInputTask mInstance;
    private PoiSearch mSearch;
    private SearchAdapter mAdapter;
    private Context mContext;

    public MapInputTask(Context context, SearchAdapter adapter) {
        this.mContext = context;
        this.mAdapter = adapter;
    }

    public static MapInputTask getInstance(Context context, SearchAdapter adapter) {
        if (null == mInstance) {
            synchronized (MapInputTask.class) {
                if (null == mInstance) {
                    mInstance = new MapInputTask(context, adapter);
                }
            }
        }
        return mInstance;
    }

    public void setAdapter(SearchAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void onSearch(String text, String city) {
        PoiSearch.Query query = new PoiSearch.Query(text, "", city);
        // Each search gets its own PoiSearch with this object as listener, and mSearch then points
        // only at the newest one.
        mSearch = new PoiSearch(mContext, query);
        mSearch.setOnPoiSearchListener(this);
        mSearch.searchPOIAsyn();

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Results are applied only when rCode is 1000 and a result object is present; in every
        // other case the adapter keeps its previous data.
        if (rCode == 1000) {
            if (poiResult != null) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (PoiItem poiItem : poiResult.getPois()) {
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                    double longitude = latLonPoint.getLongitude();
                    double latitude = latLonPoint.getLatitude();
                    String adCode = poiItem.getAdCode();
                    String title = poiItem.getTitle();
                    // City name, ad name and snippet are concatenated with no separator between
                    // them.
                    String s = poiItem.getCityName()+ poiItem.getAdName() + poiItem.getSnippet();
                    Map<String, Object> map = new HashMap<>();
                    map.put("adCode", adCode);
                    map.put("title", title);
                    map.put("text", s);
                    map.put("longitude", longitude);
                    map.put("latitude", latitude);
                    list.add(map);
                }
                // The new list replaces the adapter's data before notifyDataSetChanged redraws it,
                // so a search with no POIs empties the list.
                mAdapter.setData(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }





}

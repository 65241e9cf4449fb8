/*
 * Builds LatLngBounds rectangles around map points: either the points alone, or the points
 * together with their reflections through a centre point.
 */
package com.branenia.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

public class AMapUtils {
    public static LatLngBounds getLatLngBounds(List<LatLng> latLngList) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0 ; i < latLngList.size(); i ++) {
            builder.include(latLngList.get(i));
        }
        return  builder.build();
    }

    /*
    * polygon以 pole为中心点,添加该polygon的镜像
    * */
    public static LatLngBounds getLatLngBounds(LatLng pole,List<LatLng> polygonLatLng) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // A null pole returns bounds built from no points.
        if(pole == null){
            return builder.build();
        }
        for (int i = 0 ; i < polygonLatLng.size(); i ++) {
            LatLng latLng = polygonLatLng.get(i);
            // Reflects the point through the pole on each axis as 2*pole - point. For example,
            // pole (30,120) and point (31,121) give (29,119), which makes the bounds symmetric
            // about the pole.
            LatLng mirror = new LatLng(2*pole.latitude-latLng.latitude,2*pole.longitude-latLng.longitude);
            builder.include(latLng);
            builder.include(mirror);

        }
        return  builder.build();
    }
}

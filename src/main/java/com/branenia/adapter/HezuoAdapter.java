package com.branenia.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The partner grid under the name FollowFragment's older field uses: FollowHeZuoAdapter.
 */
public class HezuoAdapter extends FollowHeZuoAdapter {

    public HezuoAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }
}

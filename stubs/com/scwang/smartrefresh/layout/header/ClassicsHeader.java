// Stand-in for SmartRefreshLayout 1.x: the classic header, a line of text that tells the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.StateTextView;

public class ClassicsHeader extends StateTextView implements RefreshHeader {
    public ClassicsHeader(Context context) {
        super(context, "", "Release to refresh", "Refreshing…");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        showState(state);
    }

    @Override
    public void setPrimaryColors(int... colors) {
        setColors(colors);
    }
}

// Stand-in for SmartRefreshLayout 1.x: the view shown above the content while pulling down and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** Shows pulling (1), refreshing (2) or idle (0). */
    void onStateChanged(int state);

    void setPrimaryColors(int... colors);
}

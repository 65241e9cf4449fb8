// Stand-in for SmartRefreshLayout 1.x: the view shown below the content while pulling up and loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** Shows pulling (1), loading (2) or idle (0). */
    void onStateChanged(int state);

    void setPrimaryColors(int... colors);
}

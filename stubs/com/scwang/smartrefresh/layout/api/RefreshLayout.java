// Stand-in for SmartRefreshLayout 1.x: the refresh layout as its listeners and header creators see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the refresh after delayed ms. */
    void finishRefresh(int delayed, boolean success);

    /** Ends the load-more after delayed ms. */
    void finishLoadMore(int delayed);

    /** The header and footer colours: background first, then text. */
    void setPrimaryColorsId(int... primaryColorId);
}

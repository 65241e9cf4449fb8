// Stand-in for SmartRefreshLayout 1.x: the classic footer, a line of text that tells the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.StateTextView;

public class ClassicsFooter extends StateTextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context, "", "Release to load more", "Loading…");
    }

    /** The footer shows text only; the icon size is accepted and has no effect. */
    public ClassicsFooter setDrawableSize(float dp) {
        return this;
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

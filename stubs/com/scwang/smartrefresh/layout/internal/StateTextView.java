// Stand-in for SmartRefreshLayout 1.x: the plain text strip that the classic header and footer show.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class StateTextView extends TextView {
    private final String[] texts;

    /** texts: what to show when idle, pulling and working. */
    public StateTextView(Context context, String... texts) {
        super(context);
        this.texts = texts;
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setTextColor(Color.DKGRAY);
        setText(texts[0]);
    }

    public void showState(int state) {
        setText(texts[Math.max(0, Math.min(state, texts.length - 1))]);
    }

    /** Background colour first, then text colour. */
    public void setColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) setTextColor(colors[1]);
    }
}

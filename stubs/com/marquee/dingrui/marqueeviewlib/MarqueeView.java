// Stand-in for MarqueeView: one line of text that scrolls sideways (the TextView marquee) showing the
// given messages one after another.
package com.marquee.dingrui.marqueeviewlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

public class MarqueeView extends TextView {
    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** Shows the messages, joined, and starts them rolling. */
    public void setContent(List<String> content) {
        setText(content == null ? "" : TextUtils.join("        ", content));
        setSelected(true);
    }

    public void stopRoll() {
        setSelected(false);
    }
}

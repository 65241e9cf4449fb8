/*
 * Builder wraps a SpannableStringBuilder: each append records where the new piece starts, and
 * every set* call spans from that start to the current end. Styles therefore apply to the last
 * piece only and must come after its append, and several may stack on one piece. A clickable span
 * makes into install LinkMovementMethod, without which taps on the span are not delivered.
 */
package com.branenia.utils;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: getBuilder(first).append(next)... Each set* call styles the
 * piece added last; into(TextView) shows the result.
 */
public class TextTools {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        private final SpannableStringBuilder ssb = new SpannableStringBuilder();
        private int start;
        private boolean clickable;

        private Builder(CharSequence text) {
            append(text);
        }

        public Builder append(CharSequence text) {
            // Recording the start before appending limits the next span to this piece, e.g. "Hi "
            // then "there" gives start 3 and a span from 3 to 8.
            start = ssb.length();
            // A null piece appends nothing.
            ssb.append(text == null ? "" : text);
            return this;
        }

        public Builder setAlign(Layout.Alignment align) {
            return span(new AlignmentSpan.Standard(align));
        }

        public Builder setUnderline() {
            return span(new UnderlineSpan());
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        public Builder setClickSpan(ClickableSpan clickSpan) {
            clickable = true;
            return span(clickSpan);
        }

        public void into(TextView textView) {
            if (clickable) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // A transparent highlight hides the coloured block otherwise drawn over a link
                // while it is pressed.
                textView.setHighlightColor(Color.TRANSPARENT);
            }
            textView.setText(ssb);
        }

        private Builder span(Object what) {
            ssb.setSpan(what, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }
}

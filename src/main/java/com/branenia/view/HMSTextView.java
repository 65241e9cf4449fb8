/*
 * A TextView that turns any six-character text with no colon into three colon-separated pairs. All
 * other text, including null, is passed to the superclass unchanged.
 */
package com.branenia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class HMSTextView extends TextView {

    public HMSTextView(Context context) {
        super(context);
    }

    public HMSTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HMSTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String hms = text == null ? null : text.toString();
        if(hms != null && hms.length() == 6 && !hms.contains(":")) {
            StringBuffer stringBuffer = new StringBuffer(hms);
            // Example "123456": inserting at 2 gives "12:3456". The second index is 5, not 4,
            // because the first colon shifted the text, giving "12:34:56".
            stringBuffer.insert(2, ":");
            stringBuffer.insert(5, ":");
            hms = stringBuffer.toString();
            super.setText(hms, type);
        } else {
            super.setText(text, type);
        }
    }
}

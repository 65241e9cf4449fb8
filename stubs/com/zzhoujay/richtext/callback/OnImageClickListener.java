// Stand-in for RichText: told which image of the rich text was tapped.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    /** imageUrls: every image of the text, in order; position: the tapped one. */
    void imageClicked(List<String> imageUrls, int position);
}

/* Stand-in for RongCloud IM 2.x's SubConversationListAdapter (not served): the rows of a gathered sub-list of conversations. */
package io.rong.imkit.widget.adapter;

import android.content.Context;

public class SubConversationListAdapter extends ConversationListAdapter {
    public SubConversationListAdapter(Context context) {
        super(context);
    }
}

/*
 * Stand-in for RongCloud IM 2.x's conversation list screen (not served): a plain list, built in code,
 * of the in-memory conversations of the types its URI names (all types when it names none), below the
 * header views that subclasses add. It refreshes whenever a conversation changes; a tap opens the
 * conversation.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {
    private ConversationListAdapter adapter;
    private Uri uri;
    private final RongIMClient.OnChangedListener onChanged = new RongIMClient.OnChangedListener() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /** Views shown above the conversations; subclasses add theirs. */
    protected List<View> onAddHeaderView() {
        return new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        for (View header : onAddHeaderView()) {
            list.addHeaderView(header);
        }
        if (adapter == null) {
            adapter = new ConversationListAdapter(getContext());
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof UIConversation) {
                    UIConversation c = (UIConversation) item;
                    RongIM.getInstance().startConversation(getActivity(), c.getConversationType(),
                            c.getConversationTargetId(), c.getUIConversationTitle());
                }
            }
        });
        RongIMClient.getInstance().addOnChangedListener(onChanged);
        refresh();
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeOnChangedListener(onChanged);
        super.onDestroyView();
    }

    private boolean shown(Conversation.ConversationType type) {
        // Only whether a type's parameter is present counts. Its value, which in the RongCloud kit
        // chooses whether that type's conversations are gathered into one row, is ignored here, so
        // every conversation gets its own row.
        return uri == null || uri.getQueryParameterNames().isEmpty() || uri.getQueryParameter(type.getName()) != null;
    }

    private void refresh() {
        List<UIConversation> rows = new ArrayList<>();
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            if (shown(c.getConversationType())) {
                rows.add(UIConversation.obtain(c, false));
            }
        }
        adapter.setItems(rows);
    }
}

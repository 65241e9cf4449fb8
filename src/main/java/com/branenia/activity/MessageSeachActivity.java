/*
 * Lets the user filter chat conversations by typed text. Each edit to the search box calls search,
 * which fetches the full conversation list from the chat library and keeps each conversation whose
 * latest text message or title contains the keyword. The matches go to the adapter, and a tapped
 * row opens that conversation in the chat UI.
 */
package com.branenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.branenia.R;
import com.branenia.adapter.SearchChatAdapter;
import com.branenia.utils.AppManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the chat conversations: each one whose title or latest text message contains the typed
 * words is listed; a tap opens that conversation.
 */
public class MessageSeachActivity extends Activity {

    private SearchChatAdapter adapter;
    /**
     * Kept in step with the adapter's rows. The click handler reads results.get(position), so each
     * path in search assigns a new list and passes that same list to setData.
     */
    private List<SearchConversationResult> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_message_seach);
        ListView listView = (ListView) findViewById(R.id.lv_search_result);
        adapter = new SearchChatAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes results directly because the adapter was given this same
                // list object.
                Conversation conversation = results.get(position).getConversation();
                RongIM.getInstance().startConversation(MessageSeachActivity.this, conversation.getConversationType(),
                        conversation.getTargetId(), conversation.getConversationTitle());
            }
        });
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box holding only spaces counts as empty and clears the
                // list instead of querying.
                search(s.toString().trim());
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void search(final String keyword) {
        // An empty keyword shows no rows rather than every conversation, because every string
        // contains the empty string.
        if (TextUtils.isEmpty(keyword)) {
            results = new ArrayList<>();
            adapter.setData(results);
            return;
        }
        // Each keystroke fetches the whole list again and filters it here; nothing is cached
        // between searches.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<SearchConversationResult> found = new ArrayList<>();
                if (conversations != null) {
                    for (Conversation c : conversations) {
                        // The result rows show the latest message as text, so only text conversations are listed.
                        if (!(c.getLatestMessage() instanceof TextMessage)) continue;
                        String content = ((TextMessage) c.getLatestMessage()).getContent();
                        String title = c.getConversationTitle();
                        // String.contains is literal and case-sensitive: keyword "ab" matches a
                        // title "lab" but not "LAB". A null content or title just fails its half
                        // of the test.
                        if ((content != null && content.contains(keyword)) || (title != null && title.contains(keyword))) {
                            found.add(new SearchConversationResult(c));
                        }
                    }
                }
                results = found;
                adapter.setData(results);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // On failure the list is emptied, so matches for an older keyword are not left on
                // screen.
                results = new ArrayList<>();
                adapter.setData(results);
            }
        });
    }
}

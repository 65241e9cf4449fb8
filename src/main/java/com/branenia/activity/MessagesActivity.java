/*
 * Shows a paged list of system notices. load asks the network manager for the current page, and
 * the handler appends the reply to the messages list that the adapter draws. The scroll listener
 * calls load whenever the last row comes into view. Two flags gate requests: isLoading allows one
 * request at a time, and isAll stops requests once a short page or a failed reply arrives.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.MessagesAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通知消息: the system notices of /sysrelated/systeminfo/get ("title", "content", "updateTime"),
 * newest first, ten at a time; scrolling to the end loads the next ten.
 */
public class MessagesActivity extends BaseActivity {

    private final List<Map<String, Object>> messages = new ArrayList<>();
    private MessagesAdapter adapter;
    /** The next page to ask for, from 0. */
    private int page = 0;
    /**
     * isAll means no more pages will be requested, and isLoading means a request is in flight.
     * Both are read and written on the main thread, by the scroll listener and by the handler.
     */
    private boolean isAll, isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_messages, null));
        setTitle("消息");
        hiddenCloseButton(false);
        ListView listView = (ListView) findViewById(R.id.lv_messages);
        adapter = new MessagesAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The test passes when the last row is visible. totalItemCount > 0 skips the empty
                // list before the first page arrives. If a page is too short to fill the screen,
                // the next page is requested at once.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    load();
                }
            }
        });
        load();
    }

    private void load() {
        if (isAll || isLoading) return;
        isLoading = true;
        XSTSystemNetManager.getInstance().getMessage(page, handler);
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != XSTSystemNetManager.MESSAGES) return;
            isLoading = false;
            String result = String.valueOf(msg.obj);
            // An empty body is not parsed and is handled like a failed reply.
            Map<String, Object> map = TextUtils.isEmpty(result) ? null : MyJSON.parseObject(result);
            // The code is compared as the string "200", so a numeric 200 in the map does not
            // match.
            if (Utils.isNullOrEmpty(map) || !"200".equals(map.get("code"))) {
                // A failed page ends loading, so scrolling does not repeat it.
                isAll = true;
            } else {
                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                // A page shorter than ten means the server has run out. For example, a reply of 7
                // items is appended, page goes from 2 to 3, and no further requests follow.
                if (list == null || list.size() < 10) {
                    isAll = true;
                }
                if (list != null) {
                    messages.addAll(list);
                    // page advances only when data arrived, so the next request asks for the
                    // following page.
                    page++;
                }
                adapter.notifyDataSetChanged();
            }
            // This check runs after every handled reply, whether it succeeded or failed.
            if (messages.isEmpty()) {
                hiddenNoDataView(false);
            }
        }
    };
}

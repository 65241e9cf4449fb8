/*
 * Shows the user's groups and opens a tapped group's chat. onResume requests the list from
 * XSTChatNetManager, with handler as the reply target. handleMessage parses the JSON, builds fresh
 * groups and groupIds lists side by side and swaps them in, so one row position indexes both
 * lists. A reply with another what, an empty map or a code other than "200" leaves the current
 * list unchanged.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.QunliaoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bean.FriendAllQun;
import com.branenia.net.XSTChatNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群聊: the groups the user belongs to (GET /groups); a tap opens the group's chat.
 */
public class GroupListActivity extends BaseActivity {

    private QunliaoAdapter adapter;
    private List<FriendAllQun.DataBean> groups = new ArrayList<>();
    /** The group ids, in the same order as groups. */
    private List<String> groupIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_group_list, null));
        setTitle("群聊");
        hiddenCloseButton(false);
        ListView listView = (ListView) findViewById(R.id.lv_groups);
        adapter = new QunliaoAdapter(groups, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id and the name come from the same position in the two parallel lists.
                RongIM.getInstance().startGroupChat(GroupListActivity.this, groupIds.get(position), groups.get(position).getGroupName());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, since a group may have been created, renamed or left meanwhile.
        XSTChatNetManager.getInstance().getGroups(handler);
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != XSTChatNetManager.GETGROUPS) return;
            Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
            if (Utils.isNullOrEmpty(map) || !"200".equals(map.get("code"))) return;
            List<FriendAllQun.DataBean> list = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
            if (data != null) {
                for (Map<String, Object> group : data) {
                    FriendAllQun.DataBean bean = new FriendAllQun.DataBean();
                    bean.setGroupName((String) group.get("groupName"));
                    bean.setLogo((String) group.get("logo"));
                    list.add(bean);
                    // The id is taken from groupId, or from id when groupId is absent; for
                    // example, {"id":"g7"} gives g7.
                    ids.add((String) (group.get("groupId") != null ? group.get("groupId") : group.get("id")));
                }
            }
            // Both new lists are assigned together after the loop, so the pair keeps the same
            // length for the click listener.
            groups = list;
            groupIds = ids;
            // The adapter is handed the new list, because the list it was built with is no longer
            // updated.
            adapter.setData(groups);
        }
    };
}

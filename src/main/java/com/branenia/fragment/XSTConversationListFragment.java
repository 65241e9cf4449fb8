/*
 * Adds a search bar and a platform-notice row as a header above the inherited conversation list.
 * The row shows the title of the newest stored notice and a badge driven by the static
 * JGReceiver.newPingtaiCount. initData reloads the notices from the database when the header is
 * built and again on each "pingtai_add" broadcast. When the row is tapped, the whole loaded list
 * goes to PublicPlatformActivity.
 */
package com.branenia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branenia.R;
import com.branenia.activity.MessageSeachActivity;
import com.branenia.activity.PublicPlatformActivity;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.db.DatabaseManager;
import com.branenia.receiver.JGReceiver;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;

import io.rong.imkit.fragment.ConversationListFragment;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class XSTConversationListFragment extends ConversationListFragment {

    private TextView tv_qunliao_red;
    private TextView tv_title;
    private TextView tv_time;
    /**
     * Latest result of queryPingTai; the click handler hands this exact list on, so it reflects
     * the most recent initData call.
     */
    private List<Map<String, Object>> pingtaiNotices;
    private Map<String, Object> data;
    private String noticeId;
    private String img;
    private String title;
    private String insertDate;

    @Override
    protected List<View> onAddHeaderView() {
        // Appends to the list the superclass builds, so any header views it supplies are kept
        // ahead of this one.
        List<View> list = super.onAddHeaderView();
        View view = View.inflate(getContext(), R.layout.message_header, null);
        list.add(view);
        view.findViewById(R.id.sousuo_editor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MessageSeachActivity.class));
            }
        });
        tv_qunliao_red = (TextView) view.findViewById(R.id.tv_qunliao_red);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.pingtaigonggao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroing the shared counter keeps the badge hidden at the next broadcast refresh
                // unless the count has been raised again by then.
                JGReceiver.newPingtaiCount = 0;
                tv_qunliao_red.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(getContext(), PublicPlatformActivity.class);
                intent.putExtra("pingtaiNotices", (Serializable) pingtaiNotices);
                startActivity(intent);
            }
        });
        // The badge shows only when the count is above zero, e.g. 2 gives VISIBLE and 0 gives
        // INVISIBLE, which still keeps the badge's layout space.
        tv_qunliao_red.setVisibility(JGReceiver.newPingtaiCount > 0 ? View.VISIBLE : View.INVISIBLE);
        // Each "pingtai_add" broadcast re-reads the counter and the notices, so the row updates
        // while the fragment is on screen.
        BroadcastManager.getInstance().addAction("pingtai_add", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tv_qunliao_red.setVisibility(JGReceiver.newPingtaiCount > 0 ? View.VISIBLE : View.INVISIBLE);
                initData();
            }
        });
        initData();
        return list;
    }

    private void initData() {
        pingtaiNotices = DatabaseManager.getInstance(getContext()).queryPingTai();
        LogUtils.d("XSTConversationListFragment", "XSTConversationListFragment===" + JSON.toJSONString(pingtaiNotices));
        if (!Utils.isNullOrEmpty(pingtaiNotices)) {
            // Shows the last entry of the list as returned by queryPingTai, e.g. index 2 when
            // there are three notices.
            data = pingtaiNotices.get(pingtaiNotices.size() - 1);
            noticeId = (String) data.get("noticeId");
            img = (String) data.get("img");
            title = (String) data.get("title");
            insertDate = (String) data.get("insertDate");
        }
        // When the list is empty the fields keep their earlier values, so a title loaded before
        // stays on screen; only a null or empty title shows the placeholder text.
        if (TextUtils.isEmpty(title)) {
            tv_title.setText("暂时没有新的公告");
        } else {
            tv_title.setText(title);
        }
        // tv_time is never bound to a view in the header
        if (insertDate != null && tv_time != null)  {
            tv_time.setText(Utils.toHHMM(insertDate));
        }
    }
}

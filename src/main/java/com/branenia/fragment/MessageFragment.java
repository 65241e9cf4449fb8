package com.branenia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.seal.XstAppContext;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.activity.BabyShowActivity;
import com.branenia.activity.FriendListActivity;
import com.branenia.activity.MessageSeachActivity;
import com.branenia.activity.MomentsActivity;
import com.branenia.activity.NurserySchoolActivity;
import com.branenia.activity.PublicPlatformActivity;
import com.branenia.adapter.SearchChatAdapter;
import com.branenia.adapter.XSTConversationListAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTClassNetManager;
import com.branenia.receiver.JGReceiver;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.StickHeadScrollView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 消息界面.
 * <p/>
 * 显示融云会话列表（XSTConversationListFragment）；没有会话时显示搜索栏和平台公告。
 */
public class MessageFragment extends BaseFragment implements RongIM.UserInfoProvider, View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    private Context context;
    private View view;
    private StickHeadScrollView sv;
    private LinearLayout ll_sv, nurserySchool, pingtaigonggao, babyShow, timePhoto;
    private TextView tv_qunliao_red, sousuo_tv, sousuo_editor, tv_school_red, tv_time, viewUnread, tv_title,
            tv_timeread, tv_className;
    private View viewLine;
    private FrameLayout rong_content;
    public static final int BACK = 999;
    private List<Map<String, Object>> pingtaiNotices;
    private Map<String, Object> data;
    private String img, title, insertDate, noticeId;
    private ImageView img_right;
    private boolean isTop;
    private LinearLayout ll_content;
    private RelativeLayout rv_search;
    private SearchChatAdapter searchChatAdapter;
    /**
     * 无网络视图
     */
    private LinearLayout layout_meiwang;

    private XSTConversationListFragment xstConversationListFragment;
    private XSTConversationListAdapter xstConversationListAdapter;

    public static Fragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and handed back on later onCreateView calls.
        // onDestroyView removes it from its old parent first, because a view that still has a
        // parent cannot be added to a new container.
        if (view == null) {
            view = inflater.inflate(R.layout.chatfragment_headview, container, false);
        }

        // initTitle must run before addChatList and flush, since both of them read the view fields
        // that initTitle assigns.
        initTitle(view);
        addChatList();
        flush();
        return view;
    }

    /**
     * 加载平台公告消息
     */
    private void initData() {
        pingtaiNotices = DatabaseManager.getInstance(context).queryPingTai();
        if (!Utils.isNullOrEmpty(pingtaiNotices)) {
            // Uses the last row of the list. If the list is empty, the fields keep the values from
            // an earlier call. On the very first call title is still null, so the placeholder text
            // is shown.
            data = pingtaiNotices.get(pingtaiNotices.size() - 1);
            noticeId = (String) data.get("noticeId");
            img = (String) data.get("img");
            title = (String) data.get("title");
            insertDate = (String) data.get("insertDate");
        }

        if (TextUtils.isEmpty(title)) {
            tv_title.setText("暂时没有新的公告");
        } else {
            tv_title.setText(title);
        }
        /**
         * 时间
         */
        tv_time.setText(Utils.toHHMM(insertDate));
    }

    /**
     * Shared by refreshData and addChatList. It is only ever set to true, so once any titled
     * conversation is seen it stays true for the life of this fragment.
     */
    private boolean conversation = false;

    //刷新数据
    public void refreshData() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A conversation counts only if its title is non-empty. A list holding only
                // untitled conversations is treated like an empty one.
                if (!Utils.isNullOrEmpty(conversations)) {
                    for (int i = 0; i < conversations.size(); i++) {
                        if (!TextUtils.isEmpty(conversations.get(i).getConversationTitle())) {
                            conversation = true;
                            break;
                        }
                    }
                }
                // Unlike addChatList, this shows the search bar and notice whether or not a
                // familyGroupId is stored.
                if (Utils.isNullOrEmpty(conversations) || !conversation) {
                    rv_search.setVisibility(View.VISIBLE);
                    pingtaigonggao.setVisibility(View.VISIBLE);
                    initData();
                } else {
                    rv_search.setVisibility(View.GONE);
                    pingtaigonggao.setVisibility(View.GONE);
                }

                LogUtils.d(TAG, JSON.toJSONString(conversations));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.d(TAG, JSON.toJSONString(errorCode));
            }
        });
    }

    private void flush() {
        // Both branches hide layout_meiwang. Only the conversation container changes, and it is
        // hidden only in the DISCONNECTED state.
        RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
        if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
            layout_meiwang.setVisibility(View.GONE);
            rong_content.setVisibility(View.GONE);
        } else {
            layout_meiwang.setVisibility(View.GONE);
            rong_content.setVisibility(View.VISIBLE);
        }

        /**
         * 新好友红点数量
         */
        if (XstAppContext.getInstance().newFriendCount > 0) {
            viewUnread.setVisibility(View.VISIBLE);
            viewUnread.setText("" + XstAppContext.getInstance().newFriendCount);
        } else {
            viewUnread.setVisibility(View.INVISIBLE);
        }
    }

    private void addChatList() {
        //检测是否有内容
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (!Utils.isNullOrEmpty(conversations)) {
                    for (int i = 0; i < conversations.size(); i++) {
                        if (!TextUtils.isEmpty(conversations.get(i).getConversationTitle())) {
                            conversation = true;
                            break;
                        }
                    }
                }
                LogUtils.d(TAG, "conversations" + JSON.toJSONString(conversations) + "           " + conversation);
                String familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");
                // The search bar and notice are shown only when there are no titled conversations
                // and no familyGroupId is stored. If a family group exists, their visibility is
                // left unchanged.
                if (Utils.isNullOrEmpty(conversations) || !conversation) {
                    if (TextUtils.isEmpty(familyGroupId)) {
                        rv_search.setVisibility(View.VISIBLE);
                        pingtaigonggao.setVisibility(View.VISIBLE);
                        initData();
                    }
                } else {
                    rv_search.setVisibility(View.GONE);
                    pingtaigonggao.setVisibility(View.GONE);
                }
                LogUtils.d(TAG, JSON.toJSONString(conversations));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.d(TAG, JSON.toJSONString(errorCode));
            }
        });

        //融云聊天记录
        if (xstConversationListFragment == null) {
            xstConversationListFragment = new XSTConversationListFragment();
            xstConversationListAdapter = new XSTConversationListAdapter(context);
            xstConversationListFragment.setAdapter(xstConversationListAdapter);

            Uri holeuri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话不聚合显示
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//设置公共服务号会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//设置订阅号会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.CUSTOMER_SERVICE.getName(), "false")//设置客服会话非聚合显示
                    .build();
            xstConversationListFragment.setUri(holeuri);
        }
        // Uses the activity's fragment manager, not getChildFragmentManager, and adds the list
        // into R.id.rong_content on every call.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, xstConversationListFragment);
        transaction.commit();
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // Returns null for every id, so no user info is supplied from this provider.
        return null;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is dismissed for every message, before the what code is checked.
            DialogProgressHelper.getInstance(context).dismissProgressDialog();
            String msgStr = String.valueOf(msg.obj);
            // Only replies with what CLASS_IN_LIST are parsed. An empty payload or an empty map leaves the
            // class name unchanged.
            if (msg.what == XSTClassNetManager.CLASS_IN_LIST) {
                if (TextUtils.isEmpty(msgStr)) {
                    return;
                }
                Map<String, Object> map = MyJSON.parseObject(msgStr);
                if (Utils.isNullOrEmpty(map)) {
                    return;
                }
                // Only the first entry's className is shown. An empty or missing list clears the
                // text.
                List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
                if (!Utils.isNullOrEmpty(data)) {
                    Map<String, Object> data1 = data.get(0);
                    tv_className.setText((String) data1.get("className"));
                } else {
                    tv_className.setText(null);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //公告
            case R.id.pingtaigonggao:
                // Resets the notice counter and hides its dot before opening the list, so
                // returning here shows no badge.
                JGReceiver.newPingtaiCount = 0;
                tv_qunliao_red.setVisibility(View.INVISIBLE);
                Intent pingtaigonggao = new Intent(getActivity(), PublicPlatformActivity.class);
                // pingtaiNotices is null until initData has run, in which case the extra carries
                // null.
                pingtaigonggao.putExtra("pingtaiNotices", (Serializable) pingtaiNotices);
                startActivity(pingtaigonggao);
                break;
            case R.id.babyShow:
                Intent babyShow = new Intent(getActivity(), BabyShowActivity.class);
                startActivity(babyShow);
                break;
            //通讯录
            case R.id.iv_right_only:
                // Started with request code BACK (999).
                startActivityForResult(new Intent(getActivity(), FriendListActivity.class), BACK);
                break;
            case R.id.nurserySchool:
                JGReceiver.newClassCount = 0;
                tv_school_red.setVisibility(View.GONE);
                Intent nurserySchool = new Intent(getActivity(), NurserySchoolActivity.class);
                startActivity(nurserySchool);
                break;
            //时光相册
            case R.id.timePhoto:
                JGReceiver.noTimeRead = 0;
                // Sent after the counter is cleared, so receivers of "reply_add" see the reset
                // value.
                BroadcastManager.getInstance().sendBroadcast("reply_add");
                Intent timePhoto = new Intent(getActivity(), MomentsActivity.class);
                startActivity(timePhoto);
                break;
            case R.id.sousuo_editor:
                startActivity(new Intent(context, MessageSeachActivity.class));
                break;
            //没网
            case R.id.layout_meiwang:
                // Tapping the no-network view re-checks the connection status and the friend
                // badge.
                flush();
                break;
        }
    }

    public void initTitle(View view) {
        rv_search = (RelativeLayout) view.findViewById(R.id.rv_search);//搜索布局
        viewLine = view.findViewById(R.id.viewLine);

        sv = (StickHeadScrollView) view.findViewById(R.id.sv);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_qunliao_red = (TextView) view.findViewById(R.id.tv_qunliao_red);
        sousuo_tv = (TextView) view.findViewById(R.id.sousuo_tv);
        sousuo_editor = (TextView) view.findViewById(R.id.sousuo_editor);
        nurserySchool = (LinearLayout) view.findViewById(R.id.nurserySchool);
        nurserySchool.setOnClickListener(this);
        pingtaigonggao = (LinearLayout) view.findViewById(R.id.pingtaigonggao);
        pingtaigonggao.setOnClickListener(this);
        tv_school_red = (TextView) view.findViewById(R.id.tv_school_red);
        babyShow = (LinearLayout) view.findViewById(R.id.babyShow);
        babyShow.setOnClickListener(this);
        timePhoto = (LinearLayout) view.findViewById(R.id.timePhoto);
        timePhoto.setOnClickListener(this);
        viewUnread = (TextView) view.findViewById(R.id.view_unread);
        tv_className = (TextView) view.findViewById(R.id.tv_className);
        img_right = (ImageView) view.findViewById(R.id.iv_right_only);
        img_right.setVisibility(View.VISIBLE);// 显示右边按钮
        img_right.setImageResource(R.drawable.tongxunlu);// 设置右边按钮图片

        tv_timeread = (TextView) view.findViewById(R.id.tv_timeread);
        tv_timeread.setOnClickListener(this);

        img_right.setOnClickListener(this);

        //初始化搜索adapter
        searchChatAdapter = new SearchChatAdapter(context);

        //有内容布局
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        //无网络
        layout_meiwang = (LinearLayout) view.findViewById(R.id.layout_meiwang);
        layout_meiwang.setOnClickListener(this);
        //消息
        rong_content = (FrameLayout) view.findViewById(R.id.rong_content);

        //新好友红点
        viewUnread.setVisibility((XstAppContext.getInstance().newFriendCount > 0 ? View.VISIBLE : View.INVISIBLE));
        viewUnread.setText("" + XstAppContext.getInstance().newFriendCount);
        // Registered on every initTitle call, meaning every onCreateView. onDestroyView drops
        // receivers by the same action names.
        BroadcastManager.getInstance().addAction("update_red_dot", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any intent with a non-empty action refreshes the badge from the shared
                // newFriendCount.
                if (!TextUtils.isEmpty(intent.getAction())) {
                    viewUnread.setVisibility((XstAppContext.getInstance().newFriendCount > 0 ? View.VISIBLE : View.INVISIBLE));
                    viewUnread.setText("" + XstAppContext.getInstance().newFriendCount);
                }
            }
        });
        tv_school_red.setVisibility((JGReceiver.newClassCount > 0 ? View.VISIBLE : View.GONE));
        BroadcastManager.getInstance().addAction("class_all", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tv_school_red.setVisibility((JGReceiver.newClassCount > 0 ? View.VISIBLE : View.GONE));
            }
        });

        sousuo_editor.setOnClickListener(this);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        /**
         * 置顶群聊
         */
        isTop = SafeSharePreferenceUtils.getBoolean("isTop", true);
        LogUtils.d(TAG, "onCreateView===" + isTop);
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, SafeSharePreferenceUtils.getString("familyGroupId", ""), isTop, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        // onResume is not called when a fragment is only hidden and shown, so onHiddenChanged
        // repeats this load.
        onLoadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onLoadData();
            // Asks for one class starting at 0. The reply is delivered to handler, which fills
            // tv_className.
            XSTClassNetManager.getInstance().getClassInList(0, 1, handler);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes receivers by action name so the next onCreateView can register them again.
        BroadcastManager.getInstance().destroy("update_red_dot");
        BroadcastManager.getInstance().destroy("class_all");
        BroadcastManager.getInstance().destroy("com.branenia.GROUPUNREADCOUNT_RECEIVED_ACTION");
        BroadcastManager.getInstance().destroy("pingtai_add");
        ((ViewGroup) view.getParent()).removeView(view);
        // Drops pending replies so that late network results do not update views of a destroyed
        // layout.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }
}

package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branenia.activity.AddFriendVerifyActivity;
import com.branenia.activity.ConversationActivity;
import com.branenia.activity.FaSongYaoQingActivity;
import com.branenia.activity.FriendListActivity;
import com.branenia.activity.GroupCreateActivity;
import com.branenia.activity.GroupDetailActivity;
import com.branenia.activity.GroupNameActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.NewFriendActivity;
import com.branenia.activity.PersnalInfoActivity;
import com.branenia.activity.PrivateChatDetailActivity;
import com.branenia.activity.YaoQingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Friends and chat: invite by phone, accept, the friend list, a private chat and the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ChatFriendsTest {

    @Before
    public void setUp() {
        Host.serve();
    }

    /** The signed-in user finds the phone from the friend list's add screen; returns the verify screen. */
    static Activity requestFriend(String phone) {
        Activity list = Host.open(FriendListActivity.class, null);
        Host.click(list, R.id.ll_tianjia);
        Activity search = Host.openNext();
        assertTrue(search instanceof FaSongYaoQingActivity);
        Host.type(search, R.id.editText, phone);
        Host.click(search, R.id.layout_sousuo);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Activity user = Host.openNext();
        assertTrue(user instanceof YaoQingActivity);
        assertTrue(Host.waitFor(() -> phone.equals(Host.text(user, R.id.tv_phone))));
        Host.click(user, R.id.bt_add);
        Activity verify = Host.openNext();
        assertTrue(verify instanceof AddFriendVerifyActivity);
        return verify;
    }

    /** The first row of a list, drawn by its adapter. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Two users become friends: B asks for A, A accepts; returns the chat with B that A's accept opens. */
    static Intent befriend(String a, String b) {
        Host.signIn(a);
        Host.signIn(b);
        Activity verify = requestFriend(a);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Host.click(verify, R.id.textView_base_right);
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请求已发送，等待对方验证！", shadowOf(sent).getMessage().toString());
        sent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.waitFor(verify::isFinishing));

        Host.signIn(a);
        Activity news = Host.open(NewFriendActivity.class, null);
        ListView requests = news.findViewById(R.id.new_friend_list);
        assertTrue(Host.waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getCount() > 1));
        View request = row(requests, 0);
        assertEquals(b, text(request, R.id.addfriend_list_item_name));
        request.findViewById(R.id.addfriend_list_item_button).performClick();
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent chat = Host.nextStarted();
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals(b, chat.getData().getQueryParameter("title"));
        return chat;
    }

    @Test
    public void anAcceptedRequestPutsEachInTheOthersFriendList() {
        befriend("13900000011", "13900000012");
        Activity list = Host.open(FriendListActivity.class, null);
        ListView friends = list.findViewById(R.id.country_lvcountry);
        assertTrue(Host.waitFor(() -> friends.getAdapter().getCount() == 1 && texts(row(friends, 0)).contains("13900000012")));
        Host.signIn("13900000012");
        Activity other = Host.open(FriendListActivity.class, null);
        ListView theirs = other.findViewById(R.id.country_lvcountry);
        // The list shows the answer it cached last first, then the server's.
        assertTrue(Host.waitFor(() -> theirs.getAdapter().getCount() == 1 && texts(row(theirs, 0)).contains("13900000011")));
    }

    @Test
    public void aMessageSentToAFriendShowsInTheChatAndTheConversationList() {
        befriend("13900000021", "13900000022");
        Activity list = Host.open(FriendListActivity.class, null);
        ListView friends = list.findViewById(R.id.country_lvcountry);
        assertTrue(Host.waitFor(() -> friends.getAdapter().getCount() == 1 && texts(row(friends, 0)).contains("13900000022")));
        friends.performItemClick(row(friends, 0), 0, 0);
        Activity info = Host.openNext();
        assertTrue(info instanceof PersnalInfoActivity);
        assertTrue(Host.waitFor(() -> "13900000022".equals(Host.text(info, R.id.tv_phone))));
        Host.click(info, R.id.bt_send_messages);
        Activity chat = openChat(Host.nextStarted());
        Host.pass(1);
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains("发送")));
        EditText input = (EditText) find(chat.getWindow().getDecorView(), EditText.class);
        input.setText("Hello there");
        Host.clickText(chat.getWindow().getDecorView(), "发送");
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains("Hello there")));

        MainActivity main = Host.open(MainActivity.class, null);
        main.selectFragment(4);
        assertTrue(Host.waitFor(() -> find(main.findViewById(R.id.rong_content), ListView.class) != null));
        ListView conversations = (ListView) find(main.findViewById(R.id.rong_content), ListView.class);
        assertTrue(Host.waitFor(() -> conversations.getAdapter().getCount() == 2));
        List<String> last = texts(row(conversations, 1));
        assertTrue(last.contains("13900000022") && last.contains("Hello there"));
    }

    @Test
    public void aGroupMadeFromAChatWithTwoFriendsListsAllThree() {
        befriend("13900000051", "13900000052");
        Activity chat = openChat(befriend("13900000051", "13900000053"));
        Host.pass(1);
        Host.click(chat, R.id.conversation_title_right);
        Activity detail = Host.openNext();
        assertTrue(detail instanceof PrivateChatDetailActivity);
        Host.click(detail, R.id.iv_avatar_add);
        Activity create = Host.openNext();
        assertTrue(create instanceof GroupCreateActivity);
        ListView friends = create.findViewById(R.id.country_lvcountry);
        assertTrue(Host.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2));
        row(friends, 0).findViewById(R.id.createqun_item_cb).performClick();
        Host.click(create, R.id.createqun_title_right);
        assertEquals("建群需要三人以上", ShadowToast.getTextOfLatestToast());
        row(friends, 1).findViewById(R.id.createqun_item_cb).performClick();
        Host.click(create, R.id.createqun_title_right);
        Activity name = Host.openNext();
        assertTrue(name instanceof GroupNameActivity);
        Host.type(name, R.id.et_group_name, "Park friends");
        Host.waitBetweenTaps();
        Host.click(name, R.id.textView_base_right);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent opened = Host.nextStarted();
        assertEquals("/conversation/group", opened.getData().getPath());
        assertEquals("Park friends", opened.getData().getQueryParameter("title"));

        Activity group = openChat(opened);
        assertTrue(Host.waitFor(() -> "(3)".equals(Host.text(group, R.id.conversation_title_number))));
        Host.click(group, R.id.conversation_title_right);
        Activity info = Host.openNext();
        assertTrue(info instanceof GroupDetailActivity);
        assertTrue(Host.waitFor(() -> "全部群成员(3)".equals(Host.text(info, R.id.group_member_size))));
        assertEquals("Park friends", Host.text(info, R.id.group_name));
    }

    @Test
    public void anEmptyVerifyNoteIsRefused() {
        Host.signIn("13900000031");
        Host.signIn("13900000032");
        Activity verify = requestFriend("13900000031");
        Host.type(verify, R.id.content, "");
        Host.click(verify, R.id.textView_base_right);
        assertEquals("请填写验证信息", ShadowToast.getTextOfLatestToast());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a conversation URI as the system does: the manifest names the screen for it. */
    static Activity openChat(Intent view) {
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(ConversationActivity.class.getName(), screen.activityInfo.name);
        return Host.open(ConversationActivity.class, view);
    }

    /** The texts under a view, as a user reads them. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}

/*
 * Drives the friend and chat screens under Robolectric, with Host.serve() before each test.
 * befriend is the shared setup: B searches for A's phone from the friend list and sends a verify
 * note, then A accepts from the new-friend list, which starts a private-conversation intent.
 * openChat checks through the package manager that such conversation URIs resolve to
 * ConversationActivity before opening it. texts, find, row and text read the resulting views.
 * PhoneBook feeds the contacts screen from a static list that a test fills before registering it
 * as the contacts provider.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branenia.activity.AddFriendVerifyActivity;
import com.branenia.activity.ConversationActivity;
import com.branenia.activity.FaSongYaoQingActivity;
import com.branenia.activity.FriendListActivity;
import com.branenia.activity.GroupCreateActivity;
import com.branenia.activity.GroupDescActivity;
import com.branenia.activity.GroupDetailActivity;
import com.branenia.activity.GroupListActivity;
import com.branenia.activity.GroupNameActivity;
import com.branenia.activity.GroupQunMingChengActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.MoblieContactsActivity;
import com.branenia.activity.NewFriendActivity;
import com.branenia.activity.PersnalInfoActivity;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.activity.PersonalModifyActivity;
import com.branenia.activity.PrivateChatDetailActivity;
import com.branenia.activity.TotalMemberActivity;
import com.branenia.activity.YaoQingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Friends and chat: invite by phone, accept, the friend list, a private chat and the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ChatFriendsTest {

    @Before
    public void setUp() {
        // Each test starts here, then signs in its own users.
        Host.serve();
    }

    /** The signed-in user finds the phone from the friend list's add screen; returns the verify screen. */
    static Activity requestFriend(String phone) {
        Activity list = Host.open(FriendListActivity.class, null);
        // ll_tianjia opens the search screen, where the phone is typed and searched.
        Host.click(list, R.id.ll_tianjia);
        Activity search = Host.openNext();
        assertTrue(search instanceof FaSongYaoQingActivity);
        Host.type(search, R.id.editText, phone);
        Host.click(search, R.id.layout_sousuo);
        // The search answers asynchronously and then starts the found user's page, so the test
        // waits for that start.
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Activity user = Host.openNext();
        assertTrue(user instanceof YaoQingActivity);
        // The user's page fills tv_phone after loading, so the wait also confirms that the right
        // user was found.
        assertTrue(Host.waitFor(() -> phone.equals(Host.text(user, R.id.tv_phone))));
        Host.click(user, R.id.bt_add);
        Activity verify = Host.openNext();
        assertTrue(verify instanceof AddFriendVerifyActivity);
        return verify;
    }

    /** The first row of a list, drawn by its adapter. */
    static View row(ListView list, int position) {
        // getView with a null convertView draws a fresh, detached row from the adapter without
        // laying out the ListView; clicks on its children still reach the adapter's listeners.
        return list.getAdapter().getView(position, null, list);
    }

    /** Two users become friends: B asks for A, A accepts; returns the chat with B that A's accept opens. */
    static Intent befriend(String a, String b) {
        // Both numbers are signed in once so each user exists before the search; B, signed in
        // last, is the one who asks.
        Host.signIn(a);
        Host.signIn(b);
        Activity verify = requestFriend(a);
        // The dialog shown before the tap is kept so the wait can tell when the send confirmation
        // replaces it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Host.click(verify, R.id.textView_base_right);
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请求已发送，等待对方验证！", shadowOf(sent).getMessage().toString());
        // Dismissing the confirmation with its negative button closes the verify screen.
        sent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.waitFor(verify::isFinishing));

        // The test switches to A, who accepts.
        Host.signIn(a);
        Activity news = Host.open(NewFriendActivity.class, null);
        ListView requests = news.findViewById(R.id.new_friend_list);
        // The wait needs more than one row before row 0 is read as B's request.
        assertTrue(Host.waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getCount() > 1));
        View request = row(requests, 0);
        assertEquals(b, text(request, R.id.addfriend_list_item_name));
        // Accepting starts a chat with B, as a URI with path /conversation/private and B's phone
        // as the title query.
        request.findViewById(R.id.addfriend_list_item_button).performClick();
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent chat = Host.nextStarted();
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals(b, chat.getData().getQueryParameter("title"));
        // The intent is returned unopened; callers open it with openChat when they need the
        // screen.
        return chat;
    }

    @Test
    public void anAcceptedRequestPutsEachInTheOthersFriendList() {
        befriend("13900000011", "13900000012");
        Activity list = Host.open(FriendListActivity.class, null);
        ListView friends = list.findViewById(R.id.country_lvcountry);
        // A's list holds exactly one row, and B's phone is among its texts.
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
        // performItemClick with a detached row still fires the list's item listener, opening B's
        // info page.
        friends.performItemClick(row(friends, 0), 0, 0);
        Activity info = Host.openNext();
        assertTrue(info instanceof PersnalInfoActivity);
        assertTrue(Host.waitFor(() -> "13900000022".equals(Host.text(info, R.id.tv_phone))));
        Host.click(info, R.id.bt_send_messages);
        // Sending a message starts a conversation intent, which is resolved and opened like any
        // other.
        Activity chat = openChat(Host.nextStarted());
        // One Host.pass step runs before waiting for the input bar and its 发送 button to be built.
        Host.pass(1);
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains("发送")));
        // No id is used for the input; the first EditText under the decor view is taken.
        EditText input = (EditText) find(chat.getWindow().getDecorView(), EditText.class);
        input.setText("Hello there");
        Host.clickText(chat.getWindow().getDecorView(), "发送");
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains("Hello there")));

        MainActivity main = Host.open(MainActivity.class, null);
        // selectFragment(4) picks the main screen's conversation tab, whose list sits under
        // rong_content.
        main.selectFragment(4);
        assertTrue(Host.waitFor(() -> find(main.findViewById(R.id.rong_content), ListView.class) != null));
        ListView conversations = (ListView) find(main.findViewById(R.id.rong_content), ListView.class);
        // Two rows are expected, and the second holds B's phone and the message just sent.
        assertTrue(Host.waitFor(() -> conversations.getAdapter().getCount() == 2));
        List<String> last = texts(row(conversations, 1));
        assertTrue(last.contains("13900000022") && last.contains("Hello there"));
    }

    @Test
    public void aFilteredFriendListOpensTheFriendShown() {
        befriend("13900000071", "13900000072");
        // A now has two friends; each pass filters by one phone, which must leave a single row
        // that opens that friend's page.
        befriend("13900000071", "13900000073");
        for (String phone : new String[]{"13900000072", "13900000073"}) {
            Activity list = Host.open(FriendListActivity.class, null);
            ListView friends = list.findViewById(R.id.country_lvcountry);
            assertTrue(Host.waitFor(() -> friends.getAdapter().getCount() == 2));
            Host.type(list, R.id.filter_edit, phone);
            // Typing into filter_edit updates the adapter synchronously, so the count is checked
            // without waiting.
            assertEquals(1, friends.getAdapter().getCount());
            friends.performItemClick(row(friends, 0), 0, 0);
            Activity info = Host.openNext();
            assertTrue(Host.waitFor(() -> phone.equals(Host.text(info, R.id.tv_phone))));
        }
    }

    @Test
    public void aChatOpensOnAPhoneSetToTurkish() {
        Intent chat = befriend("13900000081", "13900000082");
        Locale system = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Activity screen = openChat(chat);
            assertFalse(screen.isFinishing());
            assertEquals("13900000082", Host.text(screen, R.id.conversation_title_text));
        } finally {
            Locale.setDefault(system);
        }
    }

    @Test
    public void aGroupMadeFromAChatWithTwoFriendsListsAllThree() {
        befriend("13900000051", "13900000052");
        Activity chat = openChat(befriend("13900000051", "13900000053"));
        Host.pass(1);
        // The title's right button opens the private chat's details, whose + avatar starts group
        // creation.
        Host.click(chat, R.id.conversation_title_right);
        Activity detail = Host.openNext();
        assertTrue(detail instanceof PrivateChatDetailActivity);
        Host.click(detail, R.id.iv_avatar_add);
        Activity create = Host.openNext();
        assertTrue(create instanceof GroupCreateActivity);
        ListView friends = create.findViewById(R.id.country_lvcountry);
        // Both friends are listed. With only one checked, creating is refused with 建群需要三人以上,
        // because the group would have just the owner and one friend.
        assertTrue(Host.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2));
        row(friends, 0).findViewById(R.id.createqun_item_cb).performClick();
        Host.click(create, R.id.createqun_title_right);
        assertEquals("建群需要三人以上", ShadowToast.getTextOfLatestToast());
        row(friends, 1).findViewById(R.id.createqun_item_cb).performClick();
        Host.click(create, R.id.createqun_title_right);
        Activity name = Host.openNext();
        assertTrue(name instanceof GroupNameActivity);
        Host.type(name, R.id.et_group_name, "Park friends");
        // waitBetweenTaps separates typing the name from the confirming tap.
        Host.waitBetweenTaps();
        Host.click(name, R.id.textView_base_right);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent opened = Host.nextStarted();
        // Creating the group starts a /conversation/group URI titled with the group name.
        assertEquals("/conversation/group", opened.getData().getPath());
        assertEquals("Park friends", opened.getData().getQueryParameter("title"));

        Activity group = openChat(opened);
        // The title shows the member count in parentheses: the owner plus two friends gives (3).
        assertTrue(Host.waitFor(() -> "(3)".equals(Host.text(group, R.id.conversation_title_number))));
        Host.click(group, R.id.conversation_title_right);
        Activity info = Host.openNext();
        assertTrue(info instanceof GroupDetailActivity);
        assertTrue(Host.waitFor(() -> "全部群成员(3)".equals(Host.text(info, R.id.group_member_size))));
        assertTrue(Host.waitFor(() -> "Park friends".equals(Host.text(info, R.id.group_name))));

        // The owner sets a nickname in the group, which the group's page shows again when reopened.
        Host.click(info, R.id.ll_group_nickname);
        // The nickname screen's intent is taken and opened directly.
        Intent nick = Host.nextStarted();
        Activity mine = Host.open(GroupQunMingChengActivity.class, nick);
        Host.type(mine, R.id.et_group_name, "Dad");
        Host.waitBetweenTaps();
        Host.click(mine, R.id.textView_base_right);
        assertTrue(Host.waitFor(mine::isFinishing));
        // The details screen is opened again from its own intent so it reloads and shows the saved
        // nickname.
        Activity reopened = Host.open(GroupDetailActivity.class, info.getIntent());
        assertTrue(Host.waitFor(() -> "Dad".equals(Host.text(reopened, R.id.group_nickname))));

        // The owner removes a member from the full list, then adds them back; the group list names the group.
        Host.click(info, R.id.group_member_size_item);
        Activity all = Host.openNext();
        assertTrue(all instanceof TotalMemberActivity);
        assertTrue(Host.waitFor(() -> Host.texts(all).contains("全部群成员(3)")));
        // The full list's top-right menu is a dialog; 移除成员 opens a list of the two other members.
        Host.click(all, R.id.imageView_base_right);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "移除成员");
        Activity remove = Host.openNext();
        ListView members = remove.findViewById(R.id.country_lvcountry);
        assertTrue(Host.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2));
        row(members, 0).findViewById(R.id.createqun_item_cb).performClick();
        Host.click(remove, R.id.createqun_title_right);
        assertTrue(Host.waitFor(remove::isFinishing));
        // The member page is opened again with the earlier intent; two members remain after one
        // removal.
        Activity fewer = Host.open(TotalMemberActivity.class, all.getIntent());
        assertTrue(Host.waitFor(() -> Host.texts(fewer).contains("全部群成员(2)")));
        Host.click(fewer, R.id.imageView_base_right);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加成员");
        Activity add = Host.openNext();
        ListView others = add.findViewById(R.id.country_lvcountry);
        // The add list offers only the single friend now outside the group.
        assertTrue(Host.waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() == 1));
        row(others, 0).findViewById(R.id.createqun_item_cb).performClick();
        Host.click(add, R.id.createqun_title_right);
        assertTrue(Host.waitFor(add::isFinishing));
        Activity back = Host.open(TotalMemberActivity.class, all.getIntent());
        assertTrue(Host.waitFor(() -> Host.texts(back).contains("全部群成员(3)")));
        // The group page's + cell offers the friends still outside the group.
        Activity page = Host.open(GroupDetailActivity.class, info.getIntent());
        GridView grid = page.findViewById(R.id.gridview);
        // Five cells are shown for three members; position 3 is the + cell, which starts group
        // creation.
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 5));
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        assertTrue(Host.openNext() instanceof GroupCreateActivity);
        // The friend list's qunLiao entry opens the group list, which holds just this group.
        Host.click(Host.open(FriendListActivity.class, null), R.id.qunLiao);
        Activity groups = Host.openNext();
        assertTrue(groups instanceof GroupListActivity);
        ListView mineGroups = groups.findViewById(R.id.lv_groups);
        assertTrue(Host.waitFor(() -> mineGroups.getAdapter().getCount() == 1));
        assertTrue(texts(row(mineGroups, 0)).contains("Park friends"));

        // The owner writes the group's notice, then dissolves the group.
        Host.click(info, R.id.qun_gonggao);
        Intent edit = Host.nextStarted();
        Activity desc = Host.open(GroupDescActivity.class, edit);
        // Saving an empty notice is refused with a toast.
        Host.click(desc, R.id.textView_base_right);
        assertEquals("请填写您的群介绍", ShadowToast.getTextOfLatestToast());
        Host.type(desc, R.id.content, "Meet at ten");
        Host.click(desc, R.id.textView_base_right);
        assertTrue(Host.waitFor(desc::isFinishing));
        // desc was opened by hand rather than through info, so its result intent is fed back into
        // info directly.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(desc).getResultIntent());
        assertEquals("Meet at ten", Host.text(info, R.id.tv_qun_gonggao));
        // group_quit, confirmed with 确认, dissolves the group and closes the details.
        Host.click(info, R.id.group_quit);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(Host.waitFor(info::isFinishing));
        assertEquals("解散成功", ShadowToast.getTextOfLatestToast());
    }

    /** The phone book, as the contacts provider hands it to the app. */
    public static class PhoneBook extends Host.QueryProvider {
        /**
         * Static rows of {display name, number}, shared by every provider instance; tests clear
         * and fill it before registering the provider.
         */
        static final List<String[]> PEOPLE = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Values are placed by position, not by column name: id counting from 1, then number,
            // name and 0. The caller's projection must therefore list four columns with that
            // meaning. Selection, args and sort are ignored.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < PEOPLE.size(); i++) {
                c.addRow(new Object[]{i + 1, PEOPLE.get(i)[1], PEOPLE.get(i)[0], 0});
            }
            return c;
        }
    }

    /** The mobile contacts list, opened from the new-friend screen; its one row shows the number. */
    static ListView phoneContacts(String phone) {
        Activity news = Host.open(NewFriendActivity.class, null);
        // ll_addmoblecontacts opens the contacts screen, which reads from PhoneBook.
        Host.click(news, R.id.ll_addmoblecontacts);
        Activity contacts = Host.openNext();
        assertTrue(contacts instanceof MoblieContactsActivity);
        ListView people = contacts.findViewById(R.id.lv_contacts);
        assertEquals(1, people.getAdapter().getCount());
        // The stored number has a +86 prefix, spaces and dashes, yet the row must show the bare
        // phone, so the screen normalises it before display.
        assertEquals(phone, text(row(people, 0), R.id.number));
        return people;
    }

    @Test
    public void aFriendsPageKeepsTheRemarkAndDeletesTheFriend() {
        befriend("13900000061", "13900000062");
        PhoneBook.PEOPLE.clear();
        PhoneBook.PEOPLE.add(new String[]{"Grandpa", "+86 139-0000-0062"});
        // The provider is registered under the com.android.contacts authority after PEOPLE is
        // filled.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        ListView friend = phoneContacts("13900000062");
        // The friend is already added, so the row's button reads 已添加; after the deletion below it
        // reads 添加.
        assertTrue(Host.waitFor(() -> "已添加".equals(text(row(friend, 0), R.id.addfriend_list_item_button))));

        Activity news = Host.open(NewFriendActivity.class, null);
        ListView requests = news.findViewById(R.id.new_friend_list);
        assertTrue(Host.waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getCount() > 1));
        // Clicking the first request row opens the friend's personal home page.
        requests.performItemClick(row(requests, 0), 0, 0);
        Activity home = Host.openNext();
        assertTrue(home instanceof PersonalHomePageActivity);
        assertTrue(Host.waitFor(() -> "13900000062".equals(Host.text(home, R.id.tv_psersonal_nickName))));
        Host.click(home, R.id.et_psersonal_tag);
        Intent edit = Host.nextStarted();
        Activity remark = Host.open(PersonalModifyActivity.class, edit);
        Host.type(remark, R.id.et_edit, "Grandpa");
        Host.click(remark, R.id.textView_base_right);
        // The remark screen was opened by hand, so its result goes to home directly; the save
        // toast follows.
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        assertTrue(Host.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        // Opening the page again shows the remark in et_psersonal_tag.
        Activity again = Host.open(PersonalHomePageActivity.class, home.getIntent());
        assertTrue(Host.waitFor(() -> "Grandpa".equals(Host.text(again, R.id.et_psersonal_tag))));

        // The title menu's 删除好友 removes the friend and closes the page.
        Host.click(again, R.id.iv_title_right);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除好友");
        assertTrue(Host.waitFor(again::isFinishing));
        ListView stranger = phoneContacts("13900000062");
        assertTrue(Host.waitFor(() -> "添加".equals(text(row(stranger, 0), R.id.addfriend_list_item_button))));
        // The add button now leads to the verify screen, so the user can be asked again.
        row(stranger, 0).findViewById(R.id.addfriend_list_item_button).performClick();
        assertTrue(Host.openNext() instanceof AddFriendVerifyActivity);
    }

    @Test
    public void anEmptyVerifyNoteIsRefused() {
        // Both users are signed in so the search can find the first; an empty note is then refused
        // with a toast.
        Host.signIn("13900000031");
        Host.signIn("13900000032");
        Activity verify = requestFriend("13900000031");
        Host.type(verify, R.id.content, "");
        Host.click(verify, R.id.textView_base_right);
        assertEquals("请填写验证信息", ShadowToast.getTextOfLatestToast());
    }

    static String text(View row, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // row lacks the id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a conversation URI as the system does: the manifest names the screen for it. */
    static Activity openChat(Intent view) {
        // If no manifest entry matched the URI, resolveActivity would return null and the next
        // line would throw.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(ConversationActivity.class.getName(), screen.activityInfo.name);
        return Host.open(ConversationActivity.class, view);
    }

    /** The texts under a view, as a user reads them. */
    static List<String> texts(View v) {
        // Depth-first, parent before children, in child order. A TextView that is also a ViewGroup
        // adds its own text and its children's. Buttons and EditTexts are TextViews, so their
        // labels and input are included.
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
        // Depth-first from the root itself, returning the first view in child order that is an
        // instance of type, or null when none matches.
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

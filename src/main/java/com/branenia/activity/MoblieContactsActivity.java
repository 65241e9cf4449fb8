/*
 * Lists the device's contacts so the user can send friend requests. onCreate reads and sorts the
 * contacts, builds the adapter on that list, links the letter side bar to positions in it, and
 * then asks the server for the friend list. The handler passes that reply to the adapter together
 * with the contacts. Tapping a contact opens the verification screen, and a RESULT_OK from it is
 * passed back to this screen's caller.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmetix.bean.User;
import com.fastjson.MyJSON;
import com.stickyList.view.HanyuParser;
import com.stickyList.view.SideBar;
import com.branenia.R;
import com.branenia.adapter.MoblieContactsAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bean.ContactBean;
import com.branenia.net.XSTChatNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 手机通讯录: the phone's contacts in pinyin order, each marked when the number already belongs to
 * a friend. "添加" opens the friend request for that number; once it is sent this screen closes
 * with RESULT_OK.
 */
public class MoblieContactsActivity extends BaseActivity {

    /**
     * A request code used only to recognise the verification screen's result in onActivityResult.
     */
    private static final int REQUEST_ADD = 999;
    /**
     * Filled once by loadContacts and kept in sorted order. The adapter, the click handler and the
     * friend reply all work on this same list, so a position means the same contact in each.
     */
    private final List<ContactBean> contacts = new ArrayList<>();
    private MoblieContactsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_moblie_contacts, null));
        setTitle("手机通讯录");
        hiddenCloseButton(false);
        final ListView listView = (ListView) findViewById(R.id.lv_contacts);
        SideBar sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setTextView((TextView) findViewById(R.id.tv_letter));
        // This must run before the adapter is created, so the adapter starts with the full sorted
        // list.
        loadContacts();
        adapter = new MoblieContactsAdapter(this, contacts);
        listView.setAdapter(adapter);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A result of -1 leaves the list where it is; any other result scrolls to that
                // row.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        adapter.setClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactBean contact = contacts.get(position);
                // This compares the contact's number with the user's own stored mobile number, so
                // the user cannot send a request to themselves.
                if (contact.getPhoneNum().equals(SafeSharePreferenceUtils.getString("mobile", ""))) {
                    ToastUtil.shortToast(MoblieContactsActivity.this, "不能添加自己为好友");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("phone", contact.getPhoneNum());
                bundle.putString("nickName", contact.getDesplayName());
                bundle.putString("source", "10");
                // The screen is started for a result so that a sent request also closes this
                // screen (see onActivityResult).
                startActivityForResult(new Intent(MoblieContactsActivity.this, AddFriendVerifyActivity.class).putExtras(bundle), REQUEST_ADD);
            }
        });
        XSTChatNetManager.getInstance().getFriends(handler);
    }

    /** Reads the phone's contacts, sorted by the pinyin of their names ('#' for names without a letter). */
    private void loadContacts() {
        List<User> users = Utils.getAllPhoneContacts(getApplicationContext());
        if (users == null) return;
        HanyuParser parser = new HanyuParser();
        for (User user : users) {
            ContactBean bean = new ContactBean();
            // A contact with no name is shown, and sorted, under its phone number.
            String name = TextUtils.isEmpty(user.getName()) ? user.getPhone() : user.getName();
            bean.setDesplayName(name);
            bean.setPhoneNum(user.getPhone());
            String pinyin = parser.getStringPinYin(name).toUpperCase(Locale.ROOT);
            // Pinyin that does not start with A–Z gets a '#' prefix, and since '#' sorts before
            // 'A', those contacts come first. For example, pinyin "123" is stored as "#123", and
            // an empty pinyin becomes "#".
            bean.setPinyin(pinyin.length() > 0 && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z' ? pinyin : "#" + pinyin);
            contacts.add(bean);
        }
        Collections.sort(contacts, new Comparator<ContactBean>() {
            @Override
            public int compare(ContactBean a, ContactBean b) {
                // This is plain String.compareTo, so the order follows UTF-16 code units: "#…"
                // sorts before "A…", which sorts before "B…".
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != XSTChatNetManager.GETFRIENDS) return;
            Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
            // An empty reply leaves the adapter with the contacts but without the friend list.
            if (Utils.isNullOrEmpty(map)) return;
            // "data" is cast to the list of friend maps without checking its type.
            adapter.setData(contacts, (List<Map<String, Object>>) map.get("data"));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the verification screen closes this one and passes RESULT_OK on.
        // Backing out of that screen keeps the contact list open.
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}

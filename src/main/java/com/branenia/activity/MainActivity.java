/*
 * Hosts five tab fragments under a bottom bar and switches between them with hide and show rather
 * than replace. Each tab has a bar code in CODES and a slot in fragments. selectFragment maps a
 * code to its slot, creates the fragment on first use with the code as its tag, and hides the
 * previous fragment. After recreation, onCreate finds the fragments by those tags and hides them
 * before tab 2 is shown. handleIntent reads extras from the launching or new intent to switch tabs
 * or open the family-join dialog.
 */
package com.branenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.branenia.R;
import com.branenia.amendfragment.DisCoverFragment;
import com.branenia.amendfragment.FragmentMyCenter;
import com.branenia.amendfragment.FragmentParentApply;
import com.branenia.fragment.MessageFragment;
import com.branenia.fragment.SkynetFragment;
import com.branenia.utils.AppManager;
import com.branenia.view.BottomPanelLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Main screen: five tabs behind the bottom bar (2 天网, 4 消息, 8 centre role view, 16 发现, 64 我的).
 * Tapping the centre tab again picks which role view FragmentParentApply shows.
 */
public class MainActivity extends FragmentActivity implements BottomPanelLayout.BottomPanelCallBackProtocal {

    /** True while this screen is resumed; push dialogs are shown only then. */
    public static boolean isForeground = false;

    /**
     * Bar codes in slot order: slot i of fragments holds the tab with code CODES[i], and the
     * code's text is that fragment's tag.
     */
    private static final int[] CODES = {2, 4, 8, 16, 64};
    /**
     * ROLE_NAMES and ROLE_EVENTS are parallel, so picking menu row i posts ROLE_EVENTS[i] on
     * EventBus.
     */
    private static final String[] ROLE_NAMES = {"我的家", "我的班级", "我的学校", "我的商户", "我的公益"};
    private static final String[] ROLE_EVENTS = {"FragmentMyHomes", "FragmentMyClass", "FragmentParentApply", "FragmentMerchant", "FragmentMyBenefit"};

    public BottomPanelLayout mBottomPanelLayout;
    public ImageView tab_img_baby;
    private View mGrayLayout;
    private final Fragment[] fragments = new Fragment[CODES.length];
    /**
     * Slot index of the shown tab, or -1 before the first selection.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        mBottomPanelLayout = (BottomPanelLayout) findViewById(R.id.bottom_panel);
        tab_img_baby = (ImageView) findViewById(R.id.tab_img_baby);
        mGrayLayout = findViewById(R.id.gray_layout);
        mBottomPanelLayout.setCallBackProtocal(this);
        mBottomPanelLayout.initBottomPanel();
        mBottomPanelLayout.defaultChecked();
        // Fragments restored by the system are already attached. Hiding them and refilling the
        // slots makes selectFragment show them instead of adding duplicates.
        if (savedInstanceState != null) {
            FragmentTransaction restore = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < CODES.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag(String.valueOf(CODES[i]));
                if (fragments[i] != null) restore.hide(fragments[i]);
            }
            restore.commitAllowingStateLoss();
        }
        // Tab 2 (天网) is the starting tab; current is still -1 here, so this call never returns
        // early.
        selectFragment(2);
        // The intent is handled after the default tab is set, so an intent asking for another tab
        // wins.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** Extras from ClassInActivity (type 1), ConversationActivity (systemconversation) and JGReceiver (family join). */
    private void handleIntent(Intent intent) {
        // For example, type 1 resets the bar, marks the centre tab, shows code 8 and posts
        // FragmentHome as a sticky event, so a subscriber that registers later still receives it.
        if (intent.getIntExtra("type", 0) == 1) {
            mBottomPanelLayout.initBottomPanel();
            tab_img_baby.setImageResource(R.drawable.tab_baby_press);
            selectFragment(8);
            EventBus.getDefault().postSticky("FragmentHome");
        }
        if (intent.getBooleanExtra("systemconversation", false)) {
            mBottomPanelLayout.initBottomPanel();
            mBottomPanelLayout.mChatBtn.setChecked(4);
            selectFragment(4);
        }
        // The dialog opens only when this extra equals its own key text, "join_noticefamily".
        if ("join_noticefamily".equals(intent.getStringExtra("join_noticefamily"))) {
            Intent dialog = new Intent(this, FamlilydialogActiity.class).putExtra("alert", intent.getStringExtra("alert"));
            try {
                JSONObject json = new JSONObject(intent.getStringExtra("extras"));
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    Object value = json.get(key);
                    // Each extras key is copied as an int, a boolean or a string. For example,
                    // {"id":5,"ok":true} gives int id 5 and boolean ok true. Any other type, such
                    // as a long or a nested object, is copied as its text.
                    if (value instanceof Integer) dialog.putExtra(key, (Integer) value);
                    else if (value instanceof Boolean) dialog.putExtra(key, (Boolean) value);
                    else dialog.putExtra(key, String.valueOf(value));
                }
            } catch (Exception e) {
                // No usable extras: the dialog shows the alert text only.
            }
            startActivity(dialog);
        }
    }

    @Override
    public void onClickCallBack(int clickIndex) {
        if (clickIndex == 8) {
            tab_img_baby.setImageResource(R.drawable.tab_baby_press);
            // A second tap on the centre tab while it is already shown opens the role menu instead
            // of reselecting the tab.
            if (current >= 0 && CODES[current] == 8) {
                showRoleMenu();
                return;
            }
        }
        selectFragment(clickIndex);
    }

    private void showRoleMenu() {
        new AlertDialog.Builder(this).setItems(ROLE_NAMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(ROLE_EVENTS[which]);
            }
        }).show();
    }

    /** Shows the tab for a bar code (2, 4, 8, 16, 64); other codes are ignored. */
    public void selectFragment(int code) {
        int index = -1;
        for (int i = 0; i < CODES.length; i++) {
            // There is no break; the codes are distinct, so the last match is the only match.
            if (CODES[i] == code) index = i;
        }
        // Reselecting the shown tab returns before any transaction, so its fragment is not hidden
        // and shown again.
        if (index < 0 || index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(code);
            transaction.add(R.id.main_content, fragments[index], String.valueOf(code));
        } else {
            transaction.show(fragments[index]);
        }
        // commitAllowingStateLoss lets a switch go through even after the state was saved, but
        // then the switch is not part of that saved state.
        transaction.commitAllowingStateLoss();
        current = index;
    }

    private Fragment createFragment(int code) {
        switch (code) {
            case 4:
                return MessageFragment.newInstance();
            case 8:
                return new FragmentParentApply();
            case 16:
                return DisCoverFragment.newInstance(this);
            case 64:
                return new FragmentMyCenter();
            // Code 2, and any other value, gives the 天网 fragment; selectFragment passes only codes
            // from CODES.
            default:
                return SkynetFragment.newInstance();
        }
    }

    public void hiddenGrayView(boolean isGone) {
        mGrayLayout.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }
}

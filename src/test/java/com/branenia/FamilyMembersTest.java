/*
 * Tests how a friend is invited into a family and joins it from a push. momAndHerFriendDad signs
 * in both users: the dad asks the mom for friendship, the mom builds a family with a baby and then
 * accepts him, and her main screen stays open. The first test walks the mom's add-member path
 * through the friend list and the relation screen. It then switches to the dad, replays his first
 * recorded push through JGReceiver, accepts the family dialog and reads /family back as him. The
 * second test taps the family info page's icon and name rows and checks that the page stays open.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branenia.activity.FamlilydialogActiity;
import com.branenia.activity.FriendListActivity;
import com.branenia.activity.JiaTingXinXiActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.RelationSetActivity;
import com.branenia.amendfragment.MyHomeFragment;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.receiver.JGReceiver;
import com.branenia.utils.SafeSharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {

    /**
     * Set anew by setUp before each test; the join test reads the dad's recorded pushes from it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
    }

    /** What the stand-in answers to a POST of the signed-in user. */
    static JSONObject post(String path, Map<String, Object> body) {
        JSONObject[] out = new JSONObject[1];
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + path, body, r -> out[0] = JSON.parseObject(r));
        assertTrue(Host.waitFor(() -> out[0] != null));
        return out[0];
    }

    /** Mom's family with a baby, and dad, her friend, without a family: Mom's main screen. */
    static MainActivity momAndHerFriendDad(String mom, String dad) {
        // The mom signs in first only so her userId can be read from preferences. The dad's
        // sign-in then replaces the stored user, so the friend request goes out as him, and dadId
        // is read after that.
        Host.signIn(mom);
        String momId = SafeSharePreferenceUtils.getString("userId", "");
        Host.signIn(dad);
        post("/friends/inviteds/add", Collections.<String, Object>singletonMap("userId", momId));
        String dadId = SafeSharePreferenceUtils.getString("userId", "");
        // familyWithBaby signs the mom in again, so the agree call below is sent as her and
        // accepts the dad's request; any code other than "200" fails here.
        MainActivity main = FamilyTest.familyWithBaby(mom, "Lily");
        assertEquals("200", post("/friends/agreeds/add", Collections.<String, Object>singletonMap("userId", dadId)).get("code"));
        return main;
    }

    /** JPush hands the receiver the notification the user opened. */
    static void open(Map<String, Object> push) {
        // Rebuilds the opened-notification intent from the recorded push's extras and alert
        // strings and calls the receiver directly, with the application as the context.
        new JGReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, (String) push.get("extras")).putExtra(JPushInterface.EXTRA_ALERT, (String) push.get("alert")));
    }

    @Test
    public void aFriendInvitedAsFamilyJoinsWhenHeAcceptsThePush() {
        MainActivity main = momAndHerFriendDad("13900000041", "13900000042");
        MyHomeFragment home = FamilyTest.home(main);
        View family = home.getView().findViewById(R.id.recyclerView);
        // The family row is measured and laid out by hand so it creates its item views. The 4000
        // px width leaves room for every tile, img_add included, before the click.
        family.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        family.layout(0, 0, 4000, 300);
        family.findViewById(R.id.img_add).performClick();
        Host.clickText(FamilyTest.dialogView(), "家庭成员");
        Activity friends = Host.openNext();
        assertTrue(friends instanceof FriendListActivity);
        ListView list = friends.findViewById(R.id.country_lvcountry);
        // Waits until the friend list holds exactly one entry, the dad befriended in
        // momAndHerFriendDad.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        Activity relation = Host.openNext();
        assertTrue(relation instanceof RelationSetActivity);
        assertEquals("家人", Host.text(relation, R.id.textView_gx));
        Host.click(relation, R.id.bt_finish);
        assertTrue(Host.waitFor(() -> FamilyTest.dialogView().findViewById(R.id.tv_message) != null
                && "邀请已发送，需要等待对方确认后才能够成功加入！".equals(((TextView) FamilyTest.dialogView().findViewById(R.id.tv_message)).getText().toString())));
        FamilyTest.dialogView().findViewById(R.id.button_finish).performClick();
        assertTrue(relation.isFinishing());

        // Dad opens the push on his phone: the dialog asks, and his yes joins him to Mom's family.
        Host.signIn("13900000042");
        // Signing the dad in again makes the receiver and the screens it opens act as him. The
        // receiver starts MainActivity first and the family dialog second, which is the order
        // openNext takes them in.
        open(server.pushes("13900000042").get(0));
        Activity main2 = Host.openNext();
        assertTrue(main2 instanceof MainActivity);
        Activity ask = Host.openNext();
        assertTrue(ask instanceof FamlilydialogActiity);
        assertEquals("13900000041邀请您加入家庭", Host.text(ask, R.id.tv_alert));
        Host.click(ask, R.id.tv_queding);
        assertTrue(Host.waitFor(() -> "加入家庭成功".equals(ShadowToast.getTextOfLatestToast())));
        // Read as the dad: members lists the others in the family, so only the mom is there. user
        // holds his own relation, "99", the value the relation screen set.
        JSONObject joined = (JSONObject) FamilyTest.get("/family");
        assertEquals(1, joined.getJSONArray("members").size()); // Mom; Dad is the user
        assertEquals("妈妈", joined.getJSONArray("members").getJSONObject(0).get("relationName"));
        assertEquals("99", joined.getJSONObject("user").get("relation")); // 家人
        assertEquals("Lily", joined.getJSONArray("childs").getJSONObject(0).get("nickName"));
    }

    @Test
    public void theFamilyLogoTappedBeforeItsOwnerIsKnownLeavesTheFamilyPageOpen() {
        FamilyTest.familyWithBaby("13900000048", "Lily");
        // Waits until familyGroupId is stored before the info page is opened; an empty string
        // counts as not yet stored.
        assertTrue(Host.waitFor(() -> !SafeSharePreferenceUtils.getString("familyGroupId", "").isEmpty()));
        Activity info = Host.open(JiaTingXinXiActivity.class, null);
        Host.click(info, R.id.img_icon);
        Host.click(info, R.id.ll_name);
        assertFalse(info.isFinishing());
    }
}

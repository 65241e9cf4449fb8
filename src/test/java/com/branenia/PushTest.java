/*
 * Feeds JPush intents straight into JGReceiver.onReceive and checks what each action produces.
 * Depending on the action, that is a posted notification and its content intent, a dialog on
 * MainActivity, raised static counters, a broadcast or a started activity. push builds the intent
 * with notification id 7, the message only when one is given, and the extras JSON and alert. It
 * then calls Host.pass(0) so work the receiver posts has run before the assertions. setUp readies
 * the DatabaseManager, clears sticky EventBus events and dismisses any leftover progress dialog.
 * The last test checks that the app finishes and kills its process after long enough in the
 * background.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.branenia.activity.AboutActivity;
import com.branenia.activity.ActivityBabyTemp;
import com.branenia.activity.LoginMobileActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.TuXiaAnQuanMaActivity;
import com.branenia.activity.WarningInfoActivity;
import com.branenia.activity.WarningNearActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.receiver.JGReceiver;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.view.DialogProgressHelper;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** What JPush hands the receiver reaches its screen, dialog, counter or broadcast; the app's exit in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context app;

    @Before
    public void setUp() {
        Host.serve();
        app = RuntimeEnvironment.getApplication();
        // Sticky events stay on the default EventBus between tests, so they are cleared before
        // each one.
        EventBus.getDefault().removeAllStickyEvents();
        DatabaseManager.getInstance(app);
        DialogProgressHelper.getInstance(app).dismissProgressDialog();
    }

    /** JPush's intent for one action, with its extras, handed to the receiver as the system does. */
    private void push(String action, String message, String extras, String alert) {
        // Every push carries notification id 7, yet the tests look notifications up under 2017 and
        // 2018, so the receiver posts under ids of its own chosen by type.
        Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        // The message extra is left out when null, so tests can send pushes that carry only
        // extras.
        if (message != null) {
            intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        }
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras).putExtra(JPushInterface.EXTRA_ALERT, alert);
        // A new receiver is used for each push; what persists between pushes lives in JGReceiver's
        // static counters.
        new JGReceiver().onReceive(app, intent);
        Host.pass(0);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void aNearbyWarningNotifiesWithTheWarningAndTellsTheMap() {
        Host.signIn("13900023201");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "有儿童走失", "{\"type\":\"/warning/around/add\",\"warningId\":\"55\"}", "附近预警");
        // The nearby warning is posted under 2017, and the saved intent inside its PendingIntent
        // shows where a tap leads.
        Intent opens = shadowOf(notification(2017).contentIntent).getSavedIntent();
        assertEquals(WarningInfoActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("55", opens.getStringExtra("warningId"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is taken as the receiver's, since the test sends none of its
        // own.
        Intent told = sent.get(sent.size() - 1);
        assertEquals("com.branenia.jpushdemo.MESSAGE_WARNING_ACTION", told.getAction());
        // The extras are forwarded as raw JSON, so warningId is matched as text.
        assertTrue(told.getStringExtra("extras").contains("\"warningId\":\"55\""));
    }

    @Test
    public void aWarningNotificationWithoutATypeStillNotifies() {
        Host.signIn("13900023205");
        // With no type key in the extras, the notification is still posted under 2017 and still
        // carries warningId.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "有儿童走失", "{\"warningId\":\"56\"}", "附近预警");
        assertEquals("56", shadowOf(notification(2017).contentIntent).getSavedIntent().getStringExtra("warningId"));
    }

    @Test
    public void aThermometerJoinNotificationOpensTheBabysTemperature() {
        Host.signIn("13900023202");
        // The trailing 31 of the type path becomes babyid, and grouptag is set to 1.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null, "{\"type\":\"/thermometer/record/joinRecord/31\"}", "奶奶加入了测温");
        Intent opens = shadowOf(notification(2018).contentIntent).getSavedIntent();
        assertEquals(ActivityBabyTemp.class.getName(), opens.getComponent().getClassName());
        assertEquals("31", opens.getStringExtra("babyid"));
        assertEquals(1, opens.getIntExtra("grouptag", 0));
    }

    @Test
    public void aFamilyMembersPositionRequestAsksOnTheMainScreen() {
        Host.signIn("13900023203");
        Host.open(MainActivity.class, null);
        // A custom message of an action path, a bar, then an id and a name split by a comma; the
        // name ends up in the dialog's question.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "/family/get/position|7,Tom", "", null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的家庭成员Tom想要请求查看您的位置，是否允许？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast after the positive button is awaited, since it follows an asynchronous step.
        assertTrue(Host.waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void classPushesRaiseTheirCounters() {
        // The counters are static and carry over between tests, so they are compared with the
        // values read first rather than with zero.
        int notices = JGReceiver.newNoticeCount;
        int all = JGReceiver.newClassCount;
        int replies = JGReceiver.noTimeRead;
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "/preclass/notice/42", "", null);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "/reply/add/3", "", null);
        // Across the two pushes, each counter rises by exactly one.
        assertEquals(notices + 1, JGReceiver.newNoticeCount);
        assertEquals(all + 1, JGReceiver.newClassCount);
        assertEquals(replies + 1, JGReceiver.noTimeRead);
    }

    @Test
    public void anOpenedNotificationGoesToItsScreenOrToLogin() {
        Host.signIn("13900023204");
        // While signed in, the trailing 77 of the path is passed as babyId to the opened screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "{\"type\":\"/scancode/record/push/77\"}", "宝宝的安全码被扫描");
        Intent opened = Host.nextStarted();
        assertEquals(TuXiaAnQuanMaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("77", opened.getStringExtra("babyId"));
        // The warning type without a warningId opens the nearby list instead.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "{\"type\":\"/warning/around/add\"}", "附近有儿童走失");
        assertEquals(WarningNearActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // With is_login false, the same scan push opens login instead of its screen.
        SafeSharePreferenceUtils.saveBoolean("is_login", false);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "{\"type\":\"/scancode/record/push/77\"}", "宝宝的安全码被扫描");
        assertEquals(LoginMobileActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theAppExitsThreeMinutesAfterGoingToTheBackground() {
        ActivityController<AboutActivity> about = Host.controller(AboutActivity.class, null);
        // Pausing then stopping the activity puts the app in the background, which starts the wait
        // before exit.
        about.pause().stop();
        // After 179 the activity is still open; 2 more pass 180, the three minutes in the test
        // name.
        Host.pass(179);
        assertFalse(about.get().isFinishing());
        Host.pass(2);
        assertTrue(about.get().isFinishing());
        // Besides finishing the activity, the exit kills the process by its own pid.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

/*
 * Robolectric tests that drive the red-packet flow from start to end against the Host server.
 * paidRedPacket signs a sender in, credits the purse and sends a red packet. It then creates the
 * packet's order and pays it through the net managers, and returns the packet's id. grab signs a
 * second user in, opens MainActivity and posts a getRedPacket message into the Skynet WebView's JS
 * bridge. It waits out the countdown and presses the grab button, then hands back the popup. The
 * tests then check the popup, the purse, the received count and the expert list, or check the zero
 * result when the only share is already taken.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.activity.MainActivity;
import com.branenia.activity.MyRedpacketActivity;
import com.branenia.activity.PurseActivity;
import com.branenia.activity.RedPacketExpertActivity;
import com.branenia.net.XSTPayNetManager;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.view.DialogProgressHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Grabbing a share of a nearby red packet from the Skynet page, paid into the purse. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @Before
    public void setUp() {
        Host.serve();
        // Dismisses the progress dialog held by the DialogProgressHelper instance, so no dialog is
        // left showing when a test starts.
        DialogProgressHelper.getInstance(RuntimeEnvironment.getApplication()).dismissProgressDialog();
    }

    /** A sender posts a red packet of that many shares and pays it from the purse; its id. */
    @SuppressWarnings("unchecked")
    static String paidRedPacket(String phone, String count, long fen) {
        Host.signIn(phone);
        // Credits exactly the packet's amount in fen, e.g. 3000 for three shares, so that paying
        // the order at the end can go through from the purse.
        Host.serve().credit(phone, fen, "邀请奖励");
        Map<String, Object> red = new LinkedHashMap<>();
        red.put("title", "Opening day");
        red.put("content", "Come and see");
        red.put("count", count);
        red.put("redType", "10"); // within five kilometres, as the form sends it
        // The amount is sent as a double of the fen value, so 3000 fen goes out as 3000.0.
        red.put("money", (double) fen);
        // CameraTest.ask runs a callback-style net call and yields its response as a map. The send
        // response's data field is the new packet's id, which the order call needs.
        String rid = (String) CameraTest.ask(h -> XSTRedcpaketNetManager.getInstance().redpacketSend(red, h)).get("data");
        // The order call's data is a map, passed unchanged into the payment call below.
        Map<String, Object> order = (Map<String, Object>) CameraTest.ask(h -> XSTRedcpaketNetManager.getInstance().crateOrder(rid, h)).get("data");
        // A "200" code means the purse paid the order. Only then is the id returned, so grabs in
        // the tests are made on a paid packet.
        assertEquals("200", CameraTest.ask(h -> XSTPayNetManager.getInstance().payRedPacketOrder(order, h)).get("code"));
        return rid;
    }

    /** Opens the main screen as the grabber, the Skynet page hands over the packet, the countdown runs out and the grab is pressed. */
    static View grab(String phone, String rid) throws Exception {
        // The grabber is signed in as a different user from the sender, so the share goes to
        // another purse.
        Host.signIn(phone);
        MainActivity main = Host.open(MainActivity.class, null);
        // Drains the intents MainActivity queued while opening, so that later nextStarted or
        // peekStarted calls only see screens the test itself triggers.
        while (Host.nextStarted() != null) {
            Host.nextStarted();
        }
        WebView web = main.findViewById(R.id.wb_skynet);
        // The shadow WebView keeps each JavaScript interface under the name it was added with.
        // NATIVE_NAME is the bridge's own, whose postMessage the web page would call.
        Object nativeSide = shadowOf(web).getJavascriptInterface(BridgeWebView.NATIVE_NAME);
        // Reflection is used because the bridge's interface class is only reached at run time.
        // setAccessible lets invoke work even if that class is not public.
        Method post = nativeSide.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        Host.waitBetweenTaps();
        // handlerName selects the native getRedPacket handler, and data is itself a JSON string
        // shaped {"data":{"id":"<rid>"}} carrying the packet id.
        post.invoke(nativeSide, new JSONObject().put("handlerName", "getRedPacket").put("data", "{\"data\":{\"id\":\"" + rid + "\"}}").toString());
        // Idling the main looper runs the handler work the bridge posted, which is what opens the
        // popup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = popup.getContentView();
        // The button stays hidden during the countdown. The assertion below tries two waitFor
        // windows one after the other, so the wait can outlast a single window.
        View press = view.findViewById(R.id.tv_qiang);
        // The countdown runs ten seconds of real time.
        assertTrue(Host.waitFor(() -> press.getVisibility() == View.VISIBLE) || Host.waitFor(() -> press.getVisibility() == View.VISIBLE));
        press.performClick();
        // Lets the grab request be answered before the result is checked.
        Host.pass(1);
        // The result replaces the countdown once the grab is answered.
        assertTrue(Host.waitFor(() -> view.findViewById(R.id.tv_daojishi).getVisibility() == View.GONE));
        return view;
    }

    @Test
    public void aGrabbedSharePaysIntoThePurse() throws Exception {
        // Three shares of 3000 fen in all, so any one share is positive and no more than the
        // whole.
        String rid = paidRedPacket("13700058001", "3", 3000);
        View popup = grab("13700058002", rid);
        assertEquals("已存入钱包", ((TextView) popup.findViewById(R.id.tv_tips)).getText().toString());
        String got = ((TextView) popup.findViewById(R.id.tv_money)).getText().toString();
        // The shown amount is parsed as a decimal, e.g. "10.00", and must be above zero.
        assertTrue(Double.parseDouble(got) > 0);

        Activity purse = Host.open(PurseActivity.class, null);
        // This grabber was never credited in the test, so the purse is expected to show exactly
        // the grabbed share.
        assertTrue(Host.waitFor(() -> Host.text(purse, R.id.tv_money).equals(got)));
        Activity mine = Host.open(MyRedpacketActivity.class, null);
        assertTrue(Host.waitFor(() -> Host.texts(mine).contains("收到红包1个")));

        // The red packet expert page (Skynet's redPacket) lists the share; its row opens the packet with the user's share.
        Activity expert = Host.open(RedPacketExpertActivity.class, null);
        // The list's first row only has a view holder once the expert page has loaded and bound
        // it, hence the wait.
        RecyclerView rows = expert.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null));
        assertTrue(Host.texts(expert).containsAll(Arrays.asList("Come and see", got + "元")));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits until the latest popup is no longer the grab popup, which shows the row's click
        // opened a new one.
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView() != popup));
        View shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The reopened packet must show the same share the grab produced, with the stored tip.
        assertEquals(got, ((TextView) shown.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("已存入钱包", ((TextView) shown.findViewById(R.id.tv_tips)).getText().toString());
    }

    @Test
    public void whenTheLastShareIsGoneTheGrabberIsTooSlow() throws Exception {
        // A packet with a single share of 500 fen.
        String rid = paidRedPacket("13700058003", "1", 500);
        Host.signIn("13700058004");
        // A third user takes that one share directly through the net manager, before the grabber's
        // popup opens.
        assertEquals("200", CameraTest.ask(h -> XSTRedcpaketNetManager.getInstance().receivedsRedpacket(rid, h)).get("code"));
        View popup = grab("13700058005", rid);
        // With no share left the popup shows "0.00" and the too-slow tip, and the grabber's purse
        // stays at "0.00".
        assertEquals("0.00", ((TextView) popup.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("手慢了哦", ((TextView) popup.findViewById(R.id.tv_tips)).getText().toString());
        Activity purse = Host.open(PurseActivity.class, null);
        assertTrue(Host.waitFor(() -> Host.text(purse, R.id.tv_money).equals("0.00")));
    }
}

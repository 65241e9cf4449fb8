/*
 * Drives the pay screen against the server Host.serve provides. payRedPacket sends a red packet
 * and creates its order through XSTRedcpaketNetManager, then opens PayActivity with that order.
 * Each test signs a user in and may credit the wallet first, then picks a payment option and taps
 * btn_finish. It then checks the toast, whether the activity finishes, its result intent and,
 * where the payment goes through, the balance a newly opened purse shows. setUp keeps the server
 * for crediting and clears any progress dialog an earlier test left showing.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.branenia.activity.PayActivity;
import com.branenia.activity.PurseActivity;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.view.DialogProgressHelper;
import com.branenia.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Paying an order; Alipay and WeChat cannot pay here, the wallet balance can. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Kept from setUp so a test can credit a user's wallet before opening screens that read it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
        // The helper comes from getInstance, so a dialog shown during an earlier test could
        // otherwise still be up.
        DialogProgressHelper.getInstance(RuntimeEnvironment.getApplication()).dismissProgressDialog();
    }

    /** The pay screen as RedPacketPostActivity opens it, for a red packet of 50 yuan the user sent. */
    static Activity payRedPacket() {
        Map<String, Object> red = new LinkedHashMap<>();
        red.put("title", "Opening day");
        red.put("count", "5");
        // The amount is in hundredths of a yuan: 5000.0 shows as 50.00元 in tv_money, as the first
        // test asserts.
        red.put("money", 5000.0);
        // The id found under data in the redpacketSend answer is what crateOrder needs, so the
        // send must come before the order.
        String rid = (String) CameraTest.ask(h -> XSTRedcpaketNetManager.getInstance().redpacketSend(red, h)).get("data");
        Object order = CameraTest.ask(h -> XSTRedcpaketNetManager.getInstance().crateOrder(rid, h)).get("data");
        // The order map from the server goes in as the data extra, cast to Serializable, with type
        // redpacket.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("data", (Serializable) order).putExtra("type", "redpacket");
        return Host.open(PayActivity.class, intent);
    }

    @Test
    public void alipayLeavesTheOrderUnpaidAndTheBalancePaysIt() {
        Host.signIn("13700055001");
        // 8000 hundredths is ¥80.00 in yue_zhifu; paying the 50.00 order later leaves 30.00 in the
        // purse.
        server.credit("13700055001", 8000, "邀请奖励");
        Activity pay = payRedPacket();
        assertEquals("50.00元", Host.text(pay, R.id.tv_money));
        assertTrue(Host.waitFor(() -> Host.text(pay, R.id.yue_zhifu).equals("(剩余¥80.00)")));
        // With enough balance the radioButton_ye option starts checked; the zero-balance test
        // finds radioButton_wx checked instead.
        assertTrue(((RadioButton) pay.findViewById(R.id.radioButton_ye)).isChecked());

        Host.click(pay, R.id.ly_zhifubao);
        Host.waitBetweenTaps();
        Host.click(pay, R.id.btn_finish);
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败")));
        // A failed ly_zhifubao payment keeps the screen open, so the same order can still be paid
        // from the balance below.
        assertFalse(pay.isFinishing());

        Host.click(pay, R.id.ly_yu_e);
        Host.waitBetweenTaps();
        Host.click(pay, R.id.btn_finish);
        assertTrue(Host.waitFor(pay::isFinishing));
        // A paid red packet reports type send in PayActivity's result intent.
        assertEquals("send", shadowOf(pay).getResultIntent().getStringExtra("type"));
        Activity purse = Host.open(PurseActivity.class, null);
        // A newly opened purse reads the wallet again: 80.00 minus the 50.00 paid gives 30.00.
        assertTrue(Host.waitFor(() -> Host.text(purse, R.id.tv_money).equals("30.00")));
    }

    @Test
    public void aBalanceShortOfTheAmountIsRefused() {
        Host.signIn("13700055002");
        // 1000 hundredths is ¥10.00, short of the 50.00 order; the refusal is asserted without
        // waitFor, so the toast is already shown when the click returns.
        server.credit("13700055002", 1000, "邀请奖励");
        Activity pay = payRedPacket();
        assertTrue(Host.waitFor(() -> Host.text(pay, R.id.yue_zhifu).equals("(剩余¥10.00)")));
        Host.click(pay, R.id.ly_yu_e);
        Host.waitBetweenTaps();
        Host.click(pay, R.id.btn_finish);
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aWeChatPaymentThatWeChatReportsCancelledLeavesThePayScreenOpen() {
        Host.signIn("13700055003");
        Activity pay = payRedPacket();
        // No credit, so the balance shows ¥0.00 and the WeChat option is the one checked.
        assertTrue(Host.waitFor(() -> Host.text(pay, R.id.yue_zhifu).equals("(剩余¥0.00)")));
        assertTrue(((RadioButton) pay.findViewById(R.id.radioButton_wx)).isChecked());
        Host.waitBetweenTaps();
        Host.click(pay, R.id.btn_finish);
        // PayActivity listens for MESSAGE_RECEIVED_ACTION in the app's package; waiting until that
        // receiver is registered makes sure the WeChat result has somewhere to arrive before
        // onResp runs.
        Intent result = new Intent(PayActivity.MESSAGE_RECEIVED_ACTION).setPackage(pay.getPackageName());
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(result)));

        WXPayEntryActivity wechat = Host.open(WXPayEntryActivity.class, null);
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        // The response is handed to WXPayEntryActivity.onResp directly, as the WeChat SDK would
        // deliver it.
        wechat.onResp(cancelled);
        Host.click(wechat, R.id.layout_base_back);
        assertTrue(Host.waitFor(wechat::isFinishing));
        // One more pass lets work posted after WXPayEntryActivity closes run before the pay screen
        // is checked.
        Host.pass(1);
        assertFalse(pay.isFinishing());
        // A cancelled payment sets no result on the pay screen.
        assertEquals(null, shadowOf(pay).getResultIntent());
    }
}

/*
 * Tests the purse and withdrawal screens against the server from Host.serve, whose credit call
 * seeds a wallet with a labelled entry. withdraw fills WithdrawActivity's name, account and amount
 * fields and taps submit, then returns the form so a test can check its toast. dialogShows walks
 * the latest dialog's view tree through shows, looking for a TextView with exactly the given text.
 * Amounts are credited in hundredths but typed in yuan, so a credit of 5000 shows as 50.00 and
 * withdrawing 20 leaves 30.00.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branenia.activity.PurseActivity;
import com.branenia.activity.WithdrawActivity;
import com.branenia.view.DialogProgressHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The purse shows the wallet the server keeps, and withdrawals come off it once a week. */
@RunWith(RobolectricTestRunner.class)
public class PurseTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
        DialogProgressHelper.getInstance(RuntimeEnvironment.getApplication()).dismissProgressDialog();
    }

    /**
     * A fresh form is opened on each call, so a second withdrawal in a test does not reuse the
     * first form.
     */
    static Activity withdraw(String amount) {
        Activity form = Host.open(WithdrawActivity.class, null);
        Host.type(form, R.id.ed_name, "Wang");
        Host.type(form, R.id.ed_zhanghao, "13912345678");
        Host.type(form, R.id.ed_money, amount);
        Host.waitBetweenTaps();
        Host.click(form, R.id.sumbit);
        return form;
    }

    /** Whether the latest dialog shows the text. */
    static boolean dialogShows(String text) {
        // Returns false when no dialog has been shown yet, instead of throwing, so it can be
        // polled before the dialog appears.
        return ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search: a TextView whose text matches exactly returns true; otherwise each child
     * of a ViewGroup is searched in order, and any other view gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aWithdrawalComesOffThePurseAndASecondWithinAWeekIsRefused() {
        Host.signIn("13700056001");
        server.credit("13700056001", 5000, "邀请奖励");
        Activity purse = Host.open(PurseActivity.class, null);
        assertTrue(Host.waitFor(() -> Host.text(purse, R.id.tv_money).equals("50.00")));
        // The credited label shows up as an entry among the purse's texts.
        assertTrue(Host.texts(purse).contains("邀请奖励"));
        Host.click(purse, R.id.bt_tixian);
        assertTrue(Host.openNext() instanceof WithdrawActivity);

        withdraw("20");
        assertTrue(Host.waitFor(() -> dialogShows("将在1-7个工作日内到账")));
        Activity after = Host.open(PurseActivity.class, null);
        assertTrue(Host.waitFor(() -> Host.text(after, R.id.tv_money).equals("30.00")));
        // The withdrawal appears as its own entry with the negative amount.
        assertTrue(Host.texts(after).contains("提现") && Host.texts(after).contains("-20.00"));

        withdraw("10");
        // The second withdrawal is refused even though the 30.00 left would cover 10.
        assertTrue(Host.waitFor(() -> dialogShows("提现间隔不能小于7天")));
    }

    @Test
    public void anAmountUnderTenYuanIsRefusedOnTheForm() {
        Host.signIn("13700056002");
        Activity form = withdraw("5");
        // 5 is under the minimum; the toast is there as soon as the click returns.
        assertEquals("提现金额不能低于10元", ShadowToast.getTextOfLatestToast());
        // The keyboard's "31.5" reaches the field as whole yuan, over the limit.
        android.widget.EditText money = form.findViewById(R.id.ed_money);
        money.setText(null);
        // commitText goes through the field's input connection as a keyboard would; the dot is
        // dropped, leaving 315.
        money.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("31.5", 1);
        assertEquals("315", money.getText().toString());
        Host.waitBetweenTaps();
        Host.click(form, R.id.sumbit);
        // 315 is over the 200 maximum.
        assertEquals("提现金额不能高于200元", ShadowToast.getTextOfLatestToast());
    }
}

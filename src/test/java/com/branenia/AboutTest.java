/*
 * Robolectric tests that drive the about, feedback, help and pay-result screens through the Host
 * helpers, against the server that Host.serve starts. They tap views, feed activity results, and
 * check toasts, started intents, loaded URLs, broadcasts and what the server stored. setUp runs
 * before each test, and picked builds the result a photo picker returns.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branenia.activity.AboutActivity;
import com.branenia.activity.AnQuanMaAddBabyActivity;
import com.branenia.activity.FeedBackActivity;
import com.branenia.activity.WebActivity;
import com.branenia.view.DialogProgressHelper;
import com.branenia.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** About, feedback and help; the WeChat pay result screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() {
        Host.serve();
        // Dismisses any progress dialog still held by the helper that getInstance returns, so each
        // test starts without one.
        DialogProgressHelper.getInstance(RuntimeEnvironment.getApplication()).dismissProgressDialog();
    }

    private static Intent picked() throws Exception {
        // The nanoTime in the name gives each call its own file in the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // The chosen paths travel in this result under the "selector_results" extra.
        return new Intent().putStringArrayListExtra("selector_results", paths);
    }

    @Test
    public void feedbackWithAPhotoIsKeptAndThanked() throws Exception {
        Host.signIn("13900023101");
        Activity about = Host.open(AboutActivity.class, null);
        Host.click(about, R.id.layout_complain);
        Activity feedback = Host.openNext();
        assertTrue(feedback instanceof FeedBackActivity);
        Host.click(feedback, R.id.textView_base_right);
        // Submitting before any text is typed is refused with a toast.
        assertTrue(Host.waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast())));

        GridView photos = feedback.findViewById(R.id.gridView);
        // Tapping the grid's first cell starts the picker. Host.nextStarted takes that intent, and
        // it is answered with the picked PNG.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        shadowOf(feedback).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        Host.type(feedback, R.id.et_message, "地图加载太慢");
        Host.click(feedback, R.id.textView_base_right);
        assertTrue(Host.waitFor(() -> "谢谢您的宝贵意见".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(feedback.isFinishing());
        // The first stored complaint must hold the typed text and an image URL under /app/files/,
        // which shows the photo was uploaded with it.
        JSONObject kept = ((JSONArray) FamilyTest.get("/sysrelated/complaints/list")).getJSONObject(0);
        assertEquals("地图加载太慢", kept.get("content"));
        assertTrue(kept.getJSONArray("imgUrl").getJSONObject(0).getString("url").contains("/app/files/"));
    }

    @Test
    public void helpLoadsTheServersPageWhoseCodePageOpensAddingABaby() throws Exception {
        Host.signIn("13900023102");
        Activity about = Host.open(AboutActivity.class, null);
        Host.click(about, R.id.layout_help);
        Activity help = Host.openNext();
        assertTrue(help instanceof WebActivity);
        assertEquals("帮助", Host.text(help, R.id.textView_base_title));
        WebView web = help.findViewById(R.id.webView);
        // The help page URL is the server base from HttpConstant.getUrl plus the help path.
        assertEquals(com.branenia.http.HttpConstant.getUrl() + "/web/help/index.html", shadowOf(web).getLastLoadedUrl());

        // The safety-code page, opened from a scanned code, hands the code on through its interface.
        Intent codePage = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("value", "/web/codepage/index.html?userId=1&state=88").putExtra("title", "兔侠安全码");
        Activity page = Host.open(WebActivity.class, codePage);
        // The page exposes a JavaScript interface named "data". Its class is only known at
        // runtime, so passValueAndroid is looked up and called by reflection.
        Object data = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("data");
        Method pass = data.getClass().getMethod("passValueAndroid", String.class);
        pass.invoke(data, "");
        Intent add = Host.nextStarted();
        assertEquals(AnQuanMaAddBabyActivity.class.getName(), add.getComponent().getClassName());
        // The add-baby screen receives a share link that carries the state value 88 from the code
        // page's path.
        assertEquals("http://wechat.app.example/codepage/share.html?state=88", add.getStringExtra("value"));
        shadowOf(page).receiveResult(add, Activity.RESULT_OK, null);
        // An OK result from the add-baby screen closes the code page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPaidWeChatOrderShowsSuccessAndTellsThePayingScreen() {
        WXPayEntryActivity pay = Host.open(WXPayEntryActivity.class, null);
        PayResp paid = new PayResp();
        // 0 is ERR_OK among the pay SDK's BaseResp codes.
        paid.errCode = 0;
        pay.onResp(paid);
        assertEquals("支付成功", Host.text(pay, R.id.textView_status));
        Host.click(pay, R.id.layout_base_back);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the one the back tap caused. Its message extra carries the
        // errCode, and the -1 default makes the check fail if the extra is missing.
        Intent told = sent.get(sent.size() - 1);
        assertEquals("com.branenia.wechatPay.MESSAGE_RECEIVED_ACTION", told.getAction());
        assertEquals(0, told.getIntExtra("message", -1));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aCancelledWeChatPaymentShowsFailureAndTellsNoOne() {
        WXPayEntryActivity pay = Host.open(WXPayEntryActivity.class, null);
        PayResp cancelled = new PayResp();
        // -2 is ERR_USER_CANCEL, the code for a payment the user cancelled.
        cancelled.errCode = -2;
        pay.onResp(cancelled);
        assertEquals("支付失败", Host.text(pay, R.id.textView_status));
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        Host.click(pay, R.id.layout_base_back);
        // Equal counts before and after the back tap show that a failed payment broadcasts
        // nothing.
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertTrue(pay.isFinishing());
    }
}

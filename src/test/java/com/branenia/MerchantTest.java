package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.branenia.activity.CheckingActivity;
import com.branenia.activity.PayActivity;
import com.branenia.activity.RedPacketMarketActivity;
import com.branenia.activity.RedPacketPostActivity;
import com.branenia.activity.StoreAuthenActivity;
import com.branenia.net.XSTStoreNetManager;
import com.branenia.view.DialogProgressHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Jobs 57 and 59: merchant certification, and a certified merchant's red packet paid from the purse. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
        DialogProgressHelper.getInstance(RuntimeEnvironment.getApplication()).dismissProgressDialog();
    }

    /** What the image selector hands back: one picture the user took. */
    static Intent picked() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        return new Intent().putStringArrayListExtra("selector_results", paths);
    }

    /** Fills the certification form; the licence photo only when asked. */
    static Activity certify(String name, boolean licence) throws Exception {
        Activity form = Host.open(StoreAuthenActivity.class, null);
        Host.type(form, R.id.editText_name, name);
        Host.type(form, R.id.editText_brandName, name + "牌");
        Host.type(form, R.id.editText_jingyingfanwei, "母婴用品");
        Host.type(form, R.id.editText_zhucehaoma, "110105000000001");
        Host.type(form, R.id.editText_faren, "Li");
        Host.type(form, R.id.editText_fuzeren, "Li");
        Host.type(form, R.id.editText_shenfenzheng, "110105199001010011");
        Host.type(form, R.id.editText_lianxifangshi, "13912345678");
        Host.type(form, R.id.textView_userLocation, "北京市东城区"); // as the region picker fills it
        Host.type(form, R.id.textView_location, "东城区长安街1号"); // as the map screen returns it
        if (licence) {
            Host.click(form, R.id.imageView_add);
            shadowOf(form).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        }
        Host.waitBetweenTaps();
        Host.click(form, R.id.btn_submit);
        return form;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> merchantInfo(String userId) {
        return (Map<String, Object>) CameraTest.ask(h -> XSTStoreNetManager.getInstance().getMerchantInfo(userId, h)).get("data");
    }

    @Test
    public void aCertifiedShopWaitsForReviewUntilThePlatformPassesIt() throws Exception {
        Host.signIn("13700059001");
        String me = com.branenia.utils.SafeSharePreferenceUtils.getString("userId", "");
        Activity form = certify("Sunny Toys", true);
        assertTrue(Host.waitFor(form::isFinishing));
        Activity checking = Host.openNext();
        assertTrue(checking instanceof CheckingActivity);
        assertTrue(Host.texts(checking).contains("当前审核无需认证，您即可尝试发送促销信息"));
        Map<String, Object> kept = merchantInfo(me);
        assertEquals("Sunny Toys", kept.get("name"));
        assertEquals("00", kept.get("status"));
        assertEquals("", kept.get("merchantId"));

        server.reviewMerchant("Sunny Toys", true);
        assertEquals("10", merchantInfo(me).get("status"));
        Activity passed = Host.open(CheckingActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckingActivity.class).putExtra("type", "10"));
        assertTrue(passed.findViewById(R.id.view_tongguo).isShown());
    }

    @Test
    public void aFormWithoutTheLicencePhotoIsRefused() throws Exception {
        Host.signIn("13700059002");
        Activity form = certify("Rainy Toys", false);
        assertEquals("营业执照不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aMerchantPostsARedPacketAndPaysItFromThePurse() throws Exception {
        Host.signIn("13700057001");
        certify("Happy Shoes", true);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Host.nextStarted();
        server.reviewMerchant("Happy Shoes", true);
        server.credit("13700057001", 10000, "邀请奖励");

        Activity market = Host.open(RedPacketMarketActivity.class, null);
        assertTrue(Host.waitFor(() -> Host.texts(market).contains("共发出0.00元")));
        long settle = System.currentTimeMillis() + 500; // the merchant's own record answers beside the summary
        Host.waitFor(() -> System.currentTimeMillis() > settle);
        Host.click(market, R.id.btn_postred);
        Intent toPost = Host.nextStarted();
        RedPacketPostActivity post = Host.open(RedPacketPostActivity.class, toPost);
        assertEquals("东城区长安街1号", Host.text(post, R.id.textView_location));
        Host.type(post, R.id.editText_title, "Opening day");
        Host.type(post, R.id.editText_content, "New shoes for little feet");
        Host.type(post, R.id.et_allmoney, "50");
        Host.type(post, R.id.et_count, "5");
        GridView photos = post.findViewById(R.id.gridView);
        photos.performItemClick(null, 0, 0);
        shadowOf(post).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);

        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent toPay = Host.nextStarted();
        PayActivity pay = Host.open(PayActivity.class, toPay);
        assertEquals("50.00元", Host.text(pay, R.id.tv_money));
        assertTrue(Host.waitFor(() -> Host.text(pay, R.id.yue_zhifu).equals("(剩余¥100.00)")));
        Host.click(pay, R.id.ly_yu_e);
        Host.waitBetweenTaps();
        Host.click(pay, R.id.btn_finish);
        assertTrue(Host.waitFor(pay::isFinishing));
        shadowOf(post).receiveResult(toPay, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        assertTrue(post.isFinishing());
        shadowOf(market).receiveResult(toPost, Activity.RESULT_OK, shadowOf(post).getResultIntent());

        assertTrue(Host.texts(market).contains("已进行1次发布"));
        RecyclerView history = market.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> {
            Host.pass(1); // lets the list lay out its rows
            return CommunityTest.row(history, "Opening day") != null;
        }));
        assertTrue(Host.texts(market).contains("已领0/5"));
        Activity again = Host.open(RedPacketMarketActivity.class, null);
        assertTrue(Host.waitFor(() -> Host.texts(again).contains("共发出50.00元")));
    }
}

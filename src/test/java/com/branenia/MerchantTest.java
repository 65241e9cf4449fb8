/*
 * Robolectric tests that drive the merchant screens against the server returned by Host.serve: the
 * certification form and its review, the love-harbour form, a red packet posted and paid from the
 * balance, the centre tab's merchant community, community search and the merchant home. The static
 * helpers build on one another: certify fills and submits the form, certified adds the server's
 * approval on top of it, and search opens the community search with a typed word. Each test then
 * checks the result on the screens and in the server's stored records. The progress helper and
 * EventBus default are process-wide, so setUp resets both before each test.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.branenia.activity.AiXinGangActivity;
import com.branenia.activity.CheckingActivity;
import com.branenia.activity.MyHotelActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.PayActivity;
import com.branenia.activity.RedPacketMarketActivity;
import com.branenia.activity.RedPacketPostActivity;
import com.branenia.activity.SheQunSouSuoActivity;
import com.branenia.activity.StoreAuthenActivity;
import com.branenia.amendfragment.FragmentMerChantPage;
import com.branenia.amendfragment.FragmentMerchant;
import com.branenia.amendfragment.FragmentParentApply;
import com.branenia.amendui.MerhomeActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTStoreNetManager;
import com.branenia.view.DialogProgressHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Merchant certification, a certified merchant's red packet paid from the purse; the centre's merchant role; the merchant's community found and its home. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

    /**
     * Answers to the app's network calls come from this server, and tests also call it directly to
     * pass merchants, credit balances and publish records.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
        // The helper is reached through getInstance, so one instance outlives a single test;
        // dismissing here keeps a dialog opened by an earlier test from lingering over this one.
        DialogProgressHelper.getInstance(RuntimeEnvironment.getApplication()).dismissProgressDialog();
        // EventBus hands sticky events to every new subscriber on register, so any left by an
        // earlier test would reach this test's screens; clearing them keeps the tests independent.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** What the image selector hands back: one picture the user took. */
    static Intent picked() throws Exception {
        // System.nanoTime in the name gives each call its own file in the cache directory, so a
        // second pick in one test does not overwrite the first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40 by 30 PNG is written so that code reading the picked path finds an image
            // it can decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // The selector's answer is a string list of paths under the selector_results extra, here
        // holding one path.
        return new Intent().putStringArrayListExtra("selector_results", paths);
    }

    /** Fills the certification form; the licence photo only when asked. */
    static Activity certify(String name, boolean licence) throws Exception {
        // Opened with no intent; every text field is typed in, so in the refused test the licence
        // photo is what is missing.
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
            // Tapping the add image starts the image selector; its intent is taken from the
            // started list and answered with picked(), as onActivityResult would be on a device.
            shadowOf(form).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        }
        Host.waitBetweenTaps();
        Host.click(form, R.id.btn_submit);
        // Returns right after the submit tap without waiting, so callers choose between waiting
        // for the form to finish and reading a refusal toast.
        return form;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> merchantInfo(String userId) {
        // CameraTest.ask takes a lambda that hands the network call its callback; only the
        // response's data member is kept and cast to a map, which is why the method carries the
        // unchecked suppression.
        return (Map<String, Object>) CameraTest.ask(h -> XSTStoreNetManager.getInstance().getMerchantInfo(userId, h)).get("data");
    }

    @Test
    public void aCertifiedShopWaitsForReviewUntilThePlatformPassesIt() throws Exception {
        Host.signIn("13700059001");
        // The signed-in user's id, read from the preferences after sign-in, keys the merchant
        // lookups below.
        String me = com.branenia.utils.SafeSharePreferenceUtils.getString("userId", "");
        Activity form = certify("Sunny Toys", true);
        assertTrue(Host.waitFor(form::isFinishing));
        Activity checking = Host.openNext();
        assertTrue(checking instanceof CheckingActivity);
        assertTrue(Host.texts(checking).contains("当前审核无需认证，您即可尝试发送促销信息"));
        Map<String, Object> kept = merchantInfo(me);
        assertEquals("Sunny Toys", kept.get("name"));
        // Right after submission the stored status is "00" and merchantId is empty; the review
        // below moves the status to "10" and is checked through the same lookup.
        assertEquals("00", kept.get("status"));
        assertEquals("", kept.get("merchantId"));

        server.reviewMerchant("Sunny Toys", true);
        assertEquals("10", merchantInfo(me).get("status"));
        // A new checking screen opened with type "10", the status the review just set; its passed
        // view must show.
        Activity passed = Host.open(CheckingActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckingActivity.class).putExtra("type", "10"));
        assertTrue(passed.findViewById(R.id.view_tongguo).isShown());
    }

    @Test
    public void aLoveHarbourIsAddedWithItsLicenceAndThePassedMerchantsCheckingScreenThenOffersIt() throws Exception {
        Host.signIn("13700059010");
        Activity hotel = Host.open(MyHotelActivity.class, null);
        assertEquals("添加爱心港", Host.text(hotel, R.id.bt_hotel));
        Host.click(hotel, R.id.bt_hotel);
        Activity form = Host.openNext();
        assertTrue(form instanceof AiXinGangActivity);
        Host.type(form, R.id.editText_name, "Harbour Toys");
        Host.type(form, R.id.editText_brandName, "Harbour");
        Host.type(form, R.id.editText_jingyingfanwei, "母婴用品");
        Host.type(form, R.id.editText_lianxifangshi, "13912345670");
        Host.type(form, R.id.textView_userLocation, "北京市东城区"); // as the region picker fills it
        Host.type(form, R.id.textView_location, "东城区长安街2号"); // as the map screen returns it
        Host.waitBetweenTaps();
        Host.click(form, R.id.bt_submit);
        // With every text field filled but no photo, submit is refused by this toast and the form
        // stays open for the photo step that follows.
        assertTrue(Host.waitFor(() -> "营业执照不能为空".equals(ShadowToast.getTextOfLatestToast())));

        Host.click(form, R.id.imageView_add);
        shadowOf(form).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        Host.waitBetweenTaps();
        Host.click(form, R.id.bt_submit);
        // Success shows only in the dialog's title text, so the wait checks that a dialog exists,
        // shows and holds title_tv before reading it.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.title_tv) != null
                && "添加爱心港成功！是否继续添加？".equals(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString())));

        // The passed merchant's checking screen asks for the user's harbour (/sysrelated/seo/{id}/offline) and offers it.
        Activity passed = Host.open(CheckingActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckingActivity.class).putExtra("type", "10"));
        assertTrue(Host.waitFor(() -> passed.findViewById(R.id.bt_aixingang).isShown()));
        Host.click(passed, R.id.bt_aixingang);
        // Only the started intent's class name is checked; the harbour form is not opened again.
        assertEquals(AiXinGangActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aLoveHarbourKeepsItsCompanyNameAndResponsiblePerson() throws Exception {
        Host.signIn("13700059011");
        Activity form = Host.open(AiXinGangActivity.class, null);
        Host.type(form, R.id.editText_name, "Harbour Books");
        Host.type(form, R.id.editText_brandName, "Harbour");
        Host.type(form, R.id.editText_jingyingfanwei, "图书");
        Host.type(form, R.id.editText_fuzeren, "Wang");
        Host.type(form, R.id.editText_lianxifangshi, "13912345671");
        Host.type(form, R.id.textView_userLocation, "北京市东城区");
        Host.type(form, R.id.textView_location, "东城区长安街3号");
        Host.click(form, R.id.imageView_add);
        shadowOf(form).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        Host.waitBetweenTaps();
        Host.click(form, R.id.bt_submit);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title_tv) != null
                && "添加爱心港成功！是否继续添加？".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString())));
        // Scans the server's harbour list for the record with this test's phone; the last match
        // wins, and with no match kept stays null and the get below fails with a
        // NullPointerException.
        Map<?, ?> kept = null;
        for (Object h : (com.alibaba.fastjson.JSONArray) FamilyTest.get("/sysrelated/merchant/seo/list")) {
            kept = "13912345671".equals(((Map<?, ?>) h).get("mobile")) ? (Map<?, ?>) h : kept;
        }
        assertEquals("Harbour Books", kept.get("name"));
        // legalPerson must hold what was typed into editText_fuzeren, while name holds the company
        // name typed into editText_name.
        assertEquals("Wang", kept.get("legalPerson"));
    }

    @Test
    public void aFormWithoutTheLicencePhotoIsRefused() throws Exception {
        Host.signIn("13700059002");
        Activity form = certify("Rainy Toys", false);
        // certify returns right after the tap, so the toast is read at once with no wait.
        assertEquals("营业执照不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aMerchantPostsARedPacketAndPaysItFromThePurse() throws Exception {
        Host.signIn("13700057001");
        certify("Happy Shoes", true);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        // The checking screen started by the finished form is taken off the started list, so later
        // peekStarted waits see only new screens.
        Host.nextStarted();
        server.reviewMerchant("Happy Shoes", true);
        // 10000 credited shows below as ¥100.00, so the credited amount is counted in hundredths.
        server.credit("13700057001", 10000, "邀请奖励");

        Activity market = Host.open(RedPacketMarketActivity.class, null);
        // Before any packet the market's summary reads 共发出0.00元.
        assertTrue(Host.waitFor(() -> Host.texts(market).contains("共发出0.00元")));
        long settle = System.currentTimeMillis() + 500; // the merchant's own record answers beside the summary
        Host.waitFor(() -> System.currentTimeMillis() > settle);
        Host.click(market, R.id.btn_postred);
        // The market's own started intent is kept, both to open the post screen and later to hand
        // the post's result back to the market.
        Intent toPost = Host.nextStarted();
        RedPacketPostActivity post = Host.open(RedPacketPostActivity.class, toPost);
        // The location comes prefilled with the address certify typed at certification.
        assertEquals("东城区长安街1号", Host.text(post, R.id.textView_location));
        Host.type(post, R.id.editText_title, "Opening day");
        Host.type(post, R.id.editText_content, "New shoes for little feet");
        // A total of 50 split into 5 packets; the pay screen then shows 50.00元 and the market row
        // 已领0/5.
        Host.type(post, R.id.et_allmoney, "50");
        Host.type(post, R.id.et_count, "5");
        GridView photos = post.findViewById(R.id.gridView);
        // A click on grid position 0, the add cell of the empty grid, starts the image selector
        // answered on the next line.
        photos.performItemClick(null, 0, 0);
        shadowOf(post).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);

        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent toPay = Host.nextStarted();
        PayActivity pay = Host.open(PayActivity.class, toPay);
        assertEquals("50.00元", Host.text(pay, R.id.tv_money));
        // Waits for the balance to load into yue_zhifu before choosing to pay from it.
        assertTrue(Host.waitFor(() -> Host.text(pay, R.id.yue_zhifu).equals("(剩余¥100.00)")));
        Host.click(pay, R.id.ly_yu_e);
        Host.waitBetweenTaps();
        Host.click(pay, R.id.btn_finish);
        assertTrue(Host.waitFor(pay::isFinishing));
        // The screens were opened one by one, so each result is handed back by hand: pay to post,
        // then post to market, in that order, since the post finishes only after pay's result
        // reaches it.
        shadowOf(post).receiveResult(toPay, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        assertTrue(post.isFinishing());
        shadowOf(market).receiveResult(toPost, Activity.RESULT_OK, shadowOf(post).getResultIntent());

        // The market counts the new release as soon as it receives the post's result.
        assertTrue(Host.texts(market).contains("已进行1次发布"));
        RecyclerView history = market.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> {
            Host.pass(1); // lets the list lay out its rows
            return CommunityTest.row(history, "Opening day") != null;
        }));
        assertTrue(Host.texts(market).contains("已领0/5"));
        Activity again = Host.open(RedPacketMarketActivity.class, null);
        // A freshly opened market fetches the summary again and now totals 50.00元.
        assertTrue(Host.waitFor(() -> Host.texts(again).contains("共发出50.00元")));
    }

    @Test
    public void theShopJoinTabOffersCertificationUntilTheFormIsSentThenShowsItDone() throws Exception {
        Host.signIn("13700057002");
        Activity market = Host.open(RedPacketMarketActivity.class, null);
        // Before certification the shop-join tab hides the success block and shows the certify
        // button.
        Host.click(market, R.id.ll_shop_join);
        assertTrue(Host.waitFor(() -> market.findViewById(R.id.ll_renzhengchenggong).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, market.findViewById(R.id.btn_renzheng).getVisibility());

        certify("Kind Kids", true);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Host.nextStarted();
        Activity again = Host.open(RedPacketMarketActivity.class, null);
        Host.click(again, R.id.ll_shop_join);
        // After the form is sent, with no review given, a new market shows the success block
        // instead of the button.
        assertTrue(Host.waitFor(() -> again.findViewById(R.id.btn_renzheng).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_renzhengchenggong).getVisibility());
    }

    @Test
    public void aPastedAmountThatIsNoNumberLeavesTheRedPacketAmountAsItWas() {
        Host.signIn("13700057003");
        RedPacketPostActivity post = Host.open(RedPacketPostActivity.class, null);
        EditText amount = post.findViewById(R.id.et_allmoney);
        Host.type(post, R.id.et_allmoney, "2.");
        amount.append("1.5");
        // Typing "2." and then appending "1.5" would give "2.1.5", which is no number; the field
        // keeps "2.", so the whole appended text is dropped, not only part of it.
        assertEquals("2.", amount.getText().toString());
    }

    /** A merchant whose certification the platform passed, which opens the merchant's community. */
    static void certified(StandInServer server, String phone, String name) throws Exception {
        Host.signIn(phone);
        certify(name, true);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Host.nextStarted();
        // Approval is given by the name that certify typed into the form, after the form's
        // checking screen is taken off the started list.
        server.reviewMerchant(name, true);
    }

    @Test
    public void aCertifiedMerchantsCentreTabShowsTheirCommunity() throws Exception {
        certified(server, "13700058001", "Bright Bakery");
        for (int i = 0; i < 3; i++) { // the benefit page shown first fills its banner with three videos
            Map<String, Object> video = new java.util.LinkedHashMap<>();
            video.put("title", "安全课 " + i);
            video.put("imageUrl", "");
            server.publish("video", video);
        }
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()); // as the app's start opens it
        MainActivity main = Host.open(MainActivity.class, null);
        // Calls nextStarted until it returns null, clearing the screens MainActivity starts on
        // opening, so the final peekStarted can expect null.
        while (Host.nextStarted() != null) {
            Host.nextStarted();
        }
        FragmentParentApply tab = pickMyMerchant(main);
        // The community has arrived once the child manager's first fragment is a FragmentMerchant
        // and the left title shows the merchant's name.
        assertTrue(Host.waitFor(() -> tab.getChildFragmentManager().getFragments().get(0) instanceof FragmentMerchant
                && "Bright Bakery".equals(Host.text(main, R.id.lefttitle))));
        // Picking the merchant role shows the community inside the tab and starts no other screen.
        assertEquals(null, Host.peekStarted());
    }

    /** The centre tab of the main screen, once the application list has told the merchant role, with 我的商户 picked. */
    private static FragmentParentApply pickMyMerchant(MainActivity main) throws Exception {
        // The first tap selects the centre tab, whose fragment is then found in the activity's
        // manager.
        Host.click(main, R.id.tab_img_baby);
        FragmentParentApply centre = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last FragmentParentApply in the list; with none, centre stays null.
            centre = f instanceof FragmentParentApply ? (FragmentParentApply) f : centre;
        }
        // statusMtmerchant is private, so it is read by reflection; the menu is opened only once
        // it holds "20".
        java.lang.reflect.Field role = FragmentParentApply.class.getDeclaredField("statusMtmerchant");
        role.setAccessible(true);
        FragmentParentApply tab = centre;
        assertTrue(Host.waitFor(() -> { // the application list tells the role
            try {
                return "20".equals(role.get(tab));
            } catch (IllegalAccessException e) {
                // The checked exception cannot leave the lambda, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }));
        Host.click(main, R.id.tab_img_baby);
        // The second tap on the selected tab opens the role menu.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 我的商户
        return tab;
    }

    /** What EventBus hands on when a subscriber threw while it took an event. */
    public static class Thrown {
        /**
         * Filled on the posting thread by EventBus and read only after unregister.
         */
        final java.util.List<Throwable> seen = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            seen.add(event.throwable);
        }
    }

    @Test
    public void aMerchantWithTwoMerchantCommunitiesIsShownTheFirstWithoutAnError() throws Exception {
        certified(server, "13700058008", "Twin Cakes");
        Map<String, Object> second = new java.util.LinkedHashMap<>(); // a second shop's community, opened by the platform
        second.put("assName", "Twin Cakes East");
        second.put("assType", "2");
        second.put("userId", com.branenia.utils.SafeSharePreferenceUtils.getString("userId", ""));
        server.publish("massociation", second);
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()); // as the app's start opens it
        MainActivity main = Host.open(MainActivity.class, null);
        while (Host.nextStarted() != null) {
            Host.nextStarted();
        }
        Thrown thrown = new Thrown();
        // Registered only around pickMyMerchant, so an exception thrown by any subscriber while
        // the tab settles lands in seen.
        EventBus.getDefault().register(thrown);
        FragmentParentApply tab = pickMyMerchant(main);
        EventBus.getDefault().unregister(thrown);
        // An empty list means no subscriber threw during the pick.
        assertEquals(new ArrayList<Throwable>(), thrown.seen);
        // The application list names the newest community first.
        assertTrue(Host.waitFor(() -> tab.getChildFragmentManager().getFragments().get(0) instanceof FragmentMerchant
                && "Twin Cakes East".equals(Host.text(main, R.id.lefttitle))));
    }

    /** A visitor's search screen after the name was typed into the focused field and the keyboard's search key pressed. */
    static SheQunSouSuoActivity search(String text) {
        // A controller rather than a started screen, so the window focus change can be sent before
        // the field is used.
        org.robolectric.android.controller.ActivityController<SheQunSouSuoActivity> screen = Host.controller(SheQunSouSuoActivity.class, null);
        screen.windowFocusChanged(true); // the window is focused once shown
        SheQunSouSuoActivity search = screen.get();
        EditText field = search.findViewById(R.id.editText);
        field.requestFocus(); // the user's tap on the field
        // What a device's Activity.getCurrentFocus() answers (the window's focused view); Robolectric's shadow keeps its own.
        shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
        field.setText(text);
        // Masking imeOptions with IME_MASK_ACTION gives the field's own action id, so the listener
        // sees the same action the keyboard's search key would send.
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // Returned without waiting; callers wait on its list or on a toast.
        return search;
    }

    @Test
    public void aMerchantsCommunityIsFoundByPartOfItsName() throws Exception {
        certified(server, "13700058002", "Moon Toys");
        Host.signIn("13700058003");
        SheQunSouSuoActivity search = search("Moon");
        RecyclerView list = search.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> CommunityTest.row(list, "Moon Toys") != null));

        search("Zebra");
        // A second search screen, for a word no merchant has, tells its empty result only through
        // the toast.
        assertTrue(Host.waitFor(() -> "搜索结果为空".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aVisitorOpensTheMerchantsHomeAndFollowsIt() throws Exception {
        certified(server, "13700058004", "Star Shoes");
        Host.signIn("13700058005");
        SheQunSouSuoActivity search = search("Star");
        RecyclerView list = search.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> CommunityTest.row(list, "Star Shoes") != null));
        // The row found by its text is clicked to open the merchant home.
        CommunityTest.row(list, "Star Shoes").performClick();
        Activity home = Host.openNext();
        assertTrue(home instanceof MerhomeActivity);
        assertTrue(Host.waitFor(() -> "Star Shoes".equals(Host.text(home, R.id.merhome_text_title))));
        assertTrue(home.findViewById(R.id.merhome_shop).isShown());
        // Both the shop block and the mall block must show on a certified merchant's home.
        assertTrue(home.findViewById(R.id.ll_shangcheng).isShown());
        assertTrue(Host.waitFor(() -> "Star Shoes".equals(Host.text(home, R.id.merpage_title)))); // FragmentMerChantPage
        Host.click(home, R.id.merhome_con);
        assertTrue(Host.waitFor(() -> "已关注".equals(Host.text(home, R.id.merhome_text_guanzhu))));
        // A copy of the home's intent opens a new home, so the fan count and follow state are
        // loaded again from the server.
        Activity again = Host.open(MerhomeActivity.class, new Intent(home.getIntent()));
        // One fan: the visitor who followed on the first home.
        assertTrue(Host.waitFor(() -> "1".equals(Host.text(again, R.id.merhome_fannum))));
        assertEquals("已关注", Host.text(again, R.id.merhome_text_guanzhu));
    }

    @Test
    public void theMerchantsHomePageIsDrawnAgainWhenTheSystemRestoresIt() throws Exception {
        certified(server, "13700058006", "Sun Hats");
        Host.signIn("13700058007");
        SheQunSouSuoActivity search = search("Sun");
        RecyclerView list = search.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> CommunityTest.row(list, "Sun Hats") != null));
        CommunityTest.row(list, "Sun Hats").performClick();
        MerhomeActivity home = (MerhomeActivity) Host.openNext();
        assertTrue(Host.waitFor(() -> "Sun Hats".equals(Host.text(home, R.id.merpage_title))));
        // Keeps the last FragmentMerChantPage on the home; its arguments are what the restore
        // below starts from.
        Fragment page = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            page = f instanceof FragmentMerChantPage ? f : page;
        }
        // After a rotation or the process's death the system makes the page again from its class
        // name and its arguments, which went through a parcel.
        Parcel saved = Parcel.obtain();
        saved.writeBundle(page.getArguments());
        saved.setDataPosition(0);
        // The test class's loader lets readBundle unparcel any custom values in the arguments.
        Fragment restored = Fragment.instantiate(home, FragmentMerChantPage.class.getName(), saved.readBundle(getClass().getClassLoader()));
        // commitNow runs the transaction at once, so the restored page's view exists on the next
        // line.
        home.getSupportFragmentManager().beginTransaction().add(restored, "restored").commitNow();
        assertEquals("Sun Hats", ((TextView) restored.getView().findViewById(R.id.merpage_title)).getText().toString());
    }
}

/*
 * Drives the shop screens from end to end against the local test server. Each test signs a user
 * in, publishes products, credits the wallet and saves an address. It then walks the list, detail
 * and order screens and checks what they show and what they start. The static helpers chain in one
 * order: shopper, then orderScreen (which calls openProduct), then orderDetail once an order
 * exists. Started screens are taken in the order they were started, so a test consumes each
 * started intent before it expects the next one.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.branenia.activity.AddressManageActivity;
import com.branenia.activity.DeliveryStatusActivity;
import com.branenia.activity.OrderCenterActivity;
import com.branenia.activity.FreeReceptOrderActivity;
import com.branenia.activity.PayStatusActivity;
import com.branenia.activity.PurseActivity;
import com.branenia.activity.ShopListActivity;
import com.branenia.activity.ShopXiangqingActivity;
import com.branenia.adapter.ShopListAdapter;
import com.branenia.adapter.DeliveryStatusAdapter;
import com.branenia.fragment.OrderFragment;
import com.branenia.view.DialogProgressHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Buying or free-trialling a device, addresses, orders and their parcels. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * The server returned by Host.serve(); products, wallet credits and shipments are pushed
     * through it, and the app reads them from it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Host.serve() gives the server that both this class and the app use for the test.
        server = Host.serve();
        // Dismisses the progress dialog held by the helper returned from getInstance, so no dialog
        // from an earlier screen is still up when the test starts.
        DialogProgressHelper.getInstance(RuntimeEnvironment.getApplication()).dismissProgressDialog();
        // Points the property kdniao.url at the test server's matching address; the parcel trace
        // checked in aShippedOrderShowsItsParcelsTraceFromTheTrackingService must come from there.
        System.setProperty("kdniao.url", server.kdniaoUrl());
    }

    /**
     * Builds one product record in the field layout the server publishes, with fields kept in
     * insertion order. The amount in fen and the stock are sent as strings, so 19900 becomes
     * "19900" and the free-trial order screen shows it as ￥ 199. The type picks the list tab: the
     * buy tab must show only type "0" rows, and the free trial uses a type "1" product.
     */
    static Map<String, Object> product(String type, String name, long fen, int stock) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("type", type);
        p.put("productName", name);
        p.put("productDesc", name + " for babies");
        p.put("productImgs", "http://127.0.0.1:1/none.png");
        p.put("productAmount", String.valueOf(fen));
        p.put("productStock", String.valueOf(stock));
        p.put("productColor", "白色");
        p.put("productLease", "");
        p.put("productMsg", "");
        p.put("sellNum", "0");
        return p;
    }

    /** Makes the first, default, address through the address screens. */
    static void makeAddress(String name) {
        // The address list's second title button starts the screen that creates an address, which
        // Host.openNext takes.
        Activity addresses = Host.open(AddressManageActivity.class, null);
        Host.click(addresses, R.id.textView_base_btn2);
        Activity create = Host.openNext();
        Host.type(create, R.id.editText_name, name);
        Host.type(create, R.id.editText_phone, "13912345678");
        Host.type(create, R.id.tv_address, "北京市东城区"); // as the region picker fills it
        Host.type(create, R.id.editText_intimate_address, "长安街1号");
        Host.click(create, R.id.textView_base_btn2);
        // The create screen must finish once the address is saved. The latest toast is the
        // assertion's message, so a refused form fails with the app's own text.
        assertTrue(ShadowToast.getTextOfLatestToast(), Host.waitFor(create::isFinishing));
    }

    /** The product row of the shop's list that shows the name, clicked; the detail screen it opens. */
    static Activity openProduct(ShopListActivity shop, String name) {
        RecyclerView list = shop.findViewById(R.id.recyclerView_shop);
        // The list loads asynchronously, so the row is looked up again after the wait instead of
        // being kept from the condition.
        assertTrue(Host.waitFor(() -> CommunityTest.row(list, name) != null));
        CommunityTest.row(list, name).performClick();
        Activity detail = Host.openNext();
        // The detail must then show the name, which proves its product has loaded before the
        // caller reads its buttons.
        assertTrue(detail instanceof ShopXiangqingActivity);
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains(name)));
        return detail;
    }

    /** Goes from the shop's list through the detail screen to the order screen of the product. */
    static Activity orderScreen(boolean buy, String name) {
        ShopListActivity shop = Host.open(ShopListActivity.class, null);
        RecyclerView list = shop.findViewById(R.id.recyclerView_shop);
        // The list must have a row before anything else is clicked, so the first load has finished
        // before the tab switch or the row lookup.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() > 0));
        if (buy) {
            // Only the buy path switches tabs; without the click the list shows the free product,
            // as the free-trial test relies on.
            Host.click(shop, R.id.rl_buy);
        }
        Activity detail = openProduct(shop, name);
        // The detail's button text tells which path was taken, 立即购买 for buying and 免费体验 for the
        // trial; the same R.id.button opens the order screen either way.
        assertTrue(Host.texts(detail).contains(buy ? "立即购买" : "免费体验"));
        Host.click(detail, R.id.button);
        Activity order = Host.openNext();
        assertTrue(order instanceof FreeReceptOrderActivity);
        // Balance, address and goods type are filled after loading, so the order screen is
        // returned only when all three are non-empty; callers read them right away.
        assertTrue(Host.waitFor(() -> Host.text(order, R.id.tv_mybalance).length() > 0
                && Host.text(order, R.id.textAddress).length() > 0 && Host.text(order, R.id.tv_goods_type).length() > 0));
        return order;
    }

    /** A user with a default address and the given income in the wallet, in a shop of two devices. */
    void shopper(String phone, long fen) {
        // Signs in first so that the credit and the address below belong to this user.
        Host.signIn(phone);
        // Two products make a two-device shop: a free one (type "1", 19900 fen, stock 20) and one
        // for sale (type "0", 9900 fen, stock 5).
        server.publish("productorder/product", product("1", "Free thermometer", 19900, 20));
        server.publish("productorder/product", product("0", "Thermometer", 9900, 5));
        // The wallet credit carries that income label; with fen at 20000 the order screen shows
        // (200元).
        server.credit(phone, fen, "邀请奖励");
        makeAddress("Wang");
    }

    @Test
    public void theBuyTabListsOnlyDevicesForSaleAfterMoreFreeOnesWereLoaded() {
        Host.signIn("13700053009");
        // Ten free products are published, with the single for-sale product after them, so the
        // first page must reach at least ten rows before more are asked for.
        for (int i = 0; i < 10; i++) {
            server.publish("productorder/product", product("1", "Free thermometer " + i, 19900, 20));
        }
        server.publish("productorder/product", product("0", "Thermometer", 9900, 5));
        ShopListActivity shop = Host.open(ShopListActivity.class, null);
        // rows is the adapter's data list, read again by each of the waits below.
        List<Map<String, Object>> rows = ((ShopListAdapter) ((RecyclerView) shop.findViewById(R.id.recyclerView_shop)).getAdapter()).getData();
        assertTrue(Host.waitFor(() -> rows.size() >= 10));
        // Asks for the next page while the default tab is shown; the wait for network idle lets
        // its answer arrive before the tab changes.
        shop.onLoadMoreRequested();
        assertTrue(Host.waitFor(Host::networkIdle));
        Host.click(shop, R.id.rl_buy);
        // After the switch to the buy tab, every row must be type "0": no row loaded on the free
        // tab, including the extra page, may stay mixed in.
        assertTrue(Host.waitFor(() -> Host.networkIdle() && !rows.isEmpty() && rows.stream().allMatch(r -> "0".equals(r.get("type")))));
    }

    @Test
    public void aDeviceIsBoughtFromTheWalletBalanceAndSentToTheDefaultAddress() {
        // 20000 fen in the wallet is enough for the 9900-fen thermometer.
        shopper("13700053001", 20000);
        Activity order = orderScreen(true, "Thermometer");
        // 20000 fen is shown as (200元), and the address line starts with the name given to
        // makeAddress, so the default address was picked.
        assertEquals("(200元)", Host.text(order, R.id.tv_mybalance));
        assertTrue(Host.text(order, R.id.textAddress).startsWith("Wang"));
        assertEquals("付费购买", Host.text(order, R.id.tv_goods_type));
        // Balance payment is chosen before confirming; the screen this starts must be the pay
        // status.
        Host.click(order, R.id.layout_balance_pay);
        Host.click(order, R.id.text_sureToPay);

        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        assertTrue(Host.openNext() instanceof PayStatusActivity);
        Activity purse = Host.open(PurseActivity.class, null);
        // The purse then holds 20000 − 9900 = 10100 fen, shown as 101.00, and it lists the 商品支付
        // entry.
        assertTrue(Host.waitFor(() -> Host.text(purse, R.id.tv_money).equals("101.00")));
        assertTrue(Host.texts(purse).contains("商品支付"));
    }

    @Test
    public void aFreeTrialNeedsTheRulesAgreedAndItsDepositInTheWallet() {
        // 10000 fen is less than the free product's 19900-fen deposit.
        shopper("13700053002", 10000);
        Activity order = orderScreen(false, "Free thermometer");
        assertEquals("免费体验", Host.text(order, R.id.tv_goods_type));
        // The deposit is the product amount: 19900 fen is shown as ￥ 199.
        assertEquals("￥ 199", Host.text(order, R.id.tv_deposit_price));
        // Paying before the rules box is ticked is refused with a toast that asks the user to read
        // and tick it.
        Host.click(order, R.id.text_sureToPay);
        assertEquals("请阅读并勾选《用户体验须知》", ShadowToast.getTextOfLatestToast());

        Host.click(order, R.id.btn_agree_deal);
        Host.click(order, R.id.layout_balance_pay);
        // With the rules agreed and balance picked, 10000 < 19900 fen, so the payment is refused
        // for lack of balance and no screen is started.
        Host.click(order, R.id.text_sureToPay);
        assertEquals("您的账户余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Host.peekStarted());
    }

    @Test
    public void anOrderOfMoreThanTwoHundredTypedInIsRefusedThoughTheStockHoldsIt() {
        // Wipes cost 100 fen with stock 300, so neither the stock nor the 30000-fen wallet stops
        // 250 of them (25000 fen); only the quantity limit can.
        shopper("13700053003", 30000);
        server.publish("productorder/product", product("0", "Wipes", 100, 300));
        Activity order = orderScreen(true, "Wipes");
        // Typing 250 shows the out-of-range toast at once.
        Host.type(order, R.id.editText, "250");
        assertEquals("数量超出可体验范围~", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts so the next check sees a toast from the pay tap, not the one
        // from typing.
        ShadowToast.reset();
        Host.click(order, R.id.layout_balance_pay);
        Host.click(order, R.id.text_sureToPay);
        assertEquals("数量超出可体验范围~", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.waitFor(Host::networkIdle));
        // With the network settled and nothing started, no order went through.
        assertEquals(null, Host.peekStarted());
    }

    @Test
    public void aWeChatPaymentLeftOpenStopsWaitingForItsResultWhenTheOrderScreenCloses() {
        // An empty wallet; the order screen is opened straight from an intent through a
        // controller, so the test can drive its lifecycle.
        shopper("13700053004", 0);
        // publish returns the stored record, and its id is the pid the order screen loads.
        String pid = (String) server.publish("productorder/product", product("0", "Bottle", 9900, 5)).get("id");
        ActivityController<FreeReceptOrderActivity> order = Host.controller(FreeReceptOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeReceptOrderActivity.class).putExtra("pid", pid).putExtra("productType", "1"));
        assertTrue(Host.waitFor(() -> Host.text(order.get(), R.id.textAddress).length() > 0 && Host.text(order.get(), R.id.tv_goods_type).length() > 0));
        // Picking WeChat pay and confirming makes the screen register a receiver for
        // MESSAGE_RECEIVED_ACTION; the wait proves that a receiver matches the intent scoped to
        // the app's package.
        Host.click(order.get(), R.id.layout_wx_pay);
        Host.click(order.get(), R.id.text_sureToPay);
        Intent result = new Intent(FreeReceptOrderActivity.MESSAGE_RECEIVED_ACTION).setPackage(order.get().getPackageName());
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(result)));

        // Pausing, stopping and destroying the screen must leave no receiver for the payment
        // result behind.
        order.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(result));
    }

    @Test
    public void aShippedOrderShowsItsParcelsTraceFromTheTrackingService() {
        shopper("13700054001", 20000);
        Activity order = orderScreen(true, "Thermometer");
        Host.click(order, R.id.layout_balance_pay);
        Host.click(order, R.id.text_sureToPay);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        // Consumes the pay status intent so that orderDetail's openNext takes the screen that
        // orderDetail starts.
        Host.nextStarted();

        Activity detail = orderDetail();
        // A fresh order reads 已下单, and its pay mode is the balance.
        assertEquals("已下单", Host.text(detail, R.id.tv_order_status));
        assertEquals("支付方式：余额", Host.text(detail, R.id.tv_order_payMode));
        // The order id is the shown text without the 订单编号： prefix; the server marks that order
        // shipped with the given carrier code, carrier name and tracking number.
        server.ship(Host.text(detail, R.id.tv_order_id).substring("订单编号：".length()), "SF", "顺丰速运", "SF1234567");

        // A new detail screen is opened to read the shipped status, and the logistics line must
        // fill from the trace.
        Activity shipped = orderDetail();
        assertEquals("已发货", Host.text(shipped, R.id.tv_order_status));
        assertTrue(Host.waitFor(() -> Host.text(shipped, R.id.tv_logistic_info).startsWith("顺丰速运已揽收")));
        Host.click(shipped, R.id.layout_delivery_status);
        Activity parcel = Host.openNext();
        assertTrue(parcel instanceof DeliveryStatusActivity);
        // The parcel screen shows the tracking number and exactly one trace; its accept-station
        // text is checked as the adapter holds it.
        assertEquals("SF1234567", Host.text(parcel, R.id.tv_expressId));
        RecyclerView traces = parcel.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> traces.getAdapter().getItemCount() == 1));
        assertEquals("顺丰速运已揽收，发往长安街1号", ((DeliveryStatusAdapter) traces.getAdapter()).getItem(0).getAcceptStation());
    }

    /** The order centre's 全部 tab, its first order clicked: the detail screen, loaded. */
    static Activity orderDetail() {
        // The pager is set to page 3, and the fragment at position 3 of the manager's list is read
        // as that page's fragment.
        Activity center = Host.open(OrderCenterActivity.class, null);
        ((ViewPager) center.findViewById(R.id.vp_order)).setCurrentItem(3);
        OrderFragment all = (OrderFragment) ((android.support.v4.app.FragmentActivity) center).getSupportFragmentManager().getFragments().get(3);
        ListView rows = all.getView().findViewById(R.id.lvOrder);
        // Each shopper in these tests places one order, so the list must reach one row before it
        // is clicked.
        assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 1));
        // Clicks position 0 without a row view, so the list's item listener receives null for the
        // view.
        rows.performItemClick(null, 0, 0);
        Activity detail = Host.openNext();
        // The detail is returned once the order id shows, so callers can read its fields at once.
        assertTrue(Host.waitFor(() -> Host.text(detail, R.id.tv_order_id).length() > 0));
        return detail;
    }
}

/*
 * End-to-end tests of the cart, paying and prize flows, run against the shop server that the base
 * class starts for each test. Each test seeds state straight into the server's shop under the
 * shop's lock (open periods, cart lines, packets, addresses, timing settings) and drives the app's
 * screens through Robolectric. It then checks both what the screens and toasts show and what the
 * server recorded: balances, carts, shares, packet and award states. Screens that one activity
 * starts are built by follow only after a wait sees the start, because the start happens when a
 * network reply arrives.
 */
package com.bravetia.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.account.RechargeActivity;
import com.bravetia.duobao.view.account.RechargeRecordActivity;
import com.bravetia.duobao.view.account.RechargeResultActivity;
import com.bravetia.duobao.view.order.PacketCanUseActivity;
import com.bravetia.duobao.view.order.PayResultActivity;
import com.bravetia.duobao.view.order.ToPayActivity;
import com.bravetia.duobao.view.user.AddressSelectActivity;
import com.bravetia.duobao.view.user.MyWinRecordActivity;
import com.bravetia.duobao.view.user.MyWinRecordDetailActivity;
import com.bravetia.duobao.view.user.buyrecord.MyBuyRecordActivity;
import com.bravetia.duobao.view.user.normal.BuyCodeDetailActivity;
import com.bravetia.duobao.view.webview.PayWebView;
import com.bravetia.duobao.wxapi.WXPayEntryActivity;
import com.bravetia.duobao.view.goods.GoodsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import shopserver.Address;
import shopserver.Packet;
import shopserver.Payments;
import shopserver.Period;
import shopserver.Shop;
import shopserver.User;

/** The trade side: the cart, paying by balance and through the channels, buy and win records. */
public class TradeTest extends ShopTestBase {

    /**
     * Two goods are added through their own screen, then the cart tab is checked. The order total
     * is the sum of the line counts: 10 + 5 = 15, and after the plus button 10 + 6 = 16.
     */
    @Test
    public void cartTakesGoodsChangesCountsAndDeletesALine() {
        // The phone number belongs to the user whose display id is 100001; the cart checks below
        // use that id.
        loginAs("13800000001");
        // The ids are the currently open periods of goods 2 and 6, not the goods ids; the cart is
        // keyed by period id.
        int phone = openPar(2);
        int cooker = openPar(6);
        addThroughGoodsScreen(phone);
        addThroughGoodsScreen(cooker);
        // The adds put 10 shares of the phone's period and 5 of the cooker's period into the cart.
        Map<Integer, Integer> cart = cartOf("100001");
        assertEquals(Integer.valueOf(10), cart.get(phone));
        assertEquals(Integer.valueOf(5), cart.get(cooker));

        // The main screen is built only after the adds, so its cart tab loads a cart that already
        // holds both lines.
        MainActivity main = setup(MainActivity.class, new Intent());
        press(main.findViewById(R.id.tab_order));
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.content_view);
        // The rows come from a network reply, so the looper is run until both are there rather
        // than checked at once.
        waitFor("the cart's two lines", () -> rows.getChildCount() == 2);
        TextView price = (TextView) main.findViewById(R.id.order_price);
        assertEquals("15夺宝币", price.getText().toString());

        // + on the cooker's line: 5 -> 6 (area 1), sent to the server after the pause
        View cookerRow = rows.getChildAt(1);
        // The cooker is the second row because both screens list the cart in the order its lines
        // were added.
        press(cookerRow.findViewById(R.id.add_btn));
        assertEquals("6", ((EditText) cookerRow.findViewById(R.id.my_par_count)).getText().toString());
        // The new count reaches the server only after a pause, so the server's cart is polled
        // until it shows 6.
        waitFor("the changed count on the server", () -> cartOf("100001").get(cooker) == 6);
        assertEquals("16夺宝币", price.getText().toString());

        // edit mode: tick the phone's line and delete it
        press(find(main.getWindow().getDecorView(), TextView.class, t -> "编辑".contentEquals(t.getText())));
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.item_cb)).setChecked(true);
        // Deleting asks first; the positive button of that dialog sends the delete.
        press(main.findViewById(R.id.del_btn));
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the line deleted", () -> rows.getChildCount() == 1);
        // Only the unticked cooker line may be left on the server.
        assertEquals(1, cartOf("100001").size());
        assertTrue(cartOf("100001").containsKey(cooker));
    }

    /**
     * User 100004 starts with 50 coins, so a 60-share cart cannot be paid from the balance.
     */
    @Test
    public void balanceTooShortIsRefusedByThePayScreen() {
        loginAs("13800000004");
        // The cart line is written into the server directly; no goods screen is needed to set it
        // up.
        putInCart("100004", openPar(6), 60);
        // The pay screen is built without extras; it loads the cart and the balance from the
        // server.
        ToPayActivity pay = Robolectric.buildActivity(ToPayActivity.class).setup().get();
        TextView total = (TextView) pay.findViewById(R.id.total_price);
        waitFor("the order's total", () -> "60夺宝币".contentEquals(total.getText()));
        assertEquals("(余额:50夺宝币)", ((TextView) pay.findViewById(R.id.my_money)).getText().toString());
        // Choosing the balance is refused on the screen itself, so the balance stays at 50.
        press(pay.findViewById(R.id.surplus_pay_view));
        assertEquals("夺宝币不足，无法使用余额支付！", lastToast());
        assertEquals(50, server.shop().user("100004").wealth);
    }

    /**
     * Balance trace: 50 + 100 recharged = 150, then 20 shares less the 3-coin packet = 17 paid, so
     * 133 is left.
     */
    @Test
    public void paidRechargeThenBalanceWithPacketAndTheBuyRecordShowsTheCodes() {
        loginAs("13800000004");
        // a recharge of 100 through Heepay's Alipay, the payer pays
        Payments.setPayerPays(true);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Lets the recharge screen's first replies arrive before the amount and channel are
        // pressed.
        run(300);
        press(recharge.findViewById(R.id.rc100));
        press(recharge.findViewById(R.id.heepay_alipay_view));
        press(recharge.findViewById(R.id.recharge_btn));
        // The result screen starts only after the channel answers; peeking leaves the intent for
        // follow to take.
        waitFor("the recharge result screen", () -> shadowOf(recharge).peekNextStartedActivity() != null);
        RechargeResultActivity result = follow(recharge, RechargeResultActivity.class);
        TextView tips = (TextView) result.findViewById(R.id.recharge_result_tips);
        waitFor("the recharge checked", () -> tips.isShown());
        assertEquals("恭喜您，获得100个夺宝币！", tips.getText().toString());
        assertEquals(150, server.shop().user("100004").wealth);
        press(result.findViewById(R.id.record_btn));
        RechargeRecordActivity records = follow(result, RechargeRecordActivity.class);
        // The record list names the channel used, so its text shows that the recharge was
        // recorded.
        waitFor("the recharge record", () -> texts(records.getWindow().getDecorView()).contains("汇付宝支付宝"));

        // 20 shares paid by balance with a packet of 3 off
        Payments.setPayerPays(false);
        int par = openPar(2);
        putInCart("100004", par, 20);
        Packet packet = addPacket();
        // The packet takes 3 off the 20 shares, so the screen asks for 17 from the balance.
        ToPayActivity pay = payScreenWithThePacket();
        assertEquals("17夺宝币", ((TextView) pay.findViewById(R.id.my_money1)).getText().toString());
        press(pay.findViewById(R.id.confirm_pay_btn));
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the pay result screen", () -> shadowOf(pay).peekNextStartedActivity() != null);
        PayResultActivity paid = resultOf(pay);
        assertEquals("恭喜您，参与成功！", text(paid, R.id.pay_result_tips));
        // 150 - 17 = 133, and a paid order leaves the cart empty.
        assertEquals(133, server.shop().user("100004").wealth);
        assertEquals(Packet.USED, packet.state);
        assertTrue(cartOf("100004").isEmpty());

        // the buy records list it, and its detail shows the lucky codes
        press(paid.findViewById(R.id.to_join_record));
        MyBuyRecordActivity buys = follow(paid, MyBuyRecordActivity.class);
        View root = buys.getWindow().getDecorView();
        // The buy list loads from the network, so the test waits until a shown detail button
        // exists before pressing the first one.
        waitFor("the buy record", () -> find(root, View.class, v -> v.getId() == R.id.to_detail && v.isShown()) != null);
        press(find(root, View.class, v -> v.getId() == R.id.to_detail && v.isShown()));
        BuyCodeDetailActivity codes = follow(buys, BuyCodeDetailActivity.class);
        String codesText;
        // The last buy of the period is this order; it is read under the shop's lock because
        // server threads change the period.
        synchronized (server.shop()) {
            codesText = server.shop().period(par).buys.get(server.shop().period(par).buys.size() - 1).codesText();
        }
        // The detail text with 20 shares shows that the page has loaded; then each space-separated
        // code from the server must appear among the shown texts.
        waitFor("the lucky codes", () -> String.join("\n", texts(codes.getWindow().getDecorView())).contains("共参与20次"));
        String shown = String.join("\n", texts(codes.getWindow().getDecorView()));
        for (String code : codesText.split(" ")) {
            assertTrue(code + " in " + shown, shown.contains(code));
        }
    }

    /** A packet picked and then cancelled stays unused: the balance pays the whole order. */
    @Test
    public void cancelledPacketIsNotUsedByTheBalancePayment() {
        // 20 shares against a balance of 50, with the one packet picked and then cancelled.
        loginAs("13800000004");
        putInCart("100004", openPar(2), 20);
        Packet packet = addPacket();
        ToPayActivity pay = payScreenWithThePacket();
        // Cancelling the packet alone does not choose a way to pay, so the balance option is
        // pressed again.
        press(pay.findViewById(R.id.packet_cancel));
        press(pay.findViewById(R.id.surplus_pay_view));
        // Without the packet the full 20 is taken, leaving 50 - 20 = 30, and the packet stays
        // valid.
        assertEquals("20夺宝币", ((TextView) pay.findViewById(R.id.my_money1)).getText().toString());
        press(pay.findViewById(R.id.confirm_pay_btn));
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the pay result screen", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("恭喜您，参与成功！", text(resultOf(pay), R.id.pay_result_tips));
        assertEquals(30, server.shop().user("100004").wealth);
        assertEquals(Packet.VALID, packet.state);
    }

    /**
     * Buying every share of the cooker's period from user 100001's 500 coins leaves 500 - 299 =
     * 201, sells the period out and draws it at once.
     */
    @Test
    public void lastSharesDrawThePeriodAndTheWinnerConfirmsAddressAndReceipt() {
        loginAs("13800000001");
        Shop shop = server.shop();
        int par = openPar(6);
        synchronized (shop) {
            // With no wait before the draw, the draw follows the last purchase without delay.
            shop.drawWaitMs = 0;
            // Both addresses belong to user 100001: the first is the default one and the second is
            // marked for exchange.
            beijing(shop, 801, 110105, "建国路1号").isDefault = 1;
            // a second one, to be exchanged for coins
            beijing(shop, 802, 110101, "长安街2号").isExchange = 1;
        }
        // all 299 shares by balance: the period sells out and is drawn; the only buyer wins
        putInCart("100001", par, 299);
        // The cart is put in place before the pay screen is built, so its total reads 299.
        ToPayActivity pay = Robolectric.buildActivity(ToPayActivity.class).setup().get();
        TextView total = (TextView) pay.findViewById(R.id.total_price);
        waitFor("the order's total", () -> "299夺宝币".contentEquals(total.getText()));
        press(pay.findViewById(R.id.confirm_pay_btn));
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the pay result screen", () -> shadowOf(pay).peekNextStartedActivity() != null);
        PayResultActivity paid = resultOf(pay);
        assertEquals("恭喜您，参与成功！", text(paid, R.id.pay_result_tips));
        assertEquals(201, shop.user("100001").wealth);

        // the win record (own), then its detail: confirm the default address
        MyWinRecordActivity wins = Robolectric.buildActivity(MyWinRecordActivity.class).setup().get();
        View winsRoot = wins.getWindow().getDecorView();
        // The row shows the goods name, or the text for an award without an address yet; either
        // one means the list has loaded.
        waitFor("the win record", () -> texts(winsRoot).contains("未确定地址") || String.join("", texts(winsRoot)).contains("4L 智能电饭煲"));
        // State 3 is the state another test in this class uses to pick a drawn period with a
        // winner.
        assertEquals(3, shop.period(par).state);
        assertEquals(shop.user("100001"), shop.period(par).winner());
        // The row is clicked by the full text of the first shown text that holds the goods name.
        clickRowOf(wins, find(winsRoot, TextView.class, t -> t.getText().toString().contains("4L 智能电饭煲")).getText().toString());
        // The controller is kept so the detail screen can later be paused and resumed, which makes
        // it reload its page.
        org.robolectric.android.controller.ActivityController<MyWinRecordDetailActivity> detailScreen =
                Robolectric.buildActivity(MyWinRecordDetailActivity.class, shadowOf(wins).getNextStartedActivity()).setup();
        MyWinRecordDetailActivity detail = detailScreen.get();
        TextView addr = (TextView) detail.findViewById(R.id.addr);
        waitFor("the default address", () -> addr.getText().toString().contains("建国路1号"));
        assertTrue(addr.getText().toString().contains("北京市"));
        // The lucky code shown must equal the period's winning code on the server.
        assertEquals(String.valueOf(shop.period(par).winCode), ((TextView) detail.findViewById(R.id.lcode_num)).getText().toString());
        // another address, one to exchange for coins, is picked: the page reloads on return and keeps it
        press(detail.findViewById(R.id.addr_select));
        // The intent is peeked before follow takes it, so the result can be delivered against the
        // same request.
        Intent toSelect = shadowOf(detail).peekNextStartedActivity();
        AddressSelectActivity select = follow(detail, AddressSelectActivity.class);
        waitFor("the other address", () -> find(select.getWindow().getDecorView(), TextView.class,
                t -> t.isShown() && t.getText().toString().endsWith("长安街2号")) != null);
        View row = find(select.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().endsWith("长安街2号"));
        // The click is sent to the list's own row view, found by climbing up from its text.
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        press(row);
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the pick finishes the select screen and leaves its result code and intent
        // behind.
        waitFor("the choice", select::isFinishing);
        // Robolectric does not return results between screens itself, so the detail screen is
        // paused, given the select screen's result and resumed, as on a return.
        detailScreen.pause();
        shadowOf(detail).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        detailScreen.resume();
        // Resuming shows a loading dialog; once it closes, the page has reloaded with the picked
        // address.
        android.app.Dialog reload = ShadowDialog.getLatestDialog();
        waitFor("the reloaded page", () -> !reload.isShowing());
        assertTrue(addr.getText().toString().contains("长安街2号"));
        // An address marked for exchange changes the confirm button to the exchange wording.
        assertEquals("确定兑换", ((TextView) detail.findViewById(R.id.addr_confirm)).getText().toString());
        press(detail.findViewById(R.id.addr_confirm));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确定申请兑换夺宝币？", String.valueOf(shadowOf(ask).getTitle()));
        press(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // Award state 2 follows the address confirmation; state 4, awaited below, follows the
        // receipt.
        waitFor("the address confirmed", () -> shop.awards.get(par).state == 2);
        assertEquals("长安街2号", shop.awards.get(par).address.detail);
        assertEquals(1, shop.awards.get(par).address.isExchange);

        // the shop sends it; the winner confirms the receipt
        synchronized (shop) {
            // A shipping wait of zero lets the shop send the prize as soon as the page asks again.
            shop.config.addProperty("ship_wait_s", 0);
        }
        // Pausing and resuming reloads the detail page, which now carries the courier's number.
        detailScreen.pause().resume();
        TextView tran = (TextView) detail.findViewById(R.id.tran_number);
        waitFor("the courier's number", () -> tran.getText().toString().startsWith("物流单号："));
        press(detail.findViewById(R.id.confirm_btn));
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the receipt", () -> shop.awards.get(par).state == 4);
    }

    /** The buy records left at once after a tab is chosen: the tab's list answers after the screen is gone. */
    @Test
    public void buyRecordsLeftBeforeTheirTabAnswers() {
        // Finds a drawn period that has a winner in the seeded shop; when several match, the last
        // one in the map's order wins. The test relies on at least one existing.
        Period drawn = null;
        for (Period p : server.shop().periods.values()) {
            if (p.state == 3 && p.winner() != null) {
                drawn = p;
            }
        }
        // Logging in as that period's winner means the published tab has a record to list.
        loginAs(drawn.winner().celphone);
        org.robolectric.android.controller.ActivityController<MyBuyRecordActivity> screen =
                Robolectric.buildActivity(MyBuyRecordActivity.class).setup();
        MyBuyRecordActivity buys = screen.get();
        // Choosing the tab starts its list request; the progress view is shown until the reply
        // arrives.
        press(buys.findViewById(R.id.my_buy_published_btn));
        android.view.ViewGroup pager = buys.findViewById(R.id.buy_record_viewpager);
        // The shown page is the pager's direct child whose left edge equals the pager's horizontal
        // scroll.
        View page = find(pager, View.class, v -> v.getParent() == pager && v.getLeft() == pager.getScrollX());
        View loading = page.findViewById(R.id.load_progress);
        assertTrue(loading.isShown());
        // The screen is torn down before the reply arrives; the reply must still be handled and
        // hide the progress view.
        screen.pause().stop().destroy();
        waitFor("the published tab's answer", () -> loading.getVisibility() == View.GONE);
    }

    /**
     * With the payer not paying, each of the five channels fails with its own message, and nothing
     * is bought.
     */
    @Test
    public void ordersThroughTheChannelsStayUnpaidAndTheAppSaysSo() throws Exception {
        loginAs("13800000001");
        // Installs a package under WeChat's package name in the shadow package manager, so the app
        // finds WeChat when it looks it up.
        installWeChat();
        int par = openPar(2);
        putInCart("100001", par, 10);

        orderThrough(R.id.alipay_view);
        waitFor("Alipay's cancel", () -> "支付失败，请重试".equals(lastToast()));

        ToPayActivity wx = orderThrough(R.id.wxpay_view);
        waitFor("WeChat's answer", () -> shadowOf(wx).peekNextStartedActivity() != null);
        // The failure toast comes from building WeChat's entry screen, so follow must run before
        // the toast is checked.
        follow(wx, WXPayEntryActivity.class);
        assertEquals("支付失败,请重试", lastToast());

        ToPayActivity web = orderThrough(R.id.ipay_wxpay_view);
        waitFor("the pay page", () -> shadowOf(web).peekNextStartedActivity() != null);
        Intent page = shadowOf(web).peekNextStartedActivity();
        // The pay page must load exactly the address handed to it, and the server serves that
        // address as a page waiting for payment.
        PayWebView payPage = follow(web, PayWebView.class);
        String url = loadedUrl(payPage);
        assertEquals(page.getStringExtra("url"), url);
        assertTrue(fetch(url).contains("等待支付"));
        // the payer goes back without paying: the page closes and the order screen gets its result
        payPage.onBackPressed();
        assertTrue(payPage.isFinishing());
        shadowOf(web).receiveResult(page, shadowOf(payPage).getResultCode(), shadowOf(payPage).getResultIntent());
        PayResultActivity result = resultOf(web);
        assertEquals("系统繁忙，请稍候重试！", text(result, R.id.pay_result_tips));

        orderThrough(R.id.heepay_alipay_view);
        waitFor("Heepay's cancel", () -> "支付已取消".equals(lastToast()));

        orderThrough(R.id.jh_pay_view);
        waitFor("JHpay's failure", () -> "支付失败，请重试！".equals(lastToast()));

        // The balance of 500, the period's shares and the cart line of 10 are all unchanged after
        // the five failures.
        assertEquals(500, server.shop().user("100001").wealth);
        assertEquals(0, server.shop().period(par).countOf(server.shop().user("100001")));
        assertEquals(Integer.valueOf(10), cartOf("100001").get(par));
    }

    /**
     * With the payer paying, all five channels complete an order of 10 shares. The user's share
     * count grows by 10 each time: 10, 20, up to 50.
     */
    @Test
    public void ordersThePayerPaysAreBoughtThroughEachChannel() throws Exception {
        loginAs("13800000001");
        installWeChat();
        Payments.setPayerPays(true);
        int par = openPar(2);
        int[] channels = {R.id.alipay_view, R.id.wxpay_view, R.id.ipay_wxpay_view, R.id.heepay_alipay_view, R.id.jh_pay_view};
        for (int i = 0; i < channels.length; i++) {
            putInCart("100001", par, 10);
            ToPayActivity pay = orderThrough(channels[i]);
            waitFor("the channel's answer", () -> shadowOf(pay).peekNextStartedActivity() != null);
            // WeChat's answer arrives through its entry screen, which has to be built for the
            // order to finish.
            if (channels[i] == R.id.wxpay_view) {
                follow(pay, WXPayEntryActivity.class);
            } else if (channels[i] == R.id.ipay_wxpay_view) {
                // The web channel's page is not built; its address must show as paid, and an OK
                // result is handed back by hand.
                Intent page = shadowOf(pay).getNextStartedActivity();
                assertTrue(fetch(page.getStringExtra("url")).contains("支付成功"));
                shadowOf(pay).receiveResult(page, android.app.Activity.RESULT_OK, null);
            }
            PayResultActivity result = resultOf(pay);
            assertEquals("恭喜您，参与成功！", text(result, R.id.pay_result_tips));
            assertEquals(10 * (i + 1), server.shop().period(par).countOf(server.shop().user("100001")));
            assertTrue(cartOf("100001").isEmpty());
        }
        // Only the channels paid, so the balance stays at 500.
        assertEquals(500, server.shop().user("100001").wealth);
    }

    /** WeChat's paid answer reaching a new process, where nothing waits for it: its blank screen still closes. */
    @Test
    public void weChatAnswerNothingWaitsForClosesItsScreen() {
        loginAs("13800000001");
        installWeChat();
        Payments.setPayerPays(true);
        putInCart("100001", openPar(2), 10);
        ToPayActivity pay = orderThrough(R.id.wxpay_view);
        waitFor("WeChat's answer", () -> shadowOf(pay).peekNextStartedActivity() != null);
        // Clearing the entry screen's statics makes it start as in a new process, where no order
        // screen waits for the answer.
        WXPayEntryActivity.callback = null; // as in a new process
        WXPayEntryActivity.order_id = 0;
        assertTrue(follow(pay, WXPayEntryActivity.class).isFinishing());
    }

    // ---- helpers ----

    private int openPar(int goodsId) {
        // The shop is shared with server threads, so finding the open period of a goods item is
        // done under its lock.
        Shop shop = server.shop();
        synchronized (shop) {
            return shop.openOf(shop.goods.get(goodsId)).id;
        }
    }

    @SuppressWarnings("unchecked")
    private Map<Integer, Integer> cartOf(String displayId) {
        // The cart is the user's "cart" entry in the user's extra map, or empty when there is
        // none. A copy is returned, so later reads are not affected by server changes.
        User u = server.shop().user(displayId);
        synchronized (server.shop()) {
            return new java.util.LinkedHashMap<>((Map<Integer, Integer>) u.extra.getOrDefault("cart", new java.util.HashMap<>()));
        }
    }

    @SuppressWarnings("unchecked")
    private void putInCart(String displayId, int parId, int count) {
        // A new cart is an insertion-ordered map. Putting a line replaces any count the period
        // already had.
        synchronized (server.shop()) {
            ((Map<Integer, Integer>) server.shop().user(displayId).extra.computeIfAbsent("cart",
                    k -> new java.util.LinkedHashMap<Integer, Integer>())).put(parId, count);
        }
    }

    /** Adds an address of 100001 (张三) in 北京市北京市, in the district given. */
    private static Address beijing(Shop shop, int id, int disId, String detail) {
        // The province and city are fixed; only the district and the detail line differ between
        // the addresses.
        Address a = new Address(id, shop.user("100001"), false);
        a.name = "张三";
        a.celphone = "13800000001";
        a.proId = 110000;
        a.cityId = 110100;
        a.disId = disId;
        a.detail = detail;
        shop.addresses.add(a);
        return a;
    }

    /** Clicks the list row (the item view of its RecyclerView) that shows the text. */
    private static void clickRowOf(android.app.Activity a, String text) {
        // The text must match exactly; the climb stops at the view whose parent is the
        // RecyclerView, which is the row that takes the click.
        View v = find(a.getWindow().getDecorView(), TextView.class, t -> text.contentEquals(t.getText()));
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        press(v);
    }

    /** A packet of 3 off for user 100004. */
    private Packet addPacket() {
        synchronized (server.shop()) {
            // The packet is valid for one day (86400000 ms) from the shop's own clock.
            long now = server.shop().now();
            Packet packet = new Packet(90, server.shop().user("100004"), "幸运红包", "无门槛", 3, 0, now, now + 86400000L);
            server.shop().packets.add(packet);
            return packet;
        }
    }

    /** The pay screen of the cart, with the user's one packet picked on it. */
    private static ToPayActivity payScreenWithThePacket() {
        org.robolectric.android.controller.ActivityController<ToPayActivity> payScreen =
                Robolectric.buildActivity(ToPayActivity.class).setup();
        ToPayActivity pay = payScreen.get();
        TextView count = (TextView) pay.findViewById(R.id.packet_count);
        // The screen first has to load the user's packets; the count text shows that the one added
        // packet is usable.
        waitFor("the usable packet", () -> count.getText().toString().contains("有1个可用红包"));
        press(pay.findViewById(R.id.packet_pay));
        PacketCanUseActivity pick = follow(pay, PacketCanUseActivity.class);
        waitFor("the packet to pick", () -> texts(pick.getWindow().getDecorView()).contains("幸运红包"));
        clickRowOf(pick, "幸运红包");
        // Pausing and resuming brings the pay screen back to the front, as when the packet screen
        // closes, with the packet picked.
        payScreen.pause().resume();
        return pay;
    }

    /** The pay result screen that the given one started, once it shows its result. */
    private static PayResultActivity resultOf(android.app.Activity from) {
        PayResultActivity result = follow(from, PayResultActivity.class);
        // The result screen loads its result before it shows the tips, so the test waits until
        // they are shown.
        waitFor("the pay result", () -> result.findViewById(R.id.pay_result_tips).isShown());
        return result;
    }

    /** Opens the pay screen of the cart, picks a channel and confirms. */
    private ToPayActivity orderThrough(int channel) {
        ToPayActivity pay = Robolectric.buildActivity(ToPayActivity.class).setup().get();
        TextView total = (TextView) pay.findViewById(R.id.total_price);
        // Any total that ends in the coin unit means the cart has loaded, whatever the amount.
        waitFor("the order's total", () -> total.getText().toString().endsWith("夺宝币"));
        press(pay.findViewById(channel));
        press(pay.findViewById(R.id.confirm_pay_btn));
        // Lets the confirm's request go out and the channel's first answer come back before the
        // caller waits on it.
        run(800);
        return pay;
    }

    private static void installWeChat() {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Opens the goods screen of a period and adds it to the cart with its own button. */
    private void addThroughGoodsScreen(int parId) {
        // The goods screen takes the period id as a string extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("par_id", String.valueOf(parId));
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, i).setup().get();
        // Lets the goods screen load the period before its add button is pressed.
        run(500);
        // Counting the lines first lets the wait see that this add reached the server.
        int before = cartOf(loggedInUser().getDisplay_id()).size();
        press(goods.findViewById(R.id.now_add2car_btn));
        waitFor("添加成功", () -> "添加成功".equals(lastToast()) && cartOf(loggedInUser().getDisplay_id()).size() > before);
        // Resetting the toast keeps a later add from matching the toast that is already shown.
        org.robolectric.shadows.ShadowToast.reset();
    }

    /**
     * The session user that loginAs waited for; its display id picks the server cart.
     */
    private static com.bravetia.duobao.model.UserBo loggedInUser() {
        return com.bravetia.duobao.common.App.user;
    }
}

/*
 * Exercises red packets and the recharge screen against the test shop server. Tests sign in with
 * loginAs, seed or alter the shop's packets, then drive the activities and poll with waitFor until
 * the screen or the shop matches. Edits to the shop's data are made while holding the shop's
 * monitor. The private shown helper looks for a visible TextView with exact text, so a text on a
 * hidden tab does not count.
 */
package com.bravetia.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.account.RechargeActivity;
import com.bravetia.duobao.view.user.redpacket.ExchangePacketActivity;
import com.bravetia.duobao.view.user.redpacket.MyPacketActivity;
import com.bravetia.duobao.view.userguide.PacketGuideActivity;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.Packet;
import shopserver.Shop;
import shopserver.User;

/** Red packets (the guide, the three lists, exchange codes) and what the recharge screen offers. */
public class PacketTest extends ShopTestBase {

    @Test
    public void theNewUserPacketIsGrantedOnceAndThePacketGuideOpens() {
        // Initialising the push SDK lets the device obtain a push id for the signed-in user.
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication()); // as SplashActivity does
        loginAs("13800000002");
        User u = server.shop().user("100002");
        // The wait lasts until the shop has recorded this user's push id, before the main screen
        // opens.
        waitFor("the device's push id", () -> u.getuiCid != null);
        MainActivity main = setup(MainActivity.class, new Intent());
        settle();
        // The main screen starts the guide only after its requests answer, so the test waits for a
        // started intent.
        waitFor("the packet tip", () -> shadowOf(main).peekNextStartedActivity() != null);
        PacketGuideActivity tip = follow(main, PacketGuideActivity.class);
        assertTrue(texts(tip.getWindow().getDecorView()).contains("新用户专享红包已为您准备好啦~"));
        press(tip.findViewById(R.id.packet_guide_btn));
        // Pressing the guide's button asks the shop for the packet, and a second guide screen
        // reports the grant.
        waitFor("the packet granted", () -> shadowOf(tip).peekNextStartedActivity() != null);
        PacketGuideActivity granted = follow(tip, PacketGuideActivity.class);
        assertTrue(texts(granted.getWindow().getDecorView()).contains("恭喜您，红包已放入您的账户，赶紧去夺宝吧！"));
        // Exactly one packet exists, the new-user one.
        assertEquals(1, server.shop().packets.size());
        assertEquals("新人红包", server.shop().packets.get(0).name);
        press(granted.findViewById(R.id.packet_guide_btn));
        MyPacketActivity mine = follow(granted, MyPacketActivity.class);
        waitFor("the packet in the valid list", () -> shown(mine, "新人红包"));

        // a second sign-in asks again: nothing is pending any more, so no guide
        loginAs("13800000002");
        // After the second sign-in, half a second passes with no further grant, so the count stays
        // at 1.
        run(500);
        assertEquals(1, server.shop().packets.size());
    }

    @Test
    public void packetListsShowTheThreeStatesAndACodeIsExchangedOnce() {
        loginAs("13800000003");
        Shop shop = server.shop();
        synchronized (shop) {
            User u = shop.user("100003");
            long now = shop.now();
            // 86400000L is one day in milliseconds. Packet 91 runs from a day ago to a day ahead,
            // so only its USED state keeps it off the valid list. Packet 92 ran from nine days ago
            // until yesterday, so it is expired.
            Packet used = new Packet(91, u, "已用红包", "满10元可用", 2, 10, now - 86400000L, now + 86400000L);
            used.state = Packet.USED;
            shop.packets.add(used);
            shop.packets.add(new Packet(92, u, "过期红包", "满10元可用", 2, 10, now - 9 * 86400000L, now - 86400000L));
        }
        MyPacketActivity mine = Robolectric.buildActivity(MyPacketActivity.class).setup().get();
        // Neither seeded packet is valid, so the valid tab starts empty.
        waitFor("the empty valid list", () -> shown(mine, "暂无记录"));
        // The exchange entry is found by its label.
        press(find(mine.getWindow().getDecorView(), TextView.class, t -> "兑换红包".contentEquals(t.getText())));
        ExchangePacketActivity exchange = follow(mine, ExchangePacketActivity.class);
        ((EditText) exchange.findViewById(R.id.exchange_code)).setText("HB2024LUCK");
        press(exchange.findViewById(R.id.exchange_now));
        waitFor("the exchange", () -> "红包兑换成功！".equals(lastToast()));
        press(exchange.findViewById(R.id.exchange_now));
        // The same code pressed a second time is refused as unknown, so a code exchanges only
        // once.
        waitFor("the second exchange refused", () -> "该兑换码不存在！".equals(lastToast()));
        // The 3 packets are the two seeded ones plus the exchanged one; the refusal added nothing.
        assertEquals(3, shop.packets.size());

        // back on the list, a pull down shows the packet, no longer under 暂无记录
        pullDown(find(mine.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.refresh_view_frame && v.isShown()));
        waitFor("the exchanged packet", () -> shown(mine, "幸运红包"));
        assertFalse(shown(mine, "暂无记录"));
        // The valid list excludes both the used and the expired packet.
        assertFalse(shown(mine, "已用红包") || shown(mine, "过期红包"));
        press(mine.findViewById(R.id.packet_used));
        waitFor("the used list", () -> shown(mine, "已用红包"));
        press(mine.findViewById(R.id.packet_out));
        waitFor("the expired list", () -> shown(mine, "过期红包"));

        // the packet is spent meanwhile: back on the valid tab it is gone, under 暂无记录
        synchronized (shop) {
            // Index 2 is the exchanged packet, appended after the two seeded ones.
            shop.packets.get(2).state = Packet.USED;
        }
        press(mine.findViewById(R.id.packet_valid));
        // Switching back to the tab reloads it from the shop.
        waitFor("the emptied valid list", () -> shown(mine, "暂无记录") && !shown(mine, "幸运红包"));
    }

    @Test
    public void aTapOnTheLoadingFooterStartsNoSecondLoad() {
        loginAs("13800000003");
        Shop shop = server.shop();
        synchronized (shop) {
            long now = shop.now();
            // Eight packets, ids 81 to 88, are seeded, each valid from now for one day with no
            // minimum spend.
            for (int i = 1; i <= 8; i++) {
                shop.packets.add(new Packet(80 + i, shop.user("100003"), "红包" + i, "无门槛", 1, 0, now, now + 86400000L));
            }
        }
        MyPacketActivity mine = Robolectric.buildActivity(MyPacketActivity.class).setup().get();
        waitFor("the first page", () -> shown(mine, "红包1"));
        android.support.v7.widget.RecyclerView list = find(mine.getWindow().getDecorView(),
                android.support.v7.widget.RecyclerView.class, View::isShown);
        // the list's end starts the next page; the footer says so, and the user taps it meanwhile
        list.scrollBy(0, 2000);
        TextView footer = find(list, TextView.class, t -> t.getId() == R.id.footer_text_view);
        assertEquals("正在加载更多", footer.getText().toString());
        // The tap lands on the footer's parent, the row around its text.
        press((View) footer.getParent());
        // Each poll scrolls again, so later pages load until the footer reports the end.
        waitFor("the list's end", () -> {
            list.scrollBy(0, 2000);
            return "没有更多啦~".contentEquals(footer.getText());
        });
        // the second page (红包8) once
        assertEquals(1, texts(list).stream().filter("红包8"::equals).count());
    }

    @Test
    public void rechargeOffersItsAmountsAndChannelsAndAnUnpaidRechargeAddsNothing() {
        loginAs("13800000003");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView money = (TextView) recharge.findViewById(R.id.my_money);
        // User 100003 starts with a balance of 100.
        waitFor("the balance", () -> "当前余额为：100(夺宝币)".contentEquals(money.getText()));
        // The two arrays run in parallel: each amount button's id and its expected label.
        int[] amounts = {R.id.rc10, R.id.rc20, R.id.rc50, R.id.rc100, R.id.rc200};
        String[] texts = {"10", "20", "50", "100", "200"};
        for (int i = 0; i < amounts.length; i++) {
            assertEquals(texts[i], ((TextView) recharge.findViewById(amounts[i])).getText().toString());
        }
        int[] offered = {R.id.wxpay_view, R.id.alipay_view, R.id.ipay_wxpay_view, R.id.heepay_alipay_view,
                R.id.hfb_weixin_pay_view, R.id.jh_pay_view};
        // the channels show as the server's pay modes answer
        waitFor("the offered channels", () -> java.util.Arrays.stream(offered)
                .allMatch(id -> recharge.findViewById(id).getVisibility() == View.VISIBLE));
        // With the served pay modes these two channels stay hidden.
        assertEquals(View.GONE, recharge.findViewById(R.id.now_alipay_view).getVisibility());
        assertEquals(View.GONE, recharge.findViewById(R.id.alipay_transfer_view).getVisibility());

        press(recharge.findViewById(R.id.rc50));
        press(recharge.findViewById(R.id.alipay_view));
        press(recharge.findViewById(R.id.recharge_btn));
        // The payment ends cancelled, and the screen shows the failure toast.
        waitFor("Alipay's cancel", () -> "充值失败，请重试".equals(lastToast()));
        // The balance is unchanged, and no result screen is started.
        assertEquals(100, server.shop().user("100003").wealth);
        assertTrue(shadowOf(recharge).peekNextStartedActivity() == null);
    }

    /**
     * The helper is true when any shown TextView in the window has exactly this text.
     * contentEquals compares the CharSequence without converting it to a String.
     */
    private static boolean shown(Activity a, String text) {
        return find(a.getWindow().getDecorView(), TextView.class, t -> t.isShown() && text.contentEquals(t.getText())) != null;
    }
}

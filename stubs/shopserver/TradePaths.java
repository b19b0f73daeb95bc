/*
 * Stand-in for the shop's server (part of the server stand-in): the trade side: the cart, paying by balance and by the payment channels, buy and win records, prizes.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TradePaths {

    /** An order paid through a payment channel: the cart as it was when the order was made. */
    static final class Order {
        final int id;
        final User user;
        final Map<Integer, Integer> rows;
        final int total;
        /** 0 while unpaid, else the answer of its settling (1, 3 or 4). */
        int result;

        Order(int id, User user, Map<Integer, Integer> rows, int total) {
            this.id = id;
            this.user = user;
            this.rows = rows;
            this.total = total;
        }
    }

    private TradePaths() {
    }

    static void register(Router router, Shop shop) {
        Map<Integer, Order> orders = new HashMap<>();
        int[] nextOrder = {5001};
        shop.drawListeners.add(p -> {
            if (p.winner() != null && !shop.awards.containsKey(p.id)) {
                shop.awards.put(p.id, new Award(p, p.winner()));
            }
        });

        // ---- the cart ----
        router.on("/s/addToGoodscar.do", r -> {
            Period p = shop.period(r.i("par_id", 0));
            int count = r.i("my_par_count", 0);
            if (p == null || count < 1) {
                return Json.key(0);
            }
            if (p.state != 1) {
                return Json.key(2);
            }
            Map<Integer, Integer> cart = cart(r.user);
            cart.put(p.id, Math.min(p.surplus(), cart.getOrDefault(p.id, 0) + count));
            return Json.key(1);
        });
        router.on("/s/changeGoodscar.do", r -> {
            Period p = shop.period(r.i("par_id", 0));
            Map<Integer, Integer> cart = cart(r.user);
            if (p == null || !cart.containsKey(p.id) || p.state != 1) {
                cart.remove(r.i("par_id", 0));
                return Json.key(2);
            }
            int count = r.i("my_par_count", 0);
            if (count < 1) {
                return Json.key(0);
            }
            int area = Math.max(1, p.goods.numArea);
            count = Math.max(area, count / area * area);
            cart.put(p.id, Math.min(count, p.surplus()));
            return Json.key(1);
        });
        router.on("/s/getGoodscar.do", r -> {
            Map<Integer, Integer> cart = openCart(shop, r.user);
            List<JsonObject> rows = new ArrayList<>();
            int total = 0;
            for (Map.Entry<Integer, Integer> e : cart.entrySet()) {
                Period p = shop.period(e.getKey());
                rows.add(Json.obj("par_id", p.id, "num_area", p.goods.numArea, "total_count", p.total,
                        "pic_url", shop.pic(p.goods.pics.isEmpty() ? null : p.goods.pics.get(0)),
                        "par_termNum", p.term, "goods_name", p.goods.name, "surplus_count", p.surplus(),
                        "my_par_count", e.getValue()));
                total += e.getValue();
            }
            JsonObject o = Paging.reply("goodsList", rows);
            o.addProperty("total_price", total);
            return o;
        });
        router.on("/s/deleteGoodscar.do", r -> {
            List<Integer> ids = r.ints("par_id");
            if (ids.isEmpty()) {
                return Json.key(0);
            }
            cart(r.user).keySet().removeAll(ids);
            return Json.key(1);
        });

        // ---- paying: by balance, and through the channels ----
        router.on("/s/orderBp.do", r -> {
            Map<Integer, Integer> cart = openCart(shop, r.user);
            int total = 0;
            for (int c : cart.values()) {
                total += c;
            }
            if (total == 0) {
                return Json.key(3);
            }
            Packet packet = null;
            int dis = r.i("dis_id", 0);
            if (dis > 0) {
                packet = PacketPaths.usable(shop, r.user, dis, total);
                if (packet == null) {
                    return Json.key(5);
                }
            }
            int price = Math.max(0, total - (packet == null ? 0 : packet.money));
            if (price > r.user.wealth) {
                return Json.key(2);
            }
            int bought = buyAll(shop, r.user, cart, r.ip, 0);
            cart.clear();
            if (bought == 0) {
                return Json.key(3);
            }
            if (packet != null) {
                packet.state = Packet.USED;
            }
            r.user.wealth -= Math.max(0, bought - (packet == null ? 0 : packet.money));
            return Json.key(bought < total ? 4 : 1);
        });
        String[][] channels = {{"/s/alipayOrder.do", "alipay"}, {"/s/wechatOrder.do", "wechat"},
                {"/s/ipaynowOrder.do", "ipaynow"}, {"/s/iapppayOrder.do", "iapppay"},
                {"/s/heepayOrder.do", "heepay"}, {"/s/jhpayOrder2.do", "jhpay"}};
        for (String[] ch : channels) {
            router.on(ch[0], r -> {
                Map<Integer, Integer> cart = openCart(shop, r.user);
                int total = 0;
                for (int c : cart.values()) {
                    total += c;
                }
                if (total == 0) {
                    return Json.key(2);
                }
                Order o = new Order(nextOrder[0]++, r.user, new LinkedHashMap<>(cart), total);
                orders.put(o.id, o);
                JsonObject reply = channelParams(shop, ch[1], "DB" + o.id, total, r.i("paid_mode", 0));
                reply.addProperty("order_id", o.id);
                return reply;
            });
        }
        router.on("/s/checkOrder.do", r -> {
            Order o = orders.get(r.i("order_id", 0));
            if (o == null || o.user != r.user) {
                return Json.key(0);
            }
            if (o.result == 0 && Payments.isPaid("DB" + o.id)) {
                int bought = buyAll(shop, o.user, o.rows, r.ip, o.id);
                cart(o.user).keySet().removeAll(o.rows.keySet());
                // what could not be bought any more is kept as balance
                o.user.wealth += o.total - bought;
                o.result = bought == 0 ? 3 : bought < o.total ? 4 : 1;
            }
            return Json.key(o.result == 0 ? 2 : o.result);
        });
        // the web pay page of a channel (iapppay): the payer pays there when Payments.payerPays()
        router.on("/payPage.do", r -> {
            String tradeNo = r.q("trade_no");
            if (tradeNo != null && Payments.payerPays()) {
                Payments.markPaid(tradeNo);
            }
            boolean paid = Payments.isPaid(tradeNo);
            return Router.Reply.page("支付", "<p>订单 " + Router.Reply.esc(tradeNo) + "，金额 "
                    + Router.Reply.esc(r.q("amount")) + " 元</p><p>" + (paid ? "支付成功" : "等待支付") + "</p>");
        });

        // ---- buy records ----
        router.on("/getAllPartake.do", r -> {
            User u = shop.user(r.s("display_id"));
            int state = r.i("par_state", 0);
            List<Period> rows = new ArrayList<>();
            if (u != null) {
                for (int i = shop.buys.size() - 1; i >= 0; i--) {
                    Buy b = shop.buys.get(i);
                    Period p = b.period;
                    boolean wanted = state == 0 || (state == 1 ? p.state == 1 || p.state == 2 : p.state == state);
                    if (b.user == u && wanted && !rows.contains(p)) {
                        rows.add(p);
                    }
                }
            }
            JsonObject o = Paging.list("partake_list", rows, r, p -> buyRow(shop, p, u));
            o.add("page", Json.obj("total_count", rows.size()));
            if (u != null) {
                o.addProperty("pic_url", shop.pic(u.pic));
                o.addProperty("nickName", u.nickName);
                o.addProperty("display_id", u.displayId);
            }
            return o;
        });
        router.on("/getPartakeDetailAndLcode.do", r -> {
            User u = shop.user(r.s("display_id"));
            Period p = shop.period(r.i("par_id", 0));
            if (u == null || p == null || p.countOf(u) == 0) {
                return Json.key(2);
            }
            List<JsonObject> list = new ArrayList<>();
            for (Buy b : p.buys) {
                if (b.user == u) {
                    list.add(Json.obj("parTime", Shop.time(b.time), "lcode_value", b.codesText()));
                }
            }
            return Json.obj("key", 1, "par_termNum", p.term, "goods_name", p.goods.name, "parCount", p.countOf(u),
                    "userPartake_list", list);
        });

        // ---- win records and prizes ----
        router.on("/s/getAward.do", r -> {
            List<Award> won = awardsOf(shop, r.user);
            return Paging.list("award_list", won, r, a -> {
                JsonObject row = awardRow(shop, a);
                row.addProperty("award_state", a.state);
                return row;
            });
        });
        router.on("/getOtherAward.do", r -> {
            User u = shop.user(r.s("display_id"));
            List<Award> won = u == null ? new ArrayList<>() : awardsOf(shop, u);
            JsonObject o = Paging.list("award_list", won, r, a -> awardRow(shop, a));
            o.add("page", Json.obj("total_count", won.size()));
            return o;
        });
        router.on("/s/getAwardDetail.do", r -> {
            Award a = awardOf(shop, r);
            if (a == null) {
                return Json.key(2);
            }
            Period p = a.period;
            JsonObject o = Json.obj("key", 1, "award_state", a.state, "goods_type", p.goods.goodsType,
                    "pic_url", shop.pic(p.goods.pics.isEmpty() ? null : p.goods.pics.get(0)),
                    "par_termNum", p.term, "goods_name", p.goods.name, "lcode_num", p.winCode,
                    "parCount", p.countOf(a.winner), "award_time", Shop.time(p.completeAt),
                    "confirm_time", time(a.confirmAt), "send_time", time(a.sendAt), "receive_time", time(a.receiveAt),
                    "complete_time", Shop.time(p.completeAt), "is_share", a.isShare);
            if (a.state == 1) {
                boolean virtual = p.goods.goodsType == 2;
                Address def = null;
                for (Address ad : shop.addresses) {
                    if (ad.owner == a.winner && ad.virtual == virtual && (def == null || ad.isDefault == 1)) {
                        def = ad;
                    }
                }
                JsonObject addr = def == null ? Json.key(3) : address(shop, def);
                if (def != null) {
                    addr.addProperty("key", 1);
                }
                o.add(virtual ? "default_address_virtual" : "default_address", addr);
            } else if (a.address != null) {
                o.add("address", address(shop, a.address));
                o.addProperty("addr_type", a.address.virtual ? 2 : 1);
            }
            if (a.state >= 3) {
                o.add("tran", Json.obj("tc_name", a.courier, "tran_number", a.tranNumber));
            }
            return o;
        });
        router.on("/s/comfirmAward.do", r -> {
            Award a = awardOf(shop, r);
            int addrId = r.i("addr_id", 0);
            Address chosen = null;
            for (Address ad : shop.addresses) {
                if (ad.id == addrId && ad.owner == r.user) {
                    chosen = ad;
                }
            }
            if (a == null || a.state != 1 || chosen == null) {
                return Json.key(2);
            }
            Address snap = new Address(chosen.id, chosen.owner, chosen.virtual);
            snap.name = chosen.name;
            snap.celphone = chosen.celphone;
            snap.proId = chosen.proId;
            snap.cityId = chosen.cityId;
            snap.disId = chosen.disId;
            snap.detail = chosen.detail;
            snap.operator = chosen.operator;
            snap.isDefault = chosen.isDefault;
            snap.isExchange = chosen.isExchange;
            a.address = snap;
            a.state = 2;
            a.confirmAt = shop.now();
            return Json.key(1);
        });
        router.on("/s/finishAward.do", r -> {
            Award a = awardOf(shop, r);
            if (a == null || a.state != 3) {
                return Json.key(2);
            }
            a.state = 4;
            a.receiveAt = shop.now();
            return Json.key(1);
        });
        router.on("/s/getKa.do", r -> {
            Award a = awardOf(shop, r);
            if (a == null || a.kaHao == null) {
                return Json.key(2);
            }
            return Json.obj("key", 1, "ka_hao", a.kaHao, "ka_mi", a.kaMi);
        });
    }

    /** The user's cart: par_id to count, in the order added. */
    @SuppressWarnings("unchecked")
    static Map<Integer, Integer> cart(User u) {
        return (Map<Integer, Integer>) u.extra.computeIfAbsent("cart", k -> new LinkedHashMap<Integer, Integer>());
    }

    /** The cart without the rows whose period is no longer on sale, counts kept within what is left. */
    static Map<Integer, Integer> openCart(Shop shop, User u) {
        Map<Integer, Integer> cart = cart(u);
        cart.entrySet().removeIf(e -> shop.period(e.getKey()) == null || shop.period(e.getKey()).state != 1);
        cart.replaceAll((id, c) -> Math.min(c, shop.period(id).surplus()));
        return cart;
    }

    /** Buys each row as far as it is still on sale; answers the shares bought. */
    private static int buyAll(Shop shop, User u, Map<Integer, Integer> rows, String ip, int orderId) {
        int bought = 0;
        for (Map.Entry<Integer, Integer> e : rows.entrySet()) {
            Buy b = shop.buy(u, shop.period(e.getKey()), e.getValue(), ip, shop.now());
            if (b != null) {
                b.orderId = orderId;
                bought += b.count;
            }
        }
        return bought;
    }

    /**
     * A channel's order parameters for the trade number (the channel stand-ins in stubs/ read it
     * from here): Alipay's order string, WeChat's pay request, Heepay's pay info, JHpay's fields, or
     * the address of the web pay page (iapppay).
     */
    static JsonObject channelParams(Shop shop, String channel, String tradeNo, int yuan, int paidMode) {
        JsonObject o = Json.key(1);
        String sign = Shop.md5(channel + tradeNo + yuan);
        switch (channel) {
            case "alipay":
            case "ipaynow":
                o.addProperty("payInfo", "partner=\"shop\"&out_trade_no=\"" + tradeNo + "\"&subject=\"夺宝币\"&total_fee=\""
                        + yuan + "\"&notify_url=\"" + shop.base + "/notify.do\"&sign=\"" + sign + "\"");
                break;
            case "wechat":
                o.addProperty("appId", Json.s(shop.config, "wx_pay_app_id", "wxpay"));
                o.addProperty("partnerId", "shop");
                o.addProperty("prepayId", tradeNo);
                o.addProperty("packageValue", "Sign=WXPay");
                o.addProperty("nonceStr", sign.substring(0, 16));
                o.addProperty("timeStamp", String.valueOf(shop.now() / 1000));
                o.addProperty("sign", sign);
                break;
            case "iapppay":
                o.addProperty("payInfo", shop.base + "/payPage.do?trade_no=" + tradeNo + "&amount=" + yuan);
                break;
            case "heepay":
                o.addProperty("payInfo", sign.substring(0, 12) + ",shop," + tradeNo + "," + (paidMode == 1 ? 30 : 22));
                break;
            default:
                o.addProperty("merorderid", tradeNo);
                o.addProperty("amount", String.valueOf(yuan));
                o.addProperty("mac", sign);
                break;
        }
        return o;
    }

    private static String time(long ms) {
        return ms == 0 ? "" : Shop.time(ms);
    }

    private static JsonObject buyRow(Shop shop, Period p, User u) {
        JsonObject row = Json.obj("par_id", p.id, "par_state", p.state, "num_area", p.goods.numArea,
                "pic_url", shop.pic(p.goods.pics.isEmpty() ? null : p.goods.pics.get(0)), "par_termNum", p.term,
                "goods_name", p.goods.name, "total_count", p.total, "parCount", p.countOf(u),
                "surplus_count", p.surplus());
        if (p.state == 3 && p.winner() != null) {
            User w = p.winner();
            row.add("winner", Json.obj("nickName", w.nickName, "lcode_num", p.winCode, "parCount", p.countOf(w),
                    "complete_time", Shop.time(p.completeAt), "pic_url", shop.pic(w.pic), "display_id", w.displayId));
        }
        return row;
    }

    /** The user's prizes, newest first; a confirmed prize is sent once the shop's shipping wait is over. */
    private static List<Award> awardsOf(Shop shop, User u) {
        List<Award> out = new ArrayList<>();
        for (Award a : shop.awards.values()) {
            if (a.winner == u) {
                ship(shop, a);
                out.add(0, a);
            }
        }
        out.sort((x, y) -> Long.compare(y.period.completeAt, x.period.completeAt));
        return out;
    }

    private static Award awardOf(Shop shop, Request r) {
        Award a = shop.awards.get(r.i("par_id", 0));
        if (a == null || a.winner != r.user) {
            return null;
        }
        ship(shop, a);
        return a;
    }

    /** The shop sends a confirmed prize config.ship_wait_s after its confirmation (cards get a number). */
    private static void ship(Shop shop, Award a) {
        long wait = Json.i(shop.config, "ship_wait_s", 3600) * 1000L;
        if (a.state != 2 || shop.now() < a.confirmAt + wait) {
            return;
        }
        a.state = 3;
        a.sendAt = shop.now();
        a.courier = Json.s(shop.config, "courier", "顺丰速运");
        a.tranNumber = String.valueOf(900000000L + a.period.id * 1000L + a.winner.displayId.hashCode() % 1000);
        for (com.google.gson.JsonElement e : shop.seed.has("card_goods") ? shop.seed.getAsJsonArray("card_goods")
                : new com.google.gson.JsonArray()) {
            if (e.getAsInt() == a.period.goods.id) {
                a.kaHao = String.valueOf(8000000000L + a.period.id);
                a.kaMi = Shop.md5(a.period.id + "/" + a.winner.displayId).substring(0, 12);
            }
        }
    }

    private static JsonObject awardRow(Shop shop, Award a) {
        Period p = a.period;
        return Json.obj("num_area", p.goods.numArea, "pic_url", shop.pic(p.goods.pics.isEmpty() ? null : p.goods.pics.get(0)),
                "par_termNum", p.term, "goods_name", p.goods.name, "parCount", p.countOf(a.winner),
                "total_count", p.total, "lcode_num", p.winCode, "complete_time", Shop.time(p.completeAt), "par_id", p.id);
    }

    /** An address as the prize screen reads it (area names from the seed's area tree). */
    private static JsonObject address(Shop shop, Address ad) {
        JsonObject o = Json.obj("addr_id", ad.id, "is_exchange", ad.isExchange, "display_id", ad.owner.displayId,
                "addr_celphone", ad.celphone);
        if (ad.virtual) {
            o.addProperty("addr_operator", ad.operator);
        } else {
            o.addProperty("addr_name", ad.name);
            o.addProperty("pro_name", areaName(shop.seed, "areas", ad.proId));
            o.addProperty("city_name", areaName(shop.seed, "areas", ad.cityId));
            o.addProperty("dis_name", areaName(shop.seed, "areas", ad.disId));
            o.addProperty("addr_detail", ad.detail);
        }
        return o;
    }

    private static String areaName(JsonObject in, String field, int id) {
        for (JsonObject a : Shop.objects(in, field)) {
            if (Json.i(a, "area_id", 0) == id) {
                return Json.s(a, "area_name", "");
            }
            String found = areaName(a, "children", id);
            if (!found.isEmpty()) {
                return found;
            }
        }
        return "";
    }
}

/*
 * Stand-in for the shop's server (part of the server stand-in): red packets and recharges.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PacketPaths {

    /** A recharge (inpour) through a payment channel; it raises the balance once paid. */
    static final class Inpour {
        final int id;
        final User user;
        final int cost;
        final String typeName;
        final long time;
        boolean paid;

        Inpour(int id, User user, int cost, String typeName, long time) {
            this.id = id;
            this.user = user;
            this.cost = cost;
            this.typeName = typeName;
            this.time = time;
        }
    }

    private PacketPaths() {
    }

    static void register(Router router, Shop shop) {
        List<Inpour> inpours = new ArrayList<>();
        Set<String> usedCodes = new HashSet<>();

        // ---- red packets ----
        router.on("/s/checkDiscount.do", r -> Json.key(pending(shop, r.user) ? 1 : 2));
        router.on("/s/obtainDiscount.do", r -> {
            if (r.i("dis_id", 0) != 0 || !pending(shop, r.user)) {
                return Json.key(2);
            }
            shop.packetCids.add(r.user.getuiCid);
            r.user.extra.put("new_user_packet", true);
            grant(shop, r.user, shop.config.getAsJsonObject("new_user_packet"));
            return Json.key(1);
        });
        router.on("/s/getDiscountList.do", r -> {
            int state = r.i("dis_state", 1);
            int total = total(TradePaths.openCart(shop, r.user));
            long now = shop.now();
            List<Packet> rows = new ArrayList<>();
            for (Packet p : shop.packets) {
                if (p.owner != r.user) {
                    continue;
                }
                int shown = p.state == Packet.VALID && p.end <= now ? Packet.EXPIRED : p.state;
                if (state == 5 ? usable(shop, r.user, p.id, total) != null : shown == state) {
                    rows.add(p);
                }
            }
            return Paging.list("discount_list", rows, r, p -> Json.obj("dis_id", p.id, "dis_money", p.money,
                    "dis_name", p.name, "date_begin", Shop.time(p.begin).substring(0, 10),
                    "date_end", Shop.time(p.end).substring(0, 10), "disrule_name", p.rule,
                    "pic_url", shop.pic(Json.s(shop.config, "packet_pic", "packet")),
                    "dis_state", state == 5 ? 5 : p.state == Packet.VALID && p.end <= now ? Packet.EXPIRED : p.state));
        });
        router.on("/s/exchangeRed.do", r -> {
            String code = r.s("code");
            for (JsonObject c : Shop.objects(shop.seed, "packet_codes")) {
                if (Json.s(c, "code", "").equalsIgnoreCase(code == null ? "" : code.trim()) && usedCodes.add(Json.s(c, "code", ""))) {
                    grant(shop, r.user, c);
                    return Json.key(1);
                }
            }
            return Json.key(2);
        });

        // ---- recharges ----
        String[][] channels = {{"/s/alipayInpour.do", "alipay", "支付宝"}, {"/s/wechatInpour.do", "wechat", "微信支付"},
                {"/s/ipaynowInpour.do", "ipaynow", "支付宝"}, {"/s/iapppayInpour.do", "iapppay", "爱贝支付"},
                {"/s/heepayInpour.do", "heepay", "汇付宝"}, {"/s/jhpayInpour2.do", "jhpay", "聚合付"}};
        for (String[] ch : channels) {
            router.on(ch[0], r -> {
                int cost = r.i("inpour_cost", 0);
                if (cost < 1) {
                    return Json.key(0);
                }
                int paidMode = r.i("paid_mode", 0);
                String name = ch[1].equals("heepay") ? ch[2] + (paidMode == 1 ? "微信" : "支付宝") : ch[2];
                Inpour in = new Inpour(7001 + inpours.size(), r.user, cost, name, shop.now());
                inpours.add(in);
                JsonObject reply = TradePaths.channelParams(shop, ch[1], "CZ" + in.id, cost, paidMode);
                reply.addProperty("inpour_id", in.id);
                return reply;
            });
        }
        router.on("/s/checkInpour.do", r -> {
            int id = r.i("inpour_id", 0);
            for (Inpour in : inpours) {
                if (in.id == id && in.user == r.user) {
                    if (!in.paid && Payments.isPaid("CZ" + in.id)) {
                        in.paid = true;
                        in.user.wealth += in.cost;
                    }
                    return Json.key(in.paid ? 1 : 2);
                }
            }
            return Json.key(0);
        });
        router.on("/s/getInpour.do", r -> {
            List<Inpour> rows = new ArrayList<>();
            for (Inpour in : inpours) {
                if (in.user == r.user && in.paid) {
                    rows.add(0, in);
                }
            }
            return Paging.list("inpour_list", rows, r, in -> Json.obj("inpour_typename", in.typeName,
                    "inpour_time", Shop.time(in.time).substring(0, 19), "inpour_cost", in.cost));
        });
    }

    /**
     * The new-user packet waits for a user whose device (getui_cid) checkCid.do offered it to and
     * has not had it yet: not for a device the server learns of by the login's own getuiCidSid.do,
     * which the app sends beside that login's obtainDiscount.do.
     */
    private static boolean pending(Shop shop, User u) {
        return shop.config.has("new_user_packet") && shop.packetOffers.contains(u.getuiCid)
                && !shop.packetCids.contains(u.getuiCid) && !u.extra.containsKey("new_user_packet");
    }

    /** Gives the user a packet as the seed describes it (dis_name, dis_money, disrule_name, min_spend, days). */
    private static Packet grant(Shop shop, User u, JsonObject d) {
        int id = 1;
        for (Packet p : shop.packets) {
            id = Math.max(id, p.id + 1);
        }
        long now = shop.now();
        Packet p = new Packet(id, u, Json.s(d, "dis_name", "红包"), Json.s(d, "disrule_name", ""),
                Json.i(d, "dis_money", 0), Json.i(d, "min_spend", 0), now, now + Json.i(d, "days", 30) * 86400000L);
        shop.packets.add(p);
        return p;
    }

    /** The user's packet dis_id if it can pay part of an order of total coins now, else null. */
    static Packet usable(Shop shop, User u, int disId, int total) {
        long now = shop.now();
        for (Packet p : shop.packets) {
            if (p.id == disId && p.owner == u && p.state == Packet.VALID && p.begin <= now && now < p.end
                    && p.minSpend <= total) {
                return p;
            }
        }
        return null;
    }

    static int total(Map<Integer, Integer> cart) {
        int t = 0;
        for (int c : cart.values()) {
            t += c;
        }
        return t;
    }
}

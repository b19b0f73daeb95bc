/*
 * Stand-in for the shop's server (part of the server stand-in): the catalogue. Slideshow,
 * categories, goods lists by sort, category and name, hot words, a period's detail, its buys, the
 * goods' past winners, the newest draws, the winners' ticker, a draw's calculation, and the
 * picture-and-text and lottery pages.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import shopserver.Router.Reply;
import shopserver.Shop.Category;
import shopserver.Shop.Slide;

public final class CataloguePaths {

    private CataloguePaths() {
    }

    static void register(Router router, Shop shop) {
        router.on("/getScroll.do", r -> {
            List<Object> rows = new ArrayList<>();
            for (Slide s : shop.slides) {
                String value = s.value;
                if (s.type == 1 && s.goods != null) {
                    Period p = shop.openOf(s.goods) != null ? shop.openOf(s.goods) : shop.latestOf(s.goods);
                    value = String.valueOf(p.id);
                } else if (s.type == 3 && value.startsWith("/")) {
                    value = shop.base + value;
                }
                rows.add(Json.obj("pic_url", shop.pic(s.pic), "scroll_type", s.type, "scroll_value", value));
            }
            return Json.obj("key", 1, "scroll", rows);
        });
        router.on("/getGoodsTypeList.do", r -> {
            List<Object> rows = new ArrayList<>();
            for (Category c : shop.categories) {
                rows.add(Json.obj("gtype_id", c.id, "gtype_name", c.name, "pic_url", shop.pic(c.pic)));
            }
            return Json.obj("key", 1, "goodsTypeList", rows);
        });
        router.on("/getCurrentHomeGoodsList.do", r -> {
            List<Period> open = onSale(shop);
            open.sort(sort(shop, r.i("goods_sort", 1)));
            return Paging.list("goodsList", open, r, p -> item(shop, p));
        });
        router.on("/getCurrentTypeGoodsList.do", r -> {
            int gtype = r.i("gtype_id", 0);
            List<Period> rows = new ArrayList<>();
            for (Period p : onSale(shop)) {
                if (gtype == 0 || p.goods.gtype == gtype) {
                    rows.add(p);
                }
            }
            return Paging.list("goodsList", rows, r, p -> item(shop, p));
        });
        router.on("/getSearchHotWord.do", r -> Json.obj("key", 1, "hot", shop.hotWords));
        router.on("/search.do", r -> {
            String name = r.s("name") == null ? "" : r.s("name").trim().toLowerCase();
            List<Period> rows = new ArrayList<>();
            for (Period p : onSale(shop)) {
                if (!name.isEmpty() && p.goods.name.toLowerCase().contains(name)) {
                    rows.add(p);
                }
            }
            return Paging.list("goodsList", rows, r, p -> item(shop, p));
        });
        router.on("/getGoodsDetail.do", r -> detail(shop, r));
        router.on("/getUserPartake.do", r -> {
            Period p = shop.period(r.i("par_id", 0));
            if (p == null) {
                return Json.key(0);
            }
            List<Buy> rows = new ArrayList<>(p.buys);
            rows.sort(Comparator.comparingLong((Buy b) -> -b.time).thenComparingInt(b -> -b.id));
            return Paging.list("partake_List", Paging.since(rows, r, b -> b.time), r, b -> Json.obj(
                    "pic_url", shop.pic(b.user.pic), "nickName", b.user.nickName, "order_Adrress", b.place,
                    "order_IP", b.ip, "parCount", b.count, "parTime", Shop.time(b.time), "display_id", b.user.displayId));
        });
        router.on("/getPastWinner.do", r -> {
            Period at = shop.period(r.i("par_id", 0));
            if (at == null) {
                return Json.key(0);
            }
            List<Object> coming = new ArrayList<>();
            List<Period> drawn = new ArrayList<>();
            for (Period p : shop.periodsOf(at.goods)) {
                if (p.state == 1 || p.state == 2) {
                    coming.add(Json.obj("par_termNum", p.term, "par_id", p.id));
                } else if (p.state == 3) {
                    drawn.add(p);
                }
            }
            drawn.sort(Comparator.comparingLong((Period p) -> -p.completeAt));
            JsonObject o = Paging.list("winner_List", Paging.since(drawn, r, p -> p.completeAt), r, p -> {
                JsonObject w = winner(shop, p);
                w.addProperty("par_termNum", p.term);
                w.addProperty("par_id", p.id);
                w.addProperty("order_IP", p.winBuy.ip);
                return w;
            });
            o.add("par_list", Json.of(coming));
            return o;
        });
        router.on("/getNewestPar.do", r -> {
            List<Period> rows = new ArrayList<>();
            for (Period p : shop.periods.values()) {
                if (p.state >= 2) {
                    rows.add(p);
                }
            }
            rows.sort(Comparator.comparingLong((Period p) -> -p.soldAt).thenComparingInt(p -> -p.id));
            JsonObject o = Paging.list("goodsList", rows, r, p -> {
                JsonObject row = item(shop, p);
                row.addProperty("par_state", p.state);
                if (p.state == 2) {
                    row.add("countdown_time", shop.countdown(p));
                } else if (p.state == 3) {
                    row.add("winner", winner(shop, p));
                }
                return row;
            });
            // the app asks page 1 in windows growing by 6 (6, 12, 18...): when the last 6 places of
            // the window are empty there is nothing new for it
            if (r.i("page_num", 1) == 1 && rows.size() <= r.i("page_size", Paging.DEFAULT_SIZE) - 6) {
                o.addProperty("key", 2);
            }
            return o;
        });
        router.on("/getAwardList.do", r -> {
            List<Object> rows = new ArrayList<>();
            for (Period p : drawnNewestFirst(shop)) {
                if (rows.size() < r.i("num", 20)) {
                    rows.add(Json.obj("nickName", p.winner().nickName, "par_termNum", p.term,
                            "goods_name", p.goods.name, "par_id", p.id));
                }
            }
            return Json.obj("key", 1, "list", rows);
        });
        router.on("/calculateDetails.do", r -> calculation(shop, r));
        router.on("/toGraphicDetails.do", r -> {
            Period p = shop.period(parseInt(r.q("par_id")));
            if (p == null) {
                return Reply.page("图文详情", "<p>该商品不存在</p>");
            }
            StringBuilder body = new StringBuilder("<h3>" + Reply.esc(p.goods.name) + "</h3><p>价值：￥"
                    + p.goods.price + "</p><p>" + Reply.esc(p.goods.detail) + "</p>");
            for (String pic : p.goods.pics) {
                body.append("<img style=\"width:100%\" src=\"").append(shop.pic(pic)).append("\">");
            }
            return Reply.page(p.goods.name, body.toString());
        });
        router.on("/lotteryResult.do", r -> {
            String term = r.q("lot_term");
            String b = term == null ? null : shop.lottery.get(term);
            return Reply.page("彩票开奖查询", "<p>第" + Reply.esc(term) + "期</p><p>"
                    + (b == null ? "尚未开奖" : "开奖号码：" + b) + "</p>");
        });
    }

    /** A period in the goods lists (home, all, category, search; cart and records reuse it). */
    public static JsonObject item(Shop shop, Period p) {
        return Json.obj("par_id", p.id, "par_termNum", p.term, "goods_name", p.goods.name,
                "pic_url", shop.pic(p.goods.pics.isEmpty() ? null : p.goods.pics.get(0)),
                "total_count", p.total, "surplus_count", p.surplus(), "num_area", p.goods.numArea);
    }

    /** The winner of a drawn period as the app shows it. */
    public static JsonObject winner(Shop shop, Period p) {
        User u = p.winner();
        return Json.obj("display_id", u.displayId, "nickName", u.nickName, "pic_url", shop.pic(u.pic),
                "order_Adrress", p.winBuy.place, "parCount", p.countOf(u), "lcode_num", p.winCode,
                "complete_time", Shop.time(p.completeAt));
    }

    /** Drawn periods, newest draw first. */
    public static List<Period> drawnNewestFirst(Shop shop) {
        List<Period> out = new ArrayList<>();
        for (Period p : shop.periods.values()) {
            if (p.state == 3) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingLong((Period p) -> -p.completeAt).thenComparingInt(p -> -p.id));
        return out;
    }

    private static List<Period> onSale(Shop shop) {
        List<Period> out = new ArrayList<>();
        for (Period p : shop.periods.values()) {
            if (p.state == 1) {
                out.add(p);
            }
        }
        return out;
    }

    /** goods_sort: 1 hot (shares sold of the goods), 2 newest goods, 4 nearest to sold out, 5/6 total shares down/up. */
    private static Comparator<Period> sort(Shop shop, int goodsSort) {
        Comparator<Period> byId = Comparator.comparingInt(p -> p.goods.id);
        switch (goodsSort) {
            case 1:
                return Comparator.comparingInt((Period p) -> -soldOf(shop, p.goods)).thenComparing(byId);
            case 2:
                return Comparator.comparingLong((Period p) -> -p.goods.added).thenComparing(byId.reversed());
            case 4:
                return Comparator.comparingDouble((Period p) -> -(double) p.sold / p.total)
                        .thenComparingInt(Period::surplus).thenComparing(byId);
            case 5:
                return Comparator.comparingInt((Period p) -> -p.total).thenComparing(byId);
            case 6:
                return Comparator.comparingInt((Period p) -> p.total).thenComparing(byId);
            default:
                return byId;
        }
    }

    private static int soldOf(Shop shop, Goods g) {
        int n = 0;
        for (Period p : shop.periodsOf(g)) {
            n += p.sold;
        }
        return n;
    }

    /** The reply's key is the period's state; mark/my_par_count are the session user's part in it. */
    private static JsonObject detail(Shop shop, Request r) {
        Period p = shop.period(r.i("par_id", 0));
        if (p == null) {
            return Json.key(0);
        }
        int mine = r.user == null ? 0 : p.countOf(r.user);
        List<Object> pics = new ArrayList<>();
        for (String pic : p.goods.pics) {
            pics.add(Json.obj("pic_url", shop.pic(pic)));
        }
        JsonObject o = Json.obj("key", p.state, "total_count", p.total, "num_area", p.goods.numArea,
                "par_termNum", p.term, "goods_name", p.goods.name, "mark", mine > 0 ? 1 : 0,
                "my_par_count", mine, "pic_list", pics);
        if (p.state == 1) {
            o.addProperty("surplus_count", p.surplus());
            o.addProperty("par_count", p.sold);
            return o;
        }
        o.addProperty("is_sell", p.goods.onSale ? 1 : 0);
        Period newest = shop.openOf(p.goods);
        if (newest != null) {
            o.addProperty("par_id_newest", newest.id);
            o.addProperty("par_termNum_newest", newest.term);
        }
        if (p.state == 2) {
            o.add("countdown_time", shop.countdown(p));
        } else if (p.state == 3) {
            o.add("winner", winner(shop, p));
        }
        return o;
    }

    /** A = the sum of valueA of the shop's last buys up to the sell-out, B the lottery's value. */
    private static JsonObject calculation(Shop shop, Request r) {
        Period p = shop.period(r.i("par_id", 0));
        if (p == null || p.state == 1) {
            return Json.key(p == null ? 0 : 2);
        }
        List<Object> rows = new ArrayList<>();
        for (Buy b : p.listA) {
            rows.add(Json.obj("parTime", Shop.time(b.time), "valueA", b.valueA(), "nickName", b.user.nickName,
                    "display_id", b.user.displayId));
        }
        String term = p.lotTerm != null ? p.lotTerm : Shop.lotTerm(p.drawAt);
        JsonObject o = Json.obj("key", 1, "lcode_A", String.valueOf(p.a), "lot_term", term,
                "lot_url", shop.base + "/lotteryResult.do?lot_term=" + term, "list_A", rows,
                "lot_state", p.state == 3 ? 3 : 1);
        if (p.state == 3) {
            o.addProperty("lcode_B", p.b);
            o.addProperty("lcode_num", String.valueOf(p.winCode));
        }
        return o;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

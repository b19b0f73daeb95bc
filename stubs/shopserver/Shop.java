/*
 * Stand-in for the shop's server (part of the server stand-in): the shop's whole state, in memory,
 * seeded from shopserver/seed.json. It also holds the rules every part shares: sessions, buying
 * shares with lucky codes, and the draw of a sold-out period. Callers hold the shop's lock (the
 * router takes it for every request).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Consumer;

public final class Shop {

    public static final class Category {
        public int id;
        public String name;
        public String pic;
    }

    /** A slideshow entry: type 1 goods (value = its open par_id), 2 category, 3 web page, 4 keyword, 5 share tips. */
    public static final class Slide {
        public String pic;
        public int type;
        public String value;
        public Goods goods;
    }

    public static final class Notice {
        public int id;
        public String title;
        public String content;
        public String time;
        /** Shown as the home banner (getNoticeStatus). */
        public boolean banner;
    }

    /** How many of the shop's last buys make value A of a draw. */
    public static final int A_BUYS = 50;
    public static final int FIRST_CODE = 10000001;

    /** The whole seed: each part reads its own sections from it. */
    public JsonObject seed = new JsonObject();
    /** Seed section "config" (start-up settings, pay modes, version, splash, share info). */
    public JsonObject config = new JsonObject();
    /** "http://127.0.0.1:port", set when the server is up. */
    public String base = "";
    public Random random = new Random(1);
    private long randomSeed = 1;
    /** Time from a period's sell-out until its value B is known. */
    public long drawWaitMs = 5000;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    /** SMS captchas by purpose and phone ("regist:13800000005"); the account side keeps them. */
    public final Map<String, Captcha> captchas = new HashMap<>();
    /** Picture codes by the random code they were drawn for (config "code_mode" 2); the account side keeps them. */
    public final Map<String, String> pictureCodes = new HashMap<>();
    public final Map<Integer, Goods> goods = new LinkedHashMap<>();
    public final Map<Integer, Period> periods = new LinkedHashMap<>();
    /** Every buy of the shop, oldest first. */
    public final List<Buy> buys = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Slide> slides = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<String> hotWords = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** Devices (getui_cid) that have already had the new-user packet. */
    public final Set<String> packetCids = new HashSet<>();
    /** Devices (getui_cid) that checkCid.do told the new-user packet is ready for them. */
    public final Set<String> packetOffers = new HashSet<>();
    /** Stored pictures (uploads) by name; other names are drawn as placeholders. */
    public final Map<String, byte[]> pictures = new HashMap<>();
    /** Called once for each period as it is drawn (state 3), seed periods included. */
    public final List<Consumer<Period>> drawListeners = new ArrayList<>();
    /** Red packets of every user (the packet side adds and uses them). */
    public final List<Packet> packets = new ArrayList<>();
    /** Addresses of every user, both kinds (the address side keeps them). */
    public final List<Address> addresses = new ArrayList<>();
    /** Prizes of drawn periods by par_id (the trade side makes them at each draw). */
    public final Map<Integer, Award> awards = new LinkedHashMap<>();
    /** Order shares of every user, oldest first (the share side keeps them). */
    public final List<Share> shares = new ArrayList<>();
    /** The paths asked, oldest first (the server's access log). */
    public final List<String> asked = new ArrayList<>();
    /** Lottery results (value B) by lottery term. */
    public final Map<String, String> lottery = new HashMap<>();
    private final Map<String, String> ipPlaces = new HashMap<>();
    private int nextUser = 100001;
    private int nextPar = 1001;
    private int nextBuy = 1;
    private int nextPic = 1;

    public long now() {
        return System.currentTimeMillis();
    }

    // ---- time as the shop shows it (China time, to the millisecond) ----

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f;
    }

    public static String time(long ms) {
        return format("yyyy-MM-dd HH:mm:ss.SSS").format(ms);
    }

    /** The ms of a time(); Long.MAX_VALUE when it is not one. */
    public static long parseTime(String s) {
        try {
            return format("yyyy-MM-dd HH:mm:ss.SSS").parse(s).getTime();
        } catch (ParseException | RuntimeException e) {
            return Long.MAX_VALUE;
        }
    }

    // ---- pictures, places, passwords ----

    /** The URL of a picture name (served by this server), or the name itself when it is a URL. */
    public String pic(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return name.startsWith("http") ? name : base + "/pic/" + name + ".png";
    }

    /** Keeps an uploaded picture and answers its name. */
    public String storePicture(byte[] data) {
        String name = "up" + nextPic++;
        pictures.put(name, data);
        return name;
    }

    /** The place an address stands for (order_Adrress). */
    public String place(String ip) {
        if (ip == null) {
            return "未知";
        }
        if (ip.startsWith("127.") || ip.startsWith("10.") || ip.startsWith("192.168.") || ip.equals("0:0:0:0:0:0:0:1")) {
            return "局域网";
        }
        return ipPlaces.getOrDefault(ip, "未知");
    }

    public static String md5(String plain) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users and sessions ----

    public User user(String displayId) {
        return displayId == null ? null : users.get(displayId);
    }

    /** A new user with the next display id. */
    public User addUser(String nickName) {
        User u = new User(String.valueOf(nextUser++));
        u.nickName = nickName;
        u.registerTime = now();
        users.put(u.displayId, u);
        return u;
    }

    public String openSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.displayId);
        return sid;
    }

    public User sessionUser(String sid) {
        return sid == null ? null : user(sessions.get(sid));
    }

    public void closeSession(String sid) {
        sessions.remove(sid);
    }

    // ---- goods and periods ----

    public Period period(int parId) {
        return periods.get(parId);
    }

    /** The goods' period on sale, or null. */
    public Period openOf(Goods g) {
        Period last = latestOf(g);
        return last != null && last.state == 1 ? last : null;
    }

    /** The goods' newest period. */
    public Period latestOf(Goods g) {
        Period last = null;
        for (Period p : periods.values()) {
            if (p.goods == g) {
                last = p;
            }
        }
        return last;
    }

    /** The goods' periods, newest first. */
    public List<Period> periodsOf(Goods g) {
        List<Period> out = new ArrayList<>();
        for (Period p : periods.values()) {
            if (p.goods == g) {
                out.add(0, p);
            }
        }
        return out;
    }

    public Period openPeriod(Goods g, long time) {
        Period p = new Period(nextPar++, g, g.nextTerm++, time);
        for (int i = 0; i < p.total; i++) {
            p.pool.add(FIRST_CODE + i);
        }
        Collections.shuffle(p.pool, random);
        periods.put(p.id, p);
        return p;
    }

    // ---- buying and the draw ----

    /**
     * The user buys count shares of an open period (fewer if fewer are left): they get lucky codes
     * from the period's pool; the buy that sells it out starts its countdown (state 2), fixes value
     * A and opens the goods' next period. Null when the period is not on sale or count < 1.
     */
    public Buy buy(User u, Period p, int count, String ip, long time) {
        if (p == null || p.state != 1 || count < 1) {
            return null;
        }
        count = Math.min(count, p.surplus());
        Buy b = new Buy(nextBuy++, u, p, count, time, ip, place(ip));
        for (int i = 0; i < count; i++) {
            b.codes.add(p.pool.remove(p.pool.size() - 1));
        }
        Collections.sort(b.codes);
        p.sold += count;
        p.buys.add(b);
        buys.add(b);
        if (p.surplus() == 0) {
            soldOut(p, time);
        }
        return b;
    }

    private void soldOut(Period p, long time) {
        p.state = 2;
        p.soldAt = time;
        p.drawAt = time + drawWaitMs;
        List<Buy> before = new ArrayList<>();
        for (Buy b : buys) {
            if (b.time <= time) {
                before.add(b);
            }
        }
        before.sort(Comparator.comparingLong((Buy b) -> b.time).thenComparingInt(b -> b.id));
        for (int i = before.size() - 1; i >= 0 && p.listA.size() < A_BUYS; i--) {
            p.listA.add(before.get(i));
            p.a += before.get(i).valueA();
        }
        if (p.goods.onSale) {
            openPeriod(p.goods, time);
        }
    }

    /** Draws every period whose value B is due. */
    public void settle() {
        long now = now();
        for (Period p : new ArrayList<>(periods.values())) {
            if (p.state == 2 && p.drawAt <= now) {
                draw(p);
            }
        }
    }

    /** Winning code = ((A + B) mod total) + 10000001; the buy holding it wins. */
    private void draw(Period p) {
        p.lotTerm = lotTerm(p.drawAt);
        p.b = lottery(p.lotTerm);
        p.winCode = (int) ((p.a + Long.parseLong(p.b)) % p.total) + FIRST_CODE;
        for (Buy b : p.buys) {
            if (b.codes.contains(p.winCode)) {
                p.winBuy = b;
            }
        }
        p.completeAt = p.drawAt;
        p.state = 3;
        for (Consumer<Period> l : drawListeners) {
            l.accept(p);
        }
    }

    /** The stand-in lottery draws one value per minute; its term is the day and minute. */
    public static String lotTerm(long ms) {
        String t = format("yyyyMMddHHmm").format(ms);
        int minute = Integer.parseInt(t.substring(8, 10)) * 60 + Integer.parseInt(t.substring(10));
        return t.substring(0, 8) + "-" + String.format("%04d", minute + 1);
    }

    /** The lottery's five-digit value B of a term. */
    public String lottery(String term) {
        return lottery.computeIfAbsent(term,
                t -> String.format("%05d", new Random(randomSeed * 31 + t.hashCode()).nextInt(100000)));
    }

    /** Countdown {h, m, s, ms} until the period's value B is known. */
    public JsonObject countdown(Period p) {
        long left = Math.max(0, p.drawAt - now());
        return Json.obj("h", (int) (left / 3600000), "m", (int) (left / 60000 % 60),
                "s", (int) (left / 1000 % 60), "ms", (int) (left % 1000));
    }

    // ---- the seed ----

    void load(JsonObject s) {
        seed = s;
        long now = now();
        config = s.has("config") ? s.getAsJsonObject("config") : new JsonObject();
        randomSeed = Json.i(config, "random_seed", 1);
        random = new Random(randomSeed);
        drawWaitMs = Json.i(config, "draw_wait_s", 5) * 1000L;
        if (config.has("ip_places")) {
            for (Map.Entry<String, JsonElement> e : config.getAsJsonObject("ip_places").entrySet()) {
                ipPlaces.put(e.getKey(), e.getValue().getAsString());
            }
        }
        for (JsonObject o : objects(s, "categories")) {
            Category c = new Category();
            c.id = Json.i(o, "gtype_id", 0);
            c.name = Json.s(o, "name", "");
            c.pic = Json.s(o, "pic", null);
            categories.add(c);
        }
        for (JsonObject o : objects(s, "users")) {
            User u = new User(Json.s(o, "display_id", null));
            u.nickName = Json.s(o, "nickName", u.displayId);
            u.pic = Json.s(o, "pic", null);
            u.celphone = Json.s(o, "celphone", u.celphone);
            u.passwordMd5 = o.has("password") ? md5(Json.s(o, "password", "")) : null;
            u.wealth = Json.i(o, "wealth", 0);
            u.ip = Json.s(o, "ip", u.ip);
            u.registerTime = now - Json.i(o, "days", 30) * 86400000L;
            users.put(u.displayId, u);
            nextUser = Math.max(nextUser, Integer.parseInt(u.displayId) + 1);
        }
        for (JsonObject o : objects(s, "goods")) {
            Goods g = new Goods(Json.i(o, "id", goods.size() + 1));
            g.name = Json.s(o, "name", "");
            g.gtype = Json.i(o, "gtype_id", 0);
            g.total = Json.i(o, "total", 1);
            g.price = Json.i(o, "price", g.total);
            g.numArea = Json.i(o, "num_area", 1);
            g.goodsType = Json.i(o, "goods_type", 1);
            g.onSale = Json.b(o, "on_sale", true);
            g.detail = Json.s(o, "detail", "");
            g.added = now - Json.i(o, "added_days", 0) * 86400000L;
            for (JsonElement e : o.has("pics") ? o.getAsJsonArray("pics") : new JsonArray()) {
                g.pics.add(e.getAsString());
            }
            goods.put(g.id, g);
            openPeriod(g, g.added);
        }
        for (JsonObject o : objects(s, "slides")) {
            Slide sl = new Slide();
            sl.pic = Json.s(o, "pic", null);
            sl.type = Json.i(o, "type", 0);
            sl.value = Json.s(o, "value", "");
            sl.goods = goods.get(Json.i(o, "goods", 0));
            slides.add(sl);
        }
        for (JsonObject o : objects(s, "notices")) {
            Notice n = new Notice();
            n.id = Json.i(o, "notice_id", notices.size() + 1);
            n.title = Json.s(o, "title", "");
            n.content = Json.s(o, "content", "");
            n.time = Json.s(o, "time", "");
            n.banner = Json.b(o, "banner", false);
            notices.add(n);
        }
        for (JsonElement e : s.has("hot_words") ? s.getAsJsonArray("hot_words") : new JsonArray()) {
            hotWords.add(e.getAsString());
        }
        // past buys, oldest first, bought through the same rules as any buy
        List<JsonObject> history = objects(s, "history");
        history.sort(Comparator.comparingInt((JsonObject o) -> -Json.i(o, "ago_s", 0)));
        for (JsonObject o : history) {
            User u = user(Json.s(o, "user", null));
            Goods g = goods.get(Json.i(o, "goods", 0));
            if (u != null && g != null) {
                buy(u, openOf(g), Json.i(o, "count", 1), u.ip, now - Json.i(o, "ago_s", 0) * 1000L);
            }
        }
    }

    /** The objects of a seed array section (empty when absent). */
    public static List<JsonObject> objects(JsonObject s, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (s.has(name)) {
            for (JsonElement e : s.getAsJsonArray(name)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }
}

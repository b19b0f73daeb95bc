/*
 * Stand-in for the shop's server (part of the server stand-in): what the app asks at start-up
 * (the fixed system1/system2 paths getConfig, getPayMode, getShareInfo, check; version, splash,
 * channel, push id), the notices, the feedback, and the pictures it names.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.Router.Reply;
import shopserver.Shop.Notice;

final class StartPaths {

    private static final String[] DEVICE_FIELDS = {"device_id", "phone_type", "phone_brand", "phone_number",
            "phone_imei", "phone_iesi", "os_version", "app_version"};

    private StartPaths() {
    }

    static void register(Router router, Shop shop) {
        router.on("/getConfig", r -> Json.obj("key", 1,
                "isRecommend", Json.i(shop.config, "isRecommend", 0), "shareInfo", shareInfo(shop)));
        router.on("/getShareInfo", r -> {
            JsonObject o = shareInfo(shop);
            o.addProperty("key", 1);
            return o;
        });
        router.on("/check", r -> {
            String down = Json.s(shop.config, "maintenance", null);
            // the maintenance dialog shows profile (what is done) and uphold_time (until when)
            return down == null ? Json.key(1) : Json.obj("key", -3, "profile", down,
                    "uphold_time", Json.s(shop.config, "maintenance_time", ""));
        });
        router.on("/getPayMode", r -> {
            JsonObject o = Json.key(1);
            JsonObject modes = section(shop.config, "pay_modes");
            for (Map.Entry<String, JsonElement> e : modes.entrySet()) {
                JsonObject m = e.getValue().getAsJsonObject();
                o.add(e.getKey(), Json.obj("mark", Json.i(m, "mark", 0), "price", Json.i(m, "price", 0)));
            }
            return o;
        });
        router.on("/checkVersion.do", r -> checkVersion(shop, r));
        router.on("/getStartPic.do", r -> {
            JsonObject splash = section(shop.config, "splash");
            if (!splash.has("pic")) {
                return Json.key(2);
            }
            return Json.obj("key", 1, "pic_id", Json.i(splash, "pic_id", 1), "pic_url", shop.pic(Json.s(splash, "pic", null)));
        });
        router.on("/tongji/getChannel.do", r -> {
            String channel = r.s("channel");
            if (channel == null || channel.isEmpty()) {
                return Json.key(0);
            }
            return Json.obj("key", 1, "channel", Json.s(section(shop.config, "channels"), channel, channel));
        });
        router.on("/getQRCodePicUrl.do", r -> Json.obj("key", 1, "pic_url", shop.pic("qrcode")));
        // key 2: this device may still take the new-user packet
        router.on("/checkCid.do", r -> {
            String cid = r.s("getui_cid");
            if (cid == null || cid.isEmpty()) {
                return Json.key(0);
            }
            boolean may = shop.config.has("new_user_packet") && !shop.packetCids.contains(cid);
            if (may) {
                shop.packetOffers.add(cid);
            }
            return Json.key(may ? 2 : 1);
        });
        router.on("/getuiCidSid.do", r -> {
            User u = shop.user(r.s("display_id"));
            if (u == null) {
                return Json.key(0);
            }
            if (r.s("getui_cid") != null) {
                u.getuiCid = r.s("getui_cid");
            }
            for (String f : DEVICE_FIELDS) {
                if (r.s(f) != null) {
                    u.device.put(f, r.s(f));
                }
            }
            return Json.key(1);
        });
        router.on("/getNoticeStatus.do", r -> {
            Notice banner = null;
            for (Notice n : shop.notices) {
                if (n.banner && (banner == null || n.id > banner.id)) {
                    banner = n;
                }
            }
            return banner == null ? Json.key(2)
                    : Json.obj("key", 3, "notice_id", banner.id, "notice_content", banner.content);
        });
        router.on("/getNoticeList.do", r -> {
            List<Object> rows = new ArrayList<>();
            for (Notice n : newestFirst(shop)) {
                rows.add(Json.obj("notice_id", n.id, "notice_title", n.title, "notice_content", n.content,
                        "notice_time", n.time));
            }
            return Paging.reply("notice", rows);
        });
        router.on("/toNoticeDetail.do", r -> {
            for (Notice n : shop.notices) {
                if (String.valueOf(n.id).equals(r.q("notice_id"))) {
                    return Reply.page(n.title, "<h3>" + Reply.esc(n.title) + "</h3><p>" + Reply.esc(n.time)
                            + "</p><p>" + Reply.esc(n.content) + "</p>");
                }
            }
            return Reply.page("消息详情", "<p>该消息不存在</p>");
        });
        router.on("/feedback.do", r -> {
            String content = r.s("content");
            if (content == null || content.trim().isEmpty()) {
                return Json.key(0);
            }
            Map<String, String> f = new HashMap<>();
            f.put("content", content);
            f.put("contact", r.s("contact"));
            f.put("app_version", r.s("app_version"));
            f.put("time", Shop.time(shop.now()));
            shop.feedback.add(f);
            return Json.key(1);
        });
        router.prefix("/pic/", r -> {
            String name = r.path.substring(5).replaceFirst("\\.[a-zA-Z]+$", "");
            byte[] stored = shop.pictures.get(name);
            if (stored == null) {
                return Reply.png(Png.placeholder(name));
            }
            boolean png = stored.length > 1 && stored[0] == (byte) 0x89 && stored[1] == 'P';
            return new Reply(200, png ? "image/png" : "image/jpeg", stored);
        });
    }

    static JsonObject shareInfo(Shop shop) {
        JsonObject share = section(shop.config, "share");
        return Json.obj("share_title", Json.s(share, "title", ""), "share_content", Json.s(share, "content", ""),
                "share_url", shop.base + Json.s(share, "path", "/"), "img_url", shop.pic(Json.s(share, "pic", null)));
    }

    /** key 1 up to date; 3 a newer version (2 when it is forced), with what the update dialog shows. */
    private static JsonObject checkVersion(Shop shop, Request r) {
        String installed = r.s("version_name");
        if (installed == null) {
            return Json.key(0);
        }
        JsonObject v = section(shop.config, "version");
        String latest = Json.s(v, "version", "0");
        if (compare(installed, latest) >= 0) {
            return Json.key(1);
        }
        boolean force = Json.b(v, "force", false);
        List<Object> content = new ArrayList<>();
        for (JsonElement e : v.has("content") ? v.getAsJsonArray("content") : new JsonArray()) {
            content.add(Json.obj("text", e.getAsString()));
        }
        String apk = Json.s(v, "apk_name", "duobao.apk");
        return Json.obj("key", force ? 2 : 3, "version", latest, "content", content, "profile", Json.s(v, "profile", ""),
                "isForce", force, "apk_url", shop.base + "/apk/" + apk, "apk_name", apk);
    }

    /** Compares dotted version numbers ("1.2.10" > "1.2.9"). */
    private static int compare(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static List<Notice> newestFirst(Shop shop) {
        List<Notice> out = new ArrayList<>(shop.notices);
        out.sort((a, b) -> Integer.compare(b.id, a.id));
        return out;
    }

    static JsonObject section(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : new JsonObject();
    }
}

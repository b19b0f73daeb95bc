/*
 * Stand-in for the shop's server (part of the server stand-in): order shares (with pictures), the share and invite pages.
 * A winner shares a won period (text and at least 3 pictures, uploaded with an upload token to the
 * remote host); the share waits for the shop's review (Share.approve / reject), then it is listed for
 * all and its author gets coins once for sharing it. Invites: seed section "promotion" links invitees
 * to their inviter; the inviter earns rate_percent of each invitee's buys (whole coins).
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

final class SharePaths {

    /** At least this many pictures, at most MAX_PICS, a title and a text of these lengths, as the app asks. */
    static final int MIN_PICS = 3;
    static final int MAX_PICS = 12;
    static final int MIN_TITLE = 6;
    static final int MIN_CONTENT = 25;

    private SharePaths() {
    }

    static void register(Router router, Shop shop) {
        JsonObject promotion = StartPaths.section(shop.seed, "promotion");
        for (JsonObject o : Shop.objects(promotion, "invites")) {
            User invitee = shop.user(Json.s(o, "invitee", null));
            User inviter = shop.user(Json.s(o, "inviter", null));
            if (invitee != null && inviter != null) {
                invitee.extra.put("inviter", inviter);
            }
        }
        int award = Json.i(promotion, "share_award", 0);
        int rate = Json.i(promotion, "rate_percent", 0);

        // the upload token of the two uploads (share pictures and the head icon)
        router.on("/s/getUploadToken.do", r -> Json.obj("key", 1, "upload_token", shop.uploadToken(r.user)));

        router.on("/getShareList.do", r -> {
            String displayId = r.s("display_id");
            User author = displayId == null || "-1".equals(displayId) ? null : shop.user(displayId);
            Period of = shop.period(r.i("par_id", 0));
            int picNum = r.i("pic_num", MAX_PICS);
            List<Share> rows = new ArrayList<>();
            for (Share s : shop.shares) {
                if (s.state == Share.APPROVED && (author == null || s.user == author)
                        && (of == null || s.period.goods == of.goods)) {
                    rows.add(0, s);
                }
            }
            if (displayId != null && !"-1".equals(displayId) && author == null) {
                rows.clear();
            }
            JsonObject out = Paging.list("share_List", rows, r, s -> Json.obj("share_id", s.id,
                    "pic_url", shop.pic(s.user.pic), "nickName", s.user.nickName, "past_time", Shop.time(s.time),
                    "share_title", s.title, "share_content", s.content, "pic_list", pics(shop, s, picNum)));
            out.add("page", Json.obj("total_count", rows.size()));
            return out;
        });

        // one row per won period of the user, newest first, with its share if there is one
        router.on("/s/getOwnShareList.do", r -> {
            int picNum = r.i("pic_num", MAX_PICS);
            List<Period> won = new ArrayList<>();
            for (Period p : shop.periods.values()) {
                if (p.state == 3 && p.winner() == r.user) {
                    won.add(p);
                }
            }
            won.sort((a, b) -> Long.compare(b.completeAt, a.completeAt));
            return Paging.list("award_list", won, r, p -> {
                Share s = shareOf(shop, p);
                JsonObject row = Json.obj("is_share", s == null ? 2 : s.state,
                        "pic_url", shop.pic(p.goods.pics.isEmpty() ? null : p.goods.pics.get(0)),
                        "par_termNum", p.term, "goods_name", p.goods.name, "par_id", p.id,
                        "parCount", p.countOf(r.user), "lcode_num", p.winCode, "complete_time", Shop.time(p.completeAt));
                if (s != null) {
                    row.add("share", Json.obj("pic_list", pics(shop, s, picNum), "share_title", s.title,
                            "share_content", s.content, "share_time", Shop.time(s.time), "share_id", s.id));
                    row.addProperty("is_receive", s.receivable() ? 1 : 0);
                    row.addProperty("award_money", s.award);
                }
                return row;
            });
        });

        // the user's own pages (shares not yet approved) open with it
        router.on("/s/getShareToken.do", r -> {
            String token = (String) r.user.extra.get("share_token");
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                r.user.extra.put("share_token", token);
            }
            return Json.obj("key", 1, "share_token", token);
        });

        // multipart on the remote host, without the session: upload_token + display_id say who
        router.on("/uploadSharePic.do", r -> {
            User u = shop.uploader(r.s("upload_token"), r.s("display_id"));
            Period p = shop.period(r.i("par_id", 0));
            String title = r.s("share_title");
            String content = r.s("share_content");
            List<Request.Part> files = new ArrayList<>();
            for (Request.Part f : r.files) {
                if ("files".equals(f.name) && f.data.length > 0) {
                    files.add(f);
                }
            }
            if (u == null) {
                return Json.key(-2);
            }
            if (p == null || p.state != 3 || p.winner() != u || title == null || title.length() < MIN_TITLE
                    || content == null || content.length() < MIN_CONTENT
                    || files.size() < MIN_PICS || files.size() > MAX_PICS) {
                return Json.key(0);
            }
            Share old = shareOf(shop, p);
            if (old != null && old.state != Share.REJECTED) {
                return Json.key(2);
            }
            shop.uploadTokens.remove(r.s("upload_token"));
            if (old != null) {
                shop.shares.remove(old);
            }
            Share s = new Share(shop.shares.isEmpty() ? 1 : shop.shares.get(shop.shares.size() - 1).id + 1,
                    u, p, title, content, shop.now(), award);
            for (Request.Part f : files) {
                s.pics.add(shop.storePicture(f.data));
            }
            shop.shares.add(s);
            return Json.obj("key", 1, "share_id", s.id);
        });

        // coins for sharing one's approved share, once
        router.on("/s/getIndiana.do", r -> {
            Share s = byId(shop, r.i("share_id", 0));
            if (s == null || s.user != r.user || !s.receivable()) {
                return Json.key(2);
            }
            s.received = true;
            r.user.wealth += s.award;
            return Json.key(1);
        });

        router.on("/toShareDetails.do", r -> {
            Share s = byId(shop, number(r.q("share_id")));
            if (s == null || s.state != Share.APPROVED) {
                return Router.Reply.page("晒单详情", "<p>晒单不存在或未通过审核</p>");
            }
            return Router.Reply.page("晒单详情", detail(shop, s));
        });
        router.on("/toOwnShareDetails.do", r -> {
            Share s = byId(shop, number(r.q("share_id")));
            String token = r.q("share_token");
            if (s == null || token == null || !token.equals(s.user.extra.get("share_token"))) {
                return Router.Reply.page("晒单详情", "<p>无权查看该晒单</p>");
            }
            String state = s.state == Share.APPROVED ? "审核通过" : s.state == Share.REJECTED ? "审核不通过" : "审核中";
            return Router.Reply.page("晒单详情", "<p class=\"state\">" + state + "</p>" + detail(shop, s));
        });

        // the invite link (shareInfo.share_url + display_id)
        router.on("/invite.do", r -> {
            User inviter = shop.user(r.q("uid"));
            String who = inviter == null ? "" : Router.Reply.esc(inviter.nickName) + " ";
            return Router.Reply.page("邀请好友", "<p>" + who + "邀请您一起夺宝：1元参与，惊喜无限！</p>");
        });

        router.on("/s/getAwardMoneyAll.do", r -> {
            int all = 0;
            int yesterday = 0;
            long[] day = yesterday(shop.now());
            for (Buy b : awards(shop, r.user, rate)) {
                all += b.count * rate / 100;
                if (b.time >= day[0] && b.time < day[1]) {
                    yesterday += b.count * rate / 100;
                }
            }
            return Json.obj("key", 1, "award_money_yesterday", yesterday,
                    "promote_usernum", invitees(shop, r.user).size(), "award_money_all", all);
        });
        router.on("/s/getPromoteUser.do", r -> Paging.list("promote_user", invitees(shop, r.user), r, u -> {
            String place = shop.place(u.ip);
            return Json.obj("register_time", Shop.time(u.registerTime), "pic_url", shop.pic(u.pic),
                    "ip_address", "未知".equals(place) ? "-" : place, "nickName", u.nickName, "display_id", u.displayId);
        }));
        router.on("/s/getPromoteAward.do", r -> Paging.list("promote_award", awards(shop, r.user, rate), r,
                b -> Json.obj("nickName", b.user.nickName, "award_money", b.count * rate / 100,
                        "award_time", Shop.time(b.time), "display_id", b.user.displayId, "pic_url", shop.pic(b.user.pic))));
    }

    static Share shareOf(Shop shop, Period p) {
        for (Share s : shop.shares) {
            if (s.period == p) {
                return s;
            }
        }
        return null;
    }

    /** A number of the query, 0 when it is none. */
    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static Share byId(Shop shop, int id) {
        for (Share s : shop.shares) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private static List<JsonObject> pics(Shop shop, Share s, int max) {
        List<JsonObject> out = new ArrayList<>();
        for (String pic : s.pics) {
            if (out.size() < Math.max(1, max)) {
                out.add(Json.obj("pic_url", shop.pic(pic)));
            }
        }
        return out;
    }

    private static String detail(Shop shop, Share s) {
        StringBuilder sb = new StringBuilder();
        sb.append("<h3>").append(Router.Reply.esc(s.title)).append("</h3>")
                .append("<p class=\"author\">").append(Router.Reply.esc(s.user.nickName)).append(" ")
                .append(Shop.time(s.time)).append("</p>")
                .append("<p class=\"goods\">[第").append(s.period.term).append("期]")
                .append(Router.Reply.esc(s.period.goods.name)).append(" 幸运号码：").append(s.period.winCode)
                .append("</p><p class=\"content\">").append(Router.Reply.esc(s.content)).append("</p>");
        for (String pic : s.pics) {
            sb.append("<img style=\"width:100%\" src=\"").append(Router.Reply.esc(shop.pic(pic))).append("\">");
        }
        return sb.toString();
    }

    /** The users the seed says this user invited, oldest first. */
    private static List<User> invitees(Shop shop, User inviter) {
        List<User> out = new ArrayList<>();
        for (User u : shop.users.values()) {
            if (u.extra.get("inviter") == inviter) {
                out.add(u);
            }
        }
        return out;
    }

    /** The invitees' buys that earn the inviter a reward (rate_percent of the count), newest first. */
    private static List<Buy> awards(Shop shop, User inviter, int rate) {
        List<Buy> out = new ArrayList<>();
        for (Buy b : shop.buys) {
            if (b.user.extra.get("inviter") == inviter && b.count * rate / 100 > 0) {
                out.add(0, b);
            }
        }
        return out;
    }

    /** Start and end (ms) of the day before now's, in shop time. */
    private static long[] yesterday(long now) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return new long[] {c.getTimeInMillis(), today};
    }
}

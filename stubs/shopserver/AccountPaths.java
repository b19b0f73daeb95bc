/*
 * Stand-in for the shop's server (part of the server stand-in): the account side. Sign-in by phone
 * and password, re-login by display_id + login_token (the session cookie is set on each), the user's
 * profile, and what the app asks right after a sign-in.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.UUID;

final class AccountPaths {

    /** How long a login token stays valid. */
    static final long TOKEN_MS = 30L * 86400000L;

    private AccountPaths() {
    }

    static void register(Router router, Shop shop) {
        router.on("/celphoneLogin.do", r -> {
            User u = byPhone(shop, r.s("celphone"));
            String password = r.s("password");
            if (u == null || u.passwordMd5 == null || !u.passwordMd5.equalsIgnoreCase(password)) {
                return Json.key(2);
            }
            return signIn(shop, r, u);
        });
        // re-login with the token of an earlier sign-in (auto-login, and after WeChat / QQ)
        router.on("/login.do", r -> {
            User u = shop.user(r.s("display_id"));
            String token = r.s("login_token");
            if (u == null || u.loginToken == null || !u.loginToken.equals(token) || u.tokenExpires <= shop.now()) {
                return Json.key(2);
            }
            return signIn(shop, r, u);
        });
        router.on("/s/getUserInfo.do", r -> {
            User u = r.user;
            // every field a string, as the app casts them
            return Json.obj("key", 1, "nickName", u.nickName, "display_id", u.displayId,
                    "login_mode", String.valueOf(u.loginMode), "pic_id", String.valueOf(u.picId),
                    "pic_url", shop.pic(u.pic), "pic_time", u.picTime == 0 ? "" : Shop.time(u.picTime),
                    "user_wealth", String.valueOf(u.wealth), "celphone", u.celphone);
        });
    }

    /** The user whose bound phone this is, or null. */
    static User byPhone(Shop shop, String celphone) {
        if (celphone == null || celphone.isEmpty()) {
            return null;
        }
        for (User u : shop.users.values()) {
            if (celphone.equals(u.celphone)) {
                return u;
            }
        }
        return null;
    }

    /**
     * Starts a session and answers the token: a still valid token is kept (several screens re-login
     * at once), else a new one is made. expired_time is the expiry in ms, as text.
     */
    static JsonObject signIn(Shop shop, Request r, User u) {
        if (u.loginToken == null || u.tokenExpires <= shop.now()) {
            u.loginToken = UUID.randomUUID().toString().replace("-", "");
        }
        u.tokenExpires = shop.now() + TOKEN_MS;
        r.startSession(u);
        return Json.obj("key", 1, "display_id", u.displayId, "login_token", u.loginToken,
                "expired_time", String.valueOf(u.tokenExpires));
    }
}

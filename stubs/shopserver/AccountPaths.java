/*
 * Stand-in for the shop's server (part of the server stand-in): the account side. Sign-in by phone
 * and password, re-login by display_id + login_token (the session cookie is set on each), the user's
 * profile, and what the app asks right after a sign-in; WeChat / QQ sign-in (the stand-in has no
 * vendor to confirm a code or token with, so it answers as the shop does when the vendor cannot
 * confirm one: key 3), logout, SMS captchas for registration, password reset and phone change
 * (printed to System.out and kept in Shop.captchas; with config "code_mode" 2 a picture code, kept in
 * Shop.pictureCodes, is asked first), setting a password, the nickname and the head
 * icon upload (checked by the upload token kept in User.extra "upload_token").
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;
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
        // the vendor's code / token cannot be confirmed here: "auth verification failed"
        router.on("/wechatLogin.do", r -> Json.key(3));
        router.on("/qqLogin.do", r -> Json.key(3));
        // the app clears its cookies before it posts this, so there is mostly no session to end
        router.open("/s/logoff.do", r -> {
            shop.closeSession(r.cookies.get("JSESSIONID"));
            return Json.key(1);
        });
        Set<String> randomCodes = new HashSet<>();
        router.on("/getRandomCode.do", r -> {
            // under maintenance (config "maintenance") no code is given: key -3, as the shop answers then
            if (Json.s(shop.config, "maintenance", null) != null) {
                return Json.key(-3);
            }
            String random = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            randomCodes.add(random);
            // 1: the SMS is sent at once; 2 (config "code_mode"): a picture code is asked first
            if (Json.i(shop.config, "code_mode", 1) != 2) {
                return Json.obj("key", 1, "code_mode", 1, "random_code", random, "pic_url", "");
            }
            shop.pictureCodes.put(random, String.format("%04d", shop.random.nextInt(10000)));
            return Json.obj("key", 1, "code_mode", 2, "random_code", random, "pic_url", shop.pic("code_" + random));
        });
        router.on("/sendRegisterCaptcha2.do", r -> sendCaptcha(shop, r, randomCodes, "regist",
                byPhone(shop, r.s("celphone")) != null));
        router.on("/sendResetPasswordCaptcha2.do", r -> sendCaptcha(shop, r, randomCodes, "reset",
                byPhone(shop, r.s("celphone")) == null));
        router.on("/s/sendChangeCelphoneCaptcha2.do", r -> sendCaptcha(shop, r, randomCodes, "phone",
                byPhone(shop, r.s("celphone")) != null));
        router.on("/checkRegisterCelphoneCaptcha.do", r -> checkCaptcha(shop, r, "regist", false));
        router.on("/checkResetPasswordCaptcha.do", r -> checkCaptcha(shop, r, "reset", false));
        // checks the code and binds the phone in one call
        router.on("/s/changeCelphone.do", r -> {
            Captcha c = captcha(shop, r, "phone", false);
            if (c == null || byPhone(shop, c.celphone) != null) {
                return Json.key(2);
            }
            shop.captchas.remove("phone:" + c.celphone);
            r.user.celphone = c.celphone;
            return Json.key(1);
        });
        router.on("/registerCelphone.do", r -> {
            Captcha c = captcha(shop, r, "regist", true);
            String password = r.s("password");
            if (c == null || byPhone(shop, c.celphone) != null || password == null || password.isEmpty()) {
                return Json.key(2);
            }
            shop.captchas.remove("regist:" + c.celphone);
            User u = shop.addUser(c.celphone.substring(0, 3) + "****" + c.celphone.substring(7));
            u.celphone = c.celphone;
            u.passwordMd5 = password;
            u.loginMode = 1;
            u.getuiCid = r.s("getui_cid");
            u.channel = r.s("channel_name");
            u.ip = r.ip;
            return Json.key(1);
        });
        router.on("/resetPassword.do", r -> {
            Captcha c = captcha(shop, r, "reset", true);
            User u = c == null ? null : byPhone(shop, c.celphone);
            String password = r.s("password");
            if (u == null || password == null || password.isEmpty()) {
                return Json.key(2);
            }
            shop.captchas.remove("reset:" + c.celphone);
            u.passwordMd5 = password;
            return Json.key(1);
        });
        router.on("/s/changeNickname.do", r -> {
            String nick = r.s("nickName");
            if (nick == null || nick.trim().isEmpty() || nick.length() > 20) {
                return Json.key(0);
            }
            r.user.nickName = nick;
            return Json.key(1);
        });
        router.on("/s/getUploadToken.do", r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            r.user.extra.put("upload_token", token);
            return Json.obj("key", 1, "upload_token", token);
        });
        // on the upload host: no cookie, the token names the user
        router.on("/uploadHeadIcon.do", r -> {
            User u = shop.user(r.s("display_id"));
            String token = r.s("upload_token");
            if (u == null || token == null || !token.equals(u.extra.get("upload_token"))) {
                return Json.key(2);
            }
            for (Request.Part p : r.files) {
                if ("files".equals(p.name) && p.data.length > 0) {
                    u.pic = shop.storePicture(p.data);
                    u.picId++;
                    u.picTime = shop.now();
                    return Json.key(1);
                }
            }
            return Json.key(0);
        });
    }

    /**
     * Sends a captcha for purpose to the request's celphone: 2 when the number does not fit the
     * purpose (taken), 3 within a minute of the last one, 4 over the daily count, 0 for an unknown
     * random code or a number that is not 11 digits, 7 for a wrong picture code (verifyCode) of a
     * random code that has one.
     */
    static JsonObject sendCaptcha(Shop shop, Request r, Set<String> randomCodes, String purpose, boolean taken) {
        String celphone = r.s("celphone");
        if (celphone == null || !celphone.matches("1\\d{10}") || !randomCodes.remove(r.s("random_code"))) {
            return Json.key(0);
        }
        String picture = shop.pictureCodes.remove(r.s("random_code"));
        if (picture != null && !picture.equals(r.s("verifyCode"))) {
            return Json.key(7);
        }
        if (taken) {
            return Json.key(2);
        }
        Captcha c = shop.captchas.computeIfAbsent(purpose + ":" + celphone, k -> new Captcha(purpose, celphone));
        long now = shop.now();
        String day = Shop.time(now).substring(0, 10);
        if (!day.equals(c.day)) {
            c.day = day;
            c.sends = 0;
        }
        if (c.code != null && now - c.sentAt < Captcha.WAIT_MS) {
            return Json.key(3);
        }
        if (c.sends >= Captcha.DAILY) {
            return Json.key(4);
        }
        c.code = String.format("%06d", shop.random.nextInt(1000000));
        c.sentAt = now;
        c.sends++;
        c.checked = false;
        System.out.println("[shopserver] SMS captcha (" + purpose + ") to " + celphone + ": " + c.code);
        return Json.key(1);
    }

    /** Verify step: 1 and the code is marked checked, else 2. */
    static JsonObject checkCaptcha(Shop shop, Request r, String purpose, boolean mustBeChecked) {
        Captcha c = captcha(shop, r, purpose, mustBeChecked);
        if (c == null) {
            return Json.key(2);
        }
        c.checked = true;
        return Json.key(1);
    }

    /** The captcha the request's celphone and captcha name, while still valid; else null. */
    static Captcha captcha(Shop shop, Request r, String purpose, boolean mustBeChecked) {
        Captcha c = shop.captchas.get(purpose + ":" + r.s("celphone"));
        if (c == null || c.code == null || !c.code.equals(r.s("captcha"))
                || shop.now() - c.sentAt > Captcha.VALID_MS || (mustBeChecked && !c.checked)) {
            return null;
        }
        return c;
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

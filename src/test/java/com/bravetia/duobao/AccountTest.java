package com.bravetia.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.CallbackHandler;
import com.bravetia.duobao.controller.sample.LoginCallbackHandlerSample;
import com.bravetia.duobao.listener.QQBaseUiListener;
import com.bravetia.duobao.model.UserBo;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.account.LoginActivity;
import com.bravetia.duobao.view.account.PasswordSetActivity;
import com.bravetia.duobao.view.account.VerifyCodeActivity;
import com.bravetia.duobao.view.user.GraphCodeActivity;
import com.bravetia.duobao.view.user.SettingActivity;
import com.bravetia.duobao.view.user.UserFragment;
import com.bravetia.duobao.view.user.userinfo.HeadIconActivity;
import com.bravetia.duobao.view.user.userinfo.NameEditActivity;
import com.bravetia.duobao.view.user.userinfo.UserInfoActivity;
import com.bravetia.duobao.widget.PicViewActivity;
import com.bravetia.duobao.wxapi.WXEntryActivity;
import com.soundcloud.android.crop.Crop;
import com.igexin.sdk.PushManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.Captcha;
import shopserver.Shop;
import shopserver.User;

/** The account side: sign-in, registration, profile, logout. */
public class AccountTest extends ShopTestBase {

    /** Me tab → login → register: the captcha the shop sends, a password, and the new user is logged in. */
    @Test
    public void newPhoneRegistersWithCaptchaAndLogsIn() {
        LoginActivity login = loginFromMeTab();
        // The push client id must exist before registering, since the last checks compare it with
        // what the shop stored.
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication()); // as SplashActivity does
        press(login.findViewById(R.id.go_regist_btn));
        VerifyCodeActivity verify = follow(login, VerifyCodeActivity.class);

        // An already registered number is refused before any captcha is made.
        refused(verify, "13800000001", "该手机号已被注册");
        String phone = "13900000005";
        Captcha c = askCaptcha(verify, phone, "regist");
        assertEquals("验证码发送成功，请注意接收", lastToast());
        // a second ask within the minute is refused
        type(verify, R.id.phoneInput, phone);
        // The button is disabled during the countdown. Enabling it by hand lets the second ask
        // reach the shop and its one-minute refusal.
        verify.findViewById(R.id.getIdcode).setEnabled(true);
        press(verify.findViewById(R.id.getIdcode));
        waitFor("the wait message", () -> lastToast().equals("请等待一分钟再获取验证码"));

        // a wrong code is refused, the right one opens the password step
        type(verify, R.id.idCodeInput, c.code.equals("000000") ? "111111" : "000000");
        // The wrong code is chosen to differ from the real one, whatever code the shop generated.
        press(verify.findViewById(R.id.toVerifyIdCode));
        waitFor("the refusal", () -> lastToast().equals("验证码不正确，请重试"));
        type(verify, R.id.idCodeInput, c.code);
        press(verify.findViewById(R.id.toVerifyIdCode));
        // The code check goes to the shop, and the next screen opens only on its answer.
        waitFor("the password step", () -> shadowOf(verify).peekNextStartedActivity() != null);
        PasswordSetActivity set = follow(verify, PasswordSetActivity.class);

        // Five characters breaks the six-to-twenty rule on the screen itself, so the toast is read
        // at once without waiting.
        type(set, R.id.password, "12345");
        press(set.findViewById(R.id.setPassword));
        assertEquals("请输入6-20位的密码", lastToast());
        type(set, R.id.password, "secret88");
        press(set.findViewById(R.id.setPassword));
        waitFor("the login of the new user", () -> App.isLogined && phone.equals(App.user.getCelphone()));
        // the auto-login's dialog goes with its screen
        assertTrue(set.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        User u = userByPhone(phone);
        // The shop keeps only the MD5 of the password.
        assertEquals(Shop.md5("secret88"), u.passwordMd5);
        // The default nickname is the phone with its middle four digits masked.
        assertEquals("139****0005", App.user.getNickName());
        assertEquals(u.displayId, App.user.getDisplay_id());
        assertEquals(PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication()), u.getuiCid);
        assertNull("the captcha is used up", server.shop().captchas.get("regist:" + phone));
    }

    /** Forgotten password: a captcha to the registered phone, a new password, then it logs in with it. */
    @Test
    public void passwordResetThenLogin() {
        LoginActivity login = loginFromMeTab();
        press(login.findViewById(R.id.forget_pwd));
        VerifyCodeActivity verify = follow(login, VerifyCodeActivity.class);
        // an unknown phone has no password to reset
        refused(verify, "13900000077", "该手机号未注册");
        // under maintenance the shop gives no random code: the app says so and its dialog goes
        server.shop().config.addProperty("maintenance", "服务器升级");
        type(verify, R.id.phoneInput, "13800000002");
        press(verify.findViewById(R.id.getIdcode));
        waitFor("the refusal", () -> ShadowToast.showedToast("短信验证码获取失败，请重试"));
        // The progress dialog must close on a refusal, not only on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Maintenance is switched off again so the later steps get codes.
        server.shop().config.remove("maintenance");

        // the shop asks for a picture code first: a wrong one gets the app's message and a new picture
        server.shop().config.addProperty("code_mode", 2);
        type(verify, R.id.phoneInput, "13800000002");
        press(verify.findViewById(R.id.getIdcode));
        waitFor("the picture code screen", () -> shadowOf(verify).peekNextStartedActivity() != null);
        GraphCodeActivity graph = follow(verify, GraphCodeActivity.class);
        ImageView picture = (ImageView) graph.findViewById(R.id.graph_code_img);
        waitFor("the picture", () -> picture.getDrawable() != null);
        // The Glide model is the picture address, so a new address proves a new picture was asked
        // for.
        String first = glideModel(picture);
        assertTrue(first, first.startsWith(server.url() + "/pic/code_"));
        type(graph, R.id.graph_code_input, "abcd");
        press(graph.findViewById(R.id.confirm_btn));
        waitFor("the refusal and a new picture", () -> lastToast().equals("图片验证码错误，请重试")
                && !first.equals(glideModel(picture)) && picture.getDrawable() != null);
        // A wrong picture code must not produce an SMS captcha.
        assertNull(server.shop().captchas.get("reset:13800000002"));
        // the right one sends the SMS captcha, and the screen below counts down
        String random = glideModel(picture).replaceAll(".*/code_|\\.png$", "");
        // The random key is cut from the picture address between code_ and .png, and the shop's
        // table gives its code.
        type(graph, R.id.graph_code_input, server.shop().pictureCodes.get(random));
        press(graph.findViewById(R.id.confirm_btn));
        waitFor("the SMS captcha", graph::isFinishing);
        assertEquals("验证码发送成功，请注意接收", lastToast());
        assertEquals(GraphCodeActivity.GRAPHCODE_DONE, shadowOf(graph).getResultCode());
        // This lets the screen below start its countdown before its text is read.
        run(100);
        assertTrue(text(verify, R.id.getIdcode).startsWith("已发送("));
        Captcha c = server.shop().captchas.get("reset:13800000002");
        type(verify, R.id.idCodeInput, c.code);
        press(verify.findViewById(R.id.toVerifyIdCode));
        waitFor("the password step", () -> shadowOf(verify).peekNextStartedActivity() != null);
        PasswordSetActivity set = follow(verify, PasswordSetActivity.class);
        type(set, R.id.password, "newpass9");
        press(set.findViewById(R.id.setPassword));
        waitFor("the reset", () -> lastToast().equals("密码重置成功"));
        // A successful reset returns to a login screen and does not log in.
        LoginActivity back = follow(set, LoginActivity.class);

        type(back, R.id.login_u, "13800000002");
        type(back, R.id.login_p, "newpass9");
        press(back.findViewById(R.id.login_btn));
        waitFor("the login", () -> App.isLogined && "夺宝达人".equals(App.user.getNickName()));
    }

    /** A login before the Me tab was ever made (its handler is null): the login ends, its dialog with it. */
    @Test
    public void loginBeforeTheMeTabExists() {
        UserFragment.UIHandler = null; // as in a new process
        // Built on its own without MainActivity, so no Me tab exists.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_u, "13800000001");
        type(login, R.id.login_p, "123456");
        press(login.findViewById(R.id.login_btn));
        waitFor("the login", login::isFinishing);
        assertTrue(App.isLogined);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The login screen's own messages: an empty phone, a short one, a wrong password. */
    @Test
    public void loginRefusals() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first two refusals are decided on the screen and checked at once. Only the wrong
        // password waits for the shop.
        press(login.findViewById(R.id.login_btn));
        assertEquals("请输入您的手机号码", lastToast());
        type(login, R.id.login_u, "1380000");
        type(login, R.id.login_p, "123456");
        press(login.findViewById(R.id.login_btn));
        assertEquals("您的手机号码不正确哦", lastToast());
        type(login, R.id.login_u, "13800000001");
        type(login, R.id.login_p, "wrong-pass");
        press(login.findViewById(R.id.login_btn));
        waitFor("the refusal", () -> lastToast().equals("手机号或密码不正确"));
        assertFalse(App.isLogined);
        assertFalse(login.isFinishing());
    }

    /** WeChat is not installed; QQ (once installed) answers a cancel: both end in the app's own handling. */
    @Test
    public void weChatAndQqLoginEndInTheAppsHandling() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        press(login.findViewById(R.id.wxLoginBtn));
        assertEquals("你手机没有安装微信哦~", lastToast());
        press(login.findViewById(R.id.qqLoginBtn));
        assertEquals("你手机没有安装QQ哦~", lastToast());

        // A package with QQ's name is enough for the app to treat QQ as installed.
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(login.getPackageManager()).installPackage(qq);
        press(login.findViewById(R.id.qqLoginBtn));
        waitFor("the QQ cancel", () -> lastToast().equals("授权登录失败"));
        assertFalse(App.isLogined);
        assertFalse(login.isFinishing());

        // had a vendor answered with a code / token, the shop could not confirm it (key 3): refused
        CallbackHandler real = LoginActivity.loginCallback;
        int[] refused = {0};
        // This handler counts failures, so each vendor's refusal can be awaited.
        LoginActivity.loginCallback = new LoginCallbackHandlerSample(login) {
            @Override
            public void onFailure() {
                refused[0]++;
            }
        };
        SendAuth.Resp wx = new SendAuth.Resp();
        wx.errCode = BaseResp.ErrCode.ERR_OK;
        wx.code = "wx-code-1";
        // WXEntryActivity is driven directly with a successful response whose code the shop cannot
        // confirm.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(wx);
        waitFor("the WeChat refusal", () -> refused[0] == 1);
        // The QQ listener is fed an openid and token directly, as after a QQ sign-in.
        new QQBaseUiListener(login).onComplete(new JSONObject().put("openid", "qq-1").put("access_token", "t-1"));
        waitFor("the QQ refusal", () -> refused[0] == 2);
        LoginActivity.loginCallback = real;
        assertFalse(App.isLogined);
    }

    /**
     * A restart keeps the stored token: the start path logs in again by itself, and the Me tab shows
     * the account; logout from the settings ends it and the tab shows the login button again.
     */
    @Test
    public void autoLoginAfterRestartThenLogout() {
        loginAs("13800000003");
        // a new process: nothing in memory, no cookie; the stored token and profile are kept
        App.isLogined = false;
        App.user = new UserBo();
        App.cookieStore.clear();
        // The balance changes only on the shop side, so seeing 99 proves the tab asked the shop
        // again.
        server.shop().users.get("100003").wealth = 99;

        ActivityController<MainActivity> ctl =
                controller(MainActivity.class, new Intent());
        MainActivity main = ctl.get();
        settle();
        waitFor("the auto-login", () -> App.isLogined && "小明同学".equals(App.user.getNickName()));
        press(main.findViewById(R.id.tab_user));
        // Pause and resume make the Me tab reload, as when it is shown again.
        ctl.pause().resume();
        // the tab asks the shop again: the balance as it is now
        waitFor("the account on the Me tab", () -> main.findViewById(R.id.logined_view).isShown()
                && texts(main.findViewById(R.id.logined_view)).contains("99"));
        assertTrue(texts(main.findViewById(R.id.logined_view)).contains("小明同学"));
        assertFalse(App.cookieStore.getCookies().isEmpty());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        press(setting.findViewById(R.id.exit_login_btn));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Logout happens only after the confirm dialog's positive button.
        press(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        run(300);
        assertFalse(App.isLogined);
        assertTrue(setting.isFinishing());
        assertTrue(App.cookieStore.getCookies().isEmpty());
        // The stored token is removed, so the next start does not log in by itself.
        assertNull(App.loginPreferences.getString(App.login_token_key, null));

        // back on the Me tab: the login button
        ctl.pause().resume();
        run(300);
        assertTrue(main.findViewById(R.id.toLR).isShown());
        assertFalse(App.isLogined);
    }

    /** The profile: the nickname through its edit screen, the bound phone, the head icon through the picker and the cropper. */
    @Test
    public void nicknameAndHeadIconChangedFromTheProfile() throws Exception {
        loginAs("13800000004");
        ActivityController<UserInfoActivity> ctl = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = ctl.get();
        assertEquals("一元梦想家", text(info, R.id.nickName));
        assertEquals("13800000004", text(info, R.id.user_phone));

        press(info.findViewById(R.id.name_edit_btn));
        NameEditActivity edit = follow(info, NameEditActivity.class);
        // An empty nickname is refused on the screen and its saving dialog closed.
        type(edit, R.id.nickName, "");
        press(edit.findViewById(R.id.save_btn));
        assertEquals("请输入昵称", lastToast());
        // the refusal takes its 保存中 dialog away
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // This nickname has 21 characters, which is refused as too long.
        type(edit, R.id.nickName, "一二三四五六七八九十一二三四五六七八九十一");
        press(edit.findViewById(R.id.save_btn));
        assertEquals("字数太多啦~", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(edit, R.id.nickName, "好运来");
        press(edit.findViewById(R.id.save_btn));
        waitFor("the new nickname", edit::isFinishing);
        assertEquals("昵称修改成功", lastToast());
        assertEquals("好运来", server.shop().users.get("100004").nickName);
        // The profile screen reads the nickname again on resume.
        ctl.pause().resume();
        assertEquals("好运来", text(info, R.id.nickName));

        // another phone: a number bound to someone else is refused, a free one is bound by its captcha
        press(info.findViewById(R.id.phone_edit_btn));
        VerifyCodeActivity bind = follow(info, VerifyCodeActivity.class);
        refused(bind, "13800000001", "该手机号已被绑");
        Captcha c = askCaptcha(bind, "13900000066", "phone");
        type(bind, R.id.idCodeInput, c.code);
        press(bind.findViewById(R.id.toVerifyIdCode));
        waitFor("the binding", bind::isFinishing);
        assertEquals("手机号绑定成功", lastToast());
        assertEquals("13900000066", server.shop().users.get("100004").celphone);
        ctl.pause().resume();
        assertEquals("13900000066", text(info, R.id.user_phone));

        // head icon: the album's picture, then the cropper's square
        press(info.findViewById(R.id.headicon_btn));
        ShadowActivity.IntentForResult toPicker = shadowOf(info).getNextStartedActivityForResult();
        HeadIconActivity head = Robolectric.buildActivity(HeadIconActivity.class, toPicker.intent).setup().get();
        // the phone's gallery, which answers the album's ask for a picture
        ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.Gallery");
        IntentFilter pictures = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pictures.addCategory(Intent.CATEGORY_DEFAULT);
        pictures.addDataType("image/*");
        // Without an app for ACTION_GET_CONTENT on images, the album button would have nothing to
        // start.
        shadowOf(head.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(head.getPackageManager()).addIntentFilterForActivity(gallery, pictures);
        press(head.findViewById(R.id.select_album));
        ShadowActivity.IntentForResult album = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // The picked picture is 400 px and the crop 300 px, so the stored width shows the cropped
        // file was uploaded.
        File picked = png(new File(Config.cache_path, "picked.png"), 400, Color.BLUE);
        shadowOf(head).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cropper is not run. The test writes its output itself at the address the app asked
        // for.
        png(new File(out.getPath()), 300, Color.RED);
        shadowOf(head).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        assertTrue(head.isFinishing());
        // Result code 1 is handed on unchanged to the profile screen below.
        assertEquals(1, shadowOf(head).getResultCode());

        // The picker's result is delivered by hand, because each activity here is built
        // separately.
        shadowOf(info).receiveResult(toPicker.intent, 1, shadowOf(head).getResultIntent());
        waitFor("the upload", () -> lastToast().equals("头像更新成功"));
        User u = server.shop().users.get("100004");
        byte[] stored = server.shop().pictures.get(u.pic);
        assertEquals(300, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
        assertEquals(1, u.picId);
        // the profile the app asks for next has the new picture
        App.action.getUserInfo(info, null);
        waitFor("the new picture's address", () -> App.user.getPic_url().endsWith("/pic/" + u.pic + ".png"));
        assertEquals("1", String.valueOf(App.user.getPic_id()));
        // the head icon opens the picture at full size: the uploaded red square
        press(info.findViewById(R.id.user_head_icon));
        PicViewActivity big = follow(info, PicViewActivity.class);
        ImageView shown = (ImageView) big.findViewById(R.id.pic_view);
        waitFor("the picture", () -> shown.getDrawable() != null);
        assertEquals(App.user.getPic_url(), glideModel(shown));
        // The picture is drawn into an 8×8 bitmap and sampled at the centre, so only the colour is
        // compared, not the size.
        Bitmap drawn = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shown.getDrawable().setBounds(0, 0, 8, 8);
        shown.getDrawable().draw(new android.graphics.Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(4, 4));
    }

    /**
     * Writes a square PNG of one colour, creating the parent folders first.
     */
    private static File png(File f, int size, int color) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    /** The app as it starts, its Me tab, and the login button there. */
    private static LoginActivity loginFromMeTab() {
        MainActivity main = setup(MainActivity.class, new Intent());
        settle();
        press(main.findViewById(R.id.tab_user));
        // Gives the Me tab time to show its login button before it is pressed.
        run(200);
        press(main.findViewById(R.id.toLR));
        return follow(main, LoginActivity.class);
    }

    /** Asks a captcha for the phone and waits for the screen's refusal. */
    private static void refused(VerifyCodeActivity verify, String phone, String toast) {
        type(verify, R.id.phoneInput, phone);
        press(verify.findViewById(R.id.getIdcode));
        // Waits for the toast, since each refusal comes from the shop's answer.
        waitFor("the refusal: " + toast, () -> lastToast().equals(toast));
    }

    private Captcha askCaptcha(VerifyCodeActivity verify, String phone, String purpose) {
        type(verify, R.id.phoneInput, phone);
        press(verify.findViewById(R.id.getIdcode));
        // Captchas are keyed purpose:phone. Both the stored captcha and the success toast must
        // appear before it is read.
        waitFor("the captcha of " + phone, () -> server.shop().captchas.containsKey(purpose + ":" + phone)
                && lastToast().startsWith("验证码发送成功"));
        Captcha c = server.shop().captchas.get(purpose + ":" + phone);
        assertNotNull(c.code);
        return c;
    }

    private User userByPhone(String phone) {
        for (User u : server.shop().users.values()) {
            if (phone.equals(u.celphone)) {
                return u;
            }
        }
        // A missing user fails the test here instead of returning null.
        throw new AssertionError("no user with " + phone);
    }
}

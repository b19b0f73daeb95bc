/*
 * Drives the app's secondary screens under Robolectric against the test shop server that the base
 * class holds. Each test builds an activity, presses its views, and follows the started intent
 * into the next screen. Because the screens answer from network calls, the tests poll with waitFor
 * until a toast, a dialog or the shop's state matches. Server configuration is changed before an
 * activity is built, because the screens read it on start. The shop's stored feedback and notices
 * serve both as the input and as the checked outcome.
 */
package com.bravetia.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.user.AboutActivity;
import com.bravetia.duobao.view.user.ContactActivity;
import com.bravetia.duobao.view.user.FavoritesActivity;
import com.bravetia.duobao.view.user.FeedBackActivity;
import com.bravetia.duobao.view.user.MessageListActivity;
import com.bravetia.duobao.view.user.SettingActivity;
import com.bravetia.duobao.view.webview.CommonWebView;
import com.bravetia.duobao.view.webview.RuleWebView;
import com.bravetia.duobao.widget.CommonActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The settings, about, contact, feedback, favorites, messages and common web view screens. */
public class MiscTest extends ShopTestBase {

    @Test
    public void settingsCheckTheVersionClearTheCacheAndOpenTheirPages() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The label is checked only by its prefix, so the test holds for whatever version the
        // build carries. The message argument shows the actual text on failure.
        assertTrue(text(settings, R.id.version_name), text(settings, R.id.version_name).startsWith("当前版本：v"));
        press(settings.findViewById(R.id.update_btn));
        // Nothing in the served version config is newer here, so the check ends in the up-to-date
        // toast rather than an update dialog.
        waitFor("the update check", () -> "已经是最新版本啦~".equals(lastToast()));

        press(settings.findViewById(R.id.clear_cache_btn));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("清除缓存后网络图片将会重新下载", shadowOf(ask).getMessage().toString());
        // Confirming starts the clearing, and run(200) gives it time before the toast and the size
        // label are read.
        press(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        run(200);
        assertEquals("缓存清除成功", lastToast());
        // Once the cache is cleared, the size label reads zero bytes.
        assertEquals("0B", text(settings, R.id.cache_size));

        press(settings.findViewById(R.id.qa_btn));
        // follow takes the intent that settings started and yields that screen as the given class.
        // The loaded address shows which page it opened.
        CommonWebView qa = follow(settings, CommonWebView.class);
        assertEquals("http://m.lucky-draw.example/page/qa/index.html", loadedUrl(qa));

        press(settings.findViewById(R.id.db_rule_btn));
        RuleWebView rule = follow(settings, RuleWebView.class);
        assertEquals("http://m.lucky-draw.example/page/rule/index.html", loadedUrl(rule));
        // The rule page's title must also appear among the texts of its window.
        assertTrue(texts(rule.getWindow().getDecorView()).contains("夺宝规则"));

        press(settings.findViewById(R.id.contact_btn));
        ContactActivity contact = follow(settings, ContactActivity.class);
        press(contact.findViewById(R.id.contact_feedback));
        // Only that the contact screen leads on to feedback is checked.
        follow(contact, FeedBackActivity.class);
    }

    /** A newer version whose download fails (no such file at the shop, then no network): the app says so and offers it again. */
    @Test
    public void updateDownloadThatFailsSaysSoAndOffersItAgain() {
        // Raising the served version above the app's makes the check offer an update. It must be
        // set before the activity is built.
        server.shop().config.getAsJsonObject("version").addProperty("version", "9.0.0");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        press(settings.findViewById(R.id.update_btn));
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("全城夺宝 v9.0.0"));
        // There are two rounds, and each must end with the offer showing again, because the next
        // round presses that new offer.
        for (int i = 1; i <= 2; i++) {
            if (i == 2) {
                // Stopping the server only in the second round turns the failure from a missing
                // file into no network.
                server.stop();
            }
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            press(offer.getButton(DialogInterface.BUTTON_POSITIVE));
            // The loop index is copied into an effectively final local so the lambda can use it.
            // Each failed round shows one toast, so after round i the count is i.
            int failures = i;
            waitFor("the failed download", () -> ShadowToast.shownToastCount() == failures);
            assertEquals("下载失败，请重试", lastToast());
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // The dialog shown right after the offer is the download progress, and it must be
            // closed after the failure.
            assertFalse("the progress closes", shown.get(shown.indexOf(offer) + 1).isShowing());
            assertTrue("the update is offered again", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }

    @Test
    public void feedbackIsSentAndStoredButNotWhenEmpty() {
        // This activity has both fields left empty.
        FeedBackActivity empty = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        press(empty.findViewById(R.id.feedback));
        waitFor("the refusal", () -> "反馈建议提交失败，请重试！".equals(lastToast()));
        // The refused submission stored nothing.
        assertEquals(0, server.shop().feedback.size());

        // A fresh activity is built so nothing from the refused attempt carries over.
        FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((TextView) fb.findViewById(R.id.suggest)).setText("希望多上一些家电");
        ((TextView) fb.findViewById(R.id.contact)).setText("13900000000");
        press(fb.findViewById(R.id.feedback));
        waitFor("the feedback to be sent", () -> "反馈建议提交成功！".equals(lastToast()));
        // A successful submission closes the screen.
        assertTrue(fb.isFinishing());
        // Index 0 is this entry, since the empty submission stored none.
        Map<String, String> stored = server.shop().feedback.get(0);
        assertEquals("希望多上一些家电", stored.get("content"));
        assertEquals("13900000000", stored.get("contact"));
    }

    @Test
    public void messagesListNoticesAndOpenTheirDetail() throws Exception {
        // The main screen starts from an empty intent, and settle lets its start-up work finish
        // before the Me tab is pressed.
        MainActivity main = setup(MainActivity.class, new Intent());
        settle();
        press(main.findViewById(R.id.tab_user));
        // the Me tab's bar: the message button on its left
        press(find(main.getWindow().getDecorView(), CommonActionBar.class, v -> true).getChildAt(0));
        MessageListActivity messages = follow(main, MessageListActivity.class);
        ListView list = find(messages.getWindow().getDecorView(), ListView.class, v -> true);
        // The wait lasts until there are as many rows laid out as the shop holds notices.
        waitFor("the notices", () -> list.getChildCount() >= server.shop().notices.size());
        // newest first
        assertEquals("新用户红包活动", ((TextView) list.getChildAt(0).findViewById(R.id.notice_title)).getText().toString());
        // Clicking position 0 opens the newest notice.
        list.performItemClick(list.getChildAt(0), 0, 0);
        CommonWebView detail = follow(messages, CommonWebView.class);
        assertEquals("消息详情", texts(detail.getWindow().getDecorView()).get(0));
        String url = loadedUrl(detail);
        // The detail address carries the newest notice's id, 2.
        assertEquals(server.url() + "/toNoticeDetail.do?notice_id=2", url);
        // The same address is fetched from the test to check that the server renders that notice's
        // body.
        assertTrue(fetch(url).contains("新用户注册登录即可领取新人红包"));
    }

    @Test
    public void aboutAndFavoritesShowTheirPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(text(about, R.id.app_version), text(about, R.id.app_version).startsWith("全城夺宝 Android v"));
        press(about.findViewById(R.id.myqr_btn));
        // With no user signed in, the QR button only toasts.
        assertEquals("您还没有登录哦", lastToast());
        press(about.findViewById(R.id.to_feedback));
        follow(about, FeedBackActivity.class);

        FavoritesActivity fav = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertTrue(texts(fav.getWindow().getDecorView()).contains("我的收藏"));
    }

    @Test
    public void maintenanceStopsTheMainScreenWithItsDialog() {
        // Both maintenance keys are added before the main screen starts, since it reads the config
        // on start.
        server.shop().config.addProperty("maintenance", "服务器升级，暂停夺宝");
        server.shop().config.addProperty("maintenance_time", "02:00-04:00");
        MainActivity main = setup(MainActivity.class, new Intent());
        waitFor("the maintenance dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        List<String> shown = texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("系统维护中，暂停服务", "服务器升级，暂停夺宝", "维护时间：02:00-04:00")));
        // nothing else is asked: no update check, no pay modes
        run(500);
        // The pay-mode limit stays null because the pay modes were never fetched.
        assertEquals(null, com.bravetia.duobao.common.App.payMode.getWxpay_limit());
    }
}

/*
 * Drives the app's order-share and invite screens under Robolectric against the test shop server
 * that ShopTestBase provides. Each test seeds or reads shop state through server.shop(), logs a
 * user in, builds screens, presses their views, and then checks both what the screens show and
 * what the server recorded. Screens that a press opens are taken up with follow, and asynchronous
 * loads are awaited with waitFor. Several statics are read across screens and tests (the form's
 * filepaths, Photos.paths, is_receive, share_status, Config.base_url), so they are reset before
 * each test, and the paging helpers point base_url elsewhere to make loads fail and then restore
 * it. The nested Photos provider answers the album and camera screens' media-store calls from a
 * static path list.
 */
package com.bravetia.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.model.ShareInfo;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.ShareUtil;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.goods.OrderShareActivity;
import com.bravetia.duobao.view.home.ShareTipsActivity;
import com.bravetia.duobao.view.user.PicPreviewActivity;
import com.bravetia.duobao.view.user.MyOrderShareActivity;
import com.bravetia.duobao.view.user.ShareOrderImageActivity;
import com.bravetia.duobao.view.user.ShareOrderImageMultiSelectActivity;
import com.bravetia.duobao.view.user.ToShareOrderActivity;
import com.bravetia.duobao.view.shareman.QRCodeActivity;
import com.bravetia.duobao.view.shareman.ShareAwardListActivity;
import com.bravetia.duobao.view.shareman.ShareManActivity;
import com.bravetia.duobao.view.shareman.ShareUserListActivity;
import com.bravetia.duobao.view.webview.OrderShareDetailWebView;
import com.bravetia.duobao.widget.DialogActivity;
import com.bravetia.duobao.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import in.srain.cube.views.ptr.PtrFrameLayout;
import shopserver.Period;
import shopserver.Share;
import shopserver.Shop;
import shopserver.User;

/** Order shares (晒单): writing one with pictures, the lists, the detail page and its coins; the invite screens. */
public class ShareTest extends ShopTestBase {

    /**
     * Eight characters, which passes the form's six-character title minimum that shareRefusals
     * checks. Lists are searched for this text to find the share's row.
     */
    private static final String TITLE = "手环到手啦好开心";
    /**
     * Long enough to pass the form's content-length check, which the three-character text in
     * shareRefusals fails.
     */
    private static final String CONTENT = "只花了一点点钱就拿到了心率手环，做工很好，戴着很舒服，推荐大家参与！";

    /** The share statics start as a new process has them. */
    @Before
    public void resetShareStatics() {
        ToShareOrderActivity.filepaths.clear();
        // Cleared so the album screen lists only the photos this test adds.
        Photos.paths.clear();
        OrderShareDetailWebView.is_receive = 0;
        ShareUtil.share_status = 0;
    }

    /**
     * A seed winner goes from the share tips to their won period's row and writes a share with two
     * album pictures and one camera photo. The server must hold the share in review with three
     * stored pictures, its own page must show it, and the public page must refuse it. After the
     * shop approves it, a pull-down shows the coins prompt.
     */
    @Test
    public void winnerWritesShareWithPictures() throws Exception {
        // The won period's winner is the user who writes the share, so the period's row appears in
        // their list.
        Period won = seedWin();
        loginAs(won.winner().celphone);
        ShareTipsActivity tips = Robolectric.buildActivity(ShareTipsActivity.class).setup().get();
        press(tips.findViewById(R.id.share_tips_to_share));
        MyOrderShareActivity mine = follow(tips, MyOrderShareActivity.class);
        // The list labels a won period as "[第<term>期]<goods name>".
        View row = firstRow(mine, "[第" + won.term + "期]" + won.goods.name);
        press(row.findViewById(R.id.to_share));
        ToShareOrderActivity form = follow(mine, ToShareOrderActivity.class);
        press(form.findViewById(R.id.to_share_now));
        ((EditText) form.findViewById(R.id.share_title)).setText(TITLE);
        ((EditText) form.findViewById(R.id.share_content)).setText(CONTENT);
        // The two album pictures take filepaths 0 and 1, and the camera photo taken next takes
        // index 2.
        pickPictures(form, 2);
        takePhoto(form);
        // The first picture view is expected to preview filepaths index 2, the photo added last,
        // so the strip puts the newest picture first.
        press(((ViewGroup) form.findViewById(R.id.img_content)).getChildAt(0));
        Intent preview = shadowOf(form).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(ToShareOrderActivity.filepaths.get(2), preview.getStringExtra("filepath"));

        // Posting uploads the pictures and the share. The form opens the share's page only once
        // the server has answered, so the wait ends after the server's records are written.
        press(form.findViewById(R.id.share_btn));
        waitFor("the share's own page", () -> shadowOf(form).peekNextStartedActivity() != null);
        // The seed holds no shares (shareRefusals ends with the list empty), so the new share is
        // at index 0.
        Share s = server.shop().shares.get(0);
        assertEquals(won, s.period);
        assertEquals(TITLE, s.title);
        // 2 album pictures + 1 camera photo = 3.
        assertEquals(3, s.pics.size());
        assertEquals(Share.IN_REVIEW, s.state);
        // The won period's award record is marked with the same review state as the share.
        assertEquals(Share.IN_REVIEW, server.shop().awards.get(won.id).isShare);
        assertTrue(server.shop().pictures.containsKey(s.pics.get(0)));
        OrderShareDetailWebView page = follow(form, OrderShareDetailWebView.class);
        String url = loadedUrl(page);
        // The author's own page carries a share_token. Only the prefix is checked because the
        // token's value is the server's.
        assertTrue(url, url.startsWith(server.url() + "/toOwnShareDetails.do?share_id=" + s.id + "&share_token="));
        String html = fetch(url);
        // The fetched page must show the review label, the title and the third uploaded picture by
        // its id.
        assertTrue(html, html.contains("审核中") && html.contains(TITLE) && html.contains("/pic/" + s.pics.get(2)));

        // my shares: the share waits for the review, and nobody else sees it yet
        MyOrderShareActivity again = Robolectric.buildActivity(MyOrderShareActivity.class).setup().get();
        assertTrue(texts(firstRow(again, TITLE)).contains("审核中"));
        // The public detail page, with no token, shows the not-approved text to others.
        assertTrue(fetch(server.url() + "/toShareDetails.do?share_id=" + s.id).contains("未通过审核"));

        // the shop approves it meanwhile: a pull down on the list shows its coins waiting
        synchronized (server.shop()) {
            s.approve();
        }
        // Only the pull-down reload shows the approval; the rows already on screen still say "in
        // review" until then.
        pullDown(again.findViewById(R.id.refresh_root));
        waitFor("the reloaded list", () -> texts(firstRow(again, TITLE)).contains("请进入领取夺宝币"));
    }

    /** The shop approved the share: its detail page's coins dialog, shared from there, brings the coins once. */
    @Test
    public void approvedShareSharedFromItsPageEarnsCoins() throws Exception {
        Share s = approvedShare();
        loginAs(s.user.celphone);
        // Read before any claim, so the checks below compare against it plus one award.
        int wealth = s.user.wealth;
        MyOrderShareActivity mine = Robolectric.buildActivity(MyOrderShareActivity.class).setup().get();
        View row = firstRow(mine, TITLE);
        assertTrue(texts(row).contains("请进入领取夺宝币"));
        press(row);
        OrderShareDetailWebView page = follow(mine, OrderShareDetailWebView.class);
        // Opened from the list, the page loads the public URL with no token, even for the author.
        assertEquals(server.url() + "/toShareDetails.do?share_id=" + s.id, loadedUrl(page));
        assertTrue(fetch(loadedUrl(page)).contains(CONTENT));
        // The page itself opens the coins dialog once it has loaded.
        DialogActivity ask = follow(page, DialogActivity.class);
        // The dialog's text must include the award amount, 10 here; the message shows all its
        // texts if it fails.
        assertTrue(texts(ask.getWindow().getDecorView()).toString(),
                String.valueOf(texts(ask.getWindow().getDecorView())).contains(String.valueOf(s.award)));

        // 分享给好友: WeChat answers the share through the app's WXEntryActivity
        press(ask.findViewById(R.id.to_share));
        // The dialog closes as soon as sharing starts.
        assertTrue(ask.isFinishing());
        // The run lets the share finish starting. Its answer is then the next activity started on
        // the application, and building WXEntryActivity with that intent delivers the answer into
        // the app.
        run(100);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor("the coins", () -> lastToast().contains("夺宝币领取成功"));
        assertEquals(1, ShareSDK.shares.size());
        // The shared link is the detail page's own URL.
        assertEquals(loadedUrl(page), ShareSDK.shares.get(0).url);
        // Credited once: for example, 0 + 10 = 10 when the user started with no wealth.
        assertEquals(wealth + s.award, s.user.wealth);
        // a second share, from the page's own button, claims nothing more
        press(rightButton(page));
        run(500);
        // Unchanged after the second share, so the claim is not repeated.
        assertEquals(wealth + s.award, s.user.wealth);
        assertEquals(2, ShareSDK.shares.size());
    }

    /** The show tab lists approved shares of all users with their pictures. */
    @Test
    public void showTabListsApprovedShares() {
        Share s = approvedShare();
        loginAs("13800000001");
        // the goods' share list (from its page), here of the goods' newest period
        Intent goods = new Intent().putExtra("par_id", server.shop().latestOf(s.period.goods).id);
        OrderShareActivity ofGoods = Robolectric.buildActivity(OrderShareActivity.class, goods).setup().get();
        waitFor("the goods' share", () -> texts(ofGoods.getWindow().getDecorView()).contains(TITLE));
        // Lets the goods' list finish its requests before the main screen starts.
        run(1000);
        MainActivity main = setup(MainActivity.class, new Intent());
        run(500);
        press(main.findViewById(R.id.tab_show));
        waitFor("the show tab's share", () -> texts(main.getWindow().getDecorView()).contains(TITLE));
        assertTrue(texts(main.getWindow().getDecorView()).contains(s.user.nickName));
        View item = find(main.getWindow().getDecorView(), TextView.class,
                v -> TITLE.equals(v.getText().toString()));
        // Climbs from the title's TextView to the RecyclerView's direct child, which is the whole
        // item that takes presses and holds the pictures.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        android.widget.LinearLayout pics = item.findViewById(R.id.pic_parent);
        // One picture view for each of approvedShare's three pictures.
        assertEquals(3, pics.getChildCount());
        press(item);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderShareDetailWebView.class.getName(), detail.getComponent().getClassName());
        // The item's detail URL adds a display_id to the share id.
        assertEquals(server.url() + "/toShareDetails.do?share_id=" + s.id + "&display_id=100001",
                detail.getStringExtra("url"));
    }

    /** Invite screens: the earnings, the invited users and the rewards; sharing the invite link. */
    @Test
    public void inviteScreensShowListsAndShareTheLink() throws Exception {
        loginAs("13800000003");
        // The share button and the QR code build the invite link from App.shareInfo's share_url,
        // so it is filled from the server's config first.
        App.shareInfo = GsonUtils.getObjByJsonStr(
                new JSONObject(fetch(server.url() + "/getConfig")).getJSONObject("shareInfo").toString(), ShareInfo.class);
        ShareManActivity man = Robolectric.buildActivity(ShareManActivity.class).setup().get();
        // Both figures come from one asynchronous load, so the wait on one is enough for the
        // other.
        waitFor("the earnings", () -> "2".equals(text(man, R.id.share_users)));
        assertEquals("6", text(man, R.id.total_in));

        press(man.findViewById(R.id.share_btn));
        assertEquals(1, ShareSDK.shares.size());
        // The invite link is share_url followed by the user's id, 100003.
        assertEquals(App.shareInfo.getShare_url() + "100003", ShareSDK.shares.get(0).url);
        waitFor("the share's success", () -> "分享成功".equals(lastToast()));
        // Set by the share's success, from the 0 that resetShareStatics left.
        assertEquals(Integer.valueOf(1), ShareUtil.share_status);
        // The invite page that the link opens names the inviter by the same nickname that the QR
        // screen shows.
        assertTrue(fetch(ShareSDK.shares.get(0).url).contains("小明同学"));

        press(man.findViewById(R.id.to_shareman_userlist));
        ShareUserListActivity users = follow(man, ShareUserListActivity.class);
        // The seed gives this user two invited users.
        ListView ul = waitForRows(users, 2);
        String u = rowTexts(ul);
        assertTrue(u, u.contains("幸运星(北京市)") && u.contains("用户ID：100004"));

        // my QR code: the invite link (share_url + display id) as a QR picture
        press(man.findViewById(R.id.qrcode_btn));
        QRCodeActivity qr = follow(man, QRCodeActivity.class);
        assertEquals("小明同学", text(qr, R.id.nickName));
        // The QR picture is requested with the invite link as its text parameter; glideModel reads
        // what the image view was asked to load.
        assertEquals("http://qr.topscan.com/api.php?&bg=ffffff&fg=000000&w=375&m=0&text=" + App.shareInfo.getShare_url() + "100003",
                glideModel(qr.findViewById(R.id.qrcode_view)));

        press(man.findViewById(R.id.to_shareman_rewardlist));
        ShareAwardListActivity awards = follow(man, ShareAwardListActivity.class);
        // The seed gives this user four rewards.
        ListView al = waitForRows(awards, 4);
        String a = rowTexts(al);
        assertTrue(a, a.contains("从 幸运星 获得奖励 3 夺宝币") && a.contains("从 一元梦想家 获得奖励 1 夺宝币"));
    }

    /** The form's own checks send nothing; the shop refuses a share of a period the user did not win. */
    @Test
    public void shareRefusals() throws Exception {
        Period won = seedWin();
        // Ends as the last user, in map order, who won no period.
        User loser = null;
        for (User u : server.shop().users.values()) {
            boolean winner = false;
            for (Period p : server.shop().periods.values()) {
                // OR-ed over all periods, so one win anywhere marks the user as a winner.
                winner |= p.winner() == u;
            }
            if (!winner) {
                loser = u;
            }
        }
        loginAs(loser.celphone);
        // Opened straight from an intent with the won period's id, because the loser's list has no
        // row for it.
        Intent intent = new Intent().putExtra("par_id", won.id).putExtra("goods_name", won.goods.name);
        ToShareOrderActivity form = Robolectric.buildActivity(ToShareOrderActivity.class, intent).setup().get();
        press(form.findViewById(R.id.to_share_now));
        press(form.findViewById(R.id.share_btn));
        // With both fields empty, the content message comes before any title check.
        assertEquals("晒单内容还没写呢", lastToast());
        ((EditText) form.findViewById(R.id.share_title)).setText("短标题");
        ((EditText) form.findViewById(R.id.share_content)).setText(CONTENT);
        press(form.findViewById(R.id.share_btn));
        assertEquals("标题至少要6个字哦", lastToast());
        ((EditText) form.findViewById(R.id.share_title)).setText(TITLE);
        ((EditText) form.findViewById(R.id.share_content)).setText("太短了");
        press(form.findViewById(R.id.share_btn));
        assertEquals("字数太少哦，这怎么能够表达您此时的心情呢~", lastToast());
        ((EditText) form.findViewById(R.id.share_content)).setText(CONTENT);
        pickPictures(form, 2);
        press(form.findViewById(R.id.share_btn));
        // Two pictures are one short of the minimum of three.
        assertEquals("晒单图片至少要3张哦", lastToast());
        // The third picture passes every local check, so this press is the first to reach the
        // server.
        pickPictures(form, 1);
        press(form.findViewById(R.id.share_btn));
        // The server refuses the period that this user did not win; the app shows its generic busy
        // message.
        waitFor("the refusal", () -> "系统繁忙，请稍后再试".equals(lastToast()));
        assertTrue(server.shop().shares.isEmpty());

        // nothing won, nothing shared: both lists are empty
        MyOrderShareActivity mine = Robolectric.buildActivity(MyOrderShareActivity.class).setup().get();
        run(1000);
        // The list's own rows are counted, not its header or footer views.
        assertEquals(0, rows(find(mine.getWindow().getDecorView(), ListView.class, v -> true)));
    }

    /** Invite lists: a load of more or a refresh that fails leaves them paging on from their last page. */
    @Test
    public void inviteListsKeepTheirPagesWhenARefreshFails() {
        loginAs("13800000003");
        Shop shop = server.shop();
        synchronized (shop) {
            // Goods index 4 is the laptop; its open period takes the nine purchases.
            Period laptop = shop.openOf(shop.goods.get(4));
            for (int i = 0; i < 9; i++) {
                User u = shop.addUser("好友" + i);
                // The inviter link in extra makes each buyer an invited user of 100003.
                u.extra.put("inviter", shop.user("100003"));
                // Each purchase gives the inviter one more reward row.
                shop.buy(u, laptop, 20, "127.0.0.1", shop.now());
            }
        }
        // 2 + 9 invited users, 4 + 9 rewards: pages of 10
        listKeepsItsPages(setup(ShareUserListActivity.class, new Intent()), 11);
        // 4 seed rewards + 9 new = 13 rewards.
        listKeepsItsPages(setup(ShareAwardListActivity.class, new Intent()), 13);
    }

    /** Share lists (a goods' and the show tab): a refresh that fails keeps their pages. */
    @Test
    public void shareListsKeepTheirPagesWhenARefreshFails() {
        Period won = seedWin();
        synchronized (server.shop()) {
            for (int i = 1; i <= 5; i++) {
                // Times go back one minute per i, so share 1 is the newest and share 5 the oldest.
                // Each share has award 10.
                Share s = new Share(i, won.winner(), won, TITLE + i, CONTENT, System.currentTimeMillis() - i * 60000L, 10);
                s.pics.add("share_a");
                s.prize = server.shop().awards.get(won.id);
                // Only approved shares are listed on the public screens.
                s.approve();
                server.shop().shares.add(s);
            }
        }
        Intent goods = new Intent().putExtra("par_id", server.shop().latestOf(won.goods).id);
        sharesKeepTheirPages(setup(OrderShareActivity.class, goods).getWindow().getDecorView());
        MainActivity main = setup(MainActivity.class, new Intent());
        run(500);
        press(main.findViewById(R.id.tab_show));
        sharesKeepTheirPages(main.getWindow().getDecorView());
    }

    /**
     * Loads more with no network, then the second page; pulls the list down with no network, then
     * loads more: the list goes on loading after a failure, and no row comes twice.
     */
    private void listKeepsItsPages(Activity a, int all) {
        // The first page fills 10 rows before any paging.
        ListView l = waitForRows(a, 10);
        View loading = a.findViewById(R.id.auto_loadmore);
        // Requests now go to an address where the test server does not listen, so this load of
        // more fails.
        Config.base_url = "http://127.0.0.1:1";
        loadMore(l, loading);
        Config.base_url = server.url();
        // With the server back, this load brings the second page, so the failed load must not have
        // moved the page on. With 11 invited users: 10 + 1 = 11 rows.
        loadMore(l, loading);
        assertEquals(all, rows(l));
        // Back at the first row before the pull.
        l.setSelection(0);
        run(200);
        View frame = a.findViewById(R.id.refresh_root);
        Config.base_url = "http://127.0.0.1:1";
        pullDown(frame);
        // A negative scrollY means the frame is dragged down and its refresh header is showing.
        assertTrue(frame.getScrollY() < 0);
        // Back to 0 once the failed refresh has given up.
        waitFor("the failed refresh", () -> frame.getScrollY() == 0);
        Config.base_url = server.url();
        // After the failed refresh, a load of more must neither add rows nor repeat the second
        // page, so the count stays at all.
        loadMore(l, loading);
        assertEquals(all, rows(l));
    }

    /** Swipes up the list until it loads more, and waits for the load's end. */
    private static void loadMore(ListView l, View loading) {
        // Swipes on each turn until the load-more view appears, because one swipe may end before
        // the list reaches its end.
        waitFor("a load of more", () -> {
            swipeUp(l);
            return loading.getVisibility() == View.VISIBLE;
        });
        // The view hides when the load has an answer, whether it succeeded or failed.
        waitFor("its end", () -> loading.getVisibility() != View.VISIBLE);
    }

    /** The same for a list of the five shares in pages of 4. */
    private void sharesKeepTheirPages(View root) {
        // The one-element array lets the waitFor lambda keep the list it finds, since a lambda
        // cannot assign a local.
        RecyclerView[] list = new RecyclerView[1];
        // The show tab may hold several RecyclerViews, so it takes the shown one that contains a
        // share title.
        waitFor("the shares", () -> (list[0] = find(root, RecyclerView.class, v -> v.isShown()
                && find(v, TextView.class, t -> t.getText().toString().startsWith(TITLE)) != null)) != null);
        RecyclerView l = list[0];
        // scrolled to its end, the list shows its footer after its own rows
        java.util.function.IntSupplier rows = () -> {
            l.scrollBy(0, 400);
            return ((LinearLayoutManager) l.getLayoutManager()).findLastVisibleItemPosition();
        };
        waitFor("the second page", () -> rows.getAsInt() == 5);
        run(1000);
        // Scrolls far enough up to be at the list's top whatever its height, so the pull starts
        // the refresh.
        l.scrollBy(0, -10000);
        run(200);
        // The list's direct parent is the pull-to-refresh frame.
        PtrFrameLayout frame = (PtrFrameLayout) l.getParent();
        Config.base_url = "http://127.0.0.1:1";
        pullDown(frame);
        // Waits for the refresh to start before waiting for it to end, so the check below does not
        // pass before the refresh has begun.
        waitFor("the refresh", frame::isRefreshing);
        waitFor("the failed refresh", () -> !frame.isRefreshing());
        Config.base_url = server.url();
        // the footer shows while more is loading
        java.util.function.BooleanSupplier loading = () -> find(l, TextView.class, t -> t.getId() == R.id.footer_text_view
                && t.isShown() && "正在加载更多".contentEquals(t.getText())) != null;
        waitFor("a load of more", () -> {
            l.scrollBy(0, 400);
            return loading.getAsBoolean();
        });
        waitFor("its answer", () -> !loading.getAsBoolean());
        // Still five rows and the footer: nothing repeated and nothing lost after the failed
        // refresh.
        assertEquals(5, rows.getAsInt());
    }

    /** A finger drags the view up from its bottom and lets go (false, for waitFor's turns). */
    private static boolean swipeUp(View v) {
        // All events share the down time t, and each event's time grows with the distance moved.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        int h = v.getHeight();
        // For example, with h = 200 the finger goes down at 180, moves through 140, 100 and 60,
        // and lifts at 20.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h - 20, 0));
        for (int y = h - 60; y > 20; y -= 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + h - y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + h, MotionEvent.ACTION_UP, x, 20, 0));
        // Always false, so "cond || swipeUp(list)" swipes once on each turn until cond holds.
        return false;
    }

    /** My shares after a return: the list reloads as many rows as it showed, and pages on after them. */
    @Test
    public void mySharesPageOnAfterAReturn() {
        Shop shop = server.shop();
        User u = shop.user("100004");
        synchronized (shop) {
            // With no draw delay, settle in winWhole draws the period at once.
            shop.drawWaitMs = 0;
            // Counts seed wins too, so it adds only as many wins as are needed to reach 12.
            while (shop.periods.values().stream().filter(p -> p.winner() == u).count() < 12) {
                winWhole(shop, u);
            }
        }
        loginAs(u.celphone);
        ActivityController<MyOrderShareActivity> screen = Robolectric.buildActivity(MyOrderShareActivity.class).setup();
        ListView list = find(screen.get().getWindow().getDecorView(), ListView.class, v -> true);
        View end = screen.get().findViewById(R.id.reach_bottom_tips);
        // Pages of six: 6 rows first, then 12 after a swipe.
        waitFor("the first page", () -> rows(list) == 6);
        waitFor("the second page", () -> rows(list) == 12 || swipeUp(list));
        // the user wins once more meanwhile: back on the list, it shows the newest first
        Period newest;
        synchronized (shop) {
            newest = winWhole(shop, u);
        }
        // Pausing and resuming is the return that makes the list reload.
        screen.pause().resume();
        // The 13th win is the new first row.
        waitFor("the reloaded list", () -> texts(row(list, 0)).contains("[第" + newest.term + "期]" + newest.goods.name));
        waitFor("the end of the list", () -> end.isShown() || swipeUp(list));
        // 12 earlier wins + 1 new = 13, so the reload and the paging after it repeated no row.
        assertEquals(13, rows(list));
    }

    /** The user takes a whole period of the phone card and wins it at once (drawWaitMs 0). */
    private static Period winWhole(Shop shop, User u) {
        // Goods index 8 is the phone card; a whole period is bought so it can be drawn at once.
        Period open = shop.openOf(shop.goods.get(8));
        // Buying all of surplus() sells the period out.
        shop.buy(u, open, open.surplus(), "61.135.169.121", shop.now());
        shop.settle();
        return open;
    }

    /** A share of the seed's won period, approved by the shop. */
    private Share approvedShare() {
        Period won = seedWin();
        // Share id 1 with award 10, dated now, so it is the newest share.
        Share s = new Share(1, won.winner(), won, TITLE, CONTENT, System.currentTimeMillis(), 10);
        s.pics.add("share_a");
        s.pics.add("share_b");
        s.pics.add("share_c");
        // Linked to the won period's award record, which the detail page's coins are claimed
        // against.
        s.prize = server.shop().awards.get(won.id);
        // Approved before it is added, so every list shows it from the start.
        s.approve();
        synchronized (server.shop()) {
            server.shop().shares.add(s);
        }
        return s;
    }

    /** The period a seed user won (the seed's sold-out periods are drawn at start). */
    private Period seedWin() {
        // Returns the first period, in map order, with state 3 and a winner; the error below means
        // the seed gave none.
        for (Period p : server.shop().periods.values()) {
            if (p.state == 3 && p.winner() != null) {
                return p;
            }
        }
        throw new AssertionError("no seed period was drawn");
    }

    /** Waits until the screen's list holds at least n rows. */
    private static ListView waitForRows(Activity a, int n) {
        waitFor(n + " rows", () -> {
            // The screen's first ListView; null until the layout exists, which the null check
            // covers.
            ListView l = find(a.getWindow().getDecorView(), ListView.class, v -> true);
            return l != null && rows(l) >= n;
        });
        // Found again, since the lambda's list cannot be returned from it.
        return find(a.getWindow().getDecorView(), ListView.class, v -> true);
    }

    /** The rows of a list's own adapter (without its header and footer views). */
    private static int rows(ListView l) {
        Adapter a = l.getAdapter();
        // A list with headers or footers wraps its adapter, and the wrapper's count includes them,
        // so the wrapped adapter is counted.
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // No adapter yet counts as no rows.
        return a == null ? 0 : a.getCount();
    }

    /** The first row of the screen's list as the list shows it, once it shows the text. */
    private static View firstRow(Activity a, String text) {
        // Waits until the first row shows the text, because a list can show older rows before its
        // load ends.
        waitFor("a row with " + text, () -> {
            View first = firstShownRow(a);
            return first != null && texts(first).contains(text);
        });
        return firstShownRow(a);
    }

    private static View firstShownRow(Activity a) {
        ListView l = find(a.getWindow().getDecorView(), ListView.class, v -> true);
        // The child index of the first own row. For example, with one header at the top the row is
        // child 1 - 0 = 1; scrolled one position down it is child 1 - 1 = 0. An empty list gives
        // null.
        return l == null || rows(l) == 0 ? null : l.getChildAt(l.getHeaderViewsCount() - l.getFirstVisiblePosition());
    }

    /** The view the list's adapter makes for its i-th own row. */
    private static View row(ListView l, int i) {
        // Offset past the headers, and made with no recycled view, so it works for rows off screen
        // too.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    private static String rowTexts(ListView l) {
        StringBuilder sb = new StringBuilder();
        // One line per own row, for messages that show what the list held.
        for (int i = 0; i < rows(l); i++) {
            sb.append(texts(row(l, i))).append('\n');
        }
        return sb.toString();
    }

    /** Adds pictures through the picker: n new photos on the phone, chosen on its album screen. */
    private void pickPictures(ToShareOrderActivity form, int n) throws IOException {
        // The add button opens the picker, and the picker's album button opens the album screen.
        // Results flow back from album to picker to form.
        press(form.findViewById(R.id.toAddImg));
        Intent toPicker = shadowOf(form).peekNextStartedActivity();
        ShareOrderImageActivity picker = follow(form, ShareOrderImageActivity.class);
        press(picker.findViewById(R.id.select_album));
        Intent toAlbum = shadowOf(picker).getNextStartedActivity();
        assertEquals(ShareOrderImageMultiSelectActivity.class.getName(), toAlbum.getComponent().getClassName());
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("photo", ".jpg");
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // A different red for each i makes each photo a different file.
            b.eraseColor(Color.rgb(40 * i, 120, 200));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Added at the front, as newest, so the n new photos are the album's first n items.
            Photos.paths.add(0, f.getAbsolutePath());
        }
        // the album screen lists the phone's pictures, newest first; the user taps the n new ones
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        ShareOrderImageMultiSelectActivity album = Robolectric.buildActivity(ShareOrderImageMultiSelectActivity.class, toAlbum)
                .setup().get();
        GridView grid = album.findViewById(R.id.multi_select_grid);
        for (int i = 0; i < n; i++) {
            // Taps the first n items, which are the new photos.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        TextView done = find(album.findViewById(R.id.base_actionbar), TextView.class,
                v -> v.getText().toString().startsWith("完成("));
        // Shows the chosen count over what the form can still take, 12 less its pictures:
        // "完成(2/12)" for a first call with 2, "完成(1/10)" for shareRefusals' second call.
        assertEquals("完成(" + n + "/" + (12 - ToShareOrderActivity.filepaths.size()) + ")", done.getText().toString());
        press(done);
        // The album returns the chosen paths in their grid order.
        assertEquals(Photos.paths.subList(0, n), shadowOf(album).getResultIntent().getStringArrayListExtra("filepath_list"));
        shadowOf(picker).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertTrue(picker.isFinishing());
        int before = ToShareOrderActivity.filepaths.size();
        shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        View pics = form.findViewById(R.id.img_content);
        waitFor("the picked pictures", () -> ToShareOrderActivity.filepaths.size() == before + n
                && ((ViewGroup) pics).getChildCount() == before + n + 1);
        // The form copies the pictures on a thread running code of one of its inner classes. The
        // wait ends when no thread has such a frame, so the next step does not race the copy.
        waitFor("the end of the thread that copied them", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.stream(t.getStackTrace()).anyMatch(
                        f -> f.getClassName().startsWith(ToShareOrderActivity.class.getName() + "$"))));
    }

    /** Adds a photo through the picker's camera; the picker is recreated while the camera app is open. */
    private void takePhoto(ToShareOrderActivity form) throws IOException {
        // The camera choice needs external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter shots = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shots.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity that answers IMAGE_CAPTURE, so the picker finds a camera to start.
        shadowOf(form.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(form.getPackageManager()).addIntentFilterForActivity(camera, shots);
        press(form.findViewById(R.id.toAddImg));
        Intent toPicker = shadowOf(form).getNextStartedActivity();
        ActivityController<ShareOrderImageActivity> picker = Robolectric.buildActivity(ShareOrderImageActivity.class, toPicker).setup();
        press(picker.get().findViewById(R.id.select_camera));
        Intent shot = shadowOf(picker.get()).getNextStartedActivity();
        // The picker names the file the camera must write through EXTRA_OUTPUT; the test writes a
        // JPEG there.
        File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Recreated as if the system had killed it while the camera was open. It gets RESULT_OK
        // with no data, so it must still know the output path it chose before.
        picker.recreate();
        shadowOf(picker.get()).receiveResult(shot, Activity.RESULT_OK, null);
        assertTrue(picker.get().isFinishing());
        int before = ToShareOrderActivity.filepaths.size();
        shadowOf(form).receiveResult(toPicker, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        // The photo is added after the form's existing pictures.
        assertEquals(photo.getPath(), ToShareOrderActivity.filepaths.get(before));
    }

    /** The phone's pictures as the media store lists them (column DATA, newest first). */
    public static class Photos extends ContentProvider {
        /**
         * Newest first, as pickPictures adds them; cleared before each test.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores projection, selection and order, and returns every path, in list order, in
            // the DATA column.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String p : paths) {
                c.addRow(new Object[] {p});
            }
            return c;
        }

        /** The media scan Android asks for before a camera writes a file: the file stands for its entry. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Answers with the file's own URI for the path given as arg.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Every entry is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

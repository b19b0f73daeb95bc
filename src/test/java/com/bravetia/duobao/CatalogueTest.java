package com.bravetia.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.goods.CalDetailActivity;
import com.bravetia.duobao.view.goods.CategoryActivity;
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.view.goods.GoodsAllListActivity;
import com.bravetia.duobao.view.goods.GoodsCountSelectActivity;
import com.bravetia.duobao.view.goods.GoodsListActivity;
import com.bravetia.duobao.view.goods.GoodsOldPublishActivity;
import com.bravetia.duobao.view.goods.PictureDetailActivity;
import com.bravetia.duobao.view.goods.SearchResultActivity;
import com.bravetia.duobao.view.home.SearchActivity;
import com.bravetia.duobao.view.user.normal.PersonalSpaceActivity;
import com.bravetia.duobao.widget.HomeActionBar;
import com.bravetia.duobao.widget.PicViewActivity;
import com.bravetia.duobao.widget.WordWrapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import shopserver.Period;
import shopserver.Shop;
import shopserver.User;

/** The catalogue: the home tab, sorting and paging, search, categories, a goods' detail and its draw, the soon tab. */
public class CatalogueTest extends ShopTestBase {

    @Test
    public void homeShowsSlidesAndGoodsSortsAndPagesToTheEnd() {
        MainActivity main = setup(MainActivity.class, new Intent());
        waitFor("the home goods", () -> AppStart.homeGoods(main) != null);
        // the title logo (the bar's first child) sits in the middle of the home bar
        ViewGroup bar = find(main.getWindow().getDecorView(), HomeActionBar.class, View::isShown);
        View logo = bar.getChildAt(0);
        // left + right is twice the logo's centre, so this holds the centre at half the bar's
        // width, within a pixel.
        assertEquals(bar.getWidth(), logo.getLeft() + logo.getRight(), 1);
        // one indicator dot per slide
        ViewGroup dots = main.getWindow().getDecorView().findViewWithTag("slideshowIndicatorBar");
        waitFor("the slideshow", () -> dots.getChildCount() == server.shop().slides.size());
        // the first slide names goods 1: a tap opens its open period
        ViewPager slides = (ViewPager) main.getWindow().getDecorView().findViewWithTag("slideShowPager");
        press(shownSlide(slides, 0));
        // This takes the start out of the queue, so the next one read is the category's.
        Intent slide = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), slide.getComponent().getClassName());
        // The goods screen takes the period's id as a string.
        assertEquals(String.valueOf(open(server.shop(), 1).id), slide.getStringExtra("par_id"));
        // the second names category 1: a tap lists that category's goods
        press(shownSlide(slides, 1));
        GoodsListActivity category = follow(main, GoodsListActivity.class);
        RecyclerView phones = category.findViewById(R.id.recycler_view);
        waitFor("category 1's goods", () -> goodsNames(phones).size() == 3);
        assertTrue(goodsNames(phones).toString(), goodsNames(phones).toString().contains("智能手环 2代 心率版"));
        // the notice banner opens the notice
        waitFor("the notice banner", () -> main.findViewById(R.id.upholder_tips).isShown());
        press(main.findViewById(R.id.upholder_tips));
        Intent notice = shadowOf(main).getNextStartedActivity();
        assertEquals(server.url() + "/toNoticeDetail.do?notice_id=2", notice.getStringExtra("url"));

        RecyclerView list = AppStart.homeGoods(main);
        // sort 1 (hot): the goods with most shares sold first
        assertEquals("(第1期)智能手机 Note 5 4G+64G", goodsNames(list).get(0));

        press(main.findViewById(R.id.newCate));
        // Sorting reloads the list asynchronously, so the wait is on the new first row.
        waitFor("the newest goods first", () -> goodsNames(list).size() > 0
                && goodsNames(list).get(0).endsWith("购物卡 100元"));

        // scroll down until the server says key 2: every period on sale was shown once
        Set<String> seen = new LinkedHashSet<>();
        // Each try scrolls 400 px and adds the shown names. Names carry the period's term, so two
        // periods of one goods count apart. The footer's text marks the last page.
        waitFor("the end of the list", () -> {
            list.scrollBy(0, 400);
            seen.addAll(goodsNames(list));
            return rowTexts(list, R.id.footer_text_view).contains("没有更多啦~");
        });
        // The count is compared with the periods in state 1.
        assertEquals(seen.toString(), onSale(server.shop()), seen.size());
    }

    @Test
    public void searchFindsGoodsByHotWordAndSaysWhenNothingMatches() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        WordWrapView hot = search.findViewById(R.id.view_hotwordwrap);
        waitFor("the hot words", () -> hot.getChildCount() == server.shop().hotWords.size());
        TextView phone = find(hot, TextView.class, t -> "手机".equals(t.getText().toString()));
        press(phone);
        SearchResultActivity result = follow(search, SearchResultActivity.class);
        RecyclerView rows = result.findViewById(R.id.recycler_view);
        waitFor("the found goods", () -> goodsNames(rows).size() == 2);
        for (String name : goodsNames(rows)) {
            assertTrue(name, name.contains("手机"));
        }
        // a pull down on the list reloads it: shares bought meanwhile show
        Period x9 = open(server.shop(), 1);
        // Buys 99 shares on the server behind the app's back. Only a reload shows them.
        server.shop().buy(server.shop().user("100002"), x9, 99, "116.228.111.18", server.shop().now());
        pullDown(result.findViewById(R.id.refresh_view_frame));
        waitFor("the reloaded list", () -> rowTexts(rows, R.id.surplus_count).contains("剩余:" + x9.surplus()));

        // The text is set directly rather than typed key by key.
        typeSearch(search, "不存在的东西");
        press(search.findViewById(R.id.to_search));
        SearchResultActivity none = follow(search, SearchResultActivity.class);
        // The tip repeats the word searched for.
        waitFor("the no-match tip", () -> texts(none.getWindow().getDecorView()).contains("抱歉，找不到 不存在的东西 相关的商品~"));
    }

    @Test
    public void categoryOpensItsGoods() {
        CategoryActivity cat = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ListView categories = cat.findViewById(R.id.cate_listview);
        // the first category of the server's list (all goods) is dropped; the header row comes first
        waitFor("the categories", () -> categories.getAdapter().getCount() == server.shop().categories.size());
        View office = find(categories, View.class, v -> v.findViewById(R.id.gtype_name) != null
                && "电脑办公".equals(((TextView) v.findViewById(R.id.gtype_name)).getText().toString()));
        press(office);
        GoodsListActivity goods = follow(cat, GoodsListActivity.class);
        RecyclerView rows = goods.findViewById(R.id.recycler_view);
        waitFor("the category's goods", () -> goodsNames(rows).size() == 2);
        assertTrue(texts(goods.getWindow().getDecorView()).contains("电脑办公"));
        assertTrue(goodsNames(rows).toString(), goodsNames(rows).toString().contains("无线蓝牙鼠标"));

        // the categories are kept: with no answer from the network the cached list shows
        com.bravetia.duobao.common.Config.base_url = "http://127.0.0.1:1";
        CategoryActivity cached = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ListView again = cached.findViewById(R.id.cate_listview);
        run(500);
        assertEquals(server.shop().categories.size(), again.getAdapter().getCount());
        assertTrue(texts(again).contains("电脑办公"));
    }

    @Test
    public void goodsDetailShowsProgressRecordsOldPeriodsAndTheDraw() {
        Shop shop = server.shop();
        // an open period: its progress
        Period note = open(shop, 2);
        GoodsActivity open = goods(note);
        waitFor("the open period", () -> "进行中".equals(text(open, R.id.goods_status)));
        assertEquals(String.valueOf(note.surplus()), text(open, R.id.surplus_count));
        // The bar shows the sold share in whole percent, rounded down. For example, 37 sold of 200
        // gives 18.
        assertEquals(note.sold * 100 / note.total, ((ProgressBar) open.findViewById(R.id.progress_rate)).getProgress());

        // a drawn period: its winner, join records, old periods and calculation agree
        Period band = shop.periodsOf(shop.goods.get(3)).stream().filter(p -> p.state == 3).findFirst().get();
        GoodsActivity done = goods(band);
        waitFor("the drawn period", () -> "已揭晓".equals(text(done, R.id.goods_status)));
        assertEquals(band.winner().nickName, text(done, R.id.nickName));
        assertEquals(String.valueOf(band.winCode), text(done, R.id.lcode_num));
        RecyclerView records = done.findViewById(R.id.recycler_view);
        Set<String> joined = new LinkedHashSet<>();
        // Each try scrolls 300 px and keeps the rows' 参与了 lines until there are as many as the
        // period's buys.
        waitFor("the join records", () -> {
            records.scrollBy(0, 300);
            for (String t : rowTexts(records, R.id.par_count)) {
                if (t.startsWith("参与了")) {
                    joined.add(t);
                }
            }
            return joined.size() == band.buys.size();
        });
        for (shopserver.Buy b : band.buys) {
            assertTrue(joined.toString(), joined.contains("参与了" + b.count + "人次"));
        }

        press(done.findViewById(R.id.old_publish_btn));
        GoodsOldPublishActivity old = follow(done, GoodsOldPublishActivity.class);
        RecyclerView olds = old.findViewById(R.id.recycler_view);
        waitFor("the old periods", () -> rowTexts(olds, R.id.lcode_num).contains(String.valueOf(band.winCode)));

        press(done.findViewById(R.id.cal_detail_done));
        CalDetailActivity cal = follow(done, CalDetailActivity.class);
        waitFor("the calculation", () -> text(cal, R.id.calc_step3).contains(String.valueOf(band.winCode)));
        // The winning code is (A + B) mod total + 10000001. For example, A = 1000, B = "234" and
        // total 100 give 1234 mod 100 = 34, so the code is 10000035.
        long step = (band.a + Long.parseLong(band.b)) % band.total;
        assertTrue(text(cal, R.id.calc_step2), text(cal, R.id.calc_step2).startsWith("= " + step + " "));
        assertEquals(band.winCode, step + 10000001);
        assertEquals("= " + band.a, text(cal, R.id.lcode_A));
        assertEquals("= " + band.b, text(cal, R.id.lcode_B));
        // value A's buys, one row each
        press(cal.findViewById(R.id.list_toggle));
        ListView buysA = cal.findViewById(R.id.num_listview);
        run(100);
        assertEquals(band.listA.size(), buysA.getAdapter().getCount());
        assertTrue(texts(buysA).toString(), texts(buysA).contains(band.listA.get(0).user.nickName));
    }

    @Test
    public void goodsDetailCountsDownAndWaitsForTheDraw() {
        Shop shop = server.shop();
        Period mouse = open(shop, 5);
        GoodsActivity goods = goods(mouse);
        waitFor("the open period", () -> "进行中".equals(text(goods, R.id.goods_status)));
        // someone buys the rest; a pull down shows the countdown to the draw
        shop.buy(shop.user("100003"), mouse, mouse.surplus(), "113.108.182.52", shop.now());
        pullDown(goods.findViewById(R.id.refresh_view_frame));
        waitFor("the countdown", () -> "倒计时".equals(text(goods, R.id.goods_status)));
        // the countdown ends before the server draws: the screen waits for the draw with its dialog
        waitFor("the wait for the draw", () -> "正在开奖".equals(text(goods, R.id.cdtime_view)));
        android.app.Dialog waiting = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertTrue(texts(waiting.getWindow().getDecorView()).contains("等待开奖.."));
        waitFor("the draw", () -> "已揭晓".equals(text(goods, R.id.goods_status)));
        // The waiting dialog closes once the draw comes in.
        assertTrue(!waiting.isShowing());
        assertEquals(mouse.winner().nickName, text(goods, R.id.nickName));
        assertEquals(String.valueOf(mouse.winCode), text(goods, R.id.lcode_num));
    }

    /** The soon tab and a goods screen left while they count down to a draw ask the shop nothing more. */
    @Test
    public void screensLeftWhileCountingDownAskNoMore() {
        Shop shop = server.shop();
        // At 30 s the draw lies beyond everything this test waits for, so both screens are still
        // counting down when they are closed.
        shop.drawWaitMs = 30000;
        Period mouse = open(shop, 5);
        shop.buy(shop.user("100001"), mouse, mouse.surplus(), "61.135.169.121", shop.now());
        ActivityController<MainActivity> main = controller(MainActivity.class, new Intent());
        press(main.get().findViewById(R.id.tab_soon));
        waitFor("the countdown", () -> countdown(main.get()) != null && countdown(main.get()).matches(".*\\d.*"));
        // the tab's first loads (its own and its pull-down's at start) are over
        run(1000);
        main.pause().stop().destroy();
        // These are the requests made until the screen is gone.
        int soon = asked("/getNewestPar.do");
        ActivityController<GoodsActivity> goods = Robolectric.buildActivity(GoodsActivity.class,
                new Intent().putExtra("par_id", String.valueOf(mouse.id))).setup();
        waitFor("the wait for the draw", () -> "正在开奖".equals(text(goods.get(), R.id.cdtime_view)));
        goods.pause().stop().destroy();
        int detail = asked("/getGoodsDetail.do");
        // After 5 s with both screens destroyed, the server's counts must not have moved.
        run(5000);
        assertEquals(soon, asked("/getNewestPar.do"));
        assertEquals(detail, asked("/getGoodsDetail.do"));
    }

    @Test
    public void allGoodsButtonListsEveryGoodsOnSale() {
        CategoryActivity cat = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ListView categories = cat.findViewById(R.id.cate_listview);
        waitFor("the categories", () -> categories.getAdapter().getCount() == server.shop().categories.size());
        press(cat.findViewById(R.id.all_goods_btn));
        GoodsAllListActivity all = follow(cat, GoodsAllListActivity.class);
        RecyclerView list = all.findViewById(R.id.recycler_view);
        waitFor("the goods", () -> goodsNames(list).size() > 0);
        // hot sort first, as the home tab; then every period on sale, each once
        assertEquals("(第1期)智能手机 Note 5 4G+64G", goodsNames(list).get(0));
        Set<String> seen = new LinkedHashSet<>(goodsNames(list));
        waitFor("the end of the list", () -> {
            list.scrollBy(0, 400);
            seen.addAll(goodsNames(list));
            return rowTexts(list, R.id.footer_text_view).contains("没有更多啦~");
        });
        // These are the names of the periods in state 1, each once, compared as sets so the order
        // does not matter.
        Set<String> onSale = new LinkedHashSet<>();
        for (Period p : server.shop().periods.values()) {
            if (p.state == 1) {
                onSale.add("(第" + p.term + "期)" + p.goods.name);
            }
        }
        assertEquals(onSale, new java.util.HashSet<>(seen));

        // with no network the newest tab shows none of the hot sort's goods from before, at most
        // its own kept from an earlier visit
        com.bravetia.duobao.common.Config.base_url = "http://127.0.0.1:1";
        press(all.findViewById(R.id.newCate));
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor("the failed load", () -> !loading.isShowing());
        // Scrolls back to the top so the first row is the first row shown.
        list.scrollBy(0, -100000);
        run(100);
        List<String> shown = goodsNames(list);
        assertTrue(shown.toString(), shown.isEmpty() || !"(第1期)智能手机 Note 5 4G+64G".equals(shown.get(0)));
    }

    @Test
    public void goodsDetailShowsItsPicturePageAndBuysNowIntoTheCart() throws Exception {
        loginAs("13800000001");
        Period laptop = open(server.shop(), 4);
        GoodsActivity goods = goods(laptop);
        waitFor("the open period", () -> "进行中".equals(text(goods, R.id.goods_status)));

        press(goods.findViewById(R.id.pic_detail_btn));
        PictureDetailActivity detail = follow(goods, PictureDetailActivity.class);
        String url = loadedUrl(detail);
        assertEquals(server.url() + "/toGraphicDetails.do?par_id=" + laptop.id, url);
        // The page itself is fetched from the server, which must hold the goods' name and detail.
        String page = fetch(url);
        assertTrue(page, page.contains(laptop.goods.name) && page.contains(laptop.goods.detail));

        // buy now: the count screen starts at the laptop's lot of 10; + makes it 20
        press(goods.findViewById(R.id.now_buy_btn));
        GoodsCountSelectActivity select = follow(goods, GoodsCountSelectActivity.class);
        Intent asked = select.getIntent();
        // The count screen gets the surplus, the lot and the period's total from the goods screen.
        assertEquals(laptop.surplus(), asked.getIntExtra("surplusCount", -1));
        assertEquals(10, asked.getIntExtra("num_area", -1));
        assertEquals(laptop.total, asked.getIntExtra("totalcount", -1));
        assertEquals("剩余" + laptop.surplus() + "人次", text(select, R.id.surplusCount));
        assertEquals("10", text(select, R.id.join_count));
        // the dialog holds its row (−, the count, +) and both buttons whole
        android.graphics.Rect seen = new android.graphics.Rect();
        for (int id : new int[] {R.id.sub_btn, R.id.join_count, R.id.add_btn, R.id.cancel_btn1, R.id.confirm_btn}) {
            View v = select.findViewById(id);
            // The visible part is the view's whole width, and that width is not 0.
            assertTrue(v.getGlobalVisibleRect(seen) && seen.width() == v.getWidth() && v.getWidth() > 0);
        }
        // The cancel button's text fits on one line.
        assertEquals(1, ((TextView) select.findViewById(R.id.cancel_btn1)).getLineCount());
        press(select.findViewById(R.id.add_btn));
        press(select.findViewById(R.id.confirm_btn));
        assertTrue(select.isFinishing());
        // the 20 shares go into the user's cart on the server and the main screen below turns to its cart tab
        MainActivity main = setup(MainActivity.class, new Intent());
        // Hands the count screen's result to the goods screen, as its return would.
        shadowOf(goods).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // the answer finishes the goods screen and posts the tab's turn, which comes a task later
        waitFor("the cart tab", () -> main.getViewPager().getCurrentItem() == 3);
        assertTrue(goods.isFinishing());
        synchronized (server.shop()) {
            // The cart maps the period's id to its share count and is read under the shop's lock.
            assertEquals(java.util.Map.of(laptop.id, 20), server.shop().user("100001").extra.get("cart"));
        }
        Intent home = shadowOf(goods).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // the start brings that one main screen forward rather than a new one on its first tab
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, goods.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
    }

    @Test
    public void joinRecordOpensTheBuyersSpaceAndHeadIcon() throws Exception {
        Shop shop = server.shop();
        Period x9 = open(shop, 1);
        User buyer = shop.user("100002");
        Period mouse = open(shop, 5);
        synchronized (shop) {
            // the buyer takes a whole period, so he wins it at its draw
            shop.drawWaitMs = 0;
            shop.buy(buyer, mouse, mouse.surplus(), "61.135.169.121", shop.now());
        }
        GoodsActivity goods = goods(x9);
        RecyclerView records = goods.findViewById(R.id.recycler_view);
        waitFor("the buyer's record", () -> {
            records.scrollBy(0, 300);
            // Record rows are made only as the list scrolls, so each try scrolls 300 px further.
            return recordOf(records, buyer.nickName) != null;
        });
        press(recordOf(records, buyer.nickName));
        PersonalSpaceActivity space = follow(goods, PersonalSpaceActivity.class);
        waitFor("the buyer's name", () -> buyer.nickName.equals(text(space, R.id.user_name)));
        // The colon is the full-width one.
        assertEquals("ID：" + buyer.displayId, text(space, R.id.user_id));
        // the buy records tab counts the periods the buyer joined and lists them
        Set<String> joined = new LinkedHashSet<>();
        // A set, so several buys of one period count as one period joined.
        for (shopserver.Buy b : shop.buys) {
            if (b.user == buyer) {
                joined.add("(第" + b.period.term + "期)" + b.period.goods.name);
            }
        }
        waitFor("the record count", () -> ("夺宝记录(" + joined.size() + ")").equals(text(space, R.id.buy_record_btn)));
        // This is the first RecyclerView in the pager, the buy records tab's.
        RecyclerView bought = find(space.findViewById(R.id.space_viewpager), RecyclerView.class, v -> true);
        waitFor("the buy records", () -> texts(bought).contains("(第" + x9.term + "期)" + x9.goods.name));
        // the wins tab lists what the buyer won, the lucky code with each
        List<String> wins = new ArrayList<>();
        for (shopserver.Award a : shop.awards.values()) {
            if (a.winner == buyer) {
                wins.add("(第" + a.period.term + "期)" + a.period.goods.name);
                wins.add(String.valueOf(a.period.winCode));
            }
        }
        assertTrue(wins.toString(), wins.contains("(第" + mouse.term + "期)" + mouse.goods.name));
        press(space.findViewById(R.id.win_record_btn));
        waitFor("the win records", () -> texts(space.findViewById(R.id.space_viewpager)).stream()
                .map(String::trim).collect(java.util.stream.Collectors.toList()).containsAll(wins));

        press(space.findViewById(R.id.user_head_icon));
        PicViewActivity pic = follow(space, PicViewActivity.class);
        assertEquals(shop.pic(buyer.pic), pic.getIntent().getStringExtra("headicon"));
        // it shows the server's picture (a frame and a diagonal round one colour: compare a point off them)
        ImageView shown = pic.findViewById(R.id.pic_view);
        // Glide's drawable appears only after the picture has loaded.
        waitFor("the head icon", () -> shown.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap got = ((GlideBitmapDrawable) shown.getDrawable()).getBitmap();
        byte[] png = bytes(shop.pic(buyer.pic));
        // Glide decodes to RGB 565
        Bitmap served = BitmapFactory.decodeByteArray(png, 0, png.length).copy(Bitmap.Config.RGB_565, false);
        assertEquals(served.getPixel(72, 24), got.getPixel(got.getWidth() * 3 / 4, got.getHeight() / 4));
        press(shown);
        // A tap on the picture closes it.
        assertTrue(pic.isFinishing());
    }

    @Test
    public void soonTabCountsDown() {
        Shop shop = server.shop();
        // three periods sold out at once, their draws 2, 5 and 9 minutes away
        Period[] sold = {open(shop, 5), open(shop, 8), open(shop, 9)};
        long[] waits = {120000, 300000, 540000};
        // One time for all three buys, so the draws lie apart by exactly the waits' differences.
        long now = shop.now();
        for (int i = 0; i < sold.length; i++) {
            shop.drawWaitMs = waits[i];
            shop.buy(shop.user("100001"), sold[i], sold[i].surplus(), "61.135.169.121", now);
        }
        MainActivity main = setup(MainActivity.class, new Intent());
        press(main.findViewById(R.id.tab_soon));
        // The first text may hold no digits, so the wait is for one that does.
        waitFor("the countdown", () -> countdown(main) != null && countdown(main).matches(".*\\d.*"));
        String first = countdown(main);
        run(1500);
        // Over 1.5 s the shown time must change.
        assertTrue(first + " then " + countdown(main), !first.equals(countdown(main)));
        // each row counts down to its own draw
        for (int i = 1; i < sold.length; i++) {
            // For example, the second row's draw is 300000 - 120000 = 180000 ms after the first,
            // within a second.
            long apart = shownLeft(main, sold[i]) - shownLeft(main, sold[0]);
            assertTrue(sold[i].goods.name + ": " + apart, Math.abs(apart - (waits[i] - waits[0])) < 1000);
        }
    }

    // ---- helpers ----

    /** The join record row of the goods screen naming the user. */
    private static View recordOf(RecyclerView records, String nickName) {
        for (int i = 0; i < records.getChildCount(); i++) {
            View row = records.getChildAt(i);
            if (row.findViewById(R.id.join_record_icon) != null
                    && ((TextView) row.findViewById(R.id.nickName)).getText().toString().startsWith(nickName + " ")) {
                return row;
            }
        }
        return null;
    }

    /**
     * The slide at the index once it rests in view: the slideshow turns by itself and goes back to
     * its first slide each time the slides load again, so the user turns to it until it shows.
     */
    private static ImageView shownSlide(ViewPager slides, int index) {
        // This is an array so the lambda can hand the slide out.
        ImageView[] shown = new ImageView[1];
        waitFor("slide " + index + " in view", () -> {
            if (slides.getCurrentItem() != index) {
                // Turns without the smooth scroll, so the slide rests at once.
                slides.setCurrentItem(index, false);
            }
            shown[0] = find(slides, ImageView.class, v -> v.hasOnClickListeners() && v.getWidth() > 0
                    && v.getLeft() == slides.getScrollX());
            // It rests when the scroll is the index times the width. For example, index 1 at width
            // 1080 gives 1080.
            return shown[0] != null && slides.getScrollX() == index * slides.getWidth();
        });
        return shown[0];
    }

    private GoodsActivity goods(Period p) {
        Intent i = new Intent().putExtra("par_id", String.valueOf(p.id));
        return Robolectric.buildActivity(GoodsActivity.class, i).setup().get();
    }

    private int asked(String path) {
        synchronized (server.shop()) {
            // This is the number of requests for the path so far, read under the shop's lock.
            return java.util.Collections.frequency(server.shop().asked, path);
        }
    }

    private static Period open(Shop shop, int goodsId) {
        return shop.openOf(shop.goods.get(goodsId));
    }

    private static int onSale(Shop shop) {
        int n = 0;
        for (Period p : shop.periods.values()) {
            n += p.state == 1 ? 1 : 0;
        }
        return n;
    }

    private static void typeSearch(Activity a, String s) {
        ((TextView) a.findViewById(R.id.search_ctn)).setText(s);
    }

    /** The time left that the soon tab's row of the period shows (mm:ss:cc), in ms. */
    private static long shownLeft(MainActivity main, Period p) {
        String name = "(第" + p.term + "期)" + p.goods.name;
        TextView t = find(main.getWindow().getDecorView(), TextView.class, v -> {
            View row = v;
            // Climbs from the countdown to its row, the RecyclerView's direct child.
            while (v.getId() == R.id.count_down_time && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return v.getId() == R.id.count_down_time && name.contentEquals(((TextView) row.findViewById(R.id.goods_name)).getText());
        });
        String[] f = t.getText().toString().split(":");
        return Long.parseLong(f[0]) * 60000 + Long.parseLong(f[1]) * 1000 + Long.parseLong(f[2]) * 10;
    }

    private static String countdown(MainActivity main) {
        // This is the first countdown found in the window, or null while there is none.
        TextView t = find(main.getWindow().getDecorView(), TextView.class, v -> v.getId() == R.id.count_down_time);
        return t == null ? null : t.getText().toString();
    }

    /** The goods names the list shows, in order. */
    private static List<String> goodsNames(RecyclerView list) {
        return rowTexts(list, R.id.goods_name);
    }

    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Rows without the view, and hidden views, add nothing.
            if (v instanceof TextView && v.isShown()) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }
}

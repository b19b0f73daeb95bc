/*
 * Shows one draw period of a goods item and lets the user buy into it. onCreate reads the period
 * id from the launching intent and asks the server for the period detail. The reply's state key (1
 * ongoing, 2 counting down, 3 announced, 4 recovering) decides which parts of the header view and
 * the bottom buy bar are shown. In state 2 a CountDownTimer drives the countdown label. When it
 * ends, timeEndCallback shows a waiting dialog and re-requests the detail on pollHandler until a
 * state 3 or 4 reply sets isPublished. Participation records are paged into datalist by
 * getDatalist, which feeds the recycler adapter. Buying and adding to the cart need a logged-in
 * user and go through action.add2shopCar, the buy path by way of GoodsCountSelectActivity and
 * onActivityResult.
 */
package com.bravetia.duobao.view.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.GoodsActivityAdapter;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.model.CountDownBo;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.utils.GlideUtil;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.ShareUtil;
import com.bravetia.duobao.utils.ShopCarHelper;
import com.bravetia.duobao.utils.StringUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.account.LoginActivity;
import com.bravetia.duobao.view.base.BaseRecyclerViewActivity;
import com.bravetia.duobao.view.user.normal.BuyCodeDetailActivity;
import com.bravetia.duobao.view.user.normal.PersonalSpaceActivity;
import com.bravetia.duobao.widget.ActionBar;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsActivity extends BaseRecyclerViewActivity implements View.OnClickListener {

    /**
     * 立即购买的请求码
     */
    public static final int NOW_BUY = 1001;

    /**
     * 点击立即加入购物车的操作
     */
    public static final int NOW_ADD2CAR = 1002;

    /**
     * 分页参数
     */
    private int current_page = 1;
    /**
     * Number of records asked for per page. current_page is the page_num that a load-more sends.
     * It goes up by one only after a load-more succeeds, and init or refresh results set it back
     * to 1.
     */
    private int page_size = 6;

    /**
     * Holds the record rows and is handed to the adapter in setAdapter. It is cleared and filled
     * in place so the adapter sees every change without a new list.
     */
    private List<Map<String, Object>> datalist = new ArrayList<>();
    /**
     * Period id parsed from the intent extra "par_id". It stays 0 if the extra is absent and is
     * sent with every detail, record and cart request.
     */
    public int par_id;
    /**
     * Newest period id, taken from state 2, 3 or 4 replies when the item is still sold.
     * to_par_next opens a new GoodsActivity with it, so it is 0 until such a reply arrives.
     */
    private int par_id_next;
    /**
     * Winner's display id, filled by a state 3 reply. The winner's avatar row and get_join_num
     * read it when clicked.
     */
    private String display_id;
    /**
     * Filled from the surplus_count label text when the buy button is pressed, then forwarded to
     * the count selection screen.
     */
    public Integer surplusCount;
    private RelativeLayout buy_now_left_view_doing;
    private RelativeLayout buy_now_left_view_soon_done;
    /**
     * head_view is inflated in setAdapter and buynow_footer in setBuyButtonView. initView looks up
     * children in both, so both must be inflated before it runs.
     */
    private View head_view, buynow_footer;
    private FrameLayout img_view_parent;
    private TextView cdtime_label, cdtime_view, erro_view, goods_status, goods_name, total_count, surplus_count,
            user_id_addr;
    private LinearLayout pic_detail_btn, share_orderbtn, old_publish_btn;
    private Button cal_detail_soon, cal_detail_done;
    /**
     * Static, so it holds the footer label of whichever GoodsActivity last ran initView, and any
     * code can reach it without an instance.
     */
    public static TextView order_count;
    private TextView par_next, no_join_tips;
    private Button now_buy_btn, to_par_next, now_add2car_btn;
    private ImageView to_shopcar;
    private ProgressBar progress_rate;
    private LinearLayout status_doing, status_soon, status_done;

    /*
     * >>>>>>>>>>>>>>>>>>>>>>>>倒计时相关<<<<<<<<<<<<<<<<<<<<<<<<<
     */
    private MyCountDownTimer countdown;
    /**
     * Stores the h, m, s and ms fields of a state 2 reply, which are then summed into the timer
     * length.
     */
    private CountDownBo cdTime = new CountDownBo();
    /**
     * A detail reply shows one of these, chosen at random, in no_join_tips. The text is then
     * replaced when a logged-in user has already joined.
     */
    private String[] tips = {"1元的梦想还是得有，万一实现了呢", "1元，为生活淘一份惊喜", "人品大爆发，该我中奖了", "开心夺宝，惊喜无限", "1元，给生活一个惊喜", "实现购物梦想，只需1元！",};
    /**
     * Cleared when the timer finishes. After that, state 2 replies from polling only show
     * cal_detail_soon and neither rebuild the layout nor start a new timer.
     */
    private boolean isCanCountDown = true;
    /**
     * Set by a state 3 or state 4 reply. The poll loop in timeEndCallback stops rescheduling once
     * it is true.
     */
    private boolean isPublished = false;
    // Runs the polling after the countdown; emptied at destroy.
    private final Handler pollHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the zoom transition used while this activity opens.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        super.onCreate(savedInstanceState);
        // Hidden again in the detail request's onFinish, whether that request succeeds or fails.
        showLoadAllIndicator();
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        // The footer is inflated before initView so its buttons can be found there.
        setBuyButtonView();
        initView();
        initEvent();

        // The id arrives as a string extra, so a non-numeric value makes Integer.parseInt throw
        // NumberFormatException. The adapter is given the same id.
        String par_id_str = this.getIntent().getStringExtra("par_id");
        if (par_id_str != null) {
            this.par_id = Integer.parseInt(par_id_str);
            ((GoodsActivityAdapter) adapter).setParId(par_id);
        }

        // Sends what=1 to the slideshow fragment's static handler before the detail request, the
        // same as toReTry does.
        GoodsSlideShowFragment.updateHandler.sendEmptyMessage(1);
        setGoodsDetail();
        ShopCarHelper.orderDataNotify();

        // 修改底部一以及list的背景色
        adapter.getFootView().setBackgroundColor(0xfff4f4f4);
        // Uses the same light grey as the adapter footer so the list and footer look like one
        // surface.
        mRecyclerView.setBackgroundColor(0xfff4f4f4);
    }

    /**
     * Binds every header widget from head_view and every buy bar widget from buynow_footer. The
     * findViewById calls return null if the views were not inflated first.
     */
    private void initView() {
        img_view_parent = (FrameLayout) head_view.findViewById(R.id.img_view_parent);
        cdtime_label = (TextView) head_view.findViewById(R.id.cdtime_label);
        cdtime_view = (TextView) head_view.findViewById(R.id.cdtime_view);
        erro_view = (TextView) head_view.findViewById(R.id.erro_view);
        goods_status = (TextView) head_view.findViewById(R.id.goods_status);
        goods_name = (TextView) head_view.findViewById(R.id.goods_name);
        total_count = (TextView) head_view.findViewById(R.id.total_count);
        surplus_count = (TextView) head_view.findViewById(R.id.surplus_count);
        progress_rate = (ProgressBar) head_view.findViewById(R.id.progress_rate);
        user_id_addr = (TextView) head_view.findViewById(R.id.user_id_addr);
        status_doing = (LinearLayout) head_view.findViewById(R.id.status_doing);
        status_soon = (LinearLayout) head_view.findViewById(R.id.status_soon);
        status_done = (LinearLayout) head_view.findViewById(R.id.status_done);
        pic_detail_btn = (LinearLayout) head_view.findViewById(R.id.pic_detail_btn);
        share_orderbtn = (LinearLayout) head_view.findViewById(R.id.share_orderbtn);
        old_publish_btn = (LinearLayout) head_view.findViewById(R.id.old_publish_btn);
        no_join_tips = (TextView) head_view.findViewById(R.id.no_join_tips);
        cal_detail_soon = (Button) head_view.findViewById(R.id.cal_detail_soon);
        cal_detail_done = (Button) head_view.findViewById(R.id.cal_detail_done);

        /*底部购买栏*/
        buy_now_left_view_soon_done = (RelativeLayout) buynow_footer
                .findViewById(R.id.buy_now_left_view_soon_done);
        buy_now_left_view_doing = (RelativeLayout) buynow_footer.findViewById(R.id.buy_now_left_view_doing);

        order_count = (TextView) buynow_footer.findViewById(R.id.order_count);
        par_next = (TextView) buynow_footer.findViewById(R.id.par_next);
        now_buy_btn = (Button) buynow_footer.findViewById(R.id.now_buy_btn);
        to_par_next = (Button) buynow_footer.findViewById(R.id.to_par_next);
        now_add2car_btn = (Button) buynow_footer.findViewById(R.id.now_add2car_btn);
        to_shopcar = (ImageView) buynow_footer.findViewById(R.id.to_shopcar);
    }

    /**
     * Sends these clicks to onClick. no_join_tips and get_join_num get their own listeners later,
     * inside setGoodsDetail.
     */
    private void initEvent() {
        pic_detail_btn.setOnClickListener(this);
        share_orderbtn.setOnClickListener(this);
        old_publish_btn.setOnClickListener(this);
        now_buy_btn.setOnClickListener(this);
        to_par_next.setOnClickListener(this);
        now_add2car_btn.setOnClickListener(this);
        to_shopcar.setOnClickListener(this);
        status_done.setOnClickListener(this);
        cal_detail_done.setOnClickListener(this);
        cal_detail_soon.setOnClickListener(this);

    }


    /*
     * >>>>>>>>>>>>>>>>>>>>>>>>商品详情请求<<<<<<<<<<<<<<<<<<<<<<<<<
     */
    private Integer totalcount;
    /**
     * Waiting dialog created by timeEndCallback. It is cancelled when a state 3 reply arrives.
     */
    private Dialog openDialog;
    /**
     * Read from the detail reply. It decides whether widget_zone_10 is shown and the default
     * add-to-cart count, and it is passed to the count selection screen.
     */
    private int num_area;

    /**
     * Posts par_id and fills the header from the reply, with the callback key giving the period
     * state. It runs on create, on refresh, on retry, after a failed cart request and on every
     * poll tick. Each call repeats the whole layout work for the current state.
     */
    private void setGoodsDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("par_id", par_id);
        action.getGoodsDetail(map, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                // Used below as the divisor for the progress bar, and later passed to
                // CalDetailActivity and GoodsCountSelectActivity.
                totalcount = response.getInt("total_count");
                num_area = response.getInt("num_area");
                // Only a value of exactly 10 reveals the zone view. Nothing in this method hides
                // it again on later replies.
                if (num_area == 10) {
                    View view = head_view.findViewById(R.id.widget_zone_10);
                    view.setVisibility(View.VISIBLE);
                }
                goods_name.setText("　　　(第" + response.get("par_termNum") + "期)" + response.get("goods_name"));
                no_join_tips.setText(tips[(int) (Math.random() * tips.length)]);
                // When mark is 1 for a logged-in user, the random tip is replaced by that user's
                // own count plus a link to their buy codes.
                int join_mark = response.getInt("mark");
                // 已登录并且已经参与的用户
                if (App.isLogined && join_mark == 1) {
                    no_join_tips.setText(Html.fromHtml("您参与了：<font color=\"#FF3D3B\">"
                            + response.getString("my_par_count")
                            + "</font>人次，<font color=\"#5C9DFA\">查看夺宝号>></font>"));
                    // This listener is attached only in the joined case. Once set, it stays set on
                    // later replies.
                    no_join_tips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("display_id", App.user.getDisplay_id());
                            bundle.putInt("par_id", par_id);
                            IntentUtil.goToActivity(GoodsActivity.this, BuyCodeDetailActivity.class, bundle);
                        }
                    });
                }
                // Read only for keys 2 and 3, as the comment below notes. A value of 1 means a
                // newer period is for sale; any other value disables the next-period button.
                int is_sell = 0;
                // The "is_sell" field is only read for states 2 (countdown) and 3 (announced). In
                // the other states is_sell stays 0.
                if (key == 2 || key == 3) {
                    is_sell = response.getInt("is_sell");
                }
                switch (key) {
                    case 1: {
                        total_count.setText("总需：" + response.get("total_count") + "人次");
                        surplus_count.setText("" + response.get("surplus_count"));
                        // Going through String.valueOf accepts par_count sent either as a JSON
                        // number or as a numeric string.
                        int par_count = Integer.parseInt(String.valueOf(response.get("par_count")));
                        // Gives a 0–1 fraction. Examples: par_count 3 of 100 gives 0.03, nudged to
                        // 0.04, so the bar shows 4. par_count 1 of 1000 gives 0.001, nudged to
                        // 0.011, so it shows 1 instead of 0. Zero stays 0.
                        double progress = (double) par_count / totalcount;
                        if (progress < 0.1 && progress != 0) { // 进度很小时略微放大，保证进度条可见
                            progress += 0.01;
                        }
                        // The int cast truncates, so 0.999 shows as 99 and not 100.
                        progress_rate.setProgress((int) (progress * 100));
                        goods_status.setText("进行中");
                        status_doing.setVisibility(View.VISIBLE);
                        status_soon.setVisibility(View.GONE);
                        status_done.setVisibility(View.GONE);
                        buy_now_left_view_doing.setVisibility(View.VISIBLE);
                        buy_now_left_view_soon_done.setVisibility(View.GONE);
                        goods_status.setBackgroundResource(R.drawable.selector_goods_doing);
                        break;
                    }
                    case 2: {
                        cal_detail_soon.setVisibility(View.VISIBLE);
                        // Without this guard, every poll reply that still says state 2 would
                        // restart the countdown after it had already ended.
                        if (isCanCountDown) {
                            goods_status.setText("倒计时");
                            status_doing.setVisibility(View.GONE);
                            status_soon.setVisibility(View.VISIBLE);
                            status_done.setVisibility(View.GONE);
                            buy_now_left_view_doing.setVisibility(View.GONE);
                            buy_now_left_view_soon_done.setVisibility(View.VISIBLE);
                            goods_status.setBackgroundResource(R.drawable.selector_goods_soon);

                            JSONObject countdown_time = response.getJSONObject("countdown_time");
                            log("-----------------------------------------------------------------------------------------" + countdown_time.toString());
                            cdTime.setH(countdown_time.getInt("h"));
                            cdTime.setM(countdown_time.getInt("m"));
                            cdTime.setS(countdown_time.getInt("s"));
                            cdTime.setMs(countdown_time.getInt("ms"));
                            // Example: h=0, m=1, s=5, ms=200 gives 0 + 60000 + 5000 + 200 = 65200
                            // ms on the timer.
                            long totalTime = cdTime.getH() * 60 * 60 * 1000 + cdTime.getM() * 60 * 1000
                                    + cdTime.getS() * 1000 + cdTime.getMs();
                            // Cancels any running timer first, so repeated state 2 replies, such
                            // as from a refresh, never leave two timers writing to the label.
                            if (countdown != null) {
                                countdown.cancel();
                                countdown = null;
                            }
                            // Ticks every 45 ms so the millisecond part of the label moves
                            // visibly.
                            countdown = new MyCountDownTimer(totalTime, 45);
                            countdown.start();
                            if (is_sell == 1) {
                                par_id_next = (Integer) (response.get("par_id_newest"));
                                par_next.setText("第" + response.get("par_termNum_newest") + "期火热进行中...");
                            } else {
                                to_par_next.setText("商品已下架");
                                to_par_next.setEnabled(false);
                                to_par_next.setBackgroundColor(0xffd3d3d3);
                                par_next.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                    }
                    case 3: {
                        // The result has arrived, so the waiting dialog from timeEndCallback is
                        // closed.
                        if (openDialog != null) {
                            openDialog.cancel();
                        }
                        // Setting this stops the poll loop from scheduling another request.
                        isPublished = true;
                        goods_status.setText("已揭晓");
                        status_doing.setVisibility(View.GONE);
                        status_soon.setVisibility(View.GONE);
                        status_done.setVisibility(View.VISIBLE);
                        buy_now_left_view_doing.setVisibility(View.GONE);
                        buy_now_left_view_soon_done.setVisibility(View.VISIBLE);
                        goods_status.setBackgroundResource(R.drawable.selector_goods_done);
                        if (is_sell == 1) {
                            par_id_next = (Integer) (response.get("par_id_newest"));
                            par_next.setText("第" + response.get("par_termNum_newest") + "期火热进行中...");
                        } else {
                            to_par_next.setText("商品已下架");
                            to_par_next.setEnabled(false);
                            to_par_next.setBackgroundColor(0xffd3d3d3);
                            par_next.setVisibility(View.INVISIBLE);
                        }
                        ImageView pic_url = (ImageView) head_view.findViewById(R.id.pic_url);
                        TextView nickName = (TextView) head_view.findViewById(R.id.nickName);
                        TextView lcode_num = (TextView) head_view.findViewById(R.id.lcode_num);
                        TextView view = (TextView) head_view.findViewById(R.id.ip_and_addr);
                        TextView par_countView = (TextView) head_view.findViewById(R.id.par_count);
                        TextView complete_time = (TextView) head_view.findViewById(R.id.complete_time);
                        TextView get_join_num = (TextView) head_view.findViewById(R.id.get_join_num);

                        // The listener reads display_id when clicked, so it uses the winner id
                        // assigned a few lines below.
                        get_join_num.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("display_id", display_id);
                                bundle.putInt("par_id", par_id);
                                IntentUtil.goToActivity(GoodsActivity.this, BuyCodeDetailActivity.class, bundle);
                            }
                        });

                        JSONObject winner = response.getJSONObject("winner");
                        display_id = String.valueOf(winner.get("display_id"));
                        user_id_addr.setText("用户ID：" + winner.get("display_id") + "(" + winner.get("order_Adrress") + ")");
                        // JSONObject.get returns the stored object, so this cast only works when
                        // nickName is a JSON string.
                        nickName.setText((CharSequence) winner.get("nickName"));
                        GlideUtil.loadCornerImg(String.valueOf(winner.get("pic_url")), App.appContext, pic_url, 50);
                        Log.e("GoodsActivity", "------------------------------------------Glide loaded appContext");

                        // String.valueOf lets these winner fields be shown whether the server
                        // sends numbers or strings.
                        par_countView.setText(String.valueOf(winner.get("parCount")));
                        lcode_num.setText(String.valueOf(winner.get("lcode_num")));
                        complete_time.setText(String.valueOf(winner.get("complete_time")));
                        break;
                    }
                    case 4: {
                        // The recovering state also counts as published, so polling stops. The
                        // countdown label is swapped for the error view.
                        isPublished = true;
                        hideLoadDialog();
                        goods_status.setText("恢复中");
                        status_doing.setVisibility(View.GONE);
                        status_soon.setVisibility(View.VISIBLE);
                        status_done.setVisibility(View.GONE);
                        buy_now_left_view_doing.setVisibility(View.GONE);
                        buy_now_left_view_soon_done.setVisibility(View.VISIBLE);
                        goods_status.setBackgroundResource(R.drawable.selector_goods_soon);
                        erro_view.setVisibility(View.VISIBLE);
                        cdtime_view.setVisibility(View.GONE);
                        cdtime_label.setVisibility(View.GONE);
                        cal_detail_soon.setVisibility(View.VISIBLE);
                        // The cast to Integer only succeeds when par_id_newest is a JSON integer.
                        par_id_next = (Integer) (response.get("par_id_newest"));
                        par_next.setText("第" + response.get("par_termNum_newest") + "期火热进行中...");
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onNetworkError() {
                // Shows the network error view; toReTry is the retry hook that re-runs the
                // requests.
                showNetworkErroTips();
            }

            @Override
            public void onFinish() {
                // Runs after success and after failure, ending both the first-load indicator and
                // any pull-to-refresh animation.
                hideLoadAllIndicator();
                mRefreshView.refreshComplete();
            }
        });
    }

    private void setBuyButtonView() {
        // Passing the parent gives the footer its layout params, and attachToRoot false lets
        // addView attach it explicitly.
        buynow_footer = getLayoutInflater().inflate(R.layout.widget_goodsdetail_footer, base_recyclerview_parent, false);
        base_recyclerview_parent.addView(buynow_footer);

    }

    @Override
    protected void
    onRightBtnClick() {
        // Shares with all optional arguments left null.
        ShareUtil.share(GoodsActivity.this, null, null, null, null);
    }

    @Override
    protected void setActionBar(ActionBar action_bar) {
        action_bar.setBarTitleName("商品详情");
    }

    @Override
    protected void setAdapter() {
        // The adapter keeps the datalist reference, which is why records are only ever changed in
        // place.
        adapter = new GoodsActivityAdapter(mRecyclerView, this, datalist, R.layout.goods_join_record_list_item);
        // The header has no parent when inflated; the adapter places it as the list header.
        head_view = getLayoutInflater().inflate(R.layout.goods_activity_header, null);
        adapter.setHeaderView(head_view);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void toRefresh() {
        // Re-requests the detail and empties the records at once. Records are not requested here,
        // so they return through the next load-more.
        setGoodsDetail();
        datalist.clear();
        adapter.notifyDataSetChanged();
        current_page = 1;
    }

    @Override
    protected void toLoadMore() {
        // Waits 200 ms on the main looper before asking for the next records page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDatalist(DATA_LOADMORE, page_size);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.pic_detail_btn:
                IntentUtil.goToActivity(this, PictureDetailActivity.class,
                        new BasicNameValuePair("par_id", String.valueOf(par_id)));
                break;
            case R.id.share_orderbtn:
                Bundle bundle = new Bundle();
                bundle.putInt("par_id", par_id);
                // Passes the period id so the share screen can load shares for it.
                gotoActivity(OrderShareActivity.class, bundle);
                break;
            case R.id.cal_detail_soon:
            case R.id.cal_detail_done: {
                // totalcount is only set after the detail request succeeds.
                Bundle bundle1 = new Bundle();
                bundle1.putInt("par_id", par_id);
                bundle1.putInt("totalcount", totalcount);
                gotoActivity(CalDetailActivity.class, bundle1);
                break;
            }
            case R.id.status_done:
                IntentUtil.goToActivity(this, PersonalSpaceActivity.class,
                        new BasicNameValuePair("display_id", display_id));
                break;
            case R.id.old_publish_btn:
                Bundle pbundle = new Bundle();
                pbundle.putInt("par_id", par_id);
                gotoActivity(GoodsOldPublishActivity.class, pbundle);
                break;
            case R.id.to_par_next:
                // Opens another instance of this screen for the newest period; par_id_next is 0 if
                // no reply supplied one.
                IntentUtil.goToActivity(this, GoodsActivity.class,
                        new BasicNameValuePair("par_id", String.valueOf(par_id_next)));
                break;
            case R.id.to_shopcar:
                // Sends what=3 to MainActivity's pager handler, then opens MainActivity and closes
                // this screen.
                MainActivity.pagerHandler.sendEmptyMessage(3);
                gotoActivity(MainActivity.class);
                finish();
                break;
            case R.id.now_add2car_btn:
                // Any exception raised in this branch is caught and dropped, so nothing is shown
                // for it.
                try {
                    if (App.isLogined) {
                        // The fly-to-cart animation starts at this image's window position shifted
                        // 200 px right and down, and ends at the cart icon shifted 50 px left.
                        ImageView anim_img = new ImageView(this);
                        App.imageLoader.displayImage(GoodsSlideShowFragment.img_url, anim_img);
                        ShopCarHelper shopCarHelper = new ShopCarHelper();
                        int[] start_location = new int[2];
                        int[] end_location = new int[2];
                        anim_img.getLocationInWindow(start_location);
                        start_location[0] += 200;
                        start_location[1] += 200;
                        to_shopcar.getLocationInWindow(end_location);
                        end_location[0] -= 50;
                        shopCarHelper.setAddToCartAnimation(GoodsActivity.this, anim_img, start_location, end_location);
                        Map<String, Object> map = new HashMap<>();
                        map.put("par_id", par_id);
                        // Default quantity. num_area 10 adds 10. Otherwise, totalcount 1000 or
                        // more adds 10, for example 1000 gives 10, and 500 gives 5.
                        if (num_area >= 10) {
                            map.put("my_par_count", num_area);
                        } else if (totalcount >= 1000) {
                            map.put("my_par_count", 10);
                        } else {
                            map.put("my_par_count", 5);
                        }
                        // Success only shows a toast. Failure is treated as the period having been
                        // announced, so the detail is fetched again to show the new state.
                        action.add2shopCar(map, this, new CallbackHandlerSample(GoodsActivity.this) {
                            @Override
                            public void onSuccess(int key, JSONObject response) throws JSONException {
                                ToastUtil.showTextToast(GoodsActivity.this, "添加成功");
                            }

                            @Override
                            public void onHandleFailure() {
                                super.onHandleFailure();
                                ToastUtil.showTextToast(GoodsActivity.this, "该期夺宝已经揭晓啦，参与最新一期吧");
                                setGoodsDetail();
                            }
                        });
                    } else {
                        IntentUtil.goToActivity(this, LoginActivity.class);
                        ToastUtil.showTextToast(this, "您还未登陆哦");
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.now_buy_btn:
                if (App.isLogined) {
                    // Reads back the number that state 1 wrote into the surplus label.
                    // Integer.valueOf throws if that label does not hold a plain integer.
                    surplusCount = Integer.valueOf(String.valueOf(((TextView) head_view.findViewById(R.id.surplus_count)).getText()));
                    Intent intent = new Intent(this, GoodsCountSelectActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("surplusCount", surplusCount);
                    bundle1.putInt("num_area", num_area);
                    bundle1.putInt("totalcount", totalcount);
                    intent.putExtras(bundle1);
                    // The chosen count comes back to onActivityResult under the NOW_BUY request
                    // code.
                    startActivityForResult(intent, NOW_BUY);
                } else {
                    IntentUtil.goToActivity(this, LoginActivity.class);
                    ToastUtil.showTextToast(this, "您还未登陆哦");
                }
                break;
        }
    }


    // 从服务器上获取夺宝记录的数据
    private void getDatalist(final int op_type, final int page_size) {
        // Requests one page of participation records for par_id. The callback key separates rows
        // found (1) from none left (2). op_type decides whether rows are appended or replaced and
        // which loading UI is ended.
        Map<String, Object> map = new HashMap<>();
        map.put("par_id", par_id);
        // 下拉刷新中会用到,如果不是加载更多类型就会重置为1
        if (op_type != DATA_LOADMORE) {
            map.put("page_num", 1);
        } else {
            map.put("page_num", current_page);
        }

        map.put("page_size", page_size);
        // On a load-more with rows already loaded, the first row's parTime is sent as timestamp
        // along with the page number.
        if ((op_type == DATA_LOADMORE) && datalist.size() != 0) {
            String timestamp = String.valueOf(datalist.get(0).get("parTime"));
            if (timestamp != null) {
                map.put("timestamp", timestamp);
            }
        }

        App.action.getJoinRecord(map, new CallbackHandlerSample(this) {

            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                hideNetworkErroTips();
                switch (key) {
                    case 1: {
                        if (op_type == DATA_LOADMORE) {
                            // Example: a load-more sent with current_page 1 succeeds, so the next
                            // one asks for page 2.
                            current_page++;
                        } else {
                            datalist.clear();
                            current_page = 1;
                        }
                        // New rows go onto the end of the shared list; for a non-load-more request
                        // the list was cleared just above.
                        List<Map<String, Object>> list = GsonUtils.getListMapfromJson(response.get("partake_List"));
                        datalist.addAll(list);
                        if (op_type == DATA_LOADMORE) {
                            // Only the newly added rows are reported, so the existing rows are not
                            // redrawn.
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    // Key 2 means no records. During a load-more this is reported through
                    // loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END).
                    case 2:
                        if (op_type == DATA_LOADMORE) {
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNetworkError() {
                // A failed load-more shows the footer error state; only a failed init shows the
                // full network error view.
                if (op_type == DATA_LOADMORE) {
                    loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
                }
                if (op_type == DATA_INIT) {
                    showNetworkErroTips();
                }

            }

            @Override
            public void onFinish() {
                // Runs after every outcome. It closes the loading UI and ends the load-more footer
                // with -1 no matter the result.
                cancelLoadDialog();
                hideLoadAllIndicator();
                // Init resets paging to 1; a refresh does so with the rows it replaces, as a failed
                // one keeps them. A refresh also ends the pull-to-refresh animation.
                if (op_type == DATA_INIT) {
                    current_page = 1;
                }
                if (op_type == DATA_REFRESH) {
                    mRefreshView.refreshComplete();
                }
                if (op_type == DATA_LOADMORE) {
                    loadMoreFinish(-1);
                }
            }
        });
    }

    /**
     * 错误重试并需要处理的方法
     */
    @Override
    protected void toReTry() {
        // Repeats the slideshow signal and detail request from onCreate, and also does the first
        // records load.
        GoodsSlideShowFragment.updateHandler.sendEmptyMessage(1);
        setGoodsDetail();
        getDatalist(DATA_INIT, page_size);
    }

    /**
     * Count chosen on the selection screen, parsed from its "join_count" string extra.
     */
    private Integer join_count;

    /**
     * 立即购买选择夺宝号码页回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent means the selection screen returned without data, so nothing is sent.
        if (data != null) {
            // An empty count is refused with a toast. A null or non-numeric string makes
            // Integer.valueOf throw.
            if ("".equals(data.getStringExtra("join_count"))) {
                ToastUtil.showTextToast(this, "添加失败");
                return;
            } else {
                join_count = Integer.valueOf(data.getStringExtra("join_count"));
            }
            Map<String, Object> map = new HashMap<>();
            map.put("par_id", par_id);
            map.put("my_par_count", join_count);
            // Only NOW_BUY leads to a request; any other request code builds the map and then does
            // nothing.
            switch (requestCode) {
                case NOW_BUY: {
                    action.add2shopCar(map, GoodsActivity.this, new CallbackHandlerSample(this) {
                        @Override
                        public void onSuccess(int key, JSONObject response) throws JSONException {
                            // After a successful buy add, the same path as the cart icon runs:
                            // pager message 3, then MainActivity, then finish.
                            MainActivity.pagerHandler.sendEmptyMessage(3);
                            gotoActivity(MainActivity.class);
                            finish();
                        }

                        @Override
                        public void onHandleFailure() {
                            super.onHandleFailure();
                            ToastUtil.showTextToast(GoodsActivity.this, "该期夺宝已经揭晓啦，参与最新一期吧");
                            setGoodsDetail();
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Inner class, so its callbacks write straight into this activity's countdown label.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Shows the drawing-in-progress text, starts polling and then locks the countdown so
            // it will not restart.
            cdtime_view.setText("正在开奖");
            timeEndCallback();
            lockCountDownTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each 45 ms tick shows the remaining time through StringUtil.formatMillis.
            cdtime_view.setText(StringUtil.formatMillis(millisUntilFinished));
        }
    }

    // 倒计时结束后锁定，不再重新开始倒计时
    private void lockCountDownTimer() {
        isCanCountDown = false;
    }

    /**
     * 关闭倒计时，并轮询商品详情直到揭晓
     */
    private void timeEndCallback() {
        // The timer has already finished when this runs; clearing the field avoids a second cancel
        // later.
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        // Cancelable is true. The dialog is cancelled when a state 3 reply arrives.
        openDialog = DialogUtil.createLoadingDialog(this, "等待开奖..", true);
        openDialog.show();
        // The first poll runs 1.5 s after the countdown ends and then every 3 s. For example, an
        // end at t=0 polls at 1.5 s, 4.5 s and 7.5 s. The isPublished check reads the flag set by
        // earlier replies, since setGoodsDetail only starts the request.
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setGoodsDetail();
                log("--------------------------------isPublished=" + isPublished);
                if (!isPublished) {
                    pollHandler.postDelayed(this, 3 * 1000); // 如果定时后商品还没有揭晓再过三秒
                }
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from writing to the views of a destroyed activity, and
        // polls from asking for its detail.
        super.onDestroy();
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        // Drops every pending poll runnable, so no detail request is started after destroy.
        pollHandler.removeCallbacksAndMessages(null);

    }

}

/*
 * Shows the referral dashboard: yesterday's earnings, invited-user count and total earnings, the
 * user's share link, and entries to the invited-user and earnings lists, the QR screen and two
 * help pages. The share link is built once in onCreate from the share base URL and the display id,
 * then reused for display and copying. Login state decides whether the link row is visible,
 * whether stats are fetched, and whether the list entries open or send the user to LoginActivity.
 * A pull-down refresh stores the view that started it so the stats callback can close its header.
 */
package com.bravetia.duobao.view.shareman;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.interfaces.impl.PullDownElasticImp;
import com.bravetia.duobao.utils.ClipboardUtil;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.OSUtil;
import com.bravetia.duobao.utils.ShareUtil;
import com.bravetia.duobao.view.account.LoginActivity;
import com.bravetia.duobao.view.base.BaseActivityBeta;
import com.bravetia.duobao.view.webview.CommonWebView;
import com.bravetia.duobao.widget.PullDownScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManActivity extends BaseActivityBeta implements View.OnClickListener, PullDownScrollView.RefreshListener {
    private LinearLayout to_shareman_userlist;
    private LinearLayout to_shareman_rewardlist;

    private TextView shareman_desc;
    private TextView shareman_how;

    private TextView total_in;
    private TextView share_users;
    private TextView yesterday_in;

    private LinearLayout url_view;
    private TextView my_share_url;
    private ImageView share_btn;
    private ImageView qrcode_btn;
    /**
     * Empty until onCreate builds it; initView reads it, so it has to be set first.
     */
    private String share_url = "";

    /**
     * Null until the first pull-down refresh; the stats callback checks it before closing the
     * header.
     */
    private PullDownScrollView pullview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        addContentView(R.layout.activity_share_man);
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APPKEY");
        // Must come before initView, which writes this link into my_share_url.
        share_url = App.shareInfo.getShare_url() + App.user.getDisplay_id();
        initView();
        initData();
        initEvent();
        getShareManInfo();
    }

    @Override
    protected void onRightBtnClick() {
        ShareUtil.share(this, null, null, null, null);
    }

    private void initView() {
        action_bar.setBarTitleName("我的推广收益");
        // The title is set, but the bar itself is hidden on this screen.
        action_bar.setVisibility(View.GONE);
        to_shareman_userlist = (LinearLayout) findViewById(R.id.to_shareman_userlist);
        to_shareman_rewardlist = (LinearLayout) findViewById(R.id.to_shareman_rewardlist);
        shareman_desc = (TextView) findViewById(R.id.shareman_desc);
        shareman_how = (TextView) findViewById(R.id.shareman_how);
        total_in = (TextView) findViewById(R.id.total_in);
        share_users = (TextView) findViewById(R.id.share_users);
        yesterday_in = (TextView) findViewById(R.id.yesterday_in);
        url_view = (LinearLayout) findViewById(R.id.url_view);
        my_share_url = (TextView) findViewById(R.id.my_share_url);
        if (App.isLogined) {
            url_view.setVisibility(View.VISIBLE);
            // Html.fromHtml appends a blue tap-to-copy hint after the link; the click handler
            // copies share_url alone, without the hint.
            my_share_url.setText(Html.fromHtml(share_url + "(<font color=\"#5C9DFA\">点击复制</font>)"));
        } else {
            url_view.setVisibility(View.GONE);
        }

        qrcode_btn = (ImageView) findViewById(R.id.qrcode_btn);

        share_btn = (ImageView) findViewById(R.id.share_btn);
        // hideSteepView runs only where OSUtil.isMoreThanV19 holds and no navigation bar is
        // detected.
        if (OSUtil.isMoreThanV19() && !OSUtil.checkDeviceHasNavigationBar(this)) {
            hideSteepView();
        }
    }

    private void initData() {

    }

    /**
     * Does nothing when logged out. On result id 1 it reads three integer fields and shows each as
     * a plain decimal string, so 12 becomes "12"; org.json getInt throws JSONException when a
     * field is missing or not numeric.
     */
    private void getShareManInfo() {
        if (App.isLogined) {
            App.action.getShareManInfo(this,
                    new CallbackHandlerSample(this) {
                        @Override
                        public void onSuccess(int id, JSONObject res_json) throws JSONException {
                            switch (id) {
                                case 1:
                                    String award_money_yesterday = String.valueOf(res_json.getInt("award_money_yesterday"));
                                    String promote_usernum = String.valueOf(res_json.getInt("promote_usernum"));
                                    String award_money_all = String.valueOf(res_json.getInt("award_money_all"));
                                    yesterday_in.setText(award_money_yesterday);
                                    share_users.setText(promote_usernum);
                                    total_in.setText(award_money_all);
                                    break;
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Closes the pull header only when a refresh started this request; the
                            // first load from onCreate has no pullview.
                            if (pullview != null) {
                                pullview.finishRefresh("");
                            }
                        }
                    });
        }
    }

    /**
     * Registers this activity as the refresh listener of refresh_root, so pulls on that view can
     * reach onRefresh.
     */
    protected void initPullDownReflesh() {
        PullDownScrollView reflesh_view = (PullDownScrollView) findViewById(R.id.refresh_root);
        // 设置拉动监听器
        reflesh_view.setPullDownElastic(new PullDownElasticImp(this));
        reflesh_view.setRefreshListener(this);
    }

    private void initEvent() {
        to_shareman_userlist.setOnClickListener(this);
        to_shareman_rewardlist.setOnClickListener(this);
        shareman_desc.setOnClickListener(this);
        shareman_how.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        qrcode_btn.setOnClickListener(this);
        my_share_url.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                onRightBtnClick();
                break;
            case R.id.qrcode_btn:
                // Logged-out users get a toast here, not the login screen that the two list
                // entries below open instead.
                if (App.isLogined) {
                    gotoActivity(QRCodeActivity.class);
                } else {
                    showToast("您还没有登录哦");
                }
                break;
            case R.id.to_shareman_userlist:
                if (App.isLogined) {
                    gotoActivity(ShareUserListActivity.class);
                } else {
                    gotoActivity(LoginActivity.class);
                }
                break;
            case R.id.to_shareman_rewardlist:
                if (App.isLogined) {
                    gotoActivity(ShareAwardListActivity.class);
                } else {
                    gotoActivity(LoginActivity.class);
                }
                break;
            case R.id.shareman_desc:
                // CommonWebView receives the page title and address through the title and url
                // bundle keys.
                Bundle desc_bundle = new Bundle();
                desc_bundle.putString("title", "邀请好友返利");
                desc_bundle.putString("url", "http://promo.shop.example/tg.html");
                IntentUtil.goToActivity(this, CommonWebView.class, desc_bundle);
                break;
            case R.id.shareman_how:
                Bundle bundle = new Bundle();
                bundle.putString("title", "邀请返利秘籍");
                bundle.putString("url", "http://m.shop.example/page/share/share_course.html");
                IntentUtil.goToActivity(this, CommonWebView.class, bundle);
                break;
            case R.id.my_share_url:
                // Copies the bare link, not the HTML text shown on screen.
                ClipboardUtil.copy(share_url, this);
                showToast("复制成功");
                break;
        }
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        // Kept so the request's onFinish can end this refresh.
        pullview = view;
        getShareManInfo();
    }
}

/*
 * Hosts the app's five tab pages in a ViewPager and keeps the bottom tab row, the status-bar strip
 * view and the pager in step. onCreate finds the views, builds the fragment list and adapter, then
 * asks the server for its status. Only a successful status reply leads to the update check and the
 * payment-mode fetch, which fills App.payMode from the reply. Tab clicks and page swipes both
 * reset every tab item and then highlight the one at the selected index, so tabItems and
 * tabFragments must stay in the same order. Several views and a Handler are kept in static fields
 * so other classes can reach them, and the back key returns to the first page before the two-press
 * exit.
 */
package com.bravetia.duobao.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.ForceUpdateManager;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.LoginUtil;
import com.bravetia.duobao.utils.OSUtil;
import com.bravetia.duobao.utils.PacketUtil;
import com.bravetia.duobao.utils.ServerUpholder;
import com.bravetia.duobao.utils.SteepUtil;
import com.bravetia.duobao.utils.UpdateManager;
import com.bravetia.duobao.view.home.HomeFragment;
import com.bravetia.duobao.view.order.OrderFragment;
import com.bravetia.duobao.view.show.ShowFragment;
import com.bravetia.duobao.view.soon.SoonFragment;
import com.bravetia.duobao.view.user.UserFragment;
import com.bravetia.duobao.widget.NavTabItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * These static view fields are assigned in initView, so they point at the views of the most
     * recently created instance.
     */
    public static TextView      steep_view;
    public static ViewPager     mViewPager;
    public static NavTabItem    order;
    public static TextView      order_count;
    public static MainActivity  main_activity;
    /**
     * Starting at 0 makes the first back press on page 0 always fall outside the 2000 ms window,
     * so it only shows the prompt.
     */
    private long                clickTime = 0;                                          // 记录第一次点击的时间

    private FragmentPagerAdapter       mAdapter;
    /**
     * Index i here, index i in tabItems and pager page i all mean the same tab: home, soon, show,
     * order, user.
     */
    private List<Fragment>             tabFragments = new ArrayList<Fragment>();
    private List<NavTabItem>           tabItems     = new ArrayList<NavTabItem>();
    /**
     * Other code switches pages by sending a Message whose what field is the page index; for
     * example, what = 3 jumps to the order page without animation.
     */
    public static Handler              pagerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run before initData and initEvent because both use mViewPager, which is
        // only assigned in initView.
        initView();
        initData();
        initEvent();
        // The status request is asynchronous, so onCreate continues to the adapter setup before
        // any reply arrives.
        checkServerStatus();

        // The adapter is attached only after initData has created it; setting it earlier would
        // pass null.
        mViewPager.setAdapter(mAdapter);
        // A limit of 5 on each side covers all five pages, so every fragment stays alive while the
        // user moves between tabs.
        mViewPager.setOffscreenPageLimit(5);
    }

    /**
     * Only reply code 1 updates App.payMode; any other code leaves the previous settings
     * untouched. Each of the eight channels reads a "mark" and a "price" from its own nested
     * object, and a missing key throws JSONException partway through, keeping the values already
     * set above it.
     */
    private void getPayMode() {
        App.action.getPayMode(this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int code, JSONObject json) throws JSONException {
                switch (code) {
                    case 1:
                        App.payMode.setWxpay(json.getJSONObject("wxpay").getInt("mark"));
                        App.payMode.setWxpay_limit(json.getJSONObject("wxpay").getInt("price"));

                        App.payMode.setAlipay(json.getJSONObject("alipay").getInt("mark"));
                        App.payMode.setAlipay_limit(json.getJSONObject("alipay").getInt("price"));

                        App.payMode.setNowalipay(json.getJSONObject("ipaynow").getInt("mark"));
                        App.payMode.setNowalipay_limit(json.getJSONObject("ipaynow").getInt("price"));

                        App.payMode.setIpay(json.getJSONObject("iapppay").getInt("mark"));
                        App.payMode.setIpay_limit(json.getJSONObject("iapppay").getInt("price"));

                        App.payMode.setHeepay_ali(json.getJSONObject("heepay_ali").getInt("mark"));
                        App.payMode.setHeepay_ali_limit(json.getJSONObject("heepay_ali").getInt("price"));

                        App.payMode.setHeepay_wx(json.getJSONObject("heepay_wx").getInt("mark"));
                        App.payMode.setHeepay_wx_limit(json.getJSONObject("heepay_wx").getInt("price"));

                        App.payMode.setAlipay_transfer(json.getJSONObject("alipay_transfer").getInt("mark"));
                        App.payMode.setAlipay_transfer_limit(json.getJSONObject("alipay_transfer").getInt("price"));
                        
                        App.payMode.setJhf(json.getJSONObject("jhf").getInt("mark"));
                        App.payMode.setJhf_limit(json.getJSONObject("jhf").getInt("price"));
                    break;
                }
            }
        });
    }

    private void initEvent() {
        mViewPager.addOnPageChangeListener(this);
    }

    private void initData() {
        // Published here so other classes can reach this instance through the static field.
        main_activity = this;
        tabFragments.add(new HomeFragment());
        tabFragments.add(new SoonFragment());
        tabFragments.add(new ShowFragment());
        tabFragments.add(new OrderFragment());
        tabFragments.add(new UserFragment());
        // getItem hands back the pre-built instances rather than creating new fragments, so each
        // page keeps a single fragment object.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }

            @Override
            public int getCount() {
                return tabFragments.size();
            }
        };
        // Created on the main thread in onCreate, this Handler is bound to the main Looper, so
        // page switches it performs run on the UI thread even when the message is sent from
        // elsewhere.
        pagerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mViewPager.setCurrentItem(msg.what, false);
            }

        };
    }

    private void initView() {
        steep_view = (TextView) findViewById(R.id.steep_view);
        mViewPager = (ViewPager) findViewById(R.id.main_vpager);
        NavTabItem home = (NavTabItem) findViewById(R.id.tab_home);
        NavTabItem soon = (NavTabItem) findViewById(R.id.tab_soon);
        NavTabItem show = (NavTabItem) findViewById(R.id.tab_show);
        order = (NavTabItem) findViewById(R.id.tab_order);
        order_count = (TextView) findViewById(R.id.order_count);
        NavTabItem user = (NavTabItem) findViewById(R.id.tab_user);
        tabItems.add(home);
        tabItems.add(soon);
        tabItems.add(show);
        tabItems.add(order);
        tabItems.add(user);
        home.setOnClickListener(this);
        soon.setOnClickListener(this);
        show.setOnClickListener(this);
        order.setOnClickListener(this);
        user.setOnClickListener(this);
        // The pager opens on page 0 and onPageSelected is not called for that first page, so the
        // home tab is highlighted by hand here.
        home.setTabItemActive(1, R.drawable.tab_homes);

        SteepUtil.setSteep(MainActivity.this, steep_view);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public void onClick(View v) {
        onTabClick(v);
    }

    /**
     * Resets every tab, then highlights the clicked one and jumps without smooth scrolling. When
     * the page actually changes, the ViewPager also calls onPageSelected, which repeats the reset
     * and highlight; clicking the tab of the current page relies on this method alone.
     */
    private void onTabClick(View v) {
        resetOtherTabs();
        switch (v.getId()) {
            case R.id.tab_home:
                tabItems.get(0).setTabItemActive(1, R.drawable.tab_homes);
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.tab_soon:
                tabItems.get(1).setTabItemActive(1, R.drawable.tab_soons);
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.tab_show:
                tabItems.get(2).setTabItemActive(1, R.drawable.tab_shows);
                mViewPager.setCurrentItem(2, false);
                break;
            case R.id.tab_order :
                tabItems.get(3).setTabItemActive(1, R.drawable.tab_orders);
                mViewPager.setCurrentItem(3, false);
                break;
            case R.id.tab_user:
                tabItems.get(4).setTabItemActive(1, R.drawable.tab_users);
                mViewPager.setCurrentItem(4, false);
                break;
        }
    }

    /**
     * Clears every tab, including the one about to become active; each caller re-activates the
     * chosen tab right after.
     */
    private void resetOtherTabs() {
        for (int i = 0; i < tabItems.size(); i++) {
            tabItems.get(i).resetTabs();
        }
    }

    /**
     * On success the update check and the payment-mode fetch start together; on failure a dialog
     * is built from the failure JSON, and any exception while building or showing it is caught and
     * dropped.
     */
    private void checkServerStatus() {
        App.action.checkServerStatus(this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int code, JSONObject json) throws JSONException {
                checkForUpdate();
                getPayMode();
            }

            @Override
            public void onFailure(JSONObject json) {
                Logger.e("-----------------------系统维护中，暂停服务");
                try {
                    ServerUpholder um = new ServerUpholder(MainActivity.this, json);
                    um.showUpdateDialog();
                }
                catch (Exception e) {
                
                }
            }
        });
    }

    /**
     * Sends the current version name with version_type 1. Reply code 2 leads to the forced-update
     * dialog, code 3 to the optional-update dialog, and any other code shows the packet tips after
     * a 50 ms delay.
     */
    private void checkForUpdate() {
        final String current_version = UpdateManager.getVersionName(this);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("version_name", current_version);
        map.put("version_type", 1);
        App.action.checkForUpdate(map, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int code, JSONObject json) throws JSONException {
                String new_version = "";
                switch (code) {
                    // 有新版本
                    case 2:
                        if (!current_version.equals(new_version)) {
                            // 强制更新
                            ForceUpdateManager um = new ForceUpdateManager(MainActivity.this, json);
                            um.showUpdateDialog();
                        }
                        break;
                    case 3:
                        // 有新版本
                        UpdateManager um = new UpdateManager(MainActivity.this, json);
                        um.showUpdateDialog();
                        break;
                    default:// 没有新版本
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // 开箱提醒
                                PacketUtil.showPacketTips(MainActivity.this);
                            }
                        }, 50);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs for both swipes and programmatic page changes. SoonFragment.isLock is set true for
     * every page and cleared only for page 1. The home notice flipper runs only while page 0 is
     * shown and advances one item when restarted. On pages 0 to 3 the status strip is shown in
     * Config.ACTION_BAR_COLOR when OSUtil.isMoreThanV19 returns true; page 4 hides it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onPageSelected(int position) {
        SoonFragment.isLock = true;
        // Fetched before resetOtherTabs, which clears this item too; the switch below then
        // re-activates it.
        NavTabItem current_tabItem = tabItems.get(position);
        if (position != 0) {
            HomeFragment.win_notify.stopFlipping();
        }
        else {
            // 如果是首页开始文字轮播
            HomeFragment.win_notify.showNext();
            HomeFragment.win_notify.startFlipping();
        }
        resetOtherTabs();
        switch (position) {
            case 0:
                current_tabItem.setTabItemActive(1, R.drawable.tab_homes);
                if (OSUtil.isMoreThanV19()) {
                    steep_view.setBackgroundColor(Config.ACTION_BAR_COLOR);
                    steep_view.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                SoonFragment.isLock = false;
                current_tabItem.setTabItemActive(1, R.drawable.tab_soons);
                if (OSUtil.isMoreThanV19()) {
                    steep_view.setBackgroundColor(Config.ACTION_BAR_COLOR);
                    steep_view.setVisibility(View.VISIBLE);
                }
                break;
	    case 2:
                current_tabItem.setTabItemActive(1, R.drawable.tab_shows);
                if (OSUtil.isMoreThanV19()) {
                    steep_view.setBackgroundColor(Config.ACTION_BAR_COLOR);
                    steep_view.setVisibility(View.VISIBLE);
                }
                break;
	    case 3:
                current_tabItem.setTabItemActive(1, R.drawable.tab_orders);
                if (OSUtil.isMoreThanV19()) {
                    steep_view.setBackgroundColor(Config.ACTION_BAR_COLOR);
                    steep_view.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                current_tabItem.setTabItemActive(1, R.drawable.tab_users);
                if (OSUtil.isMoreThanV19()) {
                    steep_view.setBackgroundColor(Config.ACTION_BAR_COLOR);
                    // GONE also removes the strip's space from the layout, unlike the other pages,
                    // which keep it visible.
                    steep_view.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the activity becomes visible, not only on creation, so returning from
        // another screen calls the login helper again.
        LoginUtil.loginStay(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Restores the client timeout to Config.CONNECT_TIMEOUT on each resume, replacing whatever
        // value was set while this screen was away.
        App.client.setTimeout(Config.CONNECT_TIMEOUT);
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    };

    /**
     * Back on any page other than 0 goes to page 0; back on page 0 goes to the two-press exit. The
     * back event is consumed in both cases, and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mViewPager.getCurrentItem() == 0) {
                    exit();
                }
                else {
                    mViewPager.setCurrentItem(0, false);
                }
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * If a first press comes at time t with clickTime 0, the prompt shows and clickTime becomes t.
     * A second press at t + 1500 is within 2000 ms, so the process is reported to analytics, the
     * activity finishes and the process exits; a second press at t + 2500 shows the prompt again
     * and starts a new window.
     */
    private void exit() {
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次才可以离开哦^_^", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        }
        else {
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);
        }
    }
}

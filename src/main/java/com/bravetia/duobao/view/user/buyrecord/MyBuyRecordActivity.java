/*
 * Hosts three record tabs (all, in progress, published) in a ViewPager, each backed by a fragment
 * built once in initData, and keeps the tab labels and their red highlight in step with the page
 * shown. onCreate runs initView first because initData, initEvent and getTotalCount all use the
 * views it looks up, and it sets the pager's adapter only after initData has built it.
 * getTotalCount sends one request per record state and writes each total into a label through the
 * static TextView fields. Fragments call it again after they load, and onDestroy clears those
 * fields. Tab clicks and page swipes both go through resetListViewTab before the chosen tab is
 * painted red.
 */
package com.bravetia.duobao.view.user.buyrecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.ShareUtil;
import com.bravetia.duobao.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的夺宝记录页面
 * 
 */
public class MyBuyRecordActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View buy_record_view;

    /**
     * Static so fragments can set the tab labels directly; they point at the last created
     * activity's views until it is destroyed.
     */
    public static TextView my_buy_all_btn;
    /**
     * Strip under each label: white when unselected, red when selected.
     */
    private TextView my_buy_all_btn_indicator;
    public static TextView my_buy_progress_btn;
    private TextView my_buy_progress_btn_indicator;
    public static TextView my_buy_published_btn;
    private TextView my_buy_published_btn_indicator;

    private ViewPager buy_record_viewpager;
    private FragmentPagerAdapter adapter;

    /**
     * List order fixes the page index: 0 all, 1 in progress, 2 published. onClick and
     * onPageSelected use the same indexes.
     */
    private List<Fragment> tab_fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 进入动画
        overridePendingTransition(R.anim.zoom_enter, 0);

        super.onCreate(savedInstanceState);
        buy_record_view = addContentView(R.layout.activity_buy_record);

        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

        initView();
        initData();
        initEvent();
        getTotalCount();

        buy_record_viewpager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every tab's fragment alive beside the shown one, so
        // switching tabs does not rebuild their lists.
        buy_record_viewpager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left set, the static labels would keep this finished screen and its views reachable.
        my_buy_all_btn = null;
        my_buy_progress_btn = null;
        my_buy_published_btn = null;
    }

    /**
     * 显示数量
     */
    public void getTotalCount() {

        // One map serves all three requests, with only par_state changed before each: 0 for all, 1
        // for in progress, 3 for published.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page_num", 1);
        // Only the page's total_count is read, so one row per answer is enough.
        map.put("page_size", 1);
        String display_id = App.loginPreferences.getString(App.display_id_key, "0");
        map.put("display_id", display_id);
        map.put("par_state", 0);

        App.action.getBuyRecordData(map, this, new CallbackHandlerSample(this) {

            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                try {
                    // Key 2 sets the label back to its plain name, so a list that has emptied
                    // shows no count. Any exception inside is printed and the label is left as it
                    // was.
                    if (key == 2) {
                        my_buy_all_btn.setText("全部");
                    } else {
                        Integer total_count = response.getJSONObject("page").getInt("total_count");
                        // Only totals above 0 are written; e.g. 5 gives 全部(5). The null check
                        // covers an answer that arrives after onDestroy has cleared the field.
                        if (my_buy_all_btn != null && total_count > 0) {
                            my_buy_all_btn.setText("全部(" + total_count + ")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        // Changed once the first request has been sent; each callback writes only its own label.
        map.put("par_state", 1);
        App.action.getBuyRecordData(map, this, new CallbackHandlerSample(this) {

            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                try {
                    if (key == 2) {
                        my_buy_progress_btn.setText("进行中");
                    } else {
                        Integer total_count = response.getJSONObject("page").getInt("total_count");
                        if (my_buy_progress_btn != null && total_count > 0) {
                            my_buy_progress_btn.setText("进行中(" + total_count + ")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        map.put("par_state", 3);
        App.action.getBuyRecordData(map, this, new CallbackHandlerSample(this) {

            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                try {
                    if (key == 2) {
                        my_buy_published_btn.setText("已揭晓");
                    } else {
                        Integer total_count = response.getJSONObject("page").getInt("total_count");
                        if (my_buy_published_btn != null && total_count > 0) {
                            my_buy_published_btn.setText("已揭晓(" + total_count + ")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 初始化页面元素
     */
    private void initView() {
        action_bar.setBarTitleName("夺宝记录");

        // The labels and their indicators must all be found here, before initEvent and
        // resetListViewTab use them.
        buy_record_viewpager = (ViewPager) findViewById(R.id.buy_record_viewpager);
        my_buy_all_btn = (TextView) findViewById(R.id.my_buy_all_btn);
        my_buy_progress_btn = (TextView) findViewById(R.id.my_buy_progress_btn);
        my_buy_published_btn = (TextView) findViewById(R.id.my_buy_published_btn);

        my_buy_all_btn_indicator = (TextView) findViewById(R.id.my_buy_all_btn_indicator);
        my_buy_progress_btn_indicator = (TextView) findViewById(R.id.my_buy_progress_btn_indicator);
        my_buy_published_btn_indicator = (TextView) findViewById(R.id.my_buy_published_btn_indicator);
    }

    @Override
    protected void onRightBtnClick() {
        ShareUtil.share(this, null, null, null, null);
    }

    // 标签页数据
    private void initData() {
        tab_fragments.add(new BuyAllRecordFragment());
        tab_fragments.add(new BuyProgressRecordFragment());
        tab_fragments.add(new BuyPublishedRecordFragment());

        // FragmentPagerAdapter calls getItem only for a position it has no fragment for yet, so
        // each position is served by the entry built above.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return tab_fragments.get(position);
            }

            @Override
            public int getCount() {
                return tab_fragments.size();
            }

        };
    }

    // 注册点击事件
    private void initEvent() {
        my_buy_all_btn.setOnClickListener(this);
        my_buy_progress_btn.setOnClickListener(this);
        my_buy_published_btn.setOnClickListener(this);
        buy_record_viewpager.addOnPageChangeListener(this);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // Each label highlights itself and jumps to its page without a scroll animation (false);
        // the page indexes follow tab_fragments.
        switch (v.getId()) {
        case R.id.my_buy_all_btn:
            resetListViewTab();
            my_buy_all_btn.setTextColor(getResources().getColor(R.color.red));
            my_buy_all_btn_indicator.setBackgroundColor(getResources().getColor(R.color.red));
            buy_record_viewpager.setCurrentItem(0, false);
            break;
        case R.id.my_buy_progress_btn:
            resetListViewTab();
            my_buy_progress_btn.setTextColor(getResources().getColor(R.color.red));
            my_buy_progress_btn_indicator.setBackgroundColor(getResources().getColor(R.color.red));
            buy_record_viewpager.setCurrentItem(1, false);
            break;
        case R.id.my_buy_published_btn:
            resetListViewTab();
            my_buy_published_btn.setTextColor(getResources().getColor(R.color.red));
            my_buy_published_btn_indicator.setBackgroundColor(getResources().getColor(R.color.red));
            buy_record_viewpager.setCurrentItem(2, false);
            break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes arrive here and get the same painting as onClick, so the label and the page stay
        // in step. A position past 2 changes nothing.
        switch (position) {
        case 0:
            resetListViewTab();
            my_buy_all_btn.setTextColor(getResources().getColor(R.color.red));
            my_buy_all_btn_indicator.setBackgroundColor(getResources().getColor(R.color.red));
            break;
        case 1:
            resetListViewTab();
            my_buy_progress_btn.setTextColor(getResources().getColor(R.color.red));
            my_buy_progress_btn_indicator.setBackgroundColor(getResources().getColor(R.color.red));
            break;
        case 2:
            resetListViewTab();
            my_buy_published_btn.setTextColor(getResources().getColor(R.color.red));
            my_buy_published_btn_indicator.setBackgroundColor(getResources().getColor(R.color.red));
            break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** 重置列表标签导航 */
    private void resetListViewTab() {
        // Sets every label to light black and every indicator to white, so only the tab painted
        // afterwards shows as selected.
        my_buy_all_btn.setTextColor(getResources().getColor(R.color.light_black));
        my_buy_progress_btn.setTextColor(getResources().getColor(R.color.light_black));
        my_buy_published_btn.setTextColor(getResources().getColor(R.color.light_black));

        my_buy_all_btn_indicator.setBackgroundColor(getResources().getColor(R.color.white));
        my_buy_progress_btn_indicator.setBackgroundColor(getResources().getColor(R.color.white));
        my_buy_published_btn_indicator.setBackgroundColor(getResources().getColor(R.color.white));
    }
}

/*
 * Shows the user's red packets on three swipeable pages, valid, used and out, each a list
 * fragment, with a tab row kept in step with the pager. Tab clicks move the pager with
 * setCurrentItem, and swipes recolour the tabs through onPageSelected. Both paths call
 * resetListViewTab to grey every tab before one is highlighted. A text button on the right of the
 * action bar opens ExchangePacketActivity.
 */
package com.bravetia.duobao.view.user.redpacket;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.utils.DisplayUtil;
import com.bravetia.duobao.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyPacketActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private ViewPager my_packet_viewpager;
    private FragmentPagerAdapter adapter;
    /**
     * Filled once in initData. The pager adapter hands out these same instances by position, so
     * their order fixes each tab's page index.
     */
    private List<Fragment> tab_fragments = new ArrayList<Fragment>();

    private TextView packet_valid, packet_valid_indicator;
    private TextView packet_used, packet_used_indicator;
    private TextView packet_out, packet_out_indicator;

    private View packet_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the entry animation for this activity before the base onCreate runs.
        overridePendingTransition(R.anim.zoom_enter,0);
        super.onCreate(savedInstanceState);
        packet_view = addContentView(R.layout.activity_my_packet);
        // initView must come first, because initEvent and the adapter setup below use the views it
        // looks up, and those fields are null until then.
        initView();
        initData();
        initEvent();
        my_packet_viewpager.setAdapter(adapter);
        // A limit of 3 keeps up to three pages on each side of the current one, which covers all
        // three fragments, so every page keeps its view while the user swipes.
        my_packet_viewpager.setOffscreenPageLimit(3);
    }

    private void initView(){
        action_bar.setBarTitleName("我的红包");
        action_bar.setIsRightButtonVisible(true);
        // Fixes the right-hand label at 48 dp tall, converted to pixels for the screen density;
        // its width wraps the text.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(this,48));
        lp.gravity = Gravity.CENTER_VERTICAL;
        TextView rtv = action_bar.setRightViewText("兑换红包", Color.WHITE, 14, lp);
        rtv.setPadding(DisplayUtil.dip2px(this,6), 0 , DisplayUtil.dip2px(this,8), 0);
        rtv.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_common_effect));
        rtv.setGravity(Gravity.CENTER);
        rtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(ExchangePacketActivity.class);
            }
        });

        my_packet_viewpager = (ViewPager) findViewById(R.id.buy_record_viewpager);
        packet_valid = (TextView) findViewById(R.id.packet_valid);
        packet_out = (TextView) findViewById(R.id.packet_out);
        packet_used = (TextView) findViewById(R.id.packet_used);
        packet_valid_indicator = (TextView) findViewById(R.id.packet_valid_indicator);
        packet_out_indicator = (TextView) findViewById(R.id.packet_out_indicator);
        packet_used_indicator = (TextView) findViewById(R.id.packet_used_indicator);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Order here sets the page index: valid is 0, used is 1 and out is 2. The cases in onClick
        // and onPageSelected use the same numbers and must change with it.
        tab_fragments.add(new PacketValidFragment());
        tab_fragments.add(new PacketUsedFragment());
        tab_fragments.add(new PacketOutFragment());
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

    private void initEvent() {
        packet_valid.setOnClickListener(this);
        packet_out.setOnClickListener(this);
        packet_used.setOnClickListener(this);
        my_packet_viewpager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.packet_valid:
                resetListViewTab();
                // This color marks the selected tab and must match the value used in
                // onPageSelected.
                packet_valid.setTextColor(0xFFFF3D3B);
                // Passing false switches pages without the slide animation.
                my_packet_viewpager.setCurrentItem(0, false);
                packet_valid_indicator.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case R.id.packet_used:
                resetListViewTab();
                packet_used.setTextColor(0xFFFF3D3B);
                my_packet_viewpager.setCurrentItem(1, false);
                packet_used_indicator.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case R.id.packet_out:
                resetListViewTab();
                packet_out.setTextColor(0xFFFF3D3B);
                my_packet_viewpager.setCurrentItem(2, false);
                packet_out_indicator.setBackgroundColor(getResources().getColor(R.color.red));
                break;
        }
    }

    /**
     * Required by the listener interface; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the tab row in step when the user swipes. An index other than 0, 1 or 2 leaves the
        // tabs as they are.
        switch (i) {
            case 0:
                resetListViewTab();
                packet_valid.setTextColor(0xFFFF3D3B);
                packet_valid_indicator.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case 1:
                resetListViewTab();
                packet_used.setTextColor(0xFFFF3D3B);
                packet_used_indicator.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case 2:
                resetListViewTab();
                packet_out.setTextColor(0xFFFF3D3B);
                packet_out_indicator.setBackgroundColor(getResources().getColor(R.color.red));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Puts every tab back to grey text and a white indicator so that the caller can then highlight
     * just one. Each highlight path calls this first.
     */
    private void resetListViewTab() {
        packet_valid.setTextColor(0xFF747474);
        packet_out.setTextColor(0xFF747474);
        packet_used.setTextColor(0xFF747474);
        packet_valid_indicator.setBackgroundColor(getResources().getColor(R.color.white));
        packet_out_indicator.setBackgroundColor(getResources().getColor(R.color.white));
        packet_used_indicator.setBackgroundColor(getResources().getColor(R.color.white));
    }
}

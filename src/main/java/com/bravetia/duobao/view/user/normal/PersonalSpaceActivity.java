/*
 * Shows another user's profile: the head icon, nickname and ID come from the intent extras, and a
 * three-page ViewPager holds the buy-record, win-record and order-share fragments. initView must
 * run before initData and initEvent, because they use the views it looks up. display_id is read
 * from the intent before the adapter is attached, so the fragments can read it through
 * getDisplay_id when they create their views. Tapping a tab and swiping the pager both highlight
 * the tab the same way: resetListViewTab greys all three, then one is painted red. getTotalCount
 * fills the three tab labels with record counts.
 */
package com.bravetia.duobao.view.user.normal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GlideUtil;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.ShareUtil;
import com.bravetia.duobao.view.base.BaseActivityBeta;
import com.bravetia.duobao.widget.PicViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户空间页面
 *
 */
public class PersonalSpaceActivity extends BaseActivityBeta implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ImageView user_head_icon; //中大头像
	private TextView user_name_view; //用户昵称
	private TextView user_id_view; //用户ID
	private ViewPager space_viewpager;
	private List<Fragment> tab_fragments = new ArrayList<Fragment>();
	private String headicon = null;
	private TextView buy_record_btn,win_record_btn,order_share_btn;//夺宝记录，中奖记录，晒单记录选项卡
	TextView buy_record_btn_indicator,win_record_btn_indicator,order_share_btn_indicator;
	private FragmentPagerAdapter adapter;
	
	private View space_view;
	private String username = "";
	private String userid = "";
	private String display_id;// 判定哪个用户
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		super.onCreate(savedInstanceState);
		space_view = addContentView(R.layout.activity_personal_space);
		// Initialised before initView so that the share action behind the right bar button can use
		// the SDK.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		initView();
		initData();
		initEvent();
		Intent intent = getIntent();
		// Identifies whose records are listed; it is sent in the count requests below and read by
		// the fragments through getDisplay_id.
		display_id = intent.getStringExtra("display_id");
		//set headicon
		headicon = intent.getStringExtra("headicon");
		username = intent.getStringExtra("username");
		userid = intent.getStringExtra("userid");
		setUserInfo(headicon, username,userid);
		if(space_viewpager != null) {
			space_viewpager.setAdapter(adapter);
			// With three pages and a limit of 3, all fragments stay alive, so switching tabs does
			// not reload their lists.
			space_viewpager.setOffscreenPageLimit(3);// 设置页面切换时不重新加载
		}
		getTotalCount();

		
	}
	
	/**
	 * 获取各个选项卡的总条数
	 */
	private void getTotalCount() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page_num", 1);
		map.put("page_size", 1);
		map.put("display_id", display_id);
		map.put("par_state", 0);
		App.action.getBuyRecordData(map, this, new CallbackHandlerSample(this) {

			@Override
			public void onSuccess(int key, JSONObject json) throws JSONException {
				Integer total_count = 0;
				try {
					total_count = json.getJSONObject("page").getInt("total_count");
					if(buy_record_btn != null && total_count>0) {
						buy_record_btn.setText("夺宝记录("+total_count+")");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}});
		
		App.action.getOtherWinRecord(map, this, new CallbackHandlerSample(this) {

			@Override
			public void onSuccess(int key, JSONObject json) throws JSONException {
				Integer total_count = 0;
				try {
					total_count = json.getJSONObject("page").getInt("total_count");
					if(win_record_btn != null && total_count > 0) {
						win_record_btn.setText("中奖记录("+total_count+")");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}});
		
		// The same map is reused; par_id and pic_num are added only after the buy-record and
		// win-record calls have been made.
		map.put("par_id", -1);
		map.put("pic_num", 1);
		App.action.getOrderShareData(map, this, new CallbackHandlerSample(this) {

			@Override
			public void onSuccess(int key, JSONObject json) throws JSONException {
				Integer total_count = 0;
				try {
					total_count = json.getJSONObject("page").getInt("total_count");
					if(order_share_btn != null && total_count > 0) {
						order_share_btn.setText("晒单记录("+total_count+")");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}});
	}
	
	/**
	 * When pic_url is null, nothing is updated, not even the name or ID. The URL is kept in
	 * headicon so that tapping the avatar can open it enlarged.
	 */
	public void setUserInfo(String pic_url, String user_name, String user_id) {
		if(pic_url != null) {
			headicon = pic_url;
			this.user_id_view.setText("ID："+user_id);
			this.user_name_view.setText(user_name); 
			GlideUtil.loadCornerImg(pic_url, this, user_head_icon, 100);
		}
	}
	
	/**
	 * Called by the pager's fragments through a cast of their host activity.
	 */
	public String getDisplay_id() {
		return display_id;
	}
	
	private void initView() {
		action_bar.setBarTitleName("TA的个人详情");
		try {
			user_head_icon = (ImageView) space_view.findViewById(R.id.user_head_icon); 
		} catch (Exception e) {
			user_head_icon = new ImageView(this);
		}
		user_name_view = (TextView) findViewById(R.id.user_name); 
		user_id_view = (TextView) findViewById(R.id.user_id); 
		space_viewpager = (ViewPager) findViewById(R.id.space_viewpager); 
		buy_record_btn = (TextView) findViewById(R.id.buy_record_btn); 
		win_record_btn = (TextView) findViewById(R.id.win_record_btn); 
		order_share_btn = (TextView) findViewById(R.id.order_share_btn); 
		buy_record_btn_indicator = (TextView) findViewById(R.id.buy_record_btn_indicator); 
		win_record_btn_indicator = (TextView) findViewById(R.id.win_record_btn_indicator); 
		order_share_btn_indicator = (TextView) findViewById(R.id.order_share_btn_indicator); 
	}

	@Override
	protected void onRightBtnClick() {
		ShareUtil.share(this, null, null, null, null);
	}
	
	private void initData() {
		tab_fragments.add(new BuyRecordFragment());
		tab_fragments.add(new WinRecordFragment());
		tab_fragments.add(new OrderShareFragment());
		// getItem returns the fragments built above. Positions 0–2 match the tab order that
		// onPageSelected and onClick use.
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
		// All exceptions are swallowed. If one registration throws, the registrations after it are
		// skipped.
		try {
			buy_record_btn.setOnClickListener(this);
			win_record_btn.setOnClickListener(this);
			order_share_btn.setOnClickListener(this);
			space_viewpager.addOnPageChangeListener(this);
			user_head_icon.setOnClickListener(this);
		} catch (Exception e) {}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			resetListViewTab();
			buy_record_btn.setTextColor(getResources().getColor(R.color.red));
			buy_record_btn_indicator.setBackgroundColor(getResources().getColor(R.color.red));
			break;
		case 1:
			resetListViewTab();
			win_record_btn.setTextColor(getResources().getColor(R.color.red));
			win_record_btn_indicator.setBackgroundColor(getResources().getColor(R.color.red));
			break;
		case 2:
			resetListViewTab();
			order_share_btn.setTextColor(getResources().getColor(R.color.red));
			order_share_btn_indicator.setBackgroundColor(getResources().getColor(R.color.red));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		// A tab tap highlights its tab and then moves the pager. Moving to a different page also
		// fires onPageSelected, which repaints the same tab.
		switch(v.getId()) {
		case R.id.user_head_icon:
			bundle = new Bundle();
			//用户头像放大
			bundle.putString("headicon", headicon);
			IntentUtil.goToActivity(this, PicViewActivity.class, bundle);
			break;
		case R.id.buy_record_btn:
			resetListViewTab();
			buy_record_btn.setTextColor(getResources().getColor(R.color.red));
			buy_record_btn_indicator.setBackgroundColor(getResources().getColor(R.color.red));
			space_viewpager.setCurrentItem(0);
			break;
		case R.id.win_record_btn:
			resetListViewTab();
			win_record_btn.setTextColor(getResources().getColor(R.color.red));
			win_record_btn_indicator.setBackgroundColor(getResources().getColor(R.color.red));
			space_viewpager.setCurrentItem(1);
			break;
		case R.id.order_share_btn:
			resetListViewTab();
			order_share_btn.setTextColor(getResources().getColor(R.color.red));
			order_share_btn_indicator.setBackgroundColor(getResources().getColor(R.color.red));
			space_viewpager.setCurrentItem(2);
			break;
		}
	}
	
	/**
	 * Resets all three tabs to the unselected look before the caller marks one red.
	 */
	private void resetListViewTab() {
		buy_record_btn.setTextColor(getResources().getColor(R.color.light_black));
		win_record_btn.setTextColor(getResources().getColor(R.color.light_black));
		order_share_btn.setTextColor(getResources().getColor(R.color.light_black));
		buy_record_btn_indicator.setBackgroundColor(getResources().getColor(R.color.white));
		win_record_btn_indicator.setBackgroundColor(getResources().getColor(R.color.white));
		order_share_btn_indicator.setBackgroundColor(getResources().getColor(R.color.white));
	}
	
}

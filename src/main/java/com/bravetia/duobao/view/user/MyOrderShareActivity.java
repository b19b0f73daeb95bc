/*
 * Pages through the user's share list, six rows per request. onCreate loads page 1; onResume
 * reloads page 1 with page_size widened to the rows held, so returning keeps every row already
 * loaded, then restores 6 and recomputes current_page. loadMore appends page current_page + 1, and
 * onRefresh replaces the list with page 1. current_page and page_size are the state shared by
 * these requests; at launch both onCreate and onResume request page 1, and the last onFinish to
 * run sets current_page.
 */
package com.bravetia.duobao.view.user;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.MyShareListViewAdapter;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.view.base.BaseListViewActivityBeta;
import com.bravetia.duobao.widget.ActionBar;
import com.bravetia.duobao.widget.PullDownScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderShareActivity extends BaseListViewActivityBeta {

	private ListView listview;
	private BaseAdapter listview_adapter;
	private List<Map<String, Object>> listview_adapter_data;
	/**
	 * Normally 6; onResume widens it for one request and its onFinish sets it back.
	 */
	private int page_size = 6;
	/**
	 * The last page whose rows are in the list; loadMore asks for the next one.
	 */
	private int current_page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The transition is set before super.onCreate so it applies to this activity's opening.
		overridePendingTransition(R.anim.zoom_enter, 0);
		super.onCreate(savedInstanceState);
		setBackground(0xffffffff);
		showLoadAllIndicator();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page_num", 1);
		map.put("page_size", page_size);
		map.put("pic_num", 1);
		action.getMyOrderShareData(map, MyOrderShareActivity.this,
				new CallbackHandlerSample(MyOrderShareActivity.this) {
					@Override
					public void onSuccess(int result_code, JSONObject result)
							throws JSONException {
						switch (result_code) {
						case 1:
							listview_adapter_data.clear();
							listview_adapter_data.addAll(GsonUtils
									.getListMapfromJson(result.get("award_list")));
							listview_adapter.notifyDataSetChanged();

						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						judge2showListEmptyTips();
						hideLoadAllIndicator();
						// Reset to 1 whether or not the request succeeded.
						current_page = 1;
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: with 14 rows held, page_size becomes 14 and page 1 of size 14 returns the same
		// span in one request. With no rows the current page_size is kept.
		if (listview_adapter_data.size() != 0) {
			page_size = listview_adapter_data.size();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page_num", 1);
		map.put("page_size", page_size);
		map.put("pic_num", 1);
		action.getMyOrderShareData(map, MyOrderShareActivity.this,
				new CallbackHandlerSample(MyOrderShareActivity.this) {
					@Override
					public void onSuccess(int result_code, JSONObject result)
							throws JSONException {
						switch (result_code) {
						case 1:
							listview_adapter_data.clear();
							listview_adapter_data.addAll(GsonUtils
									.getListMapfromJson(result.get("award_list")));
							listview_adapter.notifyDataSetChanged();

						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The rows held fill pages of 6 (18 rows are pages 1 to 3), so the next
						// loadMore asks for the page after them.
						current_page = (listview_adapter_data.size() + 5) / 6;
						// Restored to 6 after the wide reload so later loadMore pages keep the
						// normal size.
						page_size = 6;
					}
				});
	}

	@Override
	protected void getListView(ListView listview) {
		this.listview = listview;
	}

	@Override
	public void setActionBar(ActionBar action_bar) {
		action_bar.setBarTitleName("我的晒单");
		action_bar.setIsRightButtonVisible(false);

	}

	@Override
	protected void setHeaderView() {

	}

	@Override
	protected void setAdapter() {
		listview_adapter_data = new ArrayList<>();
		listview_adapter = new MyShareListViewAdapter(MyOrderShareActivity.this,
				listview_adapter_data, R.layout.listview_my_order_share_item);
		listview.setAdapter(listview_adapter);
	}

	@Override
	protected void loadMore() {
		Map<String, Object> map = new HashMap<String, Object>();
		// current_page advances only on code 1, so a failed load asks for the same page again.
		map.put("page_num", current_page + 1);
		map.put("page_size", page_size);
		map.put("pic_num", 1);
		action.getMyOrderShareData(map, MyOrderShareActivity.this,
				new CallbackHandlerSample(MyOrderShareActivity.this) {
					@Override
					public void onSuccess(int result_code, JSONObject result)
							throws JSONException {
						switch (result_code) {
						case 1:
							listview_adapter_data.addAll(GsonUtils
									.getListMapfromJson(result.get("award_list")));
							listview_adapter.notifyDataSetChanged();
							toggleListviewIndicator(INDICATOR_NO_LOADING);
							current_page++;
							break;
						// Code 2 means no rows remain, so the list shows the no-more indicator.
						case 2: // 返回为空
							toggleListviewIndicator(INDICATOR_NO_MORE);
							break;
						}
					}
				});
	}

	@Override
	public void onRefresh(final PullDownScrollView view) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page_num", 1);
		// Uses the normal page_size, so a refresh cuts the list back to the first six rows.
		map.put("page_size", page_size);
		map.put("pic_num", 1);
		action.getMyOrderShareData(map, MyOrderShareActivity.this,
				new CallbackHandlerSample(MyOrderShareActivity.this) {
					@Override
					public void onSuccess(int result_code, JSONObject result)
							throws JSONException {
						switch (result_code) {
						case 1:
							listview_adapter_data.clear();
							listview_adapter_data.addAll(GsonUtils
									.getListMapfromJson(result.get("award_list")));
							listview_adapter.notifyDataSetChanged();
							// Paging starts over only with the new first page; a failed refresh
							// keeps the page reached.
							current_page = 1;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The pull indicator is stopped in onFinish, after the request ends.
						view.finishRefresh("");
					}
				});

	}

}

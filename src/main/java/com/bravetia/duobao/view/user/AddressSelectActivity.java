/*
 * Lists the user's saved addresses of one kind and lets them add a new one. The goods_type extra
 * picks the kind: 1 loads physical addresses and 2 virtual ones. The list reloads in every
 * onResume, so coming back from an add screen shows the new entry. Each load refills the data list
 * the adapter wraps, refreshes the adapter, then switches between the list and the empty tips.
 */
package com.bravetia.duobao.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.AddrSelectListAdapter;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.view.base.BaseActivityBeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressSelectActivity extends BaseActivityBeta implements View.OnClickListener {

	private final int INIT_DATA = 1;
	private Integer goods_type;
	private ListView listview;
	private AddrSelectListAdapter listview_adapter; // listview的ADAPTER
	/**
	 * Created once in initData and shared with the adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<Map<String, Object>> listview_adapter_data;
	private LinearLayout addr_add_btn;
	private LinearLayout list_empty_tips;
	private Button empty_tips_btn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.zoom_enter, 0);
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_address_list);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing; then getAddrList fetches nothing, the empty tips
		// show, and gotoAdd opens the virtual-address screen.
		goods_type=intent.getIntExtra("goods_type", 0);
		initView();
		initData();
		initEvent();
		listview.setAdapter(listview_adapter);
		// The dialog is dismissed in onFinish of the request started from onResume, which runs
		// right after onCreate (or there at once when no list is fetched).
		showLoadDialog("加载中");
	}

	public void getAddrList() {
		if (goods_type == 1) {
			action.getAddrList(this, new CallbackHandlerSample(this) {
	
				public void onSuccess(int key, JSONObject response) throws JSONException {
	
					switch (key) {
	
					case 1:
						// Rows are replaced only when key is 1; any other key keeps the rows
						// already shown.
						listview_adapter_data.clear();
						listview_adapter_data.addAll(GsonUtils.getListMapfromJson(response.get("address")));
						break;
	
					default:
						break;
					}
	
				}
	
				// Runs once the request ends, refreshing the adapter and the list or empty-tips
				// visibility from whatever the data list now holds.
				public void onFinish() {
					super.onFinish();
					listview_adapter.notifyDataSetChanged();
					hideLoadDialog();
					judgeIsEmpty();
				}
	
			});
		} else if (goods_type == 2) {
			action.getVirtualAddrList(this, new CallbackHandlerSample(this) {
	
				public void onSuccess(int key, JSONObject response) throws JSONException {
	
					switch (key) {
	
					case 1:
						listview_adapter_data.clear();
						listview_adapter_data.addAll(GsonUtils.getListMapfromJson(response.get("address")));
						break;
	
					default:
						break;
					}
	
				}
	
				public void onFinish() {
					super.onFinish();
					listview_adapter.notifyDataSetChanged();
					hideLoadDialog();
					judgeIsEmpty();
				}
	
			});
		} else {
			// No list of that kind is fetched: the empty tips and their add button show at once.
			hideLoadDialog();
			judgeIsEmpty();
		}
	}
	
	/**
	 * Exactly one of the list and the empty tips is visible: the list when it has rows, the tips
	 * when it has none.
	 */
	void judgeIsEmpty(){
		Integer count=listview_adapter_data.size();
		if(count ==0){
			listview.setVisibility(View.GONE);
			list_empty_tips.setVisibility(View.VISIBLE);
		}else{
			listview.setVisibility(View.VISIBLE);
			list_empty_tips.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate picks up addresses added on the screens opened by
		// gotoAdd.
		getAddrList();
	}

	@Override
	protected void onRightBtnClick() {
		gotoAdd();
	}

	private void initEvent() {
		addr_add_btn.setOnClickListener(this);
		empty_tips_btn.setOnClickListener(this);
	}

	private void initView() {
		action_bar.setBarTitleName("选择收货地址");
		action_bar.setBarRightButtonSrc(getResources().getDrawable(R.drawable.addr_add_white));
		listview = (ListView) findViewById(R.id.addr_listview);
		addr_add_btn = (LinearLayout) findViewById(R.id.addr_add_btn);
		list_empty_tips=(LinearLayout) findViewById(R.id.list_empty_tips);
		empty_tips_btn = (Button) findViewById(R.id.empty_tips_btn);
	}

	private void initData() {
		listview_adapter_data = new ArrayList<Map<String, Object>>();
		listview_adapter = new AddrSelectListAdapter(this, listview_adapter_data, R.layout.listview_address_item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the add button and the empty-tips button go to the same add screen.
		case R.id.addr_add_btn:
		case R.id.empty_tips_btn:
			gotoAdd();
			break;
		}
	}
	
	/**
	 * Only goods_type 1 opens the physical-address form; every other value, 2 included, opens the
	 * virtual one.
	 */
	void gotoAdd(){
		if (goods_type == 1) {
			gotoActivity(AddressLocalAddActivity.class);
		}else{
			gotoActivity(AddressVirtualAddActivity.class);
		}
	}
}

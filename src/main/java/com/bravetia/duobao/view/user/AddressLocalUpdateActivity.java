/*
 * Loads one saved shipping address named by the addr_id intent extra into an edit form, then sends
 * the edited fields back as an update. Provinces are fetched first. Only after they arrive is the
 * address fetched, so its province can be found in the list and selected. From there the province
 * and city spinner listeners each fetch the next level and select the stored id, forming a
 * three-step cascade. The province, city and county lists are shared with their adapters, and each
 * holds a default-constructed option at index 0.
 */
package com.bravetia.duobao.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.bravetia.duobao.R;
import com.bravetia.duobao.controller.CallbackHandler;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.model.AddrSpinnerOption;
import com.bravetia.duobao.utils.AlertDialogUtil;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.view.base.BaseScrollActivity;
import com.bravetia.duobao.widget.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressLocalUpdateActivity extends BaseScrollActivity{
	private SwitchView default_switch;
	private SwitchView exchange_switch;
	private EditText user_name;
	private EditText user_celphone;
	private EditText user_detail;
	
	private Spinner provinceSpinner = null;
	private Spinner citySpinner = null;
	private Spinner countySpinner = null;
	
	ArrayAdapter<AddrSpinnerOption> provinceAdapter = null;
	ArrayAdapter<AddrSpinnerOption> cityAdapter = null;
	ArrayAdapter<AddrSpinnerOption> countyAdapter = null;
	
	/**
	 * These lists are handed by reference to the adapters in setSpinner, so they are changed in
	 * place and followed by notifyDataSetChanged; assigning new lists would leave the spinners
	 * showing the old ones.
	 */
	private List<AddrSpinnerOption> province = new ArrayList<AddrSpinnerOption>();
	private List<AddrSpinnerOption> city = new ArrayList<AddrSpinnerOption>();;
	private List<AddrSpinnerOption> county = new ArrayList<AddrSpinnerOption>();;
    
    private Integer addr_id;

	
	private int provincePosition = 0;
	/**
	 * Ids from the loaded address; they stay 0 until getAddrItem succeeds and are then reused by
	 * the listeners to pick the matching row at each level.
	 */
	private Integer pro_id = 0;
	private Integer city_id = 0;
	private Integer dis_id = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.zoom_enter, 0);
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_address_add);
		// initView must run before setSpinner and initEvent, which use the views it finds;
		// initData seeds the lists before setSpinner wraps them.
		initView();
		initData();
		initEvent();
		setSpinner();
		showLoadDialog("加载中");
		getAreaData(-1,new CallbackHandlerSample(this) {
			public void onSuccess(int key, JSONObject response) throws JSONException {
				// Appended after the default option from initData, so the first server province
				// sits at index 1.
				province.addAll(GsonUtils.getListObjByJsonStr(response.getJSONArray("area").toString(), AddrSpinnerOption.class));
				provinceAdapter.notifyDataSetChanged();
				Intent intent=getIntent();  
		        // The extra must be a decimal string; Integer.valueOf throws if it is missing or
		        // not numeric.
		        addr_id=Integer.valueOf(intent.getStringExtra("addr_id"));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("addr_id", addr_id);
				action.getAddrItem(AddressLocalUpdateActivity.this, map, new CallbackHandlerSample(AddressLocalUpdateActivity.this) {
					
					@Override
					public void onSuccess(int key, JSONObject response)
							throws JSONException {
						switch (key) {
						case 1:
							// These casts need the JSON values to be integers, while the two flags
							// below go through String.valueOf, so a number or a numeric string
							// both parse.
							pro_id = (Integer) response.get("pro_id");
							city_id = (Integer) response.get("city_id");
							dis_id = (Integer) response.get("dis_id");
							String addr_name_txt = String.valueOf(response.get("addr_name"));
							String addr_celphone_txt = String.valueOf(response.get("addr_celphone"));
							String addr_detail_txt = String.valueOf(response.get("addr_detail"));
							Integer is_default = Integer.valueOf(String.valueOf(response.get("is_default")));
							Integer is_exchange = Integer.valueOf(String.valueOf(response.get("is_exchange")));
							user_name.setText(addr_name_txt);  
					        // Puts the cursor at the end of the prefilled name.
					        Editable etable = user_name.getText();  
					        Selection.setSelection(etable, etable.length());
							user_celphone.setText(addr_celphone_txt);
							user_detail.setText(addr_detail_txt);
							if (is_default == 1){
								default_switch.setState(true);
							} else {
								default_switch.setState(false);
							}
							if (is_exchange == 1) {
								exchange_switch.setState(true);
							} else {
								exchange_switch.setState(false);
							}
							// Starts the cascade: the province listener fetches cities and selects
							// city_id, and the city listener then fetches counties and selects
							// dis_id. An unknown pro_id selects index 0.
							provinceSpinner.setSelection(getPosition(pro_id,province),true);
							break;
						default:
							showToast("系统异常，请重试");
							break;
						}
					}
					// Hides the dialog shown in onCreate once the address request ends.
					public void onFinish() {
						super.onFinish();
						hideLoadDialog();
					}
				});
			}
		});
	}
	
	//根据area_id匹配spinner的position
	private int getPosition(int area_id, List<AddrSpinnerOption> list) {
		int count = list.size();
		for (int i = 0; i < count; i++) {
			if (list.get(i).getArea_id() == area_id) {
				return i;
			}
		}
		return 0;
	}
	
	//地区三级联动获取地区数据
	private void getAreaData(int area_id,CallbackHandler callback){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("area_id", area_id);
		action.getAreaData(map, this, callback);
	}
	
    //三个spinner的设置  
	private void setSpinner() {
		provinceAdapter=new ArrayAdapter<AddrSpinnerOption>(this, R.layout.spinner_addr_item, province);  
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner.setSelection(0, true);
		
		cityAdapter=new ArrayAdapter<AddrSpinnerOption>(this, R.layout.spinner_addr_item, city);  
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setSelection(0, true);
		
		countyAdapter=new ArrayAdapter<AddrSpinnerOption>(this, R.layout.spinner_addr_item, county);  
		countySpinner.setAdapter(countyAdapter);
		countySpinner.setSelection(0, true);
		
		//省份spinner点击后将省份对应的城市数据存入城市和地区spinner  
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
  
			@Override  
			public void onItemSelected(AdapterView<?> arg0, View arg1,  
					final int arg2, long arg3) {  

				// Each province change rebuilds city from scratch and cuts county back to its
				// default option, so no county of the previous province stays selectable.
				int area_id = ((AddrSpinnerOption) provinceSpinner.getSelectedItem()).getArea_id();
				getAreaData(area_id,new CallbackHandlerSample(AddressLocalUpdateActivity.this) {
					public void onSuccess(int key, JSONObject response) throws JSONException {
						city.clear();
						city.add(new AddrSpinnerOption());
						city.addAll(GsonUtils.getListObjByJsonStr(response.getJSONArray("area").toString(), AddrSpinnerOption.class));
						cityAdapter.notifyDataSetChanged();
						// city_id still holds the loaded address's city, so after the user picks a
						// different province it is usually not found and the default option at 0
						// is selected.
						citySpinner.setSelection(getPosition(city_id, city),true);
						county.clear();
						county.add(new AddrSpinnerOption());
						countyAdapter.notifyDataSetChanged();
					}
					public void onFinish() {
						super.onFinish();
					}
				});
			}  
			@Override  
			public void onNothingSelected(AdapterView<?> arg0) {  

			}  
		});  
  
		//城市spinner点击后将城市对应的地区数据存入地区spinner  
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
			@Override  
			public void onItemSelected(AdapterView<?> arg0, View arg1,  
					final int arg2, long arg3) {  
  
				int area_id = ((AddrSpinnerOption) citySpinner.getSelectedItem()).getArea_id();
				getAreaData(area_id,new CallbackHandlerSample(AddressLocalUpdateActivity.this) {
					public void onSuccess(int key, JSONObject response) throws JSONException {
						county.clear();
						county.add(new AddrSpinnerOption());
						county.addAll(GsonUtils.getListObjByJsonStr(response.getJSONArray("area").toString(), AddrSpinnerOption.class));
						countyAdapter.notifyDataSetChanged();
						// As with city_id above, dis_id only matches while the loaded city is
						// selected; otherwise index 0 is chosen.
						countySpinner.setSelection(getPosition(dis_id, county),true);
					}
					public void onFinish() {
						super.onFinish();
					}
				});
			}  
			@Override  
			public void onNothingSelected(AdapterView<?> arg0) {  
			}  
		});  
	}  
	
	@Override
	protected void onRightBtnClick() {
		String namestr = String.valueOf(user_name.getText());
		String celstr = String.valueOf(user_celphone.getText());
		int proid = ((AddrSpinnerOption) provinceSpinner.getSelectedItem()).getArea_id();
		int cityid = ((AddrSpinnerOption) citySpinner.getSelectedItem()).getArea_id();
		int disid = ((AddrSpinnerOption) countySpinner.getSelectedItem()).getArea_id();
		// The two flags use different "off" values: is_default is sent as -1 and is_exchange as 2
		// when their switch is not on.
		Integer isdefault = -1;
		Integer isexchange = 2;
		String detailstr = String.valueOf(user_detail.getText());
		// Only the on state maps to 1; any other state keeps the off values set above.
		if (default_switch.getState() == SwitchView.STATE_SWITCH_ON) {
			isdefault = 1;
		}
		if (exchange_switch.getState() == SwitchView.STATE_SWITCH_ON) {
			isexchange = 1;
		}
		
		// The checks run in order and only the first failure shows a toast, so an empty name plus
		// an empty phone prompts for the name alone. An area id of -404 at any level counts as
		// nothing selected.
		if("".equals(namestr)){
			showToast("请输入收货人姓名");
		}else if("".equals(celstr)){
			showToast("请输入收货人联系电话");
		}else if(proid == -404){
			showToast("请选择省份");
		}else if(cityid ==-404){
			showToast("请选择城市");
		}else if(disid == -404){
			showToast("请选择地区");
		}else if ("".equals(detailstr)) {
			showToast("请填写详细地址");
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			// addr_id from the intent tells the server which address these values replace.
			map.put("addr_id", addr_id);
			map.put("addr_name", namestr);
			map.put("addr_celphone", celstr);
			map.put("pro_id", proid);
			map.put("city_id", cityid);
			map.put("dis_id", disid);
			map.put("is_default", isdefault);
			map.put("is_exchange", isexchange);
			map.put("addr_detail", detailstr);
			showLoadDialog("请稍候");
			action.updateAddress(map, this, new CallbackHandlerSample(this) {
				
				@Override
				public void onSuccess(int key, JSONObject response)
						throws JSONException {
					switch (key) {
					case 1:
						log("修改成功");
						// The dialog is hidden in each branch because this callback has no
						// onFinish of its own.
						hideLoadDialog();
						finish();
						break;
						
					default:
						hideLoadDialog();
						showToast("修改失败，请重试");
						break;
					}
				}
			});
		}
	}
	
	private void initView() {
		action_bar.setBarTitleName("我的收货地址");
		action_bar.setBarRightButtonSrc(getResources().getDrawable(R.drawable.actionbar_right_ok_white));
		user_name = (EditText)findViewById(R.id.addr_name);
		user_celphone = (EditText)findViewById(R.id.addr_celphone);
		user_detail = (EditText)findViewById(R.id.addr_detail);
		provinceSpinner = (Spinner)findViewById(R.id.provinceSpinner);
		citySpinner = (Spinner)findViewById(R.id.citySpinner);
		countySpinner = (Spinner)findViewById(R.id.countySpinner);
		default_switch = (SwitchView)findViewById(R.id.is_default);
		exchange_switch = (SwitchView)findViewById(R.id.is_exchange);
	}
	
	private void initData() {
		// Every list starts with one option, and the listeners always add one back after clearing,
		// so getSelectedItem never returns null for the casts in the listeners and
		// onRightBtnClick.
		province.add(new AddrSpinnerOption());
		city.add(new AddrSpinnerOption());
		county.add(new AddrSpinnerOption());
	}
	

	private void initEvent() {
		exchange_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			public void toggleToOn() {
				// Turning the exchange switch on asks for confirmation first.
				AlertDialogUtil.showAlertDialog(AddressLocalUpdateActivity.this, "申请兑换夺宝币", "奖品申请兑换成夺宝币数额参考于该商品的市场价格，实物申请兑换需人工审核，请耐心等待。", new AlertDialogUtil.alertDialogClickListener() {
					@Override
					public void confirm() {
						// The switch state is set only here, from the dialog's answer, so
						// cancelling leaves it off.
						exchange_switch.toggleSwitch(SwitchView.STATE_SWITCH_ON);
					}
					@Override
					public void cancel() {
						exchange_switch.toggleSwitch(SwitchView.STATE_SWITCH_OFF);
					}
				});
			}
			public void toggleToOff() {
				// Turning it off needs no confirmation and applies at once.
				exchange_switch.toggleSwitch(SwitchView.STATE_SWITCH_OFF);
			}
		});
	}
}

/*
 * Collects a new physical shipping address and sends it to the server through action.addAddress.
 * The province, city and county spinners form a chain: each list starts with a placeholder option,
 * provinces load at start, and choosing a province or city loads the next level through
 * getAreaData into the lists the adapters show. The default switch starts on, and turning on the
 * exchange switch needs confirmation in a dialog. The action bar's right button checks every field
 * in a fixed order and submits only when all are filled.
 */
package com.bravetia.duobao.view.user;

import android.os.Bundle;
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

public class AddressLocalAddActivity extends BaseScrollActivity {

	private Spinner provinceSpinner=null;
	private Spinner citySpinner=null;
	private Spinner countySpinner=null;
	ArrayAdapter<AddrSpinnerOption> provinceAdapter=null;
	ArrayAdapter<AddrSpinnerOption> cityAdapter=null;
	ArrayAdapter<AddrSpinnerOption> countyAdapter=null;
	/**
	 * Backing lists for the three adapters; index 0 of each is the placeholder added in initData,
	 * and each load clears and refills a list in place so its adapter keeps showing the same
	 * object.
	 */
	private List<AddrSpinnerOption> province = new ArrayList<>();
	private List<AddrSpinnerOption> city = new ArrayList<>();
	private List<AddrSpinnerOption> county = new ArrayList<>();
	private int provincePosition = 0;
	
	private EditText user_name;
	private EditText user_celphone;
	private EditText user_detail;
	private SwitchView default_switch;
	private SwitchView exchange_switch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.zoom_enter,0);
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_address_add);
		initView();
		// initView must run before setSpinner, which uses the spinners it finds, and initData
		// before setSpinner, so each spinner has a placeholder to select at index 0.
		initData();
		initEvent();
        // A new address starts as the default one; is_default is sent as 1 unless the user turns
        // this off.
        default_switch.setState(true);
		setSpinner();
		showLoadDialog("加载中");
		// get data from server
        getAreaData(-1, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                province.addAll(GsonUtils.getListObjByJsonStr(response.getJSONArray("area").toString(), AddrSpinnerOption.class));
                provinceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
				hideLoadDialog();
            }
        });
	}

    /**
     * Wraps the id in a map under area_id for the request; callers pass -1, a province id or a
     * city id, and read the result from the response's area array.
     */
    private void getAreaData(int area_id, CallbackHandler callback){
        Map<String,Object> map = new HashMap<>();
        map.put("area_id",area_id);
        action.getAreaData(map,this,callback);
    }

	private void setSpinner() {
		provinceAdapter = new ArrayAdapter<>(this, R.layout.spinner_addr_item, province);    
        provinceSpinner.setAdapter(provinceAdapter);    
        // The selection listeners are attached only after all three spinners have selected index
        // 0.
        provinceSpinner.setSelection(0,true);
        
        cityAdapter = new ArrayAdapter<>(this, R.layout.spinner_addr_item, city);    
        citySpinner.setAdapter(cityAdapter);    
        citySpinner.setSelection(0,true);
        
        countyAdapter = new ArrayAdapter<>(this, R.layout.spinner_addr_item, county);    
        countySpinner.setAdapter(countyAdapter);    
        countySpinner.setSelection(0,true);
		
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
            @Override  
            public void onItemSelected(AdapterView<?> arg0, View arg1,  
                    int position, long arg3) {
				// Changing the province reloads the cities and resets the city and the counties to
				// just the placeholder, so a stale city or county cannot stay selected. This also
				// runs for the placeholder itself.
				int area_id = ((AddrSpinnerOption) provinceSpinner.getSelectedItem()).getArea_id();
                getAreaData(area_id, new CallbackHandlerSample(AddressLocalAddActivity.this) {
                    @Override
                    public void onSuccess(int key, JSONObject response) throws JSONException {
                        city.clear();
                        // The placeholder is put back at index 0 after the clear, so index 0 still
                        // means no city chosen.
                        city.add(new AddrSpinnerOption());
                        city.addAll(GsonUtils.getListObjByJsonStr(response.getJSONArray("area").toString(), AddrSpinnerOption.class));
                        cityAdapter.notifyDataSetChanged();
                        // Back to the placeholder: a city kept at its old index would belong to
                        // the new province, shown as chosen with its counties never loaded.
                        citySpinner.setSelection(0,true);
                        county.clear();
                        county.add(new AddrSpinnerOption());
                        countyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }  

            @Override  
            public void onNothingSelected(AdapterView<?> arg0) {
            }  
        });
        // Loads counties for the chosen city. It also fires for the city placeholder, including
        // when the province listener selects it, and then sends the placeholder's area id.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
            @Override  
            public void onItemSelected(AdapterView<?> arg0, View arg1,  
                    int position, long arg3) {
				int area_id = ((AddrSpinnerOption) citySpinner.getSelectedItem()).getArea_id();
                getAreaData(area_id, new CallbackHandlerSample(AddressLocalAddActivity.this) {
                    @Override
                    public void onSuccess(int key, JSONObject response) throws JSONException {
                        county.clear();
                        // The county list is rebuilt as the placeholder followed by the results,
                        // in the same shape as the other two lists.
                        county.add(new AddrSpinnerOption());
                        county.addAll(GsonUtils.getListObjByJsonStr(response.getJSONArray("area").toString(), AddrSpinnerOption.class));
                        countyAdapter.notifyDataSetChanged();
                    }

                    @Override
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
    
    /**
     * Sets the action bar title and right icon and finds the form views that the rest of the
     * activity reads.
     */
    private void initView() {
        action_bar.setBarTitleName("新增实物收货地址");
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

    /**
     * Each list starts with one default AddrSpinnerOption; onRightBtnClick treats an area id of
     * -404 as nothing chosen.
     */
    private void initData() {
    	province.add(new AddrSpinnerOption());
		city.add(new AddrSpinnerOption());
		county.add(new AddrSpinnerOption());
    }

    private void initEvent() {
        // Turning the switch off needs no dialog; turning it on asks first, and cancelling the
        // dialog sets the switch back to off.
        exchange_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                AlertDialogUtil.showAlertDialog(AddressLocalAddActivity.this, "申请兑换夺宝币", "奖品申请兑换成夺宝币数额参考于该商品的市场价格，实物申请兑换需人工审核，请耐心等待。", new AlertDialogUtil.alertDialogClickListener() {
                    @Override
                    public void confirm() {
                        // Exchange is switched on only after the user confirms the dialog.
                        exchange_switch.toggleSwitch(SwitchView.STATE_SWITCH_ON);
                    }

                    @Override
                    public void cancel() {
                        exchange_switch.toggleSwitch(SwitchView.STATE_SWITCH_OFF);
                    }
                });
            }

            @Override
            public void toggleToOff() {
                exchange_switch.toggleSwitch(SwitchView.STATE_SWITCH_OFF);
            }
        });
    }

    /**
     * Add address
     */
    @Override
    protected void onRightBtnClick() {
        // Reads every field first, then validates in a fixed order: name, phone, province, city,
        // county, detail. The first failure shows its toast and nothing is sent; for example, with
        // an empty name and no province chosen, only the name toast appears.
        String addr_name = String.valueOf(user_name.getText());
        String addr_celphone = String.valueOf(user_celphone.getText());
        int pro_id = ((AddrSpinnerOption) provinceSpinner.getSelectedItem()).getArea_id();
        int city_id = ((AddrSpinnerOption) citySpinner.getSelectedItem()).getArea_id();
        int dis_id = ((AddrSpinnerOption) countySpinner.getSelectedItem()).getArea_id();
        String addr_detail = String.valueOf(user_detail.getText());
        // Values sent to the server: is_default is 1 or -1, and is_exchange is 1 or 2. They are
        // set from each switch's on state.
        Integer is_default = -1;
        Integer is_exchange = 2;
        if (default_switch.getState() == SwitchView.STATE_SWITCH_ON) {
            is_default = 1;
        }
        if (exchange_switch.getState() == SwitchView.STATE_SWITCH_ON) {
            is_exchange = 1;
        }
        // Only an exactly empty string fails; text made of spaces passes.
        if("".equals(addr_name)){
            showToast("请输入收货人姓名");
        }else if("".equals(addr_celphone)){
            showToast("请输入收货人联系电话");
        }else if(pro_id == -404){
            showToast("请选择省份");
        }else if(city_id == -404){
            showToast("请选择城市");
        }else if(dis_id == -404){
            showToast("请选择地区");
        }else if("".equals(addr_detail)){
            showToast("请填写详细地址");
        }else{
            // Province, city and county are sent as the area ids of the options selected in the
            // spinners.
            Map<String,Object> map = new HashMap<>();
            map.put("addr_name",addr_name);
            map.put("addr_celphone",addr_celphone);
            map.put("pro_id",pro_id);
            map.put("city_id",city_id);
            map.put("dis_id",dis_id);
            map.put("is_default",is_default);
            map.put("is_exchange",is_exchange);
            map.put("addr_detail",addr_detail);

            // Shown before the request and hidden again in onFinish, whatever key comes back.
            showLoadDialog("请稍候");

            action.addAddress(map, this, new CallbackHandlerSample(this) {
                @Override
                public void onSuccess(int key, JSONObject response) throws JSONException {
                    switch (key){
                        // Key 1 is success: the form closes, and if AddressListActivity is the
                        // screen underneath it reloads in its onResume.
                        case 1:
                            showToast("新增地址成功");
                            hideLoadDialog();
                            finish();
                            break;
                        default:
                            // Any other key keeps the form open with its input, so the user can
                            // send it again.
                            showToast("新增地址失败，请重试");
                            break;
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoadDialog();
                }
            });
        }
    }
}

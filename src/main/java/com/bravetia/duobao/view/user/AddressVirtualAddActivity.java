/*
 * Collects a phone number, an operator choice and two switches, checks that the number and
 * operator are filled, then sends them as a map through the controller while a loading dialog is
 * shown. onCreate looks up views before wiring events and then turns the default switch on.
 * getOperator and setOperator convert between radio ids and the numeric operator codes, and save
 * is the step a subclass overrides, so checking and map building are shared.
 */
package com.bravetia.duobao.view.user;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.bravetia.duobao.R;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.AlertDialogUtil;
import com.bravetia.duobao.view.base.BaseScrollActivity;
import com.bravetia.duobao.widget.SwitchView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a new virtual address (a phone number and its operator: 1 电信, 2 联通, 3 移动).
 * AddressVirtualUpdateActivity reuses the form and replaces the title, the loading and the save.
 */
public class AddressVirtualAddActivity extends BaseScrollActivity {

    /**
     * The views are protected so a subclass can fill them with a saved address after onCreate has
     * run.
     */
    protected EditText user_celphone;
    protected RadioGroup operator_group;
    protected SwitchView default_switch;
    protected SwitchView exchange_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.zoom_enter, 0);
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_address_virtual_add);
        // initEvent uses exchange_switch, so the views must be looked up first.
        initView();
        initEvent();
        // New addresses start as default; a subclass can overwrite this once its data arrives.
        default_switch.setState(true);
    }

    private void initView() {
        action_bar.setBarTitleName("新增虚拟收货地址");
        action_bar.setIsRightButtonVisible(true);
        action_bar.setBarRightButtonSrc(getResources().getDrawable(R.drawable.actionbar_right_ok_white));
        user_celphone = (EditText) findViewById(R.id.addr_celphone);
        operator_group = (RadioGroup) findViewById(R.id.addr_operator);
        default_switch = (SwitchView) findViewById(R.id.is_default);
        exchange_switch = (SwitchView) findViewById(R.id.is_exchange);
    }

    private void initEvent() {
        // Turning exchange on goes through a confirmation dialog: confirm sets the switch on,
        // cancel forces it back off.
        exchange_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                AlertDialogUtil.showAlertDialog(AddressVirtualAddActivity.this, "申请兑换夺宝币", "奖品申请兑换成夺宝币数额参考于该商品的市场价格，申请兑换需人工审核，请耐心等待。", new AlertDialogUtil.alertDialogClickListener() {
                    @Override
                    public void confirm() {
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

    /** 运营商radio的id对应的addr_operator值，未选为-1 */
    protected int getOperator() {
        // Example: the 联通 button maps to 2; no selection or any other id yields -1, which
        // onRightBtnClick rejects.
        switch (operator_group.getCheckedRadioButtonId()) {
            case R.id.addr_operator_dx:
                return 1;
            case R.id.addr_operator_lt:
                return 2;
            case R.id.addr_operator_yd:
                return 3;
            default:
                return -1;
        }
    }

    /** 按addr_operator值选中运营商 */
    protected void setOperator(int addr_operator) {
        // Codes other than 1, 2 and 3 leave the current selection unchanged.
        switch (addr_operator) {
            case 1:
                operator_group.check(R.id.addr_operator_dx);
                break;
            case 2:
                operator_group.check(R.id.addr_operator_lt);
                break;
            case 3:
                operator_group.check(R.id.addr_operator_yd);
                break;
        }
    }

    @Override
    protected void onRightBtnClick() {
        String addr_celphone = String.valueOf(user_celphone.getText());
        Integer addr_operator = getOperator();
        // is_default is sent as 1 or -1 and is_exchange as 1 or 2, as in the physical form.
        Integer is_default = -1;
        Integer is_exchange = 2;
        if (default_switch.getState() == SwitchView.STATE_SWITCH_ON) {
            is_default = 1;
        }
        if (exchange_switch.getState() == SwitchView.STATE_SWITCH_ON) {
            is_exchange = 1;
        }
        // Checks run in order, so an empty number is reported before a missing operator; the map
        // is built only when both pass.
        if ("".equals(addr_celphone)) {
            showToast("请输入手机号码");
        } else if (addr_operator == -1) {
            showToast("请选择运营商");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("addr_celphone", addr_celphone);
            map.put("addr_operator", addr_operator);
            map.put("is_default", is_default);
            map.put("is_exchange", is_exchange);
            // The loading dialog opened here is closed by the callbacks in save, so any override
            // of save must also hide it.
            showLoadDialog("请稍候");
            save(map);
        }
    }

    protected void save(Map<String, Object> map) {
        action.addVirtualAddress(map, this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                // Key 1 means success: the dialog is hidden and the activity finishes; any other
                // key only shows an error and leaves the form open for a retry.
                switch (key) {
                    case 1:
                        showToast("新增地址成功");
                        hideLoadDialog();
                        finish();
                        break;
                    default:
                        showToast("新增地址失败，请重试");
                        break;
                }
            }

            @Override
            public void onFinish() {
                // onFinish hides the dialog again, covering the failure branch of onSuccess, which
                // does not hide it.
                super.onFinish();
                hideLoadDialog();
            }
        });
    }
}

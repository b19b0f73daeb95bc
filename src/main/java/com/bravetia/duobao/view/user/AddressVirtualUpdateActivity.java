/*
 * Reuses the add form to edit one saved virtual address: after the parent builds the form, it
 * fetches the address by addr_id and fills the fields. Its save override adds addr_id to the map
 * and calls the update endpoint instead of the add one.
 */
package com.bravetia.duobao.view.user;

import android.os.Bundle;
import android.text.Selection;

import com.bravetia.duobao.controller.sample.CallbackHandlerSample;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a saved virtual address (extra "addr_id" as a String) in the virtual address form.
 */
public class AddressVirtualUpdateActivity extends AddressVirtualAddActivity {

    /**
     * Parsed once in onCreate and reused by save, so the update targets the address that was
     * loaded.
     */
    private Integer addr_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so it replaces the parent's title.
        action_bar.setBarTitleName("我的收货地址");
        // Integer.valueOf throws NumberFormatException when the extra is missing or not numeric,
        // so callers must pass it as a decimal string.
        addr_id = Integer.valueOf(getIntent().getStringExtra("addr_id"));
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("addr_id", addr_id);
        showLoadDialog("加载中");
        action.getVitualAddrItem(this, map, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                switch (key) {
                    case 1:
                        user_celphone.setText(String.valueOf(response.get("addr_celphone")));
                        // Moves the cursor to the end of the loaded number so typing appends to
                        // it.
                        Selection.setSelection(user_celphone.getText(), user_celphone.getText().length());
                        setOperator(Integer.valueOf(String.valueOf(response.get("addr_operator"))));
                        // String.valueOf lets either a JSON number or a numeric string parse; any
                        // value other than 1 turns the switch off, replacing the parent's
                        // default-on.
                        default_switch.setState(Integer.valueOf(String.valueOf(response.get("is_default"))) == 1);
                        exchange_switch.setState(Integer.valueOf(String.valueOf(response.get("is_exchange"))) == 1);
                        break;
                    default:
                        showToast("系统异常，请重试");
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

    @Override
    protected void save(Map<String, Object> map) {
        map.put("addr_id", addr_id);
        action.updateVirtualAddress(map, this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                switch (key) {
                    case 1:
                        log("修改成功");
                        hideLoadDialog();
                        finish();
                        break;
                    default:
                        // The dialog is hidden in both branches, and onFinish hides it once more.
                        hideLoadDialog();
                        showToast("修改失败，请重试");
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

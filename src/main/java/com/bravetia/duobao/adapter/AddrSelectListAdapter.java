/*
 * Binds one saved delivery address per list row, showing either a physical-address layout or a
 * virtual-address layout depending on whether the item has an "addr_name" value. While binding, it
 * also fills a Bundle with that address's fields. Tapping the row asks for confirmation, then
 * returns the bundle to the hosting AddressSelectActivity as its result and closes it. The edit
 * buttons open the matching update screen with the addr_id. The delete buttons confirm, call
 * App.action.delAddress, and on state code 1 make the activity reload its list. The context is
 * cast to AddressSelectActivity in these callbacks, so the adapter must be created by that
 * activity.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.ViewHolder;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.AlertDialogUtil;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.user.AddressLocalUpdateActivity;
import com.bravetia.duobao.view.user.AddressSelectActivity;
import com.bravetia.duobao.view.user.AddressVirtualUpdateActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row item is a Map keyed by the server's field names; values are read through
 * String.valueOf, so any value type whose text is a number parses.
 */
public class AddrSelectListAdapter extends PowerAdapter<Map<String, Object>> {

    public AddrSelectListAdapter(Context context, List<Map<String, Object>> data, int item_res_id) {
        super(context, data, item_res_id);
    }

    @Override
    public void convert(ViewHolder h, final Map<String, Object> item) {
        // Both check icons are made visible on every bind, whatever the address type.
        h.getConvertView().findViewById(R.id.vcheck_icon).setVisibility(View.VISIBLE);
        h.getConvertView().findViewById(R.id.check_icon).setVisibility(View.VISIBLE);

        // A fresh Bundle per bind, captured by the row's selection listener below, so the
        // selection returns only this row's fields.
        final Bundle bundle = new Bundle();
        // Every Integer.parseInt or Integer.valueOf below throws NumberFormatException when a key
        // is missing or not numeric, since String.valueOf(null) gives "null". The empty catch then
        // skips the rest of the binding for that row.
        try {
            Object contactor = item.get("addr_name");
            // A missing key and a null value are treated the same and both take the virtual
            // branch.
            if(contactor != null){
                //实物
                bundle.putInt("addr_id", Integer.parseInt(String.valueOf(item.get("addr_id"))));
                bundle.putString("addr_name", String.valueOf(item.get("addr_name")));
                bundle.putString("addr_celphone", String.valueOf(item.get("addr_celphone")));
                // The leading "" makes + a String concatenation of the Object values. The three
                // region names are joined with no separator, then a space and the detail, so parts
                // "A", "B", "C" and detail "Rm 1" give "ABC Rm 1". A null part prints as "null".
                bundle.putString("addr_detail", "" + item.get("pro_name") + item.get("city_name") + item.get("dis_name")  + " " + item.get("addr_detail"));
                bundle.putInt("is_exchange", Integer.parseInt(String.valueOf(item.get("is_exchange"))));

                // One layout is shown and the other hidden explicitly, because a recycled row may
                // have shown the other address type before.
                h.getConvertView().findViewById(R.id.local_addr).setVisibility(View.VISIBLE);
                h.getConvertView().findViewById(R.id.virtual_addr).setVisibility(View.GONE);
                h.setText(R.id.local_addr_title, "实物收货地址");
                h.setText(R.id.addr_name, "" + item.get("addr_name"));
                h.setText(R.id.addr_celphone, String.valueOf(item.get("addr_celphone")));
                h.setText(R.id.addr_text, "" + item.get("pro_name") + item.get("city_name") + item.get("dis_name")  + " " + item.get("addr_detail"));
                Integer is_default = Integer.valueOf(String.valueOf(item.get("is_default")));
                // Integer compared with the int literal unboxes, so this compares values; only 1
                // shows the default badge.
                if (is_default == 1){
                    h.getConvertView().findViewById(R.id.is_default).setVisibility(View.VISIBLE);
                } else {
                    h.getConvertView().findViewById(R.id.is_default).setVisibility(View.GONE);
                }

                Integer is_exchange = Integer.valueOf(String.valueOf(item.get("is_exchange")));
                if (is_exchange == 1) {
                    h.getConvertView().findViewById(R.id.is_exchange).setVisibility(View.VISIBLE);
                } else {
                    h.getConvertView().findViewById(R.id.is_exchange).setVisibility(View.GONE);
                }

                // Delete for a physical address; nothing is sent unless the dialog's confirm is
                // chosen.
                h.getConvertView().findViewById(R.id.addr_del_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtil.showAlertDialog(context, "确定删除?", "删除后将无法恢复", new AlertDialogUtil.alertDialogClickListener(){

                            @Override
                            public void confirm() {
                                // addr_id is read again from the captured item at confirm time and
                                // sent as an Integer under the same key.
                                final Integer addr_id = Integer.valueOf(String.valueOf(item.get("addr_id")));
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("addr_id", addr_id);
                                App.action.delAddress(map, new CallbackHandlerSample(context){
                                    @Override
                                    public void onSuccess(int stateCode, JSONObject obj) throws JSONException {
                                        // State code 1 means the delete succeeded; any other code
                                        // shows a retry toast and leaves the list as it is.
                                        switch (stateCode) {
                                            case 1:
                                                // After the log, the list is refreshed from the
                                                // activity, which is why context must be an
                                                // AddressSelectActivity.
                                                Logger.e("删除成功");
                                                // 立即刷新
                                                ((AddressSelectActivity)context).getAddrList();
                                                break;
                                            default:
                                                ToastUtil.showTextToast(context, "删除失败，请重试");
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });

                h.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BasicNameValuePair nv = new BasicNameValuePair("addr_id", String.valueOf(item.get("addr_id")));
                        IntentUtil.goToActivity(context, AddressLocalUpdateActivity.class, nv);
                    }
                });


                // Opens the physical-address editor, passing addr_id as a name/value pair in its
                // text form.
                h.getConvertView().findViewById(R.id.addr_edit_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BasicNameValuePair nv = new BasicNameValuePair("addr_id", String.valueOf(item.get("addr_id")));
                        IntentUtil.goToActivity(context, AddressLocalUpdateActivity.class, nv);
                    }
                });
            } else {
                // 虚拟
                bundle.putInt("addr_id", Integer.parseInt(String.valueOf(item.get("addr_id"))));
                // Virtual addresses put display_id and addr_operator in the bundle instead of
                // addr_name and addr_detail, so the receiver can tell the two kinds apart by their
                // keys.
                bundle.putString("display_id", String.valueOf(item.get("display_id")));
                bundle.putString("addr_celphone", String.valueOf(item.get("addr_celphone")));
                bundle.putInt("addr_operator", Integer.parseInt(String.valueOf(item.get("addr_operator"))));
                bundle.putInt("is_exchange", Integer.parseInt(String.valueOf(item.get("is_exchange"))));

                // Mirror of the physical branch: the virtual layout is shown and the physical one
                // hidden.
                h.getConvertView().findViewById(R.id.virtual_addr).setVisibility(View.VISIBLE);
                h.getConvertView().findViewById(R.id.local_addr).setVisibility(View.GONE);

                h.setText(R.id.virtual_addr_title, "虚拟收货地址");

                Integer is_default = Integer.valueOf(String.valueOf(item.get("is_default")));
                if (is_default == 1){
                    // The virtual layout has its own badge views, with the "v"-suffixed ids.
                    h.getConvertView().findViewById(R.id.is_defaultv).setVisibility(View.VISIBLE);
                } else {
                    h.getConvertView().findViewById(R.id.is_defaultv).setVisibility(View.GONE);
                }

                Integer is_exchange = Integer.valueOf(String.valueOf(item.get("is_exchange")));
                if (is_exchange == 1) {
                    h.getConvertView().findViewById(R.id.is_exchangev).setVisibility(View.VISIBLE);
                } else {
                    h.getConvertView().findViewById(R.id.is_exchangev).setVisibility(View.GONE);
                }

                // vphone
                Integer provider = Integer.valueOf(String.valueOf(item.get("addr_operator")));
                // Operator codes 1 to 3 each append a different label to the phone number. For any
                // other code setText is not called, so the view keeps its previous text.
                if (provider == 1) {
                    h.setText(R.id.vphone, item.get("addr_celphone") + "(电信)");
                } else if (provider == 2) {
                    h.setText(R.id.vphone, item.get("addr_celphone") + "(联通)");
                } else if (provider == 3) {
                    h.setText(R.id.vphone, item.get("addr_celphone") + "(移动)");
                }

                // vuserid
                h.setText(R.id.vuserid, String.valueOf(item.get("display_id")));

                // Opens the virtual-address editor with the same addr_id pair as the physical edit
                // button.
                h.getConvertView().findViewById(R.id.vaddr_edit_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BasicNameValuePair nv = new BasicNameValuePair("addr_id", String.valueOf(item.get("addr_id")));
                        IntentUtil.goToActivity(context, AddressVirtualUpdateActivity.class, nv);
                    }
                });

                h.getConvertView().findViewById(R.id.vaddr_del_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same delete flow as the physical branch: confirm, delete by addr_id,
                        // reload on code 1.
                        AlertDialogUtil.showAlertDialog(context, "确定删除?", "删除后将无法恢复", new AlertDialogUtil.alertDialogClickListener(){

                            @Override
                            public void confirm() {
                                final Integer addr_id = Integer.valueOf(String.valueOf(item.get("addr_id")));
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("addr_id", addr_id);
                                App.action.delAddress(map, new CallbackHandlerSample(context){
                                    @Override
                                    public void onSuccess(int stateCode, JSONObject obj) throws JSONException {
                                        switch (stateCode) {
                                            case 1:
                                                Logger.e("删除成功");
                                                // 立即刷新
                                                ((AddressSelectActivity)context).getAddrList();
                                                break;
                                            default:
                                                ToastUtil.showTextToast(context, "删除失败，请重试");
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });
            }


        } catch (Exception e) {}

        // Set after the try block, so it is attached even when parsing threw; the bundle then
        // holds only the fields put before the failure.
        h.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.showAlertDialog(context, "选择该收货地址?", "选择后如需更改请点击“使用其他”按钮", new AlertDialogUtil.alertDialogClickListener(){

                    @Override
                    public void confirm() {
                        // The activity's own launching intent is reused as the result intent, with
                        // the bundle's entries added as extras. The caller must check for this
                        // exact result code.
                        Intent intent = ((AddressSelectActivity)context).getIntent();
                        intent.putExtras(bundle);
                        ((AddressSelectActivity)context).setResult(783467, intent);
                        ((AddressSelectActivity)context).finish();

                    }

                    @Override
                    public void cancel() {

                    }
                });

            }
        });


    }

}

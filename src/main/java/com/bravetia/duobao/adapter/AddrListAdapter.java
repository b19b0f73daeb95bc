/*
 * Binds each address record, a map keyed by server field names, to a list row that has two
 * alternate layouts, chosen by whether addr_name is present: a physical address or a virtual
 * (phone-based) one. Both branches show the default and exchange badges only when those flags
 * equal 1. Edit buttons open the matching update screen with addr_id, and delete buttons go
 * through a confirm dialog to delAddress. After a delete reported with result key 1, the hosting
 * AddressListActivity reloads the list. Any exception while binding is caught and ignored, so a
 * row with malformed fields stops being filled partway.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.ViewHolder;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.AlertDialogUtil;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.user.AddressListActivity;
import com.bravetia.duobao.view.user.AddressLocalUpdateActivity;
import com.bravetia.duobao.view.user.AddressVirtualUpdateActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddrListAdapter extends PowerAdapter<Map<String, Object>> {

    public AddrListAdapter(Context context, List data_list, int layout_id) {
		super(context, data_list, layout_id);
	}

	/**
	 * Each branch first sets the visibility of both local_addr and virtual_addr, so a row
	 * previously bound in the other mode is switched over before anything else is filled.
	 */
	@Override
	public void convert(ViewHolder holder, final Map<String, Object> item) {
		
		try {
			// Only the presence of addr_name matters: a missing key or a null value sends the
			// record to the virtual layout.
			Object contactor = item.get("addr_name");
			
			if (contactor != null) {
				
				holder.getConvertView().findViewById(R.id.local_addr).setVisibility(View.VISIBLE);
				holder.getConvertView().findViewById(R.id.virtual_addr).setVisibility(View.GONE);
				// for local
				holder.setText(R.id.local_addr_title, "实物收货地址");

				// addr_name is non-null in this branch; "" + turns the Object into text.
				holder.setText(R.id.addr_name, "" + item.get("addr_name"));
				holder.setText(R.id.addr_celphone, String.valueOf(item.get("addr_celphone")));
				// The region parts are joined with no separator, then a space comes before the
				// street detail; a missing key appears as the text null.
				holder.setText(R.id.addr_text,"" + item.get("pro_name")+item.get("city_name")+item.get("dis_name")+" "+ item.get("addr_detail"));

				// 来自接口值1，表示默认信息
				Integer is_default =Integer.valueOf(String.valueOf(item.get("is_default")));
				if (is_default == 1) {
					holder.getConvertView().findViewById(R.id.is_default).setVisibility(View.VISIBLE);
				} else {
					holder.getConvertView().findViewById(R.id.is_default).setVisibility(View.GONE);
				}

				Integer is_exchange =Integer.valueOf(String.valueOf(item.get("is_exchange")));
				if (is_exchange == 1) {
					holder.getConvertView().findViewById(R.id.is_exchange).setVisibility(View.VISIBLE);
				} else {
					holder.getConvertView().findViewById(R.id.is_exchange).setVisibility(View.GONE);
				}

				// 删除绑定点击按钮 begin
				holder.getConvertView().findViewById(R.id.addr_del_btn).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Nothing is sent until the user confirms; cancel does nothing.
						AlertDialogUtil.showAlertDialog(context, "确定删除?", "删除后将无法恢复", new AlertDialogUtil.alertDialogClickListener() {

							@Override
							public void confirm() {
								// addr_id is parsed at click time from the item map captured when
								// the row was bound.
								Integer addr_id = Integer.valueOf(String.valueOf(item.get("addr_id")));
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("addr_id", addr_id);
								// onSuccess receives the server result key: 1 means deleted, and
								// any other key shows a retry toast.
								App.action.delAddress(map, new CallbackHandlerSample(context) {
									@Override
									public void onSuccess(int key, JSONObject response) throws JSONException {
										switch (key) {
										case 1:
											// The reload casts context to AddressListActivity, so
											// this adapter must be built with that activity as its
											// context or the cast throws.
											Logger.e("删除成功");
											((AddressListActivity) context).getAddrList();
											break;
										default:
											ToastUtil.showTextToast(context, "删除失败，请重试");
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
				// 删除绑定点击按钮 end
				// 编辑绑定点击按钮 begin
				holder.getConvertView().findViewById(R.id.addr_edit_btn).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// addr_id is passed as a string name-value pair to the update screen.
						BasicNameValuePair nv = new BasicNameValuePair("addr_id", String.valueOf(item.get("addr_id")));
						IntentUtil.goToActivity(context, AddressLocalUpdateActivity.class, nv);
					}
				});
				// 编辑绑定点击按钮 end
				
			} else {
				
				// for virtual

				holder.getConvertView().findViewById(R.id.virtual_addr).setVisibility(View.VISIBLE);
				holder.getConvertView().findViewById(R.id.local_addr).setVisibility(View.GONE);
				holder.setText(R.id.virtual_addr_title, "虚拟收货地址");

				// 来自接口值1，表示默认信息
				Integer is_default = Integer.valueOf(String.valueOf(item.get("is_default")));
				if (is_default == 1) {
					holder.getConvertView().findViewById(R.id.is_defaultv).setVisibility(View.VISIBLE);
				} else {
					holder.getConvertView().findViewById(R.id.is_defaultv).setVisibility(View.GONE);
				}

				Integer is_exchange = Integer.valueOf(String.valueOf(item.get("is_exchange")));
				if (is_exchange == 1) {
					holder.getConvertView().findViewById(R.id.is_exchangev).setVisibility(View.VISIBLE);
				} else {
					holder.getConvertView().findViewById(R.id.is_exchangev).setVisibility(View.GONE);
				}

				// addr_operator selects a carrier label that is appended in parentheses to the
				// phone number; any value other than 1, 2 or 3 leaves vphone untouched, so it
				// keeps its earlier text.
				Integer provider = Integer.valueOf(String.valueOf(item.get("addr_operator")));
				if (provider == 1) {
					holder.setText(R.id.vphone, item.get("addr_celphone") + "(电信)");
				} else if (provider == 2) {
					holder.setText(R.id.vphone, item.get("addr_celphone") + "(联通)");
				} else if (provider == 3) {
					holder.setText(R.id.vphone, item.get("addr_celphone") + "(移动)");
				}
				// Prefixing "" makes a missing display_id show as null instead of failing.
				holder.setText(R.id.vuserid, "" + item.get("display_id"));
				
				// 编辑绑定点击按钮 begin
				holder.getConvertView().findViewById(R.id.vaddr_edit_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BasicNameValuePair nv = new BasicNameValuePair("addr_id", String.valueOf(item.get("addr_id")));
						IntentUtil.goToActivity(context, AddressVirtualUpdateActivity.class, nv);
					}
				});
				// 编辑绑定点击按钮 end

				// 删除绑定点击按钮 begin
				holder.getConvertView().findViewById(R.id.vaddr_del_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	
						AlertDialogUtil.showAlertDialog(context, "确定删除?", "删除后将无法恢复", new AlertDialogUtil.alertDialogClickListener() {

							@Override
							public void confirm() {
								Integer addr_id = Integer.valueOf(String.valueOf(item.get("addr_id")));
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("addr_id", addr_id);
								// Same result handling as the physical delete: key 1 reloads the
								// list, and any other key shows the retry toast.
								App.action.delAddress(map, new CallbackHandlerSample(context) {
									@Override
									public void onSuccess(int key, JSONObject response) throws JSONException {
										switch (key) {
										case 1:
											Logger.e("删除成功");
											((AddressListActivity) context).getAddrList();
											break;
										default:
											ToastUtil.showTextToast(context, "删除失败，请重试");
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
				// 删除绑定点击按钮 end
			}
		} catch (Exception e) {

		}		
	}
}

/*
 * Runs the checkout screen for an order: it loads the user's balance, the order's goods and total,
 * the usable red packets and which payment channels are enabled, then lets the user pick one
 * channel and pay. User info is fetched after 500 ms, and its success chains the order list and
 * packet count requests, while channel states are fetched into App.payMode in parallel. The chosen
 * channel lives in pay_type, pay_limit, pay_limit_msg, dis_id and two can-pay flags, which
 * onClick, onResume and setPacket_cancel keep in step with the on/off icons. Successful payments
 * leave through toPayAndCheck, which opens PayResultActivity.
 */
package com.bravetia.duobao.view.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.OrderToPayAdapter;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.common.PayType;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.controller.sample.ControllerActionSample;
import com.bravetia.duobao.model.PayMode;
import com.bravetia.duobao.netapi.util.NetCheckUtil;
import com.bravetia.duobao.utils.GlideUtil;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.PayUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.account.LoginActivity;
import com.bravetia.duobao.view.base.BaseScrollActivity;
import com.bravetia.duobao.view.webview.CommonWebView;
import com.bravetia.duobao.widget.ScrollVIewFitListVIew;
import com.jhpay.sdk.JHpayInterface;
import com.jhpay.sdk.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener for every payment row and the JHpay ResponseListener, so all
 * selection clicks and JHpay results arrive on this one instance.
 */
public class ToPayActivity extends BaseScrollActivity implements View.OnClickListener, ResponseListener {
	/**
	 * Static, so it outlives the instance; onCreate stores in it the loading dialog shown while
	 * the order is confirmed.
	 */
	public static Dialog dialog;
	/**
	 * Sent as order_id in the bundles built by onActivityResult and responseData; it stays 0
	 * unless setOrderId is called.
	 */
	private Integer order_id = 0;
	/**
	 * Tracks the order list's state for the toggle row: true means the next tap shows the list,
	 * false means it hides it.
	 */
	private boolean is_listview_hidden = true;
	private TextView my_money;
	private TextView my_money1;
	private TextView total_price;
	private RelativeLayout surplus_pay_view;
	private LinearLayout topay_view;
	private RelativeLayout topay_toggle_orderlist;
	private ImageView pay_toggle_orderlist;
	private ScrollVIewFitListVIew topay_order_listview;
	private BaseAdapter listview_adapter;
	private Button confirm_pay_btn;
	private List<Map<String, Object>> listview_adapter_data;
	private LinearLayout wxpay_view;
	private LinearLayout ali_pay_view;
	private LinearLayout now_alipay_view;
	private LinearLayout alipay_view;

	private LinearLayout alipay_transfer_view;
	private ImageView alipay_transfer_pay;

	private RelativeLayout packet_pay;
	private LinearLayout packet_view;

	private ImageView jh_pay;
	private LinearLayout jh_pay_view;

	/**
	 * Selected channel, one of the PayType constants; -1 until setPayMode or getOrderList picks
	 * one, and 0 right after resetPayType.
	 */
	private int pay_type = -1;
	/**
	 * Balance in coins, copied from App.user once user info loads; onResume compares the
	 * discounted price against it.
	 */
	private Integer surp_money = 0;
	/**
	 * Id of the chosen red packet, sent with a balance payment; 0 means no packet.
	 */
	private Integer dis_id = 0;
	/**
	 * Order total in coins; -1 until getOrderList succeeds.
	 */
	private Integer price = -1;
	private ImageView surplus_pay;
	private ImageView now_ali_pay;
	private ImageView weixin_pay;
	private ImageView ali_pay;
	private ImageView heepay_alipay;
	private ImageView hfb_weixin_pay;
	private ImageView ipay_weixin_pay;
	private TextView packet_count;
	private TextView packet_cancel;
	/**
	 * Set false in onResume when the balance can't cover the price minus the packet; confirm
	 * refuses a balance payment while it is false.
	 */
	private boolean is_can_packet_pay = true;
	/**
	 * Whether the balance covers the current price; a tap on the balance row is refused with a
	 * toast while it is false.
	 */
	private boolean is_can_surplus_pay = true;
	private Map<String, Object> packet_item;
	private LinearLayout weixin_pay_view;
	private LinearLayout ipay_wxpay_view;
	private LinearLayout heepay_alipay_view;
	private LinearLayout hfb_weixin_pay_view;
	/**
	 * Single-transaction cap of the selected external channel, compared with price on confirm,
	 * with pay_limit_msg as the toast text when exceeded; null until a channel is selected.
	 */
	private Integer pay_limit = null;
	private String pay_limit_msg = "";

	/**
	 * Same object as App.payMode, assigned in initData, so the setters run in the getPayMode
	 * callback are seen by setPayMode.
	 */
	private PayMode payMode;
	/**
	 * Index into packet_list of the chosen packet, static so it is shared across instances; -1
	 * means none. Read in onResume and reset in this class by setPacket_cancel and onDestroy.
	 */
	public static int packet_selected = -1;
	/**
	 * Static reference to the current instance, set in onCreate.
	 */
	public static Activity activity = null;
	private LayoutInflater inflater;

	/**
	 * Packets returned by getPacketCount; replaced on each response and indexed by
	 * packet_selected.
	 */
	private List<Map<String, Object>> packet_list;
	/**
	 * Size of packet_list, kept so setPacket_cancel can restore the count text after a packet is
	 * dropped.
	 */
	private int pcount;
	private TextView other_pay_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this instance for JHpay results before the rest of setup, so responseData can
		// receive them.
		JHpayInterface.refreshCallBack(this);

		super.onCreate(savedInstanceState);
		activity = this;
		inflater = getLayoutInflater();
		topay_view = (LinearLayout) inflater.inflate(R.layout.activity_to_pay, null);// 加载布局
		addContentView(topay_view);
		// initView must run before initEvent, which attaches listeners to the views it found, and
		// initData must run before the adapter is set below.
		initView();
		initData();
		initEvent();

		topay_order_listview.setAdapter(listview_adapter);//将订单设置ListView
		// Hidden by the callbacks of the requests started below.
		dialog = showLoadDialog("正在确认订单");
		// The user info request starts 500 ms later on the main looper; only its success starts
		// the order and packet requests.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				new ControllerActionSample().getUserInfo(ToPayActivity.this, new CallbackHandlerSample(ToPayActivity.this) {

					@Override
					public void onSuccess(int key, JSONObject response) throws JSONException {
						// Loads the goods and total; surp_money is read from App.user right after,
						// then the packet count is requested.
						getOrderList();
						surp_money = Integer.valueOf(App.user.getUser_wealth());
						getPacketCount();

					}

					@Override
					public void onFailure() {
						// On failure or a network error the screen closes, so price and balance
						// are never shown half loaded.
						super.onFailure();
						hideLoadDialog();
						finish();
					}

					@Override
					public void onNetworkError() {
						hideLoadDialog();
						finish();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoadDialog();

					}

				});
			}
		}, 500);
		// Applies the channel states already held in App.payMode now, and again when the request
		// below returns fresh ones.
		setPayMode();
		//获取所有支付方式的状态
		App.action.getPayMode(ToPayActivity.this, new CallbackHandlerSample(ToPayActivity.this) {

			@Override
			public void onSuccess(int key, JSONObject response) throws JSONException {
				// Key 1 carries one object per channel, each giving a mark for its state and a
				// price stored as its single-payment limit; other keys are ignored. A missing
				// channel object makes getJSONObject throw JSONException before setPayMode runs.
				switch (key) {
					case 1:
						App.payMode.setWxpay(response.getJSONObject("wxpay").getInt("mark"));
						App.payMode.setWxpay_limit(response.getJSONObject("wxpay").getInt("price"));
						App.payMode.setAlipay(response.getJSONObject("alipay").getInt("mark"));
						App.payMode.setAlipay_limit(response.getJSONObject("alipay").getInt("price"));
						App.payMode.setNowalipay(response.getJSONObject("ipaynow").getInt("mark"));
						App.payMode.setNowalipay_limit(response.getJSONObject("ipaynow").getInt("price"));
						App.payMode.setIpay(response.getJSONObject("iapppay").getInt("mark"));
						App.payMode.setIpay_limit(response.getJSONObject("iapppay").getInt("price"));
						App.payMode.setHeepay_ali(response.getJSONObject("heepay_ali").getInt("mark"));
						App.payMode.setHeepay_ali_limit(response.getJSONObject("heepay_ali").getInt("price"));
						App.payMode.setHeepay_wx(response.getJSONObject("heepay_wx").getInt("mark"));
						App.payMode.setHeepay_wx_limit(response.getJSONObject("heepay_wx").getInt("price"));
						App.payMode.setAlipay_transfer(response.getJSONObject("alipay_transfer").getInt("mark"));
						App.payMode.setAlipay_transfer_limit(response.getJSONObject("alipay_transfer").getInt("price"));
						App.payMode.setJhf(response.getJSONObject("jhf").getInt("mark"));
						App.payMode.setJhf_limit(response.getJSONObject("jhf").getInt("price"));
						// Reapplies row visibility and the default selection with the fresh
						// values.
						setPayMode();
						break;
					default:
						break;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
	}

	/**
	 * Sets the id that onActivityResult and responseData place in the result bundle.
	 */
	public void setOrderId(Integer order_id) {
		this.order_id = order_id;
	}

	/**
	 * 获取可用红包数量
	 */
	private void getPacketCount() {
		// Requests a single page of up to 100 packets filtered by dis_state 5, so packets beyond
		// the first 100 are not counted.
		Map<String, Object> map = new HashMap<>();
		map.put("dis_state", 5);
		map.put("page_num", 1);
		map.put("page_size", 100);
		action.getPacketList(map, this, new CallbackHandlerSample(this) {
			@Override
			public void onSuccess(int key, JSONObject response) throws JSONException {
				// The whole list is kept so onResume can look up the selected packet by index.
				packet_list = GsonUtils.getListMapfromJson(response.get("discount_list"));
				pcount = packet_list.size();

				// With no packets the count text is left as it was.
				if (pcount > 0) {
					packet_count.setText(Html.fromHtml("<font color=\"#FF3D3B\">有" + pcount + "个可用红包</font>"));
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
	protected void onResume() {
		super.onResume();

		// A packet is applied only when the static index points inside the loaded list; a stale or
		// out-of-range index is ignored.
		if (packet_selected >= 0 && packet_list != null && packet_list.size() > packet_selected) {
			other_pay_count.setVisibility(View.GONE);
			my_money1.setVisibility(View.VISIBLE);
			packet_view.setVisibility(View.VISIBLE);
			packet_item = packet_list.get(packet_selected);

			Integer dis_money = Integer.valueOf(String.valueOf(packet_item.get("dis_money")));
			packet_count.setText(Html.fromHtml("<font color=\"#FF3D3B\">抵扣" + dis_money + "夺宝币</font>"));

			// Choosing a packet switches the selection to the balance, since setPacket_cancel
			// tells the user other methods can't use packets.
			resetPayType();
			surplus_pay.setImageResource(R.drawable.recharge_on);
			pay_type = PayType.PAY_SURPLUS;
			// E.g. price 100, packet 30, balance 80: 70 is within 80, so 70夺宝币 is shown and both
			// flags are true; with balance 60 the row shows 夺宝币不足 and confirm refuses, though
			// pay_type stays PAY_SURPLUS.
			if (price - dis_money <= surp_money) {//抵扣红包后余额是否足够支付
				my_money1.setText((price - dis_money) + "夺宝币");
				is_can_packet_pay = true;
				is_can_surplus_pay = true;
			} else {
				my_money1.setText("夺宝币不足");
				surplus_pay.setImageResource(R.drawable.recharge_off);
				is_can_packet_pay = false;
			}

			// Stored so payAction can send it with a balance payment.
			dis_id = Integer.valueOf(String.valueOf(packet_item.get("dis_id")));

			// The packet row's views are looked up here, each time a packet is applied, rather
			// than in initView.
			TextView packet_name = (TextView) findViewById(R.id.packet_name);
			TextView packet_time = (TextView) findViewById(R.id.packet_time);
			TextView packet_typetext = (TextView) findViewById(R.id.packet_typetext);
			ImageView packet_img = (ImageView) findViewById(R.id.packet_img);
			packet_name.setText((CharSequence) packet_item.get("dis_name"));
			packet_time.setText("有效期：" + packet_item.get("date_end"));
			packet_typetext.setText("(" + packet_item.get("disrule_name") + ")");
			GlideUtil.loadImg(String.valueOf(packet_item.get("pic_url")), this, packet_img);
		}

	}

	/**
	 * Only finds views and sets the bar title; nothing is shown, hidden or selected here.
	 */
	private void initView() {
		//订单标题
		action_bar.setBarTitleName("支付订单");
		action_bar.setIsRightButtonVisible(false);
		//订单列表
		topay_order_listview = (ScrollVIewFitListVIew) findViewById(R.id.topay_order_listview);
		//展开/收起订单列表
		topay_toggle_orderlist = (RelativeLayout) findViewById(R.id.topay_toggle_orderlist);
		pay_toggle_orderlist = (ImageView) findViewById(R.id.pay_toggle_orderlist);
		// 确认支付按钮
		confirm_pay_btn = (Button) findViewById(R.id.confirm_pay_btn);
		total_price = (TextView) findViewById(R.id.total_price);
		//我的夺宝币
		my_money = (TextView) findViewById(R.id.my_money);
		// 余额支付价格
		my_money1 = (TextView) findViewById(R.id.my_money1);
		//余额支付
		surplus_pay = (ImageView) findViewById(R.id.surplus_pay);
		surplus_pay_view = (RelativeLayout) findViewById(R.id.surplus_pay_view);

		ali_pay = (ImageView) findViewById(R.id.ali_pay);//支付宝支付
		weixin_pay = (ImageView) findViewById(R.id.weixin_pay);//微信支付

		packet_pay = (RelativeLayout) findViewById(R.id.packet_pay);//红包支付
		packet_count = (TextView) findViewById(R.id.packet_count);//有（多少个）可用红包
		packet_cancel = (TextView) findViewById(R.id.packet_cancel);//取消红包支付

		packet_view = (LinearLayout) findViewById(R.id.packet_view);//红包选项
		alipay_view = (LinearLayout) findViewById(R.id.alipay_view);//支付宝选项
		ali_pay = (ImageView) findViewById(R.id.ali_pay);//支付宝选中图标


		wxpay_view = (LinearLayout) findViewById(R.id.wxpay_view);//微信选项
		weixin_pay = (ImageView) findViewById(R.id.weixin_pay);//微信选中图标


		alipay_transfer_view = (LinearLayout) findViewById(R.id.alipay_transfer_view);
		alipay_transfer_pay = (ImageView) findViewById(R.id.alipay_transfer_pay);

		ipay_wxpay_view = (LinearLayout) findViewById(R.id.ipay_wxpay_view);
		ipay_weixin_pay = (ImageView) findViewById(R.id.ipay_weixin_pay);

		now_alipay_view = (LinearLayout) findViewById(R.id.now_alipay_view);
		now_ali_pay = (ImageView) findViewById(R.id.now_ali_pay);


		heepay_alipay_view = (LinearLayout) findViewById(R.id.heepay_alipay_view);
		heepay_alipay = (ImageView) findViewById(R.id.heepay_alipay);

		hfb_weixin_pay_view = (LinearLayout) findViewById(R.id.hfb_weixin_pay_view);
		hfb_weixin_pay = (ImageView) findViewById(R.id.hfb_weixin_pay);

		jh_pay_view = (LinearLayout) findViewById(R.id.jh_pay_view);
		jh_pay = (ImageView) findViewById(R.id.jh_pay);
		other_pay_count = (TextView) findViewById(R.id.other_pay_count);//除了夺宝账户支付其它支付方式
	}

	/**
	 * Turns every channel icon off and sets pay_type to 0, so callers must set pay_type and one
	 * icon on afterwards to leave exactly one selection. It leaves pay_limit and pay_limit_msg
	 * untouched.
	 */
	private void resetPayType() {
		pay_type = 0;
		surplus_pay.setImageResource(R.drawable.recharge_off);
		ali_pay.setImageResource(R.drawable.recharge_off);
		now_ali_pay.setImageResource(R.drawable.recharge_off);
		heepay_alipay.setImageResource(R.drawable.recharge_off);
		ipay_weixin_pay.setImageResource(R.drawable.recharge_off);
		weixin_pay.setImageResource(R.drawable.recharge_off);
		alipay_transfer_pay.setImageResource(R.drawable.recharge_off);
		hfb_weixin_pay.setImageResource(R.drawable.recharge_off);
		jh_pay.setImageResource(R.drawable.recharge_off);
	}

	/**
	 * 获取订单列表
	 */
	private void getOrderList() {
		// Loads up to 200 goods in one page together with the order total.
		Map<String, Object> map = new HashMap<>();
		map.put("page_num", 1);
		map.put("page_size", 200);
		action.getOrderListData(map, ToPayActivity.this, new CallbackHandlerSample(ToPayActivity.this) {

			@Override
			public void onSuccess(int key, JSONObject response) throws JSONException {
				switch (key) {
					// Key -2 opens the login screen instead of showing the order.
					case -2:
						gotoActivity(LoginActivity.class);
						break;
					case 1:
						// Clears any selection before deciding below whether the balance covers
						// the total.
						resetPayType();
						price = Integer.valueOf(String.valueOf(response.get("total_price")));
						my_money.setText("(余额:" + App.user.getUser_wealth() + "夺宝币)");
						total_price.setText(String.valueOf(price) + "夺宝币");
						// E.g. total 50, balance 30: the balance price row hides, balance payment
						// is disabled, ￥50.00 is shown and setPayMode picks a default external
						// channel; with balance 80 the balance row is selected instead.
						if (Integer.valueOf(App.user.getUser_wealth()) < price) {//余额不足
							my_money1.setVisibility(View.GONE);
							is_can_surplus_pay = false;
							other_pay_count.setVisibility(View.VISIBLE);
							other_pay_count.setText("￥" + String.valueOf(ToPayActivity.this.price) + ".00");
							setPayMode();
						} else {
							my_money1.setVisibility(View.VISIBLE);
							my_money1.setText(response.get("total_price") + "夺宝币");
							surplus_pay.setImageResource(R.drawable.recharge_on);
							pay_type = PayType.PAY_SURPLUS;
						}
						// Refilled in place rather than reassigned, because the adapter was built
						// with this list object.
						listview_adapter_data.clear();
						listview_adapter_data.addAll(GsonUtils.getListMapfromJson(response.get("goodsList")));
						listview_adapter.notifyDataSetChanged();
						break;
					default:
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

	/**
	 * Creates both the backing list and the adapter, so it must run before the adapter is attached
	 * in onCreate.
	 */
	private void initData() {
		payMode = App.payMode;
		listview_adapter_data = new ArrayList<>();
		listview_adapter = new OrderToPayAdapter(this, listview_adapter_data, R.layout.listview_topay_orderlist_item);

	}

	/**
	 * Every row routes to onClick, which tells them apart by view id.
	 */
	private void initEvent() {
		topay_toggle_orderlist.setOnClickListener(this);
		confirm_pay_btn.setOnClickListener(this);
		surplus_pay_view.setOnClickListener(this);
		wxpay_view.setOnClickListener(this);
		alipay_transfer_view.setOnClickListener(this);
		alipay_view.setOnClickListener(this);
		now_alipay_view.setOnClickListener(this);
		ipay_wxpay_view.setOnClickListener(this);
		heepay_alipay_view.setOnClickListener(this);
		hfb_weixin_pay_view.setOnClickListener(this);
		jh_pay_view.setOnClickListener(this);
		packet_pay.setOnClickListener(this);
		packet_cancel.setOnClickListener(this);
	}

	/**
	 * This does nothing unless a packet is selected. It hides the packet row, restores the count
	 * text and recomputes whether the full price fits the balance. It then clears the static index
	 * so onResume will not apply the packet again, and the packet's id so a balance payment does
	 * not carry it.
	 */
	private void setPacket_cancel() {
		if (packet_selected >= 0) {
			packet_view.setVisibility(View.GONE);

			if (pcount > 0) {
				packet_count.setText(Html.fromHtml("<font color=\"#FF3D3B\">有" + pcount + "个可用红包</font>"));
			}

			// onClick sets pay_type before calling here, so this toast appears when a packet was
			// chosen and the user then switched to an external channel.
			if (pay_type != PayType.PAY_SURPLUS) {
				ToastUtil.showTextToast(ToPayActivity.this, "其他支付方式不能使用红包哦~");
			}
			// Re-evaluated against the full price, since the packet discount no longer applies.
			if (Integer.valueOf(App.user.getUser_wealth()) < price) {//余额不足
				my_money1.setVisibility(View.GONE);
				is_can_surplus_pay = false;
			} else {
				my_money1.setText(price + "夺宝币");
				is_can_surplus_pay = true;
			}
			packet_selected = -1;
			dis_id = 0;
		}
	}

	/**
	 * Shows each enabled channel's row and selects it in a fixed order; because each enabled block
	 * resets the previous selection, the last enabled one wins, with wxpay checked last. E.g. if
	 * only heepay_ali and ipaynow are enabled, ipaynow ends selected with its limit and message.
	 * Rows of disabled channels are not hidden here, and if none is enabled pay_type is left
	 * unchanged.
	 */
	private void setPayMode() {
		if (payMode.isAlipayTransferVisible()) {
			alipay_transfer_view.setVisibility(View.VISIBLE);
			resetPayType();
			pay_type = PayType.ALIPAY_TRANSFER;
			pay_limit = payMode.getAlipay_transfer_limit();
			pay_limit_msg = "单笔交易不能超过" + pay_limit + "元";
			alipay_transfer_pay.setImageResource(R.drawable.recharge_on);
		}
		if (payMode.isHeepayAli()) {
			heepay_alipay_view.setVisibility(View.VISIBLE);
			resetPayType();
			pay_type = PayType.PAY_HEEPAY_ALI;
			pay_limit = payMode.getHeepay_ali_limit();
			pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
			heepay_alipay.setImageResource(R.drawable.recharge_on);
		}

		if (payMode.isNowAlipayVisible()) {
			now_alipay_view.setVisibility(View.VISIBLE);
			resetPayType();
			pay_type = PayType.PAY_NOW;
			pay_limit = payMode.getNowalipay_limit();
			pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
			now_ali_pay.setImageResource(R.drawable.recharge_on);
		}

		if (payMode.isAlipayVisible()) {
			alipay_view.setVisibility(View.VISIBLE);
			resetPayType();
			pay_type = PayType.PAY_ALI;
			pay_limit = payMode.getAlipay_limit();
			pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
			ali_pay.setImageResource(R.drawable.recharge_on);
		}


		if (payMode.isHeepayWx()) {
			hfb_weixin_pay_view.setVisibility(View.VISIBLE);
			resetPayType();
			pay_type = PayType.PAY_HEEPAY_WX;
			pay_limit = payMode.getHeepay_wx_limit();
			pay_limit_msg = "微信支付单笔交易不能超过" + pay_limit + "元";
			hfb_weixin_pay.setImageResource(R.drawable.recharge_on);
		}

		if (payMode.isIpayVisible()) {
			ipay_wxpay_view.setVisibility(View.VISIBLE);
			resetPayType();
			pay_type = PayType.PAY_IPAY;
			pay_limit = payMode.getIpay_limit();
			pay_limit_msg = "微信支付单笔交易不能超过" + pay_limit + "元";
			ipay_weixin_pay.setImageResource(R.drawable.recharge_on);
		}


		if (payMode.isJHFVisible()) {
			jh_pay_view.setVisibility(View.VISIBLE);
			resetPayType();
			pay_type = PayType.PAY_JHF;
			pay_limit = payMode.getJhf_limit();
			pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
			jh_pay.setImageResource(R.drawable.recharge_on);
		}
		if (payMode.isWxpayVisible()) {
			wxpay_view.setVisibility(View.VISIBLE);
			resetPayType();
			pay_type = PayType.PAY_WEIXIN;
			pay_limit = payMode.getWxpay_limit();
			pay_limit_msg = "微信支付单笔交易不能超过" + pay_limit + "元";
			weixin_pay.setImageResource(R.drawable.recharge_on);
		}

	}

	/**
	 * 点击方法选择
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each external channel case follows one pattern: clear the icons, set pay_type, the
			// channel's limit and toast text, turn its icon on, show the cash amount instead of
			// the balance price, then drop any chosen packet.
			case R.id.wxpay_view:
				resetPayType();
				pay_type = PayType.PAY_WEIXIN;
				pay_limit = payMode.getWxpay_limit();
				pay_limit_msg = "微信支付单笔交易不能超过" + pay_limit + "元";
				weixin_pay.setImageResource(R.drawable.recharge_on);

				my_money1.setVisibility(View.GONE);
				other_pay_count.setVisibility(View.VISIBLE);
				// The price in whole coins is shown as cash with .00 appended, e.g. 50 becomes
				// ￥50.00.
				other_pay_count.setText("￥" + price + ".00");
				setPacket_cancel();
				break;
			case R.id.jh_pay_view:
				resetPayType();
				pay_type = PayType.PAY_JHF;
				pay_limit = payMode.getJhf_limit();
				pay_limit_msg = "单笔交易不能超过" + pay_limit + "元";
				jh_pay.setImageResource(R.drawable.recharge_on);

				my_money1.setVisibility(View.GONE);
				other_pay_count.setVisibility(View.VISIBLE);
				other_pay_count.setText("￥" + price + ".00");
				setPacket_cancel();
				break;
			case R.id.ipay_wxpay_view:
				resetPayType();
				pay_type = PayType.PAY_IPAY;
				pay_limit = payMode.getIpay_limit();
				pay_limit_msg = "微信支付单笔交易不能超过" + pay_limit + "元";
				ipay_weixin_pay.setImageResource(R.drawable.recharge_on);

				my_money1.setVisibility(View.GONE);
				other_pay_count.setVisibility(View.VISIBLE);
				other_pay_count.setText("￥" + price + ".00");
				setPacket_cancel();

				break;
			case R.id.hfb_weixin_pay_view:
				resetPayType();
				pay_type = PayType.PAY_HEEPAY_WX;
				pay_limit = payMode.getHeepay_wx_limit();
				pay_limit_msg = "微信单笔交易不能超过" + pay_limit + "元";
				hfb_weixin_pay.setImageResource(R.drawable.recharge_on);


				my_money1.setVisibility(View.GONE);
				other_pay_count.setVisibility(View.VISIBLE);
				other_pay_count.setText("￥" + price + ".00");
				setPacket_cancel();
				break;
			case R.id.alipay_view:
				resetPayType();
				pay_type = PayType.PAY_ALI;
				pay_limit = payMode.getAlipay_limit();
				pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
				ali_pay.setImageResource(R.drawable.recharge_on);
				my_money1.setVisibility(View.GONE);
				other_pay_count.setVisibility(View.VISIBLE);
				other_pay_count.setText("￥" + price + ".00");
				setPacket_cancel();
				break;
			case R.id.now_alipay_view:
				resetPayType();
				pay_type = PayType.PAY_NOW;
				pay_limit = payMode.getNowalipay_limit();
				pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
				now_ali_pay.setImageResource(R.drawable.recharge_on);


				my_money1.setVisibility(View.GONE);
				other_pay_count.setVisibility(View.VISIBLE);
				other_pay_count.setText("￥" + price + ".00");
				setPacket_cancel();
				break;
			case R.id.heepay_alipay_view:
				resetPayType();
				pay_type = PayType.PAY_HEEPAY_ALI;
				pay_limit = payMode.getHeepay_ali_limit();
				pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
				heepay_alipay.setImageResource(R.drawable.recharge_on);

				my_money1.setVisibility(View.GONE);
				other_pay_count.setVisibility(View.VISIBLE);
				other_pay_count.setText("￥" + price + ".00");
				setPacket_cancel();
				break;
			case R.id.alipay_transfer_view:
				resetPayType();
				pay_type = PayType.ALIPAY_TRANSFER;
				pay_limit = payMode.getAlipay_transfer_limit();
				pay_limit_msg = "单笔交易不能超过" + pay_limit + "元";
				alipay_transfer_pay.setImageResource(R.drawable.recharge_on);
				my_money1.setVisibility(View.GONE);
				other_pay_count.setVisibility(View.VISIBLE);
				other_pay_count.setText("￥" + price + ".00");
				setPacket_cancel();
				break;
			case R.id.topay_toggle_orderlist:
				// Visibility and the arrow icon are flipped together with the flag.
				if (is_listview_hidden) {
					topay_order_listview.setVisibility(View.VISIBLE);
					pay_toggle_orderlist.setImageResource(R.drawable.topay_down);
					is_listview_hidden = false;
				} else {
					topay_order_listview.setVisibility(View.GONE);
					pay_toggle_orderlist.setImageResource(R.drawable.topay_up);
					is_listview_hidden = true;
				}
				break;
			case R.id.surplus_pay_view:

				// Refused while getOrderList or setPacket_cancel has found the balance short of
				// the full price.
				if (is_can_surplus_pay) {
					other_pay_count.setVisibility(View.GONE);
					my_money1.setVisibility(View.VISIBLE);
					resetPayType();
					pay_type = PayType.PAY_SURPLUS;
					surplus_pay.setImageResource(R.drawable.recharge_on);
				} else {
					ToastUtil.showTextToast(ToPayActivity.this, "夺宝币不足，无法使用余额支付！");
				}
				break;
			case R.id.packet_pay:
				// Opens the packet picker; onResume applies whatever packet index is set when this
				// screen comes back.
				gotoActivity(PacketCanUseActivity.class);
				break;
			case R.id.packet_cancel:
				// Order matters: setPacket_cancel runs while packet_selected is still set, then
				// the selection is cleared and setPayMode re-picks the default external channel,
				// so the cash amount is shown.
				setPacket_cancel();
				resetPayType();
				setPayMode();
				my_money1.setVisibility(View.GONE);
				other_pay_count.setVisibility(View.VISIBLE);
				other_pay_count.setText("￥" + price + ".00");
				break;
			case R.id.confirm_pay_btn:
				// Without a network nothing is attempted and a long toast is shown.
				if (NetCheckUtil.isNetworkConnected(ToPayActivity.this)) {
					if (pay_type == PayType.PAY_SURPLUS) {
						// For balance payments only is_can_packet_pay is checked; in this class it
						// is set false only by onResume when the discounted price exceeds the
						// balance.
						if (is_can_packet_pay) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("确定使用余额支付")
									.setCancelable(false)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// This dialog is hidden later by payAction's callback
											// or by toPayAndCheck.
											showLoadDialog("正在支付中");
											payAction();
										}
									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							ToastUtil.showTextToast(ToPayActivity.this, "夺宝币不足，无法使用红包支付！");
						}
					} else if (pay_type == PayType.ALIPAY_TRANSFER) {
						// Transfer payments skip the limit check and open a web page at
						// Config.alipay_transfer_url.
						Bundle bundle = new Bundle();
						bundle.putString("url", Config.alipay_transfer_url);
						bundle.putString("title", "支付宝转账充值");
						IntentUtil.goToActivity(ToPayActivity.this, CommonWebView.class, bundle);
					} else {
						// E.g. limit 3000 and price 5000 show pay_limit_msg and stop; a price
						// equal to the limit is allowed.
						if (pay_limit < price) {//超过单笔交易限额
							showToast(pay_limit_msg);
						} else {


							//检测支付环境
							showLoadDialog("检测支付环境..");

							// After 500 ms the check dialog is replaced: PAY_WEIXIN also needs the
							// app installed and supporting payment, while the other channels go
							// straight to payAction with their own dialog text.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									hideLoadDialog();
									if (pay_type == PayType.PAY_WEIXIN) {
										if (!PayUtil.isWXAppInstalled(ToPayActivity.this)) {
											showToast("您手机没有安装微信哦~");
										} else if (!PayUtil.isWXSupported(ToPayActivity.this)) {
											showToast("您手机的微信不支持支付，请升级！");
										} else {
											showLoadDialog("准备支付中");
											payAction();
										}
									} else if (pay_type == PayType.PAY_ALI) {
										showLoadDialog("准备支付中");
										payAction();
									} else if (pay_type == PayType.PAY_NOW) {
										showLoadDialog("准备支付中");
										payAction();
									} else if (pay_type == PayType.PAY_IPAY) {
										showLoadDialog("准备支付中");
										payAction();
									} else if (pay_type == PayType.PAY_HEEPAY_ALI) {
										showLoadDialog("请稍候");
										payAction();
									} else if (pay_type == PayType.PAY_HEEPAY_WX) {
										showLoadDialog("请稍候");
										payAction();
									} else if (pay_type == PayType.PAY_JHF) {
										showLoadDialog("请稍候");
										payAction();
									}
								}
							}, 500);
						}
					}
				} else {
					ToastUtil.showTextToastLong(App.appContext, "网络数据获取失败，请检查您的网络设置");
				}
				break;
		}
	}

	/**
	 * Runs 200 ms later on the main looper. For a balance payment it opens the result page with
	 * dis_id at once, then still calls orderPay with the selected pay_type; orderPay's success
	 * opens the result page with the order_id from the response.
	 */
	private void payAction() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (pay_type == PayType.PAY_SURPLUS) {
					Bundle bundle = new Bundle();
					bundle.putInt("pay_type", pay_type);
					bundle.putInt("dis_id", dis_id);
					toPayAndCheck(bundle);
				}

				action.orderPay(pay_type, ToPayActivity.this, new CallbackHandlerSample(ToPayActivity.this) {

					@Override
					public void onSuccess(int key, JSONObject response) throws JSONException {
						Bundle bundle = new Bundle();
						bundle.putInt("pay_type", pay_type);
						bundle.putInt("order_id", response.getInt("order_id"));
						toPayAndCheck(bundle);
					}

					@Override
					public void onNetworkError() {
						ToastUtil.showTextToastLong(App.appContext, "网络数据获取失败，请检查您的网络设置");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoadDialog();
						// External channels close this screen once the request ends, whatever its
						// outcome.
						if (pay_type != PayType.PAY_SURPLUS) {
							finish();
						}
					}
				});
			}
		}, 200);
	}

	@Override
	protected void onLeftBtnClick() {
		cancel();
	}

	/**
	 * Confirm dialog for leaving: only the positive button finishes the screen, and
	 * setCancelable(false) keeps back or an outside tap from dismissing it.
	 */
	private void cancel() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("放弃支付?")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it always goes through the confirm dialog instead of closing the
		// screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// packet_selected is static, so it is reset here to keep the next instance from applying
		// this one's packet.
		packet_selected = -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are read per selected channel; the bundle carries pay_type and the order_id
		// field.
		hideLoadDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("pay_type", pay_type);
		bundle.putInt("order_id", order_id);

		if (pay_type == PayType.PAY_NOW) {//现在支付

			// Only handled when data is present; respCode 00 opens the result page, the other
			// listed codes show a toast, and after the branches the screen closes whatever
			// respCode was.
			if (data != null) {
				String respCode = data.getExtras().getString("respCode");
				String errorCode = data.getExtras().getString("errorCode");
				String respMsg = data.getExtras().getString("respMsg");
				StringBuilder temp = new StringBuilder();

				if (respCode.equals("00")) {
					temp.append("交易状态:成功");
					toPayAndCheck(bundle);
				}
				if (respCode.equals("02")) {
					temp.append("交易状态:取消");
					showToast("支付已取消");
				}
				if (respCode.equals("01")) {
					temp.append("交易状态:失败").append("\n").append("错误码:" + errorCode).append("原因:" + respMsg);
					showToast("充值失败，请重试！");
				}
				if (respCode.equals("03")) {
					temp.append("交易状态:未知").append("\n").append("错误码:" + errorCode).append("原因:" + respMsg);
					showToast("充值失败，请重试！");
				}
				log("---------------------------------------------------------------------" + temp.toString());

				hideLoadDialog();
				finish();
			}

		} else if (pay_type == PayType.PAY_IPAY) {
			// Only request code 54156 opens the result page for this channel; other codes are
			// ignored.
			if (requestCode == 54156)
				toPayAndCheck(bundle);

		} else if (pay_type == PayType.PAY_HEEPAY_ALI || pay_type == PayType.PAY_HEEPAY_WX) {//汇付宝支付


			// Only result code 4128 is examined: respCode 01 opens the result page, while 00 and
			// -1 show a toast and close the screen.
			if (resultCode == 4128) {
				String respCode = data.getExtras().getString("respCode");
				if ("01".equals(respCode)) {
					toPayAndCheck(bundle);

				}
				if ("00".equals(respCode)) {
					Toast.makeText(getApplicationContext(), "支付已取消", Toast.LENGTH_SHORT).show();
					hideLoadDialog();
					finish();
				}
				if ("-1".equals(respCode)) {
					Toast.makeText(getApplicationContext(), "支付失败，请重试", Toast.LENGTH_SHORT).show();
					hideLoadDialog();
					finish();
				}

			}

		}

	}

	//JHpay支付回调
	@Override
	public void responseData(int resCode, String msg) {
		// resCode 2 opens the result page and 3 shows a failure toast, per the inline labels; any
		// other code only hides the dialog.
		hideLoadDialog();
		switch (resCode) {
			case 2://成功
				Logger.e("resCode:" + resCode + ",msg:" + msg);

				Bundle bundle = new Bundle();
				bundle.putInt("pay_type", pay_type);
				bundle.putInt("order_id", order_id);
				toPayAndCheck(bundle);
				break;
			case 3://失败
				Logger.e("resCode:" + resCode + ",msg:" + msg);
				showToast("支付失败，请重试！");
				break;
			default:
				break;
		}
	}

	/**
	 * 跳转去支付结果页面
	 */
	private void toPayAndCheck(Bundle bundle) {
		// Successful paths end here: the result page gets the bundle and this screen finishes, so
		// back does not return to it.
		hideLoadDialog();
		IntentUtil.goToActivity(ToPayActivity.this, PayResultActivity.class, bundle);
		finish();
	}

}

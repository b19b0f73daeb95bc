/*
 * Shows the user's participation list as one editable row per entry and lets them change counts,
 * delete entries or go to payment. Each load fetches page 1 with page_size entries through
 * App.action.getOrderListData, then rebuilds content_view with addChild and records each row's
 * par_id in cb_list in the same order. Loads are started by onResume, by setUserVisibleHint
 * through lazyLoad, by pull-to-refresh, and by the static UIHandler when it receives UPDATE2CAR.
 * The action bar's right button switches between the settle bar and the edit bar with per-row
 * checkboxes; resetView returns to the settle bar before every reload.
 */
package com.bravetia.duobao.view.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.CallbackHandler;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.interfaces.impl.PullDownElasticImp;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.utils.DisplayUtil;
import com.bravetia.duobao.utils.GlideUtil;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ShopCarHelper;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.widget.ActionBar;
import com.bravetia.duobao.widget.PullDownScrollView;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车界面
 */

public class OrderFragment extends Fragment implements
		PullDownScrollView.RefreshListener, OnClickListener {
	private ActionBar action_bar;
	/**
	 * Pull-to-refresh container; its listener is this fragment, so a pull calls onRefresh.
	 */
	private PullDownScrollView reflesh_view;

	/**
	 * Message code handled by UIHandler, which calls updateCar; row callbacks send it when the
	 * server reports an entry as expired.
	 */
	private static final int UPDATE2CAR = 1;

	private View view;
	private LayoutInflater inflater;
	private Dialog load_dialog;
	private TextView rightView;

	/**
	 * content_view holds one inflated row per entry, and row i lines up with cb_list index i;
	 * findIsChecked depends on this match.
	 */
	private LinearLayout content_view, list_empty_view, not_empty_view;// 列表容器

	// 三种界面:列表,编辑,支付
	private RelativeLayout settle_view, edit_view;
	// 购物车总价
	private TextView order_price, order_price_label;
	// 结算按钮
	private Button settle_btn, del_btn, empty_tips_btn;
	// 编辑界面
	private TextView checked_count_label;// 选中个数
	private CheckBox all_cb;// 选择所有的checkbox

	/**
	 * Sent as the page size in every list request, always with page 1, so the whole list is asked
	 * for in one page.
	 */
	private Integer page_size = 999;

	// item的checkbox集合
	private List<Integer> cb_list, cb_list_temp;
	/**
	 * 0 while the settle bar is shown, 1 while the edit bar is shown; the right button sets it to
	 * 1 and resetView sets it back to 0.
	 */
	private int clickCount = 0;

	/**
	 * Set true by lazyLoad before a delayed dialog and set false when updateCar's response
	 * arrives, so a fast response stops the delayed dialog from appearing.
	 */
	private boolean isCanShowDialog = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// initView must run before initEvent, because rightView is assigned in setActionBar, which
		// initView calls; initData creates cb_list and UIHandler before any load can use them.
		view = inflater.inflate(R.layout.fragment_order, container, false);// 不添加到container
		initView();
		initData();
		initEvent();
		initPullDownReflesh();
		return view;
	}

	/**
	 * Sums the numbers typed in every row's count field and shows that sum as the coin total,
	 * treating an empty field as 10. Example: fields 5, empty and 20 give "共3件商品" and 35.
	 */
	private void calGoods() {

		// 算下总共有多少件商品
		int totalCount = content_view.getChildCount();
		// 算下总价
		int totalMoney = 0;
		for (int i = 0; i < totalCount; i++) {
			EditText et = (EditText) content_view.getChildAt(i).findViewById(
					R.id.my_par_count);
			String itemMoneystr = String.valueOf(et.getText());
			if ("".equals(itemMoneystr)) {
				itemMoneystr = "10";
			}
			int itemMoney = Integer.valueOf(itemMoneystr);
			totalMoney += itemMoney;
		}
		order_price_label.setText("共" + totalCount + "件商品,总计：");
		order_price.setText(totalMoney + "夺宝币");
	}

	/**
	 * Returns a new list of the par_ids whose row checkbox is checked, matched by index. The
	 * delete flow calls it again inside the confirm button, so the ids sent are the ones checked
	 * when the user confirms.
	 */
	private List<Integer> findIsChecked() {
		cb_list_temp = new ArrayList<Integer>();
		int totalCount = content_view.getChildCount();
		for (int i = 0; i < totalCount; i++) {
			CheckBox cb = (CheckBox) content_view.getChildAt(i).findViewById(
					R.id.item_cb);
			if (cb.isChecked()) {
				cb_list_temp.add(cb_list.get(i));
			}
		}
		return cb_list_temp;
	}

	private void addChild(final Map<String, Object> item) {
		final Integer num_area = Integer.valueOf(String.valueOf(item
				.get("num_area")));
		Integer tcount = Integer.valueOf(String.valueOf(item.get("total_count")));
		 final Integer init_join_count;
	// Default count when the field is empty. Examples: num_area 10 gives 10; num_area 1 with
	// total_count 2000 gives 10; num_area 1 with total_count 500 gives 5.
	if( num_area >= 10){
		init_join_count = num_area;
	}else if( 	tcount >= 1000){
		init_join_count = 10;
	}else{
	 init_join_count = 5;
	}
		// Inflated without attaching; the row is appended to content_view only at the end, after
		// all its listeners are set.
		View child = inflater.inflate(R.layout.linearlayout_order_item,
				content_view, false);
		CheckBox box = (CheckBox) child.findViewById(R.id.item_cb);

		ImageView pic_url_view = (ImageView) child
				.findViewById(R.id.pic_url_view);
		TextView goods_name = (TextView) child.findViewById(R.id.goods_name);
		TextView total_count = (TextView) child.findViewById(R.id.total_count);
		TextView surplus_countv = (TextView) child
				.findViewById(R.id.surplus_count);
		final EditText my_par_count = (EditText) child
				.findViewById(R.id.my_par_count);
		
		TextView goods_tips = (TextView)child.findViewById(R.id.goods_tips);
		// The hint that counts must be a multiple of num_area appears only when num_area is above
		// 1.
		if(num_area>1){
			goods_tips.setText(Html.fromHtml("<font color=\"#FF3D3B\">参与人次需是"+num_area+"的整倍数</font>"));
		}
		
		
		// The extra overlay is added to the image area only when num_area is exactly 10.
		if(num_area == 10){
		FrameLayout img_view_parent =(FrameLayout) child.findViewById(R.id.img_view_parent);
		
		View view = inflater.inflate(R.layout.widget_zone_10,
				img_view_parent, false);
		img_view_parent.addView(view);}
		
		ImageView sub_btn = (ImageView) child.findViewById(R.id.sub_btn);
		ImageView add_btn = (ImageView) child.findViewById(R.id.add_btn);
		final TextView buy_trailer = (TextView) child.findViewById(R.id.buy_trailer);
		GlideUtil.loadImg(String.valueOf(item.get("pic_url")),
				getActivity(), pic_url_view);
		goods_name.setText("(第" + item.get("par_termNum") + "期)"
				+ item.get("goods_name"));
		total_count.setText("总需：" + item.get("total_count") + "人次");
		surplus_countv.setText(String.valueOf(item.get("surplus_count")));
		my_par_count.setText(String.valueOf(item.get("my_par_count")));
		// The par_id is appended as the row is built, so its cb_list index equals the row's child
		// index.
		cb_list.add(Integer.valueOf(String.valueOf(item.get("par_id"))));
		final Integer my_count = Integer.valueOf(String.valueOf(my_par_count
				.getText()));
		final Integer surplus_count = Integer.valueOf(String.valueOf(item
				.get("surplus_count")));
		// The initial state of the "包尾" button: a count at or above the remaining amount shows the
		// success background with no text.
		if (my_count >= surplus_count) {
			buy_trailer.setBackgroundResource(R.drawable.selector_order_baowei_success);
			buy_trailer.setText("");
		} else {
			buy_trailer.setBackgroundResource(R.drawable.selector_order_baowei);
			buy_trailer.setText("包尾");
		}

		// Per-row handler: message 1 reads the field and sends the new count for this row's par_id
		// to the server. A response key of 2 posts UPDATE2CAR so the whole list reloads.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Map<String, Object> map = new HashMap<String, Object>();
					String mpc = String.valueOf(my_par_count.getText());
					if (!"".equals(mpc)) {
						map.put("my_par_count", Integer.valueOf(mpc));
						map.put("par_id",
								Integer.valueOf(String.valueOf(item
										.get("par_id"))));
						App.action.changeGoodsCount(map, getActivity(),
								new CallbackHandlerSample(getActivity()) {
									@Override
									public void onSuccess(int key,
											JSONObject response)
											throws JSONException {
										switch (key) {
										case 1:
											Logger.e("修改成功");
											break;
										case 2:
											Logger.e("该期商品已过期");
											ToastUtil.showTextToast(
													getActivity(), "该期商品已过期");
											UIHandler
													.sendEmptyMessage(UPDATE2CAR);
											break;
										default:
											Logger.e("系统异常：" + key);
											break;
										}
									}
								});
					}
					break;
				default:
					break;
				}
			}

		};
		my_par_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			// Programmatic setText calls below run this watcher again with the new text before
			// this call continues.
			@Override
			public void afterTextChanged(Editable s) {
				String str = String.valueOf(s);
				// 判断是否输入了字符串,如果是空字串则不像下为下执行.
				if (!"".equals(String.valueOf(s))) {
					// Zero is replaced by 1, and that change runs the watcher again to do the
					// upload and totals.
					if ("0".equals(String.valueOf(s))) {
						my_par_count.setText(String.valueOf(1));
					} else {
						// Debounce: only the last edit within 444 ms reaches the handler, so
						// typing several digits sends one update.
						handler.removeMessages(1);
						handler.sendEmptyMessageDelayed(1, 444);
						// Clamps to the remaining amount. Example: surplus 30 and input 45
						// rewrites the field to 30, and the nested run uploads and shows the
						// success state.
						if (Integer.valueOf(str) > surplus_count) {
							my_par_count.setText(String.valueOf(surplus_count));
						}
						if (Integer.valueOf(str) < surplus_count) {
							buy_trailer
									.setBackgroundResource(R.drawable.selector_order_baowei);
							buy_trailer.setText("包尾");
						} else {
							buy_trailer
									.setBackgroundResource(R.drawable.selector_order_baowei_success);
							buy_trailer.setText("");
						}
						calGoods();
					}
				}
				// 光标移到末尾
				Selection.setSelection(s, s.length());
			}
		});

		// Both the name and the picture open GoodsActivity with this row's par_id.
		goods_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BasicNameValuePair nv = new BasicNameValuePair("par_id",
						String.valueOf(item.get("par_id")));
				IntentUtil.goToActivity(getActivity(), GoodsActivity.class, nv);
			}
		});
		pic_url_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BasicNameValuePair nv = new BasicNameValuePair("par_id",
						String.valueOf(item.get("par_id")));
				IntentUtil.goToActivity(getActivity(), GoodsActivity.class, nv);
			}
		});

		// Rounds the current count down to a multiple of num_area and adds one step. Example with
		// num_area 5: 13 becomes 10 and then 15; 3 or 5 becomes 5 and then 10; an empty field
		// becomes init_join_count. No upper limit is applied here; the watcher clamps to surplus.
		add_btn.setOnClickListener(new OnClickListener() {

			Integer join_count_int;

			@Override
			public void onClick(View v) {
				String join_count = String.valueOf(my_par_count.getText());
				if (!"".equals(join_count)) {
					double join_rate = Double.valueOf(join_count)
							/ num_area;
					if (join_rate <= 1) {
						join_count_int = num_area;
					}else{
						join_count_int = ((int)(join_rate))*num_area;
					}
					join_count_int = join_count_int + num_area;
				} else {
					join_count_int = init_join_count;
				}
				my_par_count.setText(String.valueOf(join_count_int));
			}
		});

		// Rounds down and removes one step, never going below num_area. Example with num_area 5:
		// 13 becomes 5 (10 minus 5); 7 becomes 0 and is raised to 5; 5 or less stays at 5.
		sub_btn.setOnClickListener(new OnClickListener() {

			Integer join_count_int;

			@Override
			public void onClick(View v) {
				String join_count = String.valueOf(my_par_count.getText());
				if (!"".equals(join_count)) {
					double join_rate = Double.valueOf(join_count)
							/ num_area;
					if (join_rate <= 1) {
						join_count_int = num_area;
					}else{
						join_count_int = ((int)(join_rate))*num_area;
						join_count_int = join_count_int - num_area;
					}
				} else {
					join_count_int = init_join_count;
				}
				if(join_count_int < num_area){
					join_count_int = num_area;
				}
				my_par_count.setText(String.valueOf(join_count_int));
			}
		});

		// Toggles the "包尾" state: at or above the remaining amount the count resets to
		// init_join_count, otherwise it is filled to surplus_count. An empty field counts as
		// init_join_count.
		buy_trailer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String my_count_str = String.valueOf(my_par_count.getText());
				if ("".equals(my_count_str)) {
					my_count_str = "" + init_join_count;
				}
				Integer my_count = Integer.valueOf(my_count_str);
				if (my_count >= surplus_count) {
					my_par_count.setText("" + init_join_count);
				} else {
					my_par_count.setText(String.valueOf(surplus_count));
				}
			}
		});

		content_view.addView(child);

	}

	private void getOrderListData(Integer page_num, Integer page_size,
			CallbackHandler callback) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page_num", page_num);
		map.put("page_size", page_size);
		App.action.getOrderListData(map, getActivity(), callback);
	}

	private void initView() {
		// Lookups go through the private findViewById below, which searches the inflated layout,
		// so this must run after inflation.
		action_bar = (ActionBar) findViewById(R.id.action_bar);
		setActionBar();
		content_view = (LinearLayout) findViewById(R.id.content_view);

		/* 三种视图状态:列表,编辑,支付 */
		settle_view = (RelativeLayout) findViewById(R.id.settle_view);

		order_price = (TextView) findViewById(R.id.order_price);
		order_price_label = (TextView) findViewById(R.id.order_price_label);
		settle_btn = (Button) findViewById(R.id.settle_btn);

		edit_view = (RelativeLayout) findViewById(R.id.edit_view);
		checked_count_label = (TextView) findViewById(R.id.checked_count_label);
		del_btn = (Button) findViewById(R.id.del_btn);

		all_cb = (CheckBox) findViewById(R.id.all_cb);// 全选按钮

		list_empty_view = (LinearLayout) findViewById(R.id.list_empty_tips);// 清单空视图
		not_empty_view = (LinearLayout) findViewById(R.id.not_empty_view);// 清单不为空
		empty_tips_btn = (Button) findViewById(R.id.empty_tips_btn);// 心动挑选
	}

	private void initData() {
		cb_list = new ArrayList<Integer>();
		// Static and reassigned on each onCreateView, so row callbacks post to the handler of the
		// most recently created view.
		UIHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE2CAR:
					updateCar();
					break;
				default:
					break;
				}
			}

		};
	}

	private void initEvent() {
		settle_btn.setOnClickListener(this);
		del_btn.setOnClickListener(this);
		// Toggles edit mode: the first tap shows checkboxes and the edit bar, the next tap calls
		// resetView.
		rightView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickCount == 0) {
					rightView.setText("取消");
					showCheckBox();
					edit_view.setVisibility(View.VISIBLE);
					settle_view.setVisibility(View.GONE);
					clickCount = 1;
				} else {
					resetView();
				}
			}
		});
		all_cb.setOnClickListener(this);
		empty_tips_btn.setOnClickListener(this);
	}

	/**
	 * Leaves edit mode: unchecks all rows and the select-all box, shows the settle bar and hides
	 * the checkboxes. Every reload calls it first, so edit state never carries over to rebuilt
	 * rows.
	 */
	private void resetView() {
		for (int i = 0; i < content_view.getChildCount(); i++) {
			CheckBox cb = (CheckBox) content_view.getChildAt(i).findViewById(
					R.id.item_cb);
			cb.setChecked(false);
		}
		all_cb.setChecked(false);
		edit_view.setVisibility(View.GONE);
		settle_view.setVisibility(View.VISIBLE);
		rightView.setText("编辑");
		hideCheckBox();
		clickCount = 0;
	}

	private void showCheckBox() {
		int totalCount = content_view.getChildCount();
		for (int i = 0; i < totalCount; i++) {
			CheckBox cb = (CheckBox) content_view.getChildAt(i).findViewById(
					R.id.item_cb);
			cb.setVisibility(View.VISIBLE);
		}
	}

	private void hideCheckBox() {
		int totalCount = content_view.getChildCount();
		for (int i = 0; i < totalCount; i++) {
			CheckBox cb = (CheckBox) content_view.getChildAt(i).findViewById(
					R.id.item_cb);
			cb.setVisibility(View.GONE);
		}
	}

	protected void setActionBar() {
		action_bar.setBarTitleName("夺宝清单");
		action_bar.setIsLeftButtonVisible(false);
		action_bar.getTitleView().setGravity(Gravity.CENTER);
		/*** 设置右侧按钮的margin ***/
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				DisplayUtil.dip2px(getActivity(), 50),
				DisplayUtil.dip2px(getActivity(), 48));
		lp.rightMargin = DisplayUtil.dip2px(getActivity(), 0);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// Returns the TextView used as rightView; initEvent and judge2showListEmptyTips depend on
		// it being set here.
		rightView = action_bar.setRightViewText("编辑",
				Color.WHITE, 14, lp);
		rightView.setGravity(Gravity.CENTER);
		rightView.setBackgroundResource(R.drawable.selector_actionbar_click);
	}

	/**
	 * 初始化下拉刷新
	 */
	protected void initPullDownReflesh() {
		reflesh_view = (PullDownScrollView) findViewById(R.id.refresh_root);
		reflesh_view.setPullDownElastic(new PullDownElasticImp(getActivity()));
		reflesh_view.setRefreshListener(this);
	}

	/**
	 * Searches only the fragment's inflated layout; view is null until onCreateView has run.
	 */
	private View findViewById(int res_id) {
		return view.findViewById(res_id);
	}

	/**
	 * Copies the select-all box's state onto every row checkbox.
	 */
	private void toglleAllcheckBox() {
		int totalCount = content_view.getChildCount();
		if (!all_cb.isChecked()) {
			for (int i = 0; i < totalCount; i++) {
				((CheckBox) content_view.getChildAt(i).findViewById(
						R.id.item_cb)).setChecked(false);
			}
		} else {
			for (int i = 0; i < totalCount; i++) {
				((CheckBox) content_view.getChildAt(i).findViewById(
						R.id.item_cb)).setChecked(true);
			}
		}
	}

	@Override
	public void onRefresh(final PullDownScrollView pull_down_view) {

		// Unlike updateCar, this rebuilds the rows whatever pager page is showing.
		resetView();
		getOrderListData(1, page_size, new CallbackHandlerSample(getActivity()) {

			@Override
			public void onSuccess(int key, JSONObject response)
					throws JSONException {
				switch (key) {
				case 1:
					cb_list.clear();
					content_view.removeAllViews();
					List<Map<String, Object>> orderlist = GsonUtils
							.getListMapfromJson(response.get("goodsList"));
					for (int i = 0; i < orderlist.size(); i++) {
						addChild(orderlist.get(i));
					}
					order_price_label
							.setText("共" + orderlist.size() + "件商品,总计：");
					order_price.setText(response.get("total_price") + "夺宝币");
					break;
				// Key 2 clears the shared order list and all rows, then falls into the empty
				// default.
				case 2:
					ShopCarHelper.order_list.clear();
					content_view.removeAllViews();
				default:
					break;
				}

			}

			@Override
			public void onFinish() {
				// Always hands control back: the empty-state check runs and the pull animation is
				// closed.
				super.onFinish();
				judge2showListEmptyTips();
				pull_down_view.finishRefresh("");
			}

		});
	}

	/** 显示目标Activity */
	protected void gotoActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cls);
		startActivity(intent);
	}

	/** 显示目标Activity */
	protected void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Mirrors the last visibility hint.
	 */
	protected boolean isVisible;

	/**
	 * 在这里实现Fragment数据的缓加载.
	 **/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Any visible hint triggers lazyLoad, which reloads the list.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	protected void onInvisible() {
	}

	/**
	 * 刷新购物车列表
	 */
	private void updateCar() {
		resetView();
		getOrderListData(1, page_size, new CallbackHandlerSample(getActivity()) {

			@Override
			public void onSuccess(int key, JSONObject response)
					throws JSONException {
				// Any response cancels lazyLoad's pending delayed dialog.
				isCanShowDialog = false;
				switch (key) {
				case 1:
					List<Map<String, Object>> orderlist = GsonUtils
							.getListMapfromJson(response.get("goodsList"));
					// Rows are rebuilt only while page 3 of the main pager, this cart, is showing.
					// Otherwise the stale rows stay but the totals are updated. cb_list is cleared
					// only with the rows, so it stays in step with them.
					if (MainActivity.mViewPager.getCurrentItem() == 3) {
						cb_list.clear();
						content_view.removeAllViews();
						for (int i = 0; i < orderlist.size(); i++) {
							addChild(orderlist.get(i));
						}
					}
					order_price_label
							.setText("共" + orderlist.size() + "件商品,总计：");
					order_price.setText(response.get("total_price") + "夺宝币");
					break;
				case 2:
					// Key 2 clears the shared order list and rows, then falls into the empty
					// default.
					ShopCarHelper.order_list.clear();
					content_view.removeAllViews();
				default:
					break;
				}
			}

			@Override
			public void onFinish() {
				// Hides any loading dialog and updates the empty or filled layout after every
				// request.
				super.onFinish();
				hideLoadDialog();
				judge2showListEmptyTips();
			}
		});
	}

	protected void lazyLoad() {
		// Shown before the pager has attached it: onResume makes the first load.
		if (getActivity() == null) return;
		// Dialog choice by cached entry count: 1 to 5 waits 200 ms and shows only if no response
		// has arrived, 6 or more shows at once, 0 shows none. Example: 3 entries and a reply in
		// 150 ms mean no dialog.
		if ((ShopCarHelper.order_list.size() > 0
				&& ShopCarHelper.order_list.size() < 6)) {
			isCanShowDialog = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isCanShowDialog) {
						showLoadDialog("加载中");
					}
				}
			}, 200);
		} else if (ShopCarHelper.order_list.size() >= 6) {
			showLoadDialog("加载中");
		}

		// Reloads each time the fragment becomes visible, and again in onResume.
		updateCar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, in addition to visibility-driven loads.
		updateCar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_tips_btn:
			MainActivity main = (MainActivity) getActivity();
			// The empty-list button switches the main pager to page 0 without animation.
			main.getViewPager().setCurrentItem(0, false);
			break;
		case R.id.del_btn:
			// Deleting needs at least one checked row and a confirmation.
			if (findIsChecked().size() == 0) {
				ToastUtil.showTextToast(getActivity(), "您未选择任何商品");
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage("确定删除?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										Map<String, Object> map = new HashMap<String, Object>();
										// The par_id value is the list of checked ids, all sent in
										// one request.
										map.put("par_id", findIsChecked());
										showLoadDialog("请稍候");
										App.action.delOrder(map,
												new CallbackHandlerSample(
														getActivity()) {
													@Override
													public void onSuccess(
															int key,
															JSONObject response)
															throws JSONException {
														switch (key) {
														case 1:// 成功
															// On success the list reloads, which also leaves
															// edit mode through resetView.
															updateCar();
															break;
														default:
															ToastUtil
																	.showTextToast(
																			getActivity(),
																			"删除失败，请重试");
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
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}
			break;
		case R.id.all_cb:
			toglleAllcheckBox();
			break;
		case R.id.settle_btn:
			showLoadDialog("请稍后");
			// Checking out first refetches the list; key 2 means the entry expired and triggers a
			// reload, and any other key opens ToPayActivity.
			getOrderListData(1, page_size,
					new CallbackHandlerSample(getActivity()) {

						@Override
						public void onSuccess(int key, JSONObject response)
								throws JSONException {
							Logger.e("---------------------------------" + key);
							switch (key) {
							case 2:
								ToastUtil.showTextToast(getActivity(),
										"夺宝订单已过期，请重新参与");
								updateCar();
								break;
							default:
								gotoActivity(ToPayActivity.class);
								break;
							}
						}

						@Override
						public void onNetworkError() {
							super.onNetworkError();
							// Uses the application context, so the toast does not depend on the
							// fragment still being attached.
							ToastUtil.showTextToastLong(App.appContext,
									"您的网络连接不太顺畅哦");
						}

						@Override
						public void onFinish() {
							// Hides the dialog only; super.onFinish is not called here.
							hideLoadDialog();
						}
					});
			break;
		}

	}

	/**
	 * 显示加载框
	 * 
	 * @param msg
	 */
	public void showLoadDialog(String msg) {
		// Replaces the field each call; an earlier dialog is cancelled first, as it is no longer
		// reachable by hideLoadDialog afterwards.
		if (load_dialog != null) {
			// Cancels any previous dialog first, since this call replaces the only field
			// hideLoadDialog can reach.
			load_dialog.cancel();
		}
		load_dialog = DialogUtil.createLoadingDialogWithBackCancel(
				getActivity(), msg);
		load_dialog.show();
	}

	/**
	 * 隐藏加载框
	 */
	public void hideLoadDialog() {
		// Cancels the dialog but keeps the reference, so a later showLoadDialog cancels it again
		// harmlessly.
		if (load_dialog != null) {
			load_dialog.cancel();
		}
	}

	/**
	 * 决定是否显示空清单提示
	 */
	protected void judge2showListEmptyTips() {
		// The edit button is made invisible when there are no rows, so edit mode cannot be entered
		// on an empty list.
		ShopCarHelper.orderDataNotify();
		if (content_view.getChildCount() == 0) {
			list_empty_view.setVisibility(View.VISIBLE);
			not_empty_view.setVisibility(View.GONE);
			rightView.setVisibility(View.INVISIBLE);
		} else {
			list_empty_view.setVisibility(View.GONE);
			not_empty_view.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Static so row callbacks can post UPDATE2CAR; it is assigned in initData.
	 */
	public static Handler UIHandler;
}

/*
 * Lists the goods of one category, given by gtype_id and type_name in the starting intent, in
 * pages fetched with App.action.getGoodsCategoryList. getDatalist serves the first load,
 * pull-to-refresh, load-more and retry, switched by op_type. Its callback replaces or extends
 * datalist, which the adapter renders, and shows the base class's empty or network-error tips. The
 * action bar's right view is swapped for a cart button.
 */
package com.bravetia.duobao.view.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.GoodsCategoryListAdapter;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.ShopCarHelper;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.base.BaseRecyclerViewActivity;
import com.bravetia.duobao.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends BaseRecyclerViewActivity {

	/**
	 * Last page merged into datalist; load-more requests current_page + 1 and advances it only on
	 * a successful reply.
	 */
	private int current_page = 1;

	private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
	/**
	 * Replaced in onCreate by the "type_name" extra.
	 */
	private String type_name = "商品列表";

	private int gtype_id;
	
	// 购物车
	public static View shopcar;
	public static TextView order_count;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate with 0 and 0 so the screen opens without a transition
		// animation.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		gtype_id = intent.getIntExtra("gtype_id", 0);

		type_name = intent.getStringExtra("type_name");
		// The title is set again here because type_name has only now been read from the intent.
		action_bar.setBarTitleName(type_name);


		// The full-screen loading indicator is hidden in onFinish, whatever the outcome.
		showLoadAllIndicator();
		getDatalist(DATA_INIT, page_size);
		ShopCarHelper.orderDataNotify();
	}



	@Override
	protected void setActionBar(ActionBar action_bar) {
		action_bar.setBarTitleName(type_name);
		//设置购车
		shopcar = getLayoutInflater().inflate(R.layout.widget_shop_car_white, action_bar,false);
		ImageButton order = (ImageButton) shopcar.findViewById(R.id.to_shopcar);
		order.setImageDrawable(getResources().getDrawable(R.drawable.car_white));
		order_count = (TextView) shopcar.findViewById(R.id.order_count);
		order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.pagerHandler.sendEmptyMessage(3);
				gotoActivity(MainActivity.class);
			}
		});
		LinearLayout.LayoutParams rightViewParams = (LinearLayout.LayoutParams) action_bar.getRightView().getLayoutParams(); 
		action_bar.removeView(action_bar.getRightView());
		action_bar.addView(shopcar, rightViewParams);
	}



	/**
	 * 设置适配器
	 */
	protected void setAdapter() {
		adapter = new GoodsCategoryListAdapter(mRecyclerView, this, datalist,
				R.layout.listview_goods_cate_list_item);
		mRecyclerView.setAdapter(adapter);
	}

	private void getDatalist(final int op_type, int page_size) {


		Map<String, Object> map = new HashMap<String, Object>();
		if (op_type != DATA_LOADMORE) {
			map.put("page_num", 1);
		} else {
			map.put("page_num", current_page + 1);
		}
		map.put("page_size", page_size);
		// gtype_id is 0 when the intent has no "gtype_id" extra.
		map.put("gtype_id", gtype_id);
		App.action.getGoodsCategoryList(map, new CallbackHandlerSample(this ) {

			@Override
			public void onSuccess(int key, JSONObject response) throws JSONException {
				// Any reply clears a network error tip left by an earlier failure.
				hideNetworkErroTips();
				switch (key) {
				// 请求数据成功
				case 1:
					if (op_type == DATA_LOADMORE) {
						current_page++;
					} else {
						datalist.clear();
						// Paging restarts with the rows it replaces: a failed refresh keeps both.
						current_page = 1;
					}
					List<Map<String, Object>> list = GsonUtils
							.getListMapfromJson(response.get("goodsList"));
					datalist.addAll(list);
					if (op_type == DATA_LOADMORE) {
						adapter.notifyInsertDataSetChange(list.size());
						loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
					} else {
						adapter.notifyDataSetChanged();
					}
					break;
				// 数据返回为空
				case 2:
					// The base class gets the rows still held: 0 on an empty first page, more
					// after an empty load-more.
					judge2showListEmptyTips(datalist.size());
					if (op_type == DATA_LOADMORE) {
						loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
					}
					break;

				}

			}

			@Override
			public void onNetworkError() {
				// Load-more shows the error footer and a first load the network error tips; a
				// failed refresh only ends its animation in onFinish and keeps the rows shown.
				if (op_type == DATA_LOADMORE) {
					loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
				}
				if(op_type == DATA_INIT){
					showNetworkErroTips();
				}
			}

			@Override
			public void onFinish() {
				cancelLoadDialog();
				hideLoadAllIndicator();
				if (op_type == DATA_INIT) {
					current_page = 1;
				}
				if (op_type == DATA_REFRESH) {
					// 下拉刷新完成
					mRefreshView.refreshComplete();
				}
				if (op_type == DATA_LOADMORE) {
					loadMoreFinish(-1);
				}

			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bravetia.duobao.view.base.BaseRecyclerViewActivity#toRefresh()
	 */
	@Override
	protected void toRefresh() {
		getDatalist(DATA_REFRESH, page_size);

	}

	@Override
	protected void toLoadMore() {
		// The load-more request is posted with a 300 ms delay instead of being sent at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getDatalist(DATA_LOADMORE, page_size);
			}
		}, 300);
	}

	/* (non-Javadoc)
	 * @see com.bravetia.duobao.view.base.BaseRecyclerViewActivity#setTipsTextBtn(android.widget.Button)
	 */
	@Override
	protected void setTipsTextBtn(Button btn) {
		// The empty tips show no button, only the text set in setTipsText.
		btn.setVisibility(View.GONE);
	}

	@Override
	protected void setTipsText(TextView empty_tips_text) {
		empty_tips_text.setText("暂无商品");

	}

	/* (non-Javadoc)
	 * @see com.bravetia.duobao.view.base.BaseRecyclerViewActivity#toReTry()
	 */
	@Override
	protected void toReTry() {
		// After the base retry handling, the first page is requested again as a DATA_INIT load.
		super.toReTry();
		getDatalist(DATA_INIT,page_size);
	}

}

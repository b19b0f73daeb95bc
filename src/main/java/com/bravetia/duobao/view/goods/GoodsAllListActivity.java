/*
 * Shows every goods item in a paged list that the user can sort with four tabs: hot, newest,
 * progress, and a count sort that flips between ascending and descending on each tap. Each tab
 * sets goods_sort, clears the list through resetListView and calls getDatalist with DATA_INIT.
 * getDatalist first fills datalist from the cached reply for that sort and then asks App.action
 * for page 1. Pull-to-refresh and load-more reuse getDatalist with DATA_REFRESH and DATA_LOADMORE.
 * datalist is the same object the adapter renders, so every change to it is followed by a notify
 * call, and current_page tracks the last page merged in.
 */
package com.bravetia.duobao.view.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.GoodsAllListAdapter;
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

/**
 * 全部商品列表
 */
public class GoodsAllListActivity extends BaseRecyclerViewActivity implements
		View.OnClickListener {
	private Context context = this;

	/**
	 * Rows shown by the list; setAdapter hands this same object to GoodsAllListAdapter, so it is
	 * cleared and refilled in place, never reassigned, and each change needs an adapter notify
	 * call.
	 */
	private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
	private View head_view;

	private TextView hotCate, newCate, scheduleCateText, req_man_text;
	private LinearLayout scheduleCate, reqMan;

	private int cate_type;
	/** 列表排序: 1 热门 2 最新 4 进度 5/6 人次 **/
	private int goods_sort = 1;
	private ImageView reqManCateType;
	/**
	 * Last page merged into datalist; a load-more asks for current_page + 1 and advances it only
	 * on a successful reply, e.g. after pages 1 and 2 the next request is page_num 3.
	 */
	private int current_page = 1;
	private int page_size = 6;

	/**
	 * isASC says which count order the next reqMan tap selects: true gives sort 6, false gives
	 * sort 5.
	 */
	private boolean isASC = true, isFirstInit = true;
	private View widget_goods_listtype;

	// 购物车
	public static View shopcar;
	/**
	 * Both are static and public, so they are reachable without an instance; each new instance
	 * overwrites them in setActionBar.
	 */
	public static TextView order_count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		cate_type = this.getIntent().getIntExtra("cate_type", 0);
		// A cate_type extra of 102 opens the list on the newest sort; any other value, or 0 when
		// the extra is absent, loads the default hot sort.
		if (cate_type == 102) {
			toggleNewCate();
		} else {
			getDatalist(DATA_INIT, page_size);
		}
		ShopCarHelper.orderDataNotify();
		isFirstInit = false;
	}

	private void initView() {
		// Puts the sort tab bar above the list at index 0 of the base parent; the tab views are
		// looked up through findViewById only after this, so it must run first.
		widget_goods_listtype = mInflater.inflate(R.layout.widget_goods_listtype, base_recyclerview_parent, false);
		base_recyclerview_parent.addView(widget_goods_listtype, 0);
		hotCate = (TextView) findViewById(R.id.hotCate);
		newCate = (TextView) findViewById(R.id.newCate);
		scheduleCate = (LinearLayout) findViewById(R.id.scheduleCate);
		scheduleCateText = (TextView) findViewById(R.id.scheduleCateText);
		reqMan = (LinearLayout) findViewById(R.id.reqMan);
		reqManCateType = (ImageView) findViewById(R.id.reqManCateType);
		req_man_text = (TextView) findViewById(R.id.req_man_text);
	}

	private void initEvent() {
		hotCate.setOnClickListener(this);
		newCate.setOnClickListener(this);
		scheduleCate.setOnClickListener(this);
		reqMan.setOnClickListener(this);
	}

	/**
	 * Loads one page for the current goods_sort. DATA_INIT first shows the cached "goodsList"
	 * response of that sort, if there is one, so the list is filled before the network reply
	 * arrives.
	 */
	private void getDatalist(final int op_type, int page_size) {
		// 查看是否有缓存
		if (op_type == DATA_INIT) {
			// Shows the cached reply for this sort, keyed "goodsList" plus goods_sort (e.g.
			// "goodsList4" for progress), before the request; a missing entry or a read error
			// leaves the list as it is.
			JSONObject json = null;
			try {
				json = App.cache.getAsJSONObject("goodsList" + goods_sort);
			} catch (Exception e) {
			}
			if (json != null) {
				datalist.clear();
				try {
					datalist.addAll(GsonUtils.getListMapfromJson(json
							.get("goodsList")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		}
		// 设置请求时的参数
		Map<String, Object> map = new HashMap<String, Object>();
		final int sort = goods_sort;
		map.put("goods_sort", goods_sort);
		// Init and refresh always ask for page 1; load-more asks for the page after the last one
		// merged.
		if (op_type != DATA_LOADMORE) {
			map.put("page_num", 1);
		} else {
			map.put("page_num", current_page + 1);
		}
		map.put("page_size", page_size);

		App.action.getListViewData(map, new CallbackHandlerSample(context) {
			@Override
			public void onSuccess(int key, JSONObject response)
					throws JSONException {
				// A reply for a sort the user has left meanwhile changes nothing.
				if (sort != goods_sort) {
					return;
				}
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
						// Only the new rows are announced, so earlier rows keep their positions
						// and views.
						adapter.notifyInsertDataSetChange(list.size());
						loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
					} else {
						// 如果是初始化更新，缓存记录
						if (App.cache != null) {
							// Only first-page replies are stored, so a cached entry is a page-1
							// reply of its sort.
							App.cache.put("goodsList" + goods_sort, response);
						}
						adapter.notifyDataSetChanged();
					}
					break;
				// 数据返回为空
				case 2:
					if (op_type == DATA_LOADMORE) {
						loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
					}
					break;

				}
			}

			@Override
			public void onNetworkError() {
				// Marks the load-more footer as failed, whatever op_type started the request.
				loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
			}

			@Override
			public void onFinish() {
				cancelLoadDialog();
				// 如果是初始化，初始化页码参数
				if (op_type == DATA_INIT) {
					current_page = 1;
				}
				// 下拉刷新完成
				if (op_type == DATA_REFRESH) {
					mRefreshView.refreshComplete();
				}
				if (op_type == DATA_LOADMORE) {
					loadMoreFinish(-1);
				}
			}
		});
	}

	@Override
	protected void setActionBar(ActionBar action_bar) {
		action_bar.setBarTitleName("全部商品");
		// 设置购车
		shopcar = getLayoutInflater().inflate(
				R.layout.widget_shop_car_white, action_bar, false);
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
		LinearLayout.LayoutParams rightViewParams = (LinearLayout.LayoutParams) action_bar
				.getRightView().getLayoutParams();
		action_bar.removeView(action_bar.getRightView());
		action_bar.addView(shopcar, rightViewParams);
	}

	@Override
	protected void setAdapter() {
		adapter = new GoodsAllListAdapter(mRecyclerView, context, datalist,
				R.layout.listview_goods_cate_list_item);

		mRecyclerView.setAdapter(adapter);
	}

	@Override
	protected RecyclerView.LayoutManager setLayoutManager() {
		return new LinearLayoutManager(context);
	}

	/**
	 * Every sort change runs this before its request: paging back to page 1, all four tab labels
	 * and the count arrow back to default, and the list emptied at once so rows of the previous
	 * sort are not shown while the new one loads.
	 */
	private void resetListView() {
		current_page = 1;
		hotCate.setTextColor(getResources().getColor(R.color.text_default_color));

		newCate.setTextColor(getResources().getColor(R.color.text_default_color));
		scheduleCateText.setTextColor(getResources().getColor(R.color.text_default_color));
		req_man_text.setTextColor(getResources().getColor(R.color.text_default_color));
		reqManCateType.setImageResource(R.drawable.schedule_ob);
		datalist.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * goods_sort is set before the reset and load so the cache key and the request use it; the tab
	 * is coloured red last, after resetListView has reset every label.
	 */
	private void toggleNewCate() {
		goods_sort = 2;
		resetListView();
		this.showLoadDialog("请稍候", true);
		getDatalist(DATA_INIT,page_size);
		newCate.setTextColor(getResources().getColor(R.color.button_red));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotCate:
			goods_sort = 1;
			resetListView();
			this.showLoadDialog("请稍候", true);
			getDatalist(DATA_INIT,page_size);
			hotCate.setTextColor(getResources().getColor(R.color.button_red));
			break;
		case R.id.scheduleCate:
			goods_sort = 4;
			resetListView();
			this.showLoadDialog("请稍候", true);
			getDatalist(DATA_INIT,page_size);
			scheduleCateText.setTextColor(getResources().getColor(R.color.button_red));
			break;
		case R.id.newCate:
			toggleNewCate();
			break;
		case R.id.reqMan:
			// resetListView puts the arrow back to its neutral icon and the branch below swaps it:
			// the first tap gives sort 6 with the ascending icon, the second sort 5 with the
			// descending icon, the third sort 6 again.
			resetListView();
			// 升序，如果本来升序再次点击，归为降序
			if (isASC) {
				goods_sort = 6;
				reqManCateType.setImageResource(R.drawable.schedule_asc);
				isASC = false;
			} else {
				goods_sort = 5;

				reqManCateType.setImageResource(R.drawable.schedule_desc);
				isASC = true;
			}
			this.showLoadDialog("请稍候", true);
			getDatalist(DATA_INIT,page_size);
			req_man_text.setTextColor(getResources().getColor(R.color.button_red));
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.bravetia.duobao.view.base.BaseRecyclerViewActivity#toRefresh()
	 */
	@Override
	protected void toRefresh() {
		// Pull-to-refresh reloads page 1 of the current sort without showing the cache first;
		// onFinish ends the refresh animation.
		getDatalist(DATA_REFRESH,page_size);
		
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.bravetia.duobao.view.base.BaseRecyclerViewActivity#toLoadMore()
	 */
	@Override
	protected void toLoadMore() {
		getDatalist(DATA_LOADMORE,page_size);
	}
}

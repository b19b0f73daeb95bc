/*
 * Lists the win records of the user whose display_id the host PersonalSpaceActivity holds, and
 * pages through them. The first page loads when the view is created, a pull-to-refresh reloads
 * page 1, load-more requests the page after current_page, and lazyLoad re-fetches every loaded row
 * as a single page. One request method serves all four cases and branches on op_type when it
 * builds the request and when it handles the result.
 */
package com.bravetia.duobao.view.user.normal;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.WinRecordAdapter;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.view.base.BaseRecyclerViewFragment3;
import com.bravetia.duobao.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖记录fragment
 */
public class WinRecordFragment extends BaseRecyclerViewFragment3 {
	
	/**
	 * The last page number whose rows were appended; load-more requests current_page + 1.
	 */
	private int current_page = 1;
	private int page_size = 6;
	private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		showLoadAllIndicator();
		getDatalist(DATA_INIT, page_size);
		return view;
	}

	
	@Override
	protected void setActionBar(ActionBar action_bar) {
		action_bar.setVisibility(View.GONE);
	}

	@Override
	protected void setAdapter() {
		adapter = new WinRecordAdapter(mRecyclerView, getActivity(), datalist, R.layout.listview_mywin_record_item);
		mRecyclerView.setAdapter(adapter);
	}

	/**
	 * 获取数据
	 * @param op_type
	 */
	private void getDatalist(final int op_type, int page_size) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Every operation except load-more asks for page 1 and replaces the list with the result.
		if(op_type != DATA_LOADMORE) {
			map.put("page_num", 1);
		} else {
			map.put("page_num", current_page+1);
		}
		map.put("page_size", page_size);
		// The cast requires this fragment to be hosted by PersonalSpaceActivity.
		String display_id =((PersonalSpaceActivity)getActivity()).getDisplay_id();
		map.put("display_id", display_id);	
		App.action.getOtherWinRecord(map, getActivity(), new CallbackHandlerSample(getActivity()) {

			@Override
			public void onSuccess(int key, JSONObject json) throws JSONException {
				hideNetworkErroTips();
				switch (key) {
				case 1: // 有数据
					if(op_type != DATA_LOADMORE) {
						datalist.clear();
					} else {
						current_page++;
					}
					// Paging starts over after a refresh, and after a restore that fell back to the
					// first page alone (more than 200 rows held); a failed one keeps the page
					// reached.
					if(op_type == DATA_REFRESH || (op_type == DATA_RESTORE && page_size == WinRecordFragment.this.page_size)) {
						current_page = 1;
					}
					List<Map<String, Object>> list = GsonUtils.getListMapfromJson(json.get("award_list"));
					datalist.addAll(list);
					// A replaced list is redrawn in full, while load-more only announces the rows
					// it appended.
					if(op_type != DATA_LOADMORE) {
						adapter.notifyDataSetChanged();
					} else {
						adapter.notifyInsertDataSetChange(list.size());
						loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
					}
					break;
				case 2: // 无数据
					// Receives the number of rows already held, so the empty-state decision
					// accounts for rows that are already shown.
					judge2showListEmptyTips(datalist.size());
					if(op_type == DATA_LOADMORE)
						loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
					break;
				}
			}

			@Override
			public void onNetworkError() {
				if(op_type == DATA_LOADMORE)
					loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
				if(op_type == DATA_INIT)
					showNetworkErroTips();
			}

			@Override
			public void onFinish() {
				// Runs after success or failure and closes the loading UI that the operation
				// opened.
				cancelLoadDialog();
				hideLoadAllIndicator();
				if(op_type == DATA_INIT) {
					current_page = 1;
				}
				if(op_type == DATA_REFRESH) {
					mRefreshView.refreshComplete();
				}
				if(op_type == DATA_LOADMORE) {
					loadMoreFinish(-1);
				}
			}
		});
	}

	@Override
	protected void toRefresh() {
		getDatalist(DATA_REFRESH, page_size);
	}

	@Override
	protected void toLoadMore() {
		// The load-more request is posted 100 ms later through a Handler bound to the calling
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getDatalist(DATA_LOADMORE, page_size);
			}
		}, 100);

	}

	@Override
	protected void lazyLoad() {
		// Shown before the pager has attached it: onCreateView makes the first load.
		if (getActivity() == null) return;
		// 按已加载的条数重新获取数据
		int page_size_temp = datalist.size();
		if(page_size_temp == 0)
			page_size_temp = page_size;
		if(page_size_temp > 200)
			page_size_temp = page_size;
		getDatalist(DATA_RESTORE, page_size_temp);
	}


	@Override
	protected void setTipsText(TextView empty_tips_text) {
		empty_tips_text.setText("辣么多的奖品都没抢到~");
	}


	@Override
	protected void setTipsTextBtn(Button btn) {
		btn.setVisibility(View.GONE);
	}


}

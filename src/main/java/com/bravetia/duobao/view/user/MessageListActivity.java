/*
 * Shows the notice list in one request and opens a notice's detail page in a web view on tap.
 * onCreate uses listview right after super.onCreate, so the base class must already have called
 * getListView and setAdapter by then. Pull refresh and loadMore are left empty, so the list is
 * filled once per launch.
 */
package com.bravetia.duobao.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.view.base.BaseListViewActivityBeta;
import com.bravetia.duobao.view.webview.CommonWebView;
import com.bravetia.duobao.widget.ActionBar;
import com.bravetia.duobao.widget.PullDownScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends
	 	BaseListViewActivityBeta implements AdapterView.OnItemClickListener {


	private ListView listview;
	private SimpleAdapter listview_adapter;
	private List<Map<String, Object>> listview_adapter_data;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.zoom_enter, 0);
		
		// An ARGB value: fully opaque, near-white.
		setBackground(0xFFFDFDFD);
		listview.setItemsCanFocus(true);
		listview.setOnItemClickListener(this);
		// The indicator shown here is hidden in the request's onFinish.
		showLoadAllIndicator();
		getNoticeList();
		setTipsBtnHidden();
	}

	private void getNoticeList() {
		action.getNoticeList(this, new CallbackHandlerSample(MessageListActivity.this) {

			@Override
			public void onSuccess(int result_code, JSONObject result) throws JSONException {
				switch(result_code){
					case 1:
						// Rows are appended without clearing; the single call from onCreate starts
						// from an empty list. Codes other than 1 leave the list unchanged.
						listview_adapter_data.addAll(GsonUtils.getListMapfromJson(result.get("notice")));
						listview_adapter.notifyDataSetChanged();
					break;
					}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// The empty tips are judged after any rows were added, so they show only when the
				// list is still empty.
				judge2showListEmptyTips();
				hideLoadAllIndicator();
			}
		});
	}

	@Override
	protected void initPullDownReflesh() {

	}

	@Override
	protected void getListView(ListView listview) {
		this.listview = listview;
	}

	@Override
	public void setActionBar(ActionBar action_bar) {
		action_bar.setBarTitleName("消息中心");
		action_bar.setIsRightButtonVisible(false);
	}

	@Override
	protected void setHeaderView() {

	}

	@Override
	protected void setAdapter() {
		listview_adapter_data = new ArrayList<>();
		// SimpleAdapter pairs keys with view ids by position: notice_title fills
		// R.id.notice_title, and so on.
		listview_adapter = new SimpleAdapter(MessageListActivity.this,listview_adapter_data,
                R.layout.listview_message_item,new String[] { "notice_title", "notice_content","notice_time" }, 
        		new int[] {R.id.notice_title,R.id.notice_content,R.id.notice_time });
		
		listview.setAdapter(listview_adapter);
	}

	@Override
	protected void loadMore() {

	}

	@Override
	public void onRefresh(PullDownScrollView view) {
	}

	@Override
	protected void setTipsText(TextView empty_tips_text) {
		empty_tips_text.setText("暂时没有消息");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or beyond the data size open nothing.
		if (listview_adapter_data.size() > position) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "消息详情");
			// A row without notice_id puts the text "null" in the URL, since Map.get returns null
			// and concatenation prints it.
			bundle.putString("url", Config.base_url + "/toNoticeDetail.do?notice_id="+listview_adapter_data.get(position).get("notice_id"));
			gotoActivity(CommonWebView.class, bundle);
		}
		
	}

}

/*
 * Base fragment that shows a list inside a pull-down refresh container and adds a load-more footer
 * to it, while subclasses do the actual loading through onLoadMore and onRefresh. onCreateView
 * sets the order: init looks up views and builds the footer, startPullDownReflesh wires the
 * refresh container, then the footer is attached, switched to auto mode and hidden. The
 * isListenerValid flag is shared by the scroll listener and the show/hide helpers, and it decides
 * whether stopping at the list bottom starts another load. Two handlers pass their messages to the
 * overridable updateUI and getData hooks.
 */
package com.bravetia.duobao.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.interfaces.impl.PullDownElasticImp;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.widget.ActionBar;
import com.bravetia.duobao.widget.PullDownScrollView;

public abstract class BaseListViewFragment extends Fragment implements PullDownScrollView.RefreshListener {

	protected ActionBar action_bar;
	protected PullDownScrollView pulldown_reflesh_view;
	
	/**
	 * Holds the runtime class name, so log lines name the concrete subclass, not this base class.
	 */
	protected String tag = this.getClass().getName();
	
	// FRAGMENT视图基础控制器（LinearLayout）
    protected LinearLayout base_view;
    private View base_parent_view;
    
    // ListView
    private ListView list_view;
    // ListView加载跟多相关视图
    private LinearLayout listview_loadmore;
    private LinearLayout listview_loadmore_parent;
    private ProgressBar listview_reloding;
    private LinearLayout auto_loadmore;
    private LinearLayout click_loadmore;
    private Button click_loadmore_btn;
    private TextView reach_bottom_tips;
    
    private LinearLayout load_progress;

    // LayoutInflater
    private LayoutInflater inflater;
    
    // 上拉加载更多是否启用
    private boolean isAutoLoadMore = true;
    // 上拉加载更多事件是否有效
    protected boolean isListenerValid = true;
    
    // 下拉刷新时间判断到达底部的状态
    private boolean isReachBottom = false;
    
    // handlers
    private Handler ui_handler;
    /**
     * Both handlers stay null until onCreateView has run init.
     */
    private Handler data_handler;
    
    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
    	// Kept because init inflates the footer layout with it, so it must be set before init
    	// runs.
    	this.inflater = inflater;
		base_parent_view = inflater.inflate(R.layout.fragment_base_listview,null);
		base_view = (LinearLayout) base_parent_view.findViewById(R.id.base_listview_parent);
		this.init();
		this.startPullDownReflesh();
		getListView().addFooterView(listview_loadmore_parent); // 向ListView添加LoadMore多布局
		this.setAutoLoadMore(true); // 设置ListView上拉加载更多为自动加载更多
		// setAutoLoadMore(true) above makes hideLoadMore take its auto branch, so the footer
		// starts INVISIBLE and keeps its height.
		this.hideLoadMore(); // 隐藏ListView上拉加载更多
		return base_parent_view;
	}
    
    private void init(){
    	// 初始化Handlers
    	this.ui_handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				updateUI(msg);
			}
    	};
    	this.data_handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				getData(msg);
			}
    	};
    	
		list_view = (ListView) this.findViewById(R.id.listview);
		// 设置滚动加载监听事件
		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	            // Reacts only when scrolling stops. Because getCount includes the footer, the
	            // footer row itself must be on screen; for example, 20 rows plus 1 footer give a
	            // count of 21, so position 20 must be visible.
	            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	                if(view.getLastVisiblePosition() == (view.getCount() - 1)){
						if(isListenerValid){
							// 显示底部加载更多视图
		                	showLoadMore();
		                	// In manual mode this only reveals the footer, and loading waits for
		                	// click_loadmore_btn.
		                	if(isAutoLoadMore){ // 自动加载更多创建支持，加载结束后需手动隐藏loadmore底部加载框
								onLoadMore();
							}
						}
						else{  
							// 重新加载FOOTER已隐藏时恢复监听（到达底部提示仍显示时不恢复）
							if(listview_reloding.getVisibility()==View.GONE && reach_bottom_tips.getVisibility()!=View.VISIBLE){
								// The reopened flag only takes effect on the next idle stop at the
								// bottom, not on this one.
								isListenerValid = true;
							}
						}
	                }
	            }
	        }
	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem,
	                int visibleItemCount, int totalItemCount) {
	        }
		});
		
		this.action_bar = (ActionBar) this.findViewById(R.id.actionbar);
		this.load_progress = (LinearLayout) this.findViewById(R.id.load_progress);
		
    	
		// The footer is inflated apart from the fragment layout, so its children are found on
		// listview_loadmore_parent and not through findViewById.
		listview_loadmore_parent = (LinearLayout) inflater.inflate(R.layout.listview_bottom_loadmore_footer,null);
		listview_loadmore = (LinearLayout) listview_loadmore_parent.findViewById(R.id.listview_loadmore);
		listview_reloding = (ProgressBar) listview_loadmore_parent.findViewById(R.id.reloding);
		auto_loadmore = (LinearLayout) listview_loadmore_parent.findViewById(R.id.auto_loadmore);
		click_loadmore = (LinearLayout) listview_loadmore_parent.findViewById(R.id.click_loadmore);
		click_loadmore_btn = (Button) listview_loadmore_parent.findViewById(R.id.click_loadmore_btn);
		click_loadmore_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the button for the loading view first; the subclass must later call
				// hideLoadMore or hideLoadingState to bring the button back.
				showLoadingState();
				onLoadMore();
			}
		});
		reach_bottom_tips = (TextView) listview_loadmore_parent.findViewById(R.id.reach_bottom_tips);
		
    }
    
    /**
     * UI更新事件，由ui_handler收到消息时调用
     * @param msg
     */
    protected void updateUI(Message msg){
    }
    
    /**
     * 数据获取事件，由data_handler收到消息时调用
     * @param msg
     */
    protected void getData(Message msg){
    }
    
    /**
     * 向log写入日志
     * @param msg
     */
    protected void log(String msg){
		Logger.e(tag, msg);
    }
    
	private void startPullDownReflesh() {
		pulldown_reflesh_view = (PullDownScrollView)findViewById(R.id.refresh_root);
		// 设置拉动特效
		pulldown_reflesh_view.setPullDownElastic(new PullDownElasticImp(getActivity()));
		// 设置监听器
		pulldown_reflesh_view.setRefreshListener(this);
	}
	
	/**
	 * 显示ListView正在重新加载FOOTER（一般用于下拉刷新时）
	 */
    protected void showReloading(){
    	listview_reloding.setVisibility(View.VISIBLE);
    	// While the reload bar is visible, reaching the bottom does not load more; hideReloading
    	// reopens it.
    	isListenerValid = false;
    }
	
	/**
	 * 隐藏ListView正在重新加载FOOTER
	 */
    protected void hideReloading(){
    	listview_reloding.setVisibility(View.GONE);
    	isListenerValid = true;
    }
    
	/**
	 * 设置ListView上加载更多类型为自动还是手动
	 * @param status TRUE为自动加载更多，FALSE为手动加载更多
	 */
    protected void setAutoLoadMore(boolean status) {
    	// The flag is read later by the scroll listener and hideLoadMore, so it decides both
    	// whether loading is automatic and how the footer hides.
    	isAutoLoadMore = status;
    	if(status){
    		// 自动加载更多
    		auto_loadmore.setVisibility(View.VISIBLE);
    		click_loadmore.setVisibility(View.GONE);
    	}
    	else{
    		auto_loadmore.setVisibility(View.GONE);
    		click_loadmore.setVisibility(View.VISIBLE);
    	}
	}
    
    /**
     * 显示LOADING状态
     */
    protected void showLoadingState(){
		// Swaps the same two children as setAutoLoadMore but leaves isAutoLoadMore unchanged, so
		// the mode itself stays as it was.
		auto_loadmore.setVisibility(View.VISIBLE);
		click_loadmore.setVisibility(View.GONE);
    }
    
    /**
     * 隐藏LOADING状态
     */
    protected void hideLoadingState(){
		auto_loadmore.setVisibility(View.GONE);
		click_loadmore.setVisibility(View.VISIBLE);
    }
    
	protected void hideLoadProgress() {
		// The load progress view and the refresh container are shown one at a time, each hiding
		// the other.
		load_progress.setVisibility(View.GONE);
		pulldown_reflesh_view.setVisibility(View.VISIBLE);
	}
	
	protected void showLoadProgress() {
		load_progress.setVisibility(View.VISIBLE);
		pulldown_reflesh_view.setVisibility(View.GONE);
	}

    /**
	 * 隐藏ListView上拉加载更多布局
	 */
    protected void hideLoadMore() {
    	// Auto mode hides the whole footer but keeps its space. Manual mode keeps the footer and
    	// shows the button again.
    	if(isAutoLoadMore){
    		listview_loadmore.setVisibility(View.INVISIBLE);
    	}
    	else{
    		hideLoadingState();
    	}
	}
    
	/**
	 * 显示ListView上拉加载更多布局
	 */
    protected void showLoadMore(){
    	listview_loadmore.setVisibility(View.VISIBLE);
    	// Showing the footer also clears the bottom tip, and through it re-enables the listener.
    	hideReachBottomTips();
    }
	
	/**
	 * 显示ListView到达底部的提示文字
	 */
    protected void showReachBottomTips(){
    	reach_bottom_tips.setVisibility(View.VISIBLE);
    	// With the tip showing, the scroll listener's else branch will not reopen the flag, so
    	// loading stays off until hideReachBottomTips or showLoadMore runs.
    	isListenerValid = false;
    }
	
	/**
	 * 隐藏ListView到达底部的提示文字
	 */
    protected void hideReachBottomTips(){
    	reach_bottom_tips.setVisibility(View.GONE);
    	isListenerValid = true;
    }
     

	/**
	 * 上拉加载更多事件
	 */
	public abstract void onLoadMore();
    
	/**
	 * 下拉刷新事件
	 */
    @Override
    public abstract void onRefresh(PullDownScrollView pullDownScrollView);
    
	/**
	 * 获取fragment中的listview，方便用户延伸
	 */
    protected ListView getListView() {
    	return list_view;
	}
    
    /**
	 * 获取fragment中的元素，方便用户延伸
	 * @param res_id
	 */
    protected View findViewById(int res_id) {
    	// Searches the inflated layout, so it only works after onCreateView has set
    	// base_parent_view.
    	return 	base_parent_view.findViewById(res_id);
	}
    
    /**
     * 获取UI更新Handler
     */
    public Handler getUiHandler(){
    	return ui_handler;
    }
    
    /**
     * 获取数据获取Handler
     */
    public Handler getDataHandler(){
    	return data_handler;
    }
    
    /**
     * 动作中进行跳转
     * @param goto_activity 	要跳转的Activity类名
     */
    protected void gotoActivity(Class<?> goto_activity){
		Intent intent = new Intent();
		intent.setClass(this.getActivity(), goto_activity);
		startActivity(intent);
	}
	
    /**
     * 带参数跳转Activity
     * @param goto_activity
     * @param params
     */
	protected void gotoActivityWithParam(Class<?> goto_activity, Bundle params){
		Intent intent = new Intent();
		intent.setClass(this.getActivity(), goto_activity);
		// The caller's Bundle is merged into the intent's extras before the activity starts.
		intent.putExtras(params);
		startActivity(intent);
	}
}

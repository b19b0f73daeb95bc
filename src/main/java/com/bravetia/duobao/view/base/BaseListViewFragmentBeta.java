/*
 * Base list fragment that builds its view in onCreateView by calling subclass hooks in a fixed
 * order: action bar, list, header, footer, adapter. It then wires pull-down refresh and the
 * empty-state button. The fragment is its own scroll listener. When scrolling stops on the last
 * row, the flag is unlocked and the list is at least as tall as content_view, it shows the
 * loading-more indicator, locks itself and calls loadMore 100 ms later. isListenerValid is the
 * shared lock, and toggleListviewIndicator unlocks it as part of resetting every footer indicator
 * before applying one state. Visibility hints drive the lazyLoad hook, and judge2showListEmptyTips
 * swaps the content for an empty-state view when the adapter holds no data rows.
 */
package com.bravetia.duobao.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.controller.ControllerAction;
import com.bravetia.duobao.controller.sample.ControllerActionSample;
import com.bravetia.duobao.interfaces.impl.PullDownElasticImp;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.widget.ActionBar;
import com.bravetia.duobao.widget.PullDownScrollView;

public abstract class BaseListViewFragmentBeta extends Fragment implements 
										PullDownScrollView.RefreshListener,
										AbsListView.OnScrollListener{

	protected ActionBar action_bar;
	
	/**
	 * Each instance builds its own ControllerActionSample when the fragment is constructed.
	 */
	protected ControllerAction action = new ControllerActionSample();
	
	protected String tag = this.getClass().getName();
	
	// FRAGMENT视图基础控制器（LinearLayout）
    protected LinearLayout base_view;
    private View base_parent_view;
    
    // Loadmore
    private LinearLayout listview_loadmore_parent;
    private ProgressBar reloding;
    private LinearLayout auto_loadmore;
    private TextView reach_bottom_tips;
    
    // Load view
    private LinearLayout load_progress;

    // Inflater
    protected LayoutInflater inflater;
    
    // 上拉加载更多事件是否有效
    protected boolean isListenerValid = true;
    
    // Scroll position, stored when scrolling stops.
    public int scrolledX, scrolledY;
    
    // Sign of list view
    private ListView listview;
    
    // Status indicator
    protected final int INDICATOR_NO_LOADING = 2000;
    /**
     * These four codes are compared only in toggleListviewIndicator; any other value just resets
     * the footer indicators.
     */
    protected final int INDICATOR_RERELOAD_LIST = 2001;
    protected final int INDICATOR_LOADING_MORE = 2002;
    protected final int INDICATOR_NO_MORE = 2003;
    
    // List empty tips
    private ImageView empty_tips_img;
    private TextView empty_tips_text;
    protected Button empty_tips_btn;
    protected LinearLayout list_empty_view;
    /**
     * Its height is the threshold that onScrollStateChanged compares the list against before
     * loading more.
     */
    protected LinearLayout content_view;
    
    // List view visible
    protected boolean isVisible;
    
    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
    	// Kept because setFooterView inflates the footer with it, and that happens after this
    	// line.
    	this.inflater = inflater;
    	
		// Set the main layout for base list view.
    	base_parent_view = inflater.inflate(R.layout.fragment_base_listview,null);
		base_view = (LinearLayout) base_parent_view.findViewById(R.id.base_listview_parent);
		
		// Get ActioBar from base view.
		action_bar = (ActionBar) findViewById(R.id.actionbar);
		
		// Get ListView from base view.
		listview = (ListView) findViewById(R.id.listview);
		
		// Custom interfaces
		setActionBar(action_bar);
		// The list is handed to the subclass before headers, the footer and the adapter are set,
		// since older ListView versions accept header and footer views only before setAdapter.
		getListView(listview); // Init listview default
		setHeaderView();
		setFooterView();
		setAdapter();
		initPullDownReflesh();
		// init_view must run before init_event and before the setTips hooks, because they use
		// empty_tips_btn, empty_tips_img and empty_tips_text, which it looks up.
		init_view();
		// Event
		this.init_event();
		setTipsImage(empty_tips_img);
		setTipsText(empty_tips_text);
		// Set the listener of listview.
		listview.setOnScrollListener(this);
		return base_parent_view;
	}
    
    protected void setBackground(int color){
    	base_parent_view.setBackgroundColor(color);
    }
    
    private void init_event(){
    	// Set click listener
		empty_tips_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTipsBtnEvent();
			}
		});
    }
    
    private void init_view(){
		// Get the view of load progress.
		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		// Get the bottom tips of list view.
		reloding = (ProgressBar) findViewById(R.id.reloding);
		reach_bottom_tips = (TextView) findViewById(R.id.reach_bottom_tips);
		auto_loadmore = (LinearLayout) findViewById(R.id.auto_loadmore);
		content_view = (LinearLayout) findViewById(R.id.content_view);
		
		// Init view
		list_empty_view = (LinearLayout) findViewById(R.id.list_empty_tips);
		empty_tips_img = (ImageView) list_empty_view.findViewById(R.id.empty_tips_img);
		empty_tips_text = (TextView) list_empty_view.findViewById(R.id.empty_tips_text);
		empty_tips_btn = (Button) list_empty_view.findViewById(R.id.empty_tips_btn);
    }
    
    protected View findViewById(int res_id){
    	// Searches base_view, not the outer base_parent_view, so only views inside the base
    	// LinearLayout are found.
    	return base_view.findViewById(res_id);
    }
    
    private void setFooterView(){
		listview_loadmore_parent = (LinearLayout) inflater.inflate(R.layout.listview_bottom_loadmore_footer_beta, null);
		// Attached before setAdapter is called in onCreateView.
		listview.addFooterView(listview_loadmore_parent); // 向ListView添加LoadMore多布局
    }
    
	protected void initPullDownReflesh() {
		PullDownScrollView reflesh_view = (PullDownScrollView)findViewById(R.id.refresh_root);
		reflesh_view.setPullDownElastic(new PullDownElasticImp(getActivity()));
		reflesh_view.setRefreshListener(this);
	}
	
    protected void showLoadAllIndicator(){
    	load_progress.setVisibility(View.VISIBLE);
    	// Hides the list itself rather than the refresh container, unlike the other base class.
    	listview.setVisibility(View.GONE);
    }
    
    protected void hideLoadAllIndicator(){
    	// load_progress is only set in init_view, so a call made before that only makes the list
    	// visible.
    	if(load_progress!=null){
			load_progress.setVisibility(View.GONE);
    	}
		listview.setVisibility(View.VISIBLE);
    }
	
    protected void lockBottonListen(){
    	isListenerValid = false;
    }
    
    protected void unlockBottonListen(){
    	isListenerValid = true;
    }

	protected abstract void setActionBar(ActionBar actionbar);
    
    protected void toggleListviewIndicator(int indicator){
    	// Resetting first makes the states exclusive and unlocks listening. For example, moving
    	// from INDICATOR_NO_MORE to INDICATOR_LOADING_MORE hides the tip and shows auto_loadmore;
    	// only INDICATOR_RERELOAD_LIST locks again.
    	resetListviewIndicator();
    	switch(indicator){
	    	case INDICATOR_NO_LOADING:
	    		// Reset the listview indicator.
				resetListviewIndicator();
				break;
			case INDICATOR_RERELOAD_LIST:
				// Lock listening and show the reloding progress bar.
				lockBottonListen();
				reloding.setVisibility(View.VISIBLE);
				break;
			case INDICATOR_LOADING_MORE:
				auto_loadmore.setVisibility(View.VISIBLE);
				break;
			case INDICATOR_NO_MORE:
				reach_bottom_tips.setVisibility(View.VISIBLE);
		    	break;
	    	default:
	    		break;
    	}
    }
    
    private void resetListviewIndicator(){
		// Unlock listening.
		unlockBottonListen();
		// Set the reloding progress bar gone.
		reloding.setVisibility(View.GONE);
		// INVISIBLE keeps the space of the loading row, while the bar and the tip are removed from
		// layout with GONE.
		auto_loadmore.setVisibility(View.INVISIBLE);
		reach_bottom_tips.setVisibility(View.GONE);
    	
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
		intent.putExtras(params);
		startActivity(intent);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Save scroll position.
			scrolledX = listview.getScrollX();
			scrolledY = listview.getScrollY();
			
            if(view.getLastVisiblePosition() == (view.getCount() - 1)){
            	// Loads only when the list's measured height is at least content_view's height.
            	// For example, a list 800 px tall against content_view 800 px passes, while a 600
            	// px list does not.
            	if(isListenerValid && view.getMeasuredHeight() >= content_view.getHeight()){
					// Show bottom loading more view(Sign).
					toggleListviewIndicator(INDICATOR_LOADING_MORE);
					// Lock the listening.
					lockBottonListen();
					// Loadmore
					new Handler().postDelayed(new Runnable() {
			   			@Override
						public void run() {
			   				// Runs 100 ms later on this thread's looper. Listening stays locked
			   				// until the subclass calls toggleListviewIndicator or
			   				// unlockBottonListen, so no further loads start before then.
			   				loadMore();
			   			}
					}, 100);
            	}
            }
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the hint back after super stores it, so isVisible follows the value passed in.
		// This can run before onCreateView, so lazyLoad overrides should not assume the views
		// exist.
		if(this.getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		}else {
			isVisible = false;
			onInvisible();
		}
	}
	
	protected void onVisible() {
		lazyLoad();
	}
	protected void onInvisible() {}
	protected void lazyLoad() {}
	
	protected abstract void getListView(ListView listview);
	protected abstract void loadMore();
	protected abstract void setHeaderView();
	protected abstract void setAdapter();
	protected void setTipsImage(ImageView img){}
	protected void setTipsText(TextView t){}
	protected void setTipsBtnEvent(){
		// Sends what = 0 to MainActivity's static pagerHandler, then starts MainActivity.
		MainActivity.pagerHandler.sendEmptyMessage(0);
		gotoActivity(MainActivity.class);
	}
	
	protected void setTipsBtnHidden(){
		empty_tips_btn.setVisibility(View.GONE);
	}
	
	/**
	 * Judged whether need to show list empty tips.
	 */
	protected void judge2showListEmptyTips(){
		// Needs an adapter set by setAdapter. The adapter count includes header and footer rows;
		// for example, 1 header, 1 footer and no data give 2 - 1 - 1 = 0, so the empty view is
		// shown.
		int h_count = listview.getHeaderViewsCount();
		int f_count = listview.getFooterViewsCount();
		int v_count = listview.getAdapter().getCount() - h_count - f_count;
		if(v_count == 0){
			list_empty_view.setVisibility(View.VISIBLE);
			content_view.setVisibility(View.GONE);
		}
		else{
			list_empty_view.setVisibility(View.GONE);
			content_view.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Builds a pull-to-refresh list screen on top of an inherited activity shell. onCreate inflates
 * the list layout into the inherited content area and asks the subclass for its action bar, layout
 * manager and adapter. It then wires pull-down refresh and adapter load-more to toRefresh and
 * toLoadMore, and the retry and empty-list buttons to overridable hooks. The subclass reports back
 * through loadMoreFinish, judge2showListEmptyTips and the show/hide tip methods. Those methods
 * share three overlay blocks (progress, network error, empty list), which resetTipsView hides
 * together, and the loading dialog field is shared by showLoadDialog and cancelLoadDialog.
 */
package com.bravetia.duobao.view.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.handler.RefreshHeaderViewHandler;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.widget.ActionBar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BaseRecyclerViewActivity extends BaseActivityBeta{

    /**
     * Four distinct codes, 1 to 4, exposed to subclasses; nothing in this class reads them.
     */
    protected Integer DATA_INIT = 1;
    protected Integer DATA_REFRESH = 2;
    protected Integer DATA_LOADMORE = 3;
    protected Integer DATA_RESTORE = 4;

    protected RecyclerView mRecyclerView;
    protected LayoutInflater mInflater;
    protected PtrClassicFrameLayout mRefreshView;
    protected BaseRecyclerViewAdapter adapter;
    protected LinearLayout base_recyclerview_parent;
    protected ImageView imageView;

    private Dialog dialog = null;
    private View headerView;

    private LinearLayout list_empty_view;
    private ImageView empty_tips_img;
    private TextView empty_tips_text;
    private Button empty_tips_btn;
    private View network_erro_tips;
    private View load_progress;
    private View to_retry;

    /**
     * Number of rows needed to fill one screen, set by setPaseSize at the end of onCreate; it is 0
     * before then.
     */
    protected int page_size;
    protected View parent_layout;
    /**
     * Same object as this, kept so the inner listener classes and helpers can pass the activity as
     * a Context.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        mContext = this;
        /** 基类布局和Actionbar **/
        parent_layout = mInflater.inflate(R.layout.activity_base_recyclerview,base_view,false);
        // Inflated with base_view as parent but not attached, which keeps the root's layout
        // attributes; the inherited addContentView then attaches it.
        addContentView(parent_layout);
        base_recyclerview_parent = (LinearLayout)parent_layout.findViewById(R.id.base_recyclerview_parent);
        mRecyclerView = (RecyclerView)parent_layout.findViewById(R.id.recycler_view);

        // action_bar comes from the inherited shell; the subclass styles it before the list is set
        // up.
        setActionBar(action_bar);

        // Order matters: setAdapter must assign adapter before setScrollListener, which skips a
        // null adapter, and before setPaseSize, which calls adapter.getItemViewId without a check.
        // init_view must also find the tip views before init_event attaches their listeners.
        mRecyclerView.setLayoutManager(setLayoutManager());
        setAdapter();
        setScrollListener();
        initPullToRefresh();
        init_view();
        init_event();
        setPaseSize();
    }

    /**
     * Measures one unbound row and the action bar with UNSPECIFIED specs, divides the height left
     * under the bar by the row height, and adds one for a partly shown row. For example, screen
     * 1920, bar 150 and row 300 give 1770 / 300 = 5, plus 1 = 6; integer division drops the
     * remainder.
     */
    protected void setPaseSize(){
        int screen_height = getWindowManager().getDefaultDisplay().getHeight();
        View item_view = mInflater.inflate(adapter.getItemViewId(),mRecyclerView,false);
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        item_view.measure(w,h);
        action_bar.measure(w,h);
        page_size = ((screen_height - action_bar.getMeasuredHeight()) / item_view.getMeasuredHeight()) + 1;
    }

    /** 初始化滚动监听 **/
    private void setScrollListener() {
        // Without an adapter no load-more listener is set, so toLoadMore is never reached.
        if(adapter != null)
            adapter.setToLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    toLoadMore();
                }
            });
    }

    /** 初始化view控件 **/
    private void init_view() {
        // These lookups must come before init_event and before any tip show/hide call, which use
        // the fields without null checks; showLoadAllIndicator and hideLoadAllIndicator check
        // first.
        load_progress = parent_layout.findViewById(R.id.load_progress);
        network_erro_tips = parent_layout.findViewById(R.id.network_erro_tips);
        to_retry = network_erro_tips.findViewById(R.id.to_retry);
        list_empty_view = (LinearLayout)parent_layout.findViewById(R.id.list_empty_tips);
        empty_tips_img = (ImageView)list_empty_view.findViewById(R.id.empty_tips_img);
        empty_tips_text = (TextView)list_empty_view.findViewById(R.id.empty_tips_text);
        empty_tips_btn = (Button)list_empty_view.findViewById(R.id.empty_tips_btn);

        // The hooks receive the empty-list views once so subclasses can set the image, text and
        // button label; by default the views stay as inflated.
        setTipsImage(empty_tips_img);
        setTipsText(empty_tips_text);
        setTipsTextBtn(empty_tips_btn);
    }

    /** 初始化软件事件 **/
    private void init_event() {
        to_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry swaps the error block for the progress block at once, then waits 300 ms on
                // the main thread before calling toReTry.
                hideNetworkErroTips();
                showLoadAllIndicator();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toReTry();
                    }
                },300);
            }
        });
        // The empty-list button only delegates to setTipsBtnEvent, so a subclass changes its
        // action by overriding that method.
        empty_tips_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTipsBtnEvent();
            }
        });
    }

    /**
     * 显示加载Dialog,每个子类可以重写
     */
    protected void showLoadDialog(String msg, boolean isCancel) {
        // Any dialog still tracked is cancelled first so only one loading dialog is held; isCancel
        // is handed to DialogUtil unchanged.
        if(dialog != null){
            dialog.cancel();
            dialog = null;
        }
        dialog = DialogUtil.createLoadingDialog(mContext,msg,isCancel);
        dialog.show();
    }

    /** 取消Loading Dialog **/
    protected void cancelLoadDialog(){
        // Posted with 0 delay, so the cancel runs after the current message instead of inside it;
        // it cancels the dialog showing now, not one shown in the meantime.
        final Dialog shown = dialog;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(shown != null){
                    shown.cancel();
                    // Clearing the field only on a match leaves a dialog from a later
                    // showLoadDialog tracked for the next cancel.
                    if(dialog == shown) dialog = null;
                }
            }
        },0);
    }

    /** 是足可以自动刷新 **/
    public boolean isCanRefreshAuto(){
        // A subclass returns true to have initPullToRefresh start a refresh 150 ms after setup,
        // which reaches toRefresh the same way a manual pull does.
        return false;
    }

    /** 初始化下拉列表 **/
    private void initPullToRefresh() {
        // refresh_view_frame must be a PtrClassicFrameLayout in activity_base_recyclerview for
        // this cast to succeed.
        mRefreshView = (PtrClassicFrameLayout)parent_layout.findViewById(R.id.refresh_view_frame);
        mRefreshView.setLastUpdateTimeRelateObject(this);
        mRefreshView.disableWhenHorizontalMove(true);//解决横向滑动冲突
        //自定义下拉头部
        headerView = LayoutInflater.from(mContext).inflate(R.layout.refresh_topview,mRefreshView,false);
        mRefreshView.setHeaderView(headerView);
        mRefreshView.setKeepHeaderWhenRefresh(true);//刷新侯头部停留
        if(isCanRefreshAuto()){
            mRefreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshView.autoRefresh(true);
                }
            }, 150);
        }

        mRefreshView.addPtrUIHandler(new RefreshHeaderViewHandler(headerView,mContext));//添加回调
        mRefreshView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down is allowed only when mRecyclerView itself, not the frame's content
                // view, cannot scroll further up, so the list must be at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // toRefresh runs 100 ms after the refresh begins; ending the refresh on
                // mRefreshView is left to the subclass.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toRefresh();
                    }
                },100);
            }
        });
        // Pull resistance, then close durations in ms; the fragment base uses resistance 2.0 with
        // the same durations.
        mRefreshView.setResistance(1.6f); //阻尼
        mRefreshView.setDurationToClose(150);//回弹时间
        mRefreshView.setDurationToCloseHeader(200);
    }

    /**
     * Called 300 ms after a retry tap, with the progress block already showing; it does nothing
     * unless overridden.
     */
    protected void toReTry(){

    }

    /** 上拉完成 **/
    protected void loadMoreFinish(int state){
        // LOADMORE_ERRO is passed on to the adapter after a 500 ms delay; every other state is
        // passed on at once.
        if(state == BaseRecyclerViewAdapter.LOADMORE_ERRO){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreFinish(state);
                }
            },500);

        }else{
            adapter.loadMoreFinish(state);
        }
    }

    /** 上拉加载 **/
    protected abstract void toLoadMore();

    /** 刷新 **/
    protected abstract void toRefresh();

    /** 设置布局管理器 **/
    protected RecyclerView.LayoutManager setLayoutManager(){
        // The default is a vertical list; override this to use another manager. It is called
        // before setAdapter in onCreate.
        return new LinearLayoutManager(mContext);
    }

    /** 设置显示Adapter **/
    protected abstract void setAdapter();

    /** 初始化标题栏 **/
    protected abstract void setActionBar(ActionBar actionBar);

    /** 打开Activity **/
    @Override
    protected void gotoActivity(Class<?> cls){
        // Starts cls with an explicit Intent and no extras; this activity stays open underneath
        // it.
        Intent intent = new Intent();
        intent.setClass(mContext,cls);
        startActivity(intent);
    }

    /** 打开Activity并传入数据 **/
    protected void gotoActivityWithParam(Class<?> cls, Bundle bundle){
        Intent intent = new Intent();
        intent.setClass(mContext,cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Hides all three tip blocks; the show methods call this first, so at most one block is left
     * up afterwards.
     */
    private void resetTipsView(){
        network_erro_tips.setVisibility(View.GONE);
        load_progress.setVisibility(View.GONE);
        list_empty_view.setVisibility(View.GONE);
    }

    /** 显示初始化加载指示 **/
    protected void showLoadAllIndicator(){
        // The null check makes calls made before init_view, for example from setAdapter, do
        // nothing.
        if(load_progress != null){
            resetTipsView();
            load_progress.setVisibility(View.VISIBLE);
        }
    }

    /** 隐藏初始化加载指示 **/
    protected void hideLoadAllIndicator(){
        if(load_progress != null)
            load_progress.setVisibility(View.GONE);
    }

    /** 显示网络错误提示  **/
    protected void showNetworkErroTips(){
        // Needs init_view to have run; the error block replaces the progress and empty blocks.
        resetTipsView();
        network_erro_tips.setVisibility(View.VISIBLE);
    }

    /** 隐藏网络错误提示  **/
    protected void hideNetworkErroTips(){
        network_erro_tips.setVisibility(View.GONE);
        // called as each answer comes: rows loaded into an empty list are no longer covered, and
        // judge2showListEmptyTips shows the block again if the list stays empty
        list_empty_view.setVisibility(View.GONE);
    }

    /** 数据加入完成，判断是否显示空view **/
    protected void judge2showListEmptyTips(int item_count){
        // A count of 0 shows the empty block without touching the others, so a visible progress or
        // error block stays up alongside it; any other count hides all three.
        if(item_count == 0){
            list_empty_view.setVisibility(View.VISIBLE);
        }else{
            resetTipsView();
        }
    }

    /** 设置EmptyView的图像 **/
    protected void setTipsImage(ImageView empty_tips_img) {

    }

    /** 设置EmptyView的显示文字 **/
    protected void setTipsText(TextView empty_tips_text) {

    }

    /** 设置EmptyView文字的显示内容 **/
    protected void setTipsTextBtn(Button btn) {

    }

    /** 设置空试图按钮的事件 **/
    protected void setTipsBtnEvent(){
        // MainActivity.pagerHandler must already be set, since message 0 is sent to it before
        // MainActivity is started.
        MainActivity.pagerHandler.sendEmptyMessage(0);
        gotoActivity(MainActivity.class);
    }

    /** 隐藏空试图按钮 **/
    protected void setTipsBtnHidden(){
        // Hides only the button; the empty block's image and text stay visible.
        empty_tips_btn.setVisibility(View.GONE);
    }

    /** 获取空试图按钮 **/
    public View getTipsButton(){
        // Lets callers change the button after init_view; it is null before init_view runs.
        return empty_tips_btn;
    }
}

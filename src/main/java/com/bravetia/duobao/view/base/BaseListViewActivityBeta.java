/*
 * Provides an abstract list screen whose onCreate lets the subclass configure the title bar,
 * receive the ListView and add headers; a load-more footer is added next, then the subclass sets
 * the adapter, and finally pull-to-refresh and an empty-state panel are wired. The footer's state
 * is driven by toggleListviewIndicator, which resets every indicator and then shows the one chosen
 * by the given constant. When scrolling stops on the last row and the bottom listener is unlocked,
 * the screen switches to the loading indicator, locks the listener and calls loadMore after a
 * short delay. judge2showListEmptyTips swaps the list for the empty panel when the adapter holds
 * no data rows.
 */
package com.bravetia.duobao.view.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.interfaces.impl.PullDownElasticImp;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.widget.ActionBar;
import com.bravetia.duobao.widget.PullDownScrollView;

public abstract class BaseListViewActivityBeta extends BaseActivity
        implements PullDownScrollView.RefreshListener, AbsListView.OnScrollListener {

    // 初始状态
    protected final int INDICATOR_NO_LOADING = 2000;
    // 重新加载列表
    protected final int INDICATOR_RERELOAD_LIST = 2001;
    // 自动加载更多
    protected final int INDICATOR_LOADING_MORE = 2002;
    // 没有了更多
    protected final int INDICATOR_NO_MORE = 2003;




    // listview 父view
    private LinearLayout content_view;
    // 自动加载的父容器
    protected LinearLayout listview_loadmore_parent;
    // 自动加载中状态
    private LinearLayout auto_loadmore;
    // 主列表加载框
    private LinearLayout load_progress;
    // 加载界面
    private ProgressBar reloding;
    // 到底部提示
    private TextView reach_bottom_tips;

    // 空视图
    private LinearLayout list_empty_view;
    private ImageView empty_tips_img;
    private TextView empty_tips_text;
    private Button empty_tips_btn;

    // listview 方便读取
    private ListView listview;
    /**
     * Root of the list layout returned by addContentView, recoloured by setBackground.
     */
    private View view;


    // 监听锁
    private boolean isListenerValid = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass hooks run in this order: setActionBar, getListView, setHeaderView, then
        // setAdapter after the footer is added, so headers and footer exist before the adapter is
        // attached.
        setActionBar(action_bar);
        view = addContentView(R.layout.activity_base_listview);
        // Found through the activity, which works because addContentView has just attached the
        // list layout.
        listview = (ListView) findViewById(R.id.listview);
        getListView(listview);
        setHeaderView();
        setFooterView();
        setAdapter();
        initPullDownReflesh();
        // init_view must run before init_event, because init_event attaches its click listener to
        // the empty-state button that init_view finds.
        init_view();
        init_event();
        // Registered last, after all indicator views are found, because onScrollStateChanged uses
        // them.
        listview.setOnScrollListener(this);
    }

    protected void setBackground(int res_color){
       // The argument goes straight to setBackgroundColor, so it must be a colour value rather
       // than a colour resource id.
       view.setBackgroundColor(res_color);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void init_view(){
        load_progress = (LinearLayout) findViewById(R.id.load_progress);
        reloding = (ProgressBar) findViewById(R.id.reloding);
        reach_bottom_tips = (TextView) findViewById(R.id.reach_bottom_tips);
        auto_loadmore = (LinearLayout) findViewById(R.id.auto_loadmore);
        content_view = (LinearLayout) findViewById(R.id.content_view);

        list_empty_view = (LinearLayout) findViewById(R.id.list_empty_tips);
        empty_tips_img = (ImageView) list_empty_view.findViewById(R.id.empty_tips_img);
        empty_tips_text = (TextView)  list_empty_view.findViewById(R.id.empty_tips_text);
        empty_tips_btn = (Button) list_empty_view.findViewById(R.id.empty_tips_btn);

        // Subclasses fill in the empty-state image, text and button through these hooks, which do
        // nothing by default.
        setTipsImage(empty_tips_img);
        setTipsText(empty_tips_text);
        setTipsTextBtn(empty_tips_btn);
    }

    private void init_event(){
        empty_tips_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTipsBtnEvent();
            }
        });

    }


    /**
     * 添加底部提示栏
     */
    private void setFooterView(){
        // Kept in a protected field so subclasses can reach the footer after onCreate.
        listview_loadmore_parent = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_bottom_loadmore_footer_beta, null);
        listview.addFooterView(listview_loadmore_parent);
    }

    /**
     * 开启下拉刷新
     */
    protected void initPullDownReflesh() {
        PullDownScrollView reflesh_view = (PullDownScrollView) findViewById(R.id.refresh_root);
        reflesh_view.setPullDownElastic(new PullDownElasticImp(this));
        reflesh_view.setRefreshListener(this);
    }

    /**
     * 显示主列表加载框
     */
    protected void showLoadAllIndicator(){
        // Hides the list itself with GONE while the full-screen progress shows;
        // hideLoadAllIndicator reverses both.
        load_progress.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }
    /**
     * 隐藏主列表加载框
     */
    protected void hideLoadAllIndicator(){
        load_progress.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    /**
     * 锁定下拉加载更多缺省监听器
     */
    protected void lockBottonListen(){
        isListenerValid = false;
    }
    /**
     * 解锁下拉加载更多缺省监听器
     */
    protected void unlockBottonListen(){
        isListenerValid = true;
    }


    /**
     * 调整listview 当前状态指示器状态
     * @param indicator 对应的常量
     */
    protected void toggleListviewIndicator(int indicator){
        // Resetting first leaves at most one indicator visible and the listener unlocked unless
        // the chosen case locks it again; for example INDICATOR_NO_MORE shows the end tip but
        // leaves the listener unlocked.
        resetListviewIndicator();
        switch (indicator){
            case INDICATOR_NO_LOADING:
                resetListviewIndicator();
                break;
            case INDICATOR_RERELOAD_LIST:
                lockBottonListen(); // 加载，锁定到底事件
                reloding.setVisibility(View.VISIBLE);
                break;
            case INDICATOR_LOADING_MORE:
                auto_loadmore.setVisibility(View.VISIBLE);
                lockBottonListen(); // 加载，锁定到底事件
                break;
            case INDICATOR_NO_MORE:
                reach_bottom_tips.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void resetListviewIndicator(){
        unlockBottonListen(); // 加载结束，解除锁定事件
        reloding.setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the auto-load row keeps its height in the footer.
        auto_loadmore.setVisibility(View.INVISIBLE);
        reach_bottom_tips.setVisibility(View.GONE);
    }


    /**
     * 下拉滚动自动加载更多
     * @param view listview
     * @param scrollState 当前状态 0:停止滚动  1:正在滚动 2:被抛起后滚动
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState==SCROLL_STATE_IDLE // 如果停止滚动
                &&view.getLastVisiblePosition()==(view.getCount()-1) // 表示滚动到了底部
                )
        {
            if (isListenerValid)
            {
                // Loads only when the list's measured height plus 400 pixels reaches base_view's
                // height: with base_view 1200 px tall, a 700 px list gives 1100 and is skipped,
                // while an 800 px list gives 1200 and loads.
                if (view.getMeasuredHeight()+400 >= base_view.getHeight()){ // 列表高度加400不小于父容器高度时才加载

                    toggleListviewIndicator(INDICATOR_LOADING_MORE); // 显示加载状态
                    // The lock stays until a later call resets the indicators or
                    // unlockBottonListen runs.
                    lockBottonListen(); // 停止监听
                    // 适量延时后加载更多
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    },100);

                }
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * 初始化并设置整个actionbar
     * @param action_bar aciton_bar实例
     */
    public abstract void setActionBar(ActionBar action_bar);

    /**
     * 设置 header view
     */
    protected abstract void setHeaderView();

    /**
     * 设置 adapter
     */
    protected abstract void setAdapter();

    /**
     * 获取listview实例供初始化加载使用
     * @param listview listview 实例
     */
    protected abstract void getListView(ListView listview);

    /**
     * 加载更多，自动到底部加载
     */
    protected abstract void loadMore();

    /**
     * 提示图
     * @param empty_tips_img 提示图
     */
    protected void setTipsImage(ImageView empty_tips_img){}
    /**
     * 空页面提示文本
     * @param empty_tips_text 文本
     */
    protected void setTipsText(TextView empty_tips_text){}

    protected void setTipsBtnEvent(){
        // The default empty-state action sends message 0 to MainActivity's static pagerHandler and
        // then opens MainActivity, so that handler must be set before the button is tapped.
        MainActivity.pagerHandler.sendEmptyMessage(0);
        gotoActivity(MainActivity.class);
    }

    /**
     * 按钮文本
     * @param btn 按钮
     */
    protected void setTipsTextBtn(Button btn){}

    /**
     * 去除提示按钮，保留提示文本
     */
    protected void setTipsBtnHidden(){
        // Only hides the button; getTipsButton gives subclasses direct access for other changes.
        empty_tips_btn.setVisibility(View.GONE);
    }

    /**
     * 提供该按钮从而控制按钮可见性
     * @return 按钮
     */
    public View getTipsButton(){
        return empty_tips_btn;
    }
    /**
     * 判断显示页面
     */
    protected void judge2showListEmptyTips(){
        // Data rows are the adapter count minus header and footer views: with one header, one
        // footer and a count of 2 the result is 0, so the empty panel replaces content_view. An
        // adapter must already be set.
        int h_count = listview.getHeaderViewsCount();
        int f_count = listview.getFooterViewsCount();
        int v_count = listview.getAdapter().getCount() - h_count - f_count;
        if(v_count == 0){
            list_empty_view.setVisibility(View.VISIBLE);
            content_view.setVisibility(View.GONE);
        }else {
            list_empty_view.setVisibility(View.GONE);
            content_view.setVisibility(View.VISIBLE);
        }
    }
}

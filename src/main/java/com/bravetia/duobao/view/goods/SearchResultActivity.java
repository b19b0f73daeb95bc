/*
 * Shows goods matching the keyword passed in the name intent extra, paged through getDatalist.
 * Init and refresh replace datalist from page 1, and load-more appends the next page after a 300
 * ms delay. The action bar's right view is swapped for a shop-car button that opens MainActivity.
 * The empty-state area is cut down to a text naming the keyword, since its button and image are
 * hidden.
 */
package com.bravetia.duobao.view.goods;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.SearchResultListAdapter;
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
 * 搜索结果页面
 */
public class SearchResultActivity extends BaseRecyclerViewActivity {
    /**
     * @Fields  current_page : 当前加载页数
     */
    private int current_page = 1;
    /**
     * @Fields  datalist : 该页面数据
     */
    private List<Map<String,Object>> datalist = new ArrayList<Map<String,Object>>();
    /**
     * The shop-car widget and its count label are kept in static fields, so they refer to the most
     * recently created instance of this screen.
     */
    public static View shopcar;
    public static TextView order_count;
    /**
     * Search text from the intent; it is sent as name with every request and shown in the title
     * and the empty tips.
     */
    private String keyword;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Zero animation resources turn off the open transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        keyword = getIntent().getStringExtra("name");
        // Replaces the plain title set in setActionBar with one that includes the keyword.
        action_bar.setBarTitleName("搜索结果("+keyword+")");
        showLoadAllIndicator();
        getDatalist(DATA_INIT, page_size);
        ShopCarHelper.orderDataNotify(); //购物车刷新
    }

    @Override
    protected void setActionBar(ActionBar action_bar) {
        action_bar.setBarTitleName("搜索结果");
        // The shop-car widget is inflated against the action bar only for layout parameters; it is
        // added below in place of the right view.
        shopcar = getLayoutInflater().inflate(R.layout.widget_shop_car, action_bar,false);
        ImageButton order = (ImageButton) shopcar.findViewById(R.id.to_shopcar);
        order.setImageDrawable(getResources().getDrawable(R.drawable.car_white));
        order_count = (TextView) shopcar.findViewById(R.id.order_count);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 3 is sent to MainActivity's pager handler before MainActivity is opened.
                MainActivity.pagerHandler.sendEmptyMessage(3);
                gotoActivity(MainActivity.class);
            }
        });
        // The right view's layout parameters are read before it is removed, so the shop-car widget
        // takes its place and size.
        LinearLayout.LayoutParams rightViewParams = (LinearLayout.LayoutParams) action_bar.getRightView().getLayoutParams();
        action_bar.removeView(action_bar.getRightView());
        action_bar.addView(shopcar, rightViewParams);
        // A click on the action bar itself closes this screen.
        action_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setAdapter() {
        adapter = new SearchResultListAdapter(mRecyclerView, this, datalist, R.layout.listview_goods_cate_list_item);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * @Title: getDatalist
     * @Description: 获取数据
     * @param @param op_type 操作类型， DATA_INIT, DATA_REFRESH, DATA_LOADMORE
     * @return void
     */
    private void getDatalist(int op_type, int page_size) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Init and refresh request page 1; load-more requests current_page + 1, for example page 2
        // after the first page.
        if (op_type != DATA_LOADMORE)
            map.put("page_num", 1);
        else
            map.put("page_num", current_page + 1);
        map.put("page_size",page_size);
        map.put("name",keyword);
        App.action.getSearchResult(map, this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int key, JSONObject response)
                    throws JSONException {
                hideNetworkErroTips();
                switch (key) {
                    case 1:
                        // A successful load-more advances current_page; every other operation
                        // clears the list and restarts at page 1 before the new rows are added.
                        if(op_type == DATA_LOADMORE)
                            current_page++;
                        else{
                            datalist.clear();
                            current_page = 1;
                        }
                        // Rows come from the goodsList array and are added to the list the adapter
                        // holds.
                        List<Map<String,Object>> list = GsonUtils.getListMapfromJson(response.get("goodsList"));
                        datalist.addAll(list);
                        if(op_type == DATA_LOADMORE){
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        // empty_tips_text is assigned only in setTipsText, so this relies on that
                        // having been called; the tips then name the keyword that found nothing.
                        empty_tips_text.setText("抱歉，找不到 "+keyword+" 相关的商品~");
                        judge2showListEmptyTips(datalist.size());
                        if(op_type == DATA_LOADMORE)             loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onNetworkError() {
                // Only init failures show the network tips; a failed refresh leaves the list as it
                // was.
                if (op_type == DATA_LOADMORE)       loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
                if (op_type == DATA_INIT)           showNetworkErroTips();
            }
            @Override
            public void onFinish() {
                cancelLoadDialog();
                hideLoadAllIndicator();
                // onFinish runs after success or failure, so init always resets paging to page 1;
                // a refresh does so only with the rows it replaces, as a failed one keeps them.
                if (op_type == DATA_INIT) {
                    current_page = 1;
                }
                if(op_type == DATA_REFRESH){
                    mRefreshView.refreshComplete();
                }
                // Load-more ends with loadMoreFinish(-1), after the status set in onSuccess or
                // onNetworkError.
                if(op_type == DATA_LOADMORE)
                    loadMoreFinish(-1);
            }
        });
    }

    @Override
    protected void toRefresh() {
        getDatalist(DATA_REFRESH, page_size);
    }

    //自定义线程延迟
    @Override
    protected void toLoadMore() {
        // Waits 300 ms, then requests the next page on the thread that created this Handler;
        // current_page is read when the call runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDatalist(DATA_LOADMORE,page_size);
            }
        },300);
    }

    @Override
    protected void toReTry() {
        // The base retry handling runs before the initial load is repeated.
        super.toReTry();
        getDatalist(DATA_INIT, page_size);
    }
    /**
     * The empty-state button and image are hidden, so an empty search shows only the text set in
     * onSuccess.
     */
    @Override
    protected void setTipsTextBtn(Button btn) {
        btn.setVisibility(View.GONE);
    }
    @Override
    protected void setTipsImage(ImageView empty_tips_img) {
        empty_tips_img.setVisibility(View.GONE);
    }

    /**
     * Assigned only through setTipsText, and null until that is called.
     */
    private TextView empty_tips_text;

    @Override
    protected void setTipsText(TextView empty_tips_text) {
        this.empty_tips_text = empty_tips_text;
    }
}

/*
 * Shows past draws for one item, picked by the par_id intent extra: a header row of links to other
 * draw terms, and a paged list of winners below it. getDatalist builds each request. Its callback
 * either replaces the list and rebuilds the header (init and refresh) or appends a page
 * (load-more), and keeps current_page as the last page loaded. The base activity's hooks
 * toRefresh, toLoadMore and toReTry all lead into getDatalist. datalist is the same list the
 * adapter renders, so it is changed in place and then the adapter is notified.
 */
package com.bravetia.duobao.view.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.GoodsOldPublishedListViewAdapter;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.base.BaseRecyclerViewActivity;
import com.bravetia.duobao.widget.ActionBar;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往期开奖页面
 */
public class GoodsOldPublishActivity extends BaseRecyclerViewActivity {
    /**
     * @Fields  current_page : 当前加载页数
     */
    private int current_page = 1;
    /**
     * @Fields  datalist : 该页面数据
     */
    private List<Map<String,Object>> datalist = new ArrayList<Map<String,Object>>();
    /**
     * Draw id sent with every request; 0 when the intent carries no par_id extra.
     */
    private int par_id;
    private LinearLayout soon_to_publish;
    /**
     * Header view that holds soon_to_publish; it is created only in setAdapter, so it stays null
     * until that has run.
     */
    private View head_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        super.onCreate(savedInstanceState);
        // initView dereferences head_view, which only setAdapter assigns, so this call relies on
        // setAdapter having run by now; otherwise it throws a NullPointerException.
        initView();
        par_id = getIntent().getIntExtra("par_id",0);
        showLoadAllIndicator();
        getDatalist(DATA_INIT, page_size);
    }

    private void initView() {
        soon_to_publish = (LinearLayout) head_view.findViewById(R.id.soon_to_publish);
    }

    @Override
    protected void setActionBar(ActionBar action_bar) {
        action_bar.setBarTitleName("往期揭晓");
    }

    /**
     * @Title: getDatalist
     * @Description: 获取数据
     * @param @param op_type 操作类型， DATA_INIT, DATA_REFRESH, DATA_LOADMORE
     * @return void
     */
    private void getDatalist(int op_type, int page_size) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Init and refresh always ask for page 1, and load-more asks for the page after the last
        // one loaded. For example, current_page 2 requests page_num 3, and current_page only
        // becomes 3 once that page arrives.
        if (op_type != DATA_LOADMORE)
            map.put("page_num", 1);
        else {
            map.put("page_num", current_page + 1);
        }
        map.put("page_size",page_size);
        map.put("par_id",par_id);
        // On load-more with rows already shown, the complete_time of the first row is sent as
        // timestamp along with the page number.
        if(op_type == DATA_LOADMORE && datalist.size()!=0){
            String timestamp = String.valueOf(datalist.get(0).get("complete_time"));
            if(timestamp!=null) map.put("timestamp",timestamp);
        }
        App.action.getPublished(map, new CallbackHandlerSample(this) {

            @Override
            public void onSuccess(int key, JSONObject response)
                    throws JSONException {
                hideNetworkErroTips();
                switch (key) {
                    // Keys 1 and 3 both carry rows and are handled alike; key 2 means no rows, and
                    // any other key is ignored.
                    case 1:
                    case 3:
                        if(op_type == DATA_LOADMORE)
                            current_page++;
                        else {
                            // Header rebuild: the old term views are removed, then one view per
                            // par_list entry is inflated, labelled with its term number and linked
                            // to GoodsActivity for that entry's par_id.
                            List<Map<String,Object>> par_list = new ArrayList<>();
                            par_list.addAll(GsonUtils.getListMapfromJson(response.get("par_list")));
                            soon_to_publish.removeAllViews();
                            for(int i = 0;i < par_list.size();i++){
                                // The click listener needs a fixed copy of the loop index so that,
                                // when tapped, it looks up its own entry.
                                final int finalI = i;
                                LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.widget_soon_to_publish_header_item,soon_to_publish,false);
                                LinearLayout item_wrap = (LinearLayout) view.findViewById(R.id.item_wrap);
                                TextView textView = (TextView) item_wrap.getChildAt(0);
                                textView.setText("第"+par_list.get(i).get("par_termNum") + "期 ");
                                item_wrap.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BasicNameValuePair nv = new BasicNameValuePair("par_id",String.valueOf(par_list.get(finalI).get("par_id")));
                                        IntentUtil.goToActivity(GoodsOldPublishActivity.this,GoodsActivity.class,nv);
                                    }
                                });
                                soon_to_publish.addView(view);
                            }
                            // The list is cleared only after the header is rebuilt, and right
                            // before the new first page is appended; paging restarts with it.
                            datalist.clear();
                            current_page = 1;
                        }
                        // winner_List rows are appended in every success case; after the clear
                        // above, this leaves just the new first page.
                        List<Map<String,Object>> list = GsonUtils.getListMapfromJson(response.get("winner_List"));
                        datalist.addAll(list);
                        // Load-more tells the adapter only how many rows were added at the end,
                        // while init and refresh redraw the whole list.
                        if(op_type == DATA_LOADMORE){
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        // When no rows come back, the empty tips depend on how many rows are
                        // already shown. A load-more past the last page therefore keeps the list
                        // and only marks loading as ended.
                        judge2showListEmptyTips(datalist.size());
                        if(op_type == DATA_LOADMORE)
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onNetworkError() {
                // A failed refresh shows nothing here; the refresh view is still closed in
                // onFinish.
                if (op_type == DATA_LOADMORE)
                    loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
                if (op_type == DATA_INIT)
                    showNetworkErroTips();
            }
            @Override
            public void onFinish() {
                cancelLoadDialog();
                hideLoadAllIndicator();
                // onFinish runs after success or failure, so init always leaves current_page at
                // 1; a failed refresh keeps the rows and their page.
                if (op_type == DATA_INIT) {
                    current_page = 1;
                }
                if(op_type == DATA_REFRESH){
                    mRefreshView.refreshComplete();
                }
                // Load-more always ends with loadMoreFinish(-1), after whatever status onSuccess
                // or onNetworkError set.
                if(op_type == DATA_LOADMORE)
                    loadMoreFinish(-1);
            }
        });
    }

    @Override
    protected void toReTry() {
        // Retry repeats the full initial load, which also rebuilds the header.
        getDatalist(DATA_INIT, page_size);
    }

    @Override
    protected void setAdapter() {
        adapter = new GoodsOldPublishedListViewAdapter(mRecyclerView, this, datalist, R.layout.goods_old_published_item);
        // The header is inflated with mRecyclerView as parent only for its layout parameters, and
        // it is registered with the adapter before the adapter is attached.
        head_view = getLayoutInflater().inflate(R.layout.widget_soon_to_publish_header, mRecyclerView, false);
        adapter.setHeaderView(head_view);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void toRefresh() {
        getDatalist(DATA_REFRESH, page_size);
    }

    @Override
    protected void toLoadMore() {
        getDatalist(DATA_LOADMORE,page_size);
    }
}

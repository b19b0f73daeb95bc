/*
 * Lists order share posts for the draw given by the par_id intent extra, in pages of four.
 * getDatalist sends the page request with fixed display and picture-count values. Its callback
 * replaces datalist on init or refresh and appends to it on load-more, tracking the last page
 * loaded in current_page. The adapter renders datalist directly, so each change is followed by an
 * adapter notification. toLoadMore waits 500 ms before asking for the next page.
 */
package com.bravetia.duobao.view.goods;

import android.os.Bundle;
import android.os.Handler;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.ShareListViewApdapter1;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.view.base.BaseRecyclerViewActivity;
import com.bravetia.duobao.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单分享
 */
public class OrderShareActivity extends BaseRecyclerViewActivity {
    /**
     * @Fields  current_page : 当前加载页数
     */
    private int current_page = 1;
    /**
     * @Fields  page_size: 每页大小
     */
    private int page_size = 4;
    /**
     * @Fields  datalist : 该页面数据
     */
    private List<Map<String,Object>> datalist = new ArrayList<Map<String,Object>>();
    /**
     * Sent with every request; 0 when the intent has no par_id extra.
     */
    private int par_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        super.onCreate(savedInstanceState);
        par_id = getIntent().getIntExtra("par_id",0);
        showLoadAllIndicator();
        // page_size here is the field above, so every request, retries and refreshes included,
        // asks for four rows.
        getDatalist(DATA_INIT, page_size);
    }

    /**
     * @Title: getDatalist
     * @Description: 获取数据
     * @param @param op_type 操作类型， DATA_INIT, DATA_REFRESH, DATA_LOADMORE
     * @return void
     */
    private void getDatalist(int op_type, int page_size) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Load-more asks for current_page + 1, for example page 3 when two pages are shown; every
        // other operation starts at page 1.
        if (op_type != DATA_LOADMORE)  map.put("page_num", 1);
        else                           map.put("page_num", current_page + 1);
        map.put("page_size",page_size);
        // display_id and pic_num are fixed values sent with every request, whatever the operation.
        map.put("display_id","-1");
        map.put("par_id",par_id);
        map.put("pic_num",3);
        App.action.getOrderShareData(map, this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int key, JSONObject response)
                    throws JSONException {
                hideNetworkErroTips();
                // Only key 1 carries rows; key 2 means none were returned, and any other key is
                // ignored.
                switch (key) {
                    case 1:
                        // current_page advances only on a successful load-more. Other operations
                        // replace the list instead, and paging starts again from page 1.
                        if(op_type == DATA_LOADMORE)
                            current_page++;
                        else {
                            datalist.clear();
                            current_page = 1;
                        }
                        // Rows come from the share_List array and are added to the same list the
                        // adapter already holds.
                        List<Map<String,Object>> list = GsonUtils.getListMapfromJson(response.get("share_List"));
                        datalist.addAll(list);
                        // Load-more reports only the count of new rows to the adapter; init and
                        // refresh redraw everything.
                        if(op_type == DATA_LOADMORE){
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        // An empty result on load-more keeps the shown rows and marks loading as
                        // ended.
                        judge2showListEmptyTips(datalist.size());
                        if(op_type == DATA_LOADMORE)   loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onNetworkError() {
                // A refresh failure sets no tips; the refresh view is closed in onFinish.
                if (op_type == DATA_LOADMORE)       loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
                if (op_type == DATA_INIT)           showNetworkErroTips();
            }
            @Override
            public void onFinish() {
                cancelLoadDialog();
                hideLoadAllIndicator();
                // onFinish runs after both success and failure, so init always returns paging to
                // page 1; a refresh does so only with the rows it replaces, as a failed one keeps
                // them.
                if (op_type == DATA_INIT) {
                    current_page = 1;
                }
                if(op_type == DATA_REFRESH){
                    mRefreshView.refreshComplete();
                }
                // Load-more ends with loadMoreFinish(-1), after the status already set in
                // onSuccess or onNetworkError.
                if(op_type == DATA_LOADMORE)
                    loadMoreFinish(-1);
            }
        });
    }

    @Override
    protected void setActionBar(ActionBar action_bar) {
        action_bar.setIsRightButtonVisible(false);
        action_bar.setBarTitleName("晒单分享");
    }

    @Override
    protected void setAdapter() {
        adapter = new ShareListViewApdapter1(mRecyclerView, this, datalist, R.layout.listview_order_share_item);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void toReTry() {
        // Retry repeats the initial load from page 1.
        getDatalist(DATA_INIT, page_size);
    }

    @Override
    protected void toRefresh() {
        getDatalist(DATA_REFRESH, page_size);
    }

    @Override
    protected void toLoadMore() {
        // The next page is requested 500 ms later on the thread that created this Handler.
        // current_page is read when the delayed call runs, not when it was posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDatalist(DATA_LOADMORE,page_size);
            }
        },500);
    }
}

/*
 * Shows the user's prize-win records in a paged list built on the shared recycler-view base
 * screen. Every trigger (first load, retry, pull-to-refresh, load-more and resume) calls
 * getDatalist with an operation type. The callback then edits the shared datalist and current_page
 * in place and tells the adapter what changed. When the screen resumes with rows already showing,
 * it reloads as many rows as are held, so the visible list is replaced with fresh data.
 */
package com.bravetia.duobao.view.user;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.MyWinRecordAdapter;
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

public class MyWinRecordActivity extends BaseRecyclerViewActivity {

    /**
     * The adapter is handed this same list object in setAdapter, so it is only ever cleared and
     * appended to, never reassigned.
     */
    private List<Map<String,Object>> datalist = new ArrayList<Map<String, Object>>();
    /**
     * Last page number loaded. Load-more asks for one past it, and it only moves forward on a
     * successful load-more.
     */
    private int current_page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.zoom_enter, 0);//进入效果
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        showLoadAllIndicator();
        getDatalist(DATA_INIT,page_size);
    }

    @Override
    protected void setActionBar(ActionBar action_bar) {
        action_bar.setBarTitleName("中奖记录");
    }

    /**
     * The page_size argument can differ from the inherited field: a restore passes the number of
     * rows currently held.
     */
    private void getDatalist(final int op_type,int page_size){
        Map<String,Object> map = new HashMap<String,Object>();

        if(op_type != DATA_LOADMORE){
            map.put("page_num",1);
        }else{
            // Example: with pages 1 and 2 loaded, current_page is 2, so page 3 is requested.
            map.put("page_num",current_page+1);
        }
        map.put("page_size",page_size);

        // Key 1 means records came back and key 2 means none did.
        App.action.getWinRecord(map, this, new CallbackHandlerSample(this){
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                hideNetworkErroTips();
                switch (key){
                    case 1: // records returned
                        if(op_type == DATA_LOADMORE){
                            // The page advances only here, so a failed load-more asks for the same
                            // page again next time.
                            current_page ++;
                        }else{
                            // Every non-load-more operation replaces the whole list, either with
                            // page 1 or with a restore fetch of all held rows.
                            datalist.clear();
                        }
                        // Paging starts over after a refresh, and after a restore that fell back to
                        // the first page alone (more than 200 rows held); a failed one keeps the
                        // page reached.
                        if(op_type == DATA_REFRESH || (op_type == DATA_RESTORE && page_size == MyWinRecordActivity.this.page_size)){
                            current_page = 1;
                        }

                        List<Map<String, Object>> list = GsonUtils.getListMapfromJson(response.get("award_list"));
                        datalist.addAll(list);

                        if(op_type == DATA_LOADMORE){
                            // Only the appended rows are announced, counted from the fetched page.
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case 2: // no records
                        // Passes the number of rows already held; the list is not cleared in this
                        // case.
                        judge2showListEmptyTips(datalist.size());
                        if(op_type == DATA_LOADMORE){
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
                        }
                        break;
                }
            }

            @Override
            public void onNetworkError() {
                if(op_type == DATA_LOADMORE){
                    loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
                }
                if(op_type == DATA_INIT){
                    showNetworkErroTips();
                }
            }

            @Override
            public void onFinish() {
                cancelLoadDialog();
                hideLoadAllIndicator();
                // onFinish runs after success or network error, so an initial load always leaves
                // paging at page 1.
                if(op_type == DATA_INIT) current_page = 1;
                if(op_type == DATA_REFRESH) {
                    mRefreshView.refreshComplete();
                }
                if(op_type == DATA_LOADMORE) loadMoreFinish(-1);
            }
        });
    }

    @Override
    protected void setAdapter() {
        adapter = new MyWinRecordAdapter(mRecyclerView,this,datalist,R.layout.listview_mywin_record_item);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void toReTry() {
        getDatalist(DATA_INIT,page_size);
    }

    @Override
    protected void toRefresh() {
        getDatalist(DATA_REFRESH,page_size);
    }

    @Override
    protected void toLoadMore() {
        // Waits 300 ms on the main thread before requesting the next page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDatalist(DATA_LOADMORE,page_size);
            }
        }, 300);
    }

    @Override
    protected void setTipsText(TextView empty_tips_text) {
        empty_tips_text.setText("辣么多的奖品都没抢到~");
    }

    @Override
    protected void setTipsTextBtn(Button btn) {
        btn.setText("现在去抢");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while the list is empty, so the first onResume after onCreate does not repeat
        // the initial fetch.
        if(datalist.size() != 0) {
            int page_size_temp = datalist.size();
            // Example: 45 rows held gives page 1 with size 45, which reloads everything in one
            // call. 230 rows falls back to the normal page size, so only the first page comes
            // back.
            if(page_size_temp > 200) page_size_temp = page_size;
            getDatalist(DATA_RESTORE,page_size_temp);
        }
    }
}

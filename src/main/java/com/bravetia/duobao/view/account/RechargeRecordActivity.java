/*
 * Shows the user's recharge records as a paged list in the RecyclerView from
 * BaseRecyclerViewActivity, which calls toRefresh, toLoadMore and toReTry. getDatalist is the
 * single fetch path. Its op_type asks for page 1 on first load and refresh, and for current_page +
 * 1 on load-more. The rows arrive as maps under "inpour_list" and go into datalist, the list the
 * adapter displays, and the adapter is then notified. When the first load hits a network error,
 * error tips are shown and DATA_INIT is retried after one second.
 */
package com.bravetia.duobao.view.account;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.RechargeRecordAdapter;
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

public class RechargeRecordActivity extends BaseRecyclerViewActivity {

    /**
     * The adapter is built with this same list in setAdapter. Changes to it plus
     * notifyDataSetChanged update the screen, so it must not be replaced with a new list.
     */
    List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();

    /**
     * The last page loaded successfully. It rises only when a load-more request returns key 1.
     */
    private int current_page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.zoom_enter, 0);
        super.onCreate(savedInstanceState);
        // The full-screen indicator is shown before the first request and hidden in onFinish.
        showLoadAllIndicator();
        getDatalist(DATA_INIT, page_size);
        // Set after super.onCreate, where mRecyclerView is expected to be ready.
        this.mRecyclerView.setBackgroundColor(getResources().getColor(R.color.bg_global_color));
    }


    private void getDatalist(final int op_type, int page_size) {
        Map<String, Object> map = new HashMap<>();
        // Example: with current_page 3, load-more requests page 4, and current_page becomes 4 only
        // if key 1 comes back. On a failure it stays 3, so the next attempt asks for page 4 again.
        if (op_type != DATA_LOADMORE) {
            map.put("page_num", 1);
        } else {
            map.put("page_num", current_page + 1);
        }
        map.put("page_size", page_size);
        App.action.getRechargeRecord(map, this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                hideNetworkErroTips();
                switch (key) {
                    case 1: {
                        if (op_type == DATA_LOADMORE)
                            current_page++;
                        else {
                            // First loads and refreshes clear the old rows before adding page 1,
                            // so those rows are replaced rather than appended.
                            datalist.clear();
                            current_page = 1;
                        }
                        // The page's rows come from the "inpour_list" field of the response,
                        // converted into maps by GsonUtils.
                        List<Map<String, Object>> list = GsonUtils.getListMapfromJson(response.get("inpour_list"));
                        datalist.addAll(list);
                        if (op_type == DATA_LOADMORE) {
                            // After appending, the load-more footer is set to LOADMORE_LOAD.
                            adapter.notifyDataSetChanged();
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                    // Keys -1, 0 and 2 are handled alike: the empty-list tip is shown if nothing
                    // is loaded, and load-more is closed with LOADMORE_END.
                    case -1:
                    case 0:
                    case 2:
                        judge2showListEmptyTips(datalist.size());
                        if (op_type == DATA_LOADMORE)
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
                        break;
                }
            }

            @Override
            public void onNetworkError() {
                // A failed load-more sets the footer to LOADMORE_ERRO. Refresh failures only end
                // in onFinish.
                if (op_type == DATA_LOADMORE) {
                    loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
                }


                if (op_type == DATA_INIT) {
                    showNetworkErroTips();
                    // toReTry calls getDatalist with DATA_INIT again, so every failed first load
                    // schedules another try one second later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            RechargeRecordActivity.this.toReTry();
                        }
                    }, 1000);
                }
            }


            @Override
            public void onFinish() {
                // Runs after success or failure. current_page is reset to 1 on initial loads
                // because page 1 was just requested; a refresh resets it with the rows it replaces,
                // as a failed one keeps them.
                hideLoadAllIndicator();
                if (op_type == DATA_INIT)
                    current_page = 1;
                if (op_type == DATA_REFRESH) {
                    // Ends the pull-to-refresh animation whether the refresh succeeded or failed.
                    mRefreshView.refreshComplete();
                }

                if (op_type == DATA_LOADMORE) {
                    // loadMoreFinish runs again here after the LOADMORE_END/LOAD/ERRO calls above,
                    // with -1. The order of these calls decides the final footer state.
                    loadMoreFinish(-1);
                }

            }
        });
    }

    @Override
    public void setActionBar(ActionBar action_bar) {
        // Sets the title and hides the right button.
        action_bar.setBarTitleName("充值记录");
        action_bar.setIsRightButtonVisible(false);
    }

    @Override
    protected void setAdapter() {
        // Uses datalist and the row layout listview_recharge_record_item.
        adapter = new RechargeRecordAdapter(mRecyclerView, this, datalist, R.layout.listview_recharge_record_item);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void toReTry() {
        // The base retry handling runs first, then the first page is requested again.
        super.toReTry();
        getDatalist(DATA_INIT, page_size);
    }

    @Override
    protected void toRefresh() {
        getDatalist(DATA_REFRESH, page_size);
    }

    @Override
    protected void toLoadMore() {
        // Load-more requests start 500 ms after the base class asks for them.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getDatalist(DATA_LOADMORE, page_size);
            }
        }, 500);
    }

    @Override
    protected void setTipsTextBtn(Button btn) {
        // Labels the button on the empty or error tips.
        btn.setText("充值");
    }

    @Override
    protected void setTipsBtnEvent() {
        // The tips button opens RechargeActivity.
        gotoActivity(RechargeActivity.class);
    }

}

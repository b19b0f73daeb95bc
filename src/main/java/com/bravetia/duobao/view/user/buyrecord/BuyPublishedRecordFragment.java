/*
 * Shows the user's published buy records (par_state 3) as a paged RecyclerView list inside the
 * MyBuyRecordActivity pager, with this fragment's action bar hidden. The base class's hooks for
 * retry, refresh, load more and lazy load all call getDatalist with a load type and a page size.
 * Its callback fills the shared datalist, which the adapter built in setAdapter reads, and tracks
 * current_page as the last page merged in. Successful loads other than load more also ask the host
 * activity to recount all three tabs.
 */
package com.bravetia.duobao.view.user.buyrecord;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.MyBuyRecordAdapter;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.view.base.BaseRecyclerViewFragment3;
import com.bravetia.duobao.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyPublishedRecordFragment extends BaseRecyclerViewFragment3 {

    /**
     * Last page number merged into datalist; a load more asks for the page after it and advances
     * it only on a key 1 answer.
     */
    private int current_page = 1;
    /**
     * Rows per normal request. It is also the fallback size in lazyLoad and the value the restore
     * branch compares against to tell a first-page fallback from a full restore.
     */
    private int page_size = 7;

    /**
     * Handed to MyBuyRecordAdapter in setAdapter and only changed in place here, with clear and
     * addAll, each followed by an adapter notify.
     */
    private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
    /**
     * Record state sent with every request; 3 is also the value the activity uses for the 已揭晓 tab
     * count.
     */
    private Integer par_state = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View page = super.onCreateView(inflater, container, savedInstanceState);
        // The load-all indicator stays up until a request's onFinish hides it.
        showLoadAllIndicator();

        return page;
    }

    @Override
    protected void setActionBar(ActionBar action_bar) {
        action_bar.setVisibility(View.GONE);
    }

    // 获取已揭晓夺宝记录列表数据
    private void getDatalist(int op_type, int page_size) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Every type except load more asks for page 1; e.g. with current_page 2, a load more asks
        // for page 3.
        if (op_type != DATA_LOADMORE) {
            map.put("page_num", 1);
        } else {
            map.put("page_num", current_page + 1);
        }
        map.put("page_size", page_size);
        // A missing stored id is sent as "0".
        String display_id = App.loginPreferences.getString(App.display_id_key, "0");
        map.put("display_id", display_id);
        map.put("par_state", par_state);

        App.action.getBuyRecordData(map, getActivity(), new CallbackHandlerSample(getActivity()) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                hideNetworkErroTips();

                // Key 1 carries rows in partake_list, key 2 takes the empty-list path, and any
                // other key changes nothing.
                switch (key) {
                    case 1:
                        if (op_type == DATA_LOADMORE) {
                            current_page = current_page + 1;
                        } else {
                            // Init, refresh and restore replace the list rather than append to it,
                            // so a restore sized to the rows held rebuilds them in one request.
                            datalist.clear();
                        }
                        // Paging starts over after a refresh, and after a restore that fell back to
                        // the first page alone (more than 200 rows held); a failed one keeps the
                        // page reached.
                        if (op_type == DATA_REFRESH || (op_type == DATA_RESTORE && page_size == BuyPublishedRecordFragment.this.page_size)) {
                            current_page = 1;
                        }
                        List<Map<String, Object>> list = GsonUtils.getListMapfromJson(response.get("partake_list"));
                        // For load more the new rows land at the end, and
                        // notifyInsertDataSetChange is given just their count.
                        datalist.addAll(list);

                        // 根据加载方式刷新数据
                        if (op_type == DATA_LOADMORE) {
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                        } else {
                            // The answer can come after the screen is left and the fragment
                            // detached; the cast assumes MyBuyRecordActivity hosts it.
                            if (getActivity() != null) {
                                ((MyBuyRecordActivity) getActivity()).getTotalCount();
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        // Gets the count of rows still held, not of this answer: clear runs only
                        // on key 1, so a refresh that finds nothing keeps the old rows.
                        judge2showListEmptyTips(datalist.size());
                        if (op_type == DATA_LOADMORE) {
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNetworkError() {
                if (op_type == DATA_LOADMORE) {
                    loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
                }

                // Only a first load or a restore shows the error tips; a failed refresh just ends
                // its spinner in onFinish.
                if (op_type == DATA_INIT || op_type == DATA_RESTORE) {
                    showNetworkErroTips();
                }
            }

            @Override
            public void onFinish() {
                cancelLoadDialog();
                hideLoadAllIndicator();

                // A restore of the rows held leaves current_page unchanged, even though it may
                // have fetched several pages' worth of rows as page 1.
                if (op_type == DATA_INIT) {
                    current_page = 1;
                }

                if (op_type == DATA_REFRESH) {
                    mRefreshView.refreshComplete();
                }

                if (op_type == DATA_LOADMORE) {
                    loadMoreFinish(-1);
                }

                cancelLoadDialog();
            }
        });
    }

    /**
     * 显示已揭晓数量
     * @param response
     */
    private void setTotalCount(JSONObject response) {
        try {
            Integer total_count = response.getJSONObject("page").getInt("total_count");
            if (MyBuyRecordActivity.my_buy_published_btn != null && total_count > 0) {
                MyBuyRecordActivity.my_buy_published_btn.setText("已揭晓(" + total_count + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void setAdapter() {
        adapter = new MyBuyRecordAdapter(mRecyclerView, getActivity(), datalist, R.layout.listview_buy_record_item);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void toReTry() {
        getDatalist(DATA_INIT, page_size);
    }

    @Override
    protected void toRefresh() {
        getDatalist(DATA_REFRESH, page_size);
    }


    @Override
    protected void toLoadMore() {
        // The request is sent 300 ms later through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDatalist(DATA_LOADMORE, page_size);
            }
        }, 300);
    }

    @Override
    protected void lazyLoad() {
        // Re-fetches every row already held as page 1 in a single request; e.g. 14 rows held gives
        // page_size 14. With none held, or more than 200, it falls back to one normal page of 7.
        int page_size_temp = datalist.size();
        if(page_size_temp  == 0 || page_size_temp > 200){
            page_size_temp = page_size;
        }
        getDatalist(DATA_RESTORE, page_size_temp);
    }



}

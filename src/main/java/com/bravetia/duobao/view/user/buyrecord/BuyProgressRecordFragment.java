/*
 * Shows the same paged purchase-record list as the "all" list, but with par_state 1 and a
 * different total label. Requests go through getDatalist with the same kinds of load. Creating the
 * view starts no request: the first rows arrive through lazyLoad's restore. A non-load-more
 * request replaces the list from page 1 and has MyBuyRecordActivity fetch its totals; a load more
 * appends page current_page + 1.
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

public class BuyProgressRecordFragment extends BaseRecyclerViewFragment3{
    /**
     * Last page appended; only a successful load more advances it.
     */
    private int current_page=1;
    /**
     * Rows per ordinary page; lazyLoad can request more than this at once.
     */
    private int page_size=7;
    /**
     * Shared with the adapter, which reads it in place, so it is never replaced.
     */
    private List<Map<String, Object>> datalist=new ArrayList<>();
    /**
     * Sent as par_state, against 0 in the "all" list.
     */
    private Integer par_state=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=super.onCreateView(inflater, container, savedInstanceState);
        showLoadAllIndicator();
        // Only the indicator is shown here; the first data comes from lazyLoad, whose empty list
        // gives a page-1 request of 7 rows.
        return view;
    }

    @Override
    protected void setActionBar(ActionBar action_bar) {
        action_bar.setVisibility(View.GONE);
    }

    private void getDatalist(int op_type, int page_size) {
        Map<String,Object> map=new HashMap<>();
        if (op_type!=DATA_LOADMORE){
            map.put("page_num",1);
        }else {
            map.put("page_num",current_page+1);
        }
        map.put("page_size",page_size);
        // Display id from the login preferences, "0" when none is stored.
        String display_id=App.loginPreferences.getString(App.display_id_key,"0");
        map.put("display_id",display_id);
        map.put("par_state",par_state);
        App.action.getBuyRecordData(map, getActivity(), new CallbackHandlerSample(getActivity()){
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                hideNetworkErroTips();
                switch (key){
                    case 1:
                        if (op_type==DATA_LOADMORE){
                            current_page++;
                        }else {
                            // The cast needs the host to be MyBuyRecordActivity; getActivity is
                            // null once detached.
                            if (getActivity()!=null){
                                ((MyBuyRecordActivity)getActivity()).getTotalCount();
                            }
                            // Cleared only on key 1, so a key 2 answer keeps the current rows.
                            datalist.clear();
                        }
                        // Paging starts over after a refresh, and after a restore that fell back to
                        // the first page alone (more than 200 rows held); a failed one keeps the
                        // page reached.
                        if (op_type==DATA_REFRESH||(op_type==DATA_RESTORE&&page_size==BuyProgressRecordFragment.this.page_size)){
                            current_page=1;
                        }
                        List<Map<String,Object>> list= GsonUtils.getListMapfromJson(response.get("partake_list"));
                        datalist.addAll(list);
                        if (op_type==DATA_LOADMORE){
                            // Appends are announced with their count, so existing rows keep their
                            // place.
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // Key 2 changes no data: the empty tip follows the rows held, and a load more
                    // is marked as ended.
                    case 2:
                        judge2showListEmptyTips(datalist.size());
                        if (op_type==DATA_LOADMORE){
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNetworkError() {
                if (op_type==DATA_LOADMORE){
                    loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
                }
                // A restore can be this list's first load, so its failure also shows the full
                // error tip.
                if (op_type==DATA_INIT||op_type==DATA_RESTORE){
                    showNetworkErroTips();
                }
            }

            @Override
            public void onFinish() {
                cancelLoadDialog();
                hideLoadAllIndicator();
                // The first load resets paging to page 1 whether it succeeded or not.
                if (op_type==DATA_INIT){
                    current_page=1;
                }
                if (op_type==DATA_REFRESH){
                    mRefreshView.refreshComplete();
                }
                if (op_type==DATA_LOADMORE){
                    loadMoreFinish(-1);
                }
                cancelLoadDialog();;
            }
        });
    }

    /**
     * Writes page.total_count into the activity's static in-progress button label, but only if the
     * button exists and the count is above 0.
     */
    private void setTotalCount(JSONObject response) {
        try {
            Integer total_count=response.getJSONObject("page").getInt("total_count");
            if (MyBuyRecordActivity.my_buy_progress_btn!=null&&total_count>0) {
                MyBuyRecordActivity.my_buy_progress_btn.setText("进行中("+total_count+")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setAdapter() {
        adapter=new MyBuyRecordAdapter(mRecyclerView,getActivity(),datalist,R.layout.listview_buy_record_item);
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
        // Delays the next-page request by 300ms on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDatalist(DATA_LOADMORE,page_size);
            }
        },300);
    }

    @Override
    protected void lazyLoad() {
        // Example: 14 rows held (2 pages) give one page-1 request for 14 rows with current_page
        // left at 2, so the next load more asks for page 3. Zero rows or more than 200 use 7.
        int page_size_temp=datalist.size();
        if (page_size_temp==0||page_size_temp>200){
            page_size_temp=page_size;
        }
        getDatalist(DATA_RESTORE,page_size_temp);
    }
}

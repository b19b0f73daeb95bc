/*
 * Shows a paged list of purchase records requested with par_state 0 and held in datalist for
 * MyBuyRecordAdapter. Every request goes through getDatalist, which is tagged with one of four
 * kinds: the first load on view creation or retry, a pull refresh, a load more delayed by 300ms,
 * and a restore from lazyLoad. Any request other than a load more asks for page 1, replaces the
 * list and has MyBuyRecordActivity fetch its totals. A load more asks for current_page + 1 and
 * appends. The callbacks update datalist, current_page and the base class's indicators.
 */
package com.bravetia.duobao.view.user.buyrecord;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class BuyAllRecordFragment extends BaseRecyclerViewFragment3{
    /**
     * Last page appended; a load more asks for the page after it, and only a successful one
     * advances it.
     */
    private int current_page=1;
    /**
     * Rows per page for ordinary requests; lazyLoad may request more than this in a single call.
     */
    private int page_size=7;
    /**
     * The adapter is built over this same list, so it is changed in place and the adapter is then
     * notified.
     */
    private List<Map<String, Object>> datalist=new ArrayList<>();
    /**
     * Sent as par_state; the in-progress list sends 1.
     */
    private Integer par_state=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=super.onCreateView(inflater, container, savedInstanceState);
        showLoadAllIndicator();
        // Unlike the in-progress list, this one starts its first load as soon as the view is
        // created.
        getDatalist(DATA_INIT,page_size);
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
                            // getActivity is null once detached; the cast needs the host to be
                            // MyBuyRecordActivity.
                            if (getActivity()!=null){
                                ((MyBuyRecordActivity)getActivity()).getTotalCount();
                            }
                            // Cleared only on key 1, so a key 2 answer to a refresh leaves the old
                            // rows in place.
                            datalist.clear();
                        }
                        // Paging starts over after a refresh, and after a restore that fell back to
                        // the first page alone (more than 200 rows held); a failed one keeps the
                        // page reached.
                        if (op_type==DATA_REFRESH||(op_type==DATA_RESTORE&&page_size==BuyAllRecordFragment.this.page_size)){
                            current_page=1;
                        }
                        List<Map<String,Object>> list= GsonUtils.getListMapfromJson(response.get("partake_list"));
                        datalist.addAll(list);
                        if (op_type==DATA_LOADMORE){
                            // Load more tells the adapter how many rows were added, rather than
                            // redrawing the whole list.
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // Key 2 leaves datalist unchanged: the empty tip depends on the rows already
                    // held, and a load more is marked as ended.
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
                // Only the first load shows the full error tip; a refresh or a restore keeps the
                // rows on screen.
                if (op_type==DATA_INIT){
                    showNetworkErroTips();
                }
            }

            @Override
            public void onFinish() {
                cancelLoadDialog();
                hideLoadAllIndicator();
                if (op_type==DATA_INIT){
                    // The first load resets paging to page 1 even when it fails.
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
     * Reads page.total_count and writes it into the activity's static "all" button label, but only
     * when that button exists and the count is above 0.
     */
    private void setTotalCount(JSONObject response) {
        try {
            Integer total_count=response.getJSONObject("page").getInt("total_count");
            if (MyBuyRecordActivity.my_buy_all_btn!=null&&total_count>0) {
                MyBuyRecordActivity.my_buy_all_btn.setText("全部("+total_count+")");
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
        // Waits 300ms before asking for the next page; the Handler posts to the looper of the
        // thread that calls this.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDatalist(DATA_LOADMORE,page_size);
            }
        },300);
    }

    @Override
    protected void lazyLoad() {
        // A restore reloads every held row in one page-1 request. Example: 3 pages of 7 = 21 rows,
        // so page_size becomes 21 and current_page stays 3, and the next load more asks for page 4
        // of 7. An empty list or more than 200 rows falls back to 7.
        int page_size_temp=datalist.size();
        if (page_size_temp==0||page_size_temp>200){
            page_size_temp=page_size;
        }
        getDatalist(DATA_RESTORE,page_size_temp);
    }

    @Override
    protected void setTipsText(TextView empty_tips_text) {
        super.setTipsText(empty_tips_text);
    }
}

/*
 * Lists the user's red packets with dis_state 2 in a list that can be refreshed and extended, fed
 * page by page from getPacketList. datalist is shared with the adapter, so each change is followed
 * by a notify call. current_page is the last page merged into datalist: load-more requests
 * current_page + 1 and advances only on success, while every other load takes page 1 and replaces
 * the list. Nothing is fetched in onCreateView; in this class only lazyLoad, toReTry, toRefresh
 * and toLoadMore call getDatalist.
 */
package com.bravetia.duobao.view.user.redpacket;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.MyPacketListAdapter;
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

public class PacketUsedFragment extends BaseRecyclerViewFragment3 {
    /**
     * The adapter is built on this same instance in setAdapter, so the list is edited in place and
     * never replaced.
     */
    private List<Map<String,Object>> datalist = new ArrayList<>();
    private int current_page = 1;
    /**
     * Filter value sent with every request to choose this page's packets.
     */
    private int dis_state = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        showLoadAllIndicator();
        return view;
    }

    @Override
    protected void setActionBar(ActionBar action_bar) {
        action_bar.setVisibility(View.GONE);
    }

    private void getDatalist(final int op_type,int page_size){
        Map<String,Object> map = new HashMap<String,Object>();
        // Only load-more asks past page 1; init, refresh and restore always start at the first
        // page.
        if(op_type != DATA_LOADMORE) {
            map.put("page_num",1);
        }else{
            map.put("page_num",current_page+1);
        }
        map.put("page_size",page_size);
        map.put("dis_state",dis_state);
        App.action.getPacketList(map, getActivity(), new CallbackHandlerSample(getActivity()){
            @Override
            public void onSuccess(int status, JSONObject res) throws JSONException {
                hideNetworkErroTips();
                switch (status) {
                    case 1:
                        if(op_type == DATA_LOADMORE){
                            current_page++;
                        }else{
                            datalist.clear();
                        }
                        // Paging starts over after a refresh, and after a restore that fell back to
                        // the first page alone (more than 200 rows held); a failed one keeps the
                        // page reached.
                        if(op_type == DATA_REFRESH || (op_type == DATA_RESTORE && page_size == PacketUsedFragment.this.page_size)){
                            current_page = 1;
                        }
                        List<Map<String,Object>> list = GsonUtils.getListMapfromJson(res.get("discount_list"));
                        datalist.addAll(list);

                        // Appended rows are announced by count after a load-more; any other load
                        // rebuilt the list and needs a full redraw.
                        if (op_type == DATA_LOADMORE){
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        // Status 2 keeps datalist as it is, and the empty-list tips depend on how
                        // many rows are already held.
                        judge2showListEmptyTips(datalist.size());
                        if(op_type == DATA_LOADMORE) {
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
                        }
                        break;
                    default:
                        break;
                }

            }
            @Override
            public void onNetworkError() {
                if(op_type == DATA_LOADMORE) {
                    loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
                }
                // The full error tips appear only for initial and restore loads. A refresh that
                // fails shows nothing here, and a failed load-more sets the load-more state to
                // error.
                if(op_type == DATA_INIT || op_type == DATA_RESTORE) {
                    showNetworkErroTips();
                }
            }
            @Override
            public void onFinish() {
                // Whatever the op_type, the load dialog and the full-page indicator are cleared.
                // After that, only the indicator started by this load is closed.
                cancelLoadDialog();
                hideLoadAllIndicator();
                if(op_type == DATA_INIT){
                    current_page = 1;
                }
                if(op_type == DATA_REFRESH){
                    mRefreshView.refreshComplete();
                }
                if(op_type == DATA_LOADMORE) {
                    loadMoreFinish(-1);
                }
                cancelLoadDialog();
            }
        });
    }

    @Override
    protected void setAdapter() {
        adapter = new MyPacketListAdapter(mRecyclerView, getActivity(),datalist, R.layout.listview_packet_item);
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
        // Runs the request 300 ms later on the calling thread's looper with the default page size.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                getDatalist(DATA_LOADMORE,page_size);
            }
        }, 300);
    }

    @Override
    protected void lazyLoad() {
        // Reloads as many rows as are held in one page-1 request, so the visible list is rebuilt
        // at its current length. For example, 40 rows held means page_size 40. An empty list, or
        // one over 200 rows, uses the default page size instead.
        int page_size_temp = datalist.size();
        if(page_size_temp == 0 || page_size_temp > 200){
            page_size_temp = page_size;
        }
        getDatalist(DATA_RESTORE,page_size_temp);
    }
}

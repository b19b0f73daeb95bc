/*
 * Shows a paged list of order-share entries in a vertical RecyclerView, fetched through
 * App.action.getOrderShareData into datalist, which ShareListViewApdapter1 reads directly. Every
 * fetch goes through getDatalist, whose op type decides the page number sent and how the reply is
 * merged: init, refresh and restore replace the list from page 1, while load-more asks for the
 * page after current_page and appends to it. The base class drives the fetches through toRefresh,
 * toLoadMore, toReTry and lazyLoad, and current_page is the only paging state kept between them.
 */
package com.bravetia.duobao.view.show;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.ShareListViewApdapter1;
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

/**
 * 晒单主页(分页列表显示)
 */
public class ShowFragment extends BaseRecyclerViewFragment3 {

    /**
     * Last page merged in by load-more; the next load-more asks for current_page + 1, so with
     * page_size 4 and current_page 2 it asks for page 3, rows 9 to 12.
     */
    private int current_page = 1;
    private int page_size = 4;
    
    /**
     * The same list object the adapter is built with in setAdapter, so every op clears and refills
     * it in place rather than assigning a new list.
     */
    private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initData();
        // The first fetch starts as soon as the base class returns the view; lazyLoad later
        // reloads the same rows with DATA_RESTORE.
        getDatalist(DATA_INIT,page_size);
        
        return view;
    }

    private void initView() {
        setTipsBtnHidden();
      
    }

    private void initData() {

    }


    /**
     * page_size comes in as a parameter rather than from the field, so lazyLoad can ask for every
     * held row in one request; display_id, par_id and pic_num are sent with fixed values on every
     * op.
     */
    private void getDatalist(int op_type,int page_size) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (op_type != DATA_LOADMORE) {
            map.put("page_num", 1);
        } else {
            map.put("page_num", current_page + 1);
        }
        map.put("page_size", page_size);
        
        map.put("display_id", "-1");
        map.put("par_id", 0);
        map.put("pic_num", 3);
        App.action.getOrderShareData(map, getActivity(),
                new CallbackHandlerSample(getActivity()) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(int key, JSONObject response)
                            throws JSONException {
                        hideNetworkErroTips();
                        
                        switch (key) {
                        case 1:
                            // The page counter moves only after a load-more succeeds, so a failed
                            // load-more asks for the same page again.
                            if (op_type == DATA_LOADMORE) {
                                current_page += 1;
                            } else {
                                datalist.clear();
                                // A refresh starts paging again with the rows it replaces; a
                                // failed one keeps both.
                                if (op_type == DATA_REFRESH) {
                                    current_page = 1;
                                }
                            }
                            List<Map<String, Object>> list = GsonUtils
                                    .getListMapfromJson(response.get("share_List"));

                            datalist.addAll(list);
                           
                            if (op_type == DATA_LOADMORE) {
                                // Load-more tells the adapter only how many rows were added at the
                                // end; the other ops replaced the whole list and redraw all of it.
                                adapter.notifyInsertDataSetChange(list.size());
                                loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                           
                            break;
                            
                        // Key 2 comes with no rows; the empty tips depend on what is already held,
                        // so a load-more past the end keeps the list and only ends loading with
                        // LOADMORE_END.
                        case 2:
                            judge2showListEmptyTips(datalist.size());
                            if(op_type == DATA_LOADMORE){
                                loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
                            }
                            break;
                        default:
                            break;
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Load-more shows its error on the footer and only init shows the full
                        // network tips; a failed refresh or restore leaves the rows on screen.
                        if (op_type == DATA_LOADMORE) {
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
                        }
                        if (op_type == DATA_INIT) {
                            showNetworkErroTips();
                        }
                    }

                    @Override
                    public void onFinish() {
                        cancelLoadDialog();
                        hideLoadAllIndicator();
                        // Init fetches page 1, so the counter returns to 1 even when the request
                        // failed; a refresh resets it only on success (above).
                        if (op_type == DATA_INIT) {
                            current_page = 1;
                            
                        }
                        if (op_type == DATA_REFRESH) {
                            mRefreshView.refreshComplete();
                        }
                        if(op_type == DATA_LOADMORE){
                        	loadMoreFinish(-1);
                        }
                        cancelLoadDialog();
                    }
                });

    }

    @Override
    protected void toReTry() {
         getDatalist(DATA_INIT,page_size);
    }
    @Override
    protected void setActionBar(ActionBar action_bar) {
        action_bar.setIsLeftButtonVisible(false);
        action_bar.setIsRightButtonVisible(false);
        action_bar.setBarTitleName("晒单分享");
    }


    @Override
    protected void setAdapter() {
        adapter = new ShareListViewApdapter1(mRecyclerView, getActivity(), datalist,
                R.layout.listview_order_share_item);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void toRefresh() {
         getDatalist(DATA_REFRESH, page_size);
    }

    @Override
    protected void toLoadMore() {
        // Load-more waits 500 ms on a handler bound to the calling thread's looper before the
        // request is sent.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getDatalist(DATA_LOADMORE, page_size);
            }
        }, 500);
    }

    @Override
    public boolean isCanRefreshAuto() {
        return true;
    }

    @Override
    protected void lazyLoad() {
        // Reloads as many rows as are held, in one page starting at 1, so the list keeps its
        // length: with 12 rows held it sends one request with page_size 12. An empty list, or one
        // over 200 rows, falls back to page_size 4. current_page is left as it was.
        int page_size_temp = datalist.size();
        if (page_size_temp == 0 || page_size_temp > 200) {
            page_size_temp = page_size;
        }
         getDatalist(DATA_RESTORE, page_size_temp);
    }
    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
		return new LinearLayoutManager(getActivity());
	}
}

/*
 * Shows a paged list of a user's order shares inside PersonalSpaceActivity, on top of
 * BaseRecyclerViewFragment3. getDatalist handles each load: op_type picks the page requested,
 * whether rows replace or extend datalist, and which indicator is closed afterwards. onCreateView
 * makes the first load, while pull-to-refresh, a load-more delayed by 100 ms and lazyLoad's
 * restore of the rows already held all call it with their own op_type. Unlike the buy record list,
 * a success updates only the list, not the host's header.
 */
package com.bravetia.duobao.view.user.normal;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.ShareListViewAdapter;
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

public class OrderShareFragment extends BaseRecyclerViewFragment3 {
    /**
     * Last page appended; load-more asks for the next one and advances this only on success.
     */
    private int current_page = 1;
    /**
     * Rows per normal request; a restore sent with exactly this size resets paging to the first
     * page.
     */
    private int page_size = 6;
    /**
     * Shared with the adapter by reference, so it is changed in place and the adapter notified.
     */
    private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = super.onCreateView(inflater,container, savedInstanceState);
        showLoadAllIndicator();
        getDatalist(DATA_INIT, page_size);
        return v;
    }

    @Override
    protected void setActionBar(ActionBar action_bar) {
        action_bar.setVisibility(View.GONE);
    }

    @Override
    protected void setAdapter() {
        adapter = new ShareListViewAdapter(mRecyclerView, this.getActivity(), datalist, R.layout.listview_order_share_item);
        mRecyclerView.setAdapter(adapter);
    }

    private void getDatalist(final int op_type, int page_size) {
        Map<String, Object> map = new HashMap<>();

        //分页
        if(op_type != this.DATA_LOADMORE){
            map.put("page_num", 1);
        }
        else{
            map.put("page_num", this.current_page + 1);
        }
        map.put("page_size", page_size);

        //其余参数
        String display_id = ((PersonalSpaceActivity)this.getActivity()).getDisplay_id();
        map.put("display_id", display_id);
        // par_id and pic_num are fixed values sent with every request.
        map.put("par_id", -1);
        map.put("pic_num", 3);

        App.action.getOrderShareData(map, this.getActivity(), new CallbackHandlerSample(this.getActivity()){
            public void onSuccess(int key,JSONObject response) throws JSONException {
                hideNetworkErroTips();

                switch (key){
                    case 1:
                        // Load-more appends to the held rows; every other operation replaces them.
                        if(op_type == DATA_LOADMORE){
                            ++current_page;
                        }
                        else{
                            datalist.clear();
                        }
                        // Paging starts over after a refresh, and after a restore that fell back to
                        // the first page alone (more than 200 rows held); a failed one keeps the
                        // page reached.
                        if(op_type == DATA_REFRESH || (op_type == DATA_RESTORE && page_size == OrderShareFragment.this.page_size)){
                            current_page = 1;
                        }
                        // The list is read from the key "share_List", spelled with this
                        // capitalisation.
                        List<Map<String,Object>> list= GsonUtils.getListMapfromJson(response.get("share_List"));
                        datalist.addAll(list);
                        //notify
                        if(op_type == DATA_LOADMORE){
                            // Only the newly inserted rows are announced to the adapter.
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);//加载更多成功
                        }
                        else{
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        // datalist is not cleared on key 2, so the empty tips depend on the rows
                        // held before the request.
                        judge2showListEmptyTips(datalist.size());
                        if(op_type == DATA_LOADMORE){
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);//已全部加载
                        }
                        break;
                }
            }

            // Only a failed first load shows the full-page error; a failed refresh or restore
            // keeps the current rows.
            public void onNetworkError(){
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
                // The first load always sets paging back to 1 once the request ends.
                if(op_type == DATA_INIT){
                    current_page = 1;
                }
                if(op_type == DATA_REFRESH){
                    mRefreshView.refreshComplete();
                }
                if(op_type == DATA_LOADMORE){
                    loadMoreFinish(-1);//结束转圈
                }
            }
        });
    }

    @Override
    protected void toRefresh() {
        getDatalist(DATA_REFRESH, page_size);
    }

    @Override
    protected void toLoadMore() {
        // Waits 100 ms on a Handler tied to the calling thread's looper before asking for the next
        // page.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getDatalist(DATA_LOADMORE, page_size);
            }
        }, 100);
    }

    @Override
    protected void lazyLoad() {
        // Shown before the pager has attached it: onCreateView makes the first load.
        if (getActivity() == null) return;
        //按当前已加载的数据量重新加载
        int page_size_temp = this.datalist.size();
        // An empty list or one over 200 rows falls back to 6 rows; with 14 rows held, one request
        // asks for page 1 with 14 rows.
        if(page_size_temp == 0 || page_size_temp > 200){
            page_size_temp = page_size;
        }

        getDatalist(DATA_RESTORE, page_size_temp);
    }

    @Override
    protected void setTipsText(TextView empty_tips_text) {
        empty_tips_text.setText("太懒了,一个晒单都不写~");
    }

    @Override
    protected void setTipsTextBtn(Button btn) {
        // The empty-list tips show text only, without a button.
        btn.setVisibility(View.GONE);
    }
}

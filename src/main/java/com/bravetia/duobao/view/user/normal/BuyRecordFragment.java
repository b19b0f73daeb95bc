/*
 * Shows a paged list of a user's participation records inside PersonalSpaceActivity, on top of
 * BaseRecyclerViewFragment3. Every load goes through getDatalist, whose op_type picks the page
 * requested, whether rows replace or extend datalist, and which indicator is closed afterwards.
 * onCreateView makes the first load; pull-to-refresh, delayed load-more and lazyLoad's restore of
 * the rows already held all reuse it. Each successful response also pushes the avatar, nickname
 * and display_id to the host activity.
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
import com.bravetia.duobao.adapter.BuyRecordAdapter;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.view.base.BaseRecyclerViewFragment3;
import com.bravetia.duobao.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyRecordFragment extends BaseRecyclerViewFragment3 {
    /**
     * Last page appended; a load-more asks for current_page + 1 and only advances it on success.
     */
    private int current_page = 1;
    /**
     * Rows per normal request; a restore that was sent with exactly this size is treated as a
     * fresh first page.
     */
    private int page_size = 5;
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled in
     * place, never replaced.
     */
    private List<Map<String, Object>> datalist = new ArrayList<>();
    private String display_id;
    /**
     * Sent on every request as is; nothing here changes it from 0.
     */
    private Integer par_state = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = super.onCreateView(inflater, container, savedInstanceState);
        showLoadAllIndicator();
        getDatalist(DATA_INIT, page_size);
        return v;
    }

    @Override
    protected void setActionBar(ActionBar action_bar) {
        action_bar.setVisibility(View.GONE);
    }

    /**
     * The page_size parameter shadows the field, so a restore can ask for as many rows as it
     * already holds.
     */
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
        display_id = ((PersonalSpaceActivity)this.getActivity()).getDisplay_id();
        map.put("display_id", display_id);
        map.put("par_state", par_state);

        App.action.getBuyRecordData(map, this.getActivity(), new CallbackHandlerSample(this.getActivity()){
            public void onSuccess(int key,JSONObject response) throws JSONException {
                hideNetworkErroTips();
                switch (key){
                    case 1:
                        // Any error while filling the header is logged and swallowed so the list
                        // below still updates.
                        try {
                            ((PersonalSpaceActivity)BuyRecordFragment.this.getActivity()).setUserInfo(String.valueOf(response.get("pic_url")), String.valueOf(response.get("nickName")), String.valueOf(response.get("display_id")));
                        }
                        catch (Exception ex){
                            Logger.e("加载头像时空指针异常");
                        }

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
                        if(op_type == DATA_REFRESH || (op_type == DATA_RESTORE && page_size == BuyRecordFragment.this.page_size)){
                            current_page = 1;
                        }
                        List<Map<String,Object>> list= GsonUtils.getListMapfromJson(response.get("partake_list"));
                        datalist.addAll(list);
                        //notify
                        if(op_type == DATA_LOADMORE){
                            // Only the newly inserted rows are announced, so the rows already
                            // shown keep their positions.
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);//加载更多成功
                        }
                        else{
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // Key 2 leaves datalist untouched, so the empty tips depend on the rows
                    // already held, and a load-more footer switches to its end state.
                    case 2:
                        judge2showListEmptyTips(datalist.size());
                        if(op_type == DATA_LOADMORE){
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);//已全部加载
                        }
                        break;
                }
            }
            // A failed load-more shows the footer error and a failed first load shows the
            // full-page error; a failed refresh or restore keeps the rows shown.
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
                // A restore of the rows held leaves current_page unchanged, so a later load-more
                // continues from the page reached before.
                if(op_type == DATA_INIT){
                    current_page = 1;
                }
                if(op_type == DATA_REFRESH){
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
    protected void setAdapter() {
        adapter = new BuyRecordAdapter(mRecyclerView, this.getActivity(), datalist, R.layout.listview_buy_record_item);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void toRefresh() {
        getDatalist(DATA_REFRESH, page_size);
    }

    @Override
    protected void toLoadMore() {
        // Waits 300 ms on a Handler tied to the calling thread's looper before requesting the next
        // page.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getDatalist(DATA_LOADMORE, page_size);
            }
        }, 300);
    }

    @Override
    protected void lazyLoad() {
        // Shown before the pager has attached it: onCreateView makes the first load.
        if (getActivity() == null) return;
        //按当前已加载的数据量重新加载
        int page_size_temp = this.datalist.size();
        // An empty list or one over 200 rows falls back to 5 rows; with 37 rows held, one request
        // asks for page 1 with 37 rows.
        if(page_size_temp == 0 || page_size_temp > 200){
            page_size_temp = page_size;
        }

        getDatalist(DATA_RESTORE, page_size_temp);
    }

    @Override
    protected void setTipsText(TextView empty_tips_text) {
        empty_tips_text.setText("快来开启夺宝之旅~");
    }

    @Override
    protected void setTipsTextBtn(Button btn) {
        // The empty-list tips show text only, without a button.
        btn.setVisibility(View.GONE);
    }
}

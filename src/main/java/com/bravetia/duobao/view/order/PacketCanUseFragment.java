/*
 * Shows the user's red packets in a paged recycler list built on BaseRecyclerViewFragment3. The
 * first load, retry, pull-to-refresh and load-more all go through getDatalist and differ only in
 * op_type. That value picks the page to request and decides, in the callback, whether rows in
 * datalist are replaced or appended. It also decides how the base class is told the operation
 * ended. The adapter is built over datalist itself, so every change is made to that list in place
 * and followed by a notify call.
 */
package com.bravetia.duobao.view.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class PacketCanUseFragment extends BaseRecyclerViewFragment3 {
    /**
     * The last page merged into datalist; load-more asks for the page after it.
     */
    private int current_page = 1;
    /**
     * Shared with MyPacketListAdapter in setAdapter and never reassigned, so the adapter always
     * reads the rows changed here.
     */
    private List<Map<String, Object>> datalist = new ArrayList<>();
    /**
     * Sent unchanged as the dis_state parameter of every request.
     */
    private int dis_state = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The first fetch starts as soon as the view exists, and the full-screen loading indicator
        // stays up until onFinish hides it.
        showLoadAllIndicator();
        getDatalist(DATA_INIT, page_size);
        return view;
    }

    @Override
    protected void setActionBar(ActionBar action_bar) {
        action_bar.setVisibility(View.GONE);
    }

    /**
     * 获取列表数据
     */
    private void getDatalist(int op_type, int page_size) {
        Map<String, Object> map = new HashMap<>();
        // Init and refresh always restart at page 1, while load-more asks for current_page + 1.
        // For example, it asks for page 3 after two pages. current_page only advances when that
        // page succeeds, so a failed load-more asks for the same page next time.
        if (op_type != DATA_LOADMORE)
            map.put("page_num", 1);
        else
            map.put("page_num", current_page + 1);

        map.put("page_size", page_size);
        map.put("dis_state", dis_state);
        App.action.getPacketList(map, getActivity(), new CallbackHandlerSample(getActivity()) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                /**
                 * 有网络
                 */
                hideNetworkErroTips();
                // Key 1 means the page has rows and key 2 means it has none; any other key changes
                // nothing here.
                switch (key) {
                    case 1:
                        if (op_type == DATA_LOADMORE)
                            current_page++;
                        else {
                            // Init and refresh drop the old rows first, so the list ends up
                            // holding only page 1.
                            datalist.clear();
                            current_page = 1;
                        }
                        List<Map<String, Object>> list = GsonUtils.getListMapfromJson(response.get("discount_list"));
                        datalist.addAll(list);

                        // Appended rows get a ranged insert notice with the count just added;
                        // replaced content needs a full notify.
                        if (op_type == DATA_LOADMORE) {
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        // 无数据
                        judge2showListEmptyTips(datalist.size());
                        if (op_type == DATA_LOADMORE)
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
                        break;
                }
            }

            @Override
            public void onNetworkError() {
                // Only load-more and init react to failure here; a failed refresh is ended only by
                // onFinish.
                if (op_type == DATA_LOADMORE)
                    loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
                if (op_type == DATA_INIT)
                    showNetworkErroTips();
            }

            @Override
            public void onFinish() {
                // onFinish resets current_page to 1 after init, matching the page 1 it asked
                // for; a refresh resets it only with the rows it replaces (above).
                cancelLoadDialog();
                hideLoadAllIndicator();
                if (op_type == DATA_INIT)
                    current_page = 1;
                if (op_type == DATA_REFRESH) {
                    mRefreshView.refreshComplete();
                }
                if (op_type == DATA_LOADMORE)
                    loadMoreFinish(-1);
                cancelLoadDialog();
            }
        });
    }

    @Override
    protected void setAdapter() {
        // The adapter wraps datalist directly, which is why getDatalist edits that list instead of
        // building a new one.
        adapter = new MyPacketListAdapter(mRecyclerView, getActivity(), datalist, R.layout.listview_packet_item);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void toReTry() {
        // Retry reruns the initial load, so a second failure shows the network error tips again.
        getDatalist(DATA_INIT, page_size);

    }

    @Override
    protected void toRefresh() {
        getDatalist(DATA_REFRESH, page_size);

    }

    @Override
    protected void toLoadMore() {
        // The request is delayed by 300 ms, posted through a Handler bound to the looper of the
        // thread that calls toLoadMore.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDatalist(DATA_LOADMORE, page_size);
            }
        }, 300);
    }

    @Override
    protected void setTipsText(TextView empty_tips_text) {
        empty_tips_text.setText("暂时没有可使用红包哦~");
        // The empty state shows only this text, with its button hidden.
        setTipsBtnHidden();
    }
}

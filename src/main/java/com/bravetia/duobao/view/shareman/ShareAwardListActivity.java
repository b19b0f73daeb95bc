/*
 * Lists the user's referral earnings records in pages of ten, with pull-to-refresh and load-more
 * hooks supplied by the list base class. adapter_data is the one list the adapter shows: the first
 * load and a refresh replace its contents, while loadMore appends to it. page_num records the last
 * page merged in, and loadMore asks for the page after it, so all three request paths must keep
 * page_num in step with what adapter_data holds. Rows in each response are read from the
 * promote_award field.
 */
package com.bravetia.duobao.view.shareman;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.ShareAwardListAdapter;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.ShareUtil;
import com.bravetia.duobao.view.base.BaseListViewActivityBeta;
import com.bravetia.duobao.widget.ActionBar;
import com.bravetia.duobao.widget.PullDownScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAwardListActivity extends BaseListViewActivityBeta {
    /**
     * Created in setAdapter and shared by reference with the adapter, so callbacks change it in
     * place and then call notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayList<Map<String, Object>> adapter_data;

    private BaseAdapter adapter;

    private ListView listview;

    private Integer page_size = 10;
    /**
     * Highest page already in adapter_data; it is 1 after the first load or a successful refresh.
     */
    private Integer page_num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APPKEY");
        initView();
        initData();
        initEvent();
        showLoadAllIndicator();
        Map<String, Object> params = new HashMap<>();
        params.put("page_size", page_size);
        params.put("page_num", 1);
        // Only result id 1 carries rows; other ids leave the list untouched, and onFinish still
        // hides the full-screen loader and decides whether to show the empty tips.
        App.action.getShareAwardlist(params, this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int id, JSONObject res_json) throws JSONException {
                switch (id) {
                    case 1:
                        adapter_data.clear();
                        adapter_data.addAll(GsonUtils.getListMapfromJson(res_json.get("promote_award")));
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadAllIndicator();
                judge2showListEmptyTips();
                // Runs whether or not the request succeeded, so the first loadMore asks for page 2
                // either way.
                page_num = 1;
            }
        });
    }

    @Override
    protected void onRightBtnClick() {
        ShareUtil.share(this, null, null, null, null);
    }

    private void initView() {
        setBackground(Color.WHITE);
    }

    private void initData() {
    }

    private void initEvent() {
    }

    @Override
    protected void getListView(ListView listview) {
        this.listview = listview;
    }

    @Override
    public void setActionBar(ActionBar action_bar) {
        action_bar.setBarTitleName("收益记录");
    }

    @Override
    protected void setHeaderView() {

    }

    @Override
    protected void setAdapter() {
        adapter_data = new ArrayList<>();
        adapter = new ShareAwardListAdapter(this, adapter_data, R.layout.listview_share_awardlist_item);
        listview.setAdapter(adapter);
    }

    @Override
    protected void loadMore() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_size", page_size);
        // Example: with pages 1 and 2 loaded page_num is 2, so this asks for page 3, and only a
        // reply with id 1 raises page_num to 3.
        params.put("page_num", page_num + 1);
        App.action.getShareAwardlist(params, this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int id, JSONObject res_json) throws JSONException {
                switch (id) {
                    case 1:
                        adapter_data.addAll(GsonUtils.getListMapfromJson(res_json.get("promote_award")));
                        adapter.notifyDataSetChanged();
                        page_num++;
                        toggleListviewIndicator(INDICATOR_NO_LOADING);
                        break;
                    // Id 2 is handled as the end of the list: the footer switches to its no-more
                    // state and page_num stays where it was.
                    case 2:
                        toggleListviewIndicator(INDICATOR_NO_MORE);
                        break;
                }
            }

            @Override
            public void onNetworkError() {
                // Ends the loading footer and unlocks the list, so the next scroll to the bottom
                // asks for the same page again.
                toggleListviewIndicator(INDICATOR_NO_LOADING);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        // Always restarts at page 1; view is captured so onFinish can close the pull header
        // whether the request worked or not.
        Map<String, Object> params = new HashMap<>();
        params.put("page_size", page_size);
        params.put("page_num", 1);
        App.action.getShareAwardlist(params, this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int id, JSONObject res_json) throws JSONException {
                switch (id) {
                    case 1:
                        adapter_data.clear();
                        adapter_data.addAll(GsonUtils.getListMapfromJson(res_json.get("promote_award")));
                        adapter.notifyDataSetChanged();
                        // Reset with the rows it replaces: a failed refresh keeps both.
                        page_num = 1;
                        break;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closing the header before the empty-tips check lets the tips reflect the rows
                // this refresh left behind.
                view.finishRefresh("");
                judge2showListEmptyTips();
            }
        });
    }

    @Override
    protected void setTipsText(TextView empty_tips_text) {
        empty_tips_text.setText("还没有收益记录哦");
    }

    @Override
    protected void setTipsTextBtn(Button btn) {
        btn.setText("增加收益");
    }

    @Override
    protected void setTipsBtnEvent() {
        // The empty-state button reuses the share action of the right bar button, so it opens the
        // same share call with the same arguments.
        onRightBtnClick();
    }
}

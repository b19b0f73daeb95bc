/*
 * Lists the users invited by the current user in pages of ten, with pull-to-refresh and load-more
 * hooks from the list base class. One shared list, adapter_data, backs the adapter: the first load
 * and a refresh replace it, loadMore appends to it. page_num stores the last page merged, and
 * loadMore requests the next one, so every request path keeps page_num matched to the rows shown.
 * Each response's rows come from the promote_user field.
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
import com.bravetia.duobao.adapter.ShareUserlistAdapter;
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

public class ShareUserListActivity extends BaseListViewActivityBeta {
    /**
     * Owned here and handed to the adapter in setAdapter; callbacks edit it in place and notify
     * the adapter rather than swapping lists.
     */
    private ArrayList<Map<String, Object>> adapter_data;

    private BaseAdapter adapter;

    private ListView listview;

    private Integer page_size = 10;
    /**
     * Last page held in adapter_data; reset to 1 by the first load and by a successful refresh.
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
        // Only id 1 fills the list; onFinish then hides the full-screen loader and shows the empty
        // tips if nothing came back.
        App.action.getShareUserlist(params, this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int id, JSONObject res_json) throws JSONException {
                switch (id) {
                    case 1:
                        adapter_data.clear();
                        adapter_data.addAll(GsonUtils.getListMapfromJson(res_json.get("promote_user")));
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadAllIndicator();
                judge2showListEmptyTips();
                // Set even when the request failed, so the next loadMore still targets page 2.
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
        action_bar.setBarTitleName("邀请用户列表");
    }

    @Override
    protected void setHeaderView() {

    }

    @Override
    protected void setAdapter() {
        adapter_data = new ArrayList<>();
        adapter = new ShareUserlistAdapter(this, adapter_data, R.layout.listview_share_userlist_item);
        listview.setAdapter(adapter);
    }

    @Override
    protected void loadMore() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_size", page_size);
        // Example: page_num 1 asks for page 2; a reply with id 1 appends its rows and moves
        // page_num to 2, so the following call asks for page 3.
        params.put("page_num", page_num + 1);
        App.action.getShareUserlist(params, this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int id, JSONObject res_json) throws JSONException {
                switch (id) {
                    case 1:
                        adapter_data.addAll(GsonUtils.getListMapfromJson(res_json.get("promote_user")));
                        adapter.notifyDataSetChanged();
                        page_num++;
                        toggleListviewIndicator(INDICATOR_NO_LOADING);
                        break;
                    // Id 2 is treated as no further pages: the footer shows its no-more state and
                    // page_num is unchanged.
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
        // Starts over at page 1; the captured view lets onFinish end the pull header on success
        // and failure alike.
        Map<String, Object> params = new HashMap<>();
        params.put("page_size", page_size);
        params.put("page_num", 1);
        App.action.getShareUserlist(params, this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int id, JSONObject res_json) throws JSONException {
                switch (id) {
                    case 1:
                        adapter_data.clear();
                        adapter_data.addAll(GsonUtils.getListMapfromJson(res_json.get("promote_user")));
                        adapter.notifyDataSetChanged();
                        // Reset with the rows it replaces: a failed refresh keeps both.
                        page_num = 1;
                        break;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The header closes first, then the empty tips are judged on whatever rows remain.
                view.finishRefresh("");
                judge2showListEmptyTips();
            }
        });
    }

    @Override
    protected void setTipsText(TextView empty_tips_text) {
        empty_tips_text.setText("还没有邀请好友哦");
    }

    @Override
    protected void setTipsTextBtn(Button btn) {
        btn.setText("邀请好友");
    }

    @Override
    protected void setTipsBtnEvent() {
        // The empty-state invite button triggers the same share call as the right bar button.
        onRightBtnClick();
    }
}

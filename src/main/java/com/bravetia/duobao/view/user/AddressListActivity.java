/*
 * Lists the user's saved shipping addresses, physical and virtual together, in one ListView backed
 * by a list of maps. onCreate builds the adapter, shows a loading dialog and wires the add
 * buttons; onResume then calls getAddrList, so the list reloads each time the screen comes to the
 * front, such as after adding an address. judgeIsEmpty swaps the list for an empty-state panel
 * when no address was loaded. The add button, the empty-state button and the action bar's right
 * button all open AddrAddSelectTypeActivity.
 */
package com.bravetia.duobao.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.AddrListAdapter;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.view.base.BaseActivityBeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address list
 */
public class AddressListActivity extends BaseActivityBeta implements View.OnClickListener {

    /**
     * Callback key for a successful response; getAddrList treats any other key as an error.
     */
    private final int INIT_DATA = 1;

    private ListView listview;

    private LinearLayout addr_add_btn;

    private LinearLayout list_empty_tips;

    private Button empty_tips_btn;

    // 适配器
	private List<Map<String, Object>> listview_adapter_data;
    private AddrListAdapter listview_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.zoom_enter,0);
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_address_list);
        initView();
        initData();
        initEvent();
        // initData must have run first, since it creates the adapter set here.
        listview.setAdapter(listview_adapter);
        //get data
        showLoadDialog("加载中");
    }

	/**
	 * Get all the addrs
	 */
    public void getAddrList() {
        // Loads physical addresses first, then virtual ones, into one list. The virtual request is
        // made only after the physical one succeeds; an error key from the first call skips the
        // second and ends the loading there.
        action.getAddrList(this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                switch (key) {
                    case INIT_DATA:
						// Cleared first because onResume reloads on every return; without this
						// each visit would append another copy of the addresses.
						listview_adapter_data.clear();
                        listview_adapter_data.addAll(GsonUtils.getListMapfromJson(response.get("address")));
                        // The list may lay out while the virtual request is on its way.
                        listview_adapter.notifyDataSetChanged();
                        action.getVirtualAddrList(AddressListActivity.this, new CallbackHandlerSample(AddressListActivity.this) {
                            @Override
                            public void onSuccess(int key, JSONObject response) throws JSONException {
                                switch (key){
                                    case INIT_DATA:
                                        // Appended with no clear, so virtual addresses follow the
                                        // physical ones just loaded.
                                        listview_adapter_data.addAll(GsonUtils.getListMapfromJson(response.get("address")));
                                        break;
                                    default:	//error information
                                        hideLoadDialog();
                                        judgeIsEmpty();
                                        break;
                                }
                            }

                            @Override
                            public void onFinish() {
                                // The list is refreshed again once both lists have been merged.
                                // The dialog is hidden and the empty state updated whether the
                                // virtual request succeeded or not.
                                super.onFinish();
                                listview_adapter.notifyDataSetChanged();
                                hideLoadDialog();
                                judgeIsEmpty();
                            }
                        });
                        break;
                    default:	//error information
                        hideLoadDialog();
                        judgeIsEmpty();
                        break;
                }
            }

            // The dialog is not hidden here: after a success the virtual request's onFinish hides
            // it, and after an error key the default branch above does.
            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    /**
     * Judge is empty
     */
    void judgeIsEmpty(){
        // Zero entries hides the list and shows the empty-state panel; any other count does the
        // reverse.
        Integer count = listview_adapter_data.size();
        if(count == 0){
            listview.setVisibility(View.GONE);
            list_empty_tips.setVisibility(View.VISIBLE);
        }else{
            listview.setVisibility(View.VISIBLE);
            list_empty_tips.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also covers the first start, since onResume follows
        // onCreate, and the dialog shown in onCreate is hidden by this load.
        getAddrList();
    }

    @Override
    protected void onRightBtnClick() {
        gotoActivity(AddrAddSelectTypeActivity.class);
    }

    private void initEvent() {
        addr_add_btn.setOnClickListener(this);
        empty_tips_btn.setOnClickListener(this);
    }

    private void initView() {
        action_bar.setBarTitleName("管理收货地址");
        action_bar.setBarRightButtonSrc(getResources().getDrawable(R.drawable.addr_add_white));
		listview = (ListView)findViewById(R.id.addr_listview);
		addr_add_btn = (LinearLayout)findViewById(R.id.addr_add_btn);
        list_empty_tips = (LinearLayout)findViewById(R.id.list_empty_tips);
        empty_tips_btn = (Button)findViewById(R.id.empty_tips_btn);
    }

    private void initData() {
        listview_adapter_data = new ArrayList<Map<String, Object>>();
        listview_adapter = new AddrListAdapter(this, listview_adapter_data, R.layout.listview_address_item);
    }

    /**
     * Both buttons lead to the same chooser; clicks from other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addr_add_btn:
                gotoActivity(AddrAddSelectTypeActivity.class);
                break;
            case R.id.empty_tips_btn:
                gotoActivity(AddrAddSelectTypeActivity.class);
                break;
            default:
                break;
        }
    }
}

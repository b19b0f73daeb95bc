/*
 * Lists goods categories under a fixed all-goods header. onCreate shows the list cached under
 * goodsTypeList at once when it exists, otherwise a loading dialog, then always requests a fresh
 * list, which replaces the data and is written back to the cache. Both paths drop the first entry
 * of the returned list. Tapping the header opens the full goods list, any category opens
 * GoodsListActivity, and the right button opens search.
 */
package com.bravetia.duobao.view.goods;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.GoodsCategoryAdapter;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.base.BaseActivity;
import com.bravetia.duobao.view.home.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private ListView listview;
    private View listview_header;
    private LinearLayout all_goods_btn;
    private GoodsCategoryAdapter listview_adapter;
    private List<Map<String, Object>> listview_adapter_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.zoom_enter,0);
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_category);
        init();
        final Dialog dialog= DialogUtil.createClearLoading(this,"");
        JSONObject cache_json = null;
        // Any failure reading the cache is treated as no cache, which leads to showing the dialog.
        try{
            cache_json= App.cache.getAsJSONObject("goodsTypeList");
        }catch(Exception e){

        }
        if(cache_json!=null){
            listview_adapter_data.clear();
            try {
                listview_adapter_data.addAll(GsonUtils.getListMapfromJson(cache_json.get("goodsTypeList")));
                    // The first category is dropped here and in the network callback, so cached
                    // and fresh lists show the same rows.
                    if (listview_adapter_data.size()>0){
                        listview_adapter_data.remove(0);
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listview_adapter.notifyDataSetChanged();
        }else{
            dialog.show();
        }
        // A final copy lets the callback tell whether the dialog was shown; it is cancelled only
        // when there was no cache.
        final JSONObject finalCache_json = cache_json;
        action.getGoodsCategory(null, new CallbackHandlerSample(this){
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                if(key==1){
                    listview_adapter_data.clear();
                    listview_adapter_data.addAll(GsonUtils.getListMapfromJson(response.get("goodsTypeList")));
                    if(App.cache !=null) {
                        // The whole response is stored, which is why the cached read above looks
                        // up goodsTypeList inside it again.
                        App.cache.put("goodsTypeList", response);
                    }
                    if (listview_adapter_data.size()>0){
                        listview_adapter_data.remove(0);
                    }
                    listview_adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if(finalCache_json ==null){
                    dialog.cancel();
                }
            }
        });
    }

    @Override
    protected void onRightBtnClick() {
        gotoActivity(SearchActivity.class);
    }

    private void init(){
        action_bar.setBarTitleName("商品分类");
        action_bar.setIsRightButtonVisible(true);
        action_bar.setBarRightButtonSrc(this.getResources().getDrawable(R.drawable.title_search));
        listview= (ListView)findViewById(R.id.cate_listview);
        listview_header=getLayoutInflater().inflate(R.layout.listview_goods_category_header, null);
        all_goods_btn= (LinearLayout) listview_header.findViewById(R.id.all_goods_btn);
        // The header is added as not selectable, so it does not trigger onItemClick; its button
        // has its own click listener.
        listview.addHeaderView(listview_header,null,false);
        listview_adapter_data = new ArrayList<Map<String,Object>>();
        listview_adapter = new GoodsCategoryAdapter(this, listview_adapter_data, R.layout.listview_goods_category_item);
        listview.setAdapter(listview_adapter);
        listview.setOnItemClickListener(this);
        all_goods_btn.setOnClickListener(this);
    }

    @Override
    protected void updateUI(Message msg) {
        super.updateUI(msg);
    }

    @Override
    protected void getData(Message msg) {
        super.getData(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        gotoActivity(GoodsListActivity.class);
    }

    @Override
    public void onClick(View v) {
        // Only the all-goods button is handled; other ids do nothing.
        switch (v.getId()){
            case R.id.all_goods_btn:
                IntentUtil.goToActivity(this,GoodsAllListActivity.class);
                break;
        }
    }
}

/*
 * Shows how the result number for one entry is derived from an A value and a lottery B value.
 * onCreate reads par_id and totalcount from the intent, shows a loading dialog and calls pageInit,
 * whose callback fills the A value, lottery term, A number list and, depending on lot_state,
 * either the full formula or placeholders; onFinish closes the dialog. The refresh button shows a
 * new dialog and reruns pageInit after 500 ms. The stored la, lb and totalcount also feed a web
 * search of the formula once B exists.
 */
package com.bravetia.duobao.view.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.CalDetailNumListAdapter;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.interfaces.ActionBarClickListener;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.SteepUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.webview.CommonWebView;
import com.bravetia.duobao.widget.ActionBar;
import com.bravetia.duobao.widget.ScrollVIewFitListVIew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalDetailActivity extends Activity {
    private TextView lcode_num;//最后结果号码
    private TextView lcode_A;//A 值
    private TextView lcode_B;//B 值
    private TextView lot_term;//彩票期号
    private TextView to_lot_url;//彩票开奖网址
    private TextView list_toggle;//折叠按钮
    private TextView cal_formulae;//计算公式
    private ScrollVIewFitListVIew num_listview;//彩票号码列表
    private View listview_view;
    private ActionBar action_bar;
    private LinearLayout formale_view_v19;//公式视图
    private TextView calc_step1;
    private TextView calc_step2;
    private TextView calc_step3;
    private TextView calc_query;
    private TextView steep_view;

    private Dialog dialog;
    private BaseAdapter listview_adapter;
    private List<Map<String,Object>> listview_adapter_data;
    private int par_id;

    /**
     * true means the number list is collapsed; each tap on list_toggle flips the list visibility,
     * the button text and this flag together.
     */
    private boolean isClicked=true;//一开始是收起来的
    private String lot_url;//开奖信息网址
    /**
     * Parsed A and B values, left at 0 until a response with lot_state 3 arrives; calc_query
     * builds its search text from them.
     */
    private long la=0,lb=0;
    private int totalcount=0;
    /**
     * Stays -1 until the first response; calc_query opens the search only when this is 3.
     */
    private int lot_state=-1;//彩票状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cal_detail);
        initView();
        initData();
        initEvent();
        Intent intent =this.getIntent();
        // Both extras default to 0 when absent; with totalcount 0 the modulo below throws into the
        // catch of the state-3 branch, so B is shown but the three steps keep their previous text.
        par_id=intent.getIntExtra("par_id",0);
        totalcount=intent.getIntExtra("totalcount",0);
        // The dialog is shown before the request; the callback's onFinish cancels whichever dialog
        // the field holds at that moment.
        dialog= DialogUtil.createLoadingDialogWithBackCancel(this,"请稍候");
        dialog.show();
        pageInit();

    }
    /**
     * Sends par_id to getCalDetail; the views and adapter must already be set up because the
     * callback writes straight into them.
     */
    void pageInit(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("par_id", par_id);
        App.action.getCalDetail(map, this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                switch (key) {
                    case 1:
                        lcode_A.setText(Html.fromHtml("= <font color=\"#FF3D3A\">"+response.getString("lcode_A")+"</font>"));
                       lot_term.setText("(第"+response.getString("lot_term")+"期)");
                        lot_url=response.getString("lot_url");
                        // Clearing before addAll makes a refresh replace the list rather than
                        // append to it.
                        listview_adapter_data.clear();
                        listview_adapter_data.addAll(GsonUtils.getListMapfromJson(response.get("list_A")));
                        listview_adapter.notifyDataSetChanged();
                        lot_state=response.getInt("lot_state");
                        // Only state 3 carries a B value; every other state shows a waiting note
                        // and question marks in the formula.
                        switch (lot_state){
                            case 3:
                                try {
                                lcode_B.setText(Html.fromHtml("= <font color=\"#FF3D3A\">"+response.getString("lcode_B")+"</font>"));
                                    // A and B arrive as strings and are parsed to long; a
                                    // non-numeric value throws into the catch below.
                                    la=Long.parseLong(response.getString("lcode_A"));
                                    lb=Long.parseLong(response.getString("lcode_B"));
                                    // Example: A = 123, B = 456, totalcount = 100 gives (123 +
                                    // 456) mod 100 = 79, shown as 79 + 10000001 in step two; step
                                    // three shows lcode_num from the response rather than
                                    // computing it here.
                                    long temp =(la+lb)%totalcount;
                                    calc_step1.setText(Html.fromHtml("= [ ( <font color=\"#FF3D3A\">"+response.getString("lcode_A")+"</font > + <font color=\"#FF3D3A\"> "+response.getString("lcode_B")+"</font > ) mod <font color=\"#FF3D3A\">"+totalcount+"</font > ] + <font color=\"#FF3D3A\">10000001 </font > "));
                                    calc_step2.setText( Html.fromHtml("= <font color=\"#FF3D3A\">" + temp + "</font>  + <font color=\"#FF3D3A\">10000001</font>"));
                                    calc_step3.setText( Html.fromHtml("= <font color=\"#FF3D3A\">"+response.getString("lcode_num")+"</font>"));
                                }catch (Exception e){
                                }
                                break;
                            default://其他状态
                                lcode_B.setText(Html.fromHtml("= <font color=\"#FF3D3A\">正在等待开奖..</font>"));
                                calc_step1.setText(Html.fromHtml("= [ ( <font color=\"#FF3D3A\">"+response.getString("lcode_A")+"</font > + <font color=\"#FF3D3A\"> ?</font > ) mod <font color=\"#FF3D3A\">"+totalcount+"</font > ] + <font color=\"#FF3D3A\">10000001 </font > "));
                                calc_step2.setText( Html.fromHtml("= <font color=\"#FF3D3A\">" + "?" + "</font>  + <font color=\"#FF3D3A\">10000001</font>"));
                                calc_step3.setText( Html.fromHtml("= <font color=\"#FF3D3A\">"+"?"+"</font>"));
                                break;
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Because refresh reassigns the field, this cancels the most recently shown
                // dialog.
                if (dialog != null) {
                    dialog.cancel();
                }
            }

        });
    }
    private void initView(){
        lcode_num= (TextView) findViewById(R.id.lcode_num);
        lcode_A= (TextView) findViewById(R.id.lcode_A);
        lcode_B= (TextView) findViewById(R.id.lcode_B);
        lot_term= (TextView) findViewById(R.id.lot_term);
        to_lot_url= (TextView) findViewById(R.id.to_lot_url);
        list_toggle= (TextView) findViewById(R.id.list_toggle);
        num_listview= (ScrollVIewFitListVIew) findViewById(R.id.num_listview);
        listview_view= findViewById(R.id.listview_view);
        formale_view_v19= (LinearLayout) findViewById(R.id.formale_view_v19);
        action_bar= (ActionBar) findViewById(R.id.action_bar);
        calc_step1= (TextView) findViewById(R.id.calc_step1);
        calc_step2= (TextView) findViewById(R.id.calc_step2);
        calc_step3= (TextView) findViewById(R.id.calc_step3);
        calc_query= (TextView) findViewById(R.id.calc_query);
        steep_view= (TextView) findViewById(R.id.steep_view);
        SteepUtil.setSteep(this,steep_view);

        action_bar.setBarRightButtonSrc(getResources().getDrawable(R.drawable.refresh_white));

        formale_view_v19.setVisibility(View.VISIBLE);
    }
    private void initData(){
        listview_adapter_data = new ArrayList<Map<String,Object>>();
        listview_adapter = new CalDetailNumListAdapter(this,listview_adapter_data,R.layout.listview_cal_detail_num_item);
        num_listview.setAdapter(listview_adapter);

    }
    private void initEvent(){
        action_bar.setOnActionBarClickListener(new ActionBarClickListener() {
            @Override
            public void leftBtnClick() {
                finish();
            }

            @Override
            public void rightBtnClick() {
                // A fresh dialog replaces the field, and the reload waits 500 ms on a Handler
                // created on the main thread before calling pageInit.
                dialog= DialogUtil.createLoadingDialogWithBackCancel(CalDetailActivity.this,"请稍候");
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageInit();
                    }
                },500);
            }
        });
        to_lot_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("title","彩票开奖查询");
                // lot_url is null until the first response arrives, so a tap before then passes a
                // null URL.
                bundle.putString("url",lot_url);
                IntentUtil.goToActivity(CalDetailActivity.this,CommonWebView.class,bundle);
            }
        });
        list_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClicked){
                    listview_view.setVisibility(View.GONE);
                    list_toggle.setText("展开↓");
                    isClicked=true;
                }else{
                    listview_view.setVisibility(View.VISIBLE);
                    list_toggle.setText("收起↑");
                    isClicked=false;
                }
            }
        });
        calc_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only with lot_state 3 do la and lb hold real values; otherwise a toast says B is
                // not out yet.
                if(lot_state==3){
                    String base_url="https://m.baidu.com/ssid=de81ca82/s?word=";
                    // %5B, %5D and %2B are percent-encoded [, ] and +, so the plus reaches the
                    // search as a literal plus. Example: la 123, lb 456, totalcount 100 decode to
                    // [( 123 + 456 ) mod 100 ]+ 10000001.
                    String params="%5B( "+la+" %2B "+lb+" ) mod "+totalcount+" %5D%2B 10000001";
                    Bundle bundle=new Bundle();
                    bundle.putString("title","计算结果查询");
                    bundle.putString("url", base_url + params);
                    IntentUtil.goToActivity(CalDetailActivity.this, CommonWebView.class, bundle);
                }else{
                    ToastUtil.showTextToast(CalDetailActivity.this,"数值B还没出来哦");
                }

            }
        });
    }
}

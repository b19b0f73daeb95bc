/*
 * Shows the purchased numbers of one participation: the display_id and par_id extras from the
 * starting Intent are sent to App.action.getBuyNumDetail, and a success with key 1 fills the
 * title, the participation count and an HTML list of times and codes. initView must run before
 * initEvent and before any callback, since both use the view fields it sets. The confirm view only
 * closes the screen.
 */
package com.bravetia.duobao.view.user.normal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyCodeDetailActivity extends Activity {
    private TextView title;
    private TextView times;
    private TextView content;
    private TextView confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_code_detail);
        // Must come first: initEvent and the success callback both dereference the fields this
        // sets.
        initView();
        initData();
        initEvent();
        Intent intent=getIntent();
        String display_id=intent.getStringExtra("display_id");
        // A missing par_id extra is sent as 0; a missing display_id is sent as null.
        int par_id=intent.getIntExtra("par_id", 0);
        Map<String,Object> map=new HashMap<>();
        map.put("display_id",display_id);
        map.put("par_id",par_id);
        App.action.getBuyNumDetail(map,this,new CallbackHandlerSample(this){
           public void onSuccess(int key, JSONObject response) throws JSONException{
               // Only key 1 changes the views; any other key leaves the layout's defaults in
               // place.
               switch(key){
                   case 1:
                       title.setText("第【"+response.getInt("par_termNum")+"期】"+response.getString("goods_name"));
                       // Html.fromHtml is needed so the parCount number renders in the font colour
                       // instead of as raw tag text.
                       times.setText(Html.fromHtml("共参与<font color=\"#FF4400\">"+response.getInt("parCount")+"</font>次，夺宝号码为:"));
                       List<Map<String,Object>> list= GsonUtils.getListMapfromJson(response.get("userPartake_list"));
                       String content_str="";
                       // Each entry adds a break, its parTime, a break, then its codes and a
                       // break; two entries give "<br>t1<br>c1<br><br>t2<br>c2<br>", and an empty
                       // list leaves the content text empty.
                       for(int i=0;i<list.size();i++)
                       {
                           // String.valueOf turns an absent parTime into the text "null" instead
                           // of throwing.
                           String parTime=String.valueOf(list.get(i).get("parTime"));
                           content_str=content_str+"<br>"+parTime+"<br>";
                           Logger.e(content_str);
                           // The cast throws ClassCastException if lcode_value is not a string; a
                           // null value is appended as "null".
                           String lcode_value=(String)list.get(i).get("lcode_value");
                           content_str=content_str+lcode_value+"<br>";
                       }
                       content.setText(Html.fromHtml(content_str));
                       break;
               }
           }

            @Override
            public void onNetworkError() {
                super.onNetworkError();
                // Network errors and failures both get the same retry toast after the base
                // handling.
                ToastUtil.showTextToast(BuyCodeDetailActivity.this,"加载失败，请重试");
            }

            @Override
            public void onFailure() {
                super.onFailure();
                ToastUtil.showTextToast(BuyCodeDetailActivity.this, "加载失败，请重试");
            }
        });
    }


    private void initView(){
        title=(TextView)findViewById(R.id.title);
        times=(TextView)findViewById(R.id.times);
        content=(TextView)findViewById(R.id.content);
        confirm=(TextView)findViewById(R.id.confirm);
    }

    private void initData(){

    }

    private void initEvent(){
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}

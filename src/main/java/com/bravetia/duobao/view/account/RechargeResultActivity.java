/*
 * Reads the recharge id, pay type and coin count from the launching intent, asks the server to
 * confirm that recharge, and shows the outcome. The pay type picks the paid_type sent with the
 * check: 1 for PAY_IPAY, 2 for either HEEPAY type, and none for any other type. The result panel
 * starts hidden behind the progress panel. It is swapped in half a second after the check
 * finishes, whatever the outcome. Two buttons lead to the main page or to the recharge record
 * list.
 */
package com.bravetia.duobao.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.PayType;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.netapi.NetApiSample;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeResultActivity extends BaseActivity {
	private Button record_btn;
	private Button tobuy;
	private int pay_type;
	private int inpour_id;
	private int payCount;
	private TextView recharge_result_tips;
	private LinearLayout result_tips_view;
	private LinearLayout progress_tips_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_recharge_result);
		initView();
		Intent intent=getIntent();
		pay_type=intent.getIntExtra("pay_type", 0);
		inpour_id=intent.getIntExtra("inpour_id", 0);
		payCount=intent.getIntExtra("payCount", 0);
		Logger.e("--------------------------------------inpour_id="+inpour_id);
		// getIntExtra returns 0 when the extra is absent, so 0 is taken as having no recharge to
		// check and the activity is asked to finish.
		if(inpour_id==0){
			finish();
		}
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("inpour_id", inpour_id);
		if(pay_type==PayType.PAY_IPAY){
			map.put("paid_type", 1);
		}else if(pay_type==PayType.PAY_HEEPAY_ALI||pay_type==PayType.PAY_HEEPAY_WX){
			map.put("paid_type", 2);
		}
		new NetApiSample().rechargePayCheck(map, new CallbackHandlerSample(this) {
			
			@Override
			public void onSuccess(int key, JSONObject json) throws JSONException {
				// Key 1 shows the coin count taken from the intent, not from the reply; every
				// other key shows the busy message.
				switch (key) {
				case 1:
					//成功
					recharge_result_tips.setText("恭喜您，获得"+payCount+"个夺宝币！");
					break;
				default:
					recharge_result_tips.setText("系统繁忙，请稍候重试！");
					break;
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				Handler handler=new Handler();
				// Posting with a 500 ms delay keeps the progress panel on screen for that long
				// even after a fast reply.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						result_tips_view.setVisibility(View.VISIBLE);
						progress_tips_view.setVisibility(View.GONE);
					}
				}, 500);
				
			}
			
		});
		
		//去首页
		tobuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// MainActivity.pagerHandler is static and must already exist before this is
				// tapped; message 0 goes to it before MainActivity is opened.
				MainActivity.pagerHandler.sendEmptyMessage(0);
				gotoActivity(MainActivity.class);
				finish();
			}
		});
		//查看充值记录
		record_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoActivity(RechargeRecordActivity.class);
			}
		});

	}

	private void initView() {
		action_bar.setBarTitleName("充值结果");
		action_bar.setIsRightButtonVisible(false);
		record_btn=(Button) findViewById(R.id.record_btn);
		tobuy=(Button) findViewById(R.id.tobuy);
		recharge_result_tips=(TextView)findViewById(R.id.recharge_result_tips);
		result_tips_view=(LinearLayout)findViewById(R.id.result_tips_view);
		// Stays hidden until onFinish of the check swaps the two panels.
		result_tips_view.setVisibility(View.GONE);
		progress_tips_view=(LinearLayout)findViewById(R.id.progress_tips_view);
	}

}

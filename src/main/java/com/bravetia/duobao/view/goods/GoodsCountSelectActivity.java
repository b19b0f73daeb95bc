/*
 * Lets the user pick how many times to join and hands the number back to the calling screen. The
 * start value and the plus and minus steps follow num_area from the intent, while a text watcher
 * caps typed input at the remaining count and picks a hint. Confirm returns the text as the
 * "join_count" extra with result code 1000; both cancel views close without setting a result.
 */
package com.bravetia.duobao.view.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.utils.ToastUtil;

public class GoodsCountSelectActivity extends Activity implements
		View.OnClickListener {

	private ImageView cancel_btn, add_btn, sub_btn;
	private Button cancel_btn1, confirm_btn;

	private TextView join_tips,surplusCount;
	private EditText join_count_view;
	/**
	 * num_area is the step of the plus and minus buttons (default 1); init_join_count is the
	 * starting count, also used when the field is empty or holds 0 or less.
	 */
	private int num_area, surplus_count, totalcount, init_join_count;

	private String join_count;

	/**
	 * Shared by the watcher and the buttons; each recomputes it from the field text before using
	 * it.
	 */
	private Integer join_count_int;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_count_select);
		Intent intent = getIntent();
		surplus_count = intent.getIntExtra("surplusCount", 0);
		num_area = intent.getIntExtra("num_area", 1);
		totalcount = intent.getIntExtra("totalcount", 0);
		// Start value: num_area when it is 10 or more, otherwise 10 when totalcount reaches 1000,
		// otherwise 5; e.g. num_area 1 and totalcount 2000 give 10.
		if (num_area >= 10) {
			init_join_count = num_area;
		} else if ( totalcount>= 1000) {
			init_join_count = 10;
		} else {
			init_join_count = 5;
		}
		initView();
		initEvent();
	}

	private void initView() {
		cancel_btn = (ImageView) findViewById(R.id.cancel_btn);
		cancel_btn1 = (Button) findViewById(R.id.cancel_btn1);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		add_btn=(ImageView) findViewById(R.id.add_btn);
		sub_btn=(ImageView) findViewById(R.id.sub_btn);
		surplusCount=(TextView) findViewById(R.id.surplusCount);
		surplusCount.setText("剩余"+surplus_count+"人次");
		join_tips = (TextView) findViewById(R.id.join_tips);
		join_count_view = (EditText) findViewById(R.id.join_count);
		join_count_view.setText(String.valueOf(init_join_count));
		Editable etable = join_count_view.getText();
		// Puts the cursor after the text so typing continues at the end.
		Selection.setSelection(etable, etable.length());
	}

	private void initEvent() {
		cancel_btn.setOnClickListener(this);
		cancel_btn1.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		sub_btn.setOnClickListener(this);
		join_count_view.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			// Runs on every edit, including the setText calls made by the buttons and by the cap
			// below.
			public void afterTextChanged(Editable s) {
				join_count = String.valueOf(join_count_view.getText());
				if (!"".equals(join_count)) {
					join_count_int = Integer.valueOf(join_count);
					if (join_count_int <= 0) {
						join_count_int = init_join_count;
					}
					if (join_count_int > surplus_count && !join_count.equals("" + surplus_count)) {
						// Setting the text fires this watcher again with the capped value, which is
						// left as it is, so it does not loop (a cap of 0 is itself replaced above).
						join_count_view.setText("" + surplus_count);
					}
					// Hints overwrite each other in order: 1 gives the first, 2 to 9 the second,
					// 10 and up the third; a typed value of 0 or less is judged as
					// init_join_count.
					if (join_count_int == 1) {
						join_tips.setText("多参与1人次，获奖机率翻倍哦");
					}
					if (join_count_int >= 2) {
						join_tips.setText("参与10人次，极有机会获得幸运号码");
					}
					if (join_count_int >= 10) {
						join_tips.setText("参与人次越多，获奖机率越大");
					}
				}
				Editable etable = join_count_view.getText();
				Selection.setSelection(etable, etable.length());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
		case R.id.cancel_btn1:
			finish();
			break;
		case R.id.sub_btn:
			join_count = String.valueOf(join_count_view.getText());
			if (!"".equals(join_count)) {
				// Rounds down to a multiple of num_area and takes one step off, never below
				// num_area: with num_area 10, 25 becomes 20 - 10 = 10, 30 becomes 20, and anything
				// up to 10 stays 10.
				double join_rate = Double.valueOf(join_count) / num_area;
				if (join_rate <= 1) {
					join_count_int = num_area;
				} else {
					join_count_int = (int) join_rate * num_area;
					join_count_int -= num_area;
				}
			}else{
				// An empty field restarts from init_join_count, raised to num_area by the check
				// below if it is smaller.
				join_count_int=init_join_count;
			}
			if(join_count_int<num_area){
				join_count_int=num_area;
			}
			join_count_view.setText(String.valueOf(join_count_int));
			Editable etable1 = join_count_view.getText();
			Selection.setSelection(etable1, etable1.length());
			break;
		case R.id.add_btn:
			join_count = String.valueOf(join_count_view.getText());
			if (!"".equals(join_count)) {
				// Rounds down to a multiple of num_area and adds one step: with num_area 10, 25
				// becomes 30, 30 becomes 40, and anything up to 10 becomes 20; the cap at
				// surplus_count comes from the text watcher when the text is set.
				double join_rate = Double.valueOf(join_count) / num_area;
				if (join_rate <= 1) {
					join_count_int = num_area;
				} else {
					join_count_int = (int) join_rate * num_area;
				}
				join_count_int += num_area;
			}else{
				join_count_int=init_join_count;
			}
			join_count_view.setText(String.valueOf(join_count_int));
			break;
		case R.id.confirm_btn:
			// Empty and 0 are refused with a toast; any other value goes back as a string in the
			// "join_count" extra, on the starting intent, with result code 1000.
			if("".equals(String.valueOf(join_count_view.getText()))){
				ToastUtil.showTextToast(this, "请输入参与人次");
			}else{
				if(Integer.valueOf(String.valueOf(join_count_view.getText()))==0){
					ToastUtil.showTextToast(this, "参与人次不能为0");
				}else{
					join_count = String.valueOf(join_count_view.getText());
					Intent intent = getIntent();
					intent.putExtra("join_count", join_count);
					setResult(1000, intent);
					finish();
				}
			}
			break;
		}
	}
}

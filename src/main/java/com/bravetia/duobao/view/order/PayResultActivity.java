/*
 * Shows the outcome of an order payment. onCreate reads the pay type and builds the request
 * parameters. checkOrPayOrder then either pays from the balance (PAY_SURPLUS) or asks the server
 * to check the order, and dealResult turns the returned key into message text. The progress panel
 * stays up until 800 ms have passed since onCreate and the request has finished. showPayResult is
 * called from both sides and swaps the panels only once isCanShowPayResult and isFinished are both
 * set. A non-balance check that returns key 2 is sent again before it is reported.
 */
package com.bravetia.duobao.view.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.PayType;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.netapi.NetApiSample;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.account.VerifyCodeActivity;
import com.bravetia.duobao.view.base.BaseScrollActivity;
import com.bravetia.duobao.view.user.buyrecord.MyBuyRecordActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultActivity extends BaseScrollActivity implements View.OnClickListener {


    // 支付结果提示
    private TextView success_tips, pay_result_tips;
    /**
     * Read from the intent; -1 means none was passed.
     */
    private Integer pay_type;
    /**
     * Reused for every request, including retries: it holds dis_id for a balance payment and
     * order_id otherwise.
     */
    private HashMap<String, Object> data_param = new HashMap<>();

    private Button to_home, to_join_record;

    private LinearLayout result_tips_view, progress_tips_view;

    /**
     * Set by dealResult when the bind-phone prompt is shown; it sends the to_home button to the
     * verification screen instead.
     */
    private boolean isToBindPhone = false;

    /**
     * Last key from a non-balance check, -1 until one arrives. onFinish reads it to keep the
     * progress panel up while a key-2 retry is pending.
     */
    private Integer result_key = -1;

    /**
     * Becomes true 300 ms after the first key-2 check reply. Until then, a key 2 triggers another
     * check instead of the busy message.
     */
    private boolean check_retry = false;

    /**
     * Set once the progress panel has been shown for its 800 ms minimum.
     */
    private boolean isCanShowPayResult = false;

    /**
     * Cleared when each request starts and set when it finishes.
     */
    private boolean isFinished = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_pay_result);

        initView();
        initData();
        initEvent();

        Intent intent = getIntent();
        pay_type = intent.getIntExtra("pay_type", -1);
        Logger.e("--------------------------------------pay_type=" + pay_type);
        if (pay_type == -1) {
            finish();
        }

        // dis_id defaults to 0, so a balance payment sends it only when it is positive. Any other
        // pay type sends order_id, which is 0 if it is missing.
        Integer dis_id = intent.getIntExtra("dis_id", 0);
        if (pay_type == PayType.PAY_SURPLUS && dis_id > 0) {
            data_param.put("dis_id", dis_id);
        } else if (pay_type != PayType.PAY_SURPLUS) {
            Integer order_id = intent.getIntExtra("order_id", 0);
            data_param.put("order_id", order_id);
        }

        checkOrPayOrder(data_param);
        // Whichever comes last, this timer or the request's onFinish, reveals the result. A reply
        // after 300 ms waits until 800 ms, while a reply after 2 s shows at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isCanShowPayResult = true;
                showPayResult();
            }
        }, 800);
    }


    @Override
    protected void onStop() {
        // Closing on stop means the screen does not return after moving to the bind-phone or
        // buy-record screens, or after the app is left.
        finish();
        super.onStop();
    }

    /**
     * 显示支付结果
     */
    private void showPayResult() {
        if (isCanShowPayResult && isFinished) {
            result_tips_view.setVisibility(View.VISIBLE);
            progress_tips_view.setVisibility(View.GONE);
        }
    }



    /**
     * 处理支付/检查结果
     */
    private void dealResult(Integer key) {
        // Key 1 and key 4 keep success_tips visible; keys 3 and 5 and unknown keys hide it.
        switch (key) {
            case 1:
                pay_result_tips.setText("恭喜您，参与成功！");
                Logger.e("恭喜您，参与成功！");
                success_tips.setVisibility(View.VISIBLE);
                break;
            case 2:
                // 检查的时候
                if (pay_type != PayType.PAY_SURPLUS && !check_retry) {
                    checkOrPayOrder(data_param);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            check_retry = true;
                        }
                    }, 300);
                }
                if (check_retry) {
                    pay_result_tips.setText("系统繁忙，请稍候重试！");
                    success_tips.setVisibility(View.GONE);
                }
                break;
            case 3:
                pay_result_tips.setText("您的订单已过期，扣款已返还当前用户余额");
                Logger.e("订单已过期，扣款已返还当前用户余额中");
                success_tips.setVisibility(View.GONE);

                break;
            case 4:
                pay_result_tips.setText("您的订单部分商品已过期，相应的扣款已返还当前用户余额");
                Logger.e("您的订单部分商品已过期，相应的扣款已返还当前用户余额中");
                success_tips.setVisibility(View.VISIBLE);
                break;
            case 5:
                pay_result_tips.setText("支付失败，红包不符合使用要求");
                Logger.e("支付失败，红包不符合使用要求");
                success_tips.setVisibility(View.GONE);
                break;
            default:
                pay_result_tips.setText("系统繁忙，请稍候重试！");
                Logger.e("系统繁忙，请稍候重试！" + "---key=" + key);
                success_tips.setVisibility(View.GONE);
                break;
        }
        // Runs after every key: when the stored phone number equals this fixed value, the hint
        // becomes a bind-phone notice. The notice is seen only if the case above left success_tips
        // visible, and to_home switches to binding.
        if ("11111111111".equals(App.user.getCelphone())) {
            success_tips.setText(Html.fromHtml("<font color=\"000000\">提示：您还没有绑定手机号码，若中奖后将接收不到中奖短信通知哦~</font>"));
            to_home.setText("立即绑定手机");
            isToBindPhone = true;
        }
    }


    /**
     * 检查或支付订单
     */
    private void checkOrPayOrder(HashMap<String, Object> data_param) {
        if (pay_type == PayType.PAY_SURPLUS) {
            isFinished = false;
            // Before a balance payment, the timeout on the shared App.client is set to 100 * 1000.
            App.client.setTimeout(100 * 1000);
            App.action.orderSurplusPay(data_param, PayResultActivity.this, new CallbackHandlerSample(PayResultActivity.this) {
                @Override
                public void onSuccess(int key, JSONObject response) throws JSONException {
                    dealResult(key);
                }

                @Override
                public void onNetworkError() {
                    // Calls onFinish itself to mark the request done and reveal the panel, then
                    // writes the network error text into it.
                    onFinish();
                    pay_result_tips.setText("网络连接失败，请重试！");
                    Logger.e("网络连接失败，请重试！");
                    success_tips.setVisibility(View.GONE);
                }

                @Override
                public void onFinish() {
                    isFinished = true;
                    showPayResult();
                }
            });
        } else {
            isFinished = false;
            new NetApiSample().orderPayCheck(data_param, new CallbackHandlerSample(PayResultActivity.this) {
                @Override
                public void onSuccess(int key, JSONObject response) throws JSONException {
                    dealResult(key);
                    // Stored after dealResult, so the onFinish that follows sees this reply's key.
                    result_key = key;
                }

                @Override
                public void onNetworkError() {
                    onFinish();
                    pay_result_tips.setText("网络连接失败，请重试！");
                    Logger.e("网络连接失败，请重试！");
                    success_tips.setVisibility(View.GONE);
                }

                @Override
                public void onFinish() {

                    // A key-2 reply with no retry armed leaves isFinished false, so the progress
                    // panel stays up while the re-check runs. For example, key 1 passes at once,
                    // while a first key 2 waits for the re-check's reply.
                    if (result_key != 2 || check_retry) {
                        isFinished = true;
                        showPayResult();
                    }
                }
            });
        }
    }


    /**
     * 初始化布局
     */
    private void initView() {
        // Both panels start with progress showing; showPayResult later swaps them.
        action_bar.setBarTitleName("支付结果");
        action_bar.setIsRightButtonVisible(false);

        result_tips_view = (LinearLayout) findViewById(R.id.result_tips_view);
        progress_tips_view = (LinearLayout) findViewById(R.id.progress_tips_view);

        result_tips_view.setVisibility(View.GONE);
        progress_tips_view.setVisibility(View.VISIBLE);

        success_tips = (TextView) findViewById(R.id.success_tips);
        pay_result_tips = (TextView) findViewById(R.id.pay_result_tips);
        to_home = (Button) findViewById(R.id.to_home);
        to_join_record = (Button) findViewById(R.id.to_join_record);
    }

    /**
     * 初始化数据
     */
    private void initData() {
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        to_join_record.setOnClickListener(this);
        to_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_home:
                if (isToBindPhone) {
                    Bundle bundle = new Bundle();
                    bundle.putString("toWhat", "phone");
                    gotoActivity(VerifyCodeActivity.class, bundle);
                } else {
                    // Sends empty message 0 to MainActivity's static pagerHandler before opening
                    // MainActivity, then closes this screen.
                    MainActivity.pagerHandler.sendEmptyMessage(0);
                    gotoActivity(MainActivity.class);
                    finish();
                }
                break;
            case R.id.to_join_record:
                // Opens the buy records without finishing here, but onStop still closes this
                // screen once it is hidden.
                gotoActivity(MyBuyRecordActivity.class);
                break;
        }
    }
}

/*
 * Runs a recharge screen where the user picks an amount, either one of five fixed buttons or a
 * typed number, and one of several payment channels, then starts a payment. onCreate builds the
 * views, refreshes the balance and fetches channel settings from the server into the shared
 * App.payMode, after which setPayMode shows the enabled channels and preselects one. onClick keeps
 * pay_type, pay_limit and payCount in step with the user's choices, and the recharge button
 * validates them before payAction asks the server for an order. Results come back through the
 * order callback, onActivityResult or the JHpay responseData callback, and their success branches
 * call toPayAndCheck, which opens the result screen and closes this one.
 */
package com.bravetia.duobao.view.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.common.PayType;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.controller.sample.ControllerActionSample;
import com.bravetia.duobao.model.PayMode;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.PayUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.base.BaseActivity;
import com.bravetia.duobao.view.webview.CommonWebView;
import com.jhpay.sdk.JHpayInterface;
import com.jhpay.sdk.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so the JHpay SDK can deliver payment results to responseData;
 * onCreate registers this instance through refreshCallBack before anything else runs.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * Static so other classes can reach the current recharge screen; it is overwritten each time
     * onCreate runs, so it always points at the newest instance.
     */
    public static Activity activity;
    public static Dialog dialog;

    /**
     * Each channel has a row that takes clicks and an ImageView that shows recharge_on or
     * recharge_off; setPayMode only ever makes rows visible and never hides one.
     */
    private LinearLayout alipay_view, wxpay_view, ipay_wxpay_view, now_alipay_view, jh_pay_view,
            alipay_transfer_view, heepay_alipay_view, hfb_weixin_pay_view;
    private ImageView ali_pay, weixin_pay, ipay_weixin_pay, now_ali_pay, jh_pay,
            alipay_transfer_pay, heepay_alipay, hfb_weixin_pay;
    /**
     * The five rc fields are the fixed-amount buttons, highlighted by background; my_money shows
     * the balance text.
     */
    private TextView rc10, rc20, rc50, rc100, rc200, my_money;
    private Button recharge_btn;
    private EditText rc_input;
    /**
     * Set in initData to the same reference as App.payMode, so values the getPayMode callback
     * writes into App.payMode are what setPayMode and the click handlers read.
     */
    private PayMode payMode;

    /**
     * Starts at -1 and resetPayType sets it to 0; the recharge button requires a value above 0, so
     * both mean no channel is chosen.
     */
    private int pay_type = -1;//支付方式
    /**
     * Starts at 50 until an amount button, the focus listener or the text watcher replaces it;
     * this is the amount sent as inpour_cost.
     */
    public int payCount = 50;//充值金额
    /**
     * Only set through setInpourId; its value is copied into the result bundles built in
     * onActivityResult and responseData.
     */
    private Integer inpour_id = null;//充值记录id
    /**
     * Stays null until setPayMode or a channel click picks a channel; the recharge button compares
     * it against payCount.
     */
    private Integer pay_limit = null;//支付限额
    private String pay_limit_msg = "";//充值提示

    /**
     * The order matters: initView must run before initData and initEvent because the listeners
     * attach to the views it finds, and setPayMode needs payMode from initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JHpayInterface.refreshCallBack(this);
        activity = this;
        overridePendingTransition(R.anim.zoom_enter, 0);
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_recharge);
        initView();
        initData();
        initEvent();
        // On success only the balance text is rewritten from App.user; the response object itself
        // is not read here.
        new ControllerActionSample().getUserInfo(RechargeActivity.this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                my_money.setText("当前余额为：" + App.user.getUser_wealth() + "(夺宝币)");
            }
        });
        // First pass uses whatever settings App.payMode already holds, so channels appear before
        // the server answers; the callback below runs it again with fresh values.
        setPayMode();
        App.action.getPayMode(activity, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                // Only key 1 is handled; any other key leaves the settings untouched.
                switch (key) {
                    case 1:
                        // Each channel object supplies "mark", stored through its setter, and
                        // "price", stored as the per-transaction limit that later becomes
                        // pay_limit. getJSONObject throws JSONException when a key is absent, so
                        // one missing channel stops the update before setPayMode runs.
                        App.payMode.setWxpay(response.getJSONObject("wxpay").getInt("mark"));
                        App.payMode.setWxpay_limit(response.getJSONObject("wxpay").getInt("price"));

                        App.payMode.setAlipay(response.getJSONObject("alipay").getInt("mark"));
                        App.payMode.setAlipay_limit(response.getJSONObject("alipay").getInt("price"));

                        App.payMode.setNowalipay(response.getJSONObject("ipaynow").getInt("mark"));
                        App.payMode.setNowalipay_limit(response.getJSONObject("ipaynow").getInt("price"));

                        App.payMode.setIpay(response.getJSONObject("iapppay").getInt("mark"));
                        App.payMode.setIpay_limit(response.getJSONObject("iapppay").getInt("price"));

                        App.payMode.setHeepay_ali(response.getJSONObject("heepay_ali").getInt("mark"));
                        App.payMode.setHeepay_ali_limit(response.getJSONObject("heepay_ali").getInt("price"));


                        App.payMode.setHeepay_wx(response.getJSONObject("heepay_wx").getInt("mark"));
                        App.payMode.setHeepay_wx_limit(response.getJSONObject("heepay_wx").getInt("price"));

                        App.payMode.setAlipay_transfer(response.getJSONObject("alipay_transfer").getInt("mark"));
                        App.payMode.setAlipay_transfer_limit(response.getJSONObject("alipay_transfer").getInt("price"));

                        App.payMode.setJhf(response.getJSONObject("jhf").getInt("mark"));
                        App.payMode.setJhf_limit(response.getJSONObject("jhf").getInt("price"));

                        // Reapplies visibility and the default choice, overwriting any channel the
                        // user picked before the reply arrived.
                        setPayMode();
                        break;
                }
            }
        });
    }

    /**
     * Public setter for the recharge record id used when result bundles are built.
     */
    public void setInpourId(Integer inpour_id) {
        this.inpour_id = inpour_id;
    }

    private void initData() {
        payMode = App.payMode;
    }

    private void initEvent() {
        recharge_btn.setOnClickListener(this);
        wxpay_view.setOnClickListener(this);
        alipay_view.setOnClickListener(this);
        now_alipay_view.setOnClickListener(this);
        ipay_wxpay_view.setOnClickListener(this);//爱贝
        heepay_alipay_view.setOnClickListener(this);//huifubao
        hfb_weixin_pay_view.setOnClickListener(this);
        alipay_transfer_view.setOnClickListener(this);
        jh_pay_view.setOnClickListener(this);
        rc10.setOnClickListener(this);
        rc20.setOnClickListener(this);
        rc50.setOnClickListener(this);
        rc100.setOnClickListener(this);
        rc200.setOnClickListener(this);
        // When the amount field gains focus, the button highlights are cleared, any typed value
        // becomes payCount and the field itself is highlighted.
        rc_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    resetPayCount();
                    String money = String.valueOf(rc_input.getText());
                    // An empty field leaves payCount unchanged; for example, tapping rc100 and
                    // then focusing the empty field keeps payCount at 100, but the recharge button
                    // then refuses because the field is focused and empty.
                    if (!"".equals(money)) {
                        payCount = Integer.parseInt(money);
                    }
                    rc_input.setBackgroundResource(R.drawable.shape_recharge_item_style_border_selected);
                }
            }
        });
        //监听EditText数值变化
        rc_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Updates payCount on every edit; deleting back to empty keeps the last parsed value,
            // so typing "35" and deleting both digits leaves payCount at 3.
            @Override
            public void afterTextChanged(Editable s) {
                String money = String.valueOf(s);
                if (!"".equals(money)) {
                    payCount = Integer.parseInt(money);
                }
            }
        });
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up every view used by the other methods; the balance text is set only when App.user
     * already has a value, otherwise the layout's text stays.
     */
    private void initView() {
        action_bar.setBarTitleName("充值");
        action_bar.setIsRightButtonVisible(false);
        recharge_btn = (Button) findViewById(R.id.recharge_btn);
        my_money = (TextView) findViewById(R.id.my_money);
        if (App.user.getUser_wealth() != null) {
            my_money.setText("当前余额为：" + App.user.getUser_wealth() + "(夺宝币)");
        }
        alipay_view = (LinearLayout) findViewById(R.id.alipay_view);
        ali_pay = (ImageView) findViewById(R.id.ali_pay);
        wxpay_view = (LinearLayout) findViewById(R.id.wxpay_view);
        weixin_pay = (ImageView) findViewById(R.id.weixin_pay);
        alipay_transfer_view = (LinearLayout) findViewById(R.id.alipay_transfer_view);
        alipay_transfer_pay = (ImageView) findViewById(R.id.alipay_transfer_pay);
        ipay_wxpay_view = (LinearLayout) findViewById(R.id.ipay_wxpay_view);
        ipay_weixin_pay = (ImageView) findViewById(R.id.ipay_weixin_pay);
        now_alipay_view = (LinearLayout) findViewById(R.id.now_alipay_view);
        now_ali_pay = (ImageView) findViewById(R.id.now_ali_pay);
        heepay_alipay_view = (LinearLayout) findViewById(R.id.heepay_alipay_view);
        heepay_alipay = (ImageView) findViewById(R.id.heepay_alipay);
        hfb_weixin_pay_view = (LinearLayout) findViewById(R.id.hfb_weixin_pay_view);
        hfb_weixin_pay = (ImageView) findViewById(R.id.hfb_weixin_pay);
        jh_pay_view = (LinearLayout) findViewById(R.id.jh_pay_view);
        jh_pay = (ImageView) findViewById(R.id.jh_pay);
        rc10 = (TextView) findViewById(R.id.rc10);
        rc20 = (TextView) findViewById(R.id.rc20);
        rc50 = (TextView) findViewById(R.id.rc50);
        rc100 = (TextView) findViewById(R.id.rc100);
        rc200 = (TextView) findViewById(R.id.rc200);
        rc_input = (EditText) findViewById(R.id.rc_input);
    }

    /**
     * Checks the channels in a fixed order, and each enabled one is shown and selected after
     * resetPayType clears the previous choice, so the last enabled channel wins. For example, with
     * Alipay and WeChat both enabled, the WeChat block runs last and leaves PAY_WEIXIN with the
     * WeChat limit selected.
     */
    private void setPayMode() {
        if (payMode.isAlipayTransferVisible()) {
            alipay_transfer_view.setVisibility(View.VISIBLE);
            resetPayType();
            pay_type = PayType.ALIPAY_TRANSFER;
            pay_limit = payMode.getAlipay_transfer_limit();
            pay_limit_msg = "单笔交易不能超过" + pay_limit + "元";
            alipay_transfer_pay.setImageResource(R.drawable.recharge_on);
        }
        if (payMode.isHeepayAli()) {
            heepay_alipay_view.setVisibility(View.VISIBLE);
            resetPayType();
            pay_type = PayType.PAY_HEEPAY_ALI;
            pay_limit = payMode.getHeepay_ali_limit();
            pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
            heepay_alipay.setImageResource(R.drawable.recharge_on);
        }
        if (payMode.isNowAlipayVisible()) {
            now_alipay_view.setVisibility(View.VISIBLE);
            resetPayType();
            pay_type = PayType.PAY_NOW;
            pay_limit = payMode.getNowalipay_limit();
            pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
            now_ali_pay.setImageResource(R.drawable.recharge_on);
        }
        if (payMode.isAlipayVisible()) {
            alipay_view.setVisibility(View.VISIBLE);
            resetPayType();
            pay_type = PayType.PAY_ALI;
            pay_limit = payMode.getAlipay_limit();
            pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
            ali_pay.setImageResource(R.drawable.recharge_on);
        }
        if (payMode.isHeepayWx()) {
            hfb_weixin_pay_view.setVisibility(View.VISIBLE);
            resetPayType();
            pay_type = PayType.PAY_HEEPAY_WX;
            pay_limit = payMode.getHeepay_wx_limit();
            pay_limit_msg = "微信支付单笔交易不能超过" + pay_limit + "元";
            hfb_weixin_pay.setImageResource(R.drawable.recharge_on);
        }
        if (payMode.isIpayVisible()) {
            ipay_wxpay_view.setVisibility(View.VISIBLE);
            resetPayType();
            pay_type = PayType.PAY_IPAY;
            pay_limit = payMode.getIpay_limit();
            pay_limit_msg = "微信支付单笔交易不能超过" + pay_limit + "元";
            ipay_weixin_pay.setImageResource(R.drawable.recharge_on);
        }
        if (payMode.isJHFVisible()) {
            jh_pay_view.setVisibility(View.VISIBLE);
            resetPayType();
            pay_type = PayType.PAY_JHF;
            pay_limit = payMode.getJhf_limit();
            pay_limit_msg = "单笔交易不能超过" + pay_limit + "元";
            jh_pay.setImageResource(R.drawable.recharge_on);
        }
        if (payMode.isWxpayVisible()) {
            wxpay_view.setVisibility(View.VISIBLE);
            resetPayType();
            pay_type = PayType.PAY_WEIXIN;
            pay_limit = payMode.getWxpay_limit();
            pay_limit_msg = "微信支付单笔交易不能超过" + pay_limit + "元";
            weixin_pay.setImageResource(R.drawable.recharge_on);
        }
    }

    /**
     * Amount buttons reset every highlight, set payCount and highlight themselves; channel rows
     * call resetPayType and then set type, limit, limit message and the selected icon together.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rc10:
                resetPayCount();
                payCount = 10;
                // Clearing focus matters because the recharge button treats a focused empty input
                // field as no amount chosen.
                rc_input.clearFocus();
                rc10.setBackgroundResource(R.drawable.shape_recharge_item_style_border_selected);
                break;
            case R.id.rc20:
                resetPayCount();
                payCount = 20;
                rc_input.clearFocus();
                rc20.setBackgroundResource(R.drawable.shape_recharge_item_style_border_selected);
                break;
            case R.id.rc50:
                resetPayCount();
                payCount = 50;
                rc_input.clearFocus();
                rc50.setBackgroundResource(R.drawable.shape_recharge_item_style_border_selected);
                break;
            case R.id.rc100:
                resetPayCount();
                rc_input.clearFocus();
                payCount = 100;
                rc100.setBackgroundResource(R.drawable.shape_recharge_item_style_border_selected);
                break;
            case R.id.rc200:
                resetPayCount();
                payCount = 200;
                rc_input.clearFocus();
                rc200.setBackgroundResource(R.drawable.shape_recharge_item_style_border_selected);
                break;
            // Channel cases mirror the blocks in setPayMode, so a change to a channel's limit or
            // message text belongs in both places.
            case R.id.wxpay_view:
                resetPayType();
                pay_type = PayType.PAY_WEIXIN;//微信
                pay_limit = payMode.getWxpay_limit();
                pay_limit_msg = "微信支付单笔交易不能超过" + pay_limit + "元";
                weixin_pay.setImageResource(R.drawable.recharge_on);
                break;
            case R.id.jh_pay_view:
                resetPayType();
                pay_type = PayType.PAY_JHF;
                pay_limit = payMode.getJhf_limit();
                pay_limit_msg = "单笔交易不能超过" + pay_limit + "元";
                jh_pay.setImageResource(R.drawable.recharge_on);
                break;
            case R.id.ipay_wxpay_view:
                resetPayType();
                pay_type = PayType.PAY_IPAY;
                pay_limit = payMode.getIpay_limit();
                pay_limit_msg = "微信支付单笔交易不能超过" + pay_limit + "元";
                ipay_weixin_pay.setImageResource(R.drawable.recharge_on);
                break;
            case R.id.hfb_weixin_pay_view:
                resetPayType();
                pay_type = PayType.PAY_HEEPAY_WX;
                pay_limit = payMode.getHeepay_wx_limit();
                pay_limit_msg = "微信单笔交易不能超过" + pay_limit + "元";
                hfb_weixin_pay.setImageResource(R.drawable.recharge_on);
                break;
            case R.id.alipay_view:
                resetPayType();
                pay_type = PayType.PAY_ALI;
                pay_limit = payMode.getAlipay_limit();
                pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
                ali_pay.setImageResource(R.drawable.recharge_on);
                break;
            case R.id.now_alipay_view:
                resetPayType();
                pay_type = PayType.PAY_NOW;
                pay_limit = payMode.getNowalipay_limit();
                pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
                now_ali_pay.setImageResource(R.drawable.recharge_on);
                break;
            case R.id.heepay_alipay_view:
                resetPayType();
                pay_type = PayType.PAY_HEEPAY_ALI;
                pay_limit = payMode.getHeepay_ali_limit();
                pay_limit_msg = "支付宝单笔交易不能超过" + pay_limit + "元";
                heepay_alipay.setImageResource(R.drawable.recharge_on);
                break;
            case R.id.alipay_transfer_view:
                resetPayType();
                pay_type = PayType.ALIPAY_TRANSFER;
                pay_limit = payMode.getAlipay_transfer_limit();
                pay_limit_msg = "单笔交易不能超过" + pay_limit + "元";
                alipay_transfer_pay.setImageResource(R.drawable.recharge_on);
                break;
            // Checks run in order: logged in, not a focused empty field, field text not "0", a
            // channel chosen, amount within the channel limit. With no channel chosen (pay_type of
            // 0 or -1) the tap does nothing and shows no message.
            case R.id.recharge_btn:
                if (App.isLogined) {//是否登录
                    if (rc_input.isFocused() && "".equals(String.valueOf(rc_input.getText()))) {
                        showToast("选择输入金额");
                    } else {
                        // This tests the field text rather than payCount, so a field still holding
                        // "0" blocks recharge even after an amount button has set payCount to 50.
                        if ("0".equals(String.valueOf(rc_input.getText()))) {
                            showToast("充值金额不能为0");
                        } else {
                            if (pay_type > 0) {
                                // Equal amounts pass; for example, a limit of 100 with payCount
                                // 200 shows pay_limit_msg, while payCount 100 proceeds.
                                if (pay_limit < payCount) {
                                    showToast(pay_limit_msg);
                                } else {
                                    // Bank transfer creates no order here; it opens a web page
                                    // with the configured transfer URL and leaves this screen
                                    // open.
                                    if (pay_type == PayType.ALIPAY_TRANSFER) {
                                        Bundle bundle_web_alipay = new Bundle();
                                        bundle_web_alipay.putString("url", Config.alipay_transfer_url);
                                        bundle_web_alipay.putString("title", "支付宝转账充值");
                                        IntentUtil.goToActivity(RechargeActivity.this, CommonWebView.class, bundle_web_alipay);
                                    } else {
                                        showLoadDialog("检测支付环境..");
                                        // After a 500 ms loading dialog, only the WeChat channel
                                        // checks that the app is installed and supports payment;
                                        // every other channel goes straight to payAction,
                                        // differing only in the dialog text.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoadDialog();
                                                if (pay_type == PayType.PAY_WEIXIN) {
                                                    if (!PayUtil.isWXAppInstalled(RechargeActivity.this)) {
                                                        showToast("您手机没有安装微信哦~");
                                                    } else if (!PayUtil.isWXSupported(RechargeActivity.this)) {
                                                        showToast("您手机的微信不支持支付哦！");
                                                    } else {
                                                        showLoadDialog("准备支付中");
                                                        payAction();
                                                    }
                                                } else if (pay_type == PayType.PAY_ALI) {
                                                    showLoadDialog("准备支付中");
                                                    payAction();
                                                } else if (pay_type == PayType.PAY_NOW) {
                                                    showLoadDialog("准备支付中");
                                                    payAction();
                                                } else if (pay_type == PayType.PAY_IPAY) {
                                                    //爱贝
                                                    showLoadDialog("准备支付中");
                                                    payAction();
                                                } else if (pay_type == PayType.PAY_HEEPAY_ALI) {
                                                    //汇付宝支付宝
                                                    showLoadDialog("请稍候");
                                                    payAction();
                                                } else if (pay_type == PayType.PAY_HEEPAY_WX) {
                                                    //汇付宝微信
                                                    showLoadDialog("请稍候");
                                                    payAction();
                                                } else if (pay_type == PayType.PAY_JHF) {
                                                    showLoadDialog("请稍候");
                                                    payAction();
                                                }
                                            }
                                        }, 500);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    showToast("您还未登录哦");
                    gotoActivity(LoginActivity.class);
                }
                break;
            default:

                break;
        }
    }

    @Override
    public Dialog showLoadDialog(String msg) {
        // The dialog it replaces is cancelled first, or hideLoadDialog could no longer reach it.
        if (load_dialog != null) {
            load_dialog.cancel();
        }
        // Any exception thrown by show is swallowed, so the method still returns the dialog it
        // created.
        load_dialog = DialogUtil.createLoadingDialogWithBackCancel(this, msg);
        try {
            load_dialog.show();
        } catch (Exception e) {
        }
        return load_dialog;
    }

    /**
     * Builds the order request from payCount and order_src 1, and adds paid_mode only for three
     * channels: 2 for PAY_NOW and PAY_HEEPAY_ALI, 1 for PAY_HEEPAY_WX. The request goes out after
     * a further 200 ms, and pay_type tells rechargePay which channel to use.
     */
    private void payAction() {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("inpour_cost", payCount);
        map.put("order_src", 1);
        if (pay_type == PayType.PAY_NOW)
            map.put("paid_mode", 2);
        if (pay_type == PayType.PAY_HEEPAY_ALI)
            map.put("paid_mode", 2);
        if (pay_type == PayType.PAY_HEEPAY_WX)
            map.put("paid_mode", 1);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // pay_type and payCount are read when the callback fires, so they reflect the
                // fields at that moment rather than when payAction was called.
                action.rechargePay(pay_type, map, RechargeActivity.this, new CallbackHandlerSample(RechargeActivity.this) {
                    @Override
                    public void onSuccess(int key, JSONObject response) throws JSONException {
                        Bundle bundle = new Bundle();
                        bundle.putInt("pay_type", pay_type);
                        bundle.putInt("payCount", payCount);
                        // getInt throws JSONException when the response lacks inpour_id, so the
                        // result screen is then not opened.
                        bundle.putInt("inpour_id", response.getInt("inpour_id"));
                        toPayAndCheck(bundle);
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.showTextToastLong(App.appContext, "网络数据获取失败，请检查您的网络设置");
                    }

                    // The loading dialog is closed here after the base handling, whatever the
                    // request's outcome.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoadDialog();
                    }
                });
            }
        }, 200);
    }

    /**
     * Finishing after starting the result screen keeps Back from returning to a recharge form that
     * has already been used.
     */
    private void toPayAndCheck(Bundle bundle) {
        hideLoadDialog();
        IntentUtil.goToActivity(RechargeActivity.this, RechargeResultActivity.class, bundle);
        finish();
    }

    /**
     * Only restores the unselected backgrounds; payCount is left for the caller to set.
     */
    private void resetPayCount() {
        rc10.setBackgroundResource(R.drawable.shape_recharge_item_style_border);
        rc20.setBackgroundResource(R.drawable.shape_recharge_item_style_border);
        rc50.setBackgroundResource(R.drawable.shape_recharge_item_style_border);
        rc100.setBackgroundResource(R.drawable.shape_recharge_item_style_border);
        rc200.setBackgroundResource(R.drawable.shape_recharge_item_style_border);
        rc_input.setBackgroundResource(R.drawable.shape_recharge_item_style_border);
    }

    /**
     * Setting pay_type to 0 before the icons go off means that, until a caller assigns a new type,
     * the recharge button treats the state as no channel chosen.
     */
    private void resetPayType() {
        pay_type = 0;
        ali_pay.setImageResource(R.drawable.recharge_off);
        now_ali_pay.setImageResource(R.drawable.recharge_off);
        heepay_alipay.setImageResource(R.drawable.recharge_off);
        ipay_weixin_pay.setImageResource(R.drawable.recharge_off);
        weixin_pay.setImageResource(R.drawable.recharge_off);
        alipay_transfer_pay.setImageResource(R.drawable.recharge_off);
        hfb_weixin_pay.setImageResource(R.drawable.recharge_off);
        jh_pay.setImageResource(R.drawable.recharge_off);
    }

    /**
     * Builds the result bundle from the current fields first, then branches on pay_type to read
     * each channel's own result format.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        hideLoadDialog();
        Logger.e("requestCode------------------------------------------------------------------------" + requestCode + ",resultCode------------------" + resultCode);
        Bundle bundle = new Bundle();
        bundle.putInt("pay_type", pay_type);
        bundle.putInt("payCount", payCount);
        bundle.putInt("inpour_id", inpour_id);

        // For PAY_NOW the outcome comes from the respCode extra, and temp only collects a log
        // line; only "00" moves on to the result screen.
        if (pay_type == PayType.PAY_NOW) {
            if (data != null) {
                String respCode = data.getExtras().getString("respCode");
                String errorCode = data.getExtras().getString("errorCode");
                String respMsg = data.getExtras().getString("respMsg");
                StringBuilder temp = new StringBuilder();
                if (respCode.equals("00")) {//交易成功
                    temp.append("交易状态:成功");
                    toPayAndCheck(bundle);
                }
                if (respCode.equals("02")) {//交易取消
                    temp.append("交易状态:取消");
                    showToast("充值已取消");
                }
                if (respCode.equals("01")) {//交易失败
                    temp.append("交易状态:失败").append("\n").append("错误码:" + errorCode).append("原因:" + respMsg);
                    showToast("充值失败，请重试！");
                }
                if (respCode.equals("03")) {//交易未知
                    temp.append("交易状态:未知").append("\n").append("错误码:" + errorCode).append("原因:" + respMsg);
                    showToast("充值失败，请重试！");
                }
                hideLoadDialog();
                log("---------------------------------------------------------------------" + temp.toString());
            }
        } else if (pay_type == PayType.PAY_IPAY) {
            hideLoadDialog();
            if (requestCode == 54156)
                toPayAndCheck(bundle);
        } else if (pay_type == PayType.PAY_HEEPAY_ALI || pay_type == PayType.PAY_HEEPAY_WX) {
            // Heepay results are read only when resultCode is 4128; here "01" opens the result
            // screen and "00" means cancelled, the reverse of the PAY_NOW branch above.
            if (resultCode == 4128) {
                String respCode = data.getExtras().getString("respCode");
                if ("01".equals(respCode)) {
                    toPayAndCheck(bundle);
                }
                if ("00".equals(respCode)) {
                    Toast.makeText(getApplicationContext(), "充值已取消", Toast.LENGTH_SHORT).show();
                    hideLoadDialog();
                }
                if ("-1".equals(respCode)) {
                    Toast.makeText(getApplicationContext(), "充值失败", Toast.LENGTH_SHORT).show();
                    hideLoadDialog();
                }
            }
        }
    }

    /**
     * JHpay callback: resCode 2 opens the result screen and 3 shows a failure toast; any other
     * code only closes the loading dialog.
     */
    @Override
    public void responseData(int resCode, String msg) {
        hideLoadDialog();
        switch (resCode) {
            case 2://成功
                Logger.e("resCode:" + resCode + ",msg:" + msg);
                Bundle bundle = new Bundle();
                bundle.putInt("pay_type", pay_type);
                bundle.putInt("payCount", payCount);
                bundle.putInt("inpour_id", inpour_id);
                toPayAndCheck(bundle);
                break;
            case 3://失败
                Logger.e("resCode:" + resCode + ",msg:" + msg);
                showToast("充值失败，请重试！");
                break;
            default:
                break;
        }
    }
}

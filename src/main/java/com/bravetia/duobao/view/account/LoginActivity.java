/*
 * Runs the login screen: phone-and-password login, WeChat and QQ sign-in, and an automatic
 * re-login when LoginUtil.checkExpired reports true for the stored expiry time. onCreate calls
 * loginInit, initView, initData, initEvent and autoLogin in that order. loginInit has to run
 * first, because the click handlers use WXapi, req, mTencent and qqUiListener, which it creates.
 * Phone login passes the static loginCallback to action.phoneLogin. On success that callback opens
 * MainActivity, tells UserFragment to refresh, finishes the screen, logs out of QQ and unregisters
 * WeChat. QQ results come back through onActivityResult, which hands them to qqUiListener.
 */
package com.bravetia.duobao.view.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.CallbackHandler;
import com.bravetia.duobao.controller.sample.LoginCallbackHandlerSample;
import com.bravetia.duobao.listener.QQBaseUiListener;
import com.bravetia.duobao.model.ResponseBo;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.LoginUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.base.BaseActivityBeta;
import com.bravetia.duobao.view.order.OrderFragment;
import com.bravetia.duobao.view.user.UserFragment;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivityBeta implements View.OnClickListener {

    private TextView go_regist_btn, forget_pwd;
    private Button login_btn;
    private EditText login_u, login_p;
    private String tag = "LoginActivity";
    /**
     * Public and static, and replaced on every onCreate, so it holds the callback built for the
     * most recently created LoginActivity.
     */
    public static CallbackHandler loginCallback;
    private ImageButton vs_toggle;
    private ImageButton wxLoginBtn, qqLoginBtn;

    /**
     * 微信登录api
     */
    private IWXAPI WXapi;
    /**
     * Built once in loginInit with a fixed scope and state, then sent again on each WeChat button
     * tap.
     */
    private SendAuth.Req req;

    /**
     * QQ登录api
     */
    private Tencent mTencent;
    private QQBaseUiListener qqUiListener;

    /**
     * Flipped by each vs_toggle click; while false, the next click switches the password field to
     * visible text.
     */
    private boolean isVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate with R.anim.bottom_in as the enter animation and 0 for the
        // exit, so the previous screen gets no exit animation.
        overridePendingTransition(R.anim.bottom_in, 0);
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_login);
        loginInit();
        initView();
        initData();
        initEvent();
        // Runs last, after the views and listeners exist, because the auto-login success path may
        // finish this activity.
        autoLogin();
    }

    private void autoLogin() {
        //检查session是否失效，如果过期则进行自动登录
        String expired_time = App.loginPreferences.getString(App.expired_time_key, null);
        // The dialog and the delayed auto-login happen only when checkExpired returns true.
        // Otherwise the screen just waits for manual input.
        if (LoginUtil.checkExpired(expired_time)) {
            final Dialog auto_dialog = DialogUtil.createLoadingDialogWithBackCancel(this, "自动登录中..");
            auto_dialog.show();
            // The 1100 ms delay lets the loading dialog appear before App.action.autoLogin starts.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    App.action.autoLogin(LoginActivity.this, new LoginCallbackHandlerSample(LoginActivity.this) {
                        @Override
                        public void onSuccess(ResponseBo responseBo) {
                            // Message 1 is sent to each fragment handler that exists, so open user
                            // and order pages refresh after the session is renewed.
                            if (UserFragment.UIHandler != null) {
                                UserFragment.UIHandler.sendEmptyMessage(1);
                            }
                            if (OrderFragment.UIHandler != null) {
                                OrderFragment.UIHandler.sendEmptyMessage(1);
                            }
                            Logger.e("---------------session失效尝试自动登录");
                            // The dialog is cancelled only while the activity is still running.
                            // finish() is then called either way.
                            if (LoginActivity.this != null && !LoginActivity.this.isFinishing())
                                auto_dialog.cancel();
                            LoginActivity.this.finish();
                        }

                        @Override
                        public void onFailure() {
                            // On failure the stored user info is cleared and the screen stays
                            // open, so the user can log in by hand.
                            super.onFailure();
                            LoginActivity.this.showToast("登录信息已失效，请手动登录!");
                            LoginUtil.clearUserInfo();
                        }

                        @Override
                        public void onFinish() {
                            // onFinish also cancels the dialog, which covers the failure path,
                            // where onSuccess never ran.
                            super.onFinish();
                            if (LoginActivity.this != null && !LoginActivity.this.isFinishing())
                                auto_dialog.cancel();
                        }
                    });
                }
            }, 1100);
        }
    }

    /**
     * 初始化登录回调及微信、QQ登录
     */
    private void loginInit() {
        // Created with this activity as context, then stored in the static field that the login
        // button passes to action.phoneLogin.
        loginCallback = new LoginCallbackHandlerSample(this) {
            @Override
            public void onSuccess(ResponseBo responseBo) {
                super.onSuccess(responseBo);
                LoginActivity.this.gotoActivity(MainActivity.class);
                // As in autoLogin, the handler is null while UserFragment has never been created.
                if (UserFragment.UIHandler != null) {
                    UserFragment.UIHandler.sendEmptyMessage(1);
                }
                // Hidden before finish: hideLoadDialog leaves the dialog alone once finishing.
                LoginActivity.this.hideLoadDialog();
                LoginActivity.this.finish();
                // Both third-party sessions are ended after a successful login, whichever path
                // produced it.
                mTencent.logout(LoginActivity.this);
                WXapi.unregisterApp();
            }

            @Override
            public void onFinish() {
                // Runs for every outcome, so a failed login also removes the "登录中" dialog shown by
                // onClick.
                LoginActivity.this.hideLoadDialog();
            }
        };
        // registerApp must run before the req built below can be sent through WXapi.sendReq in
        // onClick.
        WXapi = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, true);
        WXapi.registerApp(Config.WX_APP_ID);
        req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        try {
            mTencent = Tencent.createInstance(Config.QQ_APP_ID, getApplicationContext());
            qqUiListener = new QQBaseUiListener(this);
        } catch (Exception e) {
        }
    }


    private void initView() {
        action_bar.setBarTitleName("用户登录");
        action_bar.setIsRightButtonVisible(false);
        // Each widget is looked up by id once; initEvent attaches listeners to these fields, so it
        // has to run after this method.
        login_btn = (Button) findViewById(R.id.login_btn);
        go_regist_btn = (TextView) findViewById(R.id.go_regist_btn);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        login_p = (EditText) findViewById(R.id.login_p);
        vs_toggle = (ImageButton) findViewById(R.id.vs_toggle);
        wxLoginBtn = (ImageButton) findViewById(R.id.wxLoginBtn);
        qqLoginBtn = (ImageButton) findViewById(R.id.qqLoginBtn);

        login_u = (EditText) findViewById(R.id.login_u);
        login_p = (EditText) findViewById(R.id.login_p);
    }

    private void initData() {

    }

    private void initEvent() {
        wxLoginBtn.setOnClickListener(this);
        qqLoginBtn.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
        vs_toggle.setOnClickListener(this);
        go_regist_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        // Any edit, including the setText("") in onResume, calls afterTextChanged and makes the
        // visibility toggle show.
        login_p.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                vs_toggle.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showLoadDialog(String msg) {
        // A fresh dialog replaces load_dialog on every call, the earlier one cancelled first.
        // show() can throw if the window is gone, and that error is ignored.
        if (load_dialog != null) {
            load_dialog.cancel();
        }
        load_dialog = DialogUtil.createLoadingDialogWithBackCancel(this, msg);
        try {
            load_dialog.show();
        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View v) {
        // The activity is the single click listener for all six buttons, and this switch tells
        // them apart by view id.
        switch (v.getId()) {
            case R.id.vs_toggle:
                if (!isVisible) {
                    vs_toggle.setImageResource(R.drawable.pwd_visible);
                    // Both branches set TYPE_CLASS_TEXT with their variation. In both branches
                    // the cursor is then moved to the end, because changing the input type resets
                    // the selection.
                    login_p.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = login_p.getText();
                    Selection.setSelection(etable, etable.length());
                    isVisible = true;
                } else {
                    vs_toggle.setImageResource(R.drawable.pwd_invisible);
                    login_p.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = login_p.getText();
                    Selection.setSelection(etable, etable.length());
                    isVisible = false;
                }
                break;
            case R.id.login_btn:
                // String.valueOf turns each Editable into a plain String for the request map.
                String celphone = String.valueOf(login_u.getText());
                String password = String.valueOf(login_p.getText());
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("celphone", celphone);
                map.put("password", password);
                // The dialog appears only when both fields are non-empty. action.phoneLogin is
                // called either way, with the shared loginCallback.
                if (!"".equals(celphone) && !"".equals(password))
                    showLoadDialog("登录中");
                action.phoneLogin(map, loginCallback, this);
                break;
            case R.id.go_regist_btn:
                // Registration and password reset both open VerifyCodeActivity. They differ only
                // in the "toWhat" extra, "regist" or "reset", which are the same values
                // PasswordSetActivity compares.
                Bundle bundle1 = new Bundle();
                bundle1.putString("toWhat", "regist");
                gotoActivity(VerifyCodeActivity.class, bundle1);
                break;
            case R.id.forget_pwd:
                Bundle bundle = new Bundle();
                bundle.putString("toWhat", "reset");
                gotoActivity(VerifyCodeActivity.class, bundle);
                break;
            case R.id.wxLoginBtn:
                // sendReq is reached only when LoginUtil finds WeChat installed; otherwise a toast
                // is shown and no dialog opens.
                if (LoginUtil.isWeixinAvilible(this)) {
                    showLoadDialog("加载中");
                    WXapi.sendReq(req);
                } else {
                    ToastUtil.showTextToast(this, "你手机没有安装微信哦~");
                }
                break;
            case R.id.qqLoginBtn:
                if (LoginUtil.isQQClientAvailable(this)) {
                    showLoadDialog("加载中");
                    // mTencent.login runs only when there is no valid QQ session. Its result comes
                    // back to qqUiListener through onActivityResult.
                    if (!mTencent.isSessionValid()) {
                        mTencent.login(this, "all", qqUiListener);
                    }
                } else {
                    ToastUtil.showTextToast(this, "你手机没有安装QQ哦~");
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the password every time the screen comes back to the front, for example after
        // returning from VerifyCodeActivity.
        login_p.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog still open when the activity is destroyed.
        hideLoadDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the QQ SDK together with qqUiListener, so the listener receives
        // the login outcome. super.onActivityResult is not called.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqUiListener);
    }
}

/*
 * Sets the password for a phone number after captcha verification, using the "celphone", "captcha"
 * and "toWhat" extras from the launching intent. The button checks the length, sends an MD5 hash
 * of the password to action.setPassword, and treats result key 1 as success. For "regist" it then
 * logs in with the plain password through phoneLogin and opens MainActivity. For other values it
 * shows a toast and opens LoginActivity. The activity finishes after success in each flow, either
 * directly or from the login's onFinish.
 */
package com.bravetia.duobao.view.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bravetia.duobao.R;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.controller.sample.LoginCallbackHandlerSample;
import com.bravetia.duobao.model.ResponseBo;
import com.bravetia.duobao.utils.MD5Utils;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.base.BaseActivity;
import com.bravetia.duobao.view.user.UserFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordSetActivity extends BaseActivity {
    private Button setPassword;
    private String tag = "PasswordSetActivity";
    /**
     * Package-private and assigned in initView. initEvent reads them, so initView has to run
     * first.
     */
    EditText password;
    ImageButton vs_toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_passwordset);
        initView();
        initData();
        // Called after initView because every listener here uses the password, vs_toggle and
        // setPassword fields.
        initEvent();
    }

    private void initEvent() {
        // The first edit of the field reveals the visibility toggle.
        password.addTextChangedListener(new TextWatcher() {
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
        vs_toggle.setOnClickListener(new View.OnClickListener() {
            // Visibility state lives in this anonymous listener rather than in the activity,
            // starting at false, so the first tap shows the text.
            boolean isVisible = false;

            @Override
            public void onClick(View v) {
                if (!isVisible) {
                    vs_toggle.setImageResource(R.drawable.pwd_visible);
                    // As in LoginActivity, the input type is switched and the cursor is moved to
                    // the end, because changing the input type resets the selection.
                    password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = password.getText();
                    Selection.setSelection(etable, etable.length());
                    isVisible = true;
                } else {
                    vs_toggle.setImageResource(R.drawable.pwd_invisible);
                    password
                            .setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = password.getText();
                    Selection.setSelection(etable, etable.length());
                    isVisible = false;
                }
            }
        });
        setPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = String.valueOf(password.getText());
                // Example: "abc12" (5 characters) fails this check and shows the length toast;
                // "abc123" passes and is sent.
                if (!"".equals(pwd) && pwd.length() >= 6) {
                    // The three extras are read here from the intent that started this activity.
                    Bundle bundle = getIntent().getExtras();
                    final String celphone = bundle.getString("celphone");
                    String captcha = bundle.getString("captcha");
                    final String toWhat = bundle.getString("toWhat");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("celphone", String.valueOf(celphone));
                    map.put("captcha", String.valueOf(captcha));
                    // The server receives the MD5 hash here. The auto-login after registration
                    // sends the plain text kept in pwd_str, in the same way LoginActivity sends
                    // its password.
                    map.put("password", MD5Utils.md5(String.valueOf(password.getText())));
                    // Captured as a final String so the nested login callback can use it after
                    // this method returns.
                    final String pwd_str = String.valueOf(password.getText());
                    action.setPassword(map, toWhat, PasswordSetActivity.this, new CallbackHandlerSample(PasswordSetActivity.this) {

                        @Override
                        public void onSuccess(int key, JSONObject object) throws JSONException {
                            // Key 1 is the only success value. Any other key gets the same
                            // expired-verification toast as a network failure.
                            switch (key) {
                                case 1:
                                    // A toWhat of "reset" gets the reset toast. Any other value
                                    // that is not "regist", including null, gets the generic
                                    // set-password toast.
                                    if (!"regist".equals(toWhat)) {
                                        if ("reset".equals(toWhat))
                                            PasswordSetActivity.this.showToast("密码重置成功");
                                        else
                                            PasswordSetActivity.this.showToast("密码设置成功");
                                        // Opens the login screen; this activity is then finished a
                                        // few lines below.
                                        PasswordSetActivity.this.gotoActivity(LoginActivity.class);
                                    } else {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("celphone", celphone);
                                        map.put("password", pwd_str);
                                        // The dialog is shown before the login starts and is
                                        // hidden in that login's onFinish.
                                        PasswordSetActivity.this.showLoadDialog("自动登录中..");
                                        PasswordSetActivity.this.action.phoneLogin(map, new LoginCallbackHandlerSample(PasswordSetActivity.this) {
                                            @Override
                                            public void onSuccess(ResponseBo responseBo) {
                                                // super.onSuccess runs before MainActivity opens, so
                                                // the base login handling comes first.
                                                super.onSuccess(responseBo);
                                                PasswordSetActivity.this.gotoActivity(MainActivity.class);
                                                // Like LoginActivity, this checks for UserFragment's
                                                // handler, which is null until that fragment exists.
                                                if (UserFragment.UIHandler != null) {
                                                    UserFragment.UIHandler.sendEmptyMessage(1);
                                                }
                                            }

                                            @Override
                                            public void onFinish() {
                                                // The activity finishes once the login has ended, after
                                                // its dialog is hidden (hideLoadDialog leaves the dialog
                                                // of a finishing activity alone).
                                                PasswordSetActivity.this.hideLoadDialog();
                                                PasswordSetActivity.this.finish();
                                            }
                                        }, PasswordSetActivity.this);
                                    }
                                    // Registration finishes in its login's onFinish instead, since
                                    // that callback still hides this activity's dialog.
                                    if (!"regist".equals(toWhat))
                                        PasswordSetActivity.this.finish();
                                    break;
                                default:
                                    PasswordSetActivity.this.showToast("验证已失效，请重新获取验证码");
                                    break;
                            }
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            // Shows the same message as an unrecognised result key.
                            PasswordSetActivity.this.showToast("验证已失效，请重新获取验证码");
                        }
                    });
                } else {
                    // Shown whenever the entered password is shorter than 6 characters.
                    ToastUtil.showTextToast(PasswordSetActivity.this, "请输入6-20位的密码");
                }
            }
        });
    }

    private void initData() {

    }

    private void initView() {
        // The title and the hidden right button are set on the base class's action_bar before the
        // views are looked up.
        action_bar.setBarTitleName("设置密码");
        action_bar.setIsRightButtonVisible(false);
        password = (EditText) findViewById(R.id.password);
        vs_toggle = (ImageButton) findViewById(R.id.vs_toggle);
        setPassword = (Button) findViewById(R.id.setPassword);
    }
}

/*
 * Lets the user edit the signed-in user's nickname. It prefills the field from App.user and sends
 * the new value to the server when save is pressed. On a success key of 1 it writes the value into
 * App.user and closes. A loading dialog covers the request and is hidden by the callback's
 * onFinish override.
 */
package com.bravetia.duobao.view.user.userinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.view.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NameEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText nickName;

    private Button save_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_name_edit);
        initView();
        initEvent();
    }

    private void initView() {
        action_bar.setBarTitleName("修改昵称");
        action_bar.setIsRightButtonVisible(false);

        nickName = (EditText) findViewById(R.id.nickName);
        nickName.setText(App.user.getNickName());
        Editable etable = nickName.getText();
        // Moves the cursor to the end of the prefilled name so that typing appends to it.
        Selection.setSelection(etable, etable.length());
        save_btn = (Button) findViewById(R.id.save_btn);
    }

    private void initEvent(){
        save_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                showLoadDialog("保存中");
                // Captured at click time and declared final, so the callback stores exactly the
                // value that was sent. App.user changes only after the server accepts the new
                // name.
                final String nick_name = String.valueOf(nickName.getText());
                action.updateNickName(nick_name, this, new CallbackHandlerSample(this) {
                    @Override
                    public void onSuccess(int key, JSONObject response) throws JSONException {
                        switch (key) {
                            case 1:
                                NameEditActivity.this.showToast("昵称修改成功");
                                App.user.setNickName(nick_name);
                                NameEditActivity.this.finish();
                                // Called explicitly in both branches so that the loading dialog is
                                // hidden whatever key comes back.
                                this.onFinish();
                                break;
                            default:
                                NameEditActivity.this.showToast("操作异常，请重试");
                                this.onFinish();
                                break;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        NameEditActivity.this.hideLoadDialog();
                    }
                });

                break;
        }
    }

}

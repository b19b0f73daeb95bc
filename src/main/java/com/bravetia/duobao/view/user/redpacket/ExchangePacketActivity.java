/*
 * Lets the user redeem a red-packet code. A button press reads the typed code and rejects an empty
 * one with a prompt. Otherwise it sends the code as the "code" field of packet_exchange. The
 * callback turns the server's status into a toast and closes the screen only when that status is
 * 1.
 */
package com.bravetia.duobao.view.user.redpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangePacketActivity extends BaseActivity{
    private EditText exchange_codev;
    private Button exchange_now;
    /**
     * Holds the text read on the latest button press; it is read again on every click before use,
     * so it never carries an old code into a request.
     */
    private String exchange_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action_bar.setBarTitleName("兑换红包");
        action_bar.setIsRightButtonVisible(false);
        addContentView(R.layout.activity_exchange_packet);
        exchange_codev = (EditText) findViewById(R.id.exchange_code);
        exchange_now = (Button) findViewById(R.id.exchange_now);
        exchange_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange_code = String.valueOf(exchange_codev.getText());
                // Only an exactly empty field is stopped here; a field of spaces is sent to the
                // server as typed.
                if("".equals(exchange_code)) {
                    ToastUtil.showTextToast(ExchangePacketActivity.this,"请输入红包兑换码！");
                } else {
                    Map<String,Object> map = new HashMap<String,Object>();
                    map.put("code",exchange_code);
                    App.action.packet_exchange(map, ExchangePacketActivity.this, new CallbackHandlerSample(ExchangePacketActivity.this){
                        @Override
                        public void onSuccess(int status, JSONObject res) throws JSONException {
                            // Status 1 counts as success; every other status the server returns is
                            // reported as an unknown code, and the screen stays open for another
                            // try.
                            switch (status) {
                                case 1:
                                    ToastUtil.showTextToastLong(ExchangePacketActivity.this,"红包兑换成功！");
                                    ExchangePacketActivity.this.finish();
                                    break;
                                default:
                                    ToastUtil.showTextToastLong(ExchangePacketActivity.this,"该兑换码不存在！");
                            }
                        }
                        @Override
                        public void onFailure() {
                            // The base handler's failure handling runs first, then a failure toast
                            // is added; unlike success, this path leaves the screen open.
                            super.onFailure();
                            ToastUtil.showTextToastLong(ExchangePacketActivity.this,"兑换失败！");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
                }
            }
        });
    }


}

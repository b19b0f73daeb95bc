/*
 * Shows the title passed in the "discount_title" intent extra and a button that claims a red
 * packet through App.action.getPacket. On tag 1 the callback shows a success toast and opens
 * MyPacketActivity, and on tag 2 it shows a failure toast. onFinish closes this activity after the
 * callback has run. Because the back key is swallowed, the user can leave only through the button
 * and this request flow.
 */
package com.bravetia.duobao.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.user.redpacket.MyPacketActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketDialogActivity extends Activity {
    private Button get_all;
    private TextView discount_titlev;
    private long clickTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet_dialog);
        discount_titlev = (TextView)findViewById(R.id.discount_title);
        get_all = (Button)findViewById(R.id.get_all);
        get_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new request map is built on each click, so repeated taps send independent
                // requests.
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("dis_id",0);
                App.action.getPacket(map, PacketDialogActivity.this, new CallbackHandlerSample(PacketDialogActivity.this) {
                    @Override
                    public void onSuccess(int tag, JSONObject data) throws JSONException {
                        switch (tag) {
                            // A successful claim shows the long toast before opening the packet
                            // list; this activity is then closed by onFinish.
                            case 1: {//领取成功
                                ToastUtil.showTextToastLong(PacketDialogActivity.this, "红包领取成功，赶紧去夺宝吧");
                                IntentUtil.goToActivity(PacketDialogActivity.this, MyPacketActivity.class);
                                break;
                            }
                            case 2: {//领取失败
                                ToastUtil.showTextToast(PacketDialogActivity.this, "领取失败，红包已失效");
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the dialog whatever tag onSuccess received, once the base
                        // onFinish has been handled.
                        PacketDialogActivity.this.finish();
                    }
                });
            }
        });

        Intent i = this.getIntent();
        // The title is read after the listener is set up and is shown as passed, without any
        // check.
        String discount_title = i.getStringExtra("discount_title");
        discount_titlev.setText(discount_title);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so it neither closes the dialog nor reaches
            // the default handling.
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    // 退出之方法
    private void exit() {
        // 连续按两次退出本程序
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次才可以离开哦^_^", Toast.LENGTH_SHORT)
                    .show();
            clickTime = System.currentTimeMillis();
        } else {
            // 正常退出程序
            MobclickAgent.onKillProcess(this);
            finish();
            MainActivity.main_activity.finish();
            System.exit(0);
        }
    }




}

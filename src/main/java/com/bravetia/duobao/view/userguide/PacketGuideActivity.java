/*
 * Full-screen red packet guide in which guide_type chooses both the text and what the button does.
 * Type 2 opens the user's packet list; any other value, 1 by default, claims the packet through
 * PacketUtil when logged in or goes to login otherwise. Both the button and the close view finish
 * this activity.
 */
package com.bravetia.duobao.view.userguide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.PacketUtil;
import com.bravetia.duobao.view.account.LoginActivity;
import com.bravetia.duobao.view.user.redpacket.MyPacketActivity;

/**
 * 红包引导。guide_type 1：新用户红包待领取(未登录去登录，登录后由PacketUtil领取)；
 * guide_type 2：红包已领取，可去我的红包查看。
 */
public class PacketGuideActivity extends Activity {

    private int guide_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet_guide);
        // A missing extra means type 1, the not-yet-claimed state.
        guide_type = getIntent().getIntExtra("guide_type", 1);
        TextView guide_text = (TextView) findViewById(R.id.packet_guide_text);
        Button guide_btn = (Button) findViewById(R.id.packet_guide_btn);
        if (guide_type == 2) {
            guide_text.setText("恭喜您，红包已放入您的账户，赶紧去夺宝吧！");
            guide_btn.setText("查看红包");
        } else {
            guide_text.setText("新用户专享红包已为您准备好啦~");
            guide_btn.setText("立即领取");
        }
        guide_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guide_type == 2) {
                    IntentUtil.goToActivity(PacketGuideActivity.this, MyPacketActivity.class);
                } else if (App.isLogined) {
                    PacketUtil.checkPacket(PacketGuideActivity.this);
                } else {
                    // 登录成功后会领取红包
                    IntentUtil.goToActivity(PacketGuideActivity.this, LoginActivity.class);
                }
                // Finishes on every branch, so the guide does not stay beneath the next screen.
                finish();
            }
        });
        findViewById(R.id.packet_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

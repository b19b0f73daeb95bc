/*
 * Hosts the list of usable red packets. It loads a layout with a custom action bar whose left
 * button closes the screen, and passes the steep_view text view, together with this activity, to
 * SteepUtil.setSteep.
 */
package com.bravetia.duobao.view.order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.interfaces.ActionBarClickListener;
import com.bravetia.duobao.utils.SteepUtil;
import com.bravetia.duobao.widget.ActionBar;

public class PacketCanUseActivity extends AppCompatActivity {

    private ActionBar action_bar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet_can_use);

        action_bar = (ActionBar)findViewById(R.id.action_bar);
        // Only the left button does anything; the right button's callback is empty, so tapping it
        // has no effect.
        action_bar.setOnActionBarClickListener(new ActionBarClickListener() {
            @Override
            public void leftBtnClick() {
                finish();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        TextView steep_view = (TextView)findViewById(R.id.steep_view);
        SteepUtil.setSteep(this,steep_view);
    }
}

/*
 * Shows a chooser with three choices: cancel, add a physical address, or add a virtual address.
 * Each choice closes this chooser, and the two add choices start their form first, so going back
 * from a form skips the chooser.
 */
package com.bravetia.duobao.view.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.utils.IntentUtil;

public class AddrAddSelectTypeActivity extends Activity {

    private TextView add_cancel;
    private TextView add_local_addr;
    private TextView add_virtual_addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr_add_select_type);
        initView();
        initEvent();
    }

    private void initView(){
        add_cancel = (TextView)findViewById(R.id.add_cancel);
        add_local_addr = (TextView)findViewById(R.id.add_local_addr);
        add_virtual_addr = (TextView)findViewById(R.id.add_virtual_addr);
    }

    /**
     * initView must run first, since every listener here is set on a view that it assigns.
     */
    private void initEvent() {
        add_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddrAddSelectTypeActivity.this.finish();
            }
        });
        add_local_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is started before finish(), which then takes this chooser off the back
                // stack; the cancel button only does the finish().
                IntentUtil.goToActivity(AddrAddSelectTypeActivity.this, AddressLocalAddActivity.class);
                AddrAddSelectTypeActivity.this.finish();
            }
        });
        add_virtual_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.goToActivity(AddrAddSelectTypeActivity.this, AddressVirtualAddActivity.class);
                AddrAddSelectTypeActivity.this.finish();
            }
        });
    }

}

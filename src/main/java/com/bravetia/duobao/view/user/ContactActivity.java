/*
 * Contact page with two actions: join the official QQ group through QQUtil, with a toast when no
 * app can open the link, or open the feedback screen.
 */
package com.bravetia.duobao.view.user;

import android.os.Bundle;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.utils.QQUtil;
import com.bravetia.duobao.view.base.BaseActivity;

/**
 * 联系我们：加入官方QQ群，或去意见反馈
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action_bar.setBarTitleName("联系我们");
        action_bar.setIsRightButtonVisible(false);
        addContentView(R.layout.activity_contact_us);
        findViewById(R.id.contact_join_qq).setOnClickListener(this);
        findViewById(R.id.contact_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both views share this activity as their listener, so the view id picks the action; any
        // other id does nothing.
        switch (v.getId()) {
            case R.id.contact_join_qq:
                if (!QQUtil.joinQQGroup(this, "YOUR_QQ_GROUP_KEY")) {
                    showToast("您的手机QQ不支持该功能哦~");
                }
                break;
            case R.id.contact_feedback:
                gotoActivity(FeedBackActivity.class);
                break;
        }
    }
}

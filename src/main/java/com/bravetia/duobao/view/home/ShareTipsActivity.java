/*
 * Shows a fixed share-order tips page with the right action button hidden; its one button sends
 * logged-in users to their share-order list and everyone else to login.
 */
package com.bravetia.duobao.view.home;

import android.os.Bundle;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.view.account.LoginActivity;
import com.bravetia.duobao.view.base.BaseActivity;
import com.bravetia.duobao.view.user.MyOrderShareActivity;

/**
 * 晒单分享说明(轮播图scroll_type 5)，"我要晒单"进入我的晒单，未登录先登录
 */
public class ShareTipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action_bar.setBarTitleName("晒单分享");
        action_bar.setIsRightButtonVisible(false);
        addContentView(R.layout.activity_share_tips);
        findViewById(R.id.share_tips_to_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is read at click time rather than at creation, so a user who logs
                // in and comes back is sent to the share-order list.
                if (App.isLogined) {
                    gotoActivity(MyOrderShareActivity.class);
                } else {
                    gotoActivity(LoginActivity.class);
                }
            }
        });
    }
}

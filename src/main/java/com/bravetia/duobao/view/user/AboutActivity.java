/*
 * Shows the app's About screen: the version name, a button that asks QQ to join a group, a link to
 * feedback, a QR code entry that needs a logged-in user, and an image that shows App.channel after
 * repeated taps. onCreate adds the layout, looks up views in initView and only then attaches
 * listeners in initEvent, so no listener is set on an unassigned field. The action bar's right
 * button calls ShareUtil.share.
 */
package com.bravetia.duobao.view.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.utils.QQUtil;
import com.bravetia.duobao.utils.ShareUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.utils.UpdateManager;
import com.bravetia.duobao.view.base.BaseActivity;
import com.bravetia.duobao.view.shareman.QRCodeActivity;

public class AboutActivity extends BaseActivity {

    private TextView app_version;
    private TextView join_qqq;
    private TextView to_feedback;
    private ImageView qrcode_view;
    private ImageView show_channel;
    private TextView myqr_btn;

    private String filepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        addContentView(R.layout.activity_about);

        // ShareSDK is initialised in onCreate, before the user can tap the right button that
        // shares.
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

        initView();
        initEvent();

        // Runs after initView, which assigns app_version; the text is the fixed app title followed
        // by the version name from UpdateManager.
        app_version.setText("全城夺宝 Android v" + UpdateManager.getVersionName(this));

        qrcode_view = (ImageView) findViewById(R.id.qrcode_view);
        String desc = "http://qr.topscan.com/api.php?&bg=ffffff&fg=000000&w=375&m=0&text=" + App.shareInfo.getShare_url() + App.user.getDisplay_id();
    }

    /**
     * Share to the world
     */
    @Override
    protected void onRightBtnClick() {
        // Every argument after the activity is passed as null.
        ShareUtil.share(AboutActivity.this, null, null, null, null);
    }

    private void initEvent() {
        if (join_qqq != null) {
            join_qqq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A false result from joinQQGroup only shows a toast; nothing else happens.
                    boolean flag = QQUtil.joinQQGroup(AboutActivity.this, "YOUR_QQ_GROUP_KEY");
                    if (!flag) {
                        //alert for issue
                        ToastUtil.showTextToast(AboutActivity.this, "您的手机QQ不支持该功能哦~");
                    }
                }
            });
        }
        if (to_feedback != null) {
            to_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoActivity(FeedBackActivity.class);
                }
            });
        }
        show_channel.setOnClickListener(new View.OnClickListener() {
            // The count belongs to this listener, so it starts again at zero whenever the activity
            // is created again. Taps 1 and 2 (counts 0 and 1) do nothing, tap 3 shows the first
            // warning, tap 4 the second, and every tap from the fifth on shows App.channel.
            int click_count = 0;

            @Override
            public void onClick(View v) {
                if (click_count == 2) {
                    ToastUtil.showToast("不要乱点~");
                } else if (click_count == 3) {
                    ToastUtil.showToast("还点~");
                } else if (click_count > 3) {
                    ToastUtil.showToast(App.channel);
                }
                click_count++;
            }
        });

        myqr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR code screen opens only for a logged-in user; anyone else gets a toast
                // asking them to log in.
                if (App.isLogined) {
                    gotoActivity(QRCodeActivity.class);
                } else {
                    showToast("您还没有登录哦");
                }
            }
        });
    }

    /**
     * Looks up views in the layout added by addContentView, so it must run after that call;
     * action_bar and base_view come from BaseActivity.
     */
    private void initView() {
        action_bar.setBarTitleName("全城夺宝");
        base_view.setBackgroundColor(Color.WHITE);
        app_version = (TextView) findViewById(R.id.app_version);
        join_qqq = (TextView) findViewById(R.id.join_qqq);
        to_feedback = (TextView) findViewById(R.id.to_feedback);
        show_channel = (ImageView) findViewById(R.id.show_channel);
        myqr_btn = (TextView) findViewById(R.id.myqr_btn);
    }
}

/*
 * Shows the signed-in user's nickname, a rounded avatar and a QR code for their personal share
 * link, and saves that QR image to external storage when it is tapped. onCreate builds the QR
 * image address once and keeps it in a field, so the click handler downloads the same image that
 * is on screen.
 */
package com.bravetia.duobao.view.shareman;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.utils.ImageTool;
import com.bravetia.duobao.view.base.BaseActivityBeta;
import com.bravetia.duobao.widget.GlideRoundTransform;

public class QRCodeActivity extends BaseActivityBeta implements View.OnClickListener {

    private ImageView user_icon;

    private TextView nickName;

    private ImageView qrcode_view;

    /**
     * Set in onCreate before the click listener can fire; onClick reuses it as the download
     * source.
     */
    private String qrcode_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_qrcode);
        initView();
        initEvent();
        nickName.setText(App.user.getNickName());
        Glide.with(this).load(App.user.getPic_url())                        //图像地址
                .transform(new GlideRoundTransform(this, 100))        //设置圆角弧度
                .dontAnimate()                                        //去掉显示动画
                .into(user_icon);                                    //设置显示的ImageView
        // The QR text is the share base URL with the user's display id appended directly, the same
        // string ShareManActivity shows and copies, so both screens carry one link.
        qrcode_url = "http://qr.topscan.com/api.php?&bg=ffffff&fg=000000&w=375&m=0&text=" + App.shareInfo.getShare_url()
                + App.user.getDisplay_id();

        Glide.with(this).load(qrcode_url).dontAnimate().into(qrcode_view);
    }

    private void initEvent() {
        qrcode_view .setOnClickListener(this);
    }

    private void initView() {
        action_bar.setBarTitleName("我的专属二维码");
        action_bar.setIsRightButtonVisible(false);
        user_icon = (ImageView) findViewById(R.id.user_icon);
        nickName = (TextView) findViewById(R.id.nickName);
        qrcode_view = (ImageView) findViewById(R.id.qrcode_view);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qrcode_view:
                // The file name is fixed, so each save targets the same path in the storage root.
                String filepath = Environment.getExternalStorageDirectory()+"/myqr.jpg";
                ImageTool.downloadImg(qrcode_url, filepath);
                showToast("图片成功保存至内存卡根目录");
                break;
            default:
                break;
        }
    }
}

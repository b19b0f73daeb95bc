/*
 * Shows a bottom sheet that lets the user take a photo or pick several images from the album, then
 * passes the choice back to the screen that opened it. Camera shots are written to
 * Config.cache_path as a random UUID plus ".jpg". Only the base name is returned, under
 * "filename". Album picks are passed through with the extras of the multi-select screen. The
 * result code is the matching request constant, not RESULT_OK, so the caller must check for
 * PHOTOHRAPH or PHOTOMULTI.
 */
package com.bravetia.duobao.view.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.utils.ToastUtil;

import java.io.File;
import java.util.UUID;

public class ShareOrderImageActivity extends Activity {

    /**
     * Used both as request codes for the launched screens and as the result codes sent back to the
     * caller.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照

    public static final int PHOTOMULTI = 2;// 从多图选择中选择
    private Button select_cancel;
    private Button select_camera;       //拍照上传
    private Button select_album;        //相册选取
    private LinearLayout select_layout;
    /**
     * Base name of the pending camera shot, without the ".jpg" suffix.
     */
    private String filename;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_icon);
        if (savedInstanceState != null) {
            filename = savedInstanceState.getString("filename");
        }
        select_layout = (LinearLayout) findViewById(R.id.select_layout);
        select_album = (Button) findViewById(R.id.select_album);
        select_camera = (Button) findViewById(R.id.select_camera);
        select_cancel = (Button) findViewById(R.id.select_cancel);

        // The empty listener makes the sheet clickable, so taps inside it are consumed and do not
        // reach onTouchEvent, which closes the screen.
        select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        select_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.setClass(ShareOrderImageActivity.this, ShareOrderImageMultiSelectActivity.class);

                startActivityForResult(intent, PHOTOMULTI);
            }
        });
        select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh random name for each shot, so earlier photos in the cache folder are not
                // overwritten.
                filename = UUID.randomUUID().toString();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Config.cache_path, filename + ".jpg")));
                startActivityForResult(intent, PHOTOHRAPH);
            }
        });
        select_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The screen can be recreated while the camera app is open; the photo's name must outlive
        // it.
        outState.putString("filename", filename);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or album screen returns nothing and this sheet stays open.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) { // 判断是哪一个Activity的返回结果
            case PHOTOHRAPH: {
                if (this.isSDCardValid()) {
                    // The launching intent is reused as the carrier for the result extras.
                    Intent intent = getIntent();

                    Bundle bundle = new Bundle();
                    bundle.putString("filename",filename);
                    intent.putExtras(bundle);
                    setResult(PHOTOHRAPH, intent);
                    finish();
                } else {
                    ToastUtil.showTextToast(this, "检测不到SD卡");
                }
            }
        }
        // Album results are forwarded only when the picker returned an intent; its extras are
        // copied across unchanged.
        if (data != null) {
            switch (requestCode) {
                case PHOTOMULTI:
                    Intent intent = getIntent();

                    intent.putExtras(data);

                    setResult(PHOTOMULTI, intent);
                    finish();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Lets the user pick a new avatar from the gallery or the camera, crops it to a square and hands
 * the result back to the caller. The buttons start the picker or the camera for a result.
 * onActivityResult sends either image into cropImageUri, and the crop's result finishes the
 * activity with the cropped file's Uri as the "imageUri" extra. A single file in Config.cache_path
 * serves as both the camera output and the crop destination, so imageUri is state shared across
 * all three steps.
 */
package com.bravetia.duobao.view.user.userinfo;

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
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class HeadIconActivity extends Activity {
    /**
     * 请求相册
     */
    public static final int PHOTOZOOM = 2;
    /**
     * 请求相机
     */
    public static final int PHOTOHRAPH = 1;
    /**
     * Equals Activity.RESULT_CANCELED (0), so onActivityResult ignores a cancelled picker, camera
     * or crop.
     */
    public static final int NONE = 0;
    public static final int PHOTORESOULT = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";

    private LinearLayout select_layout;
    private Uri imageUri;
    private Button select_album = null;
    private Button select_camera = null;
    private Button select_cancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_icon);
        // Set before any button can be pressed, because the camera intent and every crop write to
        // this path.
        imageUri = Uri.fromFile(new File(Config.cache_path, "temp.jpg"));
        select_layout = (LinearLayout) findViewById(R.id.select_layout);
        select_album = (Button) findViewById(R.id.select_album);
        select_camera = (Button) findViewById(R.id.select_camera);
        select_cancel= (Button) findViewById(R.id.select_cancel);

        // Swallow clicks on the panel so they don't reach onTouchEvent and close the activity
        select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });

        select_album.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, PHOTOZOOM);
            }
        });

        select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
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

    /**
     * Any touch that no child view consumes, meaning one outside the panel, closes the activity
     * without setting a result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    private boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == NONE) {
            return;
        }
        if (requestCode == PHOTOHRAPH) {
            if (this.isSDCardValid()) {
                // The camera wrote into imageUri, so the crop reads that file and overwrites it in
                // place.
                cropImageUri(imageUri);
            } else {
                ToastUtil.showTextToast(HeadIconActivity.this, "检测不到SD卡");
            }
        }
        if (requestCode == PHOTOZOOM && data != null) {
            cropImageUri(data.getData());
        }
        // Sets result code 1 on the launching intent and finishes. The caller checks only its own
        // request code and then reads this extra.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            Intent intent = getIntent();
            intent.putExtra("imageUri", imageUri);
            setResult(1, intent);
            this.finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片裁剪
     */
    public void cropImageUri(Uri uri) {
        // Produces square output no larger than 300x300 pixels. The library delivers its result
        // back to onActivityResult with the request code Crop.REQUEST_CROP.
        Crop.of(uri, imageUri).withAspect(1, 1).withMaxSize(300, 300).asSquare().start(this);
    }
}

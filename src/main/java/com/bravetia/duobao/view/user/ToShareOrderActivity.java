/*
 * Lets a user write a share post for one participation record (par_id): a title, some text and
 * images, which are then uploaded. The screen opens on a tips view, and tapping to_share_now swaps
 * in the editor. Images come back from ShareOrderImageActivity through onActivityResult and are
 * recompressed into the cache directory. Their paths are kept in the static filepaths list, and
 * resetPicView mirrors that list as thumbnails in img_content. Submitting chains three server
 * calls (upload token, shareOrder with the files, then share token), after which the new share
 * opens in a web view.
 */
package com.bravetia.duobao.view.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.DisplayUtil;
import com.bravetia.duobao.utils.FileUtil;
import com.bravetia.duobao.utils.ImageTool;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.base.BaseScrollActivity;
import com.bravetia.duobao.view.webview.OrderShareDetailWebView;
import com.bravetia.duobao.widget.WordWrapView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表晒单界面
 */
public class ToShareOrderActivity extends BaseScrollActivity implements View.OnClickListener {

    private LinearLayout toAddImg;
    private Button share_btn;
    private Intent intent;
    private EditText share_content;
    private EditText share_title;
    /**
     * Participation id from the launching intent; it is 0 when the extra is missing, and it is
     * sent as par_id in the upload JSON.
     */
    private int par_id;
    private LinearLayout toAddImgView;
    /**
     * Static, so it is shared by every instance of this activity. Paths stay in the order they
     * were added, which is also the upload order. The list is emptied in onDestroy and on
     * confirmed exit, not when the upload succeeds.
     */
    public static List<String> filepaths = new ArrayList<String>();
    /**
     * Thumbnail container. resetPicView treats its last child as fixed and keeps it, rebuilding
     * only the children in front of it.
     */
    private WordWrapView img_content;
    /**
     * True while the tips view is showing, and exit reads it to decide whether leaving needs a
     * confirmation dialog. It is only ever set to false, never back to true.
     */
    private boolean isShareTips = true;
    private View share_tips;
    private View to_share_now;
    private View share_wrap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_to_share_order);
        base_view.setBackgroundColor(Color.WHITE);
        // Kept in a field because initView reads the goods detail extras from it.
        intent = getIntent();

        par_id = intent.getIntExtra("par_id", 0);
        // Order matters here: initView looks up the views that initEvent then attaches listeners
        // to, so calling initEvent first would throw a NullPointerException.
        initView();
        initData();
        initEvent();


    }

    private void initData() {
        toAddImgView = new LinearLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.add_share_pic);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The holder is a 60dp square, converted to pixels for this screen's density.
        toAddImgView.addView(imageView, new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 60),
                DisplayUtil.dip2px(this, 60)));
    }

    private void initEvent() {
        toAddImg.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        to_share_now.setOnClickListener(this);
    }

    private void initView() {
        action_bar.setBarTitleName("晒单有奖");
        action_bar.setIsRightButtonVisible(false);
        share_tips = findViewById(R.id.share_tips);
        to_share_now = findViewById(R.id.to_share_now);
        share_wrap = findViewById(R.id.share_wrap);
        img_content = (WordWrapView) findViewById(R.id.img_content);
        toAddImg = (LinearLayout) findViewById(R.id.toAddImg);
        share_btn = (Button) findViewById(R.id.share_btn);
        share_title = (EditText) findViewById(R.id.share_title);
        share_content = (EditText) findViewById(R.id.share_content);
        TextView goods_name = (TextView) findViewById(R.id.goods_name);
        TextView parCount = (TextView) findViewById(R.id.parCount);
        TextView lcode_num = (TextView) findViewById(R.id.lcode_num);
        TextView complete_time = (TextView) findViewById(R.id.complete_time);

        goods_name.setText(intent.getStringExtra("goods_name"));
        // parCount arrives as a string extra; if it is missing, the label reads "null人次" because
        // string concatenation turns null into "null".
        parCount.setText(intent.getStringExtra("parCount") + "人次");
        lcode_num.setText(intent.getStringExtra("lcode_num"));
        complete_time.setText(intent.getStringExtra("complete_time"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toAddImg:
                // The limit is checked only before the picker opens, so with 11 images held the
                // picker still opens.
                if (filepaths.size() < 12) {
                    Intent intent = new Intent(this, ShareOrderImageActivity.class);
                    // Request code 1 is never read back, because onActivityResult branches on the
                    // result code instead.
                    this.startActivityForResult(intent, 1);
                } else {
                    showToast("晒单图片不能超过12张，删除后再添加吧");
                }
                break;
            case R.id.share_btn:
                // String.valueOf turns the Editable into its text, and the final copies are
                // captured by the callbacks below.
                final String share_titlestr = String.valueOf(share_title.getText());
                final String share_contentstr = String.valueOf(share_content.getText());
                // Empty fields are checked first, then lengths in characters. For example, a
                // 5-character title stops at the title toast even if the content is long enough.
                if (!"".equals(share_titlestr) && !"".equals(share_contentstr)) {
                    if (share_titlestr.length() < 6) {
                        showToast("标题至少要6个字哦");
                        return;
                    }
                    if (share_contentstr.length()<25){
                        showToast("字数太少哦，这怎么能够表达您此时的心情呢~");
                        return;
                    }
                    // The image count is checked last, so with valid text and only 2 images the
                    // user sees just the three-image toast.
                    if (filepaths.size() >= 3) {
                        showLoadDialog("晒单提交中");
                        // 获取上传token
                        action.getUploadFileToken(this, new CallbackHandlerSample(this) {
                            @Override
                            public void onSuccess(int key, JSONObject response) throws JSONException {
                                // Only key 1 continues the chain; any other key hides the dialog
                                // and shows the busy message.
                                switch (key) {
                                    case 1:
                                        // JSONObject.get throws JSONException when upload_token is
                                        // absent, which leaves onSuccess before anything is sent.
                                        String upload_token = String.valueOf(response.get("upload_token"));
                                        // 包装晒单信息
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("upload_token", upload_token);
                                        map.put("par_id", par_id);
                                        map.put("display_id", App.user.getDisplay_id());
                                        map.put("share_title", share_titlestr);
                                        map.put("share_content", share_contentstr);
                                        RequestParams requestParams = new RequestParams();
                                        requestParams.add("json", String.valueOf(new JSONObject(map)));
                                        // 转换 返回的文件路径按顺序传入的文件
                                        File[] files = new File[filepaths.size()];
                                        for (int i = 0; i < filepaths.size(); i++) {
                                            files[i] = new File(filepaths.get(i));
                                        }
                                        try {
                                            // All files go under a single "files" field as
                                            // image/jpeg. If a path no longer exists, the
                                            // exception is only printed and shareOrder is still
                                            // called.
                                            requestParams.put("files", files, "image/jpeg", "");
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        action.shareOrder(requestParams, ToShareOrderActivity.this, new
                                                CallbackHandlerSample(ToShareOrderActivity.this) {
                                                    @Override
                                                    public void onSuccess(int key, JSONObject response) throws JSONException {
                                                        switch (key) {
                                                            case 1:
                                                                showToast("恭喜您晒单成功,要耐心等待审核通过哦~");
                                                                // Deletes the uploaded cache files now; their paths
                                                                // stay in filepaths until onDestroy clears the list.
                                                                delCache();
                                                                // getInt throws JSONException if share_id is absent,
                                                                // which ends this callback before the share token is
                                                                // requested.
                                                                final int share_id = response.getInt("share_id");
                                                                // The dialog is hidden here and again in onFinish
                                                                // below.
                                                                hideLoadDialog();
                                                                App.action.getShareToken(new CallbackHandlerSample(ToShareOrderActivity.this) {
                                                                    @Override
                                                                    public void onSuccess(int key, JSONObject response) {
                                                                        switch (key){
                                                                            case 1:
                                                                                String share_token = null;
                                                                                try {
                                                                                    share_token = response.getString("share_token");
                                                                                } catch (JSONException e) {
                                                                                    e.printStackTrace();
                                                                                    hideLoadDialog();
                                                                                    showToast("系统繁忙，请稍后再试");
                                                                                }
                                                                                Bundle bundle = new Bundle();
                                                                                bundle.putString("title", "晒单详情");
                                                                                bundle.putBoolean("isCanReflesh", false);
                                                                                // Example: share_id 42 and token t give base_url +
                                                                                // "/toOwnShareDetails.do?share_id=42&share_token=t".
                                                                                // The values are concatenated without URL encoding.
                                                                                bundle.putString("url", Config.base_url + "/toOwnShareDetails.do?share_id="+share_id+"&share_token="+share_token);
                                                                                IntentUtil.goToActivity(ToShareOrderActivity.this, OrderShareDetailWebView.class, bundle);
                                                                                // Finishing leads to onDestroy clearing filepaths,
                                                                                // so a later instance starts with no images.
                                                                                finish();
                                                                                break;
                                                                        }

                                                                    }
                                                                });

                                                                break;
                                                            default:
                                                                showToast("系统繁忙，请稍后再试");
                                                                hideLoadDialog();
                                                                break;
                                                        }
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        hideLoadDialog();
                                                    }
                                                });
                                        break;
                                    default:
                                        showToast("系统繁忙，请稍后再试");
                                        hideLoadDialog();
                                        break;

                                }
                            }

                            @Override
                            public void onFinish() {
                                // Unlike the inner callback, this onFinish does not hide the
                                // dialog; the key branches above hide it instead.
                                super.onFinish();
                            }
                        });
                    } else {
                        showToast("晒单图片至少要3张哦");
                    }

                } else {
                    showToast("晒单内容还没写呢");
                }
                break;
            case R.id.to_share_now:
                // Switching to the editor makes later back presses and left-button taps ask for
                // confirmation in exit.
                isShareTips = false;
                share_tips.setVisibility(View.GONE);
                share_wrap.setVisibility(View.VISIBLE);
                action_bar.setBarTitleName("发布晒单");
                break;
        }
    }

    // 判断sd卡是否可用
    private boolean isSDCardValid() {
        // Compares against MEDIA_MOUNTED only, so a read-only mount (MEDIA_MOUNTED_READ_ONLY)
        // counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onActivityResult when returning from the picker, and on every other resume,
        // so thumbnails are rebuilt whenever filepaths and the views disagree.
        resetPicView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (data != null) {
            // PHOTOHRAPH returns one file already in the cache directory, by base name. It is
            // recompressed in place and shown right away. PHOTOMULTI returns a list of full
            // paths that get new cache copies off the main thread.
            if (resultCode == ShareOrderImageActivity.PHOTOHRAPH) {
                if (data.getStringExtra("filename") != null) {
                    String filename = data.getStringExtra("filename");
                    // The picker returns a base name, so the path is rebuilt from the cache
                    // directory and ".jpg"; a photo named abc becomes cache_path + "/abc.jpg".
                    final String filepath = Config.cache_path + "/" + filename + ".jpg";
                    if (isSDCardValid()) {
                        if (FileUtil.fileIsExists(filepath)) {
                            Bitmap bitmap = ImageTool.toCompress(filepath, 800);
                            // Overwrites the file with the recompressed bitmap, so the upload
                            // later sends the smaller file.
                            ImageTool.saveJPGE_After(bitmap, filepath);
                            // The view and the path are added together, keeping the child count at
                            // paths + 1, so the resetPicView that follows in onResume finds them
                            // matching and does not rebuild.
                            addPicView(filepath, bitmap);
                            filepaths.add(filepath);
                        }
                    } else {
                        ToastUtil.showTextToast(this, "检测不到SD卡");
                    }
                }
            } else if (resultCode == ShareOrderImageActivity.PHOTOMULTI) {
                showLoadDialog("图片处理中..");
                // Created on the main thread, so handleMessage and the Runnables posted to it run
                // there, where the views may be touched.
                final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                resetPicView();
                                hideLoadDialog();
                            }
                        };
                Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The worker prepares and loops its own Looper. Looper.loop()
                                // blocks until the looper quits, which it is told to do once the
                                // message is sent.
                                Looper.prepare();
                                List<String> list = data
                                        .getStringArrayListExtra("filepath_list");
                                // Each picked image is compressed into a new UUID-named file in
                                // the cache directory, so the source files are never overwritten.
                                // The paths are appended to the static list on the main thread,
                                // which reads it in resetPicView.
                                for (int i = 0; i < list.size(); i++) {
                                    String filename = UUID.randomUUID().toString();
                                    final String filepath = Config.cache_path + "/" + filename + ".jpg";
                                    Bitmap bitmap = ImageTool.toCompress(list.get(i), 800);
                                    ImageTool.saveJPGE_After(bitmap, filepath);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            filepaths.add(filepath);
                                        }
                                    });
                                }
                                // Sent only after every path has been posted, so resetPicView sees
                                // the complete list.
                                handler.sendEmptyMessage(1);
                                Looper.myLooper().quitSafely();
                                Looper.loop();
                            }
                        };
                new Thread(runnable).start();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 初始化图片容器重新显示图片
    private void resetPicView() {
        // Example: 2 thumbnails plus the fixed child give view_count 3. After 4 more paths arrive,
        // filepaths holds 6, and 6 != 2, so the 2 thumbnails are removed and 6 are added back.
        int view_count = img_content.getChildCount();
        // 如果列队长度与view长度不一致
        if (filepaths.size() != view_count - 1 && view_count > 0) {
            img_content.removeViews(0, view_count - 1);
            // Each addPicView inserts at index 0, so the last path ends up first on screen and the
            // fixed child stays last.
            for (int i = 0; i < filepaths.size(); i++) {
                String filepath = filepaths.get(i);
                // Each thumbnail is decoded from its file again, on the main thread.
                Bitmap bitmap = ImageTool.getBitemapFromFile(filepath);
                addPicView(filepath, bitmap);
            }
        }
    }

    // 添加图片预览
    private void addPicView(final String filepath, Bitmap bitmap) {
        LinearLayout linearLayout = new LinearLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(
                DisplayUtil.dip2px(this, 70), DisplayUtil.dip2px(this, 70)));
        // Each view captures its own filepath, and a tap opens PicPreviewActivity with that path.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("filepath", filepath);
                gotoActivity(PicPreviewActivity.class, bundle);
            }
        });
        // Index 0 puts the newest thumbnail in front of all the others and of the fixed last
        // child.
        img_content.addView(linearLayout, 0);
    }

    // 删除缓存图片
    private void delCache() {
        // Deletes the files only; clearing the list is left to the caller or to onDestroy.
        for (int i = 0; i < filepaths.size(); i++) {
            FileUtil.deleteFile(filepaths.get(i));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed by returning true, and exit decides between finishing at once and
            // asking first.
            exit();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static list so the next instance starts empty; the cached files are not
        // deleted here.
        filepaths.clear();
    }

    //退出
    private void exit() {
        // While the tips view is showing, the activity closes without asking.
        if (isShareTips) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder.setMessage("确定放弃编辑?")
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // finish() only schedules destruction, so delCache and clear
                                    // still run in this handler; onDestroy then clears the list
                                    // again.
                                    ToShareOrderActivity.this.finish();
                                    delCache();
                                    filepaths.clear();
                                }
                            }
                    )
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }
                    );
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

	@Override
	protected void onLeftBtnClick() {
        // The action bar's left button takes the same exit path as the back key.
        exit();

	}
}

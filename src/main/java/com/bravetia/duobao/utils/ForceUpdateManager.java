/*
 * Shows an update prompt built from a JSON description and, on confirmation, downloads and
 * installs the new APK. The install button calls Beginning, which opens a progress dialog and
 * starts a worker thread that runs loadFile on apk_url. The worker streams the file to
 * getApkFile's path and reports through sendMsg to handler. handler runs on the Looper of the
 * thread that built this object; it updates the progress views, reopens the prompt on failure, or
 * calls installApk on completion. The progress views are only assigned in Beginning, which is also
 * the only place the download is started.
 */
package com.bravetia.duobao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.Config;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ForceUpdateManager {

    /**
     * 进度条
     */
    private ProgressBar update_progress;
    /**
     * 百分比
     */
    private TextView progress_percent;
    /**
     * 下载进度对话框
     */
    private AlertDialog progress_dialog;
    /**
     * 当前进度
     */
    public static int loading_process = 0;

    private Context mContext;

    /**
     * Every dialog text, the download URL and the APK file name are read from this object when
     * needed, so getApkFile yields the same path for download and install.
     */
    private final JSONObject json;

    public ForceUpdateManager(Context context, JSONObject json) {
        this.mContext = context;
        this.json = json;
    }

    /**
     * 显示更新对话框
     */
    public void showUpdateDialog() {
        // Each entry of the content array becomes a numbered line, e.g.
        // [{"text":"A"},{"text":"B"}] gives "1、A\n2、B\n". If an entry is malformed, the lines
        // built before it are kept.
        String newVContent = "";
        if (json.has("content")) {
            try {
                JSONArray content = json.getJSONArray("content");
                for (int i = 0; i < content.length(); i++) {
                    JSONObject d = content.getJSONObject(i);
                    newVContent += (i + 1) + "、" + d.getString("text") + "\n";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        try {
            LinearLayout builder_layout = (LinearLayout) LayoutInflater
                    .from(mContext).inflate(R.layout.dialog_update_layout, null);
            builder_layout.findViewById(R.id.update_action).setVisibility(
                    View.GONE);
            builder_layout.findViewById(R.id.update_desc).setVisibility(
                    View.VISIBLE);

            TextView apk_name = (TextView) builder_layout.findViewById(R.id.apk_name);
            // A missing version throws JSONException here and jumps to the catch, so no dialog is
            // shown.
            apk_name.setText(Html.fromHtml("全城夺宝 v" + json.getString("version")));

            TextView profilev = (TextView) builder_layout.findViewById(R.id.profile);
            String profile = "更新内容：";
            try{
                profile = json.getString("profile");
            }catch (Exception e){
            }
            profilev.setText(profile);

            TextView content = (TextView) builder_layout.findViewById(R.id.uphold_time);
            content.setText(newVContent);

            builder.setView(builder_layout);
            // Not cancelable, so the back key cannot dismiss it; when isForce is true, install is
            // the only button.
            builder.setCancelable(false);
            builder.setPositiveButton(Html.fromHtml("<font color=\"#FF3D3A\">立即安装</font>"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // 当点确定按钮时从服务器上下载 新的apk 然后安装
                            Beginning();
                            dialog.dismiss();
                        }
                    });
            // 非强制更新时才显示取消按钮
            if (!json.getBoolean("isForce")) {
                builder.setNegativeButton(
                        Html.fromHtml("<font color=\"#bbbbbb\">以后再说</font>"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
            }
            // Reached only if version and isForce are both present; a missing isForce also ends in
            // the catch with no dialog.
            builder.show();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 开始更新逻辑
     */
    public void Beginning() {
        // Reuses the update layout with the description hidden and the progress section shown; the
        // progress views are stored in fields for handler.
        LinearLayout builder_layout = (LinearLayout) LayoutInflater.from(
                mContext).inflate(R.layout.dialog_update_layout, null);
        builder_layout.findViewById(R.id.update_action).setVisibility(
                View.VISIBLE);
        builder_layout.findViewById(R.id.update_desc).setVisibility(View.GONE);
        update_progress = (ProgressBar) builder_layout.findViewById(R.id.update_progress);
        progress_percent = (TextView) builder_layout.findViewById(R.id.progress_percent);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(builder_layout);
        builder.setCancelable(false);
        // show both creates and displays the dialog; the returned instance is kept so handler can
        // dismiss it on failure.
        progress_dialog = builder.show();
        // The download runs off the calling thread; if apk_url is missing, only a stack trace is
        // printed, no message is sent and the progress dialog stays open.
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    loadFile(json.getString("apk_url")); // apk下载地址
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        /* 开始下载 */
        thread.start();
    }

    /**
     * Runs on the worker thread and never touches views. Every outcome goes through sendMsg, and
     * any exception, including a non-200 status or a rejected file name, becomes a -1 message.
     */
    public void loadFile(String apk_url) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(apk_url);
        HttpResponse response;
        FileOutputStream fileOutputStream = null;
        try {
            response = httpclient.execute(httpget);
            // An error answer (e.g. 404) carries no apk: it ends as a failed download.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
            }
            HttpEntity entity = response.getEntity();
            // Kept as a float so count * 100 / length is a float division: with length 2,048,000
            // and count 1,024,000 the progress is 50.
            float length = entity.getContentLength();
            InputStream is = entity.getContent();
            if (is != null) {
                File file = getApkFile();
                fileOutputStream = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                float count = 0f;
                int ch;
                while ((ch = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, ch);
                    count += ch;
                    // 更新下载进度
                    sendMsg(1, (int) (count * 100 / length));
                }
            }
            sendMsg(2, 0);
            fileOutputStream.flush();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            sendMsg(-1, 0);
        } finally {
            // The file and the client (its connection with the input stream on it) are released
            // whether or not the download got through.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
            }
            httpclient.getConnectionManager().shutdown();
        }
    }

    private File getApkFile() throws JSONException, IOException {
        File base = new File(Config.cache_path, ".").getCanonicalFile();
        File file = new File(Config.cache_path, json.getString("apk_name"));
        String basePath = base.getPath();
        // The trailing separator stops a sibling such as /a/cache2 from matching a base of
        // /a/cache.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        // An apk_name such as "../x.apk" canonicalizes outside the cache directory and is
        // rejected, so download and install stay inside it.
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid apk name");
        }
        return file;
    }

    // -1错误，1更新进度，2下载完成
    private void sendMsg(int flag, int progress) {
        Message msg = new Message();
        msg.what = flag;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case -1:
                        // sendMsg never attaches a Bundle, so the default text is what appears.
                        String error = msg.getData().getString("error", "下载失败，请重试");
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        // The progress dialog closes and the update dialog is offered again.
                        progress_dialog.dismiss();
                        showUpdateDialog();
                        break;
                    case 1:
                        update_progress.setProgress(msg.arg1);
                        // Also stored in the static loading_process, so other code can read the
                        // last percentage without this instance.
                        loading_process = msg.arg1;
                        progress_percent.setText(loading_process + "%");
                        break;
                    case 2:
                        installApk();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 下载完成后自动安装新的apk
     */
    public void installApk() {
        // getApkFile recomputes the path loadFile wrote to; if the name is rejected or the file is
        // absent, the method returns without starting anything.
        File apkfile = null;
        try {
            apkfile = getApkFile();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (apkfile == null || !apkfile.exists()) {
            return;
        }
        Intent i = new Intent();
        // Needed because mContext may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        // A file Uri with the package-archive type asks the system installer to open the
        // downloaded APK.
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }
}

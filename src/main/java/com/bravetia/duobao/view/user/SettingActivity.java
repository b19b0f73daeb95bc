/*
 * Runs the settings screen. It shows the app version and quietly asks the server whether a newer
 * one exists, and it works out the image cache size on a worker thread. It lets the user clear the
 * cache, open the rules, FAQ and agreement pages in web views, check for updates by hand, go to
 * contact, and log out. The update request map is built once in onCreate and reused by the manual
 * check, so both requests send the same version fields. Logging out clears the stored login and
 * user preferences and tells UserFragment, through its static handler, to refresh.
 */
package com.bravetia.duobao.view.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.controller.sample.LoginCallbackHandlerSample;
import com.bravetia.duobao.model.ResponseBo;
import com.bravetia.duobao.utils.FileUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.utils.UpdateManager;
import com.bravetia.duobao.view.base.BaseScrollActivity;
import com.bravetia.duobao.view.webview.CommonWebView;
import com.bravetia.duobao.view.webview.RuleWebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseScrollActivity implements View.OnClickListener {

    private RelativeLayout update_btn;
    private RelativeLayout qa_btn;
    private RelativeLayout agreedoc_btn;
    private RelativeLayout contact_btn;
    private RelativeLayout clear_cache_btn;
    private RelativeLayout db_rule_btn;
    private Button exit_login_btn;
    private TextView version_name;
    private TextView cache_size;
    /**
     * Written by the size worker thread and read by UIHandler on the main thread.
     */
    private String total_cache;
    /**
     * Created on the main thread in onCreate, so handleMessage runs there; the message code is
     * ignored.
     */
    private Handler UIHandler;
    /**
     * Holds version_name and version_type; shared by the startup check and the update button.
     */
    private Map<String,Object> map;
    private String current_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_setting);

        // initData must run before initView, because initView starts the thread that posts to
        // UIHandler. initEvent comes last because it attaches listeners to the views found in
        // initView.
        initData();
        initView();
        initEvent();

        current_version = UpdateManager.getVersionName(this);
        map = new HashMap<String,Object>();
        map.put("version_name",current_version);
        map.put("version_type",1);
        // Silent check: only keys 2 and 3 change the label, turning it red with the server's
        // version. Any other key leaves the current-version text in place.
        action.checkForUpdate(map, new CallbackHandlerSample(this){
            @Override
            public void onSuccess(int key,JSONObject response) throws JSONException {
                switch (key){
                    case 2: // a newer version is available
                    case 3:
                        version_name.setText(Html.fromHtml("<font color=\"#ff3d3b\">有新版本：v " + response.getString("version") +"</font>"));
                        break;
                }
            }
        });
    }

    private void initData(){
        UIHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                cache_size.setText(total_cache);
            }
        };
    }

    private void initView(){
        action_bar.setBarTitleName("设置");
        action_bar.setIsRightButtonVisible(false);
        exit_login_btn = (Button)findViewById(R.id.exit_login_btn);
        // Visibility reflects login state only at creation time.
        if(App.isLogined)
            exit_login_btn.setVisibility(View.VISIBLE);
        else
            exit_login_btn.setVisibility(View.GONE);

        qa_btn = (RelativeLayout)findViewById(R.id.qa_btn);
        agreedoc_btn = (RelativeLayout)findViewById(R.id.agreedoc_btn);
        update_btn = (RelativeLayout)findViewById(R.id.update_btn);
        contact_btn = (RelativeLayout)findViewById(R.id.contact_btn);
        clear_cache_btn = (RelativeLayout)findViewById(R.id.clear_cache_btn);
        db_rule_btn = (RelativeLayout)findViewById(R.id.db_rule_btn);
        cache_size = (TextView)findViewById(R.id.cache_size);
        // Walking the cache folder can be slow, so it runs off the main thread and hands the
        // formatted size back through UIHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                total_cache = FileUtil.getFormatSize(FileUtil.getFolderSize(new File(Config.cache_path)));
                UIHandler.sendEmptyMessage(1);
            }
        }).start();
        version_name = (TextView)findViewById(R.id.version_name);
        // This plain text can later be replaced by the red new-version text once the startup check
        // returns.
        version_name.setText("当前版本：v" + UpdateManager.getVersionName(this));
    }

    private void initEvent(){
        exit_login_btn.setOnClickListener(this);
        qa_btn.setOnClickListener(this);
        db_rule_btn.setOnClickListener(this);
        agreedoc_btn.setOnClickListener(this);
        update_btn.setOnClickListener(this);
        contact_btn.setOnClickListener(this);
        clear_cache_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.db_rule_btn:
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "夺宝规则");
                bundle1.putString("url", "http://m.lucky-draw.example/page/rule/index.html");
                gotoActivity(RuleWebView.class, bundle1);
                break;
            case R.id.qa_btn:
                Bundle qabundle = new Bundle();
                qabundle.putString("title", "常见问题");
                qabundle.putString("url", "http://m.lucky-draw.example/page/qa/index.html");
                gotoActivity(CommonWebView.class, qabundle);
                break;
            case R.id.agreedoc_btn:
                Bundle bundle = new Bundle();
                bundle.putString("title", "服务协议");
                bundle.putString("url", "http://m.lucky-draw.example/page/agreedoc/index.html");
                gotoActivity(CommonWebView.class, bundle);
                break;
            case R.id.update_btn:
                // The dialog is closed in onFinish, which runs whether or not the check succeeds.
                showLoadDialog("正在检测更新");
                action.checkForUpdate(map, new CallbackHandlerSample(this){
                    @Override
                    public void onSuccess(int key, JSONObject response) throws JSONException {
                        switch (key){
                            case 1: // already up to date
                                showToast("已经是最新版本啦~");
                                break;
                            case 2: // a newer version is available
                            case 3:
                                String new_version = response.getString("version");
                                // Even with key 2 or 3, a server version equal to the installed
                                // name string counts as up to date, and no dialog is shown.
                                if (!current_version.equals(new_version)) {
                                    UpdateManager um = new UpdateManager(SettingActivity.this, response);
                                    um.showUpdateDialog();
                                } else
                                    showToast("已经是最新版本啦~");
                                break;
                            // Any other key is also reported as already up to date.
                            default:
                                showToast("已经是最新版本啦~");
                                break;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoadDialog();
                    }
                });
                break;
            case R.id.contact_btn:
                gotoActivity(ContactActivity.class);
                break;
            case R.id.clear_cache_btn:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("清除缓存后网络图片将会重新下载")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Glide's disk cache clear does blocking file work, and
                                        // Glide rejects that call on the main thread, so it gets
                                        // its own thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Glide.get(SettingActivity.this).clearDiskCache();
                                            }
                                        }).start();
                                        App.imageLoader.clearDiskCache();
                                        FileUtil.deleteFolderFile(Config.cache_path,false);
                                        // The size is recomputed on the main thread right after
                                        // the folder delete to refresh the label.
                                        cache_size.setText(FileUtil.getFormatSize(FileUtil.getFolderSize(new File(Config.cache_path))));
                                        ToastUtil.showTextToast(SettingActivity.this,"缓存清除成功");
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.exit_login_btn:
                onExitPressed();
                break;
        }
    }

    public void onExitPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定退出?")
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Logout happens only after the server call succeeds; on failure
                                // the preferences are left untouched and the user stays logged in.
                                action.logout(new LoginCallbackHandlerSample(SettingActivity.this){
                                    @Override
                                    public void onSuccess(ResponseBo response) {
                                        // UserFragment's static handler may not exist, so message
                                        // 1 is sent only when it does.
                                        if (UserFragment.UIHandler != null) {
                                            UserFragment.UIHandler.sendEmptyMessage(1);
                                        }
                                        SettingActivity.this.finish();
                                        //清空偏好设置
                                        App.loginPrefEditor.clear();
                                        App.userPrefEditor.clear();
                                        // clear() only marks the editors; the commits write the
                                        // emptied preferences to storage.
                                        App.loginPrefEditor.commit();
                                        App.userPrefEditor.commit();
                                    }

                                    @Override
                                    public void onFailure() {
                                        showToast("操作异常，请重试");
                                    }
                                });
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}

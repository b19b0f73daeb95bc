package com.bravetia.duobao.view.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravetia.duobao.R;
import com.bravetia.duobao.controller.ControllerAction;
import com.bravetia.duobao.controller.sample.ControllerActionSample;
import com.bravetia.duobao.interfaces.ActionBarClickListener;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

public abstract class SuperBaseActivity extends AppCompatActivity{

    protected ControllerAction action = new ControllerActionSample();

    protected LinearLayout base_view;
    protected ActionBar action_bar;

    /**
     * The runtime class name, so log lines show the concrete subclass, not this base class.
     */
    protected String tag = this.getClass().getName();

    private Handler ui_handler;
    private Handler data_handler;
    private Dialog load_dialog;


    /**
     * 入口方法
     */
    public abstract void entry();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //第一步 base view
        setContentView(R.layout.activity_base);

        base_view = (LinearLayout)findViewById(R.id.base_parent);
        action_bar = (ActionBar) findViewById(R.id.base_actionbar);

        action_bar.setOnActionBarClickListener(new ActionBarClickListener() {
            @Override
            public void leftBtnClick() {
                onLeftBtnClick();
            }

            @Override
            public void rightBtnClick() {
                onRightBtnClick();
            }
        });

        // Both handlers are created on the main thread and bound to its looper, so messages sent
        // to them run on the UI thread.
        ui_handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                updateUI(msg);
            }
        };

        data_handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                getData(msg);
            }
        };
    }

    /**
     * add view 到 base content view
     * @param child child view
     */
    protected void addContentView(View child){
        base_view.addView(child);
    }

    /**
     * add view 到 base content view
     * @param res_id res layout id
     * @return created view
     */
    protected View addContentView(int res_id) {
        // Inflated with no parent, so layout params from the root of res_id are dropped and
        // base_view's defaults apply.
        View view = getLayoutInflater().inflate(res_id, null);
        base_view.addView(view);
        return view;
    }

    /**
     * 左按钮点击的回调
     */
    protected void onLeftBtnClick() {
        //默认关闭当前界面
        finish();
    }

    /**
     * 右按钮点击的回调
     */
    protected void onRightBtnClick() {
        //默认跳转到首页
        gotoActivity(MainActivity.class);
    }

    /**
     * 返回当前 context
     *
     * @return context
     */
    protected Context getContext() {
        return this;
    }

    /**
     * 返回 base view
     *
     * @return base view
     */
    protected LinearLayout getBaseView() {
        return base_view;
    }

    /**
     * 显示 Toast
     *
     * @param str 要显示的字
     */
    protected void showToast(String str) {
        // toast is a local set to null, so a new Toast is always made and the setText branch never
        // runs.
        Toast toast = null;

        if (null == toast) {
            toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        } else {
            toast.setText(str);
        }
        toast.show();
    }

    protected View findViewByTag(String view_tag) {
        return base_view.findViewWithTag(view_tag);
    }

    /**
     * 根据activity跳转
     *
     * @param activity 跳转到那个activity
     */
    protected void gotoActivity(Class<?> activity) {
        Intent intent = new Intent();
        intent.setClass(SuperBaseActivity.this, activity);
        startActivity(intent);
    }

    /**
     * 根据activity 和 携带的参数跳转
     *
     * @param activity 跳转到那个activity
     * @param param    要带的参数
     */
    protected void gotoActivityWithParam(Class<?> activity, Bundle param) {
        Intent intent = new Intent();
        intent.setClass(SuperBaseActivity.this, activity);
        // param must not be null; its extras are copied into the intent.
        intent.putExtras(param);
        startActivity(intent);
    }

    protected void goBack() {
        finish();
    }

    protected void log(String msg) {
        Logger.e(tag, msg);
    }

    protected void showLoadDialog(String msg) {
        // Each call replaces load_dialog; an earlier dialog is cancelled first, as it is no longer
        // reachable by hideLoadDialog afterwards.
        if (load_dialog != null) {
            load_dialog.cancel();
        }
        load_dialog = DialogUtil.createLoadingDialogWithBackCancel(this, msg);
        load_dialog.show();
    }

    protected void hideLoadDialog() {
        if (load_dialog != null) {
            load_dialog.cancel();
        }
    }

    /**
     * 更新UI的回调
     *
     * @param msg message
     */
    protected void updateUI(Message msg) {
    }

    /**
     * 获取数据的回调
     *
     * @param msg message
     */
    protected void getData(Message msg) {
    }

    /**
     * 获取info UI Handler
     *
     * @return info UI Handler
     */
    public Handler getUiHandler() {
        return ui_handler;
    }

    /**
     * 获取 info data Handler
     *
     * @return info data Handler
     */
    public Handler getDataHandler() {
        return data_handler;
    }

    /**
     * onResume时统计时长
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session timing needs onResume and onPause to be paired in every activity, which is
        // why it lives in this base class.
        MobclickAgent.onResume(this);
    }

    /**
     * onPause时统计时长
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}

/*
 * Provides a base screen that loads a shared layout with a title bar, a status bar strip and a
 * content container, into which subclasses add their own views. onCreate routes the title bar's
 * left and right buttons to overridable hooks, which by default finish the screen or open
 * MainActivity. It also creates two Handlers whose messages go to the empty updateUI and getData
 * hooks for subclasses to fill. Helpers cover navigation, toasts, logging and a single tracked
 * loading dialog, and onResume and onPause report the lifecycle to MobclickAgent.
 */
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
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.controller.ControllerAction;
import com.bravetia.duobao.controller.sample.ControllerActionSample;
import com.bravetia.duobao.interfaces.ActionBarClickListener;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.LoginUtil;
import com.bravetia.duobao.utils.SteepUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity  extends AppCompatActivity {

    /**
     * Each instance creates its own ControllerActionSample, which subclasses see only through the
     * ControllerAction type.
     */
    protected ControllerAction action = new ControllerActionSample();

    /**
     * Both handlers are created in onCreate, so getUiHandler and getDataHandler return null before
     * it runs; they are bound to the looper of the thread running onCreate, so messages sent from
     * other threads are handled there.
     */
    private Handler ui_handler;     // 修改UI的handler
    private Handler data_handler;   // 获取数据的handler


    /**
     * Holds the runtime class name, so log lines written by a subclass carry the subclass name
     * rather than BaseActivity.
     */
    protected String tag = this.getClass().getName();

    /**子view的父容器*/
    protected LinearLayout base_view;
    /**标题栏*/
    protected ActionBar action_bar;
    /**加载黑色半透明加载框*/
    protected Dialog load_dialog;
    /**状态栏*/
    private TextView steep_view;



    /**
     * 创建base_activity
     * 内容：标题栏+子页面父容器
     * 同时加入ui_handler
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, and subclasses must call
        // super.onCreate before touching base_view or action_bar, which stay null until here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        base_view = (LinearLayout) findViewById(R.id.base_parent);
        action_bar = (ActionBar) findViewById(R.id.base_actionbar);
        // Clicks go through the overridable hooks, so a subclass changes button behaviour by
        // overriding onLeftBtnClick or onRightBtnClick instead of replacing this listener.
        action_bar.setOnActionBarClickListener(new ActionBarClickListener() {
            @Override
            public void leftBtnClick() {
                BaseActivity.this.onLeftBtnClick();
            }

            @Override
            public void rightBtnClick() {
                BaseActivity.this.onRightBtnClick();
            }
        });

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

        LoginUtil.loginStay(this);

        //状态栏
        steep_view = (TextView) findViewById(R.id.steep_view);
        // The strip is looked up after setContentView and handed to SteepUtil; hideSteepView later
        // collapses this same view.
        SteepUtil.setSteep(this,steep_view);
    }

    /**
     * 隐藏状态栏
     */
    protected void hideSteepView(){
        steep_view.setVisibility(View.GONE);
    }

    /**
     * 向父容器添加子view
     * @param child 子view
     */
    protected void addContentView(View child){
        // Each call appends after the children already in base_view, so views appear in call
        // order.
        base_view.addView(child);
    }

    /**
     * 向父容器添加子view,通过从view文件中加载子view
     * @param res_id 布局文件 R.layout.***
     */
    protected View addContentView(int res_id){
        View view =null;
        // On any failure the stack trace is printed and null is returned, so callers must check
        // the returned view.
        try {
           // Passing base_view as parent with attachToRoot false applies the layout file's root
           // layout params; the view is then attached explicitly on the next line.
           view = getLayoutInflater().inflate(res_id,base_view,false);
            base_view.addView(view);
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 获取layout的根布局
     * @return 根布局
     */
    protected View getRootView(){
        return base_view;
    }

    /**
     * 标题栏的左按钮被点击时被调用,默认finish
     */
    protected void onLeftBtnClick(){
        finish();
    }

    /**
     * 标题栏的右按钮被点击时被调用,默认处理为回到mainActivity
     */
    protected void onRightBtnClick(){
        // Starts MainActivity as a new activity without finishing this one, so it stays in the
        // back stack.
        gotoActivity(MainActivity.class);
    }

    /**
     * 获取实例的context
     * @return this 返回本类实例
     */
    protected Context getContext(){
        return this;
    }

    /**
     * 用于获取base_view
     * @return base_view LinearLayout
     */
    protected LinearLayout getBaseView() {
        return base_view;
    }

    /**
     * toast消息
     * @param msg 消息
     */
    protected void showToast(String msg){
        ToastUtil.showToast(msg);
    }
    /**
     * 根据标签查找子view
     * @param view_tag root_view中对应值的标签
     * @return view 子view 未找到为null
     */
    protected View findViewByTag(String view_tag){
        return base_view.findViewWithTag(view_tag);
    }

    /**
     * 跳转到对应的activity
     * @param cls 目标界面.class
     */
    protected void gotoActivity(Class<?> cls){
        Intent intent = new Intent();
        intent.setClass(this,cls);
        startActivity(intent);
    }

    /**
     * 跳转到对应的activity
     * @param cls 目标界面.class
     * @param bundle 跳转携带的信息
     */
    protected void gotoActivity(Class<?> cls,Bundle bundle){
        Intent intent = new Intent();
        intent.setClass(this,cls);
        // The target activity reads these entries back from its own intent extras.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 返回上一界面
     */
    protected void goBack(){
        finish();
    }


    /**
     * 日志
     * @param msg 消息
     */
    protected void log(String msg){
        // Always logs at error level with the class-name tag, whatever the message's importance.
        Logger.e(tag,msg);
    }

    /**
     * 显示加载框
     * @param msg 说明
     * @return 用于控制显示隐藏
     */
    public Dialog showLoadDialog(String msg){
        // Each call builds a new dialog and overwrites load_dialog; an earlier dialog is
        // cancelled first, as it is no longer reachable through hideLoadDialog afterwards.
        if (load_dialog!=null)
        {
            load_dialog.cancel();
        }
        load_dialog = DialogUtil.createLoadingDialogWithBackCancel(this,msg);
        try{
            // Any exception from show is swallowed, so the returned dialog may not be on screen.
            load_dialog.show();
        }catch (Exception e){}
        return load_dialog;
    }

    /**
     * 隐藏加载框
     */
    public void hideLoadDialog(){
        // Cancelling is skipped once the activity is finishing; load_dialog is not cleared after
        // cancel, so repeated calls cancel the same dialog again.
        if (!(this==null||isFinishing()))
        {
            if (load_dialog!=null)
            {
                load_dialog.cancel();
            }
        }
    }





    /**
     *供子类重写来更新UI
     * @param msg 消息
     */
    protected void updateUI(Message msg){
    }

    /**
     * 供子类重写来获取数据
     * @param msg 消息
     */
    protected void getData(Message msg){}

    /**
     * 获取ui_handler
     * @return ui_handler
     */
    public Handler getUiHandler() {
        return ui_handler;
    }

    /**
     * 获取data_handler
     * @return data_handler
     */
    public Handler getDataHandler() {
        return data_handler;
    }

    /** 【友盟服务】 */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so MobclickAgent sees every resume and pause of each
        // subclass screen.
        MobclickAgent.onResume(this);
    }

    /** 【友盟服务】 */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

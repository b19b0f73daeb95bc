/*
 * Provides a variant base screen that loads the same shared layout with title bar, status bar
 * strip and content container, and lets subclasses append their views to that container. The left
 * title button finishes the screen and the right one calls ShareUtil.share with every content
 * argument null; both hooks can be overridden. Unlike BaseActivity it has no message handlers,
 * builds toasts itself, and showLoadDialog returns nothing. A single loading dialog is tracked in
 * load_dialog, and lifecycle events are reported to MobclickAgent.
 */
package com.bravetia.duobao.view.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetia.duobao.R;
import com.bravetia.duobao.controller.ControllerAction;
import com.bravetia.duobao.controller.sample.ControllerActionSample;
import com.bravetia.duobao.interfaces.ActionBarClickListener;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.LoginUtil;
import com.bravetia.duobao.utils.ShareUtil;
import com.bravetia.duobao.utils.SteepUtil;
import com.bravetia.duobao.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础activity，创建一个父容器（子view的父容器），用于添加子view
 *
 */
public class BaseActivityBeta extends AppCompatActivity {

    /**
     * A new ControllerActionSample per instance, visible to subclasses only as ControllerAction.
     */
    protected ControllerAction action = new ControllerActionSample();

    /**
     * Runtime class name, so log lines from a subclass carry its own name.
     */
    protected String tag = this.getClass().getName();

    protected LinearLayout base_view;
    protected ActionBar action_bar;

    protected Dialog load_dialog;


    // 状态栏
    private TextView steep_view;

    /**
     * 设置基础布局，初始化标题栏与状态栏
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the lookups below; subclasses must call super.onCreate before using
        // base_view, action_bar or steep_view.
        setContentView(R.layout.activity_base);


        steep_view = (TextView) findViewById(R.id.steep_view);

        base_view = (LinearLayout) findViewById(R.id.base_parent);
        action_bar = (ActionBar) findViewById(R.id.base_actionbar);
        // Clicks delegate to the overridable hooks, so subclasses customise behaviour without
        // replacing this listener.
        action_bar.setOnActionBarClickListener(new ActionBarClickListener() {
            @Override
            public void leftBtnClick() {
                BaseActivityBeta.this.onLeftBtnClick();
            }

            @Override
            public void rightBtnClick() {
                BaseActivityBeta.this.onRightBtnClick();
            }
        });

        LoginUtil.loginStay(this);
        // steep_view was looked up earlier in onCreate and is passed here; hideSteepView collapses
        // the same view later.
        SteepUtil.setSteep(this, steep_view);
    }
    /**
     * 隐藏状态栏
     */
    protected void hideSteepView(){
        steep_view.setVisibility(View.GONE);
    }

    /**
     * 向父容器添加子view
     */
    protected void addContentView(View child){
        base_view.addView(child);
    }

    /**
     * 从布局文件加载子view并添加到父容器
     */
    protected View addContentView(int res_id){
        // Inflated with a null parent, so the layout's own root layout params are dropped and
        // base_view supplies default ones on addView; unlike BaseActivity, any inflate exception
        // reaches the caller.
        View view = getLayoutInflater().inflate(res_id,null);
        base_view.addView(view);
        return view;
    }


    /**
     * 获取layout的根布局
     * @return 根布局
     */
    protected View getRootView(){
        return base_view;
    }

    protected void onLeftBtnClick(){
        finish();
    }
    protected void onRightBtnClick(){
        // The default right button shares with every content argument null; subclasses that have
        // real content to share override this.
        ShareUtil.share(this,null,null,null,null);

    }

    /**
     * 获取该实例的Activity
     * @return this
     */
    protected Context getContext(){
        return this;
    }

    protected LinearLayout getBaseView() {
        return base_view;
    }

    protected void showToast(String msg){
        // Builds a long-duration Toast bound to this activity on each call and shows it.
        Toast toast = null;
        if (toast == null){
            toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
    /**
     * 根据标签查找子view
     * @param view_tag root_view中对应值的标签
     * @return view 子view 未找到为null
     */
    protected View findViewByTag(String view_tag){
        return base_view.findViewWithTag(view_tag);
    }

    protected void gotoActivity(Class<?> cls){
        Intent intent = new Intent();
        intent.setClass(this,cls);
        startActivity(intent);
    }
    protected void gotoActivity(Class<?> cls,Bundle bundle){
        Intent intent = new Intent();
        intent.setClass(this,cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * 返回上一界面
     */
    protected void goBack(){
        finish();
    }


    protected void log(String msg){
        // Always logs at error level with the class-name tag.
        Logger.e(tag,msg);
    }

    public void showLoadDialog(String msg){
        // Cancels and replaces any earlier dialog; nothing is returned, so callers can only hide
        // the latest one through hideLoadDialog.
        if (load_dialog!=null)
        {
            load_dialog.cancel();
        }
        load_dialog = DialogUtil.createLoadingDialogWithBackCancel(this,msg);
        try{
            // Any exception from show is swallowed, leaving load_dialog set even if the dialog is
            // not visible.
            load_dialog.show();
        }catch (Exception e){}
    }

    public void hideLoadDialog(){
        // Skipped once the activity is finishing; load_dialog keeps its reference after cancel.
        if (!(this==null||isFinishing())){
            if (load_dialog!=null)
            {
                load_dialog.cancel();
            }

        }
    }

    /** 【友盟服务】 */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so MobclickAgent sees every resume and pause of each subclass
        // screen.
        MobclickAgent.onResume(this);
    }

    /** 【友盟服务】 */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

/*
 * Provides a shell activity: a fixed layout holding an action bar and a container, base_view, to
 * which subclasses append their views through addContentView. Action-bar taps go to onLeftBtnClick
 * and onRightBtnClick, and messages on two main-thread handlers go to updateUI and getData.
 * onResume and onPause report to the Umeng analytics agent, and one loading dialog at a time is
 * tracked in load_dialog.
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
import com.bravetia.duobao.utils.SteepUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

public class BaseScrollActivity extends AppCompatActivity {

    private Handler ui_handler;
    private Handler data_handler;
    private Dialog load_dialog;
    protected String tag;
    protected LinearLayout base_view;
    protected ActionBar action_bar;
    protected ControllerAction action;

    /**
     * Runs before onCreate, so tag already holds the runtime subclass name and action is set
     * before any lifecycle call.
     */
    public BaseScrollActivity(){
        action = new ControllerActionSample();
        tag = getClass().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_scroll);
        base_view = (LinearLayout)findViewById(R.id.base_parent);
        action_bar = (ActionBar) findViewById(R.id.base_actionbar);
        // Both bar buttons forward to overridable hooks: the left one finishes this activity, the
        // right one opens MainActivity and then finishes.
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

        // Both handlers are created in onCreate on the main thread, so their messages are
        // delivered on the UI thread; updateUI and getData do nothing unless overridden.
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

        /** 设置沉侵式通知栏 **/
        TextView steep_view = (TextView)findViewById(R.id.steep_view);
        SteepUtil.setSteep(this,steep_view);
    }

    protected void addContentView(View child){
        // Children are added after those already in base_view, in call order.
        base_view.addView(child);
    }

    protected View addContentView(int res_id){
        // Inflated with no parent, so layout_* attributes on the layout's root are dropped.
        View view = getLayoutInflater().inflate(res_id,null);
        base_view.addView(view);
        return view;
    }

    /** 点击左侧按钮时间 **/
    protected void onLeftBtnClick(){
        finish();
    }

    /** 点击右侧按钮事件 **/
    protected void onRightBtnClick(){
        // MainActivity is started before this activity finishes.
        gotoActivity(MainActivity.class);
        finish();
    }

    protected Context getContext(){
        return this;
    }

    protected LinearLayout getBaseView(){
        return base_view;
    }

    /** 显示Toast **/
    protected void showToast(String msg){
        ToastUtil.showToast(msg);
    }

    /** 更新UI **/
    protected void updateUI(Message msg){

    }

    /** 获取数据 **/
    protected void getData(Message msg){

    }

    protected View findViewByTag(String view_tag){
        // Searches only inside base_view and returns null when no view carries the tag.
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

    protected void goBack(){
        finish();
    }

    protected void log(String msg){
        // Logged at error level under the subclass's class name.
        Logger.e(tag,msg);
    }

    public Dialog showLoadDialog(String msg){
        // An earlier dialog is dismissed before load_dialog is replaced, so hideLoadDialog can
        // close the one still showing.
        if(load_dialog != null){
            load_dialog.dismiss();
        }
        load_dialog = DialogUtil.createLoadingDialogWithBackCancel(this,msg);
        load_dialog.show();
        // Returned so callers can attach listeners to the dialog.
        return load_dialog;
    }

    public void hideLoadDialog(){
        if(load_dialog != null){
            // The field keeps the dismissed dialog, so a second call dismisses it again.
            load_dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume is paired with the onPause below, so the analytics agent sees when this
        // screen is shown and left.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

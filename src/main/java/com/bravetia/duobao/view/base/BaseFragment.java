/*
 * Base fragment that gives subclasses a shared controller action object and a helper that starts
 * another activity by class.
 */
package com.bravetia.duobao.view.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bravetia.duobao.controller.ControllerAction;
import com.bravetia.duobao.controller.sample.ControllerActionSample;

/**
 * Fragment 基类：提供 controller 动作与页面跳转
 */
public class BaseFragment extends Fragment {
    //controller 动作
    protected ControllerAction action = new ControllerActionSample();

    /** 显示目标Activity */
    protected void gotoActivity(Class<?> cls) {
        Intent intent = new Intent();
        // The host activity is the context here, so this must run while the fragment is attached.
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }
}

/*
 * Drives a PtrFrameLayout's refresh_topview header through its pull, release, refreshing and done
 * looks. Reset and prepare show the downward arrow with the pull hint. Position changes during a
 * touch flip the arrow and the hint when the pull crosses the refresh offset. Begin swaps the
 * arrow for the spinner, and complete hides the spinner and shows the done text. isArrowUp is the
 * only state kept between callbacks, and showPull resets it.
 */
package com.bravetia.duobao.handler;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravetia.duobao.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 列表下拉刷新头部（refresh_topview）的状态显示：下拉刷新 / 松开立即刷新 / 正在刷新 / 刷新完成
 */
public class RefreshHeaderViewHandler implements PtrUIHandler {

    private final ImageView arrow;
    private final ProgressBar progress;
    private final TextView tips;
    // 箭头当前是否朝上（已过刷新线）
    private boolean isArrowUp;

    /**
     * All three ids must exist in headerView; a missing one leaves a null field that throws on the
     * first state change.
     */
    public RefreshHeaderViewHandler(View headerView, Context context) {
        arrow = (ImageView) headerView.findViewById(R.id.refresh_topview_arrow);
        progress = (ProgressBar) headerView.findViewById(R.id.refresh_topview_progress);
        tips = (TextView) headerView.findViewById(R.id.refresh_topview_tips);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        showPull();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        showPull();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        arrow.clearAnimation();
        arrow.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        tips.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progress.setVisibility(View.GONE);
        tips.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only a finger-driven pull in the prepare phase flips the arrow; the release bounce and
        // the refreshing phase are ignored.
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE || !isUnderTouch) {
            return;
        }
        boolean overLine = ptrIndicator.getCurrentPosY() >= ptrIndicator.getOffsetToRefresh();
        // Animates only on a crossing. For example, with an offset of 120, moving Y from 100 to
        // 130 flips the arrow up once, and further moves stay silent until Y drops below 120.
        if (overLine != isArrowUp) {
            isArrowUp = overLine;
            arrow.startAnimation(rotate(overLine ? 0 : -180, overLine ? -180 : 0));
            tips.setText(overLine ? "松开立即刷新" : "下拉刷新");
        }
    }

    private void showPull() {
        isArrowUp = false;
        arrow.clearAnimation();
        arrow.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        tips.setText("下拉刷新");
    }

    private static Animation rotate(float from, float to) {
        Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The rotation takes 150 ms, and fill-after keeps the arrow at its end angle (-180,
        // pointing up) until clearAnimation resets it.
        animation.setDuration(150);
        animation.setFillAfter(true);
        return animation;
    }
}

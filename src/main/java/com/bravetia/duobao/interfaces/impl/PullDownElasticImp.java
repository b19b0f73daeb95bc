/*
 * Builds the pull-down refresh header once, exposes the header and its measured height, and
 * repaints it for each refresh state through changeElasticState. The two arrow rotations are built
 * in the constructor and reused. startAnimation clears any running animation before starting the
 * next one, so two rotations never overlap. The caller passes the state and whether the pull is
 * moving back from release-to-refresh, which decides whether the arrow turns back down.
 */
package com.bravetia.duobao.interfaces.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.interfaces.PullDownElastic;

/**
 * 下拉刷新头部：箭头、进度圈、提示文字与最后更新时间，由 PullDownScrollView 按状态驱动
 */
public class PullDownElasticImp implements PullDownElastic {

    private View elastic_layout;
    private ImageView arrow;
    private ProgressBar progress;
    private TextView tips;
    private TextView last_update;
    private int elastic_height;

    // 箭头转向上、转回向下
    private Animation turn_up;
    private Animation turn_down;

    public PullDownElasticImp(Context context) {
        // Inflating with a null parent drops the root layout params from the XML; the container
        // that later holds the header applies its own.
        elastic_layout = LayoutInflater.from(context).inflate(R.layout.pulldown_elastic_header, null);
        arrow = (ImageView) elastic_layout.findViewById(R.id.pulldown_arrow);
        progress = (ProgressBar) elastic_layout.findViewById(R.id.pulldown_progress);
        tips = (TextView) elastic_layout.findViewById(R.id.pulldown_tips);
        last_update = (TextView) elastic_layout.findViewById(R.id.pulldown_last_update);
        // Measuring with unconstrained specs before the header is attached yields its natural
        // height, since getHeight would still be 0 at this point.
        elastic_layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        elastic_height = elastic_layout.getMeasuredHeight();

        // Both rotations pivot at the arrow's centre (0.5, 0.5 relative to itself) and are reused
        // on every state change.
        turn_up = newRotate(0, -180);
        turn_down = newRotate(-180, 0);
    }

    private static Animation newRotate(float from, float to) {
        Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        // Fill-after holds the arrow at its end angle between state changes, until clearAnimation
        // resets it.
        animation.setFillAfter(true);
        return animation;
    }

    @Override
    public void showProgressBar(int visibility) {
        progress.setVisibility(visibility);
    }

    @Override
    public void showArrow(int visibility) {
        arrow.setVisibility(visibility);
    }

    @Override
    public void showLastUpdate(int visibility) {
        last_update.setVisibility(visibility);
    }

    @Override
    public void startAnimation(Animation animation) {
        // Clearing first cancels a running rotation, so the new one starts from its own start
        // angle.
        arrow.clearAnimation();
        arrow.startAnimation(animation);
    }

    @Override
    public void setTips(String string) {
        tips.setText(string);
    }

    @Override
    public void setLastUpdateText(String text) {
        last_update.setText(text);
    }

    @Override
    public void clearAnimation() {
        arrow.clearAnimation();
    }

    @Override
    public void changeElasticState(int state, boolean isBack) {
        switch (state) {
            // The arrow turns up, and the spinner stays hidden until REFRESHING.
            case RELEASE_To_REFRESH:
                showArrow(View.VISIBLE);
                showProgressBar(View.GONE);
                startAnimation(turn_up);
                setTips("松开立即刷新");
                break;
            // On a first pull the arrow already points down, so no rotation runs when isBack is
            // false.
            case PULL_To_REFRESH:
                showArrow(View.VISIBLE);
                showProgressBar(View.GONE);
                // 从“松开刷新”退回时箭头转回向下
                if (isBack) {
                    startAnimation(turn_down);
                }
                setTips("下拉刷新");
                break;
            case REFRESHING:
                clearAnimation();
                showArrow(View.GONE);
                showProgressBar(View.VISIBLE);
                setTips("正在刷新...");
                break;
            // Clearing the fill-after pose returns the arrow to pointing down, ready for the next
            // pull.
            case DONE:
                clearAnimation();
                showArrow(View.VISIBLE);
                showProgressBar(View.GONE);
                setTips("下拉刷新");
                break;
            // Unknown states leave the header unchanged.
            default:
                break;
        }
    }

    @Override
    public int getElasticHeight() {
        return elastic_height;
    }

    @Override
    public View getElasticLayout() {
        return elastic_layout;
    }
}

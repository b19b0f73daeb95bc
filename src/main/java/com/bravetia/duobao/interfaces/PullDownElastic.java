/*
 * Abstracts the header of a pull-to-refresh list. Callers drive its arrow, progress bar, tips,
 * last-update text and animation through these methods, and switch it between the four state
 * constants through changeElasticState.
 */
package com.bravetia.duobao.interfaces;

import android.view.View;
import android.view.animation.Animation;

public interface PullDownElastic {
    /**
     * The states are the distinct values 0 to 3, so a switch on the state passed to
     * changeElasticState can tell them apart.
     */
    public static final int RELEASE_To_REFRESH = 0;
    public static final int PULL_To_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;

    public void showProgressBar(int visibility);
    public void showArrow(int visibility);
    public void showLastUpdate(int visibility);
    public void startAnimation(Animation animation);
    public void setTips(String string);
    public void setLastUpdateText(String text);
    public void clearAnimation();
    public void changeElasticState(int state, boolean isBack);
    public int getElasticHeight();
    public View getElasticLayout();
}

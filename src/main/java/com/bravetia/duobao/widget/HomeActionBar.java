/*
 * A title bar built in code as a RelativeLayout holding one centered home_title image. Its only
 * constructor takes an AttributeSet, the form that layout inflation calls.
 */
package com.bravetia.duobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravetia.duobao.R;

public class HomeActionBar extends RelativeLayout{

    private Context context;

    public HomeActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
        initView(context, attrs);
    }

    private void initData(Context context, AttributeSet attrs) {
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;

        // A WRAP_CONTENT width with CENTER_IN_PARENT centers the image in both directions. The
        // CENTER scale type shows it unscaled in the middle of the full-height bounds.
        RelativeLayout.LayoutParams title_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        title_lp.addRule(CENTER_IN_PARENT);
        ImageView title_view = new ImageView(context);
        title_view.setImageResource(R.drawable.home_title);
        title_view.setScaleType(ImageView.ScaleType.CENTER);
        addView(title_view, title_lp);


        // These params align a view to the bar's right edge at full height.
        RelativeLayout.LayoutParams RIGHT_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        RIGHT_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // built but not added to the layout
        final ImageView right_view = new ImageView(context);
        right_view.setImageResource(R.drawable.title_search);
        right_view.setScaleType(ImageView.ScaleType.CENTER);
        right_view.setClickable(true);
        right_view.setBackgroundResource(R.drawable.selector_common_effect);
    }
}

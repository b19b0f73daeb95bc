/*
 * A horizontal title bar built in code: a fixed-width image button on the left, a title that fills
 * the remaining width, and a fixed-width image button on the right. The constructor reads the
 * ActionBar styleable attributes and fills in default icons and colors. It then wires both buttons
 * to an ActionBarClickListener, which callers can replace at any time. Callers can swap the right
 * slot for any view through resetRightView or setRightViewText, and the setters restyle the parts
 * after construction.
 */
package com.bravetia.duobao.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.interfaces.ActionBarClickListener;
import com.bravetia.duobao.utils.DisplayUtil;

public class ActionBar extends LinearLayout {

	/**
	 * Both button handlers read this field when a click happens. A listener set through
	 * setOnActionBarClickListener after construction therefore takes effect on the next click;
	 * until then the default from initData is used.
	 */
	private ActionBarClickListener listener;

	private int barTextColor;
	private String barTitleName;
	private float barTextSize;
	private boolean isLeftButtonVisible;
	private Drawable barLeftButtonSrc;
	private Drawable barLeftButtonBg;
	private boolean isRightButtonVisible;
	private Drawable barRightButtonSrc;
	private Drawable barRightButtonBg;

	private TextView titleView;
	private ImageButton leftButton;
	private ImageButton rightButton;
	// the view that resetRightView put in the right slot, if any
	private View rightView;

	private LayoutParams titleParams;
	private LayoutParams leftViewParams;
	private LayoutParams rightViewParams;

	private Context context;

	public ActionBar(Context context) {
		this(context, null);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initData must run first because initView adds the children with the layout params it
		// creates. The click handlers are attached last because the buttons only exist after
		// initView.
		initData(context, attrs);
		initView(context, attrs);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.leftBtnClick();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.rightBtnClick();
			}
		});
	}

	/**
	 * The title has width 0 and weight 1, so it takes whatever the two fixed slots leave: on a bar
	 * 360dp wide it gets 360 - 42 - 55 = 263dp.
	 */
	private void initData(Context context, AttributeSet attrs) {
		leftViewParams = new LayoutParams(
				DisplayUtil.dip2px(context, 42),
				LayoutParams.MATCH_PARENT);
		titleParams = new LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		rightViewParams = new LayoutParams(
				DisplayUtil.dip2px(context, 55),
				LayoutParams.MATCH_PARENT);

		// A left click finishes the hosting screen, which needs the context to be an Activity
		// because of the cast. A right click does nothing.
		listener = new ActionBarClickListener() {
			@Override
			public void leftBtnClick() {
				((Activity) context).finish();
			}

			@Override
			public void rightBtnClick() {

			}
		};
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ActionBar);
		barTextSize = ta.getDimensionPixelSize(R.styleable.ActionBar_barTextSize, 18);
		barTitleName = ta.getString(R.styleable.ActionBar_barTitleName);
		barTextColor = ta.getColor(R.styleable.ActionBar_barTextColor, 0xff515151);
		barLeftButtonSrc = ta.getDrawable(R.styleable.ActionBar_barLeftButtonSrc);
		barLeftButtonBg = ta.getDrawable(R.styleable.ActionBar_barLeftButtonBg);
		isLeftButtonVisible = ta.getBoolean(R.styleable.ActionBar_isLeftButtonVisible, true);
		barRightButtonSrc = ta.getDrawable(R.styleable.ActionBar_barRightButtonSrc);
		barRightButtonBg = ta.getDrawable(R.styleable.ActionBar_barRightButtonBg);
		isRightButtonVisible = ta.getBoolean(R.styleable.ActionBar_isRightButtonVisible, false);
		ta.recycle();

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setText(barTitleName);
		titleView.setGravity(Gravity.CENTER);

		leftButton = new ImageButton(context);
		// Both buttons share the selector_common_effect background until setBarLeftButtonBg or
		// setBarRightButtonBg replaces it.
		leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_common_effect));
		leftButton.setImageDrawable(barLeftButtonSrc);

		rightButton = new ImageButton(context);
		rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_common_effect));
		rightButton.setImageDrawable(barRightButtonSrc);

		setBackgroundColor(Config.ACTION_BAR_COLOR);
		titleView.setTextColor(0xffffffff);
		// With no src attribute the left slot shows the back icon and the right slot the share
		// icon, so a bar declared without attributes still has both images ready.
		if(barLeftButtonSrc == null)
			leftButton.setImageDrawable(getResources().getDrawable(R.drawable.back));
		if(barRightButtonSrc == null)
			rightButton.setImageDrawable(getResources().getDrawable(R.drawable.share));
		// INVISIBLE rather than GONE keeps each hidden button's fixed-width slot, so the title's
		// width and position don't shift when a button is toggled.
		if(isLeftButtonVisible)
			leftButton.setVisibility(View.VISIBLE);
		else
			leftButton.setVisibility(View.INVISIBLE);
		if(isRightButtonVisible)
			rightButton.setVisibility(View.VISIBLE);
		else
			rightButton.setVisibility(View.INVISIBLE);
		this.addView(leftButton, leftViewParams);
		this.addView(titleView, titleParams);
		this.addView(rightButton, rightViewParams);
	}

	public TextView getTitleView(){
		return titleView;
	}

	public void setTitleGravity(int gravity){
		titleView.setGravity(gravity);
	}

	/**
	 * Takes the right button (or the view an earlier call put there) out of the layout and puts v
	 * in its place. With a null lp, v reuses the 55dp right slot params. The new view gets no click
	 * handler from this bar.
	 */
	public void resetRightView(View v, LayoutParams lp){
		// On later calls the button is no longer a child, so removing it again does nothing; only
		// the previous replacement needs removing, and rightView tracks it.
		this.removeView(rightButton);
		if(rightView != null)
			this.removeView(rightView);
		rightView = v;
		// addView appends, so the new view lands after the title, in the right slot.
		if(lp == null)
			addView(v, rightViewParams);
		else
			addView(v, lp);
	}

	/**
	 * The caller gets the TextView back so it can attach its own click listener, because the bar
	 * adds none to replacement views.
	 */
	public TextView setRightViewText(String text, int textColor, int textSize, LayoutParams lp){
		TextView tv =new TextView(context);
		tv.setText(text);
		tv.setTextColor(textColor);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		tv.setClickable(true);
		tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_common_click));
		resetRightView(tv, lp);
		return tv;
	}

	public void setOnActionBarClickListener(ActionBarClickListener listener)  {
		this.listener = listener;
	}

	public void setBarTitleName(String barTitleName) {
		this.barTitleName = barTitleName;
		titleView.setText(barTitleName);
	}

	/**
	 * The one-argument setTextSize reads the value as sp, so 18 here means 18sp, not pixels.
	 */
	public void setBarTextSize(float barTextSize) {
		this.barTextSize = barTextSize;
		titleView.setTextSize(barTextSize);
	}

	public void setBarTextColor(int barTextColor) {
		this.barTextColor = barTextColor;
		titleView.setTextColor(barTextColor);
	}


	public void setBarLeftButtonSrc(Drawable barLeftButtonSrc) {
		this.barLeftButtonSrc = barLeftButtonSrc;
		leftButton.setImageDrawable(barLeftButtonSrc);
	}
	
	public void setBarLeftButtonBg(Drawable barLeftButtonBg) {
		this.barLeftButtonBg = barLeftButtonBg;
		leftButton.setBackgroundDrawable(barLeftButtonBg);
	}
	
	public void setIsLeftButtonVisible(boolean isLeftButtonVisible) {
		this.isLeftButtonVisible = isLeftButtonVisible;
		if(isLeftButtonVisible)
			leftButton.setVisibility(View.VISIBLE);
		else
			leftButton.setVisibility(View.INVISIBLE);
	}
	
	public void setBarRightButtonSrc(Drawable barRightButtonSrc) {
		this.barRightButtonSrc = barRightButtonSrc;
		rightButton.setImageDrawable(barRightButtonSrc);
	}
	
	public void setBarRightButtonBg(Drawable barRightButtonBg) {
		this.barRightButtonBg = barRightButtonBg;
		rightButton.setBackgroundDrawable(barRightButtonBg);
	}
	
	public void setIsRightButtonVisible(boolean isRightButtonVisible) {
		this.isRightButtonVisible = isRightButtonVisible;
		if(isRightButtonVisible)
			rightButton.setVisibility(View.VISIBLE);
		else
			rightButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns the original image button even after resetRightView has taken it out of the layout.
	 */
	public ImageButton getRightView(){
		return rightButton;
	}
}

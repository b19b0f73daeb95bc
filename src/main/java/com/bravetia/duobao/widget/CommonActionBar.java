/*
 * The same three-slot horizontal bar as ActionBar, but styled entirely from the ActionBar
 * attributes. Title size and color, both button images and both button backgrounds come from XML,
 * with no built-in icons or bar color. Both side slots are 55dp wide, so the weighted title sits
 * centered. Click handling, slot swapping and the setters work as in ActionBar, through a
 * replaceable ActionBarClickListener and the rightView field.
 */
package com.bravetia.duobao.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.interfaces.ActionBarClickListener;
import com.bravetia.duobao.utils.DisplayUtil;

public class CommonActionBar extends LinearLayout {

	/**
	 * Looked up on each click rather than captured, so replacing it later through
	 * setOnActionBarClickListener changes what the buttons do.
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

	public CommonActionBar(Context context) {
		this(context, null);
	}

	public CommonActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initView needs the layout params created by initData, and the click handlers need the
		// buttons created by initView, so this order must hold.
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

	private void initData(Context context, AttributeSet attrs) {
		// The title has width 0 and weight 1 between two equal 55dp slots: on a 360dp bar it gets
		// 250dp, centered between the buttons.
		leftViewParams = new LayoutParams(
				DisplayUtil.dip2px(context, 55),
				LayoutParams.MATCH_PARENT);
		titleParams = new LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		rightViewParams = new LayoutParams(
				DisplayUtil.dip2px(context, 55),
				LayoutParams.MATCH_PARENT);

		// A left click finishes the hosting screen, which requires the context to be an Activity
		// for the cast; a right click does nothing.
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
		// Reads the same styleable set as ActionBar, so both bars accept the same XML attributes.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ActionBar);
		barTextSize = ta.getDimensionPixelSize(R.styleable.ActionBar_barTextSize, 18);
		barTitleName = ta.getString(R.styleable.ActionBar_barTitleName);
		barTextColor = ta.getColor(R.styleable.ActionBar_barTextColor, 0xffffffff);
		barLeftButtonSrc = ta.getDrawable(R.styleable.ActionBar_barLeftButtonSrc);
		barLeftButtonBg = ta.getDrawable(R.styleable.ActionBar_barLeftButtonBg);
		isLeftButtonVisible = ta.getBoolean(R.styleable.ActionBar_isLeftButtonVisible, true);
		barRightButtonSrc = ta.getDrawable(R.styleable.ActionBar_barRightButtonSrc);
		barRightButtonBg = ta.getDrawable(R.styleable.ActionBar_barRightButtonBg);
		isRightButtonVisible = ta.getBoolean(R.styleable.ActionBar_isRightButtonVisible, false);
		ta.recycle();

		titleView = new TextView(context);
		// barTextSize holds pixels from getDimensionPixelSize, but the one-argument setTextSize
		// expects sp, so px2sp converts it back first.
		titleView.setTextSize(DisplayUtil.px2sp(context, barTextSize));
		titleView.setTextColor(barTextColor);
		titleView.setText(barTitleName);
		titleView.setGravity(Gravity.CENTER);

		leftButton = new ImageButton(context);
		// Without src or background attributes these drawables are null, so the buttons show no
		// image and no background, yet still take their slots and receive clicks.
		leftButton.setImageDrawable(barLeftButtonSrc);
		leftButton.setBackgroundDrawable(barLeftButtonBg);

		rightButton = new ImageButton(context);
		rightButton.setImageDrawable(barRightButtonSrc);
		rightButton.setBackgroundDrawable(barRightButtonBg);
		
		// INVISIBLE keeps a hidden button's 55dp slot, so the title stays the same width and stays
		// centered.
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
	 * Swaps the right button, or the view an earlier call put there, for v. A null lp reuses the
	 * 55dp right slot params. The new view gets no listener from this bar.
	 */
	public void resetRightView(View v, LayoutParams lp){
		// After the first call the button is no longer a child and this removal does nothing;
		// rightView holds the earlier replacement that must come out instead.
		this.removeView(rightButton);
		if(rightView != null)
			this.removeView(rightView);
		rightView = v;
		if(lp == null)
			addView(v, rightViewParams);
		else 
			addView(v, lp);
	}
	
	/**
	 * The size goes through the one-argument setTextSize, which reads it as sp. The returned view
	 * gets no listener from the bar, so the caller attaches one.
	 */
	public TextView setRightViewText(String text, int textColor, int textSize, LayoutParams lp){
		TextView tv =new TextView(context);
		tv.setText(text);
		tv.setTextColor(textColor);
		tv.setTextSize(textSize);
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
	 * The value is taken as sp, not pixels, unlike the attribute read at construction.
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
	 * Still returns the original image button after resetRightView has replaced it in the layout.
	 */
	public ImageButton getRightView(){
		return rightButton;
	}
}

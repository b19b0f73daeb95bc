/*
 * Callback contract a top bar uses to report taps on its left and right buttons.
 */
package com.bravetia.duobao.interfaces;

public interface ActionBarClickListener {
	/**
	 * 顶部条左按钮点击事件
	 */
	public void leftBtnClick();

	/**
	 * 顶部条右按钮点击事件
	 */
	public void rightBtnClick();

}

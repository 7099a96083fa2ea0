/*
 * Single shared switch for button text colour, false (white text) until it is set.
 */
package com.talnora.os.control;

/**
 * 界面控制开关
 */
public class Controls {
	private static final Controls instance = new Controls();
	private boolean textViewColor = false;

	public static Controls instance() {
		return instance;
	}

	/**
	 * 为true时按钮文字使用主题颜色，否则使用白色
	 */
	public boolean getTextViewColor() {
		return textViewColor;
	}

	public void setTextViewColor(boolean textViewColor) {
		this.textViewColor = textViewColor;
	}
}

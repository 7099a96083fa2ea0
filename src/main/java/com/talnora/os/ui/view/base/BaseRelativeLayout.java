/*
 * Base layout that records its context, whether the screen counts as a phone, and a standard
 * margin, for subclasses to use when invalidateView builds their children.
 */
package com.talnora.os.ui.view.base;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * 自定义控件的基类：子类设置好参数后由invalidateView添加子控件
 */
public abstract class BaseRelativeLayout extends RelativeLayout {
	protected Context mContext;
	protected boolean isPhone;
	protected int marginSize;

	public BaseRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		Configuration configuration = context.getResources().getConfiguration();
		// A smallest width below 600dp counts as a phone, whatever the orientation.
		isPhone = configuration.smallestScreenWidthDp < 600;
		// 10dp in pixels, truncated: at density 1.5 this is 15, at 2.625 it is 26.
		marginSize = (int) (10 * context.getResources().getDisplayMetrics().density);
	}

	protected String createString(String name) {
		// The name must exist: an unknown name gives id 0, which getString rejects with
		// Resources.NotFoundException.
		return mContext.getResources().getString(EfunResourceUtil.findStringIdByName(mContext, name));
	}

	public abstract void invalidateView();
}

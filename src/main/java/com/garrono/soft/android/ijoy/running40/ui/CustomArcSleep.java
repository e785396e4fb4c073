/*
 * The same ring as CustomArc, except that its default colours are the sleep colour resources, used
 * wherever the layout sets no colour.
 */
package com.garrono.soft.android.ijoy.running40.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.garrono.soft.android.ijoy.running40.R;

/**
 * 睡眠的圆环进度条: the home ring in the sleep colours.
 */
public class CustomArcSleep extends CustomArc {

	public CustomArcSleep(Context context) {
		this(context, null);
	}

	public CustomArcSleep(Context context, AttributeSet attrs) {
		super(context, attrs, R.color.sleep_default_arc_color, R.color.sleep_default_rect_color, R.color.sleep_default_rim_color);
	}
}

package com.dorvaza.mysio.customactivity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip over the ViewPagers of the network screens: the PagerSlidingTabStrip library view
 * under the name the layouts and screens use.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

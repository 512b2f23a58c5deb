/*
 * A ViewPager with one extra field, activeView; the two-argument constructor is the one that
 * layout inflation calls.
 */
package com.mivorio.dev413703.app770050;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager of the content screens.
 */
public class PhotoViewPager extends ViewPager {
	/** The page view of the gesture in progress; the screens reset it when a page is selected. */
	View activeView;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

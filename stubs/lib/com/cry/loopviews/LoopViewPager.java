/*
 * Stand-in for the LoopViewPager widget (com.cry.loopviews.LoopViewPager): shows the views it is given one after
 * another, sliding vertically or horizontally, every setAutoChangeTime milliseconds while auto change is on, and
 * starting again after the last. A click on it reaches its OnClickListener.
 */
package com.cry.loopviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

public class LoopViewPager extends ViewFlipper {

	public LoopViewPager(Context context) {
		this(context, null);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontal(true);
	}

	public void setViewList(List<View> views) {
		removeAllViews();
		for (View view : views) {
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void setAutoChangeTime(long millis) {
		setFlipInterval((int) millis);
	}

	public void setAutoChange(boolean on) {
		if (on) {
			startFlipping();
		} else {
			stopFlipping();
		}
	}

	/** The next view slides in from the right (horizontal) or from below (vertical). */
	public void setHorizontal(boolean horizontal) {
		setInAnimation(slide(horizontal, 1f, 0f));
		setOutAnimation(slide(horizontal, 0f, -1f));
	}

	private static Animation slide(boolean horizontal, float from, float to) {
		int self = Animation.RELATIVE_TO_SELF;
		Animation a = horizontal ? new TranslateAnimation(self, from, self, to, self, 0f, self, 0f)
				: new TranslateAnimation(self, 0f, self, 0f, self, from, self, to);
		a.setDuration(300);
		return a;
	}
}

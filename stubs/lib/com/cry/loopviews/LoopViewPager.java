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
import android.widget.ViewAnimator;

import java.util.List;

public class LoopViewPager extends ViewAnimator {

	private long time = 3000;
	private boolean autoChange;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			showNext();
			schedule();
		}
	};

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
		schedule();
	}

	public void setAutoChangeTime(long millis) {
		time = millis;
		schedule();
	}

	public void setAutoChange(boolean on) {
		autoChange = on;
		schedule();
	}

	/** The next change comes one period from now, while auto change is on and the view is on screen. */
	private void schedule() {
		removeCallbacks(next);
		if (autoChange && isAttachedToWindow() && getChildCount() > 1) {
			postDelayed(next, time);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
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

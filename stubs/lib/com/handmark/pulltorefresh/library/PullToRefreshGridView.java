/*
 * Stand-in for handmark's Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshGridView):
 * a pull-to-refresh frame (see PullToRefreshBase) around a GridView; the first item is at position 0.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}
}

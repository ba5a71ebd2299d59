/*
 * Stand-in for the cn.swu.pulltorefresh.PullToRefreshListView widget: a plain ListView (no header row) that keeps the
 * pull switches its screen sets; the app gives it no listener, so a pull has nothing to call.
 */
package cn.swu.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

	private boolean refreshEnabled;
	private boolean loadEnabled;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
	}
}

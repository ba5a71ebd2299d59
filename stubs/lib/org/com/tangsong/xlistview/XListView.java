/*
 * Stand-in for the XListView widget (org.com.tangsong.xlistview.XListView): a ListView with a header row at
 * position 0 that shows the refresh state; a drag down past a threshold at the top calls onRefresh (when pull refresh
 * is enabled, the default), a drag up at the end calls onLoadMore (when pull load is enabled).
 */
package org.com.tangsong.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import standin.EdgePull;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final EdgePull pull;
	private boolean refreshEnabled = true;
	private boolean loadEnabled;
	private IXListViewListener listener;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new EdgePull(this);
		addHeaderView(pull.status(), null, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		int edge = pull.onTouch(ev, listener != null && refreshEnabled, listener != null && loadEnabled);
		if (edge == EdgePull.START) {
			listener.onRefresh();
		} else if (edge == EdgePull.END) {
			listener.onLoadMore();
		}
		return handled;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		pull.done(EdgePull.START);
	}

	public void stopLoadMore() {
		pull.done(EdgePull.END);
	}
}

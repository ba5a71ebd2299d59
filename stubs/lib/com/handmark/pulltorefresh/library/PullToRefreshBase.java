/*
 * Stand-in for handmark's Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshBase): a
 * frame around a refreshable list or grid with a status line over its top. A drag released past a threshold at the
 * list's start or end, as the mode allows, calls the refresh listener; until onRefreshComplete no pull starts another.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import standin.EdgePull;

public abstract class PullToRefreshBase<T extends AbsListView> extends FrameLayout implements ILoadingLayout {

	/** The edges a pull refreshes at; the default is PULL_FROM_START. */
	public enum Mode {
		/**
		 * The library's Mode also has DISABLED and MANUAL_REFRESH_ONLY; this stub has only the
		 * three pull modes.
		 */
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	/** Called for a pull at either edge the mode allows. */
	public interface OnRefreshListener<V extends AbsListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called with the edge that was pulled. */
	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshable;
	private final EdgePull pull;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// the list takes the layout's list attributes; the frame keeps the id, visibility, background and padding
		refreshable = createRefreshableView(context, attrs);
		refreshable.setId(View.NO_ID);
		refreshable.setVisibility(View.VISIBLE);
		refreshable.setBackground(null);
		refreshable.setPadding(0, 0, 0, 0);
		addView(refreshable, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pull = new EdgePull(refreshable);
		addView(pull.status());
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		boolean listening = listener != null || listener2 != null;
		int edge = pull.onTouch(ev, listening && mode != Mode.PULL_FROM_END, listening && mode != Mode.PULL_FROM_START);
		if (edge == EdgePull.START && listener2 != null) {
			listener2.onPullDownToRefresh(this);
		} else if (edge == EdgePull.END && listener2 != null) {
			listener2.onPullUpToRefresh(this);
		} else if (edge != EdgePull.NONE) {
			listener.onRefresh(this);
		}
		// an empty (hidden) list still takes a pull
		return handled || listening;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
		listener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		listener2 = listener;
		this.listener = null;
	}

	public void onRefreshComplete() {
		pull.done(EdgePull.NONE);
	}

	/** The labels of the status line. */
	public ILoadingLayout getLoadingLayoutProxy() {
		// Returns the frame itself, so a label goes to its one status line; the library returns a
		// proxy that sets the label on the header and footer loading layouts the mode shows.
		return this;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		pull.setLabel(label);
	}

	public T getRefreshableView() {
		return refreshable;
	}

	// the list calls the screens make on the frame

	public void setAdapter(ListAdapter adapter) {
		refreshable.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshable.setOnItemClickListener(listener);
	}

	/** The list hides while its adapter is empty and the empty view shows. */
	public void setEmptyView(View emptyView) {
		refreshable.setEmptyView(emptyView);
	}
}

/*
 * Stand-in for handmark's Android-PullToRefresh library (com.handmark.pulltorefresh.library.ILoadingLayout): the
 * labels of the loading header.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Shown in the header under the refresh state. */
	void setLastUpdatedLabel(CharSequence label);
}

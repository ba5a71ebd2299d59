/*
 * Not a library: shared by the pull-to-refresh stand-ins (handmark PullToRefreshListView/PullToRefreshGridView and
 * XListView). It follows a drag on a list and tells when the drag is released past a threshold beyond the list's
 * first or last row, and keeps the status line that shows the refresh state.
 */
package standin;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

public class EdgePull {

	public static final int NONE = 0, START = 1, END = 2;

	private final AbsListView list;
	private final float threshold;
	private TextView status;
	private CharSequence label;
	private float startY, endY;
	private boolean dragging;
	private int refreshing = NONE;

	public EdgePull(AbsListView list) {
		this.list = list;
		threshold = 60 * list.getResources().getDisplayMetrics().density;
	}

	/**
	 * The status line: fixed in size, so a change of its text never lays the list out again while the adapter's
	 * data is being replaced. Empty (and see-through) while nothing is pulled or refreshing.
	 */
	public View status() {
		status = new TextView(list.getContext());
		status.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (40 * list.getResources().getDisplayMetrics().density)));
		status.setGravity(Gravity.CENTER);
		status.setTextColor(Color.GRAY);
		status.setTextSize(12);
		show(null);
		return status;
	}

	public void setLabel(CharSequence label) {
		this.label = label;
		show(null);
	}

	/**
	 * Follows one touch event; start and end say which edges may be pulled now. Answers the edge a drag was just
	 * released at past the threshold (that edge is then refreshing until done), or NONE.
	 */
	public int onTouch(MotionEvent ev, boolean start, boolean end) {
		float y = ev.getY();
		boolean pullStart = start && refreshing == NONE && y - startY > threshold;
		boolean pullEnd = end && refreshing == NONE && endY - y > threshold;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			startY = y;
			endY = y;
			return NONE;
		case MotionEvent.ACTION_MOVE:
			// the pull counts from where the list reached its edge
			if (!atStart()) {
				startY = y;
			}
			if (!atEnd()) {
				endY = y;
			}
			if (dragging && refreshing == NONE) {
				show(pullStart ? "松开刷新" : pullEnd ? "松开加载更多" : null);
			}
			return NONE;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				return NONE;
			}
			dragging = false;
			refreshing = pullStart && atStart() ? START : pullEnd && atEnd() ? END : NONE;
			show(null);
			return refreshing;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			show(null);
			return NONE;
		default:
			return NONE;
		}
	}

	/** Ends the refresh at this edge (NONE: at either edge). */
	public void done(int edge) {
		if (edge == NONE || edge == refreshing) {
			refreshing = NONE;
			show(null);
		}
	}

	private boolean atStart() {
		return list.getChildCount() == 0
				|| list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getListPaddingTop();
	}

	private boolean atEnd() {
		int n = list.getChildCount();
		return n == 0 || list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getListPaddingBottom();
	}

	private void show(String hint) {
		if (status == null) {
			return;
		}
		String state = hint != null ? hint
				: refreshing == START ? "正在刷新..." : refreshing == END ? "正在加载..." : "";
		status.setText(state.isEmpty() || label == null ? state : state + "\n最后更新：" + label);
		status.setBackgroundColor(state.isEmpty() ? Color.TRANSPARENT : Color.WHITE);
	}
}

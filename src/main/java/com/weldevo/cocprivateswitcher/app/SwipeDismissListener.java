/*
 * Tracks one gesture at a time in downX, downY and swiping. DOWN records the start, and MOVE turns
 * the gesture into a swipe once the sideways travel beats both the touch slop and the vertical
 * travel. UP then either reports the row or slides it back. The scroll listener from
 * getScrollListener shares the paused flag, so it has to be set on the same list for that guard to
 * work.
 */
package com.weldevo.cocprivateswitcher.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Touch listener for one list row: a sideways swipe past a third of the row's width reports the
 * row's position to the callback, by direction; a touch that is no swipe stays a click. A row
 * whose direction is set to dismiss stays slid out after its swipe, any other slides back.
 */
public class SwipeDismissListener implements View.OnTouchListener {

	public interface DismissCallback {
		void onDismissRight(ListView listView, int[] positions);

		void onDismissLeft(ListView listView, int[] positions);
	}

	private final ListView listView;
	private final DismissCallback callback;
	private final boolean dismissRight, dismissLeft;
	private final int touchSlop;
	private float downX, downY;
	private boolean swiping, paused;

	public SwipeDismissListener(ListView listView, DismissCallback callback, boolean dismissRight, boolean dismissLeft) {
		this.listView = listView;
		this.callback = callback;
		this.dismissRight = dismissRight;
		this.dismissLeft = dismissLeft;
		this.touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	/** Keeps rows from being swiped while the list scrolls. */
	public AbsListView.OnScrollListener getScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float dx = event.getRawX() - downX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			swiping = false;
			// Returning false leaves the touch to the row and the list, so a plain tap still
			// arrives as a click or long press.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!paused && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
				swiping = true;
				view.setPressed(false);
				// Once the gesture is a swipe, the ListView may no longer take it over as a
				// scroll.
				listView.requestDisallowInterceptTouchEvent(true);
			}
			if (swiping) {
				view.setTranslationX(dx);
			}
			return swiping;
		case MotionEvent.ACTION_UP:
			if (!swiping) {
				return false;
			}
			swiping = false;
			// Integer division: on a 480-pixel row the threshold is 160, so a 161-pixel drag
			// reports the row and a 160-pixel one slides back.
			if (Math.abs(dx) > view.getWidth() / 3) {
				int[] positions = { listView.getPositionForView(view) };
				boolean right = dx > 0;
				// A dismissing direction leaves the row a full width off in the swipe's direction,
				// e.g. +480 for a right swipe on a 480-pixel row; any other direction returns it
				// to 0 before the callback runs.
				view.setTranslationX((right ? dismissRight : dismissLeft) ? Math.signum(dx) * view.getWidth() : 0);
				if (right) {
					callback.onDismissRight(listView, positions);
				} else {
					callback.onDismissLeft(listView, positions);
				}
			} else {
				view.setTranslationX(0);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			view.setTranslationX(0);
			return false;
		default:
			return swiping;
		}
	}
}

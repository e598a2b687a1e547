/*
 * Lets a list row be dragged sideways with ViewDragHelper, moving the content and the delete view
 * as one. The helper's callbacks clamp the drag range and keep the two views side by side. They
 * also flip isOpen, then report it to the singleton manager and the listener, at each fully open
 * or closed end. Touch handling asks the manager first: while another row is open, a touch here
 * closes that row and does nothing else. open() and close() start a settle animation that
 * computeScroll drives one frame at a time.
 */
package com.aldeno.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * List row that slides left to reveal a delete view. Child 0 is the row's content (full width),
 * child 1 the delete view, laid out to the right of the content. Only one row is open at a time
 * (SwipeLayoutManager); a touch on another row closes the open one first.
 */
public class SwipeLayout extends FrameLayout {
	private View contentView, deleteView;
	private ViewDragHelper dragHelper;
	private boolean isOpen = false;
	private float downX, downY;
	private OnSwipeStateChangeListener listener;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Either view can be grabbed, so a drag that starts on the delete view also slides
				// the row.
				return child == contentView || child == deleteView;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				// A non-zero range lets the helper treat horizontal drags on these views as drags.
				return deleteView.getWidth();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// For a 400px row with a 100px delete view, content may sit at −100…0 and the
				// delete view at 300…400, so neither moves beyond the delete view's width.
				int min = child == contentView ? -deleteView.getWidth() : getWidth() - deleteView.getWidth();
				int max = child == contentView ? 0 : getWidth();
				return Math.max(min, Math.min(max, left));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				// The two views move together.
				if (changedView == contentView) {
					deleteView.offsetLeftAndRight(dx);
				} else {
					contentView.offsetLeftAndRight(dx);
				}
				// State changes only at the exact ends, so isOpen flips once per full open or
				// close and is reported once each time.
				if (contentView.getLeft() == 0 && isOpen) {
					isOpen = false;
					SwipeLayoutManager.getInstance().clearCurrentLayout();
					if (listener != null) listener.onClose(getTag());
				} else if (contentView.getLeft() == -deleteView.getWidth() && !isOpen) {
					isOpen = true;
					SwipeLayoutManager.getInstance().setSwipeLayout(SwipeLayout.this);
					if (listener != null) listener.onOpen(getTag());
				}
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Settles to the nearer end. With a 100px delete view, a release at −60 opens the
				// row and one at −40 closes it.
				if (contentView.getLeft() < -deleteView.getWidth() / 2) {
					open();
				} else {
					close();
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Relies on child order: content first, delete view second.
		contentView = getChildAt(0);
		deleteView = getChildAt(1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// A recycled row the manager no longer holds (e.g. after a delete) is laid out closed.
		if (SwipeLayoutManager.getInstance().currentLayout != this) {
			isOpen = false;
		}
		// Lays out the row open or closed from isOpen, not from where a drag left it.
		int offset = isOpen ? -deleteView.getMeasuredWidth() : 0;
		contentView.layout(offset, 0, offset + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
		deleteView.layout(contentView.getRight(), 0, contentView.getRight() + deleteView.getMeasuredWidth(),
				deleteView.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While another row is open, this gesture is taken only to close that row.
		if (!SwipeLayoutManager.getInstance().isShouldSwipe(this)) {
			SwipeLayoutManager.getInstance().closeCurrentLayout();
			return true;
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event is still consumed, so the rest of the gesture does not reach the list.
		if (!SwipeLayoutManager.getInstance().isShouldSwipe(this)) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
			// A sideways drag belongs to this row, not to the list's scrolling.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Returning true keeps receiving the move and up events the drag needs.
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		// Moves the settle animation one step each frame. Position callbacks fire along the way,
		// so open or closed is recorded when the slide arrives.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void open() {
		// Returns false when the content is already in place, and then no frame is requested.
		if (dragHelper.smoothSlideViewTo(contentView, -deleteView.getWidth(), 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void close() {
		if (dragHelper.smoothSlideViewTo(contentView, 0, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void setOnSwipeStateChangeListener(OnSwipeStateChangeListener listener) {
		this.listener = listener;
	}

	public interface OnSwipeStateChangeListener {
		void onOpen(Object tag);

		void onClose(Object tag);
	}
}

package com.aldeno.ui.widget;

/**
 * Keeps at most one SwipeLayout open at a time.
 */
public class SwipeLayoutManager {
	private static SwipeLayoutManager mInstance = new SwipeLayoutManager();
	SwipeLayout currentLayout;

	public static SwipeLayoutManager getInstance() {
		return mInstance;
	}

	void setSwipeLayout(SwipeLayout layout) {
		currentLayout = layout;
	}

	public void clearCurrentLayout() {
		currentLayout = null;
	}

	public void closeCurrentLayout() {
		if (currentLayout != null) {
			currentLayout.close();
		}
	}

	/** A layout may move when none is open or when it is the open one. */
	boolean isShouldSwipe(SwipeLayout layout) {
		return currentLayout == null || currentLayout == layout;
	}
}

package com.SYRAVIA.SwipeBack;

import android.app.Activity;

/**
 * Sets up a SwipeBackActivity's swipe: the screen closes by a swipe from the left edge.
 */
public class SwipeInit
{
	public SwipeBackLayout mSwipeBackLayout;
	/**
	 * Left edge only, as nothing here changes it.
	 */
	private int m_nTrackingMode = SwipeBackLayout.EDGE_LEFT;

	public SwipeInit(Activity activity, SwipeBackLayout swipeBackLayout)
	{
		mSwipeBackLayout = swipeBackLayout;
	}

	public void InitSwipe()
	{
		restoreTrackingMode();
	}

	/** Puts back the edge the screen tracks, e.g. on resume. */
	public void restoreTrackingMode()
	{
		// Replaces any edges set on the layout since.
		mSwipeBackLayout.setEdgeTrackingEnabled(m_nTrackingMode);
	}
}

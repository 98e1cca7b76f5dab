package com.SYRAVIA.SwipeBack;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds an activity's content; dragging the content from a tracked screen edge moves it aside,
 * and releasing it past the threshold (or flinging it) slides it out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout
{
	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
	public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;

	// share of the width past which a released drag closes the screen
	private static final float SCROLL_THRESHOLD = 0.3f;

	public interface SwipeListener
	{
		/** state is a ViewDragHelper state (idle, dragging, settling); scrollPercent runs 0..1 */
		void onScrollStateChange(int state, float scrollPercent);

		void onEdgeTouch(int edgeFlag);

		/** the content has passed the threshold: releasing it now closes the screen */
		void onScrollOverThreshold();
	}

	private Activity m_activity;
	private View m_contentView;
	private final ViewDragHelper m_dragHelper;
	private final ArrayList<SwipeListener> m_listListener = new ArrayList<SwipeListener>();
	private int m_nEdgeFlags = EDGE_LEFT;
	private int m_nTrackingEdge;
	private float m_fScrollPercent;
	private boolean m_isOverThreshold;

	/**
	 * Advances the settle animation one frame at a time until ViewDragHelper reports it is done.
	 */
	private final Runnable m_settle = new Runnable()
	{
		@Override
		public void run()
		{
			if (m_dragHelper.continueSettling(true))
				postOnAnimation(this);
		}
	};

	public SwipeBackLayout(Context context)
	{
		super(context);
		m_dragHelper = ViewDragHelper.create(this, new DragCallback());
		m_dragHelper.setEdgeTrackingEnabled(m_nEdgeFlags);
	}

	public void setEdgeTrackingEnabled(int nEdgeFlags)
	{
		m_nEdgeFlags = nEdgeFlags;
		m_dragHelper.setEdgeTrackingEnabled(nEdgeFlags);
	}

	public void addSwipeListener(SwipeListener listener)
	{
		m_listListener.add(listener);
	}

	/** Moves the activity's content into this layout and puts the layout in its place. */
	public void attachToActivity(Activity activity)
	{
		m_activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Read before this layout is added to the decor, which would otherwise change the decor's
		// children.
		View decorChild = decor.getChildAt(0);
		// the window's background goes under the content, so a dragged screen shows what is below
		Drawable background = decor.getBackground();
		if (decorChild.getBackground() == null)
			decorChild.setBackground(background);
		decor.removeView(decorChild);
		addView(decorChild);
		m_contentView = decorChild;
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return m_dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		m_dragHelper.processTouchEvent(event);
		return true;
	}

	private class DragCallback extends ViewDragHelper.Callback
	{
		@Override
		public boolean tryCaptureView(View child, int pointerId)
		{
			boolean isEdge = m_dragHelper.isEdgeTouched(m_nEdgeFlags, pointerId);
			if (isEdge)
			{
				// When both edges are enabled and touched, the left one is tracked.
				m_nTrackingEdge = m_dragHelper.isEdgeTouched(EDGE_LEFT, pointerId) ? EDGE_LEFT : EDGE_RIGHT;
				// Reset for each new capture, so onScrollOverThreshold can fire again on the next
				// drag.
				m_isOverThreshold = false;
				for (SwipeListener listener : m_listListener)
					listener.onEdgeTouch(m_nTrackingEdge);
			}
			// Only the content, and only from an enabled edge; onEdgeTouch is still sent for an
			// edge touch on another child.
			return child == m_contentView && isEdge;
		}

		@Override
		public int getViewHorizontalDragRange(View child)
		{
			return child.getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx)
		{
			// From the left edge the content moves only rightwards, 0..width; from the right edge
			// only leftwards, -width..0.
			if (m_nTrackingEdge == EDGE_LEFT)
				return Math.min(child.getWidth(), Math.max(left, 0));
			return Math.min(0, Math.max(left, -child.getWidth()));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
		{
			// Example: 300 px on content 1080 wide gives about 0.28, under the 0.3 threshold.
			m_fScrollPercent = Math.abs((float) left / m_contentView.getWidth());
			// Only while the finger drags, and once per capture, so settling back and forth does
			// not call it again.
			if (m_fScrollPercent >= SCROLL_THRESHOLD && !m_isOverThreshold
					&& m_dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING)
			{
				m_isOverThreshold = true;
				for (SwipeListener listener : m_listListener)
					listener.onScrollOverThreshold();
			}
			// Content fully off screen: the activity finishes with no exit animation, since the
			// slide already was one.
			if (m_fScrollPercent >= 1 && !m_activity.isFinishing())
			{
				m_activity.finish();
				m_activity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel)
		{
			int nWidth = releasedChild.getWidth();
			int nLeft = 0;
			// A fling towards the open side closes and a fling back returns; with no velocity the
			// position decides. Example: 1080 wide, released at 400 px gives 0.37, so it settles
			// to 1080.
			if (m_nTrackingEdge == EDGE_LEFT && (xvel > 0 || (xvel == 0 && m_fScrollPercent > SCROLL_THRESHOLD)))
				nLeft = nWidth;
			else if (m_nTrackingEdge == EDGE_RIGHT && (xvel < 0 || (xvel == 0 && m_fScrollPercent > SCROLL_THRESHOLD)))
				nLeft = -nWidth;
			m_dragHelper.settleCapturedViewAt(nLeft, 0);
			// settleCapturedViewAt only starts the move; m_settle carries it on each frame.
			postOnAnimation(m_settle);
		}

		@Override
		public void onViewDragStateChanged(int state)
		{
			for (SwipeListener listener : m_listListener)
				listener.onScrollStateChange(state, m_fScrollPercent);
		}
	}
}

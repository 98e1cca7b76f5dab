package com.SYRAVIA.PersonInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid that moves its parallax view (a header laid out by its owner) up at a fraction of its own
 * scrolling, and reports how far the first row has been scrolled off to its ParallaxScrollEvent.
 */
public class ParallaxGridView extends GridView implements ParallaxView {

	private Parameters mParameters = new Parameters();
	private View mParallaxView;
	private ParallaxScrollEvent mScrollEvent;

	public ParallaxGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Parameters getParameters() {
		return mParameters;
	}

	public void setParameters(Parameters parameters) {
		mParameters = parameters;
	}

	public void setParallaxView(View parallaxView) {
		mParallaxView = parallaxView;
	}

	public void setScrollEvent(ParallaxScrollEvent scrollEvent) {
		mScrollEvent = scrollEvent;
	}

	/** AbsListView calls this whenever its rows move. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no rows there is nothing to measure the scroll by, so the parallax view keeps its
		// last offset.
		if (mParallaxView == null || getChildCount() == 0) {
			return;
		}
		View first = getChildAt(0);
		// Once the first row is gone the grid counts as scrolled by a whole row height.
		int scrolled = getFirstVisiblePosition() == 0 ? getPaddingTop() - first.getTop() : first.getHeight();
		// The int is divided by a float, so no rounding happens: 120 px scrolled with factor 2
		// moves the view up 60 px.
		mParallaxView.setTranslationY(-scrolled / mParameters.factor);
		// A row of height 0 would make the percentage undefined, so no event is sent then.
		if (mScrollEvent != null && first.getHeight() > 0) {
			// This is 0 at rest and 1 once a whole row is gone. With top padding 0, a 200 px row
			// whose top is at -50 gives 0.25.
			double percentY = Math.min(1.0, Math.max(0.0, scrolled / (double) first.getHeight()));
			mScrollEvent.onScroll(percentY, 0, mParallaxView);
		}
	}
}

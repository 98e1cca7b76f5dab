package com.SYRAVIA.PulltoRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull to refresh around a ScrollView; the view's children in the layout file become the
 * ScrollView's content.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	boolean isReadyForPullStart() {
		// At the start only while not scrolled at all.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	boolean isReadyForPullEnd() {
		ScrollView scroll = getRefreshableView();
		View content = scroll.getChildAt(0);
		// At the end when scrolled as far as the content allows; with no content both ends count
		// as reached.
		return content == null || scroll.getScrollY() >= content.getHeight() - scroll.getHeight();
	}

	/** The ScrollView shrinks as the footer opens; its content's end is scrolled back into sight. */
	@Override
	void onFooterShown(int height) {
		final ScrollView scroll = getRefreshableView();
		// Posted to run after the current touch event, once the ScrollView has its smaller size;
		// ScrollView clamps scrollTo to its last position.
		scroll.post(new Runnable() {
			@Override
			public void run() {
				View content = scroll.getChildAt(0);
				if (content != null) {
					scroll.scrollTo(0, content.getHeight());
				}
			}
		});
	}
}

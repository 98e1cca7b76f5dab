package com.SYRAVIA.PullListview;

import android.content.Context;
import android.util.AttributeSet;

import com.SYRAVIA.PulltoRefresh.PullToRefreshListView;

/**
 * A pull-to-refresh list whose owner stops the refresh (pull down) and the load-more (pull up)
 * when their data has come, and shows when the list was last refreshed under the header's label.
 */
public class PullListView extends PullToRefreshListView {

	/** What an owner of the list does on a refresh and on a load-more. */
	public interface PullListViewListener {

		public void onRefresh();

		public void onLoadMore();
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void stopRefresh() {
		// Both pull directions end through the same call, so either one closes whichever strip is
		// open.
		onRefreshComplete();
	}

	public void stopLoadMore() {
		onRefreshComplete();
	}

	public void setRefreshTime(String time) {
		// Only the header strip, opened by a pull down, shows this time.
		getHeaderLayout().setLastUpdatedLabel(time);
	}
}

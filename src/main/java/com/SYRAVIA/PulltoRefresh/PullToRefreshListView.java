package com.SYRAVIA.PulltoRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView. The loading header and footer are the list's one header row
 * (position 0, so data row i is at position i + 1) and its one footer row. When scrolling stops
 * with the last data row in sight, the OnLastItemVisibleListener is called.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private AbsListView.OnScrollListener mOnScrollListener;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible = false;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list's own scroll listener is taken here; setOnScrollListener only stores the
		// caller's, which is passed every event.
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount counts the header and footer rows; the last data row is the one
				// before the footer.
				mLastItemVisible = totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling comes to rest with the last data row in sight, once
				// per stop rather than on each scroll frame.
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}
		});
	}

	@Override
	ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	void addLoadingLayouts(View header, View footer) {
		// Added as unselectable rows, so taps on the loading rows are not item clicks.
		getRefreshableView().addHeaderView(header, null, false);
		getRefreshableView().addFooterView(footer, null, false);
	}

	@Override
	boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// The header row is 0 high while closed, so the first data row may stand in for it.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() <= 1 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getChildCount();
		// getCount includes the footer row, so count - 2 is the last data row: with 10 data rows
		// getCount is 12 and that row is at 10.
		return count == 0 || (list.getLastVisiblePosition() >= list.getCount() - 2
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	/** The opening footer row is kept at the bottom edge of the list. */
	@Override
	void onFooterShown(int height) {
		ListView list = getRefreshableView();
		// Puts the footer row's top at the inner height less its open height: a list 800 high with
		// no padding and a footer open 120 puts the row's top at 680.
		list.setSelectionFromTop(list.getCount() - 1,
				list.getHeight() - list.getPaddingTop() - list.getPaddingBottom() - height);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}
}

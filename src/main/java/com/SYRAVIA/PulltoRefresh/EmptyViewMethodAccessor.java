package com.SYRAVIA.PulltoRefresh;

import android.view.View;

/**
 * Access to setting the empty view of a view.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty view internally
	 * 
	 * @param emptyView - Empty View to Show
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the empty view
	 * 
	 * @param emptyView - Empty View to handle
	 */
	public void setEmptyView(View emptyView);

}

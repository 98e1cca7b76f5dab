package com.SYRAVIA.main;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the search screen's list adapters: one row per item of the list, each with a name.
 */
public abstract class SearchBaseAdapter extends BaseAdapter {

	protected Context context;
	/**
	 * The list is held, not copied, so changes to it show after notifyDataSetChanged.
	 */
	protected List<? extends AppInfo> list;

	public SearchBaseAdapter(Context context, List<? extends AppInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the list changes.
		return position;
	}
}

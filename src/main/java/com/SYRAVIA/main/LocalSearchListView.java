package com.SYRAVIA.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The search keyword list inside the search screen's ScrollView: it is as tall as all its rows, so
 * the ScrollView scrolls rather than the list.
 */
public class LocalSearchListView extends ListView {

	public LocalSearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

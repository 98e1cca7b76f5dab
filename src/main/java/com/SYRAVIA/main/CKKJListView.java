package com.SYRAVIA.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list for the inside of a scrolling page: it is as tall as all its rows, so the page scrolls
 * rather than the list.
 */
public class CKKJListView extends ListView {

	public CKKJListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST limit this large lets ListView measure every row. The shift by 2 keeps the
		// size clear of the two mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

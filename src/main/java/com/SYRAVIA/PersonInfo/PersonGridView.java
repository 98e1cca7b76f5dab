package com.SYRAVIA.PersonInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid for the inside of a scrolling page: it is as tall as all its rows, so the page scrolls
 * rather than the grid.
 */
public class PersonGridView extends GridView {

	public PersonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its mode in the top two bits, so the largest size it can hold is
		// MAX_VALUE >> 2. With AT_MOST, the grid measures every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

package com.SYRAVIA.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The goods panel's grid, inside a HorizontalScrollView: it is as tall as all its rows (one or
 * two), so the panel scrolls sideways and the grid never scrolls itself.
 */
public class GoodsGridView extends GridView {

	public GoodsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets GridView measure every row at full height. The shift keeps
		// the size out of the two bits MeasureSpec uses for the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

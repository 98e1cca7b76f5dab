package com.SYRAVIA.Util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size and dp-to-pixel conversion.
 */
public class DensityUtil
{
	public static int dip2px(Context context, float fDip)
	{
		// Adding 0.5 before truncating rounds to nearest for positive values: 3 dp at density 1.5
		// is 4.5, giving 5 px.
		return (int) (fDip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** the screen's width (x) and height (y) in pixels */
	public static Point getScreenMetrics(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// In the current orientation, so width and height swap on rotation.
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}

/*
 * Declares a single operation for any object that can hand out a Bitmap.
 */
package com.SYRAVIA.Bluring;

import android.graphics.Bitmap;

//用于持有Bitmap的总体接口
public interface IBitmapDrawable
{
	Bitmap getBitmap();
}

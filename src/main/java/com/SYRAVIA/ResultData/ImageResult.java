/*
 * Carries an image's download URL, local path and an Android Bitmap.
 */
package com.SYRAVIA.ResultData;

import android.graphics.Bitmap;

public class ImageResult extends DSResult{

	public String mstrDownUrl;
	public String mstrLocalPath;
	public Bitmap moBitmap;
}

/*
 * Single logging entry point; a null message is logged as the text null.
 */
package com.SYRAVIA.common;

import android.util.Log;

import com.SYRAVIA.ckkjvideo.BuildConfig;

public class QSLog
{
	// 调试日志, 发布版(DEBUG = false)也照常输出到 logcat
	public static void d( String astrTag, String astrMsg )
	{
		Log.d( astrTag, astrMsg == null ? "null" : astrMsg );
	}
}

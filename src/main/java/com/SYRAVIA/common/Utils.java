/*
 * Standalone helpers: a phone-number check, literal string replacement, a root check by su paths,
 * and saving a bitmap as PNG under CKKJVideo on external storage.
 */
package com.SYRAVIA.common;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils
{
	// 中国大陆手机号: 1 开头的 11 位数字
	public static boolean isMobileNumber( String astrNumber )
	{
		// A 1, a second digit 3 to 9, then nine more digits: 13800000000 matches, 12800000000 does
		// not; null gives false.
		return astrNumber != null && astrNumber.matches( "^1[3-9]\\d{9}$" );
	}

	// 把 astrSrc 中所有的 astrOld 换成 astrNew
	public static String strReplace( String astrSrc, String astrOld, String astrNew )
	{
		// String.replace matches literally, not as a regex, so a dot in astrOld matches only a
		// dot.
		return astrSrc.replace( astrOld, astrNew );
	}

	// 系统中有 su 即认为已 root
	public static boolean isRoot()
	{
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };
		for ( String path : paths )
		{
			// The first path that exists returns true; none existing gives false.
			if ( new File( path ).exists() )
				return true;
		}
		return false;
	}

	// 把图片存到 SD 卡的应用目录下
	public static void saveToSdCard( Bitmap aBitmap, String astrName )
	{
		File dir = new File( Environment.getExternalStorageDirectory(), "CKKJVideo" );
		// The directory is created if missing before the file is opened.
		dir.mkdirs();
		try
		{
			FileOutputStream out = new FileOutputStream( new File( dir, astrName ) );
			aBitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
			out.close();
		}
		catch ( IOException e )
		{
			QSLog.d( "Utils", "saveToSdCard failed: " + e.getMessage() );
		}
	}
}

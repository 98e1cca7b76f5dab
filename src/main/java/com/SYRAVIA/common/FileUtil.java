/*
 * File helpers for external storage: directories, free space in whole megabytes, and an image
 * cache that maps each URL to one file under CKKJVideo/image. isBmpFileExist, getLocalBmpFile and
 * saveBitmap all build the path through bmpFile, so they agree on the name.
 */
package com.SYRAVIA.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil
{
	// 图片缓存目录 (SD 卡)
	private static final String IMAGE_DIR = "CKKJVideo/image";

	public static File CreatSDDir( String astrPath )
	{
		File dir = new File( astrPath );
		// mkdirs also creates missing parents; the File is returned whether or not anything was
		// created.
		dir.mkdirs();
		return dir;
	}

	// 地址最后一个 "/" 之后的部分 (去掉参数)
	public static String GetFileNameByUrl( String astrUrl )
	{
		// With no slash, lastIndexOf gives -1 and the whole string is kept; "a/b.png?x=1" yields
		// "b.png".
		String name = astrUrl.substring( astrUrl.lastIndexOf( '/' ) + 1 );
		int q = name.indexOf( '?' );
		return q >= 0 ? name.substring( 0, q ) : name;
	}

	public static boolean externalMemoryAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() );
	}

	// 可用空间, 单位 M
	public static long getAvailableExternalMemorySize()
	{
		return availableMB( Environment.getExternalStorageDirectory() );
	}

	public static long getAvailableInternalMemorySize()
	{
		return availableMB( Environment.getDataDirectory() );
	}

	private static long availableMB( File aPath )
	{
		StatFs stat = new StatFs( aPath.getPath() );
		// Integer division rounds down: 1.5 MB free reports 1, and under 1 MB reports 0.
		return stat.getAvailableBytes() / ( 1024 * 1024 );
	}

	// 按地址取本地缓存文件
	private static File bmpFile( String astrUrl )
	{
		// The URL's hashCode prefix keeps apart different URLs ending in the same name, e.g. two
		// logo.png files; a negative hash gives a name like "-123_logo.png".
		return new File( new File( Environment.getExternalStorageDirectory(), IMAGE_DIR ),
				String.valueOf( astrUrl.hashCode() ) + "_" + GetFileNameByUrl( astrUrl ) );
	}

	public static boolean isBmpFileExist( String astrUrl )
	{
		// A null URL reports no file instead of throwing.
		return astrUrl != null && bmpFile( astrUrl ).exists();
	}

	public static Bitmap getLocalBmpFile( String astrUrl )
	{
		return BitmapFactory.decodeFile( bmpFile( astrUrl ).getPath() );
	}

	public static void saveBitmap( String astrUrl, Bitmap aBitmap )
	{
		File file = bmpFile( astrUrl );
		// The cache directory is created on demand before the first write.
		file.getParentFile().mkdirs();
		try
		{
			FileOutputStream out = new FileOutputStream( file );
			// PNG is lossless, so the quality value 100 has no effect on the output.
			aBitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
			out.close();
		}
		catch ( IOException e )
		{
			QSLog.d( "FileUtil", "saveBitmap failed: " + e.getMessage() );
		}
	}
}

/*
 * Opens one database file at mstrPath/mstrName, creating the directory, and caches the open
 * handle; the readable getter returns the same writable handle. A stored version of 0 runs
 * onCreate, any other mismatch runs onUpgrade from the stored version, both in one transaction
 * that also stores miVersion.
 */
package com.SYRAVIA.dbmanager;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

// 数据库文件放在指定目录 (SD 卡) 下的 SQLiteOpenHelper: 按版本号调用 onCreate / onUpgrade
public abstract class ToSDCardSQLiteOpenHelper
{
	private final String mstrPath;
	private final String mstrName;
	private final SQLiteDatabase.CursorFactory moFactory;
	private final int miVersion;
	private SQLiteDatabase moDatabase = null;

	public ToSDCardSQLiteOpenHelper( String aPath, String name, SQLiteDatabase.CursorFactory factory, int version )
	{
		mstrPath = aPath;
		mstrName = name;
		moFactory = factory;
		miVersion = version;
	}

	public abstract void onCreate( SQLiteDatabase db );

	public abstract void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion );

	public synchronized SQLiteDatabase getWritableDatabase()
	{
		// A cached handle that is still open is reused, so repeated calls open the file once.
		if ( moDatabase != null && moDatabase.isOpen() )
			return moDatabase;
		File dir = new File( mstrPath );
		dir.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase( new File( dir, mstrName ), moFactory );
		int version = db.getVersion();
		// A stored version above miVersion also goes to onUpgrade, with oldVersion greater than
		// newVersion.
		if ( version != miVersion )
		{
			db.beginTransaction();
			try
			{
				if ( version == 0 )
					onCreate( db );
				else
					onUpgrade( db, version, miVersion );
				// The version is written inside the transaction, so if onCreate or onUpgrade
				// throws, it rolls back with them, moDatabase stays unset, and the next call tries
				// again.
				db.setVersion( miVersion );
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
		moDatabase = db;
		return db;
	}

	public SQLiteDatabase getReadableDatabase()
	{
		return getWritableDatabase();
	}
}

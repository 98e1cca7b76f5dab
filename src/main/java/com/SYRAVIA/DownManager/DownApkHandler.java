/*
 * Receives AppDownInfo messages and acts only on those with APK type 1. A finished download is
 * passed to LogicLayer for installation. Progress, error and stop updates are only logged.
 */
package com.SYRAVIA.DownManager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.SYRAVIA.common.QSLog;
import com.SYRAVIA.main.LogicLayer;

public class DownApkHandler extends Handler
{
	public DownApkHandler()
	{
		super();
	}

	/**
	 * handleMessage then runs on the thread of the given Looper; the no-argument constructor uses
	 * the creating thread's Looper.
	 */
	public DownApkHandler( Looper L )
	{
		super(L);
	}
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		// msg.obj must be an AppDownInfo: another type throws ClassCastException, and null throws
		// NullPointerException on the next line.
		AppDownInfo loInfo = (AppDownInfo)msg.obj;
		if ( loInfo.miAPKType == 1 )
		{
			if ( loInfo.mAppDownType == AppDownInfo.DOWN_SUCCESS )
			{
				DSDownResult loResult = new DSDownResult();
				loResult.miAPKType = 1;
				loResult.miDownType = AppDownInfo.DOWN_SUCCESS;
				loResult.mstrLocalPath = loInfo.mstrLocalUrl;
				QSLog.d( "AppDownInfo.DOWN_SUCCESS" , "       " + loInfo.mstrLocalUrl);
				LogicLayer.Instance( null ).InstallUpdateAPK( loInfo.mstrLocalUrl );
			}
			if ( loInfo.mAppDownType == AppDownInfo.DOWN_PROGRESS )
			{
				QSLog.d( "AppDownInfo.DOWN_PROGRESS" , "       " + loInfo.miProgress);
				
			}
				
			// Error and stop share one log entry, which shows the error code.
			if ( loInfo.mAppDownType == AppDownInfo.DOWN_ERROR || loInfo.mAppDownType == AppDownInfo.DOWN_STOP )
			{
				QSLog.d( "AppDownInfo.DOWN_ERROR" , "       " + loInfo.miError);
			}
		}
	}
}

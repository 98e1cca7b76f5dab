/*
 * Keeps the process-wide application instance and, through lifecycle callbacks, a list of open
 * activities in creation order, which the lookup and finishing methods read. onCreate sets the
 * instance before initialising DSManager and the image loader, so any getInstance() call during
 * that setup already gets this object; before onCreate, getInstance() returns null.
 */
package com.SYRAVIA;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.main.CKKJVideoMain;
import com.SYRAVIA.main.LoginIn;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class CikeApplication extends Application
{
	private static CikeApplication instance = null;
	// 打开着的界面, 最后一个在最上面
	private final ArrayList<Activity> moActivityList = new ArrayList<Activity>();

	public static CikeApplication getInstance()
	{
		return instance;
	}

	/**
	 * Same as getInstance.
	 */
	public static CikeApplication GetInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		DSManager.Instance().Init( this );
		ImageLoader.getInstance().init( ImageLoaderConfiguration.createDefault( this ) );
		registerActivityLifecycleCallbacks( new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated( Activity activity, Bundle savedInstanceState )
			{
				// Appended at creation and removed at destruction, so the last entry is the newest
				// activity still alive.
				moActivityList.add( activity );
			}

			@Override
			public void onActivityDestroyed( Activity activity )
			{
				moActivityList.remove( activity );
			}

			@Override
			public void onActivityStarted( Activity activity ) {}

			@Override
			public void onActivityResumed( Activity activity ) {}

			@Override
			public void onActivityPaused( Activity activity ) {}

			@Override
			public void onActivityStopped( Activity activity ) {}

			@Override
			public void onActivitySaveInstanceState( Activity activity, Bundle outState ) {}
		} );
	}

	// 当前最上面的界面
	public Activity currentActivity()
	{
		return moActivityList.isEmpty() ? null : moActivityList.get( moActivityList.size() - 1 );
	}

	// 打开着的登录界面, 没有时为 null
	public Activity getLoginView()
	{
		// Returns the first match in creation order, that is, the oldest open login screen.
		for (Activity activity : moActivityList)
		{
			if (activity instanceof LoginIn)
				return activity;
		}
		return null;
	}

	// 关闭除主界面外的所有界面
	public void finishActivityExceptMain()
	{
		// A copy is iterated so that removals made by onActivityDestroyed cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(moActivityList))
		{
			if (!(activity instanceof CKKJVideoMain))
				activity.finish();
		}
	}
}

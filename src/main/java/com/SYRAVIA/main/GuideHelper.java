/*
 * Shows one-time onboarding overlays on top of an activity's window. Construction adds the first
 * overlay to the decor view when its config flag is still true. Dismissing that overlay clears the
 * flag, and so does tapping its record button, which also opens TestLiveActivity. A background
 * GuideThread counts ten one-second ticks and then posts showSecondGuide to the UI thread; the
 * second overlay clears its own flag when tapped. Both flags live in ConfigManager and default to
 * true, so each overlay keeps appearing on later constructions until it is dismissed.
 */
package com.SYRAVIA.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SYRAVIA.ConfigManager.ConfigManager;
import com.SYRAVIA.ckkjvideo.R;

// 引导帮助类
public class GuideHelper
{
	/**
	 * Config keys whose boolean values decide whether each overlay is still shown; saved values
	 * are tied to these exact strings.
	 */
	public static final String FIRST_GUIDE = "FIRSET_GUIDE";
	public static final String SECOND_GUIDE = "SECOND_GUIDE";
	/**
	 * Fallback that getStatusBarHeight returns when neither measurement yields a height.
	 */
	public static final int DEFAULT_STATUS_BAR_HEIGHT = 50;
	private Activity context;
	private ViewGroup m_groupFirst;
	private ViewGroup m_groupSecond;

	public ImageView m_imageGuideRecord;
	/**
	 * Started at most once per helper; a non-null value also stops the first overlay's dismiss
	 * handler from starting another thread.
	 */
	public GuideThread m_threadGuide;

	public GuideHelper(Context context)
	{
		// The cast requires an Activity, whose window, inflater and runOnUiThread are used
		// throughout.
		this.context = (Activity) context;
		createFirstGuide();
	}

	// 获取系统状态栏高度
	public int getStatusBarHeight()
	{
		Rect rectangle = new Rect();
		Window window = context.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		// Top of the visible display frame; subtracting it from the content view's top gives the
		// app-side height.
		int statusBarHeight1 = rectangle.top;
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

		// 内容顶部 - 可见区域顶部
		int statusBarHeight_final_app = 0;
		int statusBarHeight_final_sys = 0;
		statusBarHeight_final_app = contentViewTop - statusBarHeight1;

		// Reads the platform's status_bar_height dimension; a zero id means the lookup failed and
		// the system value stays 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			statusBarHeight_final_sys = context.getResources().getDimensionPixelSize(resourceId);
		}
		// Takes the larger of the two measurements and prefers the system value on ties: app 0 and
		// sys 72 give 72, app 96 and sys 72 give 96, and both zero give 50.
		if (statusBarHeight_final_app == 0 && statusBarHeight_final_sys == 0)
			return DEFAULT_STATUS_BAR_HEIGHT;

		else if (statusBarHeight_final_app <= statusBarHeight_final_sys)
			return statusBarHeight_final_sys;

		return statusBarHeight_final_app;
	}

	/**
	 * Picks the guide to start at construction: the first overlay if its flag is set, otherwise
	 * the second guide's timer if only that flag is set, and nothing if both are cleared.
	 */
	private void createFirstGuide()
	{
		if (showCheck(FIRST_GUIDE))
		{
			ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
			m_groupFirst = (ViewGroup) context.getLayoutInflater().inflate(R.layout.first_guide, null);
			// Added straight to the decor view so the overlay sits over the whole activity
			// content.
			rootView.addView(m_groupFirst);
			m_groupFirst.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					m_groupFirst.setVisibility(View.GONE);
					saveGuideVersion(FIRST_GUIDE, false);
					// Starts the second guide's ten-second timer without consulting SECOND_GUIDE.
					if (m_threadGuide == null)
						createSecondGuide();
				}
			});
			m_groupFirst.setVisibility(View.VISIBLE);

			m_imageGuideRecord = (ImageView) m_groupFirst.findViewById(R.id.guide_start_record);

			RelativeLayout.LayoutParams theParam = (RelativeLayout.LayoutParams) m_imageGuideRecord.getLayoutParams();
			// Pushes the record button below the status bar, because the overlay is laid out from
			// the top of the decor view.
			theParam.topMargin = getStatusBarHeight();
			m_imageGuideRecord.setLayoutParams(theParam);

			m_imageGuideRecord.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Unlike the overlay tap, this path does not start the second guide's timer.
					Intent intent = new Intent(context, TestLiveActivity.class);
					intent.putExtra("isShowBeginTip", true);
					context.startActivity(intent);
					m_groupFirst.setVisibility(View.GONE);
					saveGuideVersion(FIRST_GUIDE, false);
				}
			});
		} else if (showCheck(SECOND_GUIDE))
		{
			if (m_threadGuide == null)
				createSecondGuide();
		}
	}

	public void createSecondGuide()
	{
		if (m_threadGuide == null)
		{
			m_threadGuide = new GuideThread();
			m_threadGuide.start();
		}
	}

	/**
	 * Runs on the UI thread when posted by GuideThread; each call inflates and adds a new overlay
	 * instead of reusing m_groupSecond.
	 */
	public void showSecondGuide()
	{
		ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
		m_groupSecond = (ViewGroup) context.getLayoutInflater().inflate(R.layout.second_guide, null);
		rootView.addView(m_groupSecond);
		m_groupSecond.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_groupSecond.setVisibility(View.GONE);
				saveGuideVersion(SECOND_GUIDE, false);
			}
		});
		m_groupSecond.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears the fields that GuideThread reads on each pass, so a running loop counts its ten
	 * ticks again from zero.
	 */
	public void resetThread()
	{
		if (m_threadGuide != null)
		{
			m_threadGuide.m_isStop = false;
			m_threadGuide.m_nCount = 0;
			m_threadGuide.m_isPause = false;
		}
	}

	/**
	 * Precondition: the constructor must have created the first overlay, otherwise m_groupFirst is
	 * null.
	 */
	public void openGuide()
	{
		m_groupFirst.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores a boolean show flag; passing false hides that guide on later constructions.
	 */
	public static void saveGuideVersion(String strPreName, boolean isShow)
	{
		ConfigManager.Instance().setValue(strPreName, isShow);
	}

	/**
	 * Missing keys default to true, so a guide shows until its flag is saved as false.
	 */
	public static boolean showCheck(String strPreName)
	{
		boolean isShow = (Boolean) ConfigManager.Instance().getValueFromConfigFile(strPreName, true);
		return isShow;
	}

	class GuideThread extends Thread
	{
		public volatile boolean m_isStop = false;
		public volatile int m_nCount = 0;
		public volatile boolean m_isPause = false;

		@Override
		public void run()
		{
			while (true)
			{
				try
				{
					if (m_isStop)
						break;
					// When paused or past ten, the pass skips the sleep and the count and only
					// rechecks the flags.
					if (m_nCount > 10 || m_isPause)
						continue;

					Thread.sleep(1000);
					m_nCount++;
					// Ten one-second sleeps put the second overlay about ten seconds after start;
					// setting m_isStop then ends the loop on its next pass.
					if (m_nCount >= 10)
					{
						// View changes must happen on the main thread, so the overlay is posted
						// there.
						context.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								showSecondGuide();
							}
						});
						m_isStop = true;
						m_nCount = 0;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}

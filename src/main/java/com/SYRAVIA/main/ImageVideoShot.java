/*
 * ImageView subclass whose four constructors each record the creating Context in m_contContext;
 * apart from logging, it behaves as a plain ImageView.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageVideoShot extends ImageView
{
	static final int ROTATION_ANIMATION_DURATION = 4600;
	static final int ROTATION_ANIMATION_DURATION1 = 1500;
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	public ImageView m_imageTop1;
	public ImageView m_imageTop;
	public RelativeLayout tttt;
	public Context m_contContext;

	public ImageVideoShot(Context context)
	{
		super(context);
		this.m_contContext = context;
	}

	public ImageVideoShot(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.m_contContext = context;
	}

	public ImageVideoShot(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.m_contContext = context;
	}

	/**
	 * The four-argument ImageView constructor exists only from API level 21, so this overload
	 * needs at least that level.
	 */
	public ImageVideoShot(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		this.m_contContext = context;
	}

	/**
	 * Empty hook; calling it has no effect.
	 */
	public void InitView()
	{

	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		// Passes straight through to ImageView with no extra handling.
		super.setImageDrawable(drawable);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm)
	{
		// Writes an empty debug log entry before each bitmap assignment, then defers to ImageView.
		Log.d("", "");
		super.setImageBitmap(bm);
	}
}

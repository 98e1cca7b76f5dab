/*
 * Wraps the screen's content in a SwipeBackLayout: the layout is built in onCreate and attached in
 * onPostCreate, by which point the content view exists.
 */
package com.SYRAVIA.SwipeBack;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.SYRAVIA.BaseActivity;

/**
 * A screen that closes when its content is swiped away from the left edge.
 */
public class SwipeBackActivity extends BaseActivity
{
	private SwipeBackLayout m_swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_swipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Attaching first moves the window background onto the content, and only then is the
		// window made transparent, so a swipe shows what lies below.
		m_swipeBackLayout.attachToActivity(this);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public SwipeBackLayout getSwipeBackLayout()
	{
		return m_swipeBackLayout;
	}
}

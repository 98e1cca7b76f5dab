/*
 * Loading and status panel built on a RelativeLayout: two images spin around their centers while
 * content loads, and two text lines report the outcome. InitView must run after the child views
 * are inflated, since it looks them up and builds both animations; startAnimation, stopAnimation
 * and the state setters all use what it finds. Each state setter stops the spinning. It then
 * either shows the panel with a network-error, empty-list or no-search-result message, or hides
 * the panel and resets the top text to the connecting message. Every setter leaves the panel
 * clickable.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;

public class IndicatorView extends RelativeLayout
{
	/**
	 * Both spins turn 720 degrees per cycle: 10000 ms gives m_imageTop 72 degrees a second, and
	 * 1000 ms gives m_imageTop1 720 degrees a second.
	 */
	static final int ROTATION_ANIMATION_DURATION = 10000;
	static final int ROTATION_ANIMATION_DURATION1 = 1000;
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	private Animation mRotateAnimation = null;
	private Animation mRotateAnimation1 = null;
	public ImageView m_imageTop1;
	public ImageView m_imageTop;
	public RelativeLayout tttt;	
	public TextView m_textTop;
	public TextView m_textBottom;
	public Context m_contContext;

	public IndicatorView(Context context)
	{
		super(context);
		this.m_contContext = context;
	}

	public IndicatorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.m_contContext = context;
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.m_contContext = context;
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle,defStyleRes);
		this.m_contContext = context;
	}
	
	public void InitView()
	{			
		// The two images are looked up inside rela_buffer_circle; if that container is missing,
		// the next two lookups throw.
		tttt=(RelativeLayout) findViewById(R.id.rela_buffer_circle);
		m_imageTop=(ImageView) tttt.findViewById(R.id.video_prepare_top);
		m_imageTop1=(ImageView) tttt.findViewById(R.id.video_prepare_top1);
		
		// Pivots at half the image's own width and height so it spins in place; INFINITE with
		// RESTART starts each cycle again from 0 degrees.
		mRotateAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);	
		
		mRotateAnimation1 = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation1.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation1.setDuration(ROTATION_ANIMATION_DURATION1);
		mRotateAnimation1.setRepeatCount(Animation.INFINITE);
		mRotateAnimation1.setRepeatMode(Animation.RESTART);
		
		m_textTop=(TextView) findViewById(R.id.video_prepare_text);
		m_textBottom=(TextView) findViewById(R.id.video_prepare_text1);
	}	
	
	public void startAnimation()
	{
		m_imageTop.startAnimation(mRotateAnimation);				
		m_imageTop1.startAnimation(mRotateAnimation1);	
		// The listener is attached after the animation starts; the animation repeats indefinitely,
		// so it never ends on its own, and onAnimationEnd can follow only a stop, where it
		// re-enables clicks.
		mRotateAnimation1.setAnimationListener(new Animation.AnimationListener() {					
			@Override
			public void onAnimationStart(Animation animation) {}					
			@Override
			public void onAnimationRepeat(Animation animation) {}					
			@Override
			public void onAnimationEnd(Animation animation) {
				IndicatorView.this.setClickable(true);
			}
		});
	}
	
	public void stopAnimation()
	{
		// Clearing both images stops the spins and returns them to their unrotated pose.
		m_imageTop.clearAnimation();
		m_imageTop1.clearAnimation();		
	}
	
	public ImageView GetBack()
	{
		return (ImageView)findViewById(R.id.video_prepare_back11);
	}
	
	/**
	 * A null drawable clears both the background and the image, then sets a fixed background
	 * color.
	 */
	public void SetBack(BitmapDrawable theDraw)
	{
		if (theDraw != null)
		{
			((ImageView)findViewById(R.id.video_prepare_back11)).setImageDrawable(theDraw);
		}
		else 
		{
			((ImageView)findViewById(R.id.video_prepare_back11)).setBackgroundDrawable(null);
			((ImageView)findViewById(R.id.video_prepare_back11)).setImageDrawable(null);
			findViewById(R.id.video_prepare_back11).setBackgroundColor(0xFFD701);
		}
	}

	public void setNetError() {
		this.stopAnimation();
		this.setVisibility(View.VISIBLE);
		this.setClickable(true);
		// Here the bottom line is shown with a second hint, unlike setDataNull, which hides it.
		this.m_textTop.setText(this.m_contContext.getResources().getString(R.string.net_error_main_list));
		this.m_textBottom.setVisibility(View.VISIBLE);
		this.m_textBottom.setText(this.m_contContext.getResources().getString(R.string.net_error_main_list1));
	}
	
	public void setDataNull()
	{
		this.stopAnimation();
		this.setVisibility(View.VISIBLE);
		this.setClickable(true);
		this.m_textTop.setText(this.m_contContext.getResources().getString(R.string.no_video_data2));
		this.m_textBottom.setVisibility(View.GONE);
	}
	/**
	 * Empty-search variant of setDataNull: shows the no-search-result text, with a hint to change
	 * the search key in the bottom line.
	 */
	public void setDataNull_()
	{
		this.stopAnimation();
		this.setVisibility(View.VISIBLE);
		this.setClickable(true);
		this.m_textTop.setText(this.m_contContext.getResources().getString(R.string.no_search_data));
		this.m_textBottom.setVisibility(View.VISIBLE);
		this.m_textBottom.setText(this.m_contContext.getResources().getString(R.string.change_search_key));
	}
	public void setDataNotNull() {
		this.stopAnimation();
		// Hides the panel and restores the connecting text so it is ready the next time the panel
		// is shown.
		this.setVisibility(View.GONE);
		this.m_textTop.setText(this.m_contContext.getResources().getString(R.string.connecting_net));
		this.m_textBottom.setVisibility(View.GONE);
		this.setClickable(true);
	}
}

/*
 * Animates five image views found by id: one resting frame and four frames that take turns.
 * InitView collects them once, and StartAnimation starts a background thread that every 800 ms
 * posts a UI task showing one of frames 1 to 4 and hiding the rest. StopAnimation sets the
 * thread's stop flag and puts the view back to only frame 0 visible. InitView must run before
 * StopAnimation, which reads index 0. The thread reaches the UI thread by casting the context to
 * CKKJVideoMain, so this view must live in that activity.
 */
package com.SYRAVIA.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SYRAVIA.ckkjvideo.R;

import java.util.ArrayList;

public class NoMoreData extends RelativeLayout {
	public ReGetDataAnimThread m_threadReGetData;
	/**
	 * Ordered wifi0 to wifi4: index 0 is the resting frame and indexes 1 to 4 are the animated
	 * ones.
	 */
	public ArrayList<ImageView> m_listImageView = new ArrayList<ImageView>(); 
	public Context m_contContext;
	public NoMoreData(Context context) {
		super(context);
		m_contContext = context;
	}

	public NoMoreData(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_contContext = context;
	}
	public NoMoreData(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_contContext = context;
	}
	@SuppressLint("NewApi")
	public NoMoreData(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        m_contContext = context;
	}
	
	public void InitView()
	{
		// The size check keeps repeated calls from adding the same views again.
		if(m_listImageView.size() <= 0)
    	{
    		ImageView imageTemp =  (ImageView)findViewById(R.id.wifi0);
    		m_listImageView.add(imageTemp);
    		    		
    		imageTemp =  (ImageView)findViewById(R.id.wifi1);
    		m_listImageView.add(imageTemp);
    				
    		imageTemp =  (ImageView)findViewById(R.id.wifi2);
    		m_listImageView.add(imageTemp);
    		
    		imageTemp =  (ImageView)findViewById(R.id.wifi3);
    		m_listImageView.add(imageTemp);
    		
    		imageTemp =  (ImageView)findViewById(R.id.wifi4);
    		m_listImageView.add(imageTemp);
    		
    	}
	}
	
	public void StartAnimation()
	{
		m_threadReGetData = new ReGetDataAnimThread();
		m_threadReGetData.start();
	}
	public void StopAnimation()
	{
		if(m_threadReGetData != null)
		{
			// The thread checks this flag only at the top of its outer loop, so it finishes its
			// current pass over frames 1 to 4 first.
			m_threadReGetData.m_isStop = true;
		}
		// Starts at 1 so that only the animated frames are hidden before frame 0 is shown.
		for(int i = 1;i < m_listImageView.size();i++)
		{
			m_listImageView.get(i).setVisibility(View.INVISIBLE);
		}
		m_listImageView.get(0).setVisibility(View.VISIBLE);
	}
	 class ReGetDataAnimThread extends Thread {
	    	/**
	    	 * Volatile so that the write from StopAnimation on another thread is seen by this
	    	 * loop.
	    	 */
	    	public volatile boolean m_isStop = false;
	    	public void run() {
	    		while(!m_isStop)
	    		{
	    			try {
	    				for(int i = 1;i < m_listImageView.size();i++)
	    				{
	    					// Copied into a final local so that the posted Runnable can capture
	    					// it.
	    					final int nTemp = i;
	    					((CKKJVideoMain)m_contContext).runOnUiThread(new Runnable() {
	    						public void run() {
	    							for(int j = 1;j < m_listImageView.size();j++)
	    							{
	    								// For example, with nTemp 2, frame 2 is shown and frames
	    								// 1, 3 and 4 are hidden.
	    								if(nTemp == j)
	    								{
	    									m_listImageView.get(j).setVisibility(View.VISIBLE);
	    								}
	    								else 
	    								{
	    									m_listImageView.get(j).setVisibility(View.INVISIBLE);
	    								}
	    							}
	    						}
	    					});
	    					// Each frame stays for 800 ms, so one full pass over the four frames
	    					// takes 3.2 s.
	    					Thread.sleep(800);
	    				}
	    			} catch (Exception e) {
	    				// An interrupted sleep or a failed cast is printed, and the loop goes on
	    				// while the stop flag is unset.
	    				e.printStackTrace();
	    			}
	    		}
	    	}
	    }
	
	
	public ImageView GetBack()
	{
		return (ImageView)findViewById(R.id.video_prepare_back11);
	}
	
	
	 @SuppressWarnings("deprecation")
	 public void SetBack(BitmapDrawable theDraw)
	 {
		 findViewById(R.id.video_prepare_back11).setBackgroundDrawable(theDraw);
	 }
	 
}

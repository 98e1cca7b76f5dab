/*
 * Builds a tutorial overlay on top of the current activity and records in ConfigManager that it
 * has been shown. The constructor does all the work: it casts the context to Activity and, for
 * type 1 or 2, inflates a guide layout into the window's decor view, sizes a frame image to match
 * the on-screen video view and places a pointer image relative to it. The static showCheck reads a
 * guide's key so it can be tested before constructing the helper, and saveGuideVersion stores
 * false for that key once the guide is displayed.
 */
package com.SYRAVIA.videoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SYRAVIA.ConfigManager.ConfigManager;
import com.SYRAVIA.ckkjvideo.R;

public class VideoPlayerGuideHelper {
	private Activity mContext = null;
	
	/**
	 * Type codes read by the constructor; any other value builds no overlay.
	 */
	public static final int GUIDE_TYPE_ONE = 1;
	
	public static final int GUIDE_TYPE_TWO = 2;
	
	public static final int GUIDE_TYPE_VOTE = 3;
	
	/**
	 * ConfigManager keys, one per guide, each holding whether that guide should still be shown.
	 */
	public static final String FIRST_GUIDE      = "childvideo_guide_one";
	
	public static final String SECOND_GUIDE     = "childvideo_guide_second";
	
	public static final String VOTE_GUIDE = "vote_guide";
	
	public VideoPlayerGuideHelper(Context context,int type)
	{
		mContext = (Activity)context;
		
		if(type == GUIDE_TYPE_ONE)
		{
			createFirstGuide();
		}
		else if(type == GUIDE_TYPE_TWO)
		{
			createSecondGuide();
		}
		else if(type == GUIDE_TYPE_VOTE)
		{
			createVoteGuide();
		}
	}
	
	private void createFirstGuide()
	{
		ViewGroup rootView = (ViewGroup) mContext.getWindow().getDecorView();

        // The video view's parameters are read as FrameLayout.LayoutParams, so its parent in the
        // layout must be a FrameLayout or the cast throws ClassCastException.
        ChildVideoView childFrame = (ChildVideoView)rootView.findViewById(R.id.rela_video);
        FrameLayout.LayoutParams theRelaRecordParam = (FrameLayout.LayoutParams) childFrame.getLayoutParams();
        
        // Inflated with no parent, so the root element's layout_ attributes are not applied and
        // the overlay takes the parameters given by addView on the decor view.
        ViewGroup view = (ViewGroup)mContext.getLayoutInflater().inflate(R.layout.child_video_guide, null);
        rootView.addView(view);
        
        ImageView iv_frame = (ImageView)view.findViewById(R.id.iv_guide_frame);
        ImageView iv_guide = (ImageView)view.findViewById(R.id.iv_guide);
        
        ViewGroup.MarginLayoutParams iv_frame_params = (ViewGroup.MarginLayoutParams) iv_frame.getLayoutParams();
        iv_frame_params.height = theRelaRecordParam.height;
        iv_frame_params.width = theRelaRecordParam.width;
        iv_frame_params.bottomMargin = theRelaRecordParam.bottomMargin;
        iv_frame_params.rightMargin = theRelaRecordParam.rightMargin;
        
        ViewGroup.MarginLayoutParams iv_guide_params = (ViewGroup.MarginLayoutParams)iv_guide.getLayoutParams();
        // Centres the pointer over the video box measured from the right edge: with a right margin
        // of 20 and a width of 300, the pointer's right margin is 20 + 300 / 2 = 170.
        iv_guide_params.rightMargin = (theRelaRecordParam.rightMargin + iv_frame_params.width / 2);
        
        iv_frame.setLayoutParams(iv_frame_params);
        iv_guide.setLayoutParams(iv_guide_params);
        
        // A tap anywhere on the overlay only hides it; the view stays attached to the decor view.
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
        
        view.setVisibility(View.VISIBLE);
        
        // 记录已显示过。
        saveGuideVersion(FIRST_GUIDE,false);
	}
	
	private void createSecondGuide()
	{
		ViewGroup rootView = (ViewGroup) mContext.getWindow().getDecorView();
		 
        ChildVideoView childFrame = (ChildVideoView)rootView.findViewById(R.id.rela_video);
        RelativeLayout childFrameMain = (RelativeLayout)rootView.findViewById(R.id.rela_record_main);
        FrameLayout.LayoutParams theRelaRecordParam = (FrameLayout.LayoutParams) childFrame.getLayoutParams();
        RelativeLayout.LayoutParams childFrameMainParam = (RelativeLayout.LayoutParams)childFrameMain.getLayoutParams();
        
        ViewGroup view = (ViewGroup)mContext.getLayoutInflater().inflate(R.layout.child_video_guide2, null);
        rootView.addView(view);
        
        ImageView iv_frame = (ImageView)view.findViewById(R.id.iv_guide_frame);
        ImageView iv_guide = (ImageView)view.findViewById(R.id.iv_guide);
        
        ViewGroup.MarginLayoutParams iv_frame_params = (ViewGroup.MarginLayoutParams) iv_frame.getLayoutParams();
        // Unlike the first guide, height and bottom margin come from the record container, while
        // width and right margin still come from the video view.
        iv_frame_params.height = childFrameMainParam.height;
        iv_frame_params.width = theRelaRecordParam.width;
        iv_frame_params.bottomMargin = childFrameMainParam.bottomMargin;
        iv_frame_params.rightMargin = theRelaRecordParam.rightMargin;
        
        ViewGroup.MarginLayoutParams iv_guide_params = (ViewGroup.MarginLayoutParams)iv_guide.getLayoutParams();
        iv_guide_params.rightMargin = (theRelaRecordParam.rightMargin + iv_frame_params.width / 2);
        
        iv_frame.setLayoutParams(iv_frame_params);
        iv_guide.setLayoutParams(iv_guide_params);
        
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
        
        view.setVisibility(View.VISIBLE);
        
        // 记录已显示过。
        saveGuideVersion(SECOND_GUIDE,false);
	}
	
	private void createVoteGuide()
	{
		
	}
	
	/**
	 * 记录是否显示过这个动画
	 * @param strPreName 第一个GUIDE 还是第二个GUIDE
	 * @param isShow
	 */
	public static void saveGuideVersion(String strPreName, boolean isShow)
	{
		ConfigManager.Instance().setValue(strPreName, isShow);
	}
	
	/**
	 * 判断是否显示动画
	 * @return true，显示动画，false,不显示动画
	 */
	public static boolean showCheck(String strPreName)
	{
		boolean isShow = false;
		// true is passed as the fallback for a key that has never been saved, and the result is
		// cast to Boolean.
		isShow = (Boolean) ConfigManager.Instance()
				.getValueFromConfigFile(strPreName, true);		
		return isShow;
	}
}

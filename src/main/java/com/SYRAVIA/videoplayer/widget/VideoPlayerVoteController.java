/*
 * Shows a web-based vote indicator over the video player while a live video has plug-in entries,
 * and opens a vote popup when that page navigates. The constructor takes the indicator WebView
 * from the host Activity's layout and creates the popup, so the context must be an Activity whose
 * layout holds that view. updateVoteIndicatorState loads the first plug-in's URL into the
 * indicator. Any link followed inside that page goes to the popup instead, and a handler message
 * toggles the popup 500 ms later. Hiding the indicator also dismisses an open popup.
 */
package com.SYRAVIA.videoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.main.LogicLayer;

public class VideoPlayerVoteController {

	private static final int MSG_SHOW_VOTE_POPWINDOW = 1;
	private static final int MSG_SHOW_VOTE_GUIDE = 2;
	
	/**
	 * Delay in milliseconds between a link click in the indicator page and the popup being
	 * toggled.
	 */
	private static final int	DEFAULT_TIMEOUT	= 500;
	
	private static final int VOTE_GUIDE_SHOW_TIMEOUT = 3000;
	
	private Context mContext = null;
	private WebView mWVVoteIndicator = null;
	private CKKJPopVote mVotePopup = null;
	
	public VideoPlayerVoteController(Context context) {
		mContext = context;
		mWVVoteIndicator = (WebView)((Activity)context).findViewById(R.id.webview_vote_indicator);
		
		mVotePopup = new CKKJPopVote(((Activity)context));
	}
	
	/**
	 * Non-live videos leave the indicator as it already is. For a live video, an empty plug-in
	 * list hides the indicator and closes the popup.
	 */
	public void updateVoteIndicatorState(VideoInfo videoInfo) {
		if (videoInfo.mbIsLiveVideo) { // 只有直播中才会有投票
			if (videoInfo.moPlugList.size() > 0) {// 只使用第一个插件的地址
				setVoteIndicatorsShow(true, videoInfo.moPlugList.get(0).mstrVierUrl);
			} else {
				setVoteIndicatorsShow(false, null);
			}
		}
	}
	
	/**
	 * With isEnable true but a null URL, only the indicator is hidden and the popup is left as it
	 * is. The disable branch also closes it.
	 */
	private void setVoteIndicatorsShow(boolean isEnable, String voteUrl) {
		if (isEnable) {
			if (voteUrl != null) {
	    		WebSettings  lpMyWebSet = mWVVoteIndicator.getSettings();
	    		
	    		lpMyWebSet.setBuiltInZoomControls(true);
	    		lpMyWebSet.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);

	    		lpMyWebSet.setUseWideViewPort(true);
	    		lpMyWebSet.setLoadWithOverviewMode(true);
	    		
	    		lpMyWebSet.setSavePassword(true);
	    		lpMyWebSet.setSaveFormData(true);	    		
	    		
	    		lpMyWebSet.setPluginState(PluginState.ON);
	    		
	    		lpMyWebSet.setJavaScriptEnabled(true);	    		
	    		
	    		lpMyWebSet.setGeolocationEnabled(true);
	    		String appCachePath = "/data/data/com.SYRAVIA.ckkjvideo/databases/";
	    		lpMyWebSet.setGeolocationDatabasePath(appCachePath);
	    		
	    		lpMyWebSet.setDomStorageEnabled(true);
	    		mWVVoteIndicator.requestFocus();
	    		mWVVoteIndicator.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    		
	    		// Colour 0 is fully transparent, so the video stays visible behind the indicator
	    		// page.
	    		mWVVoteIndicator.setBackgroundColor(0);
	    		mWVVoteIndicator.setWebViewClient(new MyWebViewClient());
	    		
	    		mWVVoteIndicator.loadUrl(voteUrl);

	    		// Showing a freshly loaded indicator closes any popup left open from the previous
	    		// page.
	    		mWVVoteIndicator.setVisibility(View.VISIBLE);
	            if(mVotePopup != null && mVotePopup.isShowing()){
					mVotePopup.dismiss();
				}
	    	} else {
				mWVVoteIndicator.setVisibility(View.GONE); // 隐藏
			}
		} else {
			mWVVoteIndicator.setVisibility(View.GONE); // 隐藏
			if(mVotePopup != null && mVotePopup.isShowing()){
				mVotePopup.dismiss();
			}
		}
	}
	
	final class InJavaScriptLocalObj {
		     public void showSource(String html) {
		         LOGD("HTML", html);
		     } 
	}
	
	final class MyWebViewClient extends WebViewClient { 
		 /**  -- Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.  
		   @ parameter view:   The WebView that is initiating the callback.  
		   @ parameter url:  The url to be loaded.  
		   @ return  True if the host application wants to leave the current WebView and handle the   url itself, otherwise return false.  */  
		@Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	    	// Returning true keeps the indicator on its own page. The clicked URL is handed to the
	    	// popup instead.
	    	LOGD("WebView", "shouldOverrideUrlLoading,url = "+url);
	    	// The URL is stored before the delayed message so the popup already has it when it is
	    	// shown.
	    	mVotePopup.setVoteWebViewUrl(url);
	    	// Each click posts its own message, and the handler toggles. Two clicks within the
	    	// delay therefore show the popup and then dismiss it again.
	    	mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SHOW_VOTE_POPWINDOW), DEFAULT_TIMEOUT);// 延迟显示
	    	
	         return true;  
	    } 
	} 

	/**
	 * handleMessage runs on the looper of the thread that creates the controller, so the popup is
	 * shown and dismissed there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_SHOW_VOTE_POPWINDOW:
				if (mVotePopup != null) {
					// A popup that is already showing is dismissed rather than reloaded with the
					// new URL.
					if (mVotePopup.isShowing()) {
						mVotePopup.dismiss();
					} else {
						// Anchors the popup to the frame_main view at the right edge with zero
						// offsets.
						mVotePopup.showAtLocation((View) ((Activity)mContext).findViewById(R.id.frame_main), Gravity.RIGHT,0, 0);
					}
				}
				break;
			case MSG_SHOW_VOTE_GUIDE:
				break;
			}
		}
		
	};
	
	/**
	 * Forwards to the logger of the LogicLayer instance, passing null to Instance.
	 */
	private void LOGD(String lpTag, String lpMsg) {
		LogicLayer.Instance(null).LOGD(lpTag, lpMsg);
	}	
}

/*
 * Popup window that shows a vote page in a WebView. The constructor inflates the vote panel, sizes
 * the popup to its content, makes it focusable, sets a right-side animation and a fully
 * transparent background. setVoteWebViewUrl() then configures the web view and loads the given
 * page; calls are logged through the shared logic layer.
 */
package com.SYRAVIA.videoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.main.LogicLayer;

public class CKKJPopVote extends PopupWindow {

	private static final String LOG_TAG = "VotePopupWindow";

	private ViewGroup mMenuView = null;
	private WebView mWebView = null;
	
	@SuppressWarnings("deprecation")
	public CKKJPopVote(Activity context) {
		super(context);
		mMenuView = (ViewGroup)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.video_player_vote_panel, null, true);
		setContentView(mMenuView);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation_Right);
		// An alpha of zero makes the popup background fully transparent, so only the panel's own
		// content shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		
		mWebView = (WebView) mMenuView.findViewById(R.id.wv_vote);
	}
	
	/**
	 * A null url only logs a message and leaves the web view as it was. Each call replaces the web
	 * view client and reloads the page.
	 */
	public void setVoteWebViewUrl(String url) {
		if (mWebView != null && url != null) {
			LOGD(LOG_TAG, "setVoteUrl, url = " + url);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Color 0 is fully transparent, so the popup background shows through the page.
			mWebView.setBackgroundColor(0);
			// Links open inside this web view, and returning true tells the web view that the app
			// has handled the navigation.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// keep navigation inside this WebView
					view.loadUrl(url);
					return true;
				}
			});
			mWebView.loadUrl(url);

		} else {
			LOGD(LOG_TAG, "setVoteUrl, voteView or url is null ！");
		}
	}
	
	private void LOGD(String class_name, String msg) {
		LogicLayer.Instance(null).LOGD(class_name, msg);
	}
	
}

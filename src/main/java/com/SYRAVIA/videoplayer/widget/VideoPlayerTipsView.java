/*
 * Shows an end-of-video overlay with a message and three buttons: continue finishes the player,
 * rewatch hides the overlay and restarts playback, and share toggles a share popup. init must run
 * before show or any click, since it binds the text and button views by searching the whole
 * activity rather than this view. The title text and per-button visibility flags are stored by the
 * setters and applied only when show(true) turns the overlay from hidden to visible;
 * reStoreViewState resets them to their defaults.
 */
package com.SYRAVIA.videoplayer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.Util.CKKJPopWindowsManager;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.main.CKKJPopShare;
import com.SYRAVIA.videoplayer.VideoPlayer2;

public class VideoPlayerTipsView  extends RelativeLayout 
							      implements View.OnClickListener {
	
	private Activity mContext = null;
	
	// 居中的文字内容
	private TextView tv_text1 = null;
	
	private TextView tv_text2 = null;
	
	// 按钮
	private Button btn_return = null; // 继续浏览按钮
	
	private Button btn_share = null;
	
	private Button btn_reWatch = null; // 重新播放按钮
	
	// 分享对话框
	private CKKJPopShare mPopshare = null;
	
	/**
	 * Tracks the state last set by show; show does nothing when asked for the state already held.
	 */
	private boolean isShowing = false;
	
	/**
	 * When non-null, replaces the message built from the current video's author.
	 */
	private String mStrTitle = null;
	
	private boolean mBtnShareEnable = true;
	
	private boolean mBtnReturnEnable = true;
	
	private boolean mBtnRewatchEnable = true;
	
	public VideoPlayerTipsView(Context context) {
		super(context);
	}
	
	public VideoPlayerTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VideoPlayerTipsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@SuppressLint("NewApi")
	public VideoPlayerTipsView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
	public void init(Context context)
	{
		// A context that is not an Activity makes this cast throw ClassCastException.
		mContext = (Activity)context;
		
		tv_text1 = (TextView)mContext.findViewById(R.id.top5);
		tv_text2 = (TextView)mContext.findViewById(R.id.text6);
		
		btn_return = (Button)mContext.findViewById(R.id.btn_continue_video);
		btn_share = (Button)mContext.findViewById(R.id.introduce_to_other);
		btn_reWatch = (Button)mContext.findViewById(R.id.btn_stop_video);
		
		btn_return.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_reWatch.setOnClickListener(this);
	}
	
	public void setTitleText(String text)
	{
		mStrTitle = text;
	}
	
	/**
	 * 设置是否显示返回按钮
	 *
	 * @param enable
	 */
	public void setButtonReturnEnable(boolean enable){
		mBtnReturnEnable = enable;
	}
	
	/**
	 * 设置是否显示分享按钮
	 *
	 * @param enable
	 */
	public void setButtonShareEnable(boolean enable){
		mBtnShareEnable = enable;
	}
	
	/**
	 * 设置是否显示重新播放按钮
	 *
	 * @param enable
	 */
	public void setButtonRewatchEnable(boolean enable){
		mBtnRewatchEnable = enable;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_continue_video: // 继续浏览
			// With the instanceof checks, clicks do nothing when the host activity is not a
			// VideoPlayer2, while show(true) casts to it with no check when no title is set.
			if(mContext instanceof VideoPlayer2)
			{
				((VideoPlayer2)mContext).finishVideoPlayer();
			}
			
			break;
			
		case R.id.btn_stop_video:
			// 关闭界面
			show(false);
			// 重新开始播放视频。
			if(mContext instanceof VideoPlayer2)
			{
				((VideoPlayer2)mContext).reWatchTheVideo();
			}
			break;
		case R.id.introduce_to_other:
			// The share popup is created on first use and kept; a tap while it is showing
			// dismisses it.
			if(mPopshare == null)
			{
				mPopshare = new CKKJPopShare(mContext, R.layout.video_play_share_1);
			}
			
			if(mPopshare.isShowing())
			{
				mPopshare.dismiss();
			}
			else
			{
				mPopshare.showAtLocation((View) mContext.findViewById(R.id.frame_main),
						Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			}
			break;
		}
	}
	
	/**
	 * 显示或者隐藏本界面
	 * @param isShow true:显示，false:隐藏
	 */
	public void show(boolean isShow)
	{
		// Because of this check, changing the title or button flags while the overlay is showing
		// has no effect until it is hidden and shown again.
		if(isShow != isShowing)
		{
			if(isShow)
			{
				isShowing = true;
				
				// 确定原因
				if(mStrTitle != null)
				{
					// A set title wins; otherwise the text is built from the VideoInfo of the
					// current VideoPlayer2.
					tv_text1.setText(mStrTitle);
				}
				else
				{
					// 获取 VideoInfo
					VideoInfo videoInfo = ((VideoPlayer2)mContext).getCurrentVideoInfo();
					// 直播视频
					if(videoInfo.mbIsLiveVideo)
					{
						// Live and recorded videos share the prefix and the author and differ only
						// in the closing string.
						tv_text1.setText(mContext.getResources().getString(R.string.tip_for_thanks_for_watch1) 
								+ videoInfo.mstrAuthor  + mContext.getResources().getString(R.string.tip_for_thanks_for_watch2));
					}
					else
					{
						tv_text1.setText(mContext.getResources().getString(R.string.tip_for_thanks_for_watch1) 
								+ videoInfo.mstrAuthor  + mContext.getResources().getString(R.string.tip_for_thanks_for_watch4));
					}
				}

				// The second text line is cleared on every show.
				tv_text2.setText("");
				
				// 如果不显示分享按钮
				if(!mBtnShareEnable) {
					// Disabled buttons are hidden here, and enabled ones are made visible
					// again.
					btn_share.setVisibility(GONE);
				} else {
					btn_share.setVisibility(VISIBLE);
				}

				if (!mBtnReturnEnable) {
					btn_return.setVisibility(GONE);
				} else {
					btn_return.setVisibility(VISIBLE);
				}

				if (!mBtnRewatchEnable) {
					btn_reWatch.setVisibility(GONE);
				} else {
					btn_reWatch.setVisibility(VISIBLE);
				}
				
				// 关闭礼物对话框（如果存在的话）
				CKKJPopWindowsManager.hideGoodsPanelView();
				
				setVisibility(View.VISIBLE);
			}
			else
			{
				isShowing = false;
				setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 恢复界面状态为最初始化的状态
	 */
	public void reStoreViewState() {
		// Only stored values are reset; an overlay already on screen keeps its text and buttons
		// until it is next shown.
		mStrTitle = null;
		
		mBtnShareEnable = true;
		mBtnReturnEnable = true;
		mBtnRewatchEnable = true;
	}
	
	/**
	 * 显示或隐藏判断
	 * @return true: 当前显示状态，false:隐藏
	 */
	public boolean isShowing()
	{
		return isShowing;
	}
}

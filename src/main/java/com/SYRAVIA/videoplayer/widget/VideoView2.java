package com.SYRAVIA.videoplayer.widget;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * VideoView of VideoPlayer2 and of the live screen's co-host window: with VideoPlayer2's
 * replay bar, the end tips view, and the player's live (realtime) and decoder settings, applied
 * to the player of each path set after them.
 */
public class VideoView2 extends VideoView {
	/**
	 * These are read only when a player is made, so set them before setVideoPath.
	 */
	private boolean mPacketQueueRealtime = false;
	private boolean mFfmpegSoftDecoder = false;
	private IMediaPlayer.OnDecoderChangeListener mOnDecoderChangeListener;

	public VideoView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getVideoPath() {
		return m_strVideoPath;
	}

	public void setMediaController(MediaController2 controller) {
		setMediaController(controller.mController);
	}

	public View getMediaBufferingIndicator() {
		return mMediaBufferingIndicator;
	}

	public void setVideoPlayerTipsView(View tipsView) {
		mTipsView = tipsView;
	}

	public void setPacketQueueRealtime(boolean realtime) {
		mPacketQueueRealtime = realtime;
	}

	public void setFfmpegSoftDecoder(boolean soft) {
		mFfmpegSoftDecoder = soft;
	}

	public void setOnDecoderChangeListener(IMediaPlayer.OnDecoderChangeListener l) {
		mOnDecoderChangeListener = l;
		// Unlike the two settings above, this is also applied to the current player.
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnDecoderChangeListener(l);
		}
	}

	public void reset() {
		if (mMediaPlayer != null) {
			// Unlike stopPlayback, the player is kept and the field stays set.
			mMediaPlayer.reset();
		}
	}

	/** The screen is locked: nothing should play. */
	public boolean isLockScreenOn() {
		// Throws ClassCastException if the service is missing; isKeyguardLocked needs API 16.
		return ((KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
	}

	@Override
	void onPlayerCreated(IjkMediaPlayer player) {
		player.setPacketQueueRealtime(mPacketQueueRealtime);
		player.setFfmpegSoftDecoder(mFfmpegSoftDecoder);
		player.setOnDecoderChangeListener(mOnDecoderChangeListener);
	}
}

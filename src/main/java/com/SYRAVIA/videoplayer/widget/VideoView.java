/*
 * Plays a path or URL on this surface through an IjkMediaPlayer and keeps the UI around it in
 * step. Each setVideoPath releases any earlier player and builds a new one. The new player reports
 * to private listeners here, which show or hide the buffering indicator, refresh an attached
 * MediaController's progress, and then hand each event to the listener set from outside. The
 * surface callbacks attach the current holder to the player when the surface appears and detach it
 * when the surface goes. Bytes read and speed come from the player, and audio focus is requested
 * for each new player.
 */
package com.SYRAVIA.videoplayer.widget;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The players' video surface: plays a path or URL through the ijk player as soon as it is set,
 * shows the buffering indicator while the player loads or buffers, passes the player's prepared,
 * info, completion and error events on to the listeners set here, and drives the media
 * controller attached to it.
 */
public class VideoView extends SurfaceView {
	public String m_strVideoPath;
	public View mMediaBufferingIndicator;

	/**
	 * Package-visible so VideoView2 can reach the player. It stays null until a path is set and
	 * again after stopPlayback, and every method here checks for that.
	 */
	IjkMediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private MediaController mMediaController;
	/** while it shows, the buffering indicator stays hidden */
	View mTipsView;

	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnInfoListener mOnInfoListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnErrorListener mOnErrorListener;

	/**
	 * Speed sample state: the uptime and byte count when the speed was last computed, and the
	 * speed that was computed then.
	 */
	private long mSpeedSampleTime;
	private long mSpeedSampleBytes;
	private long mSpeed;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(mSHCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setVideoPath(String path) {
		m_strVideoPath = path;
		openVideo();
	}

	public void setMediaController(MediaController controller) {
		// The controller looks up its views while it is being attached. A controller made for an
		// activity searches the activity's decor view, so that layout must already be set.
		mMediaController = controller;
		controller.setMediaPlayer(this);
	}

	public void setMediaBufferingIndicator(View indicator) {
		mMediaBufferingIndicator = indicator;
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void start() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	public void seekTo(long msec) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(msec);
		}
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	public long getDuration() {
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
	}

	public long getCurrentPosition() {
		return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			// Once this is null, the getters return 0 and isPlaying returns false.
			mMediaPlayer = null;
		}
		showBufferingIndicator(false);
	}

	/** host:port of the source being played */
	public String GetVideoSocket() {
		Uri uri = Uri.parse(m_strVideoPath == null ? "" : m_strVideoPath);
		return uri.getHost() + ":" + (uri.getPort() != -1 ? uri.getPort() : 80);
	}

	public long getCurrentNetworkTotalbytes() {
		IjkMediaPlayer player = mMediaPlayer;
		return player != null ? player.getBytesRead() : 0;
	}

	/** Bytes per second read from the source, measured over at least the last second. */
	public synchronized long getCurrentNetworkSpeed() {
		long now = SystemClock.uptimeMillis();
		long bytes = getCurrentNetworkTotalbytes();
		// Calls made less than a second after the last sample return the old value. Max(0, …)
		// keeps the speed from going negative when a new player's byte count restarts below the
		// sample. Example: 250000 more bytes over 2000 ms gives 125000 bytes per second.
		if (now - mSpeedSampleTime >= 1000) {
			mSpeed = Math.max(0, bytes - mSpeedSampleBytes) * 1000 / (now - mSpeedSampleTime);
			mSpeedSampleTime = now;
			mSpeedSampleBytes = bytes;
		}
		return mSpeed;
	}

	public void abandonAudioFocus() {
		((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mAudioFocusListener);
	}

	/** A new player for the current path; it starts playing once prepared. */
	void openVideo() {
		if (mMediaPlayer != null) {
			// The old player is released so two players never hold the source and the surface at
			// once.
			mMediaPlayer.release();
		}
		mMediaPlayer = new IjkMediaPlayer();
		// Runs before the listeners and the source are set, so a subclass's settings reach the
		// player before it opens.
		onPlayerCreated(mMediaPlayer);
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		// The holder is null if the surface does not exist yet. In that case surfaceCreated
		// attaches it later.
		mMediaPlayer.setDisplay(mSurfaceHolder);
		mMediaPlayer.setDataSource(m_strVideoPath);
		mMediaPlayer.prepareAsync();
		mMediaPlayer.start();
		((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(mAudioFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		showBufferingIndicator(true);
	}

	/** Sets up a new player before it opens its source. */
	void onPlayerCreated(IjkMediaPlayer player) {
	}

	private void showBufferingIndicator(boolean show) {
		if (mMediaBufferingIndicator != null) {
			// While the tips view shows, the indicator stays hidden even when buffering starts.
			boolean tipsShowing = mTipsView != null && mTipsView.getVisibility() == View.VISIBLE;
			mMediaBufferingIndicator.setVisibility(show && !tipsShowing ? View.VISIBLE : View.GONE);
		}
	}

	private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
		public void onPrepared(IMediaPlayer mp) {
			showBufferingIndicator(false);
			if (mMediaController != null) {
				mMediaController.setProgress();
			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
		}
	};

	private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
				showBufferingIndicator(true);
			} else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
				showBufferingIndicator(false);
			}
			// Returns false when no outside listener is set.
			return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
		}
	};

	private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
		public void onCompletion(IMediaPlayer mp) {
			if (mMediaController != null) {
				mMediaController.setProgress();
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			showBufferingIndicator(false);
			return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
		}
	};

	// another app taking the sound pauses the video
	private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			// Only a permanent loss pauses playback. Transient and ducking losses leave it
			// playing.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				pause();
			}
		}
	};

	private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// The display is detached so the player does not draw on a surface that is being
			// destroyed.
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(null);
			}
		}
	};
}

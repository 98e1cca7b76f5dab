package com.dorretia.streaming;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dorretia.RCLog;
import com.dorretia.streaming.audio.AudioStream;
import com.dorretia.streaming.gl.SurfaceView;
import com.dorretia.streaming.video.VideoStream;

import java.io.IOException;

/**
 * A streaming session: its audio and video tracks, their preview, and the events of both, which
 * reach the {@link Callback} on the main thread. Built by {@link SessionBuilder}; the sync*
 * methods run on the caller's (the transport's) thread.
 */
public class Session {

	private final static String TAG = "Session";

	// Reasons given to onSessionError.
	private final static int ERROR_CAMERA_ALREADY_IN_USE = 1;
	private final static int ERROR_CONFIGURATION_NOT_SUPPORTED = 2;
	private final static int ERROR_CAMERA_HAS_NO_FLASH = 4;
	private final static int ERROR_INVALID_SURFACE = 5;
	private final static int ERROR_OTHER = 7;

	// Track types given to onSessionError.
	private final static int STREAM_AUDIO = 0;
	private final static int STREAM_VIDEO = 1;

	public interface Callback {
		public void onBitrateUpdate(long bitrate);

		public void onSessionError(int reason, int streamType, Exception e);

		public void onPreviewStarted();

		public void onSessionConfigured();

		public void onSessionStarted();

		public void onSessionStopped();

		public void onVideoGetPic(Bitmap aBitmap);

		public void onClientVideoBitrateChange(boolean abNeedStop, int aiChangeToBitrate);

		public void onClientVideokbps(int aikbps);
	}

	/**
	 * Either track may be null when its encoder was not chosen in the builder; every method checks
	 * before use.
	 */
	private AudioStream mAudioStream = null;
	private VideoStream mVideoStream = null;
	private Callback mCallback = null;
	private String mstrDestination = null;
	/**
	 * Events are posted, not called: a callback runs on the main thread after the sync method that
	 * caused it has returned.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	Session(AudioStream apAudioStream, VideoStream apVideoStream, Callback apCallback) {
		mAudioStream = apAudioStream;
		mVideoStream = apVideoStream;
		mCallback = apCallback;
	}

	public AudioStream getAudioTrack() {
		return mAudioStream;
	}

	public VideoStream getVideoTrack() {
		return mVideoStream;
	}

	public int getCamera() {
		// 0 also when there is no video track.
		return mVideoStream == null ? 0 : mVideoStream.getCamera();
	}

	/** The URL (or file) the session's packets go to. */
	public void setDestination(String astrDestination) {
		mstrDestination = astrDestination;
	}

	/** Tests both tracks; configured is posted when both pass, an error when one fails. */
	public void syncConfigure() throws Exception {
		// Index 0 is audio here and picks the stream type of an error. The first failure ends the
		// loop, so a failing audio track leaves video untested and configured is never posted.
		Stream[] lpTracks = { mAudioStream, mVideoStream };
		for (int i = 0; i < lpTracks.length; i++) {
			if (lpTracks[i] != null) {
				try {
					lpTracks[i].configure();
				} catch (Exception e) {
					postError(ERROR_CONFIGURATION_NOT_SUPPORTED, i == 0 ? STREAM_AUDIO : STREAM_VIDEO, e);
					throw e;
				}
			}
		}
		postSessionConfigured();
	}

	/**
	 * Starts video, then audio. A camera that cannot be opened is reported as in use; the caller
	 * stops the session on the exception.
	 */
	public void syncStart() throws Exception {
		RCLog.i(TAG, "start to " + mstrDestination);
		// Video comes first, so index 0 is video here, the reverse of syncConfigure. Tracks
		// started before a failure stay started until the caller stops them.
		Stream[] lpTracks = { mVideoStream, mAudioStream };
		for (int i = 0; i < lpTracks.length; i++) {
			if (lpTracks[i] != null) {
				try {
					lpTracks[i].start();
				} catch (RuntimeException e) {
					// Camera.open throws a RuntimeException when it cannot connect, so from the
					// video track that reads as the camera in use.
					postError(i == 0 ? ERROR_CAMERA_ALREADY_IN_USE : ERROR_OTHER, i == 0 ? STREAM_VIDEO : STREAM_AUDIO, e);
					throw e;
				} catch (IOException e) {
					postError(ERROR_OTHER, i == 0 ? STREAM_VIDEO : STREAM_AUDIO, e);
					throw e;
				}
			}
		}
	}

	public void syncStop() {
		if (mAudioStream != null) {
			mAudioStream.stop();
		}
		if (mVideoStream != null) {
			mVideoStream.stop();
		}
		// Posted even when neither track existed.
		post(new Runnable() {
			public void run() {
				mCallback.onSessionStopped();
			}
		});
	}

	public void postSessionConfigured() {
		post(new Runnable() {
			public void run() {
				mCallback.onSessionConfigured();
			}
		});
	}

	public void postSessionStarted() {
		post(new Runnable() {
			public void run() {
				mCallback.onSessionStarted();
			}
		});
	}

	/** Camera errors are reported as in use, a surface that cannot take the preview as invalid. */
	public void startPreview() {
		if (mVideoStream == null) {
			return;
		}
		try {
			mVideoStream.startPreview();
			post(new Runnable() {
				public void run() {
					mCallback.onPreviewStarted();
				}
			});
		} catch (RuntimeException e) {
			// A RuntimeException reads as the camera in use, an IOException as a surface the
			// preview cannot use.
			postError(ERROR_CAMERA_ALREADY_IN_USE, STREAM_VIDEO, e);
		} catch (IOException e) {
			postError(ERROR_INVALID_SURFACE, STREAM_VIDEO, e);
		}
	}

	public void stopPreviewExt() {
		if (mVideoStream != null) {
			mVideoStream.stopPreview();
		}
	}

	public boolean IsPreviewStarted() {
		return mVideoStream != null && mVideoStream.isPreviewStarted();
	}

	public void setSurfaceView(SurfaceView aSurfaceView) {
		if (mVideoStream != null) {
			mVideoStream.setSurfaceView(aSurfaceView);
		}
	}

	public void setSurfaceView2(SurfaceView aSurfaceView) {
		if (mVideoStream != null) {
			mVideoStream.setSurfaceView2(aSurfaceView);
		}
	}

	public void setSubStream(boolean abSubStream) {
		if (mVideoStream != null) {
			mVideoStream.setSubStream(abSubStream);
		}
	}

	public void setSubStreamClipParams(int x, int y, int viewWidth, int viewHeight, int outWidth,
			int outHeight, int shearWidth, int shearHeight) {
		if (mVideoStream != null) {
			mVideoStream.setSubStreamClipParams(x, y, viewWidth, viewHeight, outWidth, outHeight,
					shearWidth, shearHeight);
		}
	}

	public void switchCamera() {
		if (mVideoStream == null) {
			return;
		}
		try {
			mVideoStream.switchCamera();
		} catch (RuntimeException e) {
			postError(ERROR_CAMERA_ALREADY_IN_USE, STREAM_VIDEO, e);
		} catch (IOException e) {
			postError(ERROR_OTHER, STREAM_VIDEO, e);
		}
	}

	public void toggleFlash() {
		if (mVideoStream != null && !mVideoStream.toggleFlash()) {
			// No exception goes with this error.
			postError(ERROR_CAMERA_HAS_NO_FLASH, STREAM_VIDEO, null);
		}
	}

	/** Stops both tracks and the preview. */
	public void release() {
		// Unlike syncStop, no stopped event is posted; the preview is closed as well.
		if (mAudioStream != null) {
			mAudioStream.stop();
		}
		if (mVideoStream != null) {
			mVideoStream.stop();
			mVideoStream.stopPreview();
		}
	}

	public void onVideoStreamGetPic(final Bitmap aBitmap) {
		post(new Runnable() {
			public void run() {
				mCallback.onVideoGetPic(aBitmap);
			}
		});
	}

	/** A bitrate the client asks for reaches the encoder, unless the client stops instead. */
	public void onRtmpClientVideoBitrateChange(final boolean abNeedStop, final int aiChangeToBitrate) {
		// The encoder changes on the calling thread before the callback hears of it; asked to
		// stop, the bitrate is left as it is.
		if (!abNeedStop && mVideoStream != null) {
			mVideoStream.setBitrate(aiChangeToBitrate);
		}
		post(new Runnable() {
			public void run() {
				mCallback.onClientVideoBitrateChange(abNeedStop, aiChangeToBitrate);
			}
		});
	}

	public void onRtmpClientVideokbps(final int aikbps) {
		post(new Runnable() {
			public void run() {
				// kbit/s to bit/s: 500 becomes 500000.
				mCallback.onBitrateUpdate(aikbps * 1000L);
				mCallback.onClientVideokbps(aikbps);
			}
		});
	}

	private void postError(final int aiReason, final int aiStreamType, final Exception e) {
		post(new Runnable() {
			public void run() {
				mCallback.onSessionError(aiReason, aiStreamType, e);
			}
		});
	}

	/** Runs the event on the main thread when there is a callback. */
	private void post(final Runnable apEvent) {
		// Without a callback events are dropped, not kept for later.
		if (mCallback != null) {
			mMainHandler.post(apEvent);
		}
	}
}

// Stand-in for the ijk player (a decoder and renderer): it decodes and draws nothing. prepareAsync
// opens the source (an http(s) URL or a file) on a thread and reads it through; it errors
// (OnErrorListener: MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO) when it can't, else reports prepared.
// A source plays at a nominal BYTES_PER_SECOND: its duration is its length at that rate (0 when
// the length is unknown, as for a live stream), the position moves while started, buffering
// info comes when the position catches up with the data read, and completion at its end.
// Listeners are called on the thread that made the player (the main thread if it has no looper).
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
	public static final int BYTES_PER_SECOND = 100 * 1024;
	private static final long TICK_MS = 200;
	/** Data ahead of the position that ends buffering. */
	private static final long BUFFER_AHEAD_MS = 1000;

	private final Handler mHandler;
	private String mPath;
	private Source mSource;
	private boolean mPrepared;
	private boolean mStarted;
	private boolean mBuffering;
	private boolean mCompleted;
	private boolean mRenderingStarted;
	private boolean mRealtime;
	private long mPosition;
	/** Uptime when the position last started moving, or -1 while it stands. */
	private long mClockBase = -1;

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public IjkMediaPlayer() {
		Looper looper = Looper.myLooper();
		mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	/** Draws nothing. */
	@Override
	public void setDisplay(SurfaceHolder holder) {
	}

	/** Live mode: playback goes on as soon as any new data came in, keeping no buffer ahead. */
	public void setPacketQueueRealtime(boolean realtime) {
		mRealtime = realtime;
	}

	/** Decodes nothing, so either decoder does the same. */
	public void setFfmpegSoftDecoder(boolean soft) {
	}

	/** The bytes read so far from the current source. */
	public long getBytesRead() {
		Source s = mSource;
		return s != null ? s.bytesRead : 0;
	}

	@Override
	public void setDataSource(String path) {
		mPath = path;
	}

	@Override
	public void prepareAsync() {
		closeSource();
		mSource = new Source(mPath);
		mSource.start();
	}

	@Override
	public void start() {
		if (mCompleted) {
			mCompleted = false;
			mPosition = 0;
		}
		mStarted = true;
		if (mPrepared && !mBuffering && mClockBase < 0) {
			mClockBase = SystemClock.uptimeMillis();
		}
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
	}

	@Override
	public void pause() {
		standAt(getCurrentPosition());
		mStarted = false;
		mHandler.removeCallbacks(mTick);
	}

	@Override
	public void stop() {
		pause();
		closeSource();
		mPrepared = false;
	}

	@Override
	public void seekTo(long msec) {
		// The seek takes effect at once and reports nothing, while ijk seeks asynchronously and
		// then calls its seek-complete listener.
		long duration = getDuration();
		mPosition = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
		mCompleted = false;
		if (mClockBase >= 0) {
			mClockBase = SystemClock.uptimeMillis();
		}
	}

	@Override
	public void reset() {
		stop();
		mPath = null;
		mPosition = 0;
		mBuffering = false;
		mCompleted = false;
		mRenderingStarted = false;
	}

	@Override
	public void release() {
		reset();
		mHandler.removeCallbacksAndMessages(null);
		mOnPreparedListener = null;
		mOnCompletionListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
	}

	@Override
	public boolean isPlaying() {
		return mStarted && !mCompleted;
	}

	@Override
	public long getDuration() {
		Source s = mSource;
		// Unlike ijk, which reads the duration from the media, this is the byte length at
		// BYTES_PER_SECOND: a 1 MiB file gives 1048576 * 1000 / 102400 = 10240 ms.
		return mPrepared && s != null && s.length >= 0 ? s.length * 1000 / BYTES_PER_SECOND : 0;
	}

	@Override
	public long getCurrentPosition() {
		long position = mClockBase >= 0 ? mPosition + SystemClock.uptimeMillis() - mClockBase : mPosition;
		long duration = getDuration();
		return duration > 0 ? Math.min(position, duration) : position;
	}

	/** Decodes nothing, so no picture size is known. */
	@Override
	public int getVideoWidth() {
		return 0;
	}

	@Override
	public int getVideoHeight() {
		return 0;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	/** Decodes nothing, so its decoder never changes. */
	@Override
	public void setOnDecoderChangeListener(OnDecoderChangeListener listener) {
	}

	private void standAt(long position) {
		mPosition = position;
		mClockBase = -1;
	}

	private void closeSource() {
		if (mSource != null) {
			mSource.close();
			mSource = null;
		}
	}

	private void info(int what) {
		if (mOnInfoListener != null) {
			mOnInfoListener.onInfo(this, what, 0);
		}
	}

	private void onOpened(Source s) {
		if (s != mSource) {
			return;
		}
		mPrepared = true;
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(this);
		}
		if (mStarted) {
			start();
		}
	}

	private void onFailed(Source s) {
		if (s != mSource) {
			return;
		}
		closeSource();
		mPrepared = false;
		standAt(mPosition);
		mStarted = false;
		mHandler.removeCallbacks(mTick);
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
		}
	}

	private void tick() {
		Source s = mSource;
		if (s == null || !mPrepared || !mStarted || mCompleted) {
			return;
		}
		long position = getCurrentPosition();
		long available = s.bytesRead * 1000 / BYTES_PER_SECOND;
		if (s.eof && position >= available) {
			standAt(available);
			mCompleted = true;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(this);
			}
			return;
		}
		if (!mBuffering && !s.eof && position >= available) {
			standAt(available);
			mBuffering = true;
			info(MEDIA_INFO_BUFFERING_START);
		} else if (mBuffering && (s.eof || available - position >= (mRealtime ? 1 : BUFFER_AHEAD_MS))) {
			mBuffering = false;
			mClockBase = SystemClock.uptimeMillis();
			info(MEDIA_INFO_BUFFERING_END);
		}
		if (!mBuffering && !mRenderingStarted) {
			mRenderingStarted = true;
			info(MEDIA_INFO_VIDEO_RENDERING_START);
		}
		mHandler.postDelayed(mTick, TICK_MS);
	}

	/** Opens the source and reads it through, counting its bytes. */
	private class Source extends Thread {
		private final String mSourcePath;
		private volatile boolean mClosed;
		private volatile InputStream mIn;
		private volatile HttpURLConnection mConnection;
		volatile long length = -1;
		volatile long bytesRead;
		volatile boolean eof;

		Source(String path) {
			super("IjkMediaPlayer source");
			mSourcePath = path;
		}

		@Override
		public void run() {
			try {
				if (mSourcePath == null || mSourcePath.length() == 0) {
					throw new IOException("no source");
				}
				if (mSourcePath.startsWith("http://") || mSourcePath.startsWith("https://")) {
					mConnection = (HttpURLConnection) new URL(mSourcePath).openConnection();
					int code = mConnection.getResponseCode();
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code);
					}
					length = mConnection.getContentLengthLong();
					mIn = mConnection.getInputStream();
				} else {
					File file = new File(mSourcePath.startsWith("file:") ? Uri.parse(mSourcePath).getPath() : mSourcePath);
					mIn = new FileInputStream(file);
					length = file.length();
				}
				post(true);
				byte[] buf = new byte[8192];
				for (int n; !mClosed && (n = mIn.read(buf)) > 0;) {
					bytesRead += n;
				}
				eof = true;
			} catch (IOException e) {
				if (!mClosed) {
					post(false);
				}
			} finally {
				closeStreams();
			}
		}

		private void post(final boolean opened) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (opened) {
						onOpened(Source.this);
					} else {
						onFailed(Source.this);
					}
				}
			});
		}

		void close() {
			mClosed = true;
			// a read under way (a live stream waiting for data) holds the stream: the reading thread closes it when the read returns
			if (!isAlive()) {
				closeStreams();
			}
		}

		private synchronized void closeStreams() {
			try {
				if (mIn != null) {
					mIn.close();
				}
			} catch (IOException e) {
			}
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}
	}
}

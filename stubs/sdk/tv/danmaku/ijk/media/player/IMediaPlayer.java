// Stand-in for the ijk player library's player interface: the calls, listeners and info / error
// codes the app's players use.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

public interface IMediaPlayer {
	int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	int MEDIA_INFO_BUFFERING_START = 701;
	int MEDIA_INFO_BUFFERING_END = 702;

	int MEDIA_ERROR_UNKNOWN = 1;
	int MEDIA_ERROR_IO = -1004;

	void setDisplay(SurfaceHolder holder);

	/**
	 * Declares no checked exception, unlike ijk's IMediaPlayer, whose setDataSource throws
	 * IOException.
	 */
	void setDataSource(String path);

	void prepareAsync();

	void start();

	void pause();

	void stop();

	void seekTo(long msec);

	void reset();

	void release();

	boolean isPlaying();

	long getDuration();

	long getCurrentPosition();

	int getVideoWidth();

	int getVideoHeight();

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnDecoderChangeListener(OnDecoderChangeListener listener);

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	/** Told when the player falls back from the hardware decoder to the software one. */
	interface OnDecoderChangeListener {
		void onDecoderChange(IMediaPlayer mp);
	}
}

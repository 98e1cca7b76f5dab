package com.SYRAVIA.videoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;

/**
 * The replay controls of a player: the pause button, the seek bar and the elapsed and total
 * time. Made for a player activity, it finds them in the activity's layout (the bar
 * rela_video_bottom_record and the pause button); MediaController2 makes one over its own
 * children. Attached to a VideoView (VideoView.setMediaController), the pause button pauses or
 * resumes it and the seek bar seeks it; while showing, the progress follows it every second.
 */
public class MediaController {
	/**
	 * The seek bar runs from 0 to 1000. Progress is 1000 * position / duration, so 30 s of a 120 s
	 * video is 250.
	 */
	private static final int PROGRESS_MAX = 1000;
	private static final int UPDATE_INTERVAL = 1000;

	private final Context mContext;
	// where the controls are, and the bar shown and hidden
	private View mRoot;
	private View mBar;
	private VideoView mPlayer;
	private SeekBar mSeekBar;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private ImageButton mPauseButton;
	private boolean mShowing = false;
	private boolean mProgressVisible = true;
	private final Handler mHandler = new Handler();

	public MediaController(Context context) {
		mContext = context;
	}

	/**
	 * Used by MediaController2: the bar holds the controls and is also the view that shows and
	 * hides.
	 */
	MediaController(View bar) {
		mContext = bar.getContext();
		mRoot = bar;
		mBar = bar;
	}

	void setMediaPlayer(VideoView player) {
		mPlayer = player;
		if (mRoot == null) {
			// The context must be an Activity here; its whole window is searched for the controls.
			mRoot = ((Activity) mContext).getWindow().getDecorView();
			mBar = mRoot.findViewById(R.id.rela_video_bottom_record);
		}
		mSeekBar = (SeekBar) mRoot.findViewById(R.id.seek_bar_record);
		mCurrentTime = (TextView) mRoot.findViewById(R.id.text_record_time_current);
		mEndTime = (TextView) mRoot.findViewById(R.id.text_record_time_total);
		mPauseButton = (ImageButton) mRoot.findViewById(R.id.image_video_play_control_middle_icon);
		mSeekBar.setMax(PROGRESS_MAX);
		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
		mPauseButton.setOnClickListener(mPauseListener);
	}

	public void show() {
		mShowing = true;
		updateBar();
		// Removing first keeps a single update loop running, however often show is called.
		mHandler.removeCallbacks(mShowProgress);
		mHandler.post(mShowProgress);
	}

	public void HideMediaController() {
		mShowing = false;
		updateBar();
		mHandler.removeCallbacks(mShowProgress);
	}

	public boolean isShowing() {
		return mShowing;
	}

	/** Live video has no progress: its bar stays hidden. */
	public void SetProgressVisible(boolean visible) {
		mProgressVisible = visible;
		updateBar();
	}

	/** Shows the player's position and duration; returns the position in ms (0 when detached). */
	public long setProgress() {
		if (mPlayer == null) {
			return 0;
		}
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		// A duration of 0 leaves the bar at 0 instead of dividing by it.
		mSeekBar.setProgress(duration > 0 ? (int) (PROGRESS_MAX * position / duration) : 0);
		mCurrentTime.setText(timeText(position));
		mEndTime.setText(timeText(duration));
		return position;
	}

	private void updateBar() {
		if (mBar != null) {
			mBar.setVisibility(mShowing && mProgressVisible ? View.VISIBLE : View.GONE);
		}
	}

	private static String timeText(long ms) {
		long s = ms / 1000;
		// An hour or more shows h:mm:ss (3725 s is 1:02:05); less shows mm:ss (125 s is 02:05).
		return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
				: String.format("%02d:%02d", s / 60, s % 60);
	}

	private final Runnable mShowProgress = new Runnable() {
		public void run() {
			setProgress();
			// The update loop stops rescheduling once hidden.
			if (mShowing) {
				mHandler.postDelayed(this, UPDATE_INTERVAL);
			}
		}
	};

	private final View.OnClickListener mPauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				mPlayer.start();
			}
		}
	};

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// setProgress also moves the bar and fires this listener with fromUser false; only the
			// user's drags seek.
			if (fromUser) {
				// The progress value maps back to ms: 250 on a 120000 ms video seeks to 30000.
				mPlayer.seekTo(mPlayer.getDuration() * progress / PROGRESS_MAX);
				setProgress();
			}
		}

		public void onStartTrackingTouch(SeekBar bar) {
		}

		public void onStopTrackingTouch(SeekBar bar) {
		}
	};
}

package com.SYRAVIA.videoplayer.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;

/**
 * VideoPlayer2's bottom bar for live video: the time the live has run (set from the video info,
 * then counted on each second while the video plays, not while it buffers), the goods and comment
 * buttons (their clicks go to the player activity). Shown, it hides itself again after the
 * timeout given.
 */
public class VideoPlayerBottomView extends RelativeLayout {
	private static final int HIDE_VIEW = 1;
	private static final int UPDATE_TIME = 2;
	private static final int UPDATE_INTERVAL = 1000;

	private TextView tv_play_time = null;
	// seconds; read by the player's comment thread
	private volatile long mCurrentTime = 0;
	private boolean mUpdatePlayTime = true;

	public VideoPlayerBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Finds the children and starts the timer; stopTimer stops it. */
	public void init(Context context) {
		// Call after inflation, since the children must exist. Call before updatePlayTime, which
		// uses tv_play_time.
		tv_play_time = (TextView) findViewById(R.id.text_play_time);
		if (context instanceof OnClickListener) {
			findViewById(R.id.image_goods).setOnClickListener((OnClickListener) context);
			findViewById(R.id.image_edit_danmu).setOnClickListener((OnClickListener) context);
		}
		// Shows any time set before init. Removing the pending tick keeps one timer running if
		// init runs twice.
		updatePlayTime(mCurrentTime);
		mHandler.removeMessages(UPDATE_TIME);
		mHandler.sendEmptyMessageDelayed(UPDATE_TIME, UPDATE_INTERVAL);
	}

	public void stopTimer() {
		mHandler.removeMessages(UPDATE_TIME);
	}

	/** Whether the time counts on (not while the video buffers). */
	public void setUpdatePlayTime(boolean update) {
		mUpdatePlayTime = update;
	}

	/** The time the live has run, in seconds. */
	public void updatePlayTime(long time) {
		mCurrentTime = time;
		// Hours do not wrap at 24, so 90061 s shows as 25:01:01.
		tv_play_time.setText(String.format("%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60));
	}

	public long getCurrentTime() {
		return mCurrentTime;
	}

	/** A timeout of 0 keeps it shown until show(false). */
	public void show(boolean isShow, int timeout) {
		mHandler.removeMessages(HIDE_VIEW);
		setVisibility(isShow ? View.VISIBLE : View.GONE);
		if (isShow && timeout != 0) {
			mHandler.sendEmptyMessageDelayed(HIDE_VIEW, timeout);
		}
	}

	/** Goods go to an owner of this app's own; an owner from elsewhere (ownerFrom names where) gets no goods button. */
	public void updateGoodsViewState(String ownerFrom) {
		findViewById(R.id.image_goods).setVisibility(ownerFrom == null || ownerFrom.length() == 0 ? View.VISIBLE : View.GONE);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_VIEW:
				// A timeout of 0 means hiding schedules nothing further.
				show(false, 0);
				break;
			case UPDATE_TIME:
				// While counting is off, the tick still reschedules, so counting resumes on the
				// next second.
				if (mUpdatePlayTime) {
					updatePlayTime(mCurrentTime + 1);
				}
				sendEmptyMessageDelayed(UPDATE_TIME, UPDATE_INTERVAL);
				break;
			}
		}
	};
}

package com.SYRAVIA.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.SYRAVIA.ckkjvideo.R;

/**
 * VideoPlayer2's replay bar: the controls of a MediaController (pause button, seek bar, elapsed
 * and total time) over its own children, the goods and comment buttons (their clicks go to the
 * player activity). Shown, it hides itself again after the time the top bar stays.
 */
public class MediaController2 extends RelativeLayout {
	private static final int SHOW_TIMEOUT = 3000;

	/**
	 * Built over this layout, the controls are looked up among its children when a player is
	 * attached.
	 */
	final MediaController mController = new MediaController(this);

	public MediaController2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The buttons get clicks only when the context is a click listener; otherwise they do
		// nothing.
		if (getContext() instanceof OnClickListener) {
			findViewById(R.id.image_goods).setOnClickListener((OnClickListener) getContext());
			findViewById(R.id.image_edit_danmu).setOnClickListener((OnClickListener) getContext());
		}
	}

	/** Shows the attached player's position and duration; returns the position in ms. */
	public long setProgress() {
		return mController.setProgress();
	}

	public void setViewShow(boolean isShow) {
		// Any pending hide is dropped, so each show restarts the 3 s timeout and a hide cancels
		// it.
		removeCallbacks(mHide);
		if (isShow) {
			mController.show();
			postDelayed(mHide, SHOW_TIMEOUT);
		} else {
			mController.HideMediaController();
		}
	}

	/** Off while the video loads or buffers. */
	public void setPauseButtonEnable(boolean enable) {
		findViewById(R.id.image_video_play_control_middle_icon).setEnabled(enable);
	}

	/** Goods go to an owner of this app's own; an owner from elsewhere (ownerFrom names where) gets no goods button. */
	public void updateGoodsViewState(String ownerFrom) {
		// A null or empty ownerFrom shows the goods button.
		findViewById(R.id.image_goods).setVisibility(ownerFrom == null || ownerFrom.length() == 0 ? View.VISIBLE : View.GONE);
	}

	private final Runnable mHide = new Runnable() {
		public void run() {
			mController.HideMediaController();
		}
	};
}

package com.SYRAVIA.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root frame of the player and live screens. It tells its listener when the soft keyboard
 * opens (-3) or closes (-2), seen as the frame's height shrinking or growing back at the same
 * width (a rotation changes the width too and is not reported).
 */
public class TouchFrame extends FrameLayout {

	public interface IOnKeyboardStateChangedListener {

		public void onKeyboardStateChanged(int state);
	}

	private static final int KEYBOARD_STATE_SHOW = -3;
	private static final int KEYBOARD_STATE_HIDE = -2;

	private IOnKeyboardStateChangedListener mListener;

	public TouchFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Nothing is reported with no listener, on the first layout (old height 0), on any width
		// change, or when the height is unchanged. For example, 1080x1920 to 1080x1200 reports -3,
		// and back reports -2.
		if (mListener == null || oldh == 0 || w != oldw || h == oldh) {
			return;
		}
		mListener.onKeyboardStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
	}
}

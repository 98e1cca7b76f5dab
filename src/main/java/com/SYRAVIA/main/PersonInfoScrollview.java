/*
 * A ScrollView that reports its vertical offset to one listener. It reports on each touch event,
 * then keeps polling after the finger lifts until the offset stops changing, so fling movement is
 * reported too.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PersonInfoScrollview extends ScrollView {

	private OnScrollListener onScrollListener;
	/**
	 * Each message reports the current offset, and it schedules another check 5 ms later only
	 * while the offset still differs from the last one seen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int scrollY = getScrollY();
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		};
	};

	private int lastScrollY;

	public PersonInfoScrollview(Context context) {
		super(context, null);

	}

	public PersonInfoScrollview(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

	}

	public PersonInfoScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			// Touch events update lastScrollY directly, so the polling after release compares
			// against the offset at the latest touch.
			onScrollListener.onScroll(lastScrollY = getScrollY());
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Polling starts 20 ms after release to catch momentum scrolling.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}
}

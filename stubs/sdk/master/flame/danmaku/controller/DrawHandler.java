// Stand-in for the danmaku library's draw controller: on the main thread it prepares the parser's
// comments, runs the danmaku clock once started (ms since start, frozen while stopped) and has the
// view redrawn every frame.
package master.flame.danmaku.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Keeps the comment list itself and, once started, only advances the clock and asks the view to
 * redraw every 40 ms; the library's handler instead runs a draw task that measures, caches and
 * lays out the comments.
 */
public class DrawHandler extends Handler {

	public interface Callback {
		void prepared();

		void updateTimer(DanmakuTimer timer);
	}

	private static final int PREPARE = 1;
	private static final int UPDATE = 2;
	private static final long FRAME_MS = 40;

	private final View mView;
	private final DanmakuTimer mTimer = new DanmakuTimer();
	private final Danmakus mDanmakus = new Danmakus();
	private Callback mCallback;
	private BaseDanmakuParser mParser;
	private IDisplayer mDisplayer;
	private volatile boolean mStarted;
	private volatile long mStartBase;

	public DrawHandler(Looper looper, View view) {
		super(looper);
		mView = view;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public void prepare(BaseDanmakuParser parser, IDisplayer displayer) {
		mParser = parser;
		mDisplayer = displayer;
		sendEmptyMessage(PREPARE);
	}

	public void start() {
		if (!mStarted) {
			mStartBase = SystemClock.uptimeMillis() - mTimer.currMillisecond;
			mStarted = true;
			sendEmptyMessage(UPDATE);
		}
	}

	public void quit() {
		mStarted = false;
		removeCallbacksAndMessages(null);
		mDanmakus.clear();
	}

	public long getCurrentTime() {
		return mStarted ? SystemClock.uptimeMillis() - mStartBase : mTimer.currMillisecond;
	}

	public void addDanmaku(BaseDanmaku item) {
		mDanmakus.addItem(item);
		mView.postInvalidate();
	}

	public Danmakus getDanmakus() {
		return mDanmakus;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PREPARE:
			mParser.setDisplayer(mDisplayer);
			mDanmakus.addAll(mParser.getDanmakus());
			if (mCallback != null) {
				mCallback.prepared();
			}
			break;
		case UPDATE:
			if (!mStarted) {
				break;
			}
			mTimer.currMillisecond = getCurrentTime();
			if (mCallback != null) {
				mCallback.updateTimer(mTimer);
			}
			mView.invalidate();
			sendEmptyMessageDelayed(UPDATE, FRAME_MS);
			break;
		}
	}
}

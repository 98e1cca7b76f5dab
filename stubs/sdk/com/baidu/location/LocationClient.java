// Stand-in for the Baidu location SDK's client (no location service here): once started it reports
// the location a test or the start set through setLocation to its listeners, on the main thread,
// then again every scan span while started; with no location set it reports none.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private static BDLocation sLocation;

	/** Sets the location clients report; null means none is known. */
	public static synchronized void setLocation(BDLocation location) {
		sLocation = location;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location;
			synchronized (LocationClient.class) {
				location = sLocation;
			}
			if (location != null) {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
					l.onReceiveLocation(location);
				}
			}
			if (mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mReport);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}
}

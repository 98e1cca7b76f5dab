package com.SYRAVIA.PersonInfo;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

class Utils {
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * Generate a value suitable for use in setId
	 * {@link android.view.View#setId(int)}.
	 * 
	 * @return a generated ID value.
	 */
	@SuppressLint("NewApi")
	public static int generateId() {
		// API 17+
		if (Build.VERSION.SDK_INT >= 17) {
			return View.generateViewId();
			// API 9, 10, 11, 12, 13, 14, 15, 16
		} else {
			// Below API 17, ids run from 1 to 0x00FFFFFF, then repeat after 16,777,215 calls.
			for (;;) {
				final int result = sNextGeneratedId.get();
				// aapt-generated IDs have the high byte nonzero; clamp to the
				// range under that.
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF)
					newValue = 1; // Roll over to 1, not 0.
				// If another thread took this value first, the loop retries, so concurrent callers
				// get distinct ids.
				if (sNextGeneratedId.compareAndSet(result, newValue)) {
					return result;
				}
			}
		}
	}
}

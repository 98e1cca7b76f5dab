package com.dorretia;

import android.util.Log;

/**
 * The streaming layer's logger.
 */
public class RCLog {

	public static void i(String astrTag, String astrMsg) {
		// Every call logs at info level under the caller's tag.
		Log.i(astrTag, astrMsg);
	}
}

/*
 * Reads, writes and removes strings in one private preferences file; writes and removals are
 * committed synchronously, and the boolean they return is whether the commit succeeded.
 */
package com.pridelix.wcs.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The upload records' store: one SharedPreferences file of strings.
 */
public class PreferenceUtil {

	private static final String PREFERENCE_NAME = "wcs_upload";
	private SharedPreferences mPreferences;

	private PreferenceUtil(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each call builds a new wrapper, but all of them read and write the same named file.
	 */
	public static PreferenceUtil newInstance(Context context) {
		return new PreferenceUtil(context);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public boolean putStringAndCommit(String key, String value) {
		return mPreferences.edit().putString(key, value).commit();
	}

	public boolean removeAndCommit(String key) {
		return mPreferences.edit().remove(key).commit();
	}
}

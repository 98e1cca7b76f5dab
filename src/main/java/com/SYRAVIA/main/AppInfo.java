package com.SYRAVIA.main;

import android.graphics.drawable.Drawable;

/**
 * One row of the search screen's local lists: an installed app's name (and icon).
 */
public class AppInfo {

	/**
	 * Both fields start null, so a row can have no name or icon.
	 */
	private String name;
	private Drawable icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getIcon() {
		return icon;
	}
}

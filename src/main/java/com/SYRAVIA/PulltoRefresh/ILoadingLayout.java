/*
 * Setters for a loading layout's labels for pulling, releasing, refreshing and last update, plus
 * its loading drawable and text typeface.
 */
package com.SYRAVIA.PulltoRefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public abstract void setLastUpdatedLabel(CharSequence label);

	public abstract void setLoadingDrawable(Drawable drawable);

	public abstract void setPullLabel(CharSequence pullLabel);

	public abstract void setRefreshingLabel(CharSequence refreshingLabel);

	public abstract void setReleaseLabel(CharSequence releaseLabel);

	public abstract void setTextTypeface(Typeface tf);
}

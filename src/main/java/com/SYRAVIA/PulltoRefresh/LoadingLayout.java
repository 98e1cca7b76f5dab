package com.SYRAVIA.PulltoRefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;

/**
 * The strip that a pull opens above (pull from start) or below (pull from end) the refreshable
 * view: a label, a spinner while refreshing, an optional image and last-updated line. It is as high
 * as it has been pulled open, its full height while refreshing, and 0 when hidden.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final View mContent;
	private final ImageView mImage;
	private final ProgressBar mProgress;
	private final TextView mText;
	private final TextView mSubText;

	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	private int mShownHeight = 0;
	private boolean mRefreshing = false;

	LoadingLayout(Context context, boolean isStart) {
		super(context);
		// The view is not attached while inflating, so its layout params come from this frame and
		// can be cast below.
		mContent = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		// The edge next to the refreshable view shows first as the strip opens.
		lp.gravity = isStart ? Gravity.BOTTOM : Gravity.TOP;
		addView(mContent, lp);
		mImage = (ImageView) mContent.findViewById(R.id.pull_to_refresh_image);
		mProgress = (ProgressBar) mContent.findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView) mContent.findViewById(R.id.pull_to_refresh_text);
		mSubText = (TextView) mContent.findViewById(R.id.pull_to_refresh_sub_text);
		mPullLabel = context.getString(isStart ? R.string.pull_to_refresh_pull_label
				: R.string.pull_to_refresh_from_bottom_pull_label);
		mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		// The strip starts hidden, at height 0, without a spinner and showing the pull label.
		reset();
	}

	/** The full height of the strip: pulled open this far, a release starts a refresh. */
	int getContentSize() {
		// Before the first layout the content has no size yet, so it is measured at its natural
		// height here. This lets a pull be compared against the full height early.
		if (mContent.getMeasuredHeight() == 0) {
			mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return mContent.getMeasuredHeight();
	}

	int getShownHeight() {
		return mShownHeight;
	}

	boolean isArmed() {
		// Pulled open to at least the full height, a release starts a refresh.
		return mShownHeight >= getContentSize();
	}

	void pullTo(int height) {
		setShownHeight(height);
		updateText();
	}

	void refreshing() {
		mRefreshing = true;
		mProgress.setVisibility(View.VISIBLE);
		setShownHeight(getContentSize());
		updateText();
	}

	void reset() {
		mRefreshing = false;
		mProgress.setVisibility(View.GONE);
		setShownHeight(0);
		updateText();
	}

	private void setShownHeight(int height) {
		// Relayout is only requested when the height really changes, which keeps repeated pulls to
		// the same height cheap.
		if (height != mShownHeight) {
			mShownHeight = height;
			requestLayout();
		}
	}

	private void updateText() {
		// While refreshing, the refreshing label wins over the release and pull labels.
		mText.setText(mRefreshing ? mRefreshingLabel : isArmed() ? mReleaseLabel : mPullLabel);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The content is measured at its natural height, but the strip reports only the shown
		// height. Whatever is not yet pulled open is cut off at the edge chosen by the gravity.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getMeasuredWidth(), mShownHeight);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		// A null or empty label hides the line instead of leaving a blank row.
		mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
		mImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
	}

	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		updateText();
	}

	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		updateText();
	}

	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
		updateText();
	}

	public void setTextTypeface(Typeface tf) {
		mText.setTypeface(tf);
		mSubText.setTypeface(tf);
	}
}

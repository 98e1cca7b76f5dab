package com.SYRAVIA.PulltoRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A frame around one scrolling view (the refreshable view). Pulling down while that view is at its
 * start opens the loading header and, released far enough, calls onPullDownToRefresh; pulling up
 * while it is at its end opens the footer and calls onPullUpToRefresh, as far as the Mode allows.
 * The loading layout stays open until onRefreshComplete hides it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh. */
	public static enum Mode {
		DISABLED, PULL_FROM_START, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {

		public void onLastItemVisible();
	}

	/** Finger travel for each pixel the loading layout opens. */
	static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	/** The layout the current drag is opening, null while not dragging. */
	private LoadingLayout mPulling;
	private boolean mRefreshing = false;
	private float mStartY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context);
		// Weight 1 at height 0: the refreshable view takes whatever height the header and footer
		// leave.
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		addLoadingLayouts(mHeaderLayout, mFooterLayout);
	}

	abstract T createRefreshableView(Context context);

	abstract boolean isReadyForPullStart();

	abstract boolean isReadyForPullEnd();

	/** Places the header above and the footer below the refreshable view. */
	void addLoadingLayouts(View header, View footer) {
		super.addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(footer, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Called when the footer has opened to the given height, to keep it in sight. */
	void onFooterShown(int height) {
	}

	/** The loading header, whose labels can be changed. */
	public ILoadingLayout getHeaderLayout() {
		return mHeaderLayout;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Ends a refresh: the loading layouts close. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	/** Children from the layout file go into the refreshable view (a ScrollView's content). */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	/**
	 * Returns true only once a pull has begun, so taps and ordinary scrolling still reach the
	 * refreshable view; from then on the gesture comes to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled or refreshing no pull starts, so a second refresh cannot begin before
		// onRefreshComplete.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = event.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == null) {
				startPullIfReady(event.getY());
			}
			break;
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Nothing inside took the touch (an empty list): the pull is handled here.
			mStartY = event.getY();
			mPulling = null;
			// Taking the down event keeps the following moves coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == null) {
				startPullIfReady(event.getY());
			} else {
				// Measured from where the pull began, since startPullIfReady moves mStartY there;
				// downwards is positive for the header, upwards for the footer.
				float distance = mPulling == mHeaderLayout ? event.getY() - mStartY : mStartY - event.getY();
				// Example: a 100 px drag opens the layout 50 px; dragging back past the start
				// keeps it at 0.
				mPulling.pullTo(Math.max(0, Math.round(distance / FRICTION)));
				if (mPulling == mFooterLayout) {
					onFooterShown(mFooterLayout.getShownHeight());
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != null) {
				release();
			}
			return true;
		}
		return false;
	}

	/**
	 * The drag must pass the touch slop one way with the view at that end, and the footer also
	 * needs Mode.BOTH. Once a layout is chosen, mStartY moves to this point so it opens from 0
	 * rather than jumping by the slop.
	 */
	private void startPullIfReady(float y) {
		float dy = y - mStartY;
		if (dy > mTouchSlop && isReadyForPullStart()) {
			mPulling = mHeaderLayout;
		} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
			mPulling = mFooterLayout;
		}
		if (mPulling != null) {
			mStartY = y;
		}
	}

	/** Pulled open far enough, the layout stays open and the listener of that end is called. */
	private void release() {
		LoadingLayout layout = mPulling;
		mPulling = null;
		// Released short of the armed point: the layout closes and no listener is called.
		if (!layout.isArmed()) {
			layout.reset();
			return;
		}
		// Set before the listener runs, so a listener that calls onRefreshComplete at once ends
		// this refresh.
		mRefreshing = true;
		layout.refreshing();
		if (layout == mFooterLayout) {
			onFooterShown(layout.getShownHeight());
		}
		if (mOnRefreshListener != null) {
			if (layout == mHeaderLayout) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}
}

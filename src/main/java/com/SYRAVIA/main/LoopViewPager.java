package com.SYRAVIA.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages wrap around: after the last page comes the first, before the first the
 * last. The pager shows its adapter with one more page at each end (the last page again before
 * the first, the first again after the last); a move that settles on one of these jumps, without
 * animation, to the page it copies. Callers and the page listener (a CirclePageIndicator) see only
 * the adapter they gave and its positions.
 */
public class LoopViewPager extends ViewPager {

	private PagerAdapter mAdapter;
	private OnPageChangeListener mOuterListener;
	/**
	 * -1 until a page is selected, so the first selection always reaches the listener.
	 */
	private int mLastSelected = -1;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is the only listener on the inner pager. It turns inner positions into the caller's
		// positions before passing them on.
		super.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mOuterListener != null) {
					mOuterListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				int real = toReal(position);
				// The jump from a copy lands on the same real page again; this check keeps the
				// listener from hearing that selection twice.
				if (real != mLastSelected) {
					mLastSelected = real;
					if (mOuterListener != null) {
						mOuterListener.onPageSelected(real);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				int inner = LoopViewPager.super.getCurrentItem();
				// The jump happens only once scrolling stops, from inner 0 or count+1 to the page
				// it copies. With 3 pages, inner 0 goes to 3 and inner 4 goes to 1.
				if (state == SCROLL_STATE_IDLE && realCount() > 1 && (inner == 0 || inner == realCount() + 1)) {
					LoopViewPager.super.setCurrentItem(toReal(inner) + 1, false);
				}
				if (mOuterListener != null) {
					mOuterListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		mAdapter = adapter;
		mLastSelected = -1;
		super.setAdapter(adapter == null ? null : new LoopAdapter());
		if (realCount() > 1) {
			// Starting on inner 1, the first real page, leaves a copy on each side.
			super.setCurrentItem(1, false);
		}
	}

	@Override
	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public int getCurrentItem() {
		return toReal(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	/**
	 * Positions past either end wrap. A smooth move from the last page to the first (or the first
	 * to the last) goes on through the copy beside it rather than back across all pages.
	 */
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		int count = realCount();
		if (count <= 1) {
			super.setCurrentItem(item, smoothScroll);
			return;
		}
		// Wraps negative values as well: with 3 pages, -1 becomes 2 and 4 becomes 1.
		item = (item % count + count) % count;
		int current = super.getCurrentItem();
		int target = item + 1;
		// From the last page (inner count), a smooth move goes on to the copy at count+1.
		// onPageScrollStateChanged then jumps to inner 1.
		if (smoothScroll && item == 0 && current == count) {
			target = count + 1;
		} else if (smoothScroll && item == count - 1 && current == 1) {
			target = 0;
		}
		super.setCurrentItem(target, smoothScroll);
	}

	/** The page listener hears the adapter's own positions. */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Only this setter is mapped; listeners added through addOnPageChangeListener hear inner
		// positions.
		mOuterListener = listener;
	}

	private int realCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private int toReal(int inner) {
		int count = realCount();
		// With 0 or 1 pages there are no copies, and positions pass through unchanged. With 3
		// pages, inner 0 maps to 2, 1 to 0, and 4 to 0.
		return count <= 1 ? inner : (inner - 1 + count) % count;
	}

	/** The caller's adapter with the two copies added. */
	private class LoopAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			int count = mAdapter.getCount();
			// The two copies are added only when there are at least two pages.
			return count > 1 ? count + 2 : count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mAdapter.isViewFromObject(view, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each copy and the page it copies ask the caller's adapter for the same position.
			return mAdapter.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAdapter.destroyItem(container, toReal(position), object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mAdapter.finishUpdate(container);
		}
	}
}

/*
 * A LoopViewPager is built in a bare activity with a three-page adapter, and every selected and
 * scrolled position is recorded through its listener. It is driven by setCurrentItem and by fake
 * drags, and settle runs each smooth scroll frame by frame. The checks confirm that the pager
 * wraps past both ends while the positions it reports stay within 0 to 2. They also confirm that
 * getAdapter returns the adapter that was passed in.
 */
package com.SYRAVIA.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoopViewPagerTest {

	@Test
	public void pagesWrapAroundBothWaysAndTheIndicatorSeesOnlyTheRealPages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoopViewPager pager = new LoopViewPager(activity, null);
		// Each page is a TextView labelled with its position, and the view itself serves as the
		// page's key object.
		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(container.getContext());
				page.setText("page " + position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		pager.setAdapter(adapter);
		final List<Integer> selected = new ArrayList<Integer>();
		final List<Integer> scrolledFrom = new ArrayList<Integer>();
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				scrolledFrom.add(position);
			}
		});
		activity.setContentView(pager);
		settle(pager);
		assertSame(adapter, pager.getAdapter());
		assertEquals(0, pager.getCurrentItem());

		// The page timer's move from the last page to the first goes on forward, not back over page 1.
		pager.setCurrentItem(2, false);
		scrolledFrom.clear();
		pager.setCurrentItem(0, true);
		settle(pager);
		assertEquals(0, pager.getCurrentItem());
		// A backward scroll from 2 to 0 would pass over page 1 and report position 1 to
		// onPageScrolled.
		assertFalse(scrolledFrom.contains(1));

		// A swipe on from there reaches page 1; swipes back from page 0 reach the last page.
		swipe(pager, -0.7f);
		assertEquals(1, pager.getCurrentItem());
		swipe(pager, 0.7f);
		swipe(pager, 0.7f);
		assertEquals(2, pager.getCurrentItem());
		// Selections in order: 2 from the jump, 0 from the forward wrap, 1 from the left swipe, 0
		// from the first right swipe and 2 from the second, which wraps past page 0.
		assertEquals(Arrays.asList(2, 0, 1, 0, 2), selected);
	}

	private static void swipe(ViewPager pager, float pages) {
		assertTrue(pager.beginFakeDrag());
		// The drag distance is a fraction of the pager's width; a negative value moves the content
		// left, toward the next page.
		pager.fakeDragBy(pages * pager.getWidth());
		pager.endFakeDrag();
		settle(pager);
	}

	/** Runs the pager's smooth scroll to its end, frame by frame. */
	private static void settle(ViewPager pager) {
		// One hundred 16 ms frames advance the clock 1.6 s, and computeScroll moves the scroller
		// after each frame.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}

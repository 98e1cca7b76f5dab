/*
 * Drives PullToRefreshListView and PullToRefreshScrollView with synthetic touch drags in a
 * Robolectric activity, and records which refresh callbacks fire in the calls list. Each drag is
 * sent as a down, ten moves and an up, and then the main looper is idled so posted scrolls and
 * layout finish before the assertions. The mode each test sets decides which pulls may refresh.
 */
package com.SYRAVIA.PulltoRefresh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.Mode;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.OnRefreshListener2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Event log in order of arrival: start and end from the refresh listener, last from the
	 * last-item listener.
	 */
	private final List<String> calls = new ArrayList<String>();
	private PullToRefreshListView list;

	@Before
	public void setUp() {
		list = new PullToRefreshListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setOnRefreshListener(recorder(ListView.class));
		list.setOnLastItemVisibleListener(() -> calls.add("last"));
		show(list);
	}

	@Test
	public void pullDownCallsStartListenerAndCompletingHidesTheHeader() {
		list.setMode(Mode.PULL_FROM_START);
		ListView inner = list.getRefreshableView();
		// Callers take data row i at position i + 1 and count one footer of the list's own.
		assertEquals(1, inner.getHeaderViewsCount());
		assertEquals(1, inner.getFooterViewsCount());

		drag(list, 100, 400);
		assertEquals(Arrays.asList("start"), calls);
		// The inner list's first child is the header loading view, which the pull has opened.
		assertTrue(inner.getChildAt(0).getHeight() > 0);

		list.onRefreshComplete();
		idle();
		// onRefreshComplete hides the header again, but only once the looper has run its reset.
		assertEquals(0, inner.getChildAt(0).getHeight());
	}

	@Test
	public void pullUpCallsEndListenerOnlyInBothElseTheListScrollsToItsLastItem() {
		// The three rows take the list's top 150 pixels; the drags start on the last one.
		list.setMode(Mode.BOTH);
		// Dragging 300 pixels upward from the last row pulls up from the end.
		drag(list, 140, -160);
		assertEquals(Arrays.asList("end"), calls);
		list.onRefreshComplete();

		list.setMode(Mode.PULL_FROM_START);
		// With only start pulls allowed, the same upward drag refreshes nothing, but it reaches
		// the end of the list and fires the last-item listener.
		drag(list, 140, -160);
		assertEquals(Arrays.asList("end", "last"), calls);
	}

	@Test
	public void disabledModeCallsNoRefreshListener() {
		list.setMode(Mode.DISABLED);
		drag(list, 100, 400);
		// Both directions are tried, and the assertions check only the refresh events, not the
		// last-item listener.
		drag(list, 400, 100);
		assertFalse(calls.contains("start"));
		assertFalse(calls.contains("end"));
	}

	@Test
	public void scrollViewPullsUpOnlyAtTheEndOfItsContent() {
		PullToRefreshScrollView scroll = new PullToRefreshScrollView(activity, null);
		scroll.setMode(Mode.BOTH);
		scroll.setOnRefreshListener(recorder(ScrollView.class));
		View content = new View(activity);
		content.setMinimumHeight(3000);
		scroll.addView(content);
		show(scroll);
		// Scrolled to the middle of the 3000-pixel content, an upward drag only scrolls.
		scroll.getRefreshableView().scrollTo(0, 1000);

		drag(scroll, 400, 100);
		assertTrue(calls.isEmpty());

		// ScrollView clamps scrollTo to its range, so this lands at the bottom, where an upward
		// pull refreshes from the end.
		scroll.getRefreshableView().scrollTo(0, 3000);
		drag(scroll, 400, 100);
		assertEquals(Arrays.asList("end"), calls);
	}

	private <V extends View> OnRefreshListener2<V> recorder(Class<V> type) {
		return new OnRefreshListener2<V>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
				calls.add("start");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
				calls.add("end");
			}
		};
	}

	private void show(View view) {
		activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		idle();
	}

	/** A slow finger drag (no fling) from one height to another, in ten steps. */
	private static void drag(View view, float fromY, float toY) {
		// All the events share the down time, and the moves are 1000 ms apart so the velocity
		// stays low and no fling starts.
		long down = SystemClock.uptimeMillis();
		long time = down;
		view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			time += 1000;
			view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, time + 1000, MotionEvent.ACTION_UP, 50, toY, 0));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

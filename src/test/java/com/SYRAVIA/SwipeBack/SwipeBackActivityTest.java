/*
 * Checks with Robolectric that a SwipeBackActivity finishes after a fast drag from its left edge,
 * and stays open after a slow short drag or a drag that starts mid-screen. The nested Screen wires
 * the swipe layout in onCreate. The swipe helper feeds that layout a touch sequence, and the main
 * looper is then idled so anything the release posted can run before isFinishing is read.
 */
package com.SYRAVIA.SwipeBack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackActivityTest {
    /**
     * Minimal activity: it sets a plain content view first, then hands itself and the layout from
     * getSwipeBackLayout to SwipeInit.
     */
    public static class Screen extends SwipeBackActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
            new SwipeInit(this, getSwipeBackLayout()).InitSwipe();
        }
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        SwipeBackLayout layout = screen.getSwipeBackLayout();
        // Starts at x = 2, at the left edge, and covers three quarters of the width in 20 ms
        // steps, so the drag is both long and fast.
        swipe(layout, 2, layout.getWidth() * 3 / 4, 20);
        // Lets work posted on the main looper by the release run before the finishing state is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void slowShortSwipeOrOneAwayFromTheEdgeKeepsTheScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        SwipeBackLayout layout = screen.getSwipeBackLayout();
        // The first swipe covers a fifth of the width at 200 ms per step, so it is short and slow.
        // The second is fast and long but starts at mid-width, away from the edge.
        swipe(layout, 2, layout.getWidth() / 5, 200);
        swipe(layout, layout.getWidth() / 2, layout.getWidth(), 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.isFinishing());
    }

    // drags from x0 to x1 in 10 moves, stepMs apart, holding still before letting go
    private static void swipe(SwipeBackLayout layout, int x0, int x1, int stepMs) {
        // Every event carries the same downTime, while the event time grows by stepMs, so the
        // speed the layout measures is distance divided by stepMs.
        long down = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
        long t = down;
        for (int i = 1; i <= 10; i++) {
            t += stepMs;
            // The division by 10f keeps positions in float; for x0 = 2 and x1 = 302 the moves land
            // at 32, 62, ... 302, so the tenth move already reaches x1.
            layout.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10f, y, 0));
        }
        t += stepMs;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x1, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, t + stepMs, MotionEvent.ACTION_UP, x1, y, 0));
    }
}

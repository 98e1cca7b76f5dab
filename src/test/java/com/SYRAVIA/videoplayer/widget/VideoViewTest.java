/*
 * Plays a local HTTP source through the VideoView of the player layout inside a Robolectric
 * activity, counting prepared, completion and error callbacks from listeners set in setUp. The
 * first test follows one three-second file through preparation, the controller's per-second
 * updates, pause, seek and completion. The second aims at a port where nothing listens and expects
 * one error and no preparation. idleFor advances the main looper's clock for timed playback, while
 * waitFor alternates looper idling with short real sleeps until a condition holds.
 */
package com.SYRAVIA.videoplayer.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

// The player's VideoView on the ijk stand-in, a source served by the backend stand-in, with the
// replay controller of the player layout attached.
@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
	private BackendServer mServer;
	private Activity mActivity;
	private VideoView mVideoView;
	/**
	 * JUnit makes a new instance for each test, so every test starts with all three counters at
	 * zero.
	 */
	private final int[] mEvents = new int[3];	// prepared, completed, errors

	@Before
	public void setUp() {
		mServer = BackendServer.start(0);
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mActivity.setContentView(R.layout.activity_player);
		mVideoView = (VideoView) mActivity.findViewById(R.id.video_view);
		// The tests check this same view: visible while the source loads, gone after playback has
		// run or the source failed.
		mVideoView.setMediaBufferingIndicator(mActivity.findViewById(R.id.buffering_indicator));
		mVideoView.setOnPreparedListener(mp -> mEvents[0]++);
		mVideoView.setOnCompletionListener(mp -> mEvents[1]++);
		mVideoView.setOnErrorListener((mp, what, extra) -> {
			// An error whose extra is anything other than MEDIA_ERROR_IO fails the test inside the
			// callback.
			assertEquals(IMediaPlayer.MEDIA_ERROR_IO, extra);
			mEvents[2]++;
			return true;
		});
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void playsSourceAndControllerFollowsAndPauses() {
		// Three seconds of bytes at the player's rate, hence the 3000 ms duration and the "00:03"
		// total checked below.
		int size = 3 * IjkMediaPlayer.BYTES_PER_SECOND;
		String url = mServer.putFile("/files/video/long.flv", new byte[size]);
		MediaController controller = new MediaController(mActivity);
		mVideoView.setMediaController(controller);
		controller.show();
		mVideoView.setVideoPath(url);
		View indicator = mActivity.findViewById(R.id.buffering_indicator);
		assertEquals(View.VISIBLE, indicator.getVisibility());

		// Waits until the player is prepared once and the whole file has been fetched, so the
		// timed checks below start with all the data loaded.
		waitFor(() -> mEvents[0] == 1 && mVideoView.getCurrentNetworkTotalbytes() == size);
		assertEquals(3000, mVideoView.getDuration());
		assertTrue(mVideoView.isPlaying());
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.rela_video_bottom_record).getVisibility());

		// the controller shows the position each second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(View.GONE, indicator.getVisibility());
		long position = mVideoView.getCurrentPosition();
		assertTrue("position " + position, position >= 2300 && position <= 2500);
		SeekBar seekBar = (SeekBar) mActivity.findViewById(R.id.seek_bar_record);
		// The bounds fit a bar of 1000 steps over 3000 ms: at position 2400, progress can be at
		// most 800, and the lower bound of 500 allows for a bar updated only once a second.
		assertTrue("progress " + seekBar.getProgress(), seekBar.getProgress() >= 500 && seekBar.getProgress() <= position / 3);
		String current = ((TextView) mActivity.findViewById(R.id.text_record_time_current)).getText().toString();
		// The text updates once a second, so it may lag the position by one second.
		assertTrue(current, current.equals("00:01") || current.equals("00:02"));
		assertEquals("00:03", ((TextView) mActivity.findViewById(R.id.text_record_time_total)).getText().toString());

		// the pause button pauses: the position stands; the seek bar seeks; again, it plays to the end
		View pauseButton = mActivity.findViewById(R.id.image_video_play_control_middle_icon);
		pauseButton.performClick();
		assertFalse(mVideoView.isPlaying());
		long paused = mVideoView.getCurrentPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(paused, mVideoView.getCurrentPosition());
		// Calls the seek bar's listener directly with fromUser true, as a drag would; progress 500
		// of 1000 gives 1500 ms of 3000.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
		assertEquals(1500, mVideoView.getCurrentPosition());
		assertEquals("00:01", ((TextView) mActivity.findViewById(R.id.text_record_time_current)).getText().toString());
		pauseButton.performClick();
		assertTrue(mVideoView.isPlaying());
		assertEquals(0, mEvents[1]);
		// From 1500 ms, two seconds of clock covers the remaining 1500 ms, so completion fires
		// exactly once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(1, mEvents[1]);
		assertEquals(0, mEvents[2]);

		controller.HideMediaController();
		assertEquals(View.GONE, mActivity.findViewById(R.id.rela_video_bottom_record).getVisibility());
	}

	@Test
	public void unreachableSourceFiresErrorListener() throws Exception {
		int port;
		// Binds a free port and closes it at once, so the URL below points at a port where nothing
		// listens.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		mVideoView.setVideoPath("http://127.0.0.1:" + port + "/files/video/none.flv");
		waitFor(() -> mEvents[2] == 1);
		assertEquals(0, mEvents[0]);
		assertFalse(mVideoView.isPlaying());
		assertEquals(View.GONE, mActivity.findViewById(R.id.buffering_indicator).getVisibility());
	}

	private static void waitFor(BooleanSupplier condition) {
		// Ten-second real-time deadline; the final assertion checks the condition again, so a
		// success at the last moment still passes.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}

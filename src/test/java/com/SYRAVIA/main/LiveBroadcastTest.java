package com.SYRAVIA.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SYRAVIA.DSManager.Backend;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.Util.DensityUtil;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.videoplayer.VideoPlayer2;
import com.SYRAVIA.videoplayer.widget.VideoPlayerGuideHelper;
import com.SYRAVIA.videoplayer.widget.VideoView2;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dorretia.RtmpClient;
import com.dorretia.librtmp.LibRtmp;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Account;
import backend.Live;
import backend.Media;
import backend.RtmpPort;

// The live broadcast and co-host jobs from the start: the home list's record button opens
// TestLiveActivity, which gets its push address from the stand-in and pushes the camera and the
// microphone to the stand-in's RTMP port; a viewer's co-host apply reaches the host's drawer over
// the long link; a viewer applies from the player and, once agreed, pushes as the co-host.
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastTest
{
	@Rule
	public Backend backend = new Backend();

	private CKKJVideoMain moMain;
	private String mstrHost, mstrHostVideo;
	private ActivityController<? extends Activity> moController;
	private ActivityController<VideoPlayer2> moPlayer;
	private TestLiveActivity moLive;

	// a camera the device cannot open
	@Implements(Camera.class)
	public static class BrokenCamera extends ShadowCamera
	{
		@Implementation
		protected static Camera open(int aiCameraId)
		{
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	private static RtmpClient client()
	{
		return LogicLayer.Instance(null).GetRecordClient();
	}

	// idles the main looper and plays the camera (a preview frame every 20 ms) until done
	private static void waitUntil(BooleanSupplier aoDone)
	{
		// one 640 x 480 preview frame at 12 bits per pixel: 640 * 480 * 3 / 2 = 460800 bytes
		byte[] lFrame = new byte[640 * 480 * 3 / 2];
		// gives up after 20 s; the assert below then fails the test
		long llEnd = System.currentTimeMillis() + 20000;
		while (!aoDone.getAsBoolean() && System.currentTimeMillis() < llEnd)
		{
			// no session before the push starts; the camera sits in a private field of the video
			// track
			Camera loCamera = client().getSession() == null ? null
					: ReflectionHelpers.getField(client().getSession().getVideoTrack(), "mCamera");
			if (loCamera != null)
				shadowOf(loCamera).invokePreviewCallback(lFrame);
			// the main looper is stepped here because the choreographer is paused in
			// openFromTheStart
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
			}
		}
		// reached on timeout as well, so a condition that never holds fails here
		assertTrue(aoDone.getAsBoolean());
	}

	private static String drawnText(View aoView)
	{
		final StringBuilder loTexts = new StringBuilder();
		// at least 1 x 1, since a bitmap cannot have a zero side and an unlaid-out view has width
		// 0
		aoView.draw(new Canvas(Bitmap.createBitmap(Math.max(1, aoView.getWidth()), Math.max(1, aoView.getHeight()), Bitmap.Config.ARGB_8888))
		{
			@Override
			public void drawText(String astrText, float x, float y, Paint aoPaint)
			{
				// collects every text the view draws; pixels are not looked at
				loTexts.append(astrText).append('\n');
			}
		});
		return loTexts.toString();
	}

	@Before
	public void openFromTheStart() throws Exception
	{
		// where the device is (the Baidu stand-in reports it once the app's location client starts)
		LocationClient.setLocation(new BDLocation(39.9, 116.4, "Beijing", "Beijing", "Dongcheng", "Wangfujing"));
		// the microphone gives its (silent) samples in real time, as a device's does
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking)
			{
				try
				{
					// 44100 samples a second of 2 bytes each: 4096 bytes take 4096 * 1000 / 88200
					// = 46 ms
					Thread.sleep(size * 1000L / (44100 * 2));
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
				// the whole request is always filled, as with blocking reads
				return size;
			}
		});
		// another user is live with the co-host seat open
		JSONObject loHost = backend.post("thirdpartylogin.php", "openid=qq-host&token=t&platform=1&nickname=Host&deviceid=host-device");
		mstrHost = loHost.getString("dorretiaid");
		mstrHostVideo = backend.post("livegetpushurl.php", "dorretiaid=" + mstrHost + "&fps=15&width=640&height=480&description=Open+seat").getString("videoid");
		backend.post("childvideocontrol.php", "dorretiaid=" + mstrHost + "&videoid=" + mstrHostVideo + "&op=1");
		// frames come only as the clock goes on (the live screen's red point blinks without end)
		ShadowChoreographer.setPaused(true);
		moMain = Robolectric.buildActivity(CKKJVideoMain.class).setup().get();
		// signed in with QQ on this test's stand-in (the singletons outlive a test)
		Tencent.setIdentity("qq-user", "qq-token", "Anna");
		moMain.QQLogin();
		waitUntil(() -> {
			Account.User loUser = backend.server.account.user(LogicLayer.Instance(null).m_strCKID);
			// the RTMP config is also needed before the record button can push
			return loUser != null && loUser.openid.equals("qq-user") && LogicLayer.Instance(null).GetRtmpConfig() != null;
		});
		// the device has been up a while (a tap within CLICK_DURATION of boot is ignored)
		ShadowSystemClock.advanceBy(Duration.ofMillis(LogicLayer.CLICK_DURATION));
	}

	// the screens go (as after their finish)
	@After
	public void close()
	{
		// moController can hold either the live screen or a player; both are taken down so their
		// pushes and players stop
		if (moController != null)
			moController.pause().stop().destroy();
		if (moPlayer != null)
			moPlayer.pause().stop().destroy();
	}

	// the device creates the preview surface
	private static void createSurface(View aoSurface)
	{
		SurfaceView loSurface = (SurfaceView) aoSurface;
		for (SurfaceHolder.Callback loCallback : shadowOf(loSurface).getFakeSurfaceHolder().getCallbacks())
			loCallback.surfaceCreated(loSurface.getHolder());
	}

	// the home list's record button: the live screen it opens
	private void openLive()
	{
		moMain.GetMainVideoList().findViewById(R.id.video_list_start_record).performClick();
		Intent loIntent = shadowOf(moMain).getNextStartedActivity();
		assertEquals(TestLiveActivity.class.getName(), loIntent.getComponent().getClassName());
		ActivityController<TestLiveActivity> loController = Robolectric.buildActivity(TestLiveActivity.class, loIntent).setup();
		moController = loController;
		moLive = loController.get();
		// after setup, so the screen's surface callbacks are already registered
		createSurface(moLive.findViewById(R.id.main_record_surface));
	}

	// starts the live and waits for the camera and the microphone at the stand-in's RTMP port
	private Media.Video goLive()
	{
		openLive();
		RtmpPort loPort = backend.server.live.rtmp;
		moLive.findViewById(R.id.btn_begin_video).performClick();
		// three packets of each kind show that both the camera and the microphone reach the port
		waitUntil(() -> loPort.getPackets(RtmpPort.VIDEO) >= 3 && loPort.getPackets(RtmpPort.AUDIO) >= 3);
		assertTrue(client().IsStarted());
		// the backend's record of the video the screen pushes
		Media.Video loVideo = backend.server.media.videos.get(moLive.m_strRecordVideoID);
		assertEquals(LogicLayer.Instance(null).m_strCKID, loVideo.owner);
		// the address is the city, district and street joined without spaces
		assertEquals("BeijingDongchengWangfujing", loVideo.address);
		// the push goes to the backend's local RTMP port under the video's id
		assertTrue(LogicLayer.Instance(null).GetLivePushUrl().startsWith("rtmp://127.0.0.1:" + backend.server.live.rtmp.getPort() + "/live/" + loVideo.id + "?"));
		return loVideo;
	}

	@Test
	public void pushesToTheStandInShowsViewersAndCommentsAndFinishes() throws Exception
	{
		Media.Video loVideo = goLive();

		// a viewer comes and writes a comment (at its play time, ahead of the host's next look)
		String lstrViewer = backend.post("login.php", "deviceid=viewer-device").getString("dorretiaid");
		backend.post("statisticviewcount.php", "videoid=" + loVideo.id + "&enter=1&live=1&dorretiaid=" + lstrViewer);
		// the comment's time is 10 s ahead of the host's play time, so the host's next poll still
		// picks it up
		backend.post("releasedanmaku.php", "videoid=" + loVideo.id + "&content=hello+host&time=" + (moLive.GetCurrentTime() + 10) + "&dorretiaid=" + lstrViewer);
		TextView loCount = (TextView) moLive.findViewById(R.id.video_play_person_count);
		// the viewer count shown equals the backend's count of watchers
		waitUntil(() -> loCount.getText().toString().trim().equals("" + loVideo.watching.size()));
		assertTrue(loVideo.watching.contains(lstrViewer));
		View loDanmaku = moLive.findViewById(R.id.sv_danmaku);
		waitUntil(() -> drawnText(loDanmaku).contains("hello host"));

		// the live opened from its video info, as the home list opens a video: the player plays the push
		LogicLayer.Instance(null).startVideoPlayer(moMain, DSManager.ParseVideoInfo(backend.post("getvideoinfo.php", "videoid=" + loVideo.id)));
		moPlayer = Robolectric.buildActivity(VideoPlayer2.class, shadowOf(moMain).getNextStartedActivity()).setup();
		VideoView2 loView = (VideoView2) moPlayer.get().findViewById(R.id.video_view);
		// playing and past 2000 bytes, so data of the push really arrives
		waitUntil(() -> loView.isPlaying() && loView.getCurrentNetworkTotalbytes() > 2000);
		// past the player's restarts (20 s apart) no "cannot be played" shows
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		// stop: the end tips; return: the screen closes and the push ends
		moLive.findViewById(R.id.main_record_stop_record).performClick();
		waitUntil(() -> !client().IsStarted() && backend.server.live.rtmp.getOpenPushes() == 0);
		// the end tips' two buttons show after the stop
		assertEquals(View.VISIBLE, moLive.findViewById(R.id.main_record_double_button).getVisibility());
		// the live has ended: the live list no longer has it
		assertFalse(backend.post("livelist.php", "page=1").toString().contains("\"videoid\":\"" + loVideo.id + "\""));
		moLive.findViewById(R.id.btn_stop_video).performClick();
		assertTrue(moLive.isFinishing());
	}

	// the drawer's first row as the list shows it
	private static View row(ListView aoList)
	{
		// built with no recycled view, so it reflects the adapter's data even before the list lays
		// out
		return aoList.getAdapter().getView(0, null, aoList);
	}

	@Test
	public void coHostApplyReachesTheDrawerAndIsAgreed() throws Exception
	{
		Media.Video loVideo = goLive();
		// the host opens the co-host seat in the drawer
		moLive.findViewById(R.id.begin_video_connect).performClick();
		// the seat open on the backend is what lets the apply below succeed
		waitUntil(() -> backend.server.live.openSeats.contains(loVideo.id));

		// a viewer applies; the host hears it over the long link and lists it
		String lstrViewer = backend.post("thirdpartylogin.php", "openid=qq-viewer&token=t&platform=1&nickname=Viewer&deviceid=viewer-device").getString("dorretiaid");
		assertEquals(1, backend.post("applyjoinchildvideo.php", "dorretiaid=" + lstrViewer + "&videoid=" + loVideo.id + "&op=1").getInt("result"));
		ListView loList = (ListView) moLive.findViewById(R.id.list_111111);
		waitUntil(() -> loList.getAdapter() != null && loList.getAdapter().getCount() > 0);
		assertEquals("Viewer", ((TextView) row(loList).findViewById(R.id.text_uer_name)).getText().toString());
		// the agreed mark stays hidden until the host agrees
		assertEquals(View.INVISIBLE, row(loList).findViewById(R.id.img_applyer_state).getVisibility());
		assertEquals("1", ((TextView) moLive.findViewById(R.id.text_applyer_count)).getText().toString());

		// the host agrees
		loList.performItemClick(null, 0, 0);
		Live.Apply loApply = backend.server.live.applies.get(loVideo.id).get(lstrViewer);
		waitUntil(() -> loApply.status == Live.APPROVE);
		// the co-host's push address is on the same local RTMP port
		assertTrue(loApply.pushUrl.startsWith("rtmp://127.0.0.1:" + backend.server.live.rtmp.getPort() + "/"));
		assertEquals(View.VISIBLE, row(loList).findViewById(R.id.img_applyer_state).getVisibility());

		// the co-host (another device) pushes to its address: the host's co-host window plays what arrives
		LibRtmp loCoHost = new LibRtmp();
		long llPush = loCoHost.RTMPNewInstance(0);
		// 0 is success for both calls
		assertEquals(0, loCoHost.RTMPConnectURL(llPush, loApply.pushUrl));
		assertEquals(0, loCoHost.RTMPSendH264Packet(llPush, new byte[2000], 2000, 1, 0));
		VideoView2 loChild = (VideoView2) moLive.findViewById(R.id.video_view);
		waitUntil(() -> loChild.getCurrentNetworkTotalbytes() > 2000);
		// the co-host window shows once data arrives
		assertEquals(View.VISIBLE, loChild.getVisibility());
		loCoHost.RTMPClose(llPush);

		// the host ends the co-host: the drawer's poll drops them from the list
		loList.performItemClick(null, 0, 0);
		waitUntil(() -> loApply.status == Live.KICK);
		waitUntil(() -> "0".equals(((TextView) moLive.findViewById(R.id.text_applyer_count)).getText().toString()));
	}

	@Test
	public void viewerAppliesFromThePlayerAndPushesOnceAgreed() throws Exception
	{
		// the home list loads the host's live video from the backend
		ListView loList = (ListView) moMain.GetMainVideoList().GetVideoListView().getRefreshableView();
		waitUntil(() -> loList.getCount() > 2);
		// position 1 must be the host's video, as the intent check below confirms
		loList.performItemClick(null, 1, 0);
		Intent loIntent = shadowOf(moMain).getNextStartedActivity();
		assertEquals(mstrHostVideo, loIntent.getStringExtra("video_id"));
		ActivityController<VideoPlayer2> loController = Robolectric.buildActivity(VideoPlayer2.class, loIntent).setup();
		moController = loController;
		VideoPlayer2 loPlayer = loController.get();
		View loApply = loPlayer.findViewById(R.id.img_click_apply);
		waitUntil(() -> loApply.isShown());

		// the viewer applies, the host agrees: the viewer's camera goes to the co-host address
		loApply.performClick();
		String lstrUser = LogicLayer.Instance(null).m_strCKID;
		// the apply has reached the backend before the host agrees
		waitUntil(() -> backend.server.live.applies.getOrDefault(mstrHostVideo, Map.of()).containsKey(lstrUser));
		// the viewer waits for the host, who agrees a moment later (an agreement that overtakes the
		// viewer's own refresh of the video info hides its co-host view)
		waitUntil(() -> loPlayer.findViewById(R.id.rela_record_loading).isShown());
		long llAgree = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > llAgree);
		// agreed on the host's behalf, straight on the backend
		backend.post("modifyapplystatus.php", "dorretiaid=" + mstrHost + "&videoid=" + mstrHostVideo + "&op=1&applyid=" + lstrUser);
		Live.Apply loAgreed = backend.server.live.applies.get(mstrHostVideo).get(lstrUser);
		// the viewer's push URL becomes the agreed one
		waitUntil(() -> loAgreed.pushUrl.equals(LogicLayer.Instance(null).GetLivePushUrl()));
		// the record surface is created only after the agreement shows it
		createSurface(loPlayer.findViewById(R.id.main_record_surface));
		RtmpPort loPort = backend.server.live.rtmp;
		waitUntil(() -> client().IsStarted() && loPort.getPackets(RtmpPort.VIDEO) >= 3 && loPort.getPackets(RtmpPort.AUDIO) >= 3);

		// the push has arrived: the co-host is playing (its second guide shows), its window on the screen with a size
		waitUntil(() -> !VideoPlayerGuideHelper.showCheck(VideoPlayerGuideHelper.SECOND_GUIDE));
		FrameLayout.LayoutParams loWindow = (FrameLayout.LayoutParams) loPlayer.findViewById(R.id.rela_video).getLayoutParams();
		Point loScreen = DensityUtil.getScreenMetrics(loPlayer);
		// the window is inside the screen horizontally: right margin plus width at most the screen
		// width
		assertTrue(loWindow.width > 0 && loWindow.rightMargin >= 0 && loWindow.rightMargin + loWindow.width <= loScreen.x);
		// the same for the height and the bottom margin
		assertTrue(loWindow.height > 0 && loWindow.bottomMargin >= 0 && loWindow.bottomMargin + loWindow.height <= loScreen.y);
	}

	@Test
	@Config(shadows = BrokenCamera.class)
	public void aCameraThatFailsIsToldAndClosesTheScreen()
	{
		openLive();
		// the failed open shows its dialog while the screen opens
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog loDialog = ShadowDialog.getLatestDialog();
		assertEquals(moLive.getString(R.string.dialog_connect_camera_error),
				((TextView) loDialog.findViewById(R.id.dialog_content)).getText().toString());
		// the preview never started on a camera that could not open
		assertFalse(client().IsPreviewStarted());
		loDialog.findViewById(R.id.dialog_confirm).performClick();
		// confirming the error closes the live screen
		assertTrue(moLive.isFinishing());
	}
}

/*
 * The server is seeded, eight more live videos are added for the same owner, the second video's
 * source is pointed at a missing file, and the newest gets a 30-second file and 20 comments. The
 * main screen then opens and LogicLayer logs in to this test's server, and setup waits for the
 * first page of ten rows. Tests tap rows with synthetic touch events, build VideoPlayer2 from the
 * intent the tap started, and check both the screen and the server's records. Timed work is
 * reached by advancing the main looper with idleFor; server effects are polled through waitUntil.
 */
package com.SYRAVIA.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.SYRAVIA.DSManager.Backend;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.main.CKKJVideoMain;
import com.SYRAVIA.main.LogicLayer;
import com.SYRAVIA.videoplayer.widget.VideoView2;
import com.dorretia.librtmp.LibRtmp;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Media;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

// Jobs 2, 4, 5, 6 from the start: the home list of the stand-in's live videos and its pages, a tap
// that opens VideoPlayer2 (play, watch recorded, comments), sending a comment, sharing, and a
// source that can't be read.
@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest
{
	@Rule
	public Backend backend = new Backend();

	private Media.Video moVideo;		// the newest live video, first in the list
	private CKKJVideoMain moMain;
	private ListView moList;
	private ActivityController<VideoPlayer2> moPlayerControl;
	private VideoPlayer2 moPlayer;

	private static void waitUntil(BooleanSupplier aoDone)
	{
		Backend.waitUntil(aoDone, Duration.ofMillis(100), 10);
	}

	@Before
	public void openFromTheStart()
	{
		backend.server.seed();
		String lstrHost = backend.server.media.videos.values().iterator().next().owner;
		for (int i = 1; i <= 8; i++)
			moVideo = backend.server.media.addVideo("Show " + i, lstrHost, true);
		// 11 live videos: a page of 10, a page of 1, then none; the second's source is gone
		backend.server.media.videos.get(backend.server.media.videoOrder.get(1)).videoUrl = backend.server.url("/files/video/gone.flv");
		// Thirty seconds of bytes at the player's rate, enough for the position check above 2000
		// ms.
		moVideo.videoUrl = backend.server.putFile("/files/video/long.flv", new byte[30 * IjkMediaPlayer.BYTES_PER_SECOND]);
		// its comments (the player shows one each half second)
		for (int i = 0; i < 20; i++)
		{
			Media.Comment loComment = new Media.Comment();
			loComment.user = lstrHost;
			loComment.content = "comment " + i;
			// computeIfAbsent creates the video's comment list on the first comment; the rest are
			// appended.
			backend.server.media.comments.computeIfAbsent(moVideo.id, k -> new ArrayList<Media.Comment>()).add(loComment);
		}

		moMain = Robolectric.buildActivity(CKKJVideoMain.class).setup().get();
		// LogicLayer signs in once a process and outlives a test: each test's server gets that login
		DSManager.Instance().Login(LogicLayer.Instance(null));
		moList = (ListView) moMain.GetMainVideoList().GetVideoListView().getRefreshableView();
		// Ten rows means the first page has arrived, and a child count above zero means the list
		// has been laid out.
		waitUntil(() -> user() != null && backend.server.account.user(user()) != null && rows() == 10 && moList.getChildCount() > 0);
	}

	@After
	public void closeThePlayer()
	{
		if (moPlayerControl != null)
			moPlayerControl.pause().stop().destroy();
	}

	private static String user()
	{
		return LogicLayer.Instance(null).m_strCKID;
	}

	private int rows()
	{
		// getCount includes the header and any footers, so footers such as the no-more-data one
		// never count as rows.
		return moList.getCount() - moList.getHeaderViewsCount() - moList.getFooterViewsCount();
	}

	// a finger tap or slow drag at the middle of a view
	private static void drag(View aoView, float afFromY, float afToY)
	{
		// All events share one down time: the moves come 100 ms apart and the up comes at 1100 ms.
		long llDown = SystemClock.uptimeMillis();
		float lfX = aoView.getWidth() / 2f;
		aoView.dispatchTouchEvent(MotionEvent.obtain(llDown, llDown, MotionEvent.ACTION_DOWN, lfX, afFromY, 0));
		// Ten moves, each a tenth of the way; from 20 to 420 they land at 60, 100, … 420. When
		// start and end are equal, no move is sent and the gesture is a tap.
		for (int i = 1; i <= 10 && afFromY != afToY; i++)
			aoView.dispatchTouchEvent(MotionEvent.obtain(llDown, llDown + i * 100, MotionEvent.ACTION_MOVE, lfX, afFromY + (afToY - afFromY) * i / 10, 0));
		aoView.dispatchTouchEvent(MotionEvent.obtain(llDown, llDown + 1100, MotionEvent.ACTION_UP, lfX, afToY, 0));
	}

	// the list scrolled to its last row, then pulled up
	private void pullUp()
	{
		// the last row's bottom at the list's bottom (a row is taller than the list)
		moList.setSelectionFromTop(moList.getCount() - 2, -10000);
		// Idling lets the new selection be laid out before the frame's height is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View loFrame = moMain.GetMainVideoList().GetVideoListView();
		// A 400 px upward drag from near the bottom pulls the list up to load the next page.
		drag(loFrame, loFrame.getHeight() - 20, loFrame.getHeight() - 420);
	}

	// a row of the home list tapped: the player it starts
	private void openThePlayer(int aiRow)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The adapter position is the row plus one for the header, so row 0 is position 1;
		// getChildAt takes that position minus the first visible one.
		moList.setSelection(aiRow + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float lfY = moList.getChildAt(aiRow + 1 - moList.getFirstVisiblePosition()).getTop() + 40;
		drag(moList, lfY, lfY);
		// Half a second lets the tap's click handling start the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent loIntent = shadowOf(moMain).getNextStartedActivity();
		assertEquals(VideoPlayer2.class.getName(), loIntent.getComponent().getClassName());
		moPlayerControl = Robolectric.buildActivity(VideoPlayer2.class, loIntent).setup();
		moPlayer = moPlayerControl.get();
	}

	// the texts the comment view draws now
	private static List<String> drawnComments(View aoView)
	{
		final List<String> loTexts = new ArrayList<String>();
		// drawText is overridden to collect strings instead of pixels; the bitmap is at least 1×1
		// because createBitmap rejects a zero size.
		aoView.draw(new Canvas(Bitmap.createBitmap(Math.max(1, aoView.getWidth()), Math.max(1, aoView.getHeight()), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String astrText, float x, float y, Paint aoPaint)
			{
				loTexts.add(astrText);
			}
		});
		return loTexts;
	}

	private static boolean shows(View aoView, String astrText)
	{
		// A depth-first search that matches only shown TextViews whose text is exactly the given
		// text.
		if (aoView instanceof TextView && aoView.isShown() && astrText.equals(((TextView) aoView).getText().toString()))
			return true;
		for (int i = 0; aoView instanceof ViewGroup && i < ((ViewGroup) aoView).getChildCount(); i++)
		{
			if (shows(((ViewGroup) aoView).getChildAt(i), astrText))
				return true;
		}
		return false;
	}

	private View popup()
	{
		// The application shadow gives the last popup created; it must be showing before its
		// content is used.
		PopupWindow loPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(loPopup.isShowing());
		return loPopup.getContentView();
	}

	@Test
	public void homeListShowsTheStandInsVideosWithCoversAndPagesOnToNoMoreData()
	{
		moList.setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View loRow = moList.getChildAt(1 - moList.getFirstVisiblePosition());
		assertTrue(((TextView) loRow.findViewById(R.id.text_intro)).getText().toString().endsWith(":host"));
		ImageView loCover = (ImageView) loRow.findViewById(R.id.img_video_short);
		// The cover loads after the row appears; a BitmapDrawable marks it as set.
		waitUntil(() -> loCover.getDrawable() instanceof BitmapDrawable);

		pullUp();
		// The first pull brings the 11th video, with one footer.
		waitUntil(() -> rows() == 11);
		assertEquals(1, moList.getFooterViewsCount());

		pullUp();
		// The second pull finds no more data and adds a second footer, and the row count stays at
		// 11.
		waitUntil(() -> moList.getFooterViewsCount() == 2);
		assertEquals(11, rows());
		// Scrolling to the end brings the footer on screen, because shows only matches shown
		// views.
		moList.setSelectionFromTop(moList.getCount() - 2, -10000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(shows(moList, moMain.getString(R.string.no_video_data3)));

		// pulled down, page 1 comes again and pulling up pages on
		moList.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A downward drag at the top refreshes the list, which goes back to page 1 with a single
		// footer.
		drag(moMain.GetMainVideoList().GetVideoListView(), 20, 420);
		waitUntil(() -> moList.getFooterViewsCount() == 1 && rows() == 10);
		pullUp();
		waitUntil(() -> rows() == 11);
	}

	@Test
	public void tapPlaysTheVideoRecordsTheWatchAndShowsItsComments() throws Exception
	{
		openThePlayer(0);
		View loDanmaku = moPlayer.findViewById(R.id.sv_danmaku);
		waitUntil(() -> drawnComments(loDanmaku).stream().anyMatch(t -> t.startsWith("comment ")));
		VideoView2 loView = (VideoView2) moPlayer.findViewById(R.id.video_view);
		waitUntil(() -> loView.getCurrentPosition() > 2000);
		// Row 0 is the newest video, so the player's path must be its 30-second file.
		assertEquals(moVideo.videoUrl, loView.getVideoPath());

		String lstrUser = user();
		waitUntil(() -> backend.server.media.history.getOrDefault(lstrUser, new ArrayList<String>()).contains(moVideo.id));
		// One recorded view, with this user in the watching set.
		waitUntil(() -> moVideo.viewers.get() == 1 && moVideo.watching.contains(lstrUser));
		// another viewer comes: the count (watching now) reaches the player over the long link
		waitUntil(() -> backend.server.live.link.isLinked(lstrUser));
		// A second watcher from another device and no user id; the player's count must reach 2
		// through the link.
		backend.post("statisticviewcount.php", "videoid=" + moVideo.id + "&enter=1&live=1&dorretiaid=&deviceid=other");
		waitUntil(() -> "2".equals(((TextView) moPlayer.findViewById(R.id.tv_video_viewcount)).getText().toString()));

		moPlayer.findViewById(R.id.image_collect).performClick();
		// Collections store the video id with a "v:" prefix.
		waitUntil(() -> backend.server.media.collections.getOrDefault(lstrUser, new ArrayList<String>()).contains("v:" + moVideo.id));
		moPlayer.findViewById(R.id.image_report).performClick();
		waitUntil(() -> backend.server.media.reports.containsKey(moVideo.id));

		// the host's push to this live comes and closes: the live has ended, the player says so
		LibRtmp loHost = new LibRtmp();
		long llPush = loHost.RTMPNewInstance(0);
		// A host push to /live/<id> that connects and then closes ends the live, and the player
		// must show the thanks-for-watching text.
		assertEquals(0, loHost.RTMPConnectURL(llPush, "rtmp://127.0.0.1:" + backend.server.live.rtmp.getPort() + "/live/" + moVideo.id));
		loHost.RTMPClose(llPush);
		waitUntil(() -> shows(moPlayer.getWindow().getDecorView(), moPlayer.getString(R.string.tip_for_thanks_for_watch5)));
	}

	@Test
	public void commentSentIsStoredAndShownAndCommentsCloseAndOpen()
	{
		openThePlayer(0);
		View loDanmaku = moPlayer.findViewById(R.id.sv_danmaku);
		// The edit button is looked up inside the live bottom bar; it opens a popup holding the
		// text field and the send button.
		moPlayer.findViewById(R.id.rela_video_bottom_live).findViewById(R.id.image_edit_danmu).performClick();
		View loEdit = popup();
		((EditText) loEdit.findViewById(R.id.edit_pop_danmu_text)).setText("nice show");
		loEdit.findViewById(R.id.btn_pop_send_danmu).performClick();
		waitUntil(() -> drawnComments(loDanmaku).contains("nice show"));
		String lstrUser = user();
		// A sent comment is drawn at once and is also stored on the server under this user.
		waitUntil(() -> backend.server.media.comments.get(moVideo.id).stream().anyMatch(c -> c.content.equals("nice show") && c.user.equals(lstrUser)));

		// the options close the comments and open them again
		moPlayer.findViewById(R.id.image_option).performClick();
		View loSwitch = popup().findViewById(R.id.iv_danmu_switch);
		loSwitch.performClick();
		// The switch toggles the comment view between GONE and VISIBLE.
		assertEquals(View.GONE, loDanmaku.getVisibility());
		loSwitch.performClick();
		assertEquals(View.VISIBLE, loDanmaku.getVisibility());
	}

	@Test
	public void sharesAnswerThroughTheStandIns()
	{
		openThePlayer(0);
		// Weibo answers to the player with the result
		WeiboShareSDK.setShareResult(WBConstants.ErrorCode.ERR_OK, "");
		moPlayer.findViewById(R.id.image_share).performClick();
		popup().findViewById(R.id.bind_weibo).performClick();
		// The intent the share started is delivered back to the same player as a new intent, the
		// way the answer returns. After that, LogicLayer reports success and the server receives a
		// share report for this video.
		moPlayerControl.newIntent(shadowOf(moPlayer).getNextStartedActivity());
		assertTrue(LogicLayer.Instance(null).GetIsShareSucess());
		waitUntil(() -> backend.server.startup.reports.stream().anyMatch(r -> "share".equals(r.get("builder")) && moVideo.id.equals(r.get("pagetype"))));

		// The QQ result comes back in place, shown as the success toast.
		Tencent.setShareResult(true);
		moPlayer.findViewById(R.id.image_share).performClick();
		popup().findViewById(R.id.bind_qq).performClick();
		assertEquals(moPlayer.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sourceThatCannotBeReadEndsInTheCantPlayDialog()
	{
		// Row 1 is the video whose source was pointed at the missing file.
		openThePlayer(1);
		// the player restarts twice, 20 s apart, then tells
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Dialog loDialog = ShadowDialog.getLatestDialog();
		assertTrue(loDialog != null && loDialog.isShowing());
		assertTrue(shows(loDialog.getWindow().getDecorView(), moPlayer.getString(R.string.dialog_video_cant_play)));
		loDialog.findViewById(R.id.dialog_confirm).performClick();
		// Confirming the dialog finishes the player.
		assertTrue(moPlayer.isFinishing());
	}
}


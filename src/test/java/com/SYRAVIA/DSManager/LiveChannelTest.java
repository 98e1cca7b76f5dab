/*
 * Runs DSManager requests against the Backend rule's server and checks two things: the result
 * objects, and the server's own state (media videos, live uploads, the long link, open seats).
 * Each request goes through Backend.call, which returns the result handed to that request's
 * callback. Callbacks that come more than once, or only for some types, fill one-element arrays
 * that Backend.waitFor waits on. Each test logs in first because the requests act as that user.
 * Local recordings come from recording(), and because the local video table fills on its own
 * thread, waitForLocalVideo is needed before a row's state is read.
 */
package com.SYRAVIA.DSManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.SYRAVIA.ResultData.DSCheckFixedChannelExistsResult;
import com.SYRAVIA.ResultData.DSFixChannelHistoryResult;
import com.SYRAVIA.ResultData.DSFixChannelInfoResult;
import com.SYRAVIA.ResultData.DSFixChannelPlayListResult;
import com.SYRAVIA.ResultData.DSGetPushUrlResult;
import com.SYRAVIA.ResultData.DSLoginResult;
import com.SYRAVIA.ResultData.DSModifyApplyStatusResult;
import com.SYRAVIA.ResultData.DSModifyFixChannelPlayListResult;
import com.SYRAVIA.ResultData.DSRefreshApplyListResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.DSUploadeResult;
import com.SYRAVIA.ResultData.DSUserFixChannelResult;
import com.SYRAVIA.ResultData.VideoInfoResult;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.LocalPathInfo;
import com.SYRAVIA.data.LocalVideoInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.main.CKKJVideoMain;
import com.SYRAVIA.main.LogicLayer;
import com.SYRAVIA.main.PersonInfoAdapter_old;
import com.SYRAVIA.main.PersonInfo_old;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;
import backend.Media;

// Part 3 of DSManager against the backend stand-in: fixed channels, live, uploads (and the recording rows that play
// and stop them), co-hosts and the long link.
@RunWith(RobolectricTestRunner.class)
public class LiveChannelTest
{
	/**
	 * Each test instance gets a new Backend, and its server holds the media, live and upload state
	 * that the asserts read directly.
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * Every request in this class goes through this one DSManager instance.
	 */
	private DSManager ds()
	{
		return DSManager.Instance();
	}

	/**
	 * Returns the logged-in user's id. Here and below, miNetError 1 means the server accepted the
	 * request and 0 means it refused it.
	 */
	private String login()
	{
		DSLoginResult loLogin = Backend.call(cb -> ds().Login(cb));
		assertEquals(1, loLogin.miNetError);
		return loLogin.mstrCikeID;
	}

	@Test
	public void channelIsCreatedListedAndItsPlayListChanged()
	{
		login();
		// An empty channel id creates a new channel, and the result echoes the title back.
		DSFixChannelInfoResult loCreated = Backend.call(cb -> ds().FixChannelInfo("", "Night show", "", 1, 0, "", "", cb));
		assertEquals(1, loCreated.miNetError);
		String lstrID = loCreated.mstrChannelID;
		assertEquals("Night show", loCreated.mstrChannelTitle);
		// one channel per user
		DSFixChannelInfoResult loSecond = Backend.call(cb -> ds().FixChannelInfo("0", "Second", "", 1, 0, "", "", cb));
		assertEquals(0, loSecond.miNetError);

		// The list and the create count show only the first channel, so the refused second create
		// left nothing behind.
		DSUserFixChannelResult loMine = Backend.call(cb -> ds().UserFixChannel(cb));
		assertEquals(1, loMine.moChannellist.size());
		assertEquals(lstrID, loMine.moChannellist.get(0).mstrChannelID);
		assertEquals(1, loMine.miChannelTotleCreateNum);
		// miRet is 1 for the id just created and 0 for one that was never made.
		DSCheckFixedChannelExistsResult loExists = Backend.call(cb -> ds().CheckFixedChannelExists(lstrID, cb));
		assertEquals(1, loExists.miRet);
		loExists = Backend.call(cb -> ds().CheckFixedChannelExists("999", cb));
		assertEquals(0, loExists.miRet);

		// Op "1" adds a play-list entry with date, time and text, and miAction echoes the op.
		DSModifyFixChannelPlayListResult loAdded = Backend.call(cb -> ds().ModifyFixChannelPlayList(lstrID, "1", "", "2024-5-1", "20:05", "Opening night", cb));
		assertEquals(1, loAdded.miAction);
		assertEquals("Opening night", loAdded.moPlayInfo.mstrContent);
		Backend.call(cb -> ds().ModifyFixChannelPlayList(lstrID, "1", "", "2024-5-2", "21:00", "Second night", cb));
		// Op "3" deletes the first entry by the id the add returned, so only the second entry is
		// left for the list check.
		DSModifyFixChannelPlayListResult loDeleted = Backend.call(cb -> ds().ModifyFixChannelPlayList(lstrID, "3", loAdded.moPlayInfo.mstrID, "", "", "", cb));
		assertEquals(3, loDeleted.miAction);
		DSFixChannelPlayListResult loList = Backend.call(cb -> ds().FixChannelPlayList(lstrID, cb));
		assertEquals(1, loList.moPlayList.size());
		assertEquals("Second night", loList.moPlayList.get(0).mstrContent);
		assertEquals("21:00", loList.moPlayList.get(0).mstrTime);
		// deleting it again: no such item
		DSResult loAgain = Backend.call(cb -> ds().ModifyFixChannelPlayList(lstrID, "3", loAdded.moPlayInfo.mstrID, "", "", "", cb));
		assertEquals(0, loAgain.miNetError);
	}

	@Test
	public void pushUrlStartsALiveVideoOnTheUsersChannel() throws Exception
	{
		String lstrUser = login();
		// The channel exists before the push, so the history request below finds the live video on
		// it.
		DSFixChannelInfoResult loChannel = Backend.call(cb -> ds().FixChannelInfo("", "Live here", "", 1, 0, "", "", cb));

		// GetPushUrl creates a live video on the server. The url must start with the server's RTMP
		// port and carry the push token, and the video is then looked up on the server by the
		// returned id.
		DSGetPushUrlResult loPush = Backend.call(cb -> ds().GetPushUrl("15", 640, 480, "cfg", 1, "Evening live", cb));
		assertEquals(1, loPush.miNetError);
		assertTrue(loPush.mstrPushUrl, loPush.mstrPushUrl.startsWith("rtmp://127.0.0.1:" + backend.server.live.rtmp.getPort() + "/"));
		assertTrue(loPush.mstrPushUrl.contains(loPush.mstrPushToken));
		assertEquals(lstrUser, loPush.mstrCikeID);
		Media.Video loVideo = backend.server.media.videos.get(loPush.mstrVideoID);
		assertTrue(loVideo.live);
		assertEquals("Evening live", loVideo.title);

		// History page "0" reports the live video as moLiveInfo and counts one video in total.
		DSFixChannelHistoryResult loHistory = Backend.call(cb -> ds().FixChannelHistory(loChannel.mstrChannelID, "0", cb));
		assertEquals(loPush.mstrVideoID, loHistory.moLiveInfo.mstrVideoID);
		assertEquals(1, loHistory.miTotalCount);

		// the live's snapshot becomes its cover (TestLiveActivity.onRtmpClientGetPic)
		String lstrPic = ds().GetLocalPath(5) + "/cover.jpg";
		try (FileOutputStream loOut = new FileOutputStream(lstrPic))
		{
			loOut.write(new byte[] { 1, 2, 3 });
		}
		// The slot is filled only by the E_DS_UPLOADPIC_RESULT callback; any other callback type
		// leaves it empty.
		final DSResult[] loStored = new DSResult[1];
		ds().UploadPic(1, loPush.mstrVideoID, lstrPic, (aType, aResult) -> {
			if (aType == IDSManager.DS_TYPE.E_DS_UPLOADPIC_RESULT)
				loStored[0] = aResult;
		});
		// miResult 1, together with imageUrl equal to the upload url, shows the uploaded picture
		// became the video's cover.
		DSUploadeResult loCover = (DSUploadeResult) Backend.waitFor(loStored);
		assertEquals(1, loCover.miResult);
		assertEquals(loCover.mstrUploadUrl, loVideo.imageUrl);
		assertArrayEquals(new byte[] { 1, 2, 3 }, backend.server.live.uploads.get(loVideo.imageUrl));
	}

	@Test
	public void applyIsListedAndAgreedWithTheNoticeOverTheLongLink() throws Exception
	{
		String lstrHost = login();
		DSGetPushUrlResult loPush = Backend.call(cb -> ds().GetPushUrl("15", 640, 480, "cfg", 1, "Co-host live", cb));
		String lstrVideo = loPush.mstrVideoID;
		// ChildVideoControl with "1" opens the co-host seat, and miSwitch reports it as on.
		DSResult loOpen = Backend.call(cb -> ds().ChildVideoControl(lstrVideo, "1", cb));
		assertEquals(1, loOpen.miResult);
		assertEquals(1, loOpen.miSwitch);
		// This polls every 10 ms, for up to ten seconds, until the server sees the host on the
		// long link, so the notice below has a link to travel on.
		long llEnd = System.currentTimeMillis() + 10000;
		while (!backend.server.live.link.isLinked(lstrHost) && System.currentTimeMillis() < llEnd)
			Thread.sleep(10);
		assertTrue("the long link says whose it is", backend.server.live.link.isLinked(lstrHost));

		// a viewer applies: the host hears of it over the long link, as NaviDrawer does
		final DSResult[] loNotice = new DSResult[1];
		// The listener keeps whatever result it gets. It is removed after the single notice so
		// that later messages no longer reach it.
		IDSCallBack loListener = (aType, aResult) -> loNotice[0] = aResult;
		ds().AddMessageListener(IDSManager.DS_TYPE.E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST, loListener);
		// The viewer logs in and applies through direct posts to the server, not through
		// DSManager, which makes it a second user beside the logged-in host.
		String lstrViewer = backend.post("login.php", "deviceid=viewer-device").getString("dorretiaid");
		JSONObject loApply = backend.post("applyjoinchildvideo.php", "dorretiaid=" + lstrViewer + "&videoid=" + lstrVideo + "&op=1");
		assertEquals(1, loApply.getInt("result"));
		assertEquals(IDSManager.DS_TYPE.E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST, Backend.waitFor(loNotice).miType);
		ds().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST, loListener);

		// Refreshing from "0" returns the whole list: one apply with status 0. Its mlUpdatetime
		// becomes the starting point of the next refresh.
		DSRefreshApplyListResult loList = Backend.call(cb -> ds().RefreshApplyList(lstrVideo, "0", cb));
		assertEquals(1, loList.mApplyList.size());
		assertEquals(lstrViewer, loList.mApplyList.get(0).mstrDorretiaID);
		assertEquals(0, loList.mApplyList.get(0).miStatus);
		long llUpdate = loList.mApplyList.get(0).mlUpdatetime;

		// Operation "1" agrees to the viewer's apply. The result carries the viewer's id and a
		// push url for the co-host.
		DSModifyApplyStatusResult loAgreed = Backend.call(cb -> ds().ModifyApplyStatus(lstrVideo, "1", lstrViewer, null, cb));
		assertEquals(1, loAgreed.miNetError);
		assertEquals("1", loAgreed.mstrOperation);
		assertEquals(lstrViewer, loAgreed.mstrApplyDorretiaID);
		assertTrue(loAgreed.mstrPushUrl.startsWith("rtmp://127.0.0.1:"));
		// only what changed since the last refresh comes back
		DSRefreshApplyListResult loChanged = Backend.call(cb -> ds().RefreshApplyList(lstrVideo, "" + llUpdate, cb));
		assertEquals(1, loChanged.mApplyList.size());
		assertEquals(1, loChanged.mApplyList.get(0).miStatus);
		assertEquals(loAgreed.mstrPushUrl, loChanged.mApplyList.get(0).mstrPushUrl);
		// a co-host is on: the video's info places its window inside the main picture
		VideoInfo loInfo = ((VideoInfoResult) Backend.call(cb -> ds().GetVideoInfo(lstrVideo, cb))).moVideoInfo;
		assertTrue(Integer.parseInt(loInfo.child_window_out_width) > 0 && Integer.parseInt(loInfo.child_window_out_height) > 0);
		assertTrue(Integer.parseInt(loInfo.child_window_out_x) + Integer.parseInt(loInfo.child_window_out_width) <= loInfo.miWidth);
		// Refreshing from the agreed entry's own update time returns an empty list, since nothing
		// has changed after it.
		loList = Backend.call(cb -> ds().RefreshApplyList(lstrVideo, "" + loChanged.mApplyList.get(0).mlUpdatetime, cb));
		assertEquals(0, loList.mApplyList.size());
	}

	@Test
	public void applyToAClosedSeatOrOwnVideoIsRefused()
	{
		String lstrHost = login();
		// The live video is added straight on the server under another owner, and its id is not
		// yet in openSeats.
		Media.Video loVideo = backend.server.media.addVideo("someone's live", "other", true);
		// While the seat is closed the apply is refused, with both miNetError and miResult at 0.
		DSResult loClosed = Backend.call(cb -> ds().ApplyJoinChildVideo(loVideo.id, "1", "", cb));
		assertEquals(0, loClosed.miNetError);
		assertEquals(0, loClosed.miResult);
		// Putting the id into openSeats opens the seat, and the same apply then gets miResult 1.
		backend.server.live.openSeats.add(loVideo.id);
		assertEquals(1, ((DSResult) Backend.call(cb -> ds().ApplyJoinChildVideo(loVideo.id, "1", "", cb))).miResult);
		// not the host: the seat and the applies are not this user's to change
		assertEquals(0, ((DSResult) Backend.call(cb -> ds().ModifyApplyStatus(loVideo.id, "1", lstrHost, null, cb))).miNetError);
	}

	@Test
	public void recordingUploadArrivesAtTheServer() throws Exception
	{
		String lstrUser = login();
		// 300 KiB of one repeated byte, compared byte for byte with what the server stored under
		// the returned upload url.
		byte[] lFlv = new byte[300 * 1024];
		Arrays.fill(lFlv, (byte) 7);
		LocalPathInfo loPath = recording(lFlv);
		final DSUploadeResult[] loDone = new DSUploadeResult[1];
		final int[] loProgress = new int[1];
		// Progress callbacks keep the highest percentage seen, and a success or an error fills the
		// slot that waitFor waits on.
		ds().UploadLocalVideo(loPath.mstrVideoID, (aType, aResult) -> {
			DSUploadeResult loResult = (DSUploadeResult) aResult;
			if (loResult.miUploadType == LocalVideoInfo.UPLOA_PROGRESS)
				loProgress[0] = Math.max(loProgress[0], loResult.miProgress);
			else if (loResult.miUploadType == LocalVideoInfo.UPLOA_SUCCESS || loResult.miUploadType == LocalVideoInfo.UPLOA_ERROR)
				loDone[0] = loResult;
		});
		DSUploadeResult loResult = (DSUploadeResult) Backend.waitFor(loDone);
		assertEquals(LocalVideoInfo.UPLOA_SUCCESS, loResult.miUploadType);
		assertEquals(loPath.mstrVideoID, loResult.mstrVideoID);
		assertTrue(loProgress[0] >= 50);
		assertArrayEquals(lFlv, backend.server.live.uploads.get(loResult.mstrUploadUrl));

		// The table row turns to UPLOA_SUCCESS on its own thread, so the test waits for that
		// before checking the server's videos.
		waitForLocalVideo(LocalVideoInfo.UPLOA_SUCCESS);
		// the recording is the user's video now, listed with the file that arrived
		Media.Video loVideo = backend.server.media.videos.values().stream().filter(v -> !v.live).findFirst().get();
		assertFalse(loVideo.hidden);
		assertEquals(lstrUser, loVideo.owner);
		assertEquals(loResult.mstrUploadUrl, loVideo.videoUrl);
	}

	@Test
	public void aRecordingRowPlaysItsFileAndItsCancelStopsTheUpload() throws Exception
	{
		// A set-up activity hosts the row and records the player intents it starts.
		CKKJVideoMain loMain = Robolectric.buildActivity(CKKJVideoMain.class).setup().get();
		login();
		LocalPathInfo loPath = recording(new byte[300 * 1024]);
		// SetPersonVideoData fills the data the adapter reads, and position 0 is the recording
		// just added.
		LogicLayer.Instance(null).SetPersonVideoData();
		View loRow = new PersonInfoAdapter_old(loMain).getView(0, null, null);
		// the row's picture and the person grid play the recording's file
		loRow.findViewById(R.id.person_video_short_image).performClick();
		assertEquals(loPath.mstrFlvPath, shadowOf(loMain).getNextStartedActivity().getStringExtra("video_url"));
		new PersonInfo_old(loMain).StartVideoPlayer(0);
		assertEquals(loPath.mstrFlvPath, shadowOf(loMain).getNextStartedActivity().getStringExtra("video_url"));

		// the upload address comes once the row's cancel has been tapped
		CountDownLatch loTapped = new CountDownLatch(1);
		// The upload-info handler blocks on the latch, so the upload cannot get its address until
		// cancel has been tapped. Without the latch the upload could finish before the tap.
		backend.server.register("videogetuploadinfo.php", c -> {
			loTapped.await();
			return BackendServer.obj("bucket", backend.server.url("/upload"), "key", "/files/video/1.flv", "uploadtoken", "1");
		});
		// Only the final callback fills the slot; progress callbacks are ignored.
		final DSUploadeResult[] loDone = new DSUploadeResult[1];
		ds().UploadLocalVideo(loPath.mstrVideoID, (aType, aResult) -> {
			if (((DSUploadeResult) aResult).miUploadType != LocalVideoInfo.UPLOA_PROGRESS)
				loDone[0] = (DSUploadeResult) aResult;
		});
		// Cancel is tapped while the upload is blocked, and then the latch is released. The upload
		// must end as UPLOA_STOP with nothing stored on the server.
		loRow.findViewById(R.id.person_list_item_btn_cancle_commit).performClick();
		loTapped.countDown();
		assertEquals(LocalVideoInfo.UPLOA_STOP, ((DSUploadeResult) Backend.waitFor(loDone)).miUploadType);
		assertTrue(backend.server.live.uploads.isEmpty());
	}

	// a new local recording whose file holds aData
	private LocalPathInfo recording(byte[] aData) throws Exception
	{
		// AddLocalVideo makes a table row, and the file is written only after that row shows up as
		// UPLOA_NORMAL.
		LocalPathInfo loPath = ds().AddLocalVideo("15", 640, 480, "cfg", 0);
		waitForLocalVideo(LocalVideoInfo.UPLOA_NORMAL);
		try (FileOutputStream loOut = new FileOutputStream(loPath.mstrFlvPath))
		{
			loOut.write(aData);
		}
		return loPath;
	}

	// the local video table is written on a thread of its own
	private void waitForLocalVideo(int aiUploadType) throws InterruptedException
	{
		// Polls every 10 ms for up to ten seconds until the first row has the wanted type. The
		// final assert reports the last type seen if time runs out.
		long llEnd = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < llEnd
				&& (ds().GetLocalVideoList().isEmpty() || ds().GetLocalVideoList().get(0).miUploadType != aiUploadType))
			Thread.sleep(10);
		assertEquals(aiUploadType, ds().GetLocalVideoList().get(0).miUploadType);
	}
}

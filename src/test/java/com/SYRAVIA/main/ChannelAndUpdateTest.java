/*
 * Drives the main activity against the Backend rule's server, testing channel editing, a column's
 * channel page, the update download with its MD5 check, and network-change handling. find walks
 * the view tree, next moves to the activity just started, and start builds the main activity and
 * waits for a user id. signIn signs in through QQ and waits until the person page has its channel
 * info. Server data is seeded before start wherever the app must find it on its first requests, as
 * with the update offer.
 */
package com.SYRAVIA.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.SYRAVIA.CKDialog.DialogContextDoubleButton;
import com.SYRAVIA.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.DSManager.Backend;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DownManager.AppDownInfo;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.UserFixChannelInfo;
import com.tencent.tauth.Tencent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Account;
import backend.Channels;
import backend.Media;

// Jobs 10 (a fixed channel edited on its page, shown with its history and subscribed), 15 (the
// update found at the start, downloaded and checked), 16 (network change, statistics), from the start.
@RunWith(RobolectricTestRunner.class)
public class ChannelAndUpdateTest
{
	@Rule
	public Backend backend = new Backend();

	private static void waitUntil(BooleanSupplier aoDone)
	{
		// Same delegation as in the other account tests, but with a 10 ms step.
		Backend.waitUntil(aoDone, Duration.ofMillis(10), 5);
	}

	// the first view under aoRoot that matches
	private static View find(View aoRoot, Predicate<View> aoTest)
	{
		if (aoTest.test(aoRoot))
			return aoRoot;
		for (int i = 0; aoRoot instanceof ViewGroup && i < ((ViewGroup) aoRoot).getChildCount(); i++)
		{
			View loView = find(((ViewGroup) aoRoot).getChildAt(i), aoTest);
			if (loView != null)
				return loView;
		}
		return null;
	}

	private static <T extends Activity> T next(Activity aoFrom, Class<T> aoClass)
	{
		Intent loIntent = shadowOf(aoFrom).getNextStartedActivity();
		assertEquals(aoClass.getName(), loIntent.getComponent().getClassName());
		return Robolectric.buildActivity(aoClass, loIntent).setup().get();
	}

	private static String text(Activity aoScreen, int aiID)
	{
		return ((TextView) aoScreen.findViewById(aiID)).getText().toString();
	}

	private static CKKJVideoMain start()
	{
		CKKJVideoMain loMain = Robolectric.buildActivity(CKKJVideoMain.class).setup().get();
		// Returns as soon as LogicLayer has any user id, with no check on which login set it.
		waitUntil(() -> LogicLayer.Instance(null).m_strCKID != null);
		return loMain;
	}

	// signed in with QQ on this test's stand-in (the singletons outlive a test: each test signs in)
	private String signIn(CKKJVideoMain aoMain, String astrOpenID)
	{
		// The identity is set before QQLogin so the sign-in gets it. The wait requires the
		// signed-in server user to have this openid and the person page to have loaded its channel
		// info, so later steps read a settled page.
		Tencent.setIdentity(astrOpenID, "qq-token", "Anna");
		aoMain.QQLogin();
		waitUntil(() -> {
			Account.User loUser = backend.server.account.user(LogicLayer.Instance(null).m_strCKID);
			return loUser != null && loUser.openid.equals(astrOpenID) && aoMain.GetPersonInfo().m_fixChaneInfo.m_eixstChannelInfo != null;
		});
		return LogicLayer.Instance(null).m_strCKID;
	}

	@Test
	public void ownChannelIsEditedOnItsPage() throws Exception
	{
		backend.server.media.addColumn("Music", 1);
		// Two columns give the edit page at least two category cells. Sport is expected to appear
		// in the saved category as "1|" followed by its id.
		Media.Column loSport = backend.server.media.addColumn("Sport", 1);
		CKKJVideoMain loMain = start();
		String lstrUser = signIn(loMain, "qq-owner");
		PersonInfo loPerson = loMain.GetPersonInfo();
		// the channel made as CreateShowTest makes it, then a recorded video on it
		loPerson.findViewById(R.id.btn_create_owner_show).performClick();
		Protocol loProtocol = next(loMain, Protocol.class);
		loProtocol.findViewById(R.id.btn_agree_protocol).performClick();
		CreateShow loCreate = next(loProtocol, CreateShow.class);
		((EditText) loCreate.findViewById(R.id.edit_channel_title)).setText("Morning");
		loCreate.findViewById(R.id.btn_channel_save).performClick();
		waitUntil(() -> loCreate.isFinishing());
		// The new channel is the user's first on the server. The video is tied to it through
		// channelId, so the page's history count becomes 1.
		Media.Channel loChannel = backend.server.live.channels.channelsOf(lstrUser).get(0);
		backend.server.media.addVideo("Episode 1", lstrUser, false).channelId = loChannel.id;

		// the person page's channel cover opens its page: title, history, play list
		loPerson.findViewById(R.id.img_show_page).performClick();
		ShowChaneInfo loPage = next(loMain, ShowChaneInfo.class);
		assertEquals("Morning", text(loPage, R.id.text_show_channel_title));
		waitUntil(() -> "1".equals(text(loPage, R.id.text_grid_count)));

		// a play item added through the owner's add row and the date picker, then deleted with a long press
		assertTrue(loPage.findViewById(R.id.rela_add_broad).isShown());
		loPage.findViewById(R.id.text_click_add).performClick();
		// The add row opens the date picker as the latest dialog. Pressing OK with only text typed
		// stores a play for today.
		Dialog loPicker = ShadowDialog.getLatestDialog();
		((EditText) loPicker.findViewById(R.id.date_picker_text)).setText("Morning news");
		loPicker.findViewById(R.id.date_picker_ok).performClick();
		List<Channels.Play> loPlays = backend.server.live.channels.playLists.get(loChannel.id);
		waitUntil(() -> loPage.m_listContent.size() == 1);
		Calendar loNow = Calendar.getInstance();
		// The expected date is year-month-day with no zero padding and a one-based month, so
		// Calendar.MONTH 2 gives "3".
		assertEquals(loNow.get(Calendar.YEAR) + "-" + (loNow.get(Calendar.MONTH) + 1) + "-" + loNow.get(Calendar.DATE), loPlays.get(0).date);
		ListView loList = loPage.m_listViewBroad;
		View loRow = loList.getChildAt(0);
		assertTrue(((TextView) loRow.findViewById(R.id.text_broad)).getText().toString().endsWith("Morning news"));
		// The long-click listener is called directly so the row shows its delete icon. The delete
		// click must then empty both the page's list and the server's play list.
		loList.getOnItemLongClickListener().onItemLongClick(loList, loRow, 0, 0);
		loRow.findViewById(R.id.img_delete_item).performClick();
		waitUntil(() -> loPage.m_listContent.isEmpty());
		assertTrue(loPlays.isEmpty());

		// edit: a new title, two categories, the second play time and a logo (uploaded when picked)
		loPage.findViewById(R.id.img_edit).performClick();
		CreateShow loEdit = next(loPage, CreateShow.class);
		assertEquals("Morning", ((EditText) loEdit.findViewById(R.id.edit_channel_title)).getText().toString());
		((EditText) loEdit.findViewById(R.id.edit_channel_title)).setText("Evening");
		GridView loGrid = (GridView) loEdit.findViewById(R.id.grid_channel_category);
		waitUntil(() -> loGrid.getChildCount() > 1);
		// The first two category cells are picked. The second show-time cell is expected to save
		// as playType 2.
		loGrid.getChildAt(0).findViewById(R.id.btn_category_item).performClick();
		loGrid.getChildAt(1).findViewById(R.id.btn_category_item).performClick();
		((GridView) loEdit.findViewById(R.id.grid_channel_show_time)).getChildAt(1).findViewById(R.id.btn_category_item).performClick();
		Uri loLogo = Uri.parse("content://pictures/logo.png");
		// Registering bytes for the content Uri means the app reads three bytes when it opens the
		// picked logo. The upload happens on pick, before save.
		shadowOf(loEdit.getContentResolver()).registerInputStream(loLogo, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		loEdit.findViewById(R.id.img_channel_logo).performClick();
		shadowOf(loEdit).receiveResult(shadowOf(loEdit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(loLogo));
		waitUntil(() -> backend.server.live.uploads.size() == 1);
		long llAnswered = System.currentTimeMillis() + 500;		// its answer reaches CreateShow
		waitUntil(() -> System.currentTimeMillis() > llAnswered);
		loEdit.findViewById(R.id.btn_channel_save).performClick();
		waitUntil(() -> loEdit.isFinishing());
		assertEquals("Evening", loChannel.title);
		assertEquals("1|" + loSport.id, loChannel.category);
		assertEquals(2, loChannel.playType);
		// The saved image must be the key of the upload made when the logo was picked.
		assertTrue(backend.server.live.uploads.containsKey(loChannel.image));
		assertTrue(loSport.channelIds.contains(loChannel.id));
		// Saving opens a new ShowChaneInfo, which already shows the new title.
		ShowChaneInfo loAgain = next(loEdit, ShowChaneInfo.class);
		assertEquals("Evening", text(loAgain, R.id.text_show_channel_title));
	}

	@Test
	public void channelFromAColumnIsShownWithItsHistoryAndSubscribed()
	{
		Media.Column loFood = backend.server.media.addColumn("Food", 2);
		Media.Column loHome = backend.server.media.addColumn("Home", 2);
		// The channel's category names both columns, but only Food's channel list holds it, so it
		// is reached through Food.
		Media.Channel loChannel = backend.server.media.addChannel("Cooking", "host", loFood.id + "|" + loHome.id);
		loFood.channelIds.add(loChannel.id);
		backend.server.media.addVideo("Soup", "host", false).channelId = loChannel.id;
		backend.server.media.addVideo("Bread", "host", false).channelId = loChannel.id;
		Media.Video loLive = backend.server.media.addVideo("Cooking now", "host", true);
		loLive.channelId = loChannel.id;
		// Setting liveVideoId makes this video the channel's live one, which the page lists first.
		loChannel.liveVideoId = loLive.id;
		CKKJVideoMain loMain = start();
		String lstrUser = signIn(loMain, "qq-viewer");

		// the hot page's column key opens the column's channels, a channel's picture its page
		loMain.findViewById(R.id.main_tab_hot).performClick();
		// The column key is found by its text, and the channel picture below by its
		// UserFixChannelInfo tag.
		Predicate<View> loKey = v -> v instanceof TextView && "Food".equals(((TextView) v).getText().toString());
		waitUntil(() -> find(loMain.getWindow().getDecorView(), loKey) != null);
		find(loMain.getWindow().getDecorView(), loKey).performClick();
		SearchKey loColumn = next(loMain, SearchKey.class);
		Predicate<View> loPicture = v -> v.getTag() instanceof UserFixChannelInfo;
		waitUntil(() -> find(loColumn.getWindow().getDecorView(), loPicture) != null);
		find(loColumn.getWindow().getDecorView(), loPicture).performClick();
		ChannelShow loShow = next(loColumn, ChannelShow.class);

		assertEquals("Cooking", text(loShow, R.id.text_title));
		// the live video first, then the history (newest first; it holds the live video too)
		waitUntil(() -> loShow.m_listChannel.size() == 4 && "Home".equals(text(loShow, R.id.btn_category_2)));
		assertEquals("Food", text(loShow, R.id.btn_category_1));
		assertEquals("Cooking now", loShow.m_listChannel.get(0).mstrChannelTitle);
		assertEquals("Soup", loShow.m_listChannel.get(3).mstrChannelTitle);

		loShow.findViewById(R.id.btn_subscribe_channel).performClick();
		// The button label changes right after the click, while the subscriber count only updates
		// once the server answers.
		assertEquals(loShow.getString(R.string.subscribe_channel_1), text(loShow, R.id.btn_subscribe_channel));
		waitUntil(() -> text(loShow, R.id.text_subscribe_count).startsWith("1"));
		assertTrue(loChannel.collectors.contains(lstrUser));
	}

	// the start finds the version published on the stand-in; the dialog asks, the APK is downloaded,
	// its MD5 checked and the installer started
	@Test
	public void updateFoundAtTheStartIsDownloadedCheckedAndInstalled() throws Exception
	{
		byte[] lApk = "the new version".getBytes();
		// Version 99.0 is far above the app, which reports client_ver 1.0 below, so the start
		// offers it. With 2 as the second argument, a two-button dialog is expected.
		backend.server.startup.setUpdate("99.0", 2, "fixes", lApk);
		CKKJVideoMain loMain = start();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogContextDoubleButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();		// labelled "make sure"

		// peek does not consume the intent, so the get below still finds it.
		waitUntil(() -> shadowOf(loMain).peekNextStartedActivity() != null);
		Intent loInstall = shadowOf(loMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, loInstall.getAction());
		// The installer's data path points at the downloaded file, whose bytes must equal the
		// published ones.
		assertArrayEquals(lApk, Files.readAllBytes(new File(loInstall.getData().getPath()).toPath()));
	}

	@Test
	public void updateWithAWrongMD5IsRefused() throws Exception
	{
		backend.server.startup.setUpdate("98.0", 1, "fixes", "the new version".getBytes());
		// The file served at the APK path is replaced with other bytes, so the downloaded file no
		// longer matches the published version. With 1 as the second argument, a single-button
		// dialog is expected instead.
		backend.server.putFile("/files/update/app_98.0.apk", "another file".getBytes());
		CKKJVideoMain loMain = start();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogContextSingleButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();

		// The failure is seen only through the log tag; its message is the MD5 error type number.
		waitUntil(() -> !ShadowLog.getLogsForTag("AppDownInfo.DOWN_ERROR").isEmpty());
		assertEquals("" + AppDownInfo.DOWN_ERROR_TYPE_MD5, ShadowLog.getLogsForTag("AppDownInfo.DOWN_ERROR").get(0).msg.trim());
		// The mismatched file must not be left in local path 1, and no installer may start.
		assertFalse(new File(DSManager.Instance().GetLocalPath(1), "app_98.0.apk").exists());
		assertNull(shadowOf(loMain).getNextStartedActivity());
	}

	@Test
	public void networkChangeReachesDSManagerAndAnErrorReportTheStandIn()
	{
		// update.php answers with no reply in it: HttpGetData reports an interface error statistic
		backend.server.putFile("/api/update.php", "busy".getBytes());
		CKKJVideoMain loMain = start();
		// The first report must be an error statistic of type interface_error. Its targetid names
		// update.php, and it carries the client version.
		waitUntil(() -> !backend.server.startup.reports.isEmpty());
		Map<String, String> loReport = backend.server.startup.reports.get(0);
		assertEquals("statistic", loReport.get("kind"));
		assertEquals("error", loReport.get("builder"));
		assertEquals("interface_error", loReport.get("childtype"));
		assertTrue(loReport.get("targetid").contains("update.php"));
		assertEquals("1.0", loReport.get("client_ver"));

		ConnectivityManager loManager = (ConnectivityManager) loMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connectivity shadow reports a disconnected Wi-Fi network and the broadcast makes the
		// app recheck. A connected Wi-Fi network then sets both DSManager flags.
		shadowOf(loManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		loMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(() -> !DSManager.Instance().IsNetConnect());
		shadowOf(loManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		loMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(() -> DSManager.Instance().IsNetConnect() && DSManager.Instance().IsWifiConnent());
	}
}

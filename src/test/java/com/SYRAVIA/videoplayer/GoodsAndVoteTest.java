/*
 * Tests paying and the player's panels end to end. signIn seeds the server and logs in through
 * moMain.QQLogin with a fake identity set on Tencent; each test then drives the person page, the
 * charge screen or VideoPlayer2 by clicks. It checks both what the screens show and what the
 * server recorded: balances, orders and gifts. Activities the app starts are built by hand from
 * the shadow's next started intent, and popups are read from the latest PopupWindow. user()
 * resolves the server account from the m_strCKID that login stores, so every helper depends on
 * signIn having finished.
 */
package com.SYRAVIA.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SYRAVIA.DSManager.Backend;
import com.SYRAVIA.Util.CKKJPopWindowsManager;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.main.CKKJVideoMain;
import com.SYRAVIA.main.GuideHelper;
import com.SYRAVIA.main.KCountCharge;
import com.SYRAVIA.main.LogicLayer;
import com.SYRAVIA.main.Logined;
import com.SYRAVIA.main.PersonInfo;
import com.SYRAVIA.main.TestLiveActivity;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import backend.Account;
import backend.Media;
import backend.Pay;

// K-coins and goods, vote and marks, from the start: signed in with QQ, a video opened from the hot
// page in VideoPlayer2.
@RunWith(RobolectricTestRunner.class)
public class GoodsAndVoteTest
{
	@Rule
	public Backend backend = new Backend();

	private CKKJVideoMain moMain;

	/**
	 * The server's account for the signed-in id. It is null until the login has stored m_strCKID
	 * and the server knows that id, which is what signIn waits for.
	 */
	private Account.User user()
	{
		return backend.server.account.user(LogicLayer.Instance(null).m_strCKID);
	}

	@Before
	public void signIn()
	{
		// The tests add no videos of their own, yet they open "Live 3", so they rely on what seed
		// puts on the server.
		backend.server.seed();
		// The openid set here is the one the wait below checks on the server's user.
		Tencent.setIdentity("qq-goods", "qq-token", "Anna");
		moMain = Robolectric.buildActivity(CKKJVideoMain.class).setup().get();
		moMain.QQLogin();
		// Waits until the third-party login flag is set, the user exists on the server and its
		// openid matches, so every test starts signed in.
		Backend.waitUntil(() -> LogicLayer.Instance(null).m_isThirdLogin && user() != null && user().openid.equals("qq-goods"));
	}

	// the goods panel is one popup for all players: closed as the player's back key would
	@After
	public void closeGoodsPanel()
	{
		CKKJPopWindowsManager.hideGoodsPanelView();
	}

	// the view whose tag is the video titled so, in the tree under aoView
	private static View videoView(View aoView, String astrTitle)
	{
		// A view matches by its tag and is checked before its children; children are searched
		// depth-first in order, so the first match wins.
		if (aoView.getTag() instanceof VideoInfo && astrTitle.equals(((VideoInfo) aoView.getTag()).mstrChannelTitle))
			return aoView;
		if (aoView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) aoView).getChildCount(); i++)
			{
				View loFound = videoView(((ViewGroup) aoView).getChildAt(i), astrTitle);
				if (loFound != null)
					return loFound;
			}
		return null;
	}

	// opens the video from the hot page; returns once its info has come
	private VideoPlayer2 openVideo(String astrTitle)
	{
		moMain.findViewById(R.id.main_tab_hot).performClick();
		// A one-element array lets the lambda hand back the view it found, since locals captured
		// by a lambda must be effectively final.
		View[] loView = new View[1];
		// The search is redone on every poll, since the hot page fills its list only after the tab
		// click.
		Backend.waitUntil(() -> (loView[0] = videoView(moMain.GetSearchView(), astrTitle)) != null);
		loView[0].performClick();
		// The click only records the intent; the player is built here from it.
		VideoPlayer2 loPlayer = Robolectric.buildActivity(VideoPlayer2.class, shadowOf(moMain).getNextStartedActivity()).setup().get();
		// The owner id comes with the video info, so waiting on it keeps later steps, such as the
		// host lookup, from seeing an empty id.
		Backend.waitUntil(() -> loPlayer.getCurrentVideoInfo().mstrDorretiaID.length() > 0);
		return loPlayer;
	}

	// the balance the test set, shown on the person page
	private PersonInfo showBalance(int aiBalance)
	{
		// Set on the server before the tab click, so the person page loads this value; the wait
		// makes sure the text shows it.
		user().balance = aiBalance;
		moMain.findViewById(R.id.main_tab_person).performClick();
		TextView loK = (TextView) moMain.GetPersonInfo().findViewById(R.id.text_k_count);
		Backend.waitUntil(() -> loK.getText().toString().equals("" + aiBalance));
		return moMain.GetPersonInfo();
	}

	private static View popup()
	{
		// Returns the newest popup, and the assert requires that it is still showing.
		PopupWindow loPop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(loPop.isShowing());
		return loPop.getContentView();
	}

	private static String text(View aoView, int aiID)
	{
		return ((TextView) aoView.findViewById(aiID)).getText().toString();
	}

	private void waitForToast(int aiText)
	{
		Backend.waitUntil(() -> moMain.getString(aiText).equals(ShadowToast.getTextOfLatestToast()));
	}

	private List<Pay.Order> orders(String astrKind)
	{
		return backend.server.pay.orders.values().stream().filter(o -> o.kind.equals(astrKind)).collect(Collectors.toList());
	}

	@Test
	public void rechargeAnswersUnpaidAndTheBalanceStays()
	{
		showBalance(20).findViewById(R.id.rela_head).performClick();
		Logined loLogined = Robolectric.buildActivity(Logined.class, shadowOf(moMain).getNextStartedActivity()).setup().get();
		loLogined.findViewById(R.id.btn_logined_charge).performClick();
		KCountCharge loCharge = Robolectric.buildActivity(KCountCharge.class, shadowOf(loLogined).getNextStartedActivity()).setup().get();
		View loRoot = loCharge.getWindow().getDecorView();
		// text_temp4 on the charge screen shows the same balance of 20.
		assertEquals("20", text(loRoot, R.id.text_temp4));

		// the recharge choices from the server; 6 yuan
		Backend.waitUntil(() -> text(loRoot, R.id.charge_key_item_1).startsWith("60 "));
		loCharge.findViewById(R.id.charge_key_item_1).performClick();
		assertEquals("6.0", text(loRoot, R.id.text_price));
		loCharge.findViewById(R.id.btn_charge_now).performClick();
		popup().findViewById(R.id.text_zhifubao_charge).performClick();
		waitForToast(R.string.pay_failed);
		// One unpaid order: price 600, a hundred times the 6.0 shown, status 0, and the balance
		// stays 20 because payment failed.
		assertEquals(1, orders("recharge").size());
		assertEquals(600, orders("recharge").get(0).price);
		assertEquals(0, orders("recharge").get(0).status);
		assertEquals(20, user().balance);
		assertEquals("20", text(loRoot, R.id.text_temp4));

		// WeChat: an order, but no WeChat app to pay it
		loCharge.findViewById(R.id.btn_charge_now).performClick();
		popup().findViewById(R.id.text_weixin_charge).performClick();
		waitForToast(R.string.please_install_wechat);
		// Each try makes a new order, so there are 2, though neither was paid.
		assertEquals(2, orders("recharge").size());
		assertEquals(20, user().balance);
	}

	// picks goods in the panel and a count
	private View chooseGoods(VideoPlayer2 aoPlayer, int aiIndex)
	{
		aoPlayer.getBottomView().findViewById(R.id.image_goods).performClick();
		View loPanel = popup();
		// The panel's grid is laid out only once the main looper runs, so idle must come before
		// getChildAt or the child could be null.
		shadowOf(Looper.getMainLooper()).idle();
		GridView loGrid = (GridView) loPanel.findViewById(R.id.gv_goods);
		// The index serves as both position and id.
		loGrid.performItemClick(loGrid.getChildAt(aiIndex), aiIndex, aiIndex);
		return loPanel;
	}

	@Test
	public void goodsFromThePlayerArePaidFromTheBalance()
	{
		PersonInfo loPerson = showBalance(10);
		VideoPlayer2 loPlayer = openVideo("Live 3");
		Account.User loHost = backend.server.account.user(loPlayer.getCurrentVideoInfo().mstrDorretiaID);
		View loPanel = chooseGoods(loPlayer, 1);		// cake, 5 K-coins
		// two of them, typed on the digit pad
		loPanel.findViewById(R.id.rl_goods_count).performClick();
		// tv_first opens the digit pad as the newest popup, where 2 and then OK set the count.
		popup().findViewById(R.id.tv_first).performClick();
		View loPad = popup();
		loPad.findViewById(R.id.digitkeypad_2).performClick();
		loPad.findViewById(R.id.digitkeyppad_ok).performClick();
		assertEquals("x 2", text(loPanel, R.id.tv_goods_count));

		loPanel.findViewById(R.id.btn_send_goods).performClick();
		waitForToast(R.string.exchange_successful);
		// 2 x 5 = 10 K-coins: the balance of 10 falls to 0, and the host's balance ends at 10.
		assertEquals(0, user().balance);
		assertEquals(10, loHost.balance);
		// The gift is stored under the video id, with the count as a string.
		assertEquals("2", backend.server.media.gifts.get(loPlayer.getCurrentVideoInfo().mstrVideoID).get(0).goodsNum);
		TextView loK = (TextView) loPerson.findViewById(R.id.text_k_count);
		// The person page shows the new balance without being opened again.
		Backend.waitUntil(() -> loK.getText().toString().equals("0"));
	}

	@Test
	public void goodsAreRefusedWithoutBalance()
	{
		showBalance(3);
		VideoPlayer2 loPlayer = openVideo("Live 3");
		// spent elsewhere: the server refuses the order
		user().balance = 0;
		// Item 0 costs no more than the 3 the app knows, so the app sends the order; the server
		// refuses it, giving a failure toast and no goods order.
		chooseGoods(loPlayer, 0).findViewById(R.id.btn_send_goods).performClick();
		waitForToast(R.string.exchange_failure);
		assertEquals(0, orders("goods").size());

		// more than the balance the app knows: it offers a recharge and orders nothing
		chooseGoods(loPlayer, 1).findViewById(R.id.btn_send_goods).performClick();
		Dialog loDialog = ShadowDialog.getLatestDialog();
		assertTrue(loDialog.isShowing());
		assertEquals(moMain.getString(R.string.please_charge), text(loDialog.getWindow().getDecorView(), R.id.dialog_content));
		assertEquals(0, orders("goods").size());

		// nothing chosen
		loPlayer.getBottomView().findViewById(R.id.image_goods).performClick();
		popup().findViewById(R.id.btn_send_goods).performClick();
		// Checked at once with no wait, since the app raises this toast itself without a server
		// call.
		assertEquals(moMain.getString(R.string.please_select_goods), ShadowToast.getTextOfLatestToast());
	}

	/** The bar moved by the user's finger (a setProgress from code is not the user's). */
	private static void slide(SeekBar aoBar, int aiProgress)
	{
		// Calls setProgressInternal(progress, fromUser, animate) with fromUser true, so the bar's
		// listener sees a change made by the user; animate is false.
		ReflectionHelpers.callInstanceMethod(ProgressBar.class, aoBar, "setProgressInternal", ClassParameter.from(int.class, aiProgress),
				ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
	}

	@Test
	public void optionViewSetsTheBrightness()
	{
		ContentResolver loResolver = moMain.getContentResolver();
		// Automatic mode at 200 lets the test see both that opening the panel changes nothing and
		// that sliding switches to manual.
		Settings.System.putInt(loResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Settings.System.putInt(loResolver, Settings.System.SCREEN_BRIGHTNESS, 200);
		VideoPlayer2 loPlayer = openVideo("Live 3");
		loPlayer.findViewById(R.id.image_option).performClick();
		SeekBar loLight = (SeekBar) popup().findViewById(R.id.seekbar_light);
		// opening the panel shows the brightness and changes nothing
		assertEquals(200, loLight.getProgress());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(loResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		slide(loLight, 128);
		// The slider value becomes window brightness 128 / 255, about 0.502.
		assertEquals(128 / 255f, loPlayer.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals(128, Settings.System.getInt(loResolver, Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(loResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		// never fully dark
		slide(loLight, 0);
		// A slide to 0 stores 1.
		assertEquals(1, Settings.System.getInt(loResolver, Settings.System.SCREEN_BRIGHTNESS, -1));
	}

	@Test
	public void voteAndMarkShowInThePlayer()
	{
		Media.Video loVideo = backend.server.media.videos.values().stream().filter(v -> v.title.equals("Live 3")).findFirst().get();
		// The vote page is hosted on the server and its URL is stored on the video, so the player
		// receives it with the video info.
		loVideo.voteUrl = backend.server.putFile("/files/vote/" + loVideo.id + ".html", "<html>vote</html>".getBytes());
		VideoPlayer2 loPlayer = openVideo("Live 3");
		WebView loIndicator = (WebView) loPlayer.findViewById(R.id.webview_vote_indicator);
		Backend.waitUntil(() -> loIndicator.getVisibility() == View.VISIBLE);
		assertEquals(loVideo.voteUrl, shadowOf(loIndicator).getLastLoadedUrl());
		// a tap in the indicator opens its page in the vote popup
		shadowOf(loIndicator).getWebViewClient().shouldOverrideUrlLoading(loIndicator, loVideo.voteUrl + "?item=1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		WebView loVote = (WebView) popup().findViewById(R.id.wv_vote);
		assertEquals(loVideo.voteUrl + "?item=1", shadowOf(loVote).getLastLoadedUrl());

		// the mark: the owner, and the channel's panel
		View loMark = loPlayer.findViewById(R.id.rela_video_play_mark_0_2);
		assertEquals("host", text(loMark, R.id.tv_video_owner));
		loMark.findViewById(R.id.rl_video_player_mark).performClick();
		// The first click may come before the mark's data has arrived, so each poll clicks again
		// until the latest popup is showing and holds the channel title view.
		Backend.waitUntil(() -> {
			loMark.findViewById(R.id.rl_video_player_mark).performClick();
			PopupWindow loPop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return loPop.isShowing() && loPop.getContentView().findViewById(R.id.tv_mark_channel_title) != null;
		});
		assertEquals("Channel 3", text(popup(), R.id.tv_mark_channel_title));
	}

	@Test
	public void firstGuideLeadsToTheLiveScreen()
	{
		// On a fresh start the first guide is on the main window.
		View loRecord = moMain.getWindow().getDecorView().findViewById(R.id.guide_start_record);
		assertTrue(loRecord.isShown());
		loRecord.performClick();
		Intent loIntent = shadowOf(moMain).getNextStartedActivity();
		assertEquals(TestLiveActivity.class.getName(), loIntent.getComponent().getClassName());
		assertTrue(loIntent.getBooleanExtra("isShowBeginTip", false));
		assertFalse(loRecord.isShown());
		// Using the guide's button marks it seen, so showCheck now gives false.
		assertFalse(GuideHelper.showCheck(GuideHelper.FIRST_GUIDE));
	}
}

/*
 * Exercises the account flows end to end against a Backend rule whose server the tests seed and
 * inspect. start builds the main activity and forces a new device login, and bind opens the person
 * page's account popup and picks one of its items. Each test then follows started activities with
 * next, types and clicks, and uses waitUntil to poll until LogicLayer, the person page's name or
 * the server's records match. Because LogicLayer and DSManager outlive a test, every test begins
 * with start. Tencent, WXApi and SsoHandler are given an identity before their sign-in item is
 * clicked.
 */
package com.SYRAVIA.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYRAVIA.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.DSManager.Backend;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.ckkjvideo.R;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.mm.opensdk.WXApi;
import com.tencent.tauth.Tencent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.Media;

// The account jobs from the person page's login entry: phone register / login / reset, third-party
// sign-in (QQ, Weibo, WeChat), the account page, and the person page's lists and header.
@RunWith(RobolectricTestRunner.class)
public class AccountTest
{
	/**
	 * The number used for codes, registration and login. The app shows it with the middle four
	 * digits hidden, as "138****8000".
	 */
	private static final String PHONE = "13800138000";

	/**
	 * Its server field holds the account and media records that the tests seed before start and
	 * check afterwards.
	 */
	@Rule
	public Backend backend = new Backend();

	private CKKJVideoMain moMain;
	private PersonInfo moPerson;

	/**
	 * Every wait in this class goes through here, so the step and limit passed to
	 * Backend.waitUntil apply to all of them.
	 */
	private static void waitUntil(BooleanSupplier aoDone)
	{
		Backend.waitUntil(aoDone, Duration.ofMillis(20), 5);
	}

	/**
	 * Takes the next started intent of aoFrom and asserts it targets aoClass. It then builds that
	 * activity with the same intent so its extras arrive. A missing start fails here with a
	 * NullPointerException, and a wrong target fails the assert.
	 */
	private static <T extends Activity> T next(Activity aoFrom, Class<T> aoClass)
	{
		Intent loIntent = shadowOf(aoFrom).getNextStartedActivity();
		assertEquals(aoClass.getName(), loIntent.getComponent().getClassName());
		return Robolectric.buildActivity(aoClass, loIntent).setup().get();
	}

	private static void type(Activity aoScreen, int aiID, String astrText)
	{
		((EditText) aoScreen.findViewById(aiID)).setText(astrText);
	}

	private String name()
	{
		// The person page's name is the main sign of who is signed in: guest names start with
		// "guest", and a phone account shows the masked number.
		return ((TextView) moPerson.findViewById(R.id.text_person_name)).getText().toString();
	}

	// The app as started anew, signed in as the device's user of this test's stand-in (LogicLayer
	// is made once per JVM: its start-up login is asked again)
	private void start()
	{
		moMain = Robolectric.buildActivity(CKKJVideoMain.class).setup().get();
		moPerson = moMain.GetPersonInfo();
		// Clearing the id before Login means the wait below passes only once this test's login has
		// set it again, not on an id left from an earlier test.
		LogicLayer.Instance(null).m_strCKID = null;
		DSManager.Instance().Login(LogicLayer.Instance(null));
		// The page must also have refreshed to a guest name, so later name checks start from a
		// known state.
		waitUntil(() -> LogicLayer.Instance(null).m_strCKID != null && name().startsWith("guest"));
	}

	// the person page's login entry, then an item of the account popup
	private void bind(int aiItem)
	{
		// While a guest, the head click opens a popup window rather than an activity; the item id
		// then picks the sign-in route.
		moPerson.findViewById(R.id.rela_head).performClick();
		assertTrue(shadowOf(moMain.getApplication()).getLatestPopupWindow().isShowing());
		shadowOf(moMain.getApplication()).getLatestPopupWindow().getContentView().findViewById(aiItem).performClick();
	}

	/**
	 * Types PHONE, asks for a code, and returns the last code the server recorded for that number.
	 */
	private String smsCode(Activity aoScreen)
	{
		type(aoScreen, R.id.edit_phone, PHONE);
		aoScreen.findViewById(R.id.btn_get_codes).performClick();
		waitUntil(() -> backend.server.account.lastCode(PHONE) != null);
		return backend.server.account.lastCode(PHONE);
	}

	@Test
	public void phoneRegisterLogsInAndTheAccountPageLogsOut()
	{
		start();
		// Kept so logout can be checked to return to this same device user.
		String lstrGuest = LogicLayer.Instance(null).m_strCKID;
		bind(R.id.bind_phone);
		LoginIn loLogin = next(moMain, LoginIn.class);
		// nothing typed: the login is refused
		loLogin.findViewById(R.id.btn_login_in).performClick();
		// An empty login shows a single-button dialog and leaves the screen open.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogContextSingleButton && ShadowDialog.getLatestDialog().isShowing());
		assertFalse(loLogin.isFinishing());
		loLogin.findViewById(R.id.text_register).performClick();
		Register loRegister = next(loLogin, Register.class);
		// empty input is refused before anything is sent
		loRegister.findViewById(R.id.btn_register).performClick();
		// Both error markers are checked without any wait, so they must appear before anything is
		// sent.
		assertTrue(loRegister.findViewById(R.id.text_phone_error_2).isShown());
		assertTrue(loRegister.findViewById(R.id.img_password_diff_2).isShown());

		type(loRegister, R.id.edit_codes, smsCode(loRegister));
		type(loRegister, R.id.edit_password_1, "secret1");
		type(loRegister, R.id.edit_password_2, "secret1");
		loRegister.findViewById(R.id.btn_register).performClick();
		// Success shows as the person page's masked phone. Both screens finish, and the server
		// stores the password as typed.
		waitUntil(() -> "138****8000".equals(name()));
		assertTrue(loRegister.isFinishing() && loLogin.isFinishing());
		assertEquals("secret1", backend.server.account.user(LogicLayer.Instance(null).m_strCKID).password);

		// Once signed in, the same head click opens the Logined account page instead of the popup.
		moPerson.findViewById(R.id.rela_head).performClick();
		Logined loAccount = next(moMain, Logined.class);
		assertEquals("138****8000", ((TextView) loAccount.findViewById(R.id.text_logined_name)).getText().toString());
		loAccount.findViewById(R.id.btn_logined_logout).performClick();
		waitUntil(() -> lstrGuest.equals(LogicLayer.Instance(null).m_strCKID) && name().startsWith("guest"));
		assertTrue(loAccount.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefusedAndAResetPasswordLogsIn()
	{
		start();
		String lstrGuest = LogicLayer.Instance(null).m_strCKID;
		bind(R.id.bind_phone);
		LoginIn loLogin = next(moMain, LoginIn.class);
		loLogin.findViewById(R.id.text_register).performClick();
		Register loRegister = next(loLogin, Register.class);
		type(loRegister, R.id.edit_codes, smsCode(loRegister));
		type(loRegister, R.id.edit_password_1, "secret1");
		type(loRegister, R.id.edit_password_2, "secret1");
		loRegister.findViewById(R.id.btn_register).performClick();
		waitUntil(() -> "138****8000".equals(name()));
		// The registered id is kept, and logout is called directly to get back to the guest before
		// trying a wrong password.
		String lstrUser = LogicLayer.Instance(null).m_strCKID;
		DSManager.Instance().LoginOut(LogicLayer.Instance(null));
		waitUntil(() -> lstrGuest.equals(LogicLayer.Instance(null).m_strCKID));

		bind(R.id.bind_phone);
		LoginIn loAgain = next(moMain, LoginIn.class);
		type(loAgain, R.id.edit_phone, PHONE);
		type(loAgain, R.id.edit_password_1, "secret2");
		// The stored password is still secret1, so the login is refused and the id stays the
		// guest's.
		loAgain.findViewById(R.id.btn_login_in).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogContextSingleButton && ShadowDialog.getLatestDialog().isShowing());
		assertFalse(loAgain.isFinishing());
		assertEquals(lstrGuest, LogicLayer.Instance(null).m_strCKID);

		loAgain.findViewById(R.id.text_forget_password).performClick();
		ForgotPassword loForgot = next(loAgain, ForgotPassword.class);
		type(loForgot, R.id.edit_codes, smsCode(loForgot));
		type(loForgot, R.id.edit_password, "secret2");
		loForgot.findViewById(R.id.btn_login).performClick();
		// The reset signs in as the id created at registration, not as a new account, and both
		// reset and login screens finish.
		waitUntil(() -> lstrUser.equals(LogicLayer.Instance(null).m_strCKID) && loForgot.isFinishing() && loAgain.isFinishing());
		assertEquals("secret2", backend.server.account.user(lstrUser).password);
	}

	@Test
	public void qqSignInShowsTheAccountPageThatLogsOut()
	{
		start();
		String lstrGuest = LogicLayer.Instance(null).m_strCKID;
		// WeChat is not installed: the app says so
		bind(R.id.bind_weichat);
		assertEquals(moMain.getString(R.string.please_install_wechat), ShadowToast.getTextOfLatestToast());

		// The identity is set before the QQ item is clicked. Sign-in counts as done once the name
		// shows and m_isThirdLogin is true.
		Tencent.setIdentity("qq-1", "qq-token", "Anna");
		bind(R.id.bind_qq);
		waitUntil(() -> "Anna".equals(name()) && LogicLayer.Instance(null).m_isThirdLogin);
		moPerson.findViewById(R.id.rela_head).performClick();
		Logined loAccount = next(moMain, Logined.class);
		assertEquals("Anna", ((TextView) loAccount.findViewById(R.id.text_logined_name)).getText().toString());
		// A new third-party account shows a count of 0, and the charge button starts KCountCharge.
		assertEquals("0", ((TextView) loAccount.findViewById(R.id.text_logined_kcount)).getText().toString());
		loAccount.findViewById(R.id.btn_logined_charge).performClick();
		assertEquals(KCountCharge.class.getName(), shadowOf(loAccount).getNextStartedActivity().getComponent().getClassName());

		loAccount.findViewById(R.id.btn_logined_logout).performClick();
		waitUntil(() -> lstrGuest.equals(LogicLayer.Instance(null).m_strCKID) && name().startsWith("guest"));
		// Logout also clears the third-party flag.
		assertFalse(LogicLayer.Instance(null).m_isThirdLogin);
	}

	@Test
	public void weChatSignInSignsInWithItsIdentity()
	{
		start();
		// The installed flag is set for this test only; finally sets it back, so other tests such
		// as the QQ one see WeChat absent.
		WXApi.setInstalled(true);
		try
		{
			// no identity from WeChat: the sign-in is cancelled and the device user stays
			bind(R.id.bind_weichat);
			// Only the main looper is idled, with no wait, because this cancelled sign-in has
			// nothing to wait for.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(LogicLayer.Instance(null).m_isThirdLogin);

			WXApi.setIdentity("wx-1", "wx-token", "Cai");
			bind(R.id.bind_weichat);
			waitUntil(() -> "Cai".equals(name()) && LogicLayer.Instance(null).m_isThirdLogin);
			// The server records the WeChat account's platform as "wx".
			assertEquals("wx", backend.server.account.user(LogicLayer.Instance(null).m_strCKID).platform);
		}
		finally
		{
			WXApi.setInstalled(false);
		}
	}

	@Test
	public void theAccountPageRenamesAndChangesTheHeadPhoto() throws Exception
	{
		start();
		Tencent.setIdentity("qq-2", "qq-token", "Bea");
		bind(R.id.bind_qq);
		waitUntil(() -> "Bea".equals(name()) && LogicLayer.Instance(null).m_isThirdLogin);
		moPerson.findViewById(R.id.rela_head).performClick();
		Logined loAccount = next(moMain, Logined.class);

		// The new name is typed into the name field and saved. The wait then sees it on the person
		// page, and the server's nickname is checked afterwards.
		type(loAccount, R.id.text_logined_name, "Beatrice");
		loAccount.findViewById(R.id.btn_logined_save_name).performClick();
		waitUntil(() -> "Beatrice".equals(name()));
		assertEquals("Beatrice", backend.server.account.user(LogicLayer.Instance(null).m_strCKID).nickname);

		// A four-byte temporary file serves as the picked photo; its file Uri answers the
		// ACTION_GET_CONTENT request.
		File loPhoto = File.createTempFile("photo", ".jpg");
		Files.write(loPhoto.toPath(), new byte[] { 1, 2, 3, 4 });
		loAccount.findViewById(R.id.img_logined_header).performClick();
		Intent loPick = shadowOf(loAccount).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, loPick.getAction());
		shadowOf(loAccount).receiveResult(loPick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(loPhoto)));
		// The upload counts as done once the server's portrait is non-empty. The nickname is
		// checked again to show the photo change kept the rename.
		waitUntil(() -> backend.server.account.user(LogicLayer.Instance(null).m_strCKID).portrait.length() > 0);
		assertEquals("Beatrice", backend.server.account.user(LogicLayer.Instance(null).m_strCKID).nickname);
	}

	@Test
	public void weiboSignInShowsTheBlurredHeaderAndThePersonPageListsHistoryAndCollections()
	{
		// Media is added before start so its ids and image URL exist; the first video's image
		// becomes the Weibo account's picture.
		Media.Video loFirst = backend.server.media.addVideo("Soup", "", false);
		Media.Video loSecond = backend.server.media.addVideo("Bread", "", false);
		Media.Channel loChannel = backend.server.media.addChannel("Kitchen", "", "");
		start();
		SsoHandler.setAccount(new User("777", "Bo", loFirst.imageUrl), "wb-token", 3600);
		bind(R.id.bind_weibo);
		View loHead = moPerson.findViewById(R.id.rela_head);
		// The header counts as loaded once its background has become a BitmapDrawable.
		waitUntil(() -> "Bo".equals(name()) && loHead.getBackground() instanceof BitmapDrawable);
		// the blurred photo is seen around the sharp one
		assertTrue(loHead.getWidth() > moPerson.findViewById(R.id.img_person_header).getWidth() * 2);

		String lstrUser = LogicLayer.Instance(null).m_strCKID;
		// History is stored second video first, so the first row read back is "Bread"; the list
		// keeps the server's order.
		backend.server.media.history.put(lstrUser, new CopyOnWriteArrayList<String>(Arrays.asList(loSecond.id, loFirst.id)));
		// Collection entries carry "v:" for a video and "c:" for a channel, so index 1 must come
		// back as COLLECTION_CHANNEL.
		backend.server.media.collections.put(lstrUser, new CopyOnWriteArrayList<String>(Arrays.asList("v:" + loFirst.id, "c:" + loChannel.id)));
		// pulled down, the page loads the lists again
		View loScroll = moPerson.findViewById(R.id.pull_refresh_scrollview);
		// Eleven events one second apart move y from 100 to 400 in 30-pixel steps, then lift at
		// 400. This is a slow 300-pixel pull down on the scroll view.
		long llDown = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++)
			loScroll.dispatchTouchEvent(MotionEvent.obtain(llDown, llDown + i * 1000, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, 100 + 30 * i, 0));
		loScroll.dispatchTouchEvent(MotionEvent.obtain(llDown, llDown + 11000, MotionEvent.ACTION_UP, 50, 400, 0));
		// The null check keeps the poll from reading the history list before it is set.
		waitUntil(() -> moPerson.m_listHistroy != null && moPerson.m_listHistroy.size() == 2 && moPerson.m_listCollection.size() == 2);
		assertEquals("Bread", moPerson.m_listHistroy.get(0).mstrChannelTitle);
		// The grid count matches the two history entries.
		assertEquals("2", ((TextView) moPerson.findViewById(R.id.rela_grid_story).findViewById(R.id.text_grid_count)).getText().toString());
		assertEquals("Kitchen", moPerson.m_listCollection.get(1).mstrChannelTitle);
		assertEquals(PersonInfoAdapter.COLLECTION_CHANNEL, moPerson.m_listCollection.get(1).miCollectionType);
		// the grid's pictures and the no-channel cover are the stand-in's (64 x 48), not the placeholders of a failed load
		ImageView loCell = (ImageView) ((ViewGroup) moPerson.findViewById(R.id.gridview111)).getChildAt(0).findViewById(R.id.image);
		ImageView loCover = (ImageView) moPerson.findViewById(R.id.img_show_page);
		// The two image views are taken once and polled until both bitmaps are 64 pixels wide.
		waitUntil(() -> ((BitmapDrawable) loCell.getDrawable()).getBitmap().getWidth() == 64 && ((BitmapDrawable) loCover.getDrawable()).getBitmap().getWidth() == 64);
	}
}

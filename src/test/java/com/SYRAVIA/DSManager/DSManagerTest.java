/*
 * Runs DSManager's account, live list, search, update and failure paths against a BackendServer
 * that the Backend rule starts for each test, with the app's server host pointed at it. Calls go
 * through Backend.call, which passes a callback that stores the result and then pumps the main
 * looper until the result arrives, for 20 seconds at most. State held by DSManager.Instance(),
 * such as the signed-in user and the search history, persists between calls, so a test clears it
 * where it relies on it.
 */
package com.SYRAVIA.DSManager;

import static org.junit.Assert.*;

import com.SYRAVIA.ConfigManager.ConfigConstant;
import com.SYRAVIA.ConfigManager.ConfigManager;
import com.SYRAVIA.ResultData.DSGetHotWordsResult;
import com.SYRAVIA.ResultData.DSLiveListResult;
import com.SYRAVIA.ResultData.DSLoginResult;
import com.SYRAVIA.ResultData.DSRegPhoneUserResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.DSUpdateResult;
import com.SYRAVIA.ResultData.SearchResult;
import com.SYRAVIA.dbmanager.DBController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.BackendServer;

// Part 1 of DSManager against the backend stand-in: account, lists, search, update, errors.
@RunWith(RobolectricTestRunner.class)
public class DSManagerTest
{
	@Rule
	public Backend backend = new Backend();

	private DSManager ds()
	{
		return DSManager.Instance();
	}

	/**
	 * Registration needs an SMS code: PostPhoneMsg asks the server to issue one, lastCode reads it
	 * from the server's account store, and RegPhoneUser sends it back.
	 */
	private DSRegPhoneUserResult register(String astrPhone, String astrPassword)
	{
		Backend.call(cb -> ds().PostPhoneMsg(astrPhone, cb));
		String lstrCode = backend.server.account.lastCode(astrPhone);
		return Backend.call(cb -> ds().RegPhoneUser(astrPhone, astrPassword, lstrCode, cb));
	}

	@Test
	public void phoneRegisterThenLoginSignsTheUserIn()
	{
		final DSResult[] loLogin = new DSResult[1];
		// The listener keeps only the first E_DS_LOGIN result after each reset; the slot is
		// cleared below so the same listener can catch the login that PhoneLogin brings about.
		ds().Login((t, r) -> { if (t == IDSManager.DS_TYPE.E_DS_LOGIN && loLogin[0] == null) loLogin[0] = r; });
		Backend.waitFor(loLogin);
		assertFalse(ds().GetUserInfo().mbOnLine);
		loLogin[0] = null;

		DSRegPhoneUserResult loReg = register("13800000001", "secret");
		assertEquals(1, loReg.miNetError);
		// The default display name masks the middle four digits of the phone number.
		assertEquals("138****0001", loReg.mstrDorretiaName);

		DSRegPhoneUserResult loResult = Backend.call(cb -> ds().PhoneLogin("13800000001", "secret", cb));
		assertEquals(1, loResult.miNetError);
		assertEquals(loReg.mstrDorretiaID, loResult.mstrDorretiaID);
		// the app's login callback hears of it, and the user is kept
		DSLoginResult loLoginResult = (DSLoginResult) Backend.waitFor(loLogin);
		assertEquals(loReg.mstrDorretiaID, loLoginResult.mstrCikeID);
		assertTrue(ds().GetUserInfo().mbOnLine);
		assertEquals(loReg.mstrDorretiaID, ds().GetUserInfo().mstrCikeID);
	}

	@Test
	public void wrongSmsCodeOrTakenPhoneIsRefusedWithItsErrorCode()
	{
		Backend.call(cb -> ds().PostPhoneMsg("13800000002", cb));
		DSRegPhoneUserResult loResult = Backend.call(cb -> ds().RegPhoneUser("13800000002", "pw", "000000x", cb));
		// miNetError 0 means the server answered with a refusal, and the error code says which
		// one: 112 for a wrong SMS code here, 111 below for a phone that is already registered.
		assertEquals(0, loResult.miNetError);
		assertEquals("112", loResult.mstrErrorCode);

		assertEquals(1, register("13800000002", "pw").miNetError);
		loResult = register("13800000002", "pw");
		assertEquals(0, loResult.miNetError);
		assertEquals("111", loResult.mstrErrorCode);
	}

	@Test
	public void resetPasswordReplacesTheOldOne()
	{
		register("13800000003", "old");
		Backend.call(cb -> ds().PostPhoneMsg("13800000003", cb));
		String lstrCode = backend.server.account.lastCode("13800000003");
		DSResult loReset = Backend.call(cb -> ds().ResetUserPassword("13800000003", "new", lstrCode, cb));
		assertEquals(1, loReset.miNetError);

		DSRegPhoneUserResult loOld = Backend.call(cb -> ds().PhoneLogin("13800000003", "old", cb));
		assertEquals(0, loOld.miNetError);
		DSRegPhoneUserResult loNew = Backend.call(cb -> ds().PhoneLogin("13800000003", "new", cb));
		assertEquals(1, loNew.miNetError);
	}

	@Test
	public void deviceLoginKeepsTheDeviceUser()
	{
		DSLoginResult loFirst = Backend.call(cb -> ds().Login(cb));
		assertEquals(1, loFirst.miNetError);
		assertTrue(loFirst.mstrCikeName.startsWith("guest"));
		assertEquals(loFirst.mstrCikeID, ds().GetUserInfo().mstrCikeID);
		// Logging out and then logging in again on the same device gives back the same guest ID.
		ds().LoginOut(null);
		DSLoginResult loAgain = Backend.call(cb -> ds().Login(cb));
		assertEquals(loFirst.mstrCikeID, loAgain.mstrCikeID);
	}

	@Test
	public void liveListComesInPagesUntilNoMoreData()
	{
		// Twelve live videos and one recorded one: only the live ones count, ten to a page, newest
		// first, and a page past the end still succeeds with an empty list.
		for (int i = 0; i < 12; i++)
			backend.server.media.addVideo("live " + i, "u1", true);
		backend.server.media.addVideo("recorded", "u1", false);

		DSLiveListResult loPage1 = Backend.call(cb -> ds().GetLiveList("1", cb));
		assertEquals(1, loPage1.miCurpage);
		assertEquals(12, loPage1.miTotalCount);
		assertEquals(10, loPage1.mVideoList.size());
		assertEquals("live 11", loPage1.mVideoList.get(0).mstrChannelTitle);
		assertTrue(loPage1.mVideoList.get(0).mstrImageUrl.startsWith("http://127.0.0.1:"));

		DSLiveListResult loPage2 = Backend.call(cb -> ds().GetLiveList("2", cb));
		assertEquals(2, loPage2.mVideoList.size());
		DSLiveListResult loPage3 = Backend.call(cb -> ds().GetLiveList("3", cb));
		assertEquals(1, loPage3.miNetError);
		assertTrue(loPage3.mVideoList.isEmpty());
	}

	@Test
	public void searchCountsHotWordsAndKeepsHistoryUntilCleared()
	{
		backend.server.media.addVideo("Cat show", "u1", false);
		backend.server.media.addVideo("Dog show", "u1", true);
		// History is read back from the client without a callback; clearing it first leaves only
		// this test's searches in it.
		ds().ClearHistorySearchKeyWords();

		// Matching ignores case and covers recorded videos, so cat finds only the recorded Cat
		// show.
		SearchResult loFound = Backend.call(cb -> ds().CKSearch("cat", 1, cb));
		assertEquals(1, loFound.moVideoList.size());
		assertEquals("Cat show", loFound.moVideoList.get(0).mstrChannelTitle);
		Backend.call(cb -> ds().CKSearch("show", 1, cb));
		Backend.call(cb -> ds().CKSearch("show", 1, cb));

		// Each search counts toward its word: show was searched twice, so it leads with a count of
		// 2.
		DSGetHotWordsResult loHot = Backend.call(cb -> ds().GetHotWords(1, cb));
		assertEquals(1, loHot.miHotWordType);
		assertEquals("show", loHot.moHotwordsList.get(0).mstrHotword);
		assertEquals(2, loHot.moHotwordsList.get(0).miSearchCount);

		ArrayList<String> loHistory = ds().GetHistorySearchKeyWords("");
		assertEquals("show", loHistory.get(0));
		assertTrue(loHistory.contains("cat"));
		ds().ClearHistorySearchKeyWords();
		assertTrue(ds().GetHistorySearchKeyWords("").isEmpty());
	}

	@Test
	public void updateIsFoundForAnOlderClient() throws Exception
	{
		DSUpdateResult loNone = Backend.call(cb -> ds().Update(cb));
		assertFalse(loNone.mbHasUpdate);

		// 99.0 is newer than the client, so an update is offered; its MD5 must be the hash of the
		// three bytes served, because the download is checked against it.
		backend.server.startup.setUpdate("99.0", 2, "fixes", new byte[] { 1, 2, 3 });
		DSUpdateResult loFound = Backend.call(cb -> ds().Update(cb));
		assertTrue(loFound.mbHasUpdate);
		assertEquals(2, loFound.miVerType);
		assertEquals("5289df737df57326fcdd22597afb1fac", loFound.mstrMD5);
		assertTrue(loFound.mstrDownUrl.startsWith("http://" + backend.server.getHost() + "/"));

		// DownCK fetches it; FileDownloader keeps it only once its MD5 matches
		ds().DownCK();
		File loApk = new File(loFound.mstrLocalFile);
		// The download finishes without the looper being pumped, so this polls the file system for
		// up to 20 seconds.
		long llEnd = System.currentTimeMillis() + 20000;
		while (!loApk.exists() && System.currentTimeMillis() < llEnd)
			Thread.sleep(50);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(loApk.toPath()));
	}

	@Test
	public void encryptedReplyEnvelopeIsRead()
	{
		backend.server.media.addVideo("secret live", "u1", true);
		// With encryption on, the server wraps its replies in an encrypted envelope, and DSManager
		// must unwrap it to read the same list.
		backend.server.setEncrypt(true);
		DSLiveListResult loResult = Backend.call(cb -> ds().GetLiveList("1", cb));
		assertEquals(1, loResult.miNetError);
		assertEquals("secret live", loResult.mVideoList.get(0).mstrChannelTitle);
	}

	@Test
	public void unreachableServerGivesTheNetError()
	{
		// Starting and then stopping a server yields a host with nothing listening on it, so the
		// request fails to connect.
		BackendServer loGone = BackendServer.start(0);
		loGone.stop();
		ConfigManager.Instance().setValue(ConfigConstant.KEY_SERVER_HOST, loGone.getHost());
		DSLiveListResult loResult = Backend.call(cb -> ds().GetLiveList("1", cb));
		// A connection failure gives neither 1 (success) nor 0 (server refusal) but a separate
		// network error code, with an empty list.
		assertNotEquals(1, loResult.miNetError);
		assertNotEquals(0, loResult.miNetError);
		assertTrue(loResult.mVideoList.isEmpty());
	}
}

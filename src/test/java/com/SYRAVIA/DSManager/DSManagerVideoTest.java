/*
 * Runs DSManager's video, comment, history, collection, goods and payment calls against the
 * BackendServer that the Backend rule starts. Before each test the device user logs in and one
 * live video is added to the server's media store, and the assertions check against that video's
 * ID and the user's ID. Each result comes back through Backend.call, which pumps the main looper
 * until the callback fires. The server's account, media and pay stores are also read and changed
 * directly, to set up cases the client cannot reach.
 */
package com.SYRAVIA.DSManager;

import static org.junit.Assert.*;

import com.SYRAVIA.ResultData.DSGetDanmuResult;
import com.SYRAVIA.ResultData.DSGetGoodsResult;
import com.SYRAVIA.ResultData.DSGetViwerCountResult;
import com.SYRAVIA.ResultData.DSLoginResult;
import com.SYRAVIA.ResultData.DSPayOrderInfoResult;
import com.SYRAVIA.ResultData.DSPayOrderResult;
import com.SYRAVIA.ResultData.DSPayUserInfoResult;
import com.SYRAVIA.ResultData.DSRechargeInfoResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.DSUserCollectionResult;
import com.SYRAVIA.ResultData.DSUserViewHistoryResult;
import com.SYRAVIA.ResultData.DsCheckOrderResult;
import com.SYRAVIA.ResultData.VideoInfoResult;
import com.SYRAVIA.data.UserFixChannelInfo;
import com.SYRAVIA.data.VideoInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import backend.Media;

// Part 2 of DSManager against the backend stand-in: videos, comments, history, collections, goods, pay.
@RunWith(RobolectricTestRunner.class)
public class DSManagerVideoTest
{
	@Rule
	public Backend backend = new Backend();
	private Media.Video moVideo;
	private String mstrUser;

	private DSManager ds()
	{
		return DSManager.Instance();
	}

	@Before
	public void signIn()
	{
		mstrUser = ((DSLoginResult) Backend.call(cb -> ds().Login(cb))).mstrCikeID;
		moVideo = backend.server.media.addVideo("Morning show", "host", true);
	}

	@Test
	public void videoInfoAndViewersCountedFromWatchCalls()
	{
		// Status 1 and the live flag come from the video that signIn adds as live.
		VideoInfoResult loInfo = Backend.call(cb -> ds().GetVideoInfo(moVideo.id, cb));
		assertEquals("Morning show", loInfo.moVideoInfo.mstrChannelTitle);
		assertEquals(1, loInfo.moVideoInfo.miVideoStatus);
		assertTrue(loInfo.moVideoInfo.mbIsLiveVideo);

		// no callback: each count is heard through a listener of its type
		viewCount(1, null);
		viewCount(1, "other");
		viewCount(0, "other");
		// The two entry calls give a statistic total of 2; the later leave (0) by other brings the
		// current viewer count back down to 1.
		DSGetViwerCountResult loCount = Backend.call(cb -> ds().GetVideoViewerCount(moVideo.id, cb));
		assertEquals(2, loCount.miStatisticTotal);
		assertEquals(1, loCount.miImmediateTotal);
	}

	/**
	 * aiEnter is 1 for an entry and 0 for a leave, as the counts asserted above show.
	 */
	private void viewCount(int aiEnter, String astrUser)
	{
		Backend.call(cb -> {
			ds().AddMessageListener(IDSManager.DS_TYPE.E_DS_STATISTICVIEWCOUNT, cb);
			ds().StatisticViewCount(moVideo.id, aiEnter, 1, astrUser);
		});
	}

	@Test
	public void unknownVideoIsRefusedAndReadsAsEnded()
	{
		// An unknown ID is refused (miNetError 0), yet the client still fills a VideoInfo, with
		// status 0.
		VideoInfoResult loInfo = Backend.call(cb -> ds().GetVideoInfo("nope", cb));
		assertEquals(0, loInfo.miNetError);
		assertEquals(0, loInfo.moVideoInfo.miVideoStatus);
	}

	@Test
	public void commentSentIsReadBackFromItsTime()
	{
		// The third argument is the comment's time in the video, which comes back as mlShowTime 5.
		DSResult loSent = Backend.call(cb -> ds().ReleaseDanmuku(moVideo.id, "hello", "5", cb));
		assertEquals(1, loSent.miNetError);
		DSGetDanmuResult loAll = Backend.call(cb -> ds().GetDanmuku(moVideo.id, "0", cb));
		assertEquals(1, loAll.mDanmuList.size());
		assertEquals("hello", loAll.mDanmuList.get(0).mstrContent);
		assertEquals(mstrUser, loAll.mDanmuList.get(0).mstrUserCikeID);
		assertEquals(5, loAll.mDanmuList.get(0).mlShowTime);
		// GetDanmuku returns only comments from the given time on, so asking from 6 skips the one
		// at 5.
		DSGetDanmuResult loLater = Backend.call(cb -> ds().GetDanmuku(moVideo.id, "6", cb));
		assertTrue(loLater.mDanmuList.isEmpty());
	}

	@Test
	public void collectedVideoAndChannelAreListedUntilCancelled()
	{
		Media.Channel loChannel = backend.server.media.addChannel("News", "host", "1");
		// Flag "1" collects and flag "2", used below, cancels; miSwitch 1 reports that the
		// collection is now on.
		DSResult loSet = Backend.call(cb -> ds().SetCollection(moVideo.id, "1", cb));
		assertEquals(1, loSet.miResult);
		assertEquals(1, loSet.miSwitch);
		DSResult loSub = Backend.call(cb -> ds().SetCollectionChannel(loChannel.id, 1, cb));
		assertEquals(1, loSub.miSwitch);

		DSUserCollectionResult loList = Backend.call(cb -> ds().UserCollection(1, cb));
		assertEquals(2, loList.moVideoList.size());
		// Channels come back as UserFixChannelInfo with collection type 2 and videos as VideoInfo
		// with type 1; here the channel is listed first.
		assertEquals("News", ((UserFixChannelInfo) loList.moVideoList.get(0)).mstrChannelTitle);
		assertEquals(2, loList.moVideoList.get(0).miCollectionType);
		assertEquals(moVideo.id, ((VideoInfo) loList.moVideoList.get(1)).mstrVideoID);
		assertEquals(1, loList.moVideoList.get(1).miCollectionType);

		Backend.call(cb -> ds().SetCollection(moVideo.id, "2", cb));
		loList = Backend.call(cb -> ds().UserCollection(1, cb));
		assertEquals(1, loList.moVideoList.size());
	}

	@Test
	public void watchHistoryIsEmptyThenListsTheWatchedVideo()
	{
		DSUserViewHistoryResult loEmpty = Backend.call(cb -> ds().UserViewHistory(1, cb));
		// An empty history reports miNetError 0, as a refusal does, while a non-empty one reports
		// 1.
		assertEquals(0, loEmpty.miNetError);
		assertEquals(0, loEmpty.miTotalCount);

		Backend.call(cb -> ds().AddWatchHistory(moVideo.id, moVideo.videoUrl, 1, cb));
		DSUserViewHistoryResult loHistory = Backend.call(cb -> ds().UserViewHistory(1, cb));
		assertEquals(1, loHistory.miNetError);
		assertEquals(1, loHistory.miTotalCount);
		assertEquals(moVideo.id, loHistory.moHistoryVideoList.get(0).mstrVideoID);
	}

	@Test
	public void goodsAreListedWithServedIcons() throws Exception
	{
		backend.server.pay.addGoods("rose", 2);
		DSGetGoodsResult loGoods = Backend.call(cb -> ds().GetGoodsList(cb));
		assertEquals(1, loGoods.mGoodsList.size());
		assertEquals("rose", loGoods.mGoodsList.get(0).mstrGoodsName);
		assertEquals("2", loGoods.mGoodsList.get(0).mstrGoodsPrice);
		// The icon URL must point at a file that the server actually serves, so opening it must
		// read at least one byte.
		assertTrue(new URL(loGoods.mGoodsList.get(0).mstrGoodsShowPic).openStream().read() >= 0);
	}

	@Test
	public void rechargeStaysUnpaidAndTheBalanceUnchanged()
	{
		DSRechargeInfoResult loInfo = Backend.call(cb -> ds().GetRechargeInfo(cb));
		assertEquals(6.0, loInfo.moRechargerList.get(1).mfCNYPrice, 0);
		assertEquals(60, loInfo.moRechargerList.get(1).miMinRechargePrice);

		DSPayOrderResult loOrder = Backend.call(cb -> ds().NewOrder("0", "600", cb));
		assertEquals(1, loOrder.miNetError);
		String lstrOrder = loOrder.mstrOrderID;
		assertEquals(1, ((DSResult) Backend.call(cb -> ds().WXpay(lstrOrder, cb))).miNetError);

		// Status 0 and order status "0" both mean unpaid, and the client's cached miPrice follows
		// the balance that PayUserInfo reads.
		DsCheckOrderResult loStatus = Backend.call(cb -> ds().Checkorderstatus(lstrOrder, "", cb));
		assertEquals(0, loStatus.miStatus);
		DSPayOrderInfoResult loOrderInfo = Backend.call(cb -> ds().PayOrderInfo(lstrOrder, cb));
		assertEquals("0", loOrderInfo.mstrOrderStatus);
		DSPayUserInfoResult loBalance = Backend.call(cb -> ds().PayUserInfo(cb));
		assertEquals("0", loBalance.mstrPrice);
		assertEquals(0, ds().GetUserInfo().miPrice);

		// only the test's own call marks it paid
		backend.server.pay.markPaid(lstrOrder);
		loBalance = Backend.call(cb -> ds().PayUserInfo(cb));
		// Once the order is paid, PayUserInfo reports a balance of 60 for the 600 order and copies
		// it into the user's miPrice.
		assertEquals("60", loBalance.mstrPrice);
		assertEquals(60, ds().GetUserInfo().miPrice);
	}

	@Test
	public void goodsOrderIsRefusedWithoutBalanceAndShownWithTheCommentsWhenPaid()
	{
		backend.server.pay.addGoods("rose", 2);
		// With a zero balance the order for 3 roses, 6 in total, is refused.
		DSPayOrderResult loRefused = Backend.call(cb -> ds().Payorder("1", "host", 3, 6, null, moVideo.id, "7", cb));
		assertEquals(0, loRefused.miNetError);

		// The balance is set directly in the server's account store; paying 6 then leaves 4.
		backend.server.account.user(mstrUser).balance = 10;
		DSPayOrderResult loPaid = Backend.call(cb -> ds().Payorder("1", "host", 3, 6, null, moVideo.id, "7", cb));
		assertEquals(1, loPaid.miNetError);
		DsCheckOrderResult loStatus = Backend.call(cb -> ds().Checkorderstatus(loPaid.mstrOrderID, "host", cb));
		assertEquals(1, loStatus.miStatus);
		assertEquals(4, backend.server.account.user(mstrUser).balance);
		// A paid goods order also appears with the video's comments, as a received-goods entry
		// that names the count and the payer.
		DSGetDanmuResult loDanmu = Backend.call(cb -> ds().GetDanmuku(moVideo.id, "0", cb));
		assertEquals("3", loDanmu.mGoodsReceivedList.get(0).mstrGoodsNum);
		assertEquals(mstrUser, loDanmu.mGoodsReceivedList.get(0).mstrUserCikeID);
	}
}

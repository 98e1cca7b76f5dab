// Part of the backend stand-in (stubs/server/README.md): goods (with served icons), K-coin
// balances, goods orders paid from a balance, and recharge orders. Recharge is a billing service:
// here every recharge order stays unpaid; only a test's own call to markPaid(orderId) pays one.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers handlers on the BackendServer for the goods list, goods payment, order lookups,
 * recharge choices, new recharge orders, the user's balance and a WeChat pay request, all sharing
 * the goods list and the orders map. A goods payment finds the goods by id and charges quantity
 * times its price to the sender's balance under a lock on that user object. It then credits the
 * video's owner if one is found, stores an order already marked paid and adds a gift comment to
 * that video. A recharge order gets one K-coin per 10 fen, so 980 fen gives 98, credited only by
 * markPaid.
 */
public class Pay
{
	public static class Goods
	{
		public String id, name = "", price = "1", category = "0", description = "", icon = "";
		public int orderNum;
	}

	public static class Order
	{
		public String id, user, channel = "", kind;		// kind "recharge" or "goods"
		public int price, kcoins;						// recharge: price in fen; goods: price in K-coins
		public volatile int status;						// 0 unpaid, 1 paid
		public long time = System.currentTimeMillis() / 1000;
	}

	// the recharge choices: yuan, K-coins
	static final double[] CNY = { 1, 6, 30, 98 };

	final BackendServer server;
	public final List<Goods> goods = new CopyOnWriteArrayList<Goods>();
	public final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
	private final AtomicInteger miNextOrder = new AtomicInteger(1);

	Pay(BackendServer aoServer)
	{
		server = aoServer;
		aoServer.register("getgoodslist.php", c -> {
			List<Object> loList = new ArrayList<Object>();
			for (Goods loGoods : goods)
				loList.add(BackendServer.obj("goodsid", loGoods.id, "name", loGoods.name, "price", loGoods.price,
						"category", loGoods.category, "description", loGoods.description, "showpic", loGoods.icon,
						"ordernum", loGoods.orderNum, "inserttime", "", "md5", ""));
			return BackendServer.obj("count", loList.size(), "list", loList);
		});
		aoServer.register("payorder.php", this::payOrder);
		aoServer.register("checkorderstatus.php", c -> {
			Order loOrder = order(c);
			return BackendServer.obj("orderid", loOrder.id, "status", loOrder.status, "timeout", 10);
		});
		aoServer.register("/recharge/rechargeInfo", c -> {
			List<Object> loList = new ArrayList<Object>();
			for (double ldCny : CNY)
				loList.add(BackendServer.obj("cnyprice", ldCny, "minrechargeprice", (int) (ldCny * 10), "price", (int) (ldCny * 10)));
			return BackendServer.obj("count", loList.size(), "list", loList);
		});
		aoServer.register("/order/neworder", this::newOrder);
		aoServer.register("/order/orderinfo", c -> {
			Order loOrder = order(c);
			return BackendServer.obj("orderid", loOrder.id, "status", "" + loOrder.status, "price", "" + loOrder.price,
					"inserttime", "" + loOrder.time, "dorretiaid", loOrder.user, "platformid", loOrder.channel);
		});
		aoServer.register("/user/userinfo", c -> {
			Account.User loUser = server.media.user(c);
			return BackendServer.obj("dorretiaid", loUser.id, "price", "" + loUser.balance, "registertime", "");
		});
		// the WeChat pay request for an order; paying it is WeChat's part, which never happens here
		aoServer.register("/Wx/AppPay", c -> {
			Order loOrder = order(c);
			return BackendServer.obj("orderid", loOrder.id, "prepayid", "wx" + loOrder.id, "noncestr", Long.toHexString(System.nanoTime()),
					"timestamp", "" + System.currentTimeMillis() / 1000, "package", "Sign=WXPay");
		});
	}

	/** Adds goods with a served icon. */
	public Goods addGoods(String astrName, int aiPrice)
	{
		Goods loGoods = new Goods();
		loGoods.id = "" + (goods.size() + 1);
		loGoods.name = astrName;
		loGoods.price = "" + aiPrice;
		loGoods.orderNum = goods.size();
		loGoods.icon = server.putFile("/files/goods/" + loGoods.id + ".png", Media.png(0x30A060 + 0x202020 * goods.size()));
		goods.add(loGoods);
		return loGoods;
	}

	/** A test's own call: the billing service reports this recharge order paid; its K-coins are added. */
	public void markPaid(String astrOrderID)
	{
		Order loOrder = orders.get(astrOrderID);
		if (loOrder != null && loOrder.status == 0 && "recharge".equals(loOrder.kind))
		{
			loOrder.status = 1;
			server.account.user(loOrder.user).balance += loOrder.kcoins;
		}
	}

	private Order order(BackendServer.Call aoCall) throws BackendServer.Refused
	{
		Order loOrder = orders.get(aoCall.get("orderid"));
		if (loOrder == null)
			throw new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", "no such order"));
		return loOrder;
	}

	private Order newOrder(String astrUser, String astrKind)
	{
		Order loOrder = new Order();
		loOrder.id = "O" + System.currentTimeMillis() + "_" + miNextOrder.getAndIncrement();
		loOrder.user = astrUser;
		loOrder.kind = astrKind;
		orders.put(loOrder.id, loOrder);
		return loOrder;
	}

	// a recharge order (price in fen), unpaid until the billing service says otherwise
	private Object newOrder(BackendServer.Call aoCall) throws Exception
	{
		Account.User loUser = server.media.user(aoCall);
		int liFen = aoCall.getInt("price", 0);
		if (liFen <= 0)
			throw new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", "bad price"));
		Order loOrder = newOrder(loUser.id, "recharge");
		loOrder.price = liFen;
		loOrder.kcoins = liFen / 10;
		loOrder.channel = aoCall.get("paychannel");
		return new BackendServer.Raw(BackendServer.obj("orderid", loOrder.id, "price", String.format("%.2f", liFen / 100.0),
				"productname", loOrder.kcoins + " K", "productdescription", "K-coins", "platformid", loOrder.channel,
				"paymenttype", "1", "inputcharset", "utf-8", "itbpay", "30m", "notifyurl", server.url("/order/orderinfo")));
	}

	// goods sent to a video's owner, paid from the sender's balance at the server's price
	private Object payOrder(BackendServer.Call aoCall) throws Exception
	{
		Account.User loUser = server.media.user(aoCall);
		Goods loGoods = null;
		for (Goods loOne : goods)
			if (loOne.id.equals(aoCall.get("goodsid")))
				loGoods = loOne;
		int liCount = aoCall.getInt("quantity", 0);
		if (loGoods == null || liCount <= 0)
			throw new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", "no such goods"));
		Media.Video loVideo = server.media.video(aoCall);
		int liTotal = liCount * Integer.parseInt(loGoods.price);
		synchronized (loUser)
		{
			if (loUser.balance < liTotal)
				throw new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", "not enough K-coins"));
			loUser.balance -= liTotal;
		}
		Account.User loOwner = server.account.user(loVideo.owner);
		if (loOwner != null)
			loOwner.balance += liTotal;
		Order loOrder = newOrder(loUser.id, "goods");
		loOrder.price = liTotal;
		loOrder.status = 1;
		Media.Comment loGift = new Media.Comment();
		loGift.user = loUser.id;
		loGift.nickname = loUser.nickname;
		loGift.goodsId = loGoods.id;
		loGift.goodsNum = "" + liCount;
		loGift.content = "" + loOrder.time;
		loGift.time = Media.parseLong(aoCall.get("time"));
		server.media.gifts.computeIfAbsent(loVideo.id, k -> new CopyOnWriteArrayList<Media.Comment>()).add(loGift);
		return BackendServer.obj("orderid", loOrder.id);
	}
}

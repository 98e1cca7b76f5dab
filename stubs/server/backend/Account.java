// Part of the backend stand-in (stubs/server/README.md): accounts. Device users (one per device
// id), phone users (phone, password, SMS code) and third-party users (platform + open id), with
// their names and head pictures. The "SMS" is kept here: a test reads it with lastCode(phone).
package backend;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Account
{
	public static class User
	{
		public String id, nickname = "", portrait = "", phone = "", password = "", platform = "", openid = "";
		public volatile int balance;		// K-coins (Pay)

		boolean online()
		{
			return phone.length() > 0 || openid.length() > 0;
		}
	}

	final BackendServer server;
	private final Map<String, User> moUsers = new ConcurrentHashMap<String, User>();
	private final Map<String, String> moDeviceUsers = new ConcurrentHashMap<String, String>();
	private final Map<String, String> moCodes = new ConcurrentHashMap<String, String>();
	private final AtomicInteger miNextID = new AtomicInteger(10001);
	private final Random moRandom = new Random();

	Account(BackendServer aoServer)
	{
		server = aoServer;
		aoServer.register("postphonemsg.php", this::postPhoneMsg);
		aoServer.register("regphoneuser.php", this::regPhoneUser);
		aoServer.register("phonelogin.php", this::phoneLogin);
		aoServer.register("resetuserpassword.php", this::resetPassword);
		aoServer.register("login.php", this::login);
		aoServer.register("thirdpartylogin.php", this::thirdPartyLogin);
		aoServer.register("updateuserinfo.php", this::updateUserInfo);
	}

	/** The user with this id, or null. */
	public User user(String astrID)
	{
		return astrID == null ? null : moUsers.get(astrID);
	}

	/** The last SMS code sent to this phone (what the user would read). */
	public String lastCode(String astrPhone)
	{
		return moCodes.get(astrPhone);
	}

	User newUser(String astrName)
	{
		User loUser = new User();
		loUser.id = "" + miNextID.getAndIncrement();
		loUser.nickname = astrName;
		moUsers.put(loUser.id, loUser);
		return loUser;
	}

	// the user who registered this phone (a device or third-party user has none)
	private User byPhone(String astrPhone)
	{
		for (User loUser : moUsers.values())
			if (loUser.phone.length() > 0 && loUser.phone.equals(astrPhone))
				return loUser;
		return null;
	}

	private static Map<String, Object> refuse(String astrCode, String astrMsg)
	{
		return BackendServer.obj("result", 0, "errorcode", astrCode, "errormsg", astrMsg);
	}

	Map<String, Object> userData(User aoUser)
	{
		return BackendServer.obj("dorretiaid", aoUser.id, "nickname", aoUser.nickname, "portrait", aoUser.portrait,
				"platform", aoUser.platform, "isthird", aoUser.openid.length() > 0 ? 1 : 0, "online", aoUser.online() ? 1 : 0,
				"userstatus", "0");
	}

	private Object postPhoneMsg(BackendServer.Call aoCall) throws Exception
	{
		String lstrPhone = aoCall.get("phone");
		if (!lstrPhone.matches("1\\d{10}"))
			throw new BackendServer.Refused(refuse("110", "bad phone number"));
		String lstrCode = String.format("%06d", moRandom.nextInt(1000000));
		moCodes.put(lstrPhone, lstrCode);
		return BackendServer.obj("cachetime", "60", "message", "code sent");
	}

	// checks and uses up the phone's SMS code
	private void checkCode(BackendServer.Call aoCall) throws BackendServer.Refused
	{
		String lstrCode = moCodes.get(aoCall.get("phone"));
		if (lstrCode == null || !lstrCode.equals(aoCall.get("smscode")))
			throw new BackendServer.Refused(refuse("112", "wrong SMS code"));
		moCodes.remove(aoCall.get("phone"));
	}

	private Object regPhoneUser(BackendServer.Call aoCall) throws Exception
	{
		String lstrPhone = aoCall.get("phone");
		if (byPhone(lstrPhone) != null)
			throw new BackendServer.Refused(refuse("111", "phone already registered"));
		if (aoCall.get("password").length() == 0)
			throw new BackendServer.Refused(refuse("113", "empty password"));
		checkCode(aoCall);
		User loUser = newUser(lstrPhone.substring(0, 3) + "****" + lstrPhone.substring(7));
		loUser.phone = lstrPhone;
		loUser.password = aoCall.get("password");
		loUser.platform = "pn";		// LogicLayer.PHONE
		return userData(loUser);
	}

	private Object phoneLogin(BackendServer.Call aoCall) throws Exception
	{
		User loUser = byPhone(aoCall.get("phone"));
		if (loUser == null || !loUser.password.equals(aoCall.get("password")))
			throw new BackendServer.Refused(refuse("113", "wrong phone or password"));
		return userData(loUser);
	}

	private Object resetPassword(BackendServer.Call aoCall) throws Exception
	{
		User loUser = byPhone(aoCall.get("phone"));
		if (loUser == null)
			throw new BackendServer.Refused(refuse("114", "phone not registered"));
		if (aoCall.get("password").length() == 0)
			throw new BackendServer.Refused(refuse("113", "empty password"));
		checkCode(aoCall);
		loUser.password = aoCall.get("password");
		return BackendServer.obj("dorretiaid", loUser.id);
	}

	// the user the app had signed in before, else the device's own user
	private Object login(BackendServer.Call aoCall) throws Exception
	{
		User loUser = user(aoCall.get("dorretiaid"));
		if (loUser == null)
		{
			String lstrDevice = aoCall.get("deviceid");
			synchronized (moDeviceUsers)
			{
				loUser = user(moDeviceUsers.get(lstrDevice));
				if (loUser == null)
				{
					loUser = newUser("guest" + miNextID.get());
					moDeviceUsers.put(lstrDevice, loUser.id);
				}
			}
		}
		return userData(loUser);
	}

	private Object thirdPartyLogin(BackendServer.Call aoCall) throws Exception
	{
		String lstrOpenID = aoCall.get("openid");
		String lstrPlatform = aoCall.get("platform");
		if (lstrOpenID.length() == 0 || aoCall.get("token").length() == 0)
			throw new BackendServer.Refused(refuse("115", "no third-party identity"));
		User loUser = null;
		for (User loOne : moUsers.values())
			if (loOne.openid.equals(lstrOpenID) && loOne.platform.equals(lstrPlatform))
				loUser = loOne;
		if (loUser == null)
		{
			loUser = newUser(aoCall.get("nickname"));
			loUser.openid = lstrOpenID;
			loUser.platform = lstrPlatform;
			loUser.portrait = aoCall.get("headurl");
		}
		return userData(loUser);
	}

	private Object updateUserInfo(BackendServer.Call aoCall) throws Exception
	{
		User loUser = user(aoCall.get("dorretiaid"));
		if (loUser == null)
			throw new BackendServer.Refused(refuse("116", "no such user"));
		if (aoCall.get("nickname").length() > 0)
			loUser.nickname = aoCall.get("nickname");
		if (aoCall.form.containsKey("portrait"))
			loUser.portrait = aoCall.get("portrait");
		return BackendServer.obj("dorretiaid", loUser.id, "nickname", loUser.nickname, "portrait", loUser.portrait);
	}
}

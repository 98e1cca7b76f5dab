/*
 * Connects the app to its backend and to local storage. Each request method builds a DSJob of form
 * fields with a preset result object and queues it on a four-thread pool. RunJob then makes the
 * HTTP call, reads result, ret and switch from the JSON reply, and lets three grouped switch
 * methods fill the typed result; CallBack posts it to the caller and to the type's listeners on
 * the main thread. Messages pushed over the long TCP link enter the same parsing through
 * OnTCPMessage. Parsing also keeps state for later calls: the signed-in user and balance, start-up
 * settings, the pending update and the live video named in heartbeats. Init should run first,
 * since paths, the device id, the stored user and the network state rest on its context.
 */
package com.SYRAVIA.DSManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.SYRAVIA.ConfigManager.ConfigConstant;
import com.SYRAVIA.ConfigManager.ConfigManager;
import com.SYRAVIA.DownManager.AppDownInfo;
import com.SYRAVIA.DownManager.DownApkHandler;
import com.SYRAVIA.DownManager.StartTread;
import com.SYRAVIA.ResultData.DSFixChannelCategoryResult;
import com.SYRAVIA.ResultData.DSFixChannelInfoResult;
import com.SYRAVIA.ResultData.DSGetDanmuResult;
import com.SYRAVIA.ResultData.DSGetGoodsResult;
import com.SYRAVIA.ResultData.DSGetHotWordsResult;
import com.SYRAVIA.ResultData.DSGetVideoImgResult;
import com.SYRAVIA.ResultData.DSGetViwerCountResult;
import com.SYRAVIA.ResultData.DSGettheColumnChannelListResult;
import com.SYRAVIA.ResultData.DSIndexListResult;
import com.SYRAVIA.ResultData.DSLiveListResult;
import com.SYRAVIA.ResultData.DSLoginResult;
import com.SYRAVIA.ResultData.DSPayOrderInfoResult;
import com.SYRAVIA.ResultData.DSPayOrderResult;
import com.SYRAVIA.ResultData.DSPayUserInfoResult;
import com.SYRAVIA.ResultData.DSPostPhoneMsgResult;
import com.SYRAVIA.ResultData.DSRechargeInfoResult;
import com.SYRAVIA.ResultData.DSRegPhoneUserResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.DSSetCollectionResult;
import com.SYRAVIA.ResultData.DSUpdateResult;
import com.SYRAVIA.ResultData.DSUpdateUserInfoResult;
import com.SYRAVIA.ResultData.DSUserCollectionResult;
import com.SYRAVIA.ResultData.DSUserViewHistoryResult;
import com.SYRAVIA.ResultData.DSZhifubaoOrderResult;
import com.SYRAVIA.ResultData.DsCheckOrderResult;
import com.SYRAVIA.ResultData.NetConnectResult;
import com.SYRAVIA.ResultData.SearchResult;
import com.SYRAVIA.ResultData.VideoInfoResult;
import com.SYRAVIA.common.Base64;
import com.SYRAVIA.common.FileUtil;
import com.SYRAVIA.common.QSLog;
import com.SYRAVIA.data.CKUserLoginInfo;
import com.SYRAVIA.data.ChannelCategoryInfo;
import com.SYRAVIA.data.CollectionInfo;
import com.SYRAVIA.data.DanmuInfo;
import com.SYRAVIA.data.DiscountInfo;
import com.SYRAVIA.data.GoodsInfo;
import com.SYRAVIA.data.GoodsReceivedInfo;
import com.SYRAVIA.data.HotWordsInfo;
import com.SYRAVIA.data.LocalPathInfo;
import com.SYRAVIA.data.LocalVideoInfo;
import com.SYRAVIA.data.PlugInfo;
import com.SYRAVIA.data.RechargeInfo;
import com.SYRAVIA.data.ServerInitInfo;
import com.SYRAVIA.data.UserFixChannelInfo;
import com.SYRAVIA.data.VideoImageInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.dbmanager.DBController;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

// part 3 (ds2)
import com.SYRAVIA.ResultData.DSCheckFixedChannelExistsResult;
import com.SYRAVIA.ResultData.DSChildVideoPushNotifyResult;
import com.SYRAVIA.ResultData.DSFixChannelHistoryResult;
import com.SYRAVIA.ResultData.DSFixChannelPlayListResult;
import com.SYRAVIA.ResultData.DSGetPushUrlResult;
import com.SYRAVIA.ResultData.DSGetViwerCountResult;
import com.SYRAVIA.ResultData.DSJoinMultiVideoNotifyResult;
import com.SYRAVIA.ResultData.DSLiveHeartBeatResult;
import com.SYRAVIA.ResultData.DSModifyApplyStatusResult;
import com.SYRAVIA.ResultData.DSModifyFixChannelPlayListResult;
import com.SYRAVIA.ResultData.DSRefreshApplyListResult;
import com.SYRAVIA.ResultData.DSUploadeResult;
import com.SYRAVIA.ResultData.DSUserFixChannelResult;
import com.SYRAVIA.ResultData.DSVideoControlNotifyResult;
import com.SYRAVIA.ResultData.DSVideoGetUploadInfoResult;
import com.SYRAVIA.data.ApplyInfo;
import com.SYRAVIA.data.FixPlayInfo;
import com.tencent.mm.opensdk.WXApi;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's link to its backend: each call becomes a DSJob posted to the server (HttpGetData),
 * its reply is parsed into the ResultData class of its type and handed to the caller's
 * IDSCallBack on the main thread.
 */
public class DSManager
{
	/**
	 * The one shared manager, made on first use by Instance; every caller shares its user, its
	 * listeners and its thread pool.
	 */
	private static DSManager instance = null;
	private Context moContext;
	/**
	 * Main-looper handler that CallBack posts through, so results reach callers on the UI thread
	 * whichever pool thread finished the job; made by Init, or on demand by CallBack.
	 */
	private Handler moHandler;
	/**
	 * Four worker threads shared by AddJob and RunInBackground. At most four requests or uploads
	 * run at once, and the rest wait in the pool's queue. Each user of the pool checks for null
	 * first, so calls made before Init still get one.
	 */
	private ExecutorService moJobThreads;
	/**
	 * Listeners registered per result type. Access is guarded by synchronizing on the list itself,
	 * because callers register on their own threads while dispatch runs on the main thread.
	 */
	private ArrayList<DSListenerInfo> moListenerList = new ArrayList<DSListenerInfo>();
	/**
	 * Cached connectivity, set by Init and refreshed only by OnNetConnectChange; IsNetConnect
	 * reads it without asking the system.
	 */
	private boolean mbNetConnect = true;

	/**
	 * Synchronized so two threads asking at the same moment cannot make two managers.
	 */
	public static synchronized DSManager Instance()
	{
		if (instance == null)
		{
			instance = new DSManager();
		}
		return instance;
	}

	/**
	 * Keeps the application context when there is one, so holding it does not keep an activity
	 * alive. The helper managers and the database start before the stored user is read. A missing
	 * stored user becomes an empty one, so moUserInfo is never null after Init.
	 */
	public void Init(Context aoContext)
	{
		moContext = aoContext.getApplicationContext() != null ? aoContext.getApplicationContext() : aoContext;
		moHandler = new Handler(Looper.getMainLooper());
		// A second Init keeps the existing pool and the jobs already queued on it.
		if (moJobThreads == null)
			moJobThreads = Executors.newFixedThreadPool(4);
		mbNetConnect = CheckNetConnect();
		DSDeviceInfoMananger.Instance().Init(moContext);
		DSReportManager.Instance().Init(moContext);
		DSResourceManager.Instance().Init(moContext);
		LocationManager.Instance().Init(moContext);
		DBController.Instance().Init();
		// Reading the stored user needs the database initialised on the line above.
		CKUserLoginInfo loUser = DBController.Instance().GetUserInfo();
		moUserInfo = loUser != null ? loUser : new CKUserLoginInfo();
	}

	// ---- addresses ----

	/**
	 * The server setting (ConfigConstant.KEY_SERVER_HOST, e.g. "127.0.0.1:8080"), when set,
	 * replaces the host of every backend address.
	 */
	public static String ServerUrl(String astrUrl)
	{
		String lstrHost = (String) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_SERVER_HOST, "");
		if (astrUrl == null || lstrHost == null || lstrHost.length() == 0)
			return astrUrl;
		int liStart = astrUrl.indexOf("://");
		liStart = liStart < 0 ? 0 : liStart + 3;
		int liEnd = liStart;
		// The host ends at the first '/' or '?', or at the end of an address with no path, so a
		// port written in the original address is replaced as well.
		while (liEnd < astrUrl.length() && "/?".indexOf(astrUrl.charAt(liEnd)) < 0)
			liEnd++;
		return astrUrl.substring(0, liStart) + lstrHost + astrUrl.substring(liEnd);
	}

	// the address of one /api/*.php call
	public static String ApiUrl(String astrPhp)
	{
		// The format is filled with the server name and the script name, then passed through
		// ServerUrl so the host setting applies to every script address.
		return ServerUrl(String.format(IDSManager.mstrSeverFormat, IDSManager.mstrOutSever, astrPhp));
	}

	// ---- jobs ----

	// a POST job to astrUrl with the form fields given as name, value, name, value...
	public DSJob NewJob(IDSManager.DS_TYPE aType, String astrUrl, IDSCallBack aCallBack, String... astrParams)
	{
		DSJob loJob = new DSJob();
		loJob.miType = aType;
		loJob.mstrUrl = astrUrl;
		loJob.mpCallback = aCallBack;
		// Integer division pairs the arguments, so a trailing name without a value is dropped;
		// five arguments give two pairs.
		int liCount = astrParams.length / 2;
		loJob.mstrParamName = new String[liCount];
		loJob.mstrParamValue = new String[liCount];
		StringBuilder loParam = new StringBuilder(astrUrl);
		for (int i = 0; i < liCount; i++)
		{
			loJob.mstrParamName[i] = astrParams[i * 2];
			// A null value is sent as an empty string, so callers may pass fields that are not
			// set.
			loJob.mstrParamValue[i] = astrParams[i * 2 + 1] == null ? "" : astrParams[i * 2 + 1];
			// mstrParam is the address followed by the pairs joined with "&"; address "u" with
			// ("a","1","b",null) gives "ua=1&b=".
			loParam.append(i == 0 ? "" : "&").append(loJob.mstrParamName[i]).append("=").append(loJob.mstrParamValue[i]);
		}
		loJob.mstrParam = loParam.toString();
		return loJob;
	}

	/**
	 * Returns at once: the job runs later on a pool thread, and its result arrives only through
	 * CallBack.
	 */
	public void AddJob(final DSJob aoJob)
	{
		if (moJobThreads == null)
			moJobThreads = Executors.newFixedThreadPool(4);
		moJobThreads.execute(new Runnable()
		{
			public void run()
			{
				RunJob(aoJob);
			}
		});
	}

	// runs on a job thread: request, parse, then the callback on the main thread.
	// miNetError: 1 the server did it, 0 it refused (data says why), else HttpGetData's error;
	// miResult: the reply's "result" (1 done), 0 when there is no reply
	void RunJob(DSJob aoJob)
	{
		// Blocks this pool thread until the request ends; the request fills the job's miRet and
		// mstrJson.
		HttpGetData.requestHttp(aoJob);
		// Callers preset moResult with the result class of their type so ParseJob can cast it; a
		// job without one gets a plain DSResult.
		DSResult loResult = aoJob.moResult != null ? aoJob.moResult : new DSResult();
		loResult.miType = aoJob.miType;
		loResult.miNetError = aoJob.miRet;
		loResult.miResult = 0;
		// Only a reply the server accepted (1) or refused (0) has JSON to read. With any other
		// code the result keeps miResult 0 and goes straight to the callback.
		if (aoJob.miRet == 1 || aoJob.miRet == 0)
		{
			try
			{
				// An empty reply is read as "{}", so result and ret fall back to miRet: an
				// accepted empty reply gives miResult 1, a refused one 0.
				JSONObject loJson = new JSONObject(aoJob.mstrJson == null || aoJob.mstrJson.length() == 0 ? "{}" : aoJob.mstrJson);
				loResult.miResult = loJson.optInt("result", aoJob.miRet);
				loResult.miRet = loJson.optInt("ret", aoJob.miRet);
				loResult.miSwitch = loJson.optInt("switch", -1);
				ParseJob(aoJob, loJson, loResult);
			}
			catch (Exception e)
			{
				// A malformed reply or a failed cast is only logged; the callback still gets the
				// result with the fields filled before the exception.
				QSLog.d("DSManager parse", aoJob.miType + " " + e);
			}
		}
		aoJob.moResult = loResult;
		// Every job that comes back from the request reaches this line, so each request yields
		// exactly one callback, whatever happened on the network.
		CallBack(aoJob.mpCallback, aoJob.miType, loResult);
	}

	// parses the reply's data into the job's result; the result class is set by the call
	void ParseJob(DSJob aoJob, JSONObject aoJson, DSResult aoResult) throws Exception
	{
		// Part 1 and part 2 report whether they knew the type. The short-circuit means a type
		// handled by part 1 never reaches part 2, and anything neither knows falls to part 3,
		// which ignores types it does not know.
		if (ParsePart1(aoJob, aoJson, aoResult) || ParsePart2(aoJob, aoJson, aoResult))
			return;
		switch (aoJob.miType)
		{
		// ---- part 3 parse cases (ds2) ----
		default:
			ParsePart3(aoJob, aoJson, aoResult);
			break;
		}
	}

	// hands a result to the caller and to the listeners of its type, on the main thread
	public void CallBack(final IDSCallBack aCallBack, final IDSManager.DS_TYPE aType, final DSResult aoResult)
	{
		Runnable loRun = new Runnable()
		{
			public void run()
			{
				// The caller hears first, then the listeners of the type.
				if (aCallBack != null)
					aCallBack.OnCallBack(aType, aoResult);
				ArrayList<DSListenerInfo> loList;
				synchronized (moListenerList)
				{
					// The listeners are copied under the lock and called outside it. A listener
					// may therefore add or remove listeners during dispatch without a
					// ConcurrentModificationException, and registration on other threads is not
					// held up.
					loList = new ArrayList<DSListenerInfo>(moListenerList);
				}
				for (DSListenerInfo loInfo : loList)
				{
					// A listener that is also this call's callback is skipped, so it is not told
					// twice about the same result.
					if (loInfo.miListenerTipe == aType && loInfo.moCallBack != aCallBack)
						loInfo.moCallBack.OnCallBack(aType, aoResult);
				}
			}
		};
		// Covers a CallBack made before Init, for example from OnTCPMessage or OnNetConnectChange.
		if (moHandler == null)
			moHandler = new Handler(Looper.getMainLooper());
		moHandler.post(loRun);
	}

	public void AddMessageListener(IDSManager.DS_TYPE aType, IDSCallBack aCallBack)
	{
		synchronized (moListenerList)
		{
			for (DSListenerInfo loInfo : moListenerList)
			{
				// Callbacks are compared by identity: the same object registered twice for one
				// type is kept once.
				if (loInfo.miListenerTipe == aType && loInfo.moCallBack == aCallBack)
					return;
			}
			DSListenerInfo loInfo = new DSListenerInfo();
			loInfo.miListenerTipe = aType;
			loInfo.moCallBack = aCallBack;
			moListenerList.add(loInfo);
		}
	}

	public void DeleteMessageListener(IDSManager.DS_TYPE aType, IDSCallBack aCallBack)
	{
		synchronized (moListenerList)
		{
			// Walking from the end means remove(i) shifts only entries already checked, so
			// neighbouring matches are all removed.
			for (int i = moListenerList.size() - 1; i >= 0; i--)
			{
				DSListenerInfo loInfo = moListenerList.get(i);
				if (loInfo.miListenerTipe == aType && loInfo.moCallBack == aCallBack)
					moListenerList.remove(i);
			}
		}
	}

	// ---- network ----

	private boolean CheckNetConnect()
	{
		// Without Init there is no context, and the network counts as down.
		if (moContext == null)
			return false;
		ConnectivityManager loManager = (ConnectivityManager) moContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo loInfo = loManager == null ? null : loManager.getActiveNetworkInfo();
		// The active network must exist and report isConnected, so a network that is still
		// connecting counts as down.
		return loInfo != null && loInfo.isConnected();
	}

	public boolean IsNetConnect()
	{
		return mbNetConnect;
	}

	public boolean IsWifiConnent()
	{
		if (moContext == null)
			return false;
		ConnectivityManager loManager = (ConnectivityManager) moContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo loInfo = loManager == null ? null : loManager.getActiveNetworkInfo();
		// True only when the active network is connected and of type TYPE_WIFI; mobile, other
		// types or no network give false.
		return loInfo != null && loInfo.isConnected() && loInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// NetworkReceiver: tells the listeners of E_DS_NETCONNCT the new state
	public void OnNetConnectChange() throws InterruptedException
	{
		mbNetConnect = CheckNetConnect();
		NetConnectResult loResult = new NetConnectResult();
		loResult.mbConnect = mbNetConnect;
		// Only Wi-Fi is tested, so a disconnected device is reported as TYPE_MOBILE; listeners
		// should read mbConnect first.
		loResult.miConnetType = IsWifiConnent() ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
		loResult.miNetError = 1;
		loResult.miResult = 0;
		// There is no caller callback here, so only the E_DS_NETCONNCT listeners hear it, on the
		// main thread.
		CallBack(null, IDSManager.DS_TYPE.E_DS_NETCONNCT, loResult);
	}

	// ---- part 1: start-up, account, lists and search (ds1) ----

	private CKUserLoginInfo moUserInfo = new CKUserLoginInfo();			// the signed-in user, never null
	private CKUserLoginInfo moThirdInfo = new CKUserLoginInfo();		// the third-party identity being signed in
	private IDSCallBack moLoginCallBack;										// told E_DS_LOGIN after every sign-in
	/**
	 * Filled from the ServerInit reply and read by GetAgreeMentUrl and GetQimDataTime; until a
	 * successful reply it holds whatever a new ServerInitInfo starts with.
	 */
	private ServerInitInfo moServerInitInfo = new ServerInitInfo();
	/**
	 * The last update Update found, kept only when a reply says there is one; DownCK reads it.
	 */
	private DSUpdateResult moUpdateResult = new DSUpdateResult();

	// the current user's id, sent with the calls that act for a user
	private String UserID()
	{
		// An empty string while no user id is known, so requests never send null for dorretiaid.
		return moUserInfo.mstrCikeID == null ? "" : moUserInfo.mstrCikeID;
	}

	private String DeviceID()
	{
		// Needs DSDeviceInfoMananger, which Init starts.
		return DSDeviceInfoMananger.Instance().GetDeviceID();
	}

	private String ClientVersion()
	{
		try
		{
			// Any failure, including a call before Init left moContext null, gives an empty
			// version string.
			return moContext.getPackageManager().getPackageInfo(moContext.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	private void Send(IDSManager.DS_TYPE aType, String astrPhp, DSResult aoResult, IDSCallBack aCallBack, String... astrParams)
	{
		// Every part 1 to part 3 call goes through here: the script name becomes a full address,
		// the preset result is attached for ParseJob to cast, and the job is queued.
		DSJob loJob = NewJob(aType, ApiUrl(astrPhp), aCallBack, astrParams);
		loJob.moResult = aoResult;
		AddJob(loJob);
	}

	public void ServerInit()
	{
		// No callback: the reply fills moServerInitInfo, and only E_DS_SERVERINIT listeners hear
		// of it.
		Send(IDSManager.DS_TYPE.E_DS_SERVERINIT, IDSManager.mstrServerinit, new DSResult(), null,
				"deviceid", DeviceID(), "client_ver", ClientVersion());
	}

	public String GetAgreeMentUrl()
	{
		return moServerInitInfo.mstrAgreeMentUrl;
	}

	// seconds between two SetQimData reports
	public int GetQimDataTime()
	{
		return moServerInitInfo.miQiminterval;
	}

	public void Update(IDSCallBack aCallBack)
	{
		// pf is sent as a fixed "0"; the reply is copied into moUpdateResult only when hasupdate
		// is 1.
		Send(IDSManager.DS_TYPE.E_DS_UPDATE, IDSManager.mstrUpdate, new DSUpdateResult(), aCallBack,
				"pf", "0", "client_ver", ClientVersion(), "deviceid", DeviceID());
	}

	// downloads the APK of the update that Update found; DownApkHandler installs it once its MD5 matches
	public void DownCK()
	{
		// Nothing is downloaded unless an earlier Update found a newer version.
		if (!moUpdateResult.mbHasUpdate)
			return;
		AppDownInfo loInfo = new AppDownInfo();
		loInfo.miAPKType = 1;
		loInfo.mstrDownUrl = moUpdateResult.mstrDownUrl;
		loInfo.mstrPakageMD5 = moUpdateResult.mstrMD5;
		loInfo.mstrLocalUrl = moUpdateResult.mstrLocalFile;
		// Each call starts a new download thread, so two calls download twice.
		new StartTread(loInfo, new DownApkHandler(Looper.getMainLooper())).start();
	}

	public void Statistic(String astrBuilder, String astrPageType, String astrChildType, String astrPageId, String astrTargetId)
	{
		try
		{
			// Each field is URL-encoded into the query. A null field makes encode throw, and the
			// empty catch then drops this report without telling anyone.
			String lstrUrl = ServerUrl(IDSManager.mstrStatisticServer) + DSReportManager.Instance().mstrDeviceAndSelf
					+ "&builder=" + URLEncoder.encode(astrBuilder, "UTF-8") + "&pagetype=" + URLEncoder.encode(astrPageType, "UTF-8")
					+ "&childtype=" + URLEncoder.encode(astrChildType, "UTF-8") + "&pageid=" + URLEncoder.encode(astrPageId, "UTF-8")
					+ "&targetid=" + URLEncoder.encode(astrTargetId, "UTF-8");
			// Sent on its own thread rather than the job pool, with no parsing and no callback.
			new ReportThread(lstrUrl).start();
		}
		catch (Exception e)
		{
		}
	}

	// the player's network figures for a video, every GetQimDataTime() seconds
	public void SetQimData(String astrVideoID, Object aoValue)
	{
		try
		{
			// String.valueOf turns any value, null included, into text before encoding.
			new ReportThread(ServerUrl(IDSManager.mstrQimServer) + "videoid=" + URLEncoder.encode(astrVideoID, "UTF-8")
					+ "&value=" + URLEncoder.encode(String.valueOf(aoValue), "UTF-8") + "&deviceid=" + URLEncoder.encode(DeviceID(), "UTF-8")).start();
		}
		catch (Exception e)
		{
		}
	}

	// the device model, Base64, as the camera parameters are keyed
	public String GetDeviceType()
	{
		return Base64.encode((Build.MANUFACTURER + " " + DSDeviceInfoMananger.Instance().GetDeviceType()).getBytes());
	}

	public String GetDeviceCamaraParamater(String astrDeviceType)
	{
		return DBController.Instance().GetDeviceCamaraCamaraParameter(astrDeviceType);
	}

	// ---- account ----

	public CKUserLoginInfo GetUserInfo()
	{
		return moUserInfo;
	}

	// signs in the stored user again, or the device's own user
	public void Login(IDSCallBack aCallBack)
	{
		// Kept so later sign-ins (phone, third-party) also reach this callback through
		// SetLoginUser.
		moLoginCallBack = aCallBack;
		Send(IDSManager.DS_TYPE.E_DS_LOGIN, IDSManager.mstrLogin, new DSLoginResult(), aCallBack,
				"deviceid", DeviceID(), "dorretiaid", UserID());
	}

	// forgets the signed-in user and signs in the device's own user
	public void LoginOut(IDSCallBack aCallBack)
	{
		// The empty user is written to the database before signing in, so a restart before the
		// reply also starts signed out.
		moUserInfo = new CKUserLoginInfo();
		DBController.Instance().AddUserInfoDB(moUserInfo);
		// Login now sends an empty user id, because moUserInfo was just replaced.
		Login(aCallBack);
	}

	public void PostPhoneMsg(String astrPhone, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_POSTPHONEMSG, IDSManager.mstrPostphonemsg, new DSPostPhoneMsgResult(), aCallBack,
				"phone", astrPhone);
	}

	public void RegPhoneUser(String astrPhone, String astrPassword, String astrSmsCode, IDSCallBack aCallBack)
	{
		DSRegPhoneUserResult loResult = new DSRegPhoneUserResult();
		// Preset so callers read an empty error code, not null, when no reply is parsed.
		loResult.mstrErrorCode = "";
		Send(IDSManager.DS_TYPE.E_DS_REGPHONEUSER, IDSManager.mstrRegphoneuser, loResult, aCallBack,
				"phone", astrPhone, "password", astrPassword, "smscode", astrSmsCode, "deviceid", DeviceID());
	}

	public void PhoneLogin(String astrPhone, String astrPassword, IDSCallBack aCallBack)
	{
		DSRegPhoneUserResult loResult = new DSRegPhoneUserResult();
		// As in RegPhoneUser, the error code starts empty in case no reply is parsed.
		loResult.mstrErrorCode = "";
		Send(IDSManager.DS_TYPE.E_DS_PHONELOGIN, IDSManager.mstrPhoneLogin, loResult, aCallBack,
				"phone", astrPhone, "password", astrPassword, "deviceid", DeviceID());
	}

	public void ResetUserPassword(String astrPhone, String astrPassword, String astrSmsCode, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_RESETUSERPASSWORD, IDSManager.mstrResetUserPassword, new DSResult(), aCallBack,
				"phone", astrPhone, "password", astrPassword, "smscode", astrSmsCode);
	}

	public void ThirdPartyLogin(String astrOpenID, String astrToken, IDSCallBack aCallBack)
	{
		// Platform, nickname and picture are read from moThirdInfo, so it must be filled before
		// this call, as QQSetUserInfo does.
		Send(IDSManager.DS_TYPE.E_DS_THIRDPARTYLOGIN, IDSManager.mstrThirdpartylogin, new DSLoginResult(), aCallBack,
				"openid", astrOpenID, "token", astrToken, "platform", moThirdInfo.mstrThridFrom,
				"nickname", moThirdInfo.mstrNickName, "headurl", moThirdInfo.mstrUserImageUrl, "deviceid", DeviceID());
	}

	// a third-party sign-in (Weibo, QQ) has its identity: sign in with it on the server
	public void QQSetUserInfo(CKUserLoginInfo aoInfo)
	{
		// Copied before the request, because ThirdPartyLogin reads moThirdInfo and SetLoginUser
		// later takes the open id from it.
		moThirdInfo.Copy(aoInfo);
		// No callback here. The result reaches the callback that Login stored, through
		// SetLoginUser, and the E_DS_THIRDPARTYLOGIN listeners.
		ThirdPartyLogin(aoInfo.mstrOpenID, aoInfo.mstrToken, null);
	}

	// the person page: a new nickname and head picture
	public void UpdateUserInfo(String astrNickName, String astrPortrait, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_UPDATEUSERINFO, IDSManager.mstrUpdateUserInfo, new DSUpdateUserInfoResult(), aCallBack,
				"dorretiaid", UserID(), "nickname", astrNickName, "portrait", astrPortrait);
	}

	// keeps the user a sign-in gave and tells the login callback
	private void SetLoginUser(DSLoginResult aoResult, boolean abOnLine)
	{
		// A new object replaces moUserInfo instead of changing it, so code still holding the
		// object GetUserInfo gave keeps the earlier user.
		CKUserLoginInfo loInfo = new CKUserLoginInfo();
		loInfo.mstrCikeID = aoResult.mstrCikeID;
		loInfo.mstrNickName = aoResult.mstrCikeName;
		loInfo.mstrUserImageUrl = aoResult.mstrHeaderUrl;
		loInfo.mbIsThird = aoResult.mbIsThird;
		loInfo.mstrThridFrom = aoResult.mstrPlatform == null ? "" : aoResult.mstrPlatform;
		// The open id comes from moThirdInfo because ParseLogin reads none from the reply.
		loInfo.mstrOpenID = aoResult.mbIsThird ? moThirdInfo.mstrOpenID : "";
		loInfo.mbOnLine = abOnLine;
		// The balance survives only a sign-in by the same user. User "42" signing in again keeps
		// miPrice; switching to "43" sets it to 0 until PayUserInfo answers.
		loInfo.miPrice = UserID().equals(loInfo.mstrCikeID) ? moUserInfo.miPrice : 0;
		moUserInfo = loInfo;
		DBController.Instance().AddUserInfoDB(loInfo);
		// A plain Login already reaches moLoginCallBack as the job's own callback, so only other
		// sign-in types are forwarded. The result's type is first rewritten to E_DS_LOGIN; for a
		// third-party sign-in this is the same object RunJob then hands to its own listeners.
		if (aoResult.miType != IDSManager.DS_TYPE.E_DS_LOGIN && moLoginCallBack != null)
		{
			aoResult.miType = IDSManager.DS_TYPE.E_DS_LOGIN;
			CallBack(moLoginCallBack, IDSManager.DS_TYPE.E_DS_LOGIN, aoResult);
		}
	}

	private static DSLoginResult ParseLogin(JSONObject aoJson, DSLoginResult aoResult)
	{
		// optString gives an empty string for a missing key, and isthird counts as true only when
		// it is 1.
		aoResult.mstrCikeID = aoJson.optString("dorretiaid");
		aoResult.mstrCikeName = aoJson.optString("nickname");
		aoResult.mstrHeaderUrl = aoJson.optString("portrait");
		aoResult.mstrPlatform = aoJson.optString("platform");
		aoResult.mbIsThird = aoJson.optInt("isthird") == 1;
		return aoResult;
	}

	// ---- lists and search ----

	public void GetLiveList(String astrPage, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_LIVELIST, IDSManager.mstrLivelist, new DSLiveListResult(), aCallBack,
				"page", astrPage, "dorretiaid", UserID());
	}

	public void GetHotVideoList(int aiPage, IDSCallBack aCallBack)
	{
		// Shares DSLiveListResult and its parse case with GetLiveList, but sends no user id.
		Send(IDSManager.DS_TYPE.E_DS_GETHOTVIDEOLIST, IDSManager.mstrGetHotvideoList, new DSLiveListResult(), aCallBack,
				"page", "" + aiPage);
	}

	public void GetIndexList(int aiPage, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_INDEXLIST, IDSManager.mstrIndexlist, new DSIndexListResult(), aCallBack,
				"page", "" + aiPage, "dorretiaid", UserID());
	}

	// the columns (categories) of the search page
	public void GettheColumn(IDSCallBack aCallBack)
	{
		// Sends no fields; the reply is read by ParseCategoryList, like the channel categories.
		Send(IDSManager.DS_TYPE.E_DS_GETTHECOLUM, IDSManager.mstrGettheColumn, new DSFixChannelCategoryResult(), aCallBack);
	}

	// one page of a column's channels; its type picks top/normal channels or live videos
	public void GettheColumnChannelList(int aiColumnID, int aiPage, int aiColumnType, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_GETTHECOLUMNCHANNELLIST, IDSManager.mstrGettheColumnChannelList, new DSGettheColumnChannelListResult(), aCallBack,
				"columnid", "" + aiColumnID, "page", "" + aiPage, "type", "" + aiColumnType);
	}

	public void GetFixChannelInfo(int aiChannelID, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_GETFIXCHANNELINFO, IDSManager.mstrGetFixChannelinfo, new DSFixChannelInfoResult(), aCallBack,
				"channelid", "" + aiChannelID, "dorretiaid", UserID());
	}

	public void CKSearch(String astrKeyWord, int aiPage, IDSCallBack aCallBack)
	{
		// Only the first page records the keyword, so paging on does not reorder the history.
		if (aiPage == 1)
			AddHistorySearchKeyWord(astrKeyWord);
		SearchResult loResult = new SearchResult();
		// The keyword travels with the result, since the reply parse does not fill it.
		loResult.mstrKeyWord = astrKeyWord;
		Send(IDSManager.DS_TYPE.E_DS_SEARCH, IDSManager.mstrCKSearch, loResult, aCallBack,
				"keyword", astrKeyWord, "page", "" + aiPage);
	}

	// type 1: the top hot words; type 2: the next page of the others
	public void GetHotWords(int aiType, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_GTEHOTWORDS, IDSManager.mstrGetHotWords, new DSGetHotWordsResult(), aCallBack,
				"type", "" + aiType);
	}

	// the keywords searched before (newest first) that contain astrKeyWords
	public ArrayList<String> GetHistorySearchKeyWords(String astrKeyWords)
	{
		ArrayList<String> loList = new ArrayList<String>();
		String lstrWords = (String) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_SEARCHWORD, "");
		// Words are stored joined by newlines. An empty store splits into one empty entry, which
		// the length test skips.
		for (String lstrWord : lstrWords.split("\n"))
		{
			// A null filter returns every word; otherwise it is a case-sensitive substring match,
			// so "ab" keeps "cab" but not "AB".
			if (lstrWord.length() > 0 && (astrKeyWords == null || lstrWord.contains(astrKeyWords)))
				loList.add(lstrWord);
		}
		return loList;
	}

	private void AddHistorySearchKeyWord(String astrKeyWord)
	{
		if (astrKeyWord == null || astrKeyWord.trim().length() == 0)
			return;
		ArrayList<String> loList = GetHistorySearchKeyWords(null);
		// Removing first, then inserting at the front, moves a repeated word to the top instead of
		// keeping two copies: history [b, a, c] with a search for "a" becomes [a, b, c].
		loList.remove(astrKeyWord);
		loList.add(0, astrKeyWord);
		StringBuilder loWords = new StringBuilder();
		// Only the newest 20 words are written back; older ones are dropped.
		for (int i = 0; i < loList.size() && i < 20; i++)
			loWords.append(loList.get(i)).append("\n");
		ConfigManager.Instance().setValue(ConfigConstant.KEY_SEARCHWORD, loWords.toString());
	}

	public void ClearHistorySearchKeyWords()
	{
		ConfigManager.Instance().setValue(ConfigConstant.KEY_SEARCHWORD, "");
	}

	// ---- local data ----

	// 0: app files, 1: downloads, 2: database, 3: recorded videos, 4: their covers, 5: snapshots
	public String GetLocalPath(int aiType)
	{
		// The type indexes this table of folder names; a type outside 0 to 5 falls back to the
		// base folder itself.
		String[] lstrDirs = { "", "down", "db", "video", "image", "snapshot" };
		File loBase = moContext.getExternalFilesDir(null);
		// When external app storage is unavailable, internal app storage is used instead.
		if (loBase == null)
			loBase = moContext.getFilesDir();
		File loDir = new File(loBase, aiType >= 0 && aiType < lstrDirs.length ? lstrDirs[aiType] : "");
		// The folder is created on every call, so it exists before callers write to it.
		loDir.mkdirs();
		return loDir.getAbsolutePath();
	}

	public long GetTimeStamper()
	{
		return System.currentTimeMillis();
	}

	// a new local recording: where its FLV and cover go, kept in the local video table
	public LocalPathInfo AddLocalVideo(String astrFps, int aiWidth, int aiHeight, String astrConfig, int aiOrientation)
	{
		LocalPathInfo loPath = new LocalPathInfo();
		// The millisecond clock gives the id and both file names: id "123" gives video/123.flv and
		// image/123.jpg under the base folder.
		loPath.mstrVideoID = "" + GetTimeStamper();
		loPath.mstrFlvPath = GetLocalPath(3) + File.separator + loPath.mstrVideoID + ".flv";
		loPath.mstrImagePath = GetLocalPath(4) + File.separator + loPath.mstrVideoID + ".jpg";
		LocalVideoInfo loInfo = new LocalVideoInfo();
		loInfo.mstrVideoID = loPath.mstrVideoID;
		loInfo.mstrVideoUrl = loPath.mstrFlvPath;
		loInfo.mstrImageUrl = loPath.mstrImagePath;
		loInfo.miVideoWidth = aiWidth;
		loInfo.miVideiHeight = aiHeight;
		try
		{
			// A frame rate that is not a whole number, such as "29.97", fails to parse and leaves
			// miVideoFps at its initial value.
			loInfo.miVideoFps = Integer.parseInt(astrFps.trim());
		}
		catch (Exception e)
		{
		}
		loInfo.miOrientation = aiOrientation;
		loInfo.mstrDorretiaID = UserID();
		// The recording's configuration text is stored Base64-encoded, taking its bytes in the
		// platform's default charset.
		loInfo.mstrUserBase64 = Base64.encode(astrConfig.getBytes());
		DBController.Instance().AddToLocalVideoDB(loInfo);
		return loPath;
	}

	public ArrayList<LocalVideoInfo> GetLocalVideoList()
	{
		ArrayList<LocalVideoInfo> loList = DBController.Instance().GetLocalVideoList();
		// Never null, so callers can loop without a check.
		return loList == null ? new ArrayList<LocalVideoInfo>() : loList;
	}

	private LocalVideoInfo GetLocalVideo(String astrVideoID)
	{
		// A linear search over rows read fresh from the database on each call.
		for (LocalVideoInfo loInfo : GetLocalVideoList())
		{
			if (loInfo.mstrVideoID.equals(astrVideoID))
				return loInfo;
		}
		return null;
	}

	public void DelLocalVideo(String astrVideoID)
	{
		LocalVideoInfo loInfo = GetLocalVideo(astrVideoID);
		if (loInfo == null)
			return;
		// The files are removed before the row. A file already gone is just not deleted, and the
		// row is still removed.
		new File(loInfo.mstrVideoUrl).delete();
		new File(loInfo.mstrImageUrl).delete();
		DBController.Instance().DeleteLocalVideoDB(loInfo);
	}

	// a recording's length (ms) and size (bytes) so far
	public void UpdateLocalVideo(String astrVideoID, long alDurTime, long alSize)
	{
		LocalVideoInfo loInfo = GetLocalVideo(astrVideoID);
		if (loInfo == null)
			return;
		// Only the copy GetLocalVideo returned is changed, then written back as a whole row.
		loInfo.mlTotalTime = alDurTime;
		loInfo.mlTotalSize = alSize;
		DBController.Instance().UpdateLocalVideoDB(loInfo);
	}

	// ---- reply parsing shared by the calls ----

	static String Str(JSONObject aoJson, String astrKey)
	{
		// isNull covers both a missing key and JSON null; plain optString would return the text
		// "null" for a JSON null.
		return aoJson.isNull(astrKey) ? "" : aoJson.optString(astrKey);
	}

	static JSONArray List(JSONObject aoJson, String astrKey)
	{
		JSONArray loArray = aoJson.optJSONArray(astrKey);
		// A missing or non-array value gives an empty array, so callers loop over zero items
		// instead of checking for null.
		return loArray == null ? new JSONArray() : loArray;
	}

	public static VideoInfo ParseVideoInfo(JSONObject aoJson)
	{
		VideoInfo loInfo = new VideoInfo();
		loInfo.mstrVideoID = Str(aoJson, "videoid");
		loInfo.mstrChannelID = Str(aoJson, "channelid");
		loInfo.mstrChannelTitle = Str(aoJson, "title");
		loInfo.mstrChannelDescription = Str(aoJson, "channeldescription");
		loInfo.mstrVideoDescription = Str(aoJson, "description");
		JSONArray loUrls = List(aoJson, "videourl");
		// Every entry of videourl is kept as text, in reply order.
		for (int i = 0; i < loUrls.length(); i++)
			loInfo.mlistVideoUrl.add(loUrls.optString(i));
		loInfo.mstrDorretiaID = Str(aoJson, "dorretiaid");
		loInfo.mstrAuthor = Str(aoJson, "author");
		loInfo.mstrVideoOwnerFrom = Str(aoJson, "ownerfrom");
		loInfo.miViewerCount = aoJson.optInt("viewercount");
		loInfo.miInstantViewerCount = aoJson.optInt("instantviewercount");
		loInfo.mlBeginTime = aoJson.optLong("begintime");
		loInfo.mlCurTime = aoJson.optLong("curtime");
		loInfo.mlTotalTime = aoJson.optLong("totaltime");
		loInfo.mstrImageUrl = Str(aoJson, "imageurl");
		loInfo.miType = aoJson.optInt("type");
		loInfo.mstrAddress = Str(aoJson, "address");
		loInfo.miOrientation = aoJson.optInt("orientation");
		loInfo.miWidth = aoJson.optInt("width");
		loInfo.miHeight = aoJson.optInt("height");
		// A missing islive counts as live (default 1).
		loInfo.mbIsLiveVideo = aoJson.optInt("islive", 1) == 1;
		loInfo.miVideoStatus = aoJson.optInt("status");
		loInfo.mstrVideoTag = Str(aoJson, "tag");
		loInfo.mbIsCollection = aoJson.optInt("collection") == 1;
		// A missing childstatus is read as 3.
		loInfo.miHadChildVideostatus = aoJson.optInt("childstatus", 3);
		loInfo.mstrMainVideoUrl = Str(aoJson, "mainvideourl");
		loInfo.mstrChildVideoUrl = Str(aoJson, "childvideourl");
		loInfo.child_window_out_x = Str(aoJson, "child_window_out_x");
		loInfo.child_window_out_y = Str(aoJson, "child_window_out_y");
		loInfo.child_window_out_width = Str(aoJson, "child_window_out_width");
		loInfo.child_window_out_height = Str(aoJson, "child_window_out_height");
		loInfo.child_window_shear_x = Str(aoJson, "child_window_shear_x");
		loInfo.child_window_shear_y = Str(aoJson, "child_window_shear_y");
		loInfo.child_window_shear_width = Str(aoJson, "child_window_shear_width");
		loInfo.child_window_shear_height = Str(aoJson, "child_window_shear_height");
		// Each plug entry is read as an object, and its four fields go into a PlugInfo kept in
		// reply order.
		JSONArray loPlugs = List(aoJson, "pluglist");
		for (int i = 0; i < loPlugs.length(); i++)
		{
			PlugInfo loPlug = new PlugInfo();
			loPlug.mstrID = Str(loPlugs.optJSONObject(i), "id");
			loPlug.mstrDetailID = Str(loPlugs.optJSONObject(i), "detailid");
			loPlug.mstrName = Str(loPlugs.optJSONObject(i), "name");
			loPlug.mstrVierUrl = Str(loPlugs.optJSONObject(i), "viewurl");
			loInfo.moPlugList.add(loPlug);
		}
		return loInfo;
	}

	public static UserFixChannelInfo ParseChannelInfo(JSONObject aoJson)
	{
		UserFixChannelInfo loInfo = new UserFixChannelInfo();
		loInfo.mstrChannelID = Str(aoJson, "channelid");
		loInfo.mstrChannelTitle = Str(aoJson, "title");
		loInfo.miCollectionType = aoJson.optInt("collectiontype");
		loInfo.mstrCreatetime = Str(aoJson, "createtime");
		loInfo.mstrDiscription = Str(aoJson, "description");
		loInfo.mstrOwnerImage = Str(aoJson, "ownerimage");
		loInfo.mstrOwnerNickName = Str(aoJson, "ownernickname");
		loInfo.mstrDorretiaID = Str(aoJson, "dorretiaid");
		loInfo.mstrChannelCategory = Str(aoJson, "category");
		loInfo.mstrChannelImage = Str(aoJson, "image");
		loInfo.mstrTrailer = Str(aoJson, "trailer");
		loInfo.mstrChannelPushUrl = Str(aoJson, "pushurl");
		loInfo.miChannelPlayType = aoJson.optInt("playtype");
		loInfo.miViewerCount = aoJson.optInt("viewercount");
		loInfo.miInstantViewerCount = aoJson.optInt("instantviewercount");
		loInfo.miChannelCollectionNumber = aoJson.optInt("collectionnumber");
		loInfo.mbIsOnLive = aoJson.optInt("islive") == 1;
		loInfo.mbIsCollection = aoJson.optInt("collection") == 1;
		// The channel's current live video, when present, is parsed by the same rules as any
		// video.
		if (aoJson.optJSONObject("livevideo") != null)
			loInfo.moLiveVideo = ParseVideoInfo(aoJson.optJSONObject("livevideo"));
		return loInfo;
	}

	// the columns (getthecolumn) and the channel categories (fixchannelcategory): id, datatype, name
	private static void ParseCategoryList(JSONObject aoJson, DSFixChannelCategoryResult aoResult) throws JSONException
	{
		JSONArray loList = List(aoJson, "list");
		for (int i = 0; i < loList.length(); i++)
		{
			ChannelCategoryInfo loInfo = new ChannelCategoryInfo();
			loInfo.miID = loList.getJSONObject(i).optInt("id");
			loInfo.miDataType = loList.getJSONObject(i).optInt("datatype");
			loInfo.mstrName = Str(loList.getJSONObject(i), "name");
			aoResult.moList.add(loInfo);
		}
		// Without totalcount, the count is the number of items read; three entries give 3.
		aoResult.miTotalCount = aoJson.optInt("totalcount", loList.length());
	}

	public static ArrayList<VideoInfo> ParseVideoList(JSONArray aoArray)
	{
		ArrayList<VideoInfo> loList = new ArrayList<VideoInfo>();
		for (int i = 0; i < aoArray.length(); i++)
			loList.add(ParseVideoInfo(aoArray.optJSONObject(i)));
		return loList;
	}

	public static ArrayList<UserFixChannelInfo> ParseChannelList(JSONArray aoArray)
	{
		ArrayList<UserFixChannelInfo> loList = new ArrayList<UserFixChannelInfo>();
		for (int i = 0; i < aoArray.length(); i++)
			loList.add(ParseChannelInfo(aoArray.optJSONObject(i)));
		return loList;
	}

	// part 1's replies; false when the type is not one of them
	private boolean ParsePart1(DSJob aoJob, JSONObject aoJson, DSResult aoResult) throws Exception
	{
		// Refused replies (miRet 0) still pass through these cases so the result carries the
		// server's fields, but shared state changes only when lbOk is true.
		boolean lbOk = aoJob.miRet == 1;
		switch (aoJob.miType)
		{
		case E_DS_SERVERINIT:
			if (lbOk)
			{
				// Stored in the manager-wide info, not the job's result, because ServerInit
				// attaches a plain DSResult.
				moServerInitInfo.mstrAgreeMentUrl = Str(aoJson, "agreementurl");
				moServerInitInfo.mstrWebIncomeUrl = Str(aoJson, "webincomeurl");
				moServerInitInfo.miPicUploadSwitch = aoJson.optInt("picuploadswitch");
				moServerInitInfo.miPicUploadInterval = aoJson.optInt("picuploadinterval");
				moServerInitInfo.miPicUploadCount = aoJson.optInt("picuploadcount");
				moServerInitInfo.miQiminterval = aoJson.optInt("qiminterval");
				moServerInitInfo.miCacheTime = aoJson.optInt("cachetime");
			}
			break;
		case E_DS_UPDATE:
		{
			DSUpdateResult loResult = (DSUpdateResult) aoResult;
			loResult.mbHasUpdate = lbOk && aoJson.optInt("hasupdate") == 1;
			loResult.miPF = aoJson.optInt("pf");
			loResult.miVerType = aoJson.optInt("vertype");
			loResult.mstrLog = Str(aoJson, "log");
			// The download address also goes through ServerUrl, so a configured host serves the
			// update as well.
			loResult.mstrDownUrl = ServerUrl(Str(aoJson, "downurl"));
			loResult.mstrVer = Str(aoJson, "ver");
			loResult.mstrDisver = Str(aoJson, "disver");
			loResult.mstrMD5 = Str(aoJson, "md5");
			// The local file is named after the last part of the download address, inside the
			// downloads folder from GetLocalPath(1).
			loResult.mstrLocalFile = GetLocalPath(1) + File.separator + FileUtil.GetFileNameByUrl(loResult.mstrDownUrl);
			// A reply with no update leaves the earlier moUpdateResult as it was.
			if (loResult.mbHasUpdate)
				moUpdateResult.Copy(loResult);
			break;
		}
		case E_DS_LOGIN:
		case E_DS_THIRDPARTYLOGIN:
			// The fields are read even on a refusal so the callback sees them; only a success
			// changes the signed-in user.
			ParseLogin(aoJson, (DSLoginResult) aoResult);
			if (lbOk)
				SetLoginUser((DSLoginResult) aoResult, aoJob.miType == IDSManager.DS_TYPE.E_DS_THIRDPARTYLOGIN || aoJson.optInt("online") == 1);
			break;
		case E_DS_POSTPHONEMSG:
			((DSPostPhoneMsgResult) aoResult).mstrCacheTime = Str(aoJson, "cachetime");
			((DSPostPhoneMsgResult) aoResult).mstrMessage = Str(aoJson, "message");
			break;
		case E_DS_REGPHONEUSER:
		case E_DS_PHONELOGIN:
		{
			DSRegPhoneUserResult loResult = (DSRegPhoneUserResult) aoResult;
			loResult.mstrDorretiaID = Str(aoJson, "dorretiaid");
			loResult.mstrUserStatus = Str(aoJson, "userstatus");
			loResult.mstrDorretiaName = Str(aoJson, "nickname");
			loResult.mstrPortrait = Str(aoJson, "portrait");
			loResult.mstrErrorCode = Str(aoJson, "errorcode");
			loResult.mstrErrorMsg = Str(aoJson, "errormsg");
			// Registering does not sign in. A successful phone sign-in builds a separate login
			// result typed E_DS_PHONELOGIN, so SetLoginUser forwards it to the login callback.
			if (lbOk && aoJob.miType == IDSManager.DS_TYPE.E_DS_PHONELOGIN)
			{
				DSLoginResult loLogin = ParseLogin(aoJson, new DSLoginResult());
				loLogin.miNetError = 1;
				loLogin.miResult = 1;
				loLogin.miType = IDSManager.DS_TYPE.E_DS_PHONELOGIN;
				SetLoginUser(loLogin, true);
			}
			break;
		}
		case E_DS_UPDATEUSERINFO:
		{
			DSUpdateUserInfoResult loResult = (DSUpdateUserInfoResult) aoResult;
			loResult.mstrCikcikID = Str(aoJson, "dorretiaid");
			loResult.mstrNickName = Str(aoJson, "nickname");
			loResult.mstrPortrait = Str(aoJson, "portrait");
			// Only a reply about the current user changes and stores the signed-in profile.
			if (lbOk && loResult.mstrCikcikID.equals(moUserInfo.mstrCikeID))
			{
				moUserInfo.mstrNickName = loResult.mstrNickName;
				moUserInfo.mstrUserImageUrl = loResult.mstrPortrait;
				DBController.Instance().AddUserInfoDB(moUserInfo);
			}
			break;
		}
		case E_DS_LIVELIST:
		case E_DS_GETHOTVIDEOLIST:
		{
			DSLiveListResult loResult = (DSLiveListResult) aoResult;
			loResult.miTotalCount = aoJson.optInt("totalcount");
			loResult.miCurpage = aoJson.optInt("curpage");
			loResult.version = Str(aoJson, "version");
			loResult.mVideoList = ParseVideoList(List(aoJson, "list"));
			// miCount is the number of videos parsed, not a field of the reply.
			loResult.miCount = loResult.mVideoList.size();
			break;
		}
		case E_DS_INDEXLIST:
		{
			DSIndexListResult loResult = (DSIndexListResult) aoResult;
			loResult.miTotalViewerCount = aoJson.optInt("totalviewercount");
			loResult.miInstantTotalViewerCount = aoJson.optInt("instanttotalviewercount");
			loResult.miTotalCount = aoJson.optInt("totalcount");
			loResult.miCachetime = aoJson.optInt("cachetime");
			loResult.miCurPage = aoJson.optInt("curpage");
			loResult.moChannelInfoList = ParseChannelList(List(aoJson, "list"));
			loResult.miCount = loResult.moChannelInfoList.size();
			break;
		}
		case E_DS_GETTHECOLUM:
			ParseCategoryList(aoJson, (DSFixChannelCategoryResult) aoResult);
			break;
		case E_DS_GETTHECOLUMNCHANNELLIST:
		{
			DSGettheColumnChannelListResult loResult = (DSGettheColumnChannelListResult) aoResult;
			loResult.miDataType = aoJson.optInt("datatype");
			loResult.miTotalCount = aoJson.optInt("totalcount");
			loResult.miCurPage = aoJson.optInt("curpage");
			loResult.moTopList = ParseChannelList(List(aoJson, "toplist"));
			loResult.moChannelList = ParseChannelList(List(aoJson, "channellist"));
			loResult.moLiveList = ParseVideoList(List(aoJson, "livelist"));
			break;
		}
		case E_DS_GETFIXCHANNELINFO:
		{
			DSFixChannelInfoResult loResult = (DSFixChannelInfoResult) aoResult;
			// On a refusal the fields below are copied from whatever moChannelInfo the result
			// object was created with.
			if (lbOk)
				loResult.moChannelInfo = ParseChannelInfo(aoJson);
			loResult.mstrChannelID = loResult.moChannelInfo.mstrChannelID;
			loResult.mstrChannelTitle = loResult.moChannelInfo.mstrChannelTitle;
			loResult.mstrChannelDiscription = loResult.moChannelInfo.mstrDiscription;
			loResult.mstrImage = loResult.moChannelInfo.mstrChannelImage;
			loResult.mstrCategory = loResult.moChannelInfo.mstrChannelCategory;
			loResult.miPlayType = loResult.moChannelInfo.miChannelPlayType;
			break;
		}
		case E_DS_SEARCH:
		{
			SearchResult loResult = (SearchResult) aoResult;
			loResult.moVideoList = ParseVideoList(List(aoJson, "list"));
			loResult.miCount = loResult.moVideoList.size();
			loResult.miTotal = aoJson.optInt("totalcount");
			loResult.miCurPage = aoJson.optInt("curpage");
			loResult.miPageSize = aoJson.optInt("pagesize");
			loResult.mstrDatamd5 = Str(aoJson, "datamd5");
			loResult.miCachevalid = aoJson.optInt("cachevalid");
			loResult.miCachetime = aoJson.optInt("cachetime");
			break;
		}
		case E_DS_GTEHOTWORDS:
		{
			DSGetHotWordsResult loResult = (DSGetHotWordsResult) aoResult;
			// A reply without type is treated as type 1.
			loResult.miHotWordType = aoJson.optInt("type", 1);
			loResult.miCatchTime = aoJson.optInt("cachetime");
			JSONArray loList = List(aoJson, "list");
			for (int i = 0; i < loList.length(); i++)
			{
				HotWordsInfo loInfo = new HotWordsInfo();
				loInfo.mstrHotword = Str(loList.getJSONObject(i), "word");
				loInfo.miSearchCount = loList.getJSONObject(i).optInt("count");
				loResult.moHotwordsList.add(loInfo);
			}
			break;
		}
		default:
			// Not a part 1 type, so ParseJob goes on to part 2.
			return false;
		}
		return true;
	}


	// ---- part 2: videos, comments, history, collections, goods and pay (ds1) ----

	public void GetVideoInfo(String astrVideoID, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_GETVIDEOINFO, IDSManager.mstrGetvideoinfo, new VideoInfoResult(), aCallBack,
				"videoid", astrVideoID, "dorretiaid", UserID());
	}

	public void GetVideoViewerCount(String astrVideoID, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_GETVIDEOVIEWERCOUNT, IDSManager.mstrGetvideoviewercount, new DSGetViwerCountResult(), aCallBack,
				"videoid", astrVideoID);
	}

	// the current covers of these videos
	public void GetVideoImg(ArrayList<String> aoVideoIDs, IDSCallBack aCallBack)
	{
		StringBuilder loIDs = new StringBuilder();
		// The ids are joined with commas, so [a, b, c] gives "a,b,c"; an empty list sends an empty
		// field.
		for (String lstrID : aoVideoIDs)
			loIDs.append(loIDs.length() > 0 ? "," : "").append(lstrID);
		Send(IDSManager.DS_TYPE.E_DS_GETVIDEOIMG, IDSManager.mstrGetVideoImg, new DSGetVideoImgResult(), aCallBack,
				"videoids", loIDs.toString());
	}

	// a viewer comes (aiEnter 1) or goes (0); astrUserID null means the signed-in user. The viewer
	// is on the long link, where the viewer count and the video's notices come.
	public void StatisticViewCount(String astrVideoID, int aiEnter, int aiLive, String astrUserID)
	{
		// StartLink runs first: the first call opens the link, and later calls send a heartbeat
		// before the count request.
		StartLink();
		// No callback. The reply has no parse case, so E_DS_STATISTICVIEWCOUNT listeners get only
		// result, ret and switch.
		Send(IDSManager.DS_TYPE.E_DS_STATISTICVIEWCOUNT, IDSManager.mstrStatisticviewcount, new DSResult(), null,
				"videoid", astrVideoID, "enter", "" + aiEnter, "live", "" + aiLive,
				"dorretiaid", astrUserID != null ? astrUserID : UserID(), "deviceid", DeviceID());
	}

	public void AddWatchHistory(String astrVideoID, String astrVideoUrl, int aiLive, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_ADDWATCHHISTORY, IDSManager.mstrAddwatchhistory, new DSResult(), aCallBack,
				"videoid", astrVideoID, "videourl", astrVideoUrl, "live", "" + aiLive, "dorretiaid", UserID());
	}

	public void UserViewHistory(int aiPage, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_USERVIEWHISTORY, IDSManager.mstrUserViewHistory, new DSUserViewHistoryResult(), aCallBack,
				"page", "" + aiPage, "dorretiaid", UserID());
	}

	// the collected videos and channels
	public void UserCollection(int aiPage, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_USERCOLLECTION, IDSManager.mstrUserCollection, new DSUserCollectionResult(), aCallBack,
				"page", "" + aiPage, "dorretiaid", UserID());
	}

	// astrCollect "1" collects, "2" cancels; the reply's switch says which was done
	public void SetCollection(String astrVideoID, String astrCollect, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_SETCOLLECTION, IDSManager.mstrSetCollection, new DSSetCollectionResult(), aCallBack,
				"videoid", astrVideoID, "collect", astrCollect, "dorretiaid", UserID());
	}

	public void SetCollectionChannel(String astrChannelID, int aiCollect, IDSCallBack aCallBack)
	{
		// aiCollect is sent as text; the reply has no parse case and carries only result, ret and
		// switch.
		Send(IDSManager.DS_TYPE.E_DS_SETCOLLECTIONCHANNEL, IDSManager.mstrSetCollectionChannel, new DSResult(), aCallBack,
				"channelid", astrChannelID, "collect", "" + aiCollect, "dorretiaid", UserID());
	}

	public void ReportBadReport(String astrVideoID, String astrReason, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_REPORTBADREPORT, IDSManager.mstrReportbadreport, new DSResult(), aCallBack,
				"videoid", astrVideoID, "reason", astrReason, "dorretiaid", UserID());
	}

	// the owner takes a video out of the lists
	public void HiddenVideo(String astrVideoID, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_HIDDENVIDEO, IDSManager.mstrHiddenVideo, new DSResult(), aCallBack,
				"videoid", astrVideoID, "dorretiaid", UserID());
	}

	// the video's comments (and goods sent) from play time astrBeginTime on
	public void GetDanmuku(String astrVideoID, String astrBeginTime, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_GETDANMUKU, IDSManager.mstrGetdanmuku, new DSGetDanmuResult(), aCallBack,
				"videoid", astrVideoID, "begintime", astrBeginTime);
	}

	// one comment at play time astrTime
	public void ReleaseDanmuku(String astrVideoID, String astrContent, String astrTime, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_RELEASEDANMUKU, IDSManager.mstrReleasedanmuku, new DSResult(), aCallBack,
				"videoid", astrVideoID, "content", astrContent, "time", astrTime, "dorretiaid", UserID());
	}

	// ---- goods and pay ----

	public void GetGoodsList(IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_GETGOODSLIST, IDSManager.mstrGetgoodslist, new DSGetGoodsResult(), aCallBack);
	}

	// sends goods to a video's owner, paid from the K-coin balance
	public void Payorder(String astrGoodsID, String astrReceiverID, int aiQuantity, int aiTotalPrice, String astrDiscountID,
			String astrVideoID, String astrTime, IDSCallBack aCallBack)
	{
		// Quantity and total price are sent as decimal text; the price is the total the caller
		// worked out, not one computed here.
		Send(IDSManager.DS_TYPE.E_DS_PAYORDER, IDSManager.mstrPayorder, new DSPayOrderResult(), aCallBack,
				"goodsid", astrGoodsID, "receiver", astrReceiverID, "quantity", "" + aiQuantity, "price", "" + aiTotalPrice,
				"discountid", astrDiscountID, "videoid", astrVideoID, "time", astrTime, "dorretiaid", UserID());
	}

	public void Checkorderstatus(String astrOrderID, String astrAgent, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_CHECKORDERSTATUS, IDSManager.mstrCheckorderstatus, new DsCheckOrderResult(), aCallBack,
				"orderid", astrOrderID, "agent", astrAgent, "dorretiaid", UserID());
	}

	// the K-coin balance; it also becomes the signed-in user's miPrice
	public void PayUserInfo(IDSCallBack aCallBack)
	{
		// This and the other pay calls take a full address from IDSManager and only swap its host
		// through ServerUrl, instead of building a script address with ApiUrl.
		DSJob loJob = NewJob(IDSManager.DS_TYPE.E_DS_PAYUSERINFO, ServerUrl(IDSManager.mstrPayUserInfo), aCallBack, "dorretiaid", UserID());
		loJob.moResult = new DSPayUserInfoResult();
		AddJob(loJob);
	}

	public void GetRechargeInfo(IDSCallBack aCallBack)
	{
		DSJob loJob = NewJob(IDSManager.DS_TYPE.E_DS_RECHAGERINFO, ServerUrl(IDSManager.mstrRechargeInfo), aCallBack, "dorretiaid", UserID());
		loJob.moResult = new DSRechargeInfoResult();
		AddJob(loJob);
	}

	// a recharge order of astrPrice (fen) for pay channel "0" WeChat or "1" Alipay
	public void NewOrder(String astrPayChannel, String astrPrice, IDSCallBack aCallBack)
	{
		DSJob loJob = NewJob(IDSManager.DS_TYPE.E_DS_NEWORDER, ServerUrl(IDSManager.mstrNeworderSever), aCallBack,
				"paychannel", astrPayChannel, "price", astrPrice, "dorretiaid", UserID());
		// The result class chosen here decides the parse: channel "1" gets the Alipay fields, any
		// other channel only an order id.
		loJob.moResult = "1".equals(astrPayChannel) ? new DSZhifubaoOrderResult() : new DSPayOrderResult();
		AddJob(loJob);
	}

	public void PayOrderInfo(String astrOrderID, IDSCallBack aCallBack)
	{
		DSJob loJob = NewJob(IDSManager.DS_TYPE.E_DS_PAYORDERONFO, ServerUrl(IDSManager.mstrOrderInfo), aCallBack, "orderid", astrOrderID);
		loJob.moResult = new DSPayOrderInfoResult();
		AddJob(loJob);
	}

	// asks the WeChat pay gateway for the order's pay request and hands it to WeChat
	public void WXpay(String astrOrderID, IDSCallBack aCallBack)
	{
		DSJob loJob = NewJob(IDSManager.DS_TYPE.E_DS_WXPAY, ServerUrl(IDSManager.mstrWXpay), aCallBack, "orderid", astrOrderID);
		loJob.moResult = new DSPayOrderResult();
		AddJob(loJob);
	}

	// ---- WeChat (through the WeChat SDK) ----

	public boolean IsWXAppInstalledAndSupported()
	{
		return WXApi.isWXAppInstalled();
	}

	// WeChat sign-in: its identity signs in on the server like the other third-party sign-ins
	public void WXLogin()
	{
		WXApi.login(new WXApi.LoginListener()
		{
			public void onLogin(int aiCode, String astrOpenID, String astrToken, String astrNickName)
			{
				// Any code other than OK ends here, and no callback is made.
				if (aiCode != WXApi.OK)
					return;
				CKUserLoginInfo loInfo = new CKUserLoginInfo();
				loInfo.mstrOpenID = astrOpenID;
				loInfo.mstrToken = astrToken;
				loInfo.mstrNickName = astrNickName;
				loInfo.mstrThridFrom = "wx";
				loInfo.mbIsThird = true;
				// From here, WeChat follows the same path as the other third-party sign-ins.
				QQSetUserInfo(loInfo);
			}
		});
	}

	// shares a video's page to WeChat; scene 1 friends' moments, 0 a chat
	public void WXSend(String astrAuthor, int aiScene, String astrVideoID, String astrTitle, Bitmap aThumb)
	{
		// The text is the author, ": ", the title, a space, then the share address with the video
		// id appended.
		WXApi.share(astrTitle, astrAuthor + ": " + astrTitle + " " + ServerUrl(IDSManager.mstrShareUrl) + astrVideoID, aiScene);
	}

	// part 2's replies; false when the type is not one of them
	private boolean ParsePart2(DSJob aoJob, JSONObject aoJson, DSResult aoResult) throws Exception
	{
		boolean lbOk = aoJob.miRet == 1;
		switch (aoJob.miType)
		{
		case E_DS_GETVIDEOINFO:
			// Only an accepted reply fills the video; a refusal leaves moVideoInfo as the result
			// was created.
			if (lbOk)
				((VideoInfoResult) aoResult).moVideoInfo = ParseVideoInfo(aoJson);
			break;
		case E_DS_GETVIDEOVIEWERCOUNT:
		{
			DSGetViwerCountResult loResult = (DSGetViwerCountResult) aoResult;
			loResult.mstrVideoID = Str(aoJson, "videoid");
			loResult.miImmediateTotal = aoJson.optInt("immediatetotal");
			loResult.miStatisticTotal = aoJson.optInt("statistictotal");
			loResult.mstrAddress = Str(aoJson, "address");
			loResult.mstrLocation = Str(aoJson, "location");
			break;
		}
		case E_DS_GETVIDEOIMG:
		{
			JSONArray loList = List(aoJson, "list");
			for (int i = 0; i < loList.length(); i++)
			{
				VideoImageInfo loInfo = new VideoImageInfo();
				loInfo.mstrVideoID = Str(loList.getJSONObject(i), "videoid");
				loInfo.mstrImageUrl = Str(loList.getJSONObject(i), "imageurl");
				((DSGetVideoImgResult) aoResult).moVideoImageInfoList.add(loInfo);
			}
			break;
		}
		case E_DS_USERVIEWHISTORY:
		{
			DSUserViewHistoryResult loResult = (DSUserViewHistoryResult) aoResult;
			loResult.miTotalCount = aoJson.optInt("totalcount");
			loResult.miCurPage = aoJson.optInt("curpage");
			loResult.moHistoryVideoList = ParseVideoList(List(aoJson, "list"));
			break;
		}
		case E_DS_USERCOLLECTION:
		{
			JSONArray loList = List(aoJson, "list");
			for (int i = 0; i < loList.length(); i++)
			{
				JSONObject loItem = loList.getJSONObject(i);
				// collectiontype 2 is a channel and anything else a video. Both parsers give
				// CollectionInfo objects, so one list holds both kinds.
				CollectionInfo loInfo = loItem.optInt("collectiontype") == 2 ? ParseChannelInfo(loItem) : ParseVideoInfo(loItem);
				// Set after parsing because ParseVideoInfo does not read collectiontype.
				loInfo.miCollectionType = loItem.optInt("collectiontype");
				((DSUserCollectionResult) aoResult).moVideoList.add(loInfo);
			}
			break;
		}
		case E_DS_GETDANMUKU:
		{
			DSGetDanmuResult loResult = (DSGetDanmuResult) aoResult;
			loResult.mstrVersion = Str(aoJson, "version");
			loResult.mlBeginTime = aoJson.optLong("begintime");
			JSONArray loList = List(aoJson, "list");
			for (int i = 0; i < loList.length(); i++)
			{
				DanmuInfo loInfo = new DanmuInfo();
				loInfo.mstrUserCikeID = Str(loList.getJSONObject(i), "dorretiaid");
				loInfo.mstrUserCikeNickName = Str(loList.getJSONObject(i), "nickname");
				loInfo.mstrContent = Str(loList.getJSONObject(i), "content");
				loInfo.mlShowTime = loList.getJSONObject(i).optLong("time");
				loResult.mDanmuList.add(loInfo);
			}
			loList = List(aoJson, "goodslist");
			for (int i = 0; i < loList.length(); i++)
			{
				GoodsReceivedInfo loInfo = new GoodsReceivedInfo();
				loInfo.mstrUserCikeID = Str(loList.getJSONObject(i), "dorretiaid");
				loInfo.mstrUserCikeNickName = Str(loList.getJSONObject(i), "nickname");
				loInfo.mstrPresentTime = Str(loList.getJSONObject(i), "presenttime");
				loInfo.mstrGoodsID = Str(loList.getJSONObject(i), "goodsid");
				loInfo.mstrGoodsNum = Str(loList.getJSONObject(i), "goodsnum");
				loInfo.mstrTime = Str(loList.getJSONObject(i), "time");
				loResult.mGoodsReceivedList.add(loInfo);
			}
			// Without a count field, the count is the number of comments read; goods received are
			// not included.
			loResult.miCount = aoJson.optInt("count", loResult.mDanmuList.size());
			break;
		}
		case E_DS_GETGOODSLIST:
		{
			DSGetGoodsResult loResult = (DSGetGoodsResult) aoResult;
			JSONArray loList = List(aoJson, "list");
			for (int i = 0; i < loList.length(); i++)
			{
				JSONObject loItem = loList.getJSONObject(i);
				GoodsInfo loInfo = new GoodsInfo();
				loInfo.mstrGoodsID = Str(loItem, "goodsid");
				loInfo.mstrGoodsName = Str(loItem, "name");
				loInfo.mstrGoodsPrice = Str(loItem, "price");
				loInfo.mstrGoodsCategory = Str(loItem, "category");
				loInfo.mstrGoodsDiscription = Str(loItem, "description");
				loInfo.mstrInsertTime = Str(loItem, "inserttime");
				loInfo.mstrGoodsShowPic = Str(loItem, "showpic");
				loInfo.miOderNum = loItem.optInt("ordernum");
				loInfo.mstrMD5 = Str(loItem, "md5");
				// A goods item without a discount object keeps moDiscountInfo as the GoodsInfo was
				// created.
				JSONObject loDiscount = loItem.optJSONObject("discount");
				if (loDiscount != null)
				{
					loInfo.moDiscountInfo = new DiscountInfo();
					loInfo.moDiscountInfo.mstrID = Str(loDiscount, "id");
					loInfo.moDiscountInfo.mstrGoodsID = loInfo.mstrGoodsID;
					loInfo.moDiscountInfo.miDiscountNum = loDiscount.optInt("num");
					loInfo.moDiscountInfo.mstrGoodsDiscount = Str(loDiscount, "discount");
					loInfo.moDiscountInfo.mstrDiscountBeginTime = Str(loDiscount, "begintime");
					loInfo.moDiscountInfo.mstrDisCountEndTime = Str(loDiscount, "endtime");
				}
				loResult.mGoodsList.add(loInfo);
			}
			loResult.miCount = aoJson.optInt("count", loResult.mGoodsList.size());
			break;
		}
		case E_DS_PAYORDER:
		case E_DS_WXPAY:
			((DSPayOrderResult) aoResult).mstrOrderID = Str(aoJson, "orderid");
			break;
		case E_DS_NEWORDER:
			// The class NewOrder attached picks the parse: a DSPayOrderResult takes only the order
			// id.
			if (aoResult instanceof DSPayOrderResult)
				((DSPayOrderResult) aoResult).mstrOrderID = Str(aoJson, "orderid");
			else
			{
				DSZhifubaoOrderResult loResult = (DSZhifubaoOrderResult) aoResult;
				loResult.tradeNO = Str(aoJson, "orderid");
				loResult.price = Str(aoJson, "price");
				loResult.productName = Str(aoJson, "productname");
				loResult.productDescription = Str(aoJson, "productdescription");
				loResult.partner = Str(aoJson, "partner");
				loResult.seller = Str(aoJson, "seller");
				loResult.rechargePlatformId = Str(aoJson, "platformid");
				loResult.paymentType = Str(aoJson, "paymenttype");
				loResult.inputCharset = Str(aoJson, "inputcharset");
				loResult.notifyURL = Str(aoJson, "notifyurl");
				loResult.itBPay = Str(aoJson, "itbpay");
			}
			break;
		case E_DS_CHECKORDERSTATUS:
		{
			DsCheckOrderResult loResult = (DsCheckOrderResult) aoResult;
			loResult.mstrOrderID = Str(aoJson, "orderid");
			loResult.miStatus = aoJson.optInt("status");
			loResult.miTimeout = aoJson.optInt("timeout");
			break;
		}
		case E_DS_PAYORDERONFO:
		{
			DSPayOrderInfoResult loResult = (DSPayOrderInfoResult) aoResult;
			loResult.mstrOrderStatus = Str(aoJson, "status");
			loResult.mstrPrice = Str(aoJson, "price");
			loResult.mastrInsertTime = Str(aoJson, "inserttime");
			loResult.mstrDorretiaID = Str(aoJson, "dorretiaid");
			loResult.mstrPaymenPlatformID = Str(aoJson, "platformid");
			break;
		}
		case E_DS_PAYUSERINFO:
		{
			DSPayUserInfoResult loResult = (DSPayUserInfoResult) aoResult;
			loResult.mstrPrice = Str(aoJson, "price");
			loResult.mstrRegisterTime = Str(aoJson, "registertime");
			// The balance is copied to the signed-in user only when the reply names that same
			// user, so a reply that arrives after a sign-out changes nothing.
			if (lbOk && Str(aoJson, "dorretiaid").equals(moUserInfo.mstrCikeID))
				moUserInfo.miPrice = aoJson.optInt("price");
			break;
		}
		case E_DS_RECHAGERINFO:
		{
			DSRechargeInfoResult loResult = (DSRechargeInfoResult) aoResult;
			JSONArray loList = List(aoJson, "list");
			for (int i = 0; i < loList.length(); i++)
			{
				RechargeInfo loInfo = new RechargeInfo();
				loInfo.mfCNYPrice = loList.getJSONObject(i).optDouble("cnyprice");
				loInfo.miMinRechargePrice = loList.getJSONObject(i).optInt("minrechargeprice");
				loInfo.miPrice = loList.getJSONObject(i).optInt("price");
				loResult.moRechargerList.add(loInfo);
			}
			// Without a count field, the count is the number of recharge options read.
			loResult.miCount = aoJson.optInt("count", loResult.moRechargerList.size());
			break;
		}
		default:
			return false;
		}
		return true;
	}


	// ---- part 3: channels, live, co-hosts, long link (ds2) ----

	private String mstrLiveVideoID = "";		// the video of the last push address, named in the heartbeat
	private String mstrLinkAddress = "";		// the long link's host:port once it is opened

	// ---- fixed channels ----

	// creates the user's channel (astrChannelID empty or "0") or changes it
	public void FixChannelInfo(String astrChannelID, String astrChannelName, String astrChannelLogo, int aiStatus, int aiClientType,
			String astrTrailerVideoID, String astrChannelTags, IDSCallBack aCallBack)
	{
		// The reply is read by part 3's E_DS_FIXCHANNELINFO case, the same field copy used for
		// GetFixChannelInfo.
		Send(IDSManager.DS_TYPE.E_DS_FIXCHANNELINFO, IDSManager.mstrFixchannelinfo, new DSFixChannelInfoResult(), aCallBack,
				"dorretiaid", UserID(), "channelid", astrChannelID, "title", astrChannelName, "image", astrChannelLogo,
				"status", "" + aiStatus, "clienttype", "" + aiClientType, "trailer", astrTrailerVideoID, "category", astrChannelTags);
	}

	// the user's own channels and how many one may create
	public void UserFixChannel(IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_USERFIXCHANNEL, IDSManager.mstrUserFixChannel, new DSUserFixChannelResult(), aCallBack,
				"dorretiaid", UserID());
	}

	// the reply's "ret" (miRet) is 1 when the channel exists
	public void CheckFixedChannelExists(String astrChannelID, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_CHECKFIXEDCHANNELEXIST, IDSManager.mstrCheckFixedChannelExists, new DSCheckFixedChannelExistsResult(), aCallBack,
				"channelid", astrChannelID);
	}

	public void FixChannelCategory(IDSCallBack aCallBack)
	{
		// The type constant is spelled E_DE_ here and in its parse case; both spellings must match
		// for the reply to be parsed.
		Send(IDSManager.DS_TYPE.E_DE_FIXCHANNELCATEGORY, IDSManager.mstrFixChannelCategory, new DSFixChannelCategoryResult(), aCallBack);
	}

	// a page of the channel's videos: astrLastVideoID "0" for the first page, else the last one shown
	public void FixChannelHistory(String astrChannelID, String astrLastVideoID, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_FIXCHANNELHISTORY, IDSManager.mstrFixChannelHistory, new DSFixChannelHistoryResult(), aCallBack,
				"channelid", astrChannelID, "videoid", astrLastVideoID, "dorretiaid", UserID());
	}

	public void FixChannelPlayList(String astrChannelID, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_FIXCHANNELPLAYLIST, IDSManager.mstrFixChannelPlayList, new DSFixChannelPlayListResult(), aCallBack,
				"channelid", astrChannelID);
	}

	// one change of the channel's play list: the action (ShowChaneInfo.ACTION_*) and the item
	public void ModifyFixChannelPlayList(String astrChannelID, String astrAction, String astrPlayID, String astrDate, String astrTime,
			String astrContent, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_MODIFYFIXCHANNELPLAYLIST, IDSManager.mstrModifyFixChannelPlayList, new DSModifyFixChannelPlayListResult(), aCallBack,
				"dorretiaid", UserID(), "channelid", astrChannelID, "action", astrAction, "playid", astrPlayID,
				"date", astrDate, "time", astrTime, "content", astrContent);
	}

	// ---- live ----

	// a new live video and its push address
	public void GetPushUrl(String astrFps, int aiWidth, int aiHeight, String astrTitle, int aiOrientation, String astrDescription,
			IDSCallBack aCallBack)
	{
		// StartLink runs first, so the long link is opened or refreshed as the live video starts.
		StartLink();
		Send(IDSManager.DS_TYPE.E_DS_LIVEGETPUSHURL, IDSManager.mstrLivegetpusurl, new DSGetPushUrlResult(), aCallBack,
				"dorretiaid", UserID(), "fps", astrFps, "width", "" + aiWidth, "height", "" + aiHeight, "title", astrTitle,
				"orientation", "" + aiOrientation, "description", astrDescription,
				"position", LocationManager.Instance().GetPositionJson(), "address", LocationManager.Instance().GetAddress());
	}

	// a picture to the server: 0 a recording's cover, 1 a live video's cover, 2 the head photo, 3 a channel logo.
	// The caller hears the upload address (type by aiType), then E_DS_UPLOADPIC_RESULT (miResult 1: stored)
	public void UploadPic(final int aiType, final String astrVideoID, final String astrPicPath, final IDSCallBack aCallBack)
	{
		final IDSManager.DS_TYPE[] lTypes = { IDSManager.DS_TYPE.E_DS_UPLOAD_LOCALLIVEVIDEOIMAGE, IDSManager.DS_TYPE.E_DS_UPLOAD_RTMPIMAGE,
				IDSManager.DS_TYPE.E_DS_UPLOAD_USERPHOTO, IDSManager.DS_TYPE.E_DS_UPLOAD_FIXIMAGE };
		// An out-of-range type is queued under the live-cover type while the raw number is still
		// sent: aiType 7 uses E_DS_UPLOAD_RTMPIMAGE with type=7.
		final DSJob loJob = NewJob(lTypes[aiType >= 0 && aiType < lTypes.length ? aiType : 1], ApiUrl(IDSManager.mstrGetPicUploadUrl), aCallBack,
				"dorretiaid", UserID(), "type", "" + aiType, "videoid", astrVideoID);
		loJob.moResult = new DSVideoGetUploadInfoResult();
		// Both steps run in order on one pool thread: first the address request, then the upload
		// with its token and key.
		RunInBackground(new Runnable()
		{
			public void run()
			{
				// RunJob both parses the address and hands it to aCallBack, so the caller hears
				// twice: first the address, then the upload result.
				RunJob(loJob);
				DSVideoGetUploadInfoResult loInfo = (DSVideoGetUploadInfoResult) loJob.moResult;
				DSUploadeResult loResult = new DSUploadeResult();
				loResult.miType = IDSManager.DS_TYPE.E_DS_UPLOADPIC_RESULT;
				loResult.mstrVideoID = astrVideoID;
				loResult.mstrLocalPath = astrPicPath;
				loResult.miUploadType = aiType;
				loResult.miNetError = loInfo.miNetError;
				loResult.miResult = 0;
				// The upload is tried only when the address request was accepted; otherwise the
				// result keeps the received miNetError and miResult 0.
				if (loInfo.miNetError == 1)
				{
					// With null id and callback, a picture upload reports no progress and has no
					// stop flag.
					loResult.mstrUploadUrl = UploadFile(loInfo, new File(astrPicPath), null, null);
					loResult.miResult = loResult.mstrUploadUrl != null ? 1 : 0;
					loResult.miProgress = loResult.miResult == 1 ? 100 : 0;
				}
				CallBack(aCallBack, IDSManager.DS_TYPE.E_DS_UPLOADPIC_RESULT, loResult);
			}
		});
	}

	// the local recordings being uploaded, each with its stop
	private ConcurrentHashMap<String, AtomicBoolean> moUploadStops = new ConcurrentHashMap<String, AtomicBoolean>();

	// stops the upload of a local recording under way: it ends as LocalVideoInfo.UPLOA_STOP
	public void StopUploadLocalVideo(String astrLocalVideoID)
	{
		// An id that is not uploading is ignored. The upload checks the flag before writing each
		// piece, so the piece being read may still be abandoned at the check.
		AtomicBoolean loStop = moUploadStops.get(astrLocalVideoID);
		if (loStop != null)
			loStop.set(true);
	}

	// a local recording (AddLocalVideo's id) to the server; E_DS_UPLOAD_LOCALVIDEO tells the progress and the end
	// (miUploadType LocalVideoInfo.UPLOA_*)
	public void UploadLocalVideo(final String astrLocalVideoID, final IDSCallBack aCallBack)
	{
		// An id missing from the local video table returns with no callback at all.
		final LocalVideoInfo loVideo = GetLocalVideo(astrLocalVideoID);
		if (loVideo == null)
			return;
		// No callback on the address job, so the caller hears only E_DS_UPLOAD_LOCALVIDEO progress
		// and end. The title field is filled from the recording's stored address text.
		final DSJob loJob = NewJob(IDSManager.DS_TYPE.E_DS_GETVIDEOUPLOADURL, ApiUrl(IDSManager.mstrGetVideoUploadUrl), null,
				"dorretiaid", UserID(), "localvideoid", astrLocalVideoID, "width", "" + loVideo.miVideoWidth,
				"height", "" + loVideo.miVideiHeight, "fps", "" + loVideo.miVideoFps, "orientation", "" + loVideo.miOrientation,
				"totaltime", "" + loVideo.mlTotalTime, "title", loVideo.mstrVideoAddress);
		DSVideoGetUploadInfoResult loInfo = new DSVideoGetUploadInfoResult();
		loInfo.mstrLocalVideoID = astrLocalVideoID;
		loJob.moResult = loInfo;
		final AtomicBoolean loStop = new AtomicBoolean();
		// Registered before the thread starts, so StopUploadLocalVideo also works while the job
		// waits in the pool queue; a second upload of the same id replaces the first one's flag in
		// the map.
		moUploadStops.put(astrLocalVideoID, loStop);
		RunInBackground(new Runnable()
		{
			public void run()
			{
				loVideo.miUploadType = LocalVideoInfo.UPLOA_START;
				DBController.Instance().UpdateLocalVideoDB(loVideo);
				// Called directly instead of through RunJob, so the reply is parsed here and
				// delivered to no one.
				HttpGetData.requestHttp(loJob);
				DSVideoGetUploadInfoResult loInfo = (DSVideoGetUploadInfoResult) loJob.moResult;
				String lstrUrl = null;
				if (loJob.miRet == 1)
				{
					try
					{
						ParseUploadInfo(new JSONObject(loJob.mstrJson), loInfo);
						lstrUrl = UploadFile(loInfo, new File(loVideo.mstrVideoUrl), astrLocalVideoID, aCallBack);
					}
					catch (Exception e)
					{
						QSLog.d("UploadLocalVideo", e.toString());
					}
				}
				// remove(key, value) deletes only this upload's flag and leaves a newer upload of
				// the same id registered.
				moUploadStops.remove(astrLocalVideoID, loStop);
				// Outcome order: an address means success; otherwise a set flag means stopped;
				// anything else, a refused address request included, is an error.
				loVideo.miUploadType = lstrUrl != null ? LocalVideoInfo.UPLOA_SUCCESS : loStop.get() ? LocalVideoInfo.UPLOA_STOP : LocalVideoInfo.UPLOA_ERROR;
				// On failure the progress stays what the row already held, since UploadProgress
				// reports do not change loVideo.
				loVideo.miProgress = lstrUrl != null ? 100 : loVideo.miProgress;
				DBController.Instance().UpdateLocalVideoDB(loVideo);
				// The final report carries the address request's code as miNetError, even when the
				// upload itself failed afterwards.
				UploadProgress(aCallBack, astrLocalVideoID, loVideo.miProgress, loVideo.miUploadType, lstrUrl, loJob.miRet);
			}
		});
	}

	private void UploadProgress(IDSCallBack aCallBack, String astrLocalVideoID, int aiProgress, int aiState, String astrUrl, int aiNetError)
	{
		DSUploadeResult loResult = new DSUploadeResult();
		loResult.miType = IDSManager.DS_TYPE.E_DS_UPLOAD_LOCALVIDEO;
		loResult.mstrVideoID = astrLocalVideoID;
		loResult.miProgress = aiProgress;
		loResult.miUploadType = aiState;
		loResult.mstrUploadUrl = astrUrl;
		loResult.miNetError = aiNetError;
		// Only the success state gives a result of 1; progress reports and failures give 0.
		loResult.miResult = aiState == LocalVideoInfo.UPLOA_SUCCESS ? 1 : 0;
		CallBack(aCallBack, IDSManager.DS_TYPE.E_DS_UPLOAD_LOCALVIDEO, loResult);
	}

	/**
	 * Posts a file to the upload address the server gave (form: token, key, data = the file in
	 * Base64), read and sent a piece at a time; with a local video id the progress goes to the
	 * callback every 10%, and its stop ends the upload. Returns the address the server keeps the
	 * file at, or null.
	 */
	private String UploadFile(DSVideoGetUploadInfoResult aoInfo, File aoFile, String astrLocalVideoID, IDSCallBack aCallBack)
	{
		try
		{
			// Without a local id there is no stop flag and no progress reporting.
			AtomicBoolean loStop = astrLocalVideoID != null ? moUploadStops.get(astrLocalVideoID) : null;
			long llLength = aoFile.length();
			FileInputStream loIn = new FileInputStream(aoFile);
			// The upload goes to the reply's bucket address, with the host setting applied.
			HttpURLConnection loConn = (HttpURLConnection) new URL(ServerUrl(aoInfo.mstrBucket)).openConnection();
			loConn.setDoOutput(true);
			loConn.setRequestMethod("POST");
			loConn.setConnectTimeout(15000);
			loConn.setReadTimeout(15000);
			loConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Chunked streaming sends the body as it is written instead of holding a Base64 copy
			// of the whole file in memory.
			loConn.setChunkedStreamingMode(64 * 1024);
			OutputStream loOut = loConn.getOutputStream();
			// The form's head goes first and the Base64 value of data follows piece by piece, so
			// data has to remain the last field.
			loOut.write(("token=" + URLEncoder.encode(aoInfo.mstrUploadToken, "UTF-8") + "&key=" + URLEncoder.encode(aoInfo.mstrKey, "UTF-8")
					+ "&data=").getBytes("UTF-8"));
			// pieces of a length divisible by 3: their Base64 joined is the whole file's
			byte[] lPiece = new byte[48 * 1024];
			int liTenth = 0;
			int liRead = 0;
			for (long llSent = 0; llSent < llLength;)
			{
				// Each round asks for a full piece or the rest of the file: a 100,000-byte file
				// reads 49,152, then 49,152, then 1,696 bytes.
				int liCount = 0, liWant = (int) Math.min(lPiece.length, llLength - llSent);
				// read may return fewer bytes than asked, so it repeats until the piece is full or
				// the stream ends.
				while (liCount < liWant && (liRead = loIn.read(lPiece, liCount, liWant - liCount)) > 0)
					liCount += liRead;
				// A file that ends before its stated length, or a set stop flag, abandons the
				// upload and returns null.
				if (liCount < liWant || loStop != null && loStop.get())
				{
					loIn.close();
					loConn.disconnect();
					return null;
				}
				// Base64 text contains '+', '/' and '=', which a form body would misread, so each
				// piece is URL-encoded. Because 49,152 is divisible by 3, only the last piece can
				// get padding, and the joined pieces equal the whole file's Base64.
				loOut.write(URLEncoder.encode(Base64.encode(Arrays.copyOf(lPiece, liCount)), "UTF-8").getBytes("UTF-8"));
				llSent += liCount;
				// A report is sent when a new tenth is passed, never for the last piece, since the
				// caller reports 100. For 100,000 bytes: after 49,152 bytes 491,520 / 100,000
				// gives 4, reported as 40; after 98,304 it gives 9, reported as 90; the last piece
				// sends nothing.
				if (astrLocalVideoID != null && llSent * 10L / llLength > liTenth && llSent < llLength)
				{
					liTenth = (int) (llSent * 10L / llLength);
					UploadProgress(aCallBack, astrLocalVideoID, liTenth * 10, LocalVideoInfo.UPLOA_PROGRESS, null, 1);
				}
			}
			loIn.close();
			loOut.close();
			// Any status but HTTP 200 counts as failure, and no body is read.
			if (loConn.getResponseCode() != 200)
				return null;
			InputStream loReply = loConn.getInputStream();
			ByteArrayOutputStream loBytes = new ByteArrayOutputStream();
			byte[] lBuf = new byte[4096];
			// The whole reply is buffered before parsing.
			while ((liRead = loReply.read(lBuf)) > 0)
				loBytes.write(lBuf, 0, liRead);
			loReply.close();
			// HttpGetData.GetDataJson takes the JSON out of the raw reply; an rs other than 1
			// counts as failure.
			JSONObject loInner = new JSONObject(HttpGetData.GetDataJson(loBytes.toString("UTF-8")));
			if (loInner.optInt("rs") != 1)
				return null;
			// data is URL-encoded JSON text whose url field is the stored file's address; a
			// missing url gives an empty string, not null.
			return Str(new JSONObject(URLDecoder.decode(loInner.optString("data"), "UTF-8")), "url");
		}
		catch (Exception e)
		{
			// Any I/O or JSON error becomes null, which callers read as a failed upload.
			QSLog.d("UploadFile", e.toString());
			return null;
		}
	}

	/**
	 * Uses the same pool as AddJob, created on demand, so uploads and requests share the four
	 * threads.
	 */
	private void RunInBackground(Runnable aoRun)
	{
		if (moJobThreads == null)
			moJobThreads = Executors.newFixedThreadPool(4);
		moJobThreads.execute(aoRun);
	}

	// ---- co-hosts ----

	// the host opens ("1") or closes ("2") the co-host seat of its live video
	public void ChildVideoControl(String astrVideoID, String astrOp, IDSCallBack aCallBack)
	{
		// StartLink runs first, since co-host notices for this video arrive over the long link.
		StartLink();
		Send(IDSManager.DS_TYPE.E_DS_CHILDVIDEOCONTROL, IDSManager.mstrChildVideoControl, new DSResult(), aCallBack,
				"dorretiaid", UserID(), "videoid", astrVideoID, "op", astrOp);
	}

	// a viewer applies ("1") to join the video or quits ("2")
	public void ApplyJoinChildVideo(String astrVideoID, String astrOp, String astrExt, IDSCallBack aCallBack)
	{
		StartLink();
		Send(IDSManager.DS_TYPE.E_DS_APPLYJOINCHILDVIDEO, IDSManager.mstrApplyJoinChildVideo, new DSResult(), aCallBack,
				"dorretiaid", UserID(), "videoid", astrVideoID, "op", astrOp, "ext", astrExt);
	}

	// the applies to the video changed after astrUpdateTime, newest first
	public void RefreshApplyList(String astrVideoID, String astrUpdateTime, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_REFRESHAPPLYLIST, IDSManager.mstrRefreshApplyList, new DSRefreshApplyListResult(), aCallBack,
				"dorretiaid", UserID(), "videoid", astrVideoID, "updatetime", astrUpdateTime);
	}

	// the host agrees ("1"), refuses ("2") or ends ("3") one apply
	public void ModifyApplyStatus(String astrVideoID, String astrOp, String astrApplyID, String astrExt, IDSCallBack aCallBack)
	{
		Send(IDSManager.DS_TYPE.E_DS_MODIFYAPPLYSTATUS, IDSManager.mstrModifyApplyStatus, new DSModifyApplyStatusResult(), aCallBack,
				"dorretiaid", UserID(), "videoid", astrVideoID, "op", astrOp, "applyid", astrApplyID, "ext", astrExt);
	}

	// ---- long link ----

	/**
	 * The long link's host: TcpMananger's own, or with the server setting the setting's host.
	 */
	public static String TcpLinkHost(String astrHost)
	{
		return URI.create(ServerUrl("tcp://" + astrHost)).getHost();
	}

	/**
	 * The long link's port: TcpMananger's own, or with the server setting the port after the
	 * setting's (where the backend stand-in keeps its long link).
	 */
	public static int TcpLinkPort(int aiPort)
	{
		String lstrLink = ServerUrl("tcp://link");
		int liPort = URI.create(lstrLink).getPort();
		return lstrLink.equals("tcp://link") || liPort < 0 ? aiPort : liPort + 1;
	}

	// opens the long link the first time (and again when the server setting names another server),
	// after that says again who is on it
	private void StartLink()
	{
		// With the long link switched off in IDSManager, neither a connect nor a heartbeat is
		// sent.
		if (!IDSManager.mbTCPConnect)
			return;
		// The address is worked out on every call, so a change of the server setting is noticed
		// and the link is opened again.
		String lstrLink = TcpLinkHost("tcp-link.example") + ":" + TcpLinkPort(8990);
		// Synchronized so two threads starting at once cannot both see a new address and init
		// twice.
		synchronized (this)
		{
			if (!lstrLink.equals(mstrLinkAddress))
			{
				mstrLinkAddress = lstrLink;
				TcpMananger.Instance().init();
				// No heartbeat straight after opening; the link's connect notice comes as
				// E_DS_NOTIFY_REFRESH_VIDEO_INFO, and OnTCPMessage sends it then.
				return;
			}
		}
		HeartBeat();
	}

	// over the long link: the user (and live video) on this link
	public void HeartBeat()
	{
		// mstrLiveVideoID stays empty until a push address has been received, and UserID is empty
		// while signed out.
		TcpMananger.Instance().SendData("0", UserID(), "heartbeat", mstrLiveVideoID);
	}

	/**
	 * A message pushed over the long link (TcpMananger): parsed like a reply of its type and
	 * handed to the listeners of the type. The link's (re)connect comes as
	 * E_DS_NOTIFY_REFRESH_VIDEO_INFO: the heartbeat tells the server who is here.
	 */
	public void OnTCPMessage(int aiNetError, IDSManager.DS_TYPE aType, String astrJson)
	{
		if (aType == IDSManager.DS_TYPE.E_DS_NOTIFY_REFRESH_VIDEO_INFO)
			HeartBeat();
		// A job is built only to reuse ParseJob; nothing is sent over the network.
		DSJob loJob = new DSJob();
		loJob.miType = aType;
		loJob.miRet = aiNetError;
		loJob.mstrJson = astrJson;
		// Pushed types that have their own result class get it here; any other pushed type is read
		// into a plain DSResult.
		switch (aType)
		{
		case E_DS_HEARTBEAT:
			loJob.moResult = new DSLiveHeartBeatResult();
			break;
		case E_DS_GETVIDEOVIEWERCOUNT:
			loJob.moResult = new DSGetViwerCountResult();
			break;
		case E_DS_MODIFYAPPLYSTATUS:
			loJob.moResult = new DSModifyApplyStatusResult();
			break;
		case E_DS_NOTIFY_CONTROL_MULTI_VIDEO:
			loJob.moResult = new DSVideoControlNotifyResult();
			break;
		case E_DS_NOTIFY_JOIN_MULTI_VIDEO:
			loJob.moResult = new DSJoinMultiVideoNotifyResult();
			break;
		case E_DS_NOTIFY_CHILD_VIDEO_PUSH:
			loJob.moResult = new DSChildVideoPushNotifyResult();
			break;
		default:
			loJob.moResult = new DSResult();
			break;
		}
		DSResult loResult = loJob.moResult;
		loResult.miType = aType;
		loResult.miNetError = aiNetError;
		loResult.miResult = 0;
		try
		{
			JSONObject loJson = new JSONObject(astrJson);
			// As in RunJob, a missing result or ret falls back to the link's own code.
			loResult.miResult = loJson.optInt("result", aiNetError);
			loResult.miRet = loJson.optInt("ret", aiNetError);
			loResult.miSwitch = loJson.optInt("switch", -1);
			ParseJob(loJob, loJson, loResult);
		}
		catch (Exception e)
		{
			// the link's own connect notices carry no data
		}
		// Pushed messages have no caller, so only the listeners of the type hear them, on the main
		// thread.
		CallBack(null, aType, loResult);
	}

	// ---- part 3's replies ----

	private static void ParseUploadInfo(JSONObject aoJson, DSVideoGetUploadInfoResult aoResult)
	{
		// Token, key and bucket are what UploadFile needs; the other fields go to the caller as
		// read.
		aoResult.mstrVideoID = Str(aoJson, "videoid");
		aoResult.mstrPushUrl = Str(aoJson, "pushurl");
		aoResult.mstrScope = Str(aoJson, "scope");
		aoResult.mstrKey = Str(aoJson, "key");
		aoResult.mstrBucket = Str(aoJson, "bucket");
		aoResult.mstrDorretiaID = Str(aoJson, "dorretiaid");
		aoResult.mstrUploadToken = Str(aoJson, "uploadtoken");
		aoResult.mstrImageUrl = Str(aoJson, "imageurl");
	}

	private static FixPlayInfo ParsePlayInfo(JSONObject aoJson)
	{
		FixPlayInfo loInfo = new FixPlayInfo();
		loInfo.mstrID = Str(aoJson, "id");
		loInfo.mstrContent = Str(aoJson, "content");
		loInfo.mstrDate = Str(aoJson, "date");
		loInfo.mstrTime = Str(aoJson, "time");
		return loInfo;
	}

	private static ApplyInfo ParseApplyInfo(JSONObject aoJson)
	{
		ApplyInfo loInfo = new ApplyInfo();
		loInfo.mstrDorretiaID = Str(aoJson, "dorretiaid");
		loInfo.mstrNickname = Str(aoJson, "nickname");
		loInfo.mstrVideoID = Str(aoJson, "videoid");
		loInfo.mstrPushUrl = Str(aoJson, "pushurl");
		loInfo.mlHeartBeatTime = aoJson.optLong("heartbeattime");
		loInfo.miStatus = aoJson.optInt("status");
		loInfo.mlUpdatetime = aoJson.optLong("updatetime");
		return loInfo;
	}

	private void ParsePart3(DSJob aoJob, JSONObject aoJson, DSResult aoResult) throws Exception
	{
		// As in the other parts, a refused reply is still read; lbOk decides whether the channel
		// is parsed and whether the live video id is kept.
		boolean lbOk = aoJob.miRet == 1;
		switch (aoJob.miType)
		{
		case E_DS_FIXCHANNELINFO:
		{
			DSFixChannelInfoResult loResult = (DSFixChannelInfoResult) aoResult;
			if (lbOk)
				loResult.moChannelInfo = ParseChannelInfo(aoJson);
			// The same copy as for GetFixChannelInfo: on a refusal the fields come from the
			// moChannelInfo the result was created with.
			loResult.mstrChannelID = loResult.moChannelInfo.mstrChannelID;
			loResult.mstrChannelTitle = loResult.moChannelInfo.mstrChannelTitle;
			loResult.mstrChannelDiscription = loResult.moChannelInfo.mstrDiscription;
			loResult.mstrImage = loResult.moChannelInfo.mstrChannelImage;
			loResult.mstrCategory = loResult.moChannelInfo.mstrChannelCategory;
			loResult.miPlayType = loResult.moChannelInfo.miChannelPlayType;
			break;
		}
		case E_DS_USERFIXCHANNEL:
			((DSUserFixChannelResult) aoResult).moChannellist = ParseChannelList(List(aoJson, "list"));
			((DSUserFixChannelResult) aoResult).miChannelTotleCreateNum = aoJson.optInt("totalcreatenum");
			break;
		case E_DE_FIXCHANNELCATEGORY:
			ParseCategoryList(aoJson, (DSFixChannelCategoryResult) aoResult);
			break;
		case E_DS_FIXCHANNELHISTORY:
		{
			DSFixChannelHistoryResult loResult = (DSFixChannelHistoryResult) aoResult;
			loResult.miTotalCount = aoJson.optInt("totalcount");
			loResult.miCurpage = aoJson.optInt("curpage");
			loResult.version = Str(aoJson, "version");
			loResult.mVideoList = ParseVideoList(List(aoJson, "list"));
			if (aoJson.optJSONObject("livevideo") != null)
				loResult.moLiveInfo = ParseVideoInfo(aoJson.optJSONObject("livevideo"));
			break;
		}
		case E_DS_FIXCHANNELPLAYLIST:
		{
			JSONArray loList = List(aoJson, "list");
			for (int i = 0; i < loList.length(); i++)
				((DSFixChannelPlayListResult) aoResult).moPlayList.add(ParsePlayInfo(loList.getJSONObject(i)));
			break;
		}
		case E_DS_MODIFYFIXCHANNELPLAYLIST:
			((DSModifyFixChannelPlayListResult) aoResult).miAction = aoJson.optInt("action");
			if (aoJson.optJSONObject("play") != null)
				((DSModifyFixChannelPlayListResult) aoResult).moPlayInfo = ParsePlayInfo(aoJson.optJSONObject("play"));
			break;
		case E_DS_LIVEGETPUSHURL:
		{
			DSGetPushUrlResult loResult = (DSGetPushUrlResult) aoResult;
			loResult.mstrCikeID = Str(aoJson, "dorretiaid");
			loResult.mstrVideoID = Str(aoJson, "videoid");
			loResult.mstrPushUrl = Str(aoJson, "pushurl");
			loResult.mstrBrocastUrl = Str(aoJson, "broadcasturl");
			loResult.mstrPushToken = Str(aoJson, "pushtoken");
			loResult.miValidTime = aoJson.optInt("validtime");
			loResult.miRemainTime = aoJson.optInt("remaintime");
			// The receive time is stamped on the local clock, so validtime and remaintime can be
			// counted from this moment.
			loResult.mlFirstGetTime = System.currentTimeMillis();
			if (lbOk)
				mstrLiveVideoID = loResult.mstrVideoID;
			break;
		}
		case E_DS_UPLOAD_LOCALLIVEVIDEOIMAGE:
		case E_DS_UPLOAD_RTMPIMAGE:
		case E_DS_UPLOAD_USERPHOTO:
		case E_DS_UPLOAD_FIXIMAGE:
			// The four picture types share one parse, since UploadPic queues one of them according
			// to its type index.
			ParseUploadInfo(aoJson, (DSVideoGetUploadInfoResult) aoResult);
			break;
		case E_DS_REFRESHAPPLYLIST:
		{
			JSONArray loList = List(aoJson, "list");
			for (int i = 0; i < loList.length(); i++)
				((DSRefreshApplyListResult) aoResult).mApplyList.add(ParseApplyInfo(loList.getJSONObject(i)));
			break;
		}
		case E_DS_MODIFYAPPLYSTATUS:
		{
			DSModifyApplyStatusResult loResult = (DSModifyApplyStatusResult) aoResult;
			loResult.mstrApplyDorretiaID = Str(aoJson, "applydorretiaid");
			loResult.mstrOperation = Str(aoJson, "operation");
			loResult.mstrToken = Str(aoJson, "token");
			loResult.mstrVideoID = Str(aoJson, "videoid");
			loResult.mstrPushUrl = Str(aoJson, "pushurl");
			break;
		}
		case E_DS_HEARTBEAT:
			((DSLiveHeartBeatResult) aoResult).mstrVideoID = Str(aoJson, "videoid");
			((DSLiveHeartBeatResult) aoResult).miCommand = aoJson.optInt("command");
			break;
		case E_DS_NOTIFY_CONTROL_MULTI_VIDEO:
			((DSVideoControlNotifyResult) aoResult).mstrVideoID = Str(aoJson, "videoid");
			break;
		case E_DS_NOTIFY_JOIN_MULTI_VIDEO:
			((DSJoinMultiVideoNotifyResult) aoResult).mstrVideoID = Str(aoJson, "videoid");
			((DSJoinMultiVideoNotifyResult) aoResult).mstrDorretiaID = Str(aoJson, "dorretiaid");
			break;
		case E_DS_NOTIFY_CHILD_VIDEO_PUSH:
			((DSChildVideoPushNotifyResult) aoResult).mstrVideoID = Str(aoJson, "videoid");
			((DSChildVideoPushNotifyResult) aoResult).mstrDorretiaID = Str(aoJson, "dorretiaid");
			break;
		// Types with no case here keep only the result, ret and switch that RunJob or OnTCPMessage
		// read.
		default:
			break;
		}
	}
}

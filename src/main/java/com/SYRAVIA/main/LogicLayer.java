/*
 * Acts as the process-wide singleton that holds the app's shared video state and receives every
 * DSManager result through OnCallBack. That state covers the main, search and personal video
 * lists, hot words, goods, the login identity and the live recording client. Instance builds it
 * once, and Init then fills empty lists, starts a camera-configuration polling thread and a
 * periodic image thread, and logs in with the singleton as callback. Callback cases update the
 * lists and then drive, often through delayed Handler posts, the main activity registered with
 * setCKKJVideoMain. m_nStartFrom and m_nStartIndex record which list a video was opened from, so
 * GetVideoInfo, UpdateData and RestartVideoPlayer can route back to it. Formatting helpers for
 * sizes and durations and device-type checks round it out.
 */
package com.SYRAVIA.main;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SYRAVIA.CKDialog.DialogContextDoubleButton;
import com.SYRAVIA.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.CikeApplication;
import com.SYRAVIA.ConfigManager.ConfigManager;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.ResultData.DSFixChannelCategoryResult;
import com.SYRAVIA.ResultData.DSGetGoodsResult;
import com.SYRAVIA.ResultData.DSGetHotWordsResult;
import com.SYRAVIA.ResultData.DSGetPushUrlResult;
import com.SYRAVIA.ResultData.DSGetVideoImgResult;
import com.SYRAVIA.ResultData.DSLiveListResult;
import com.SYRAVIA.ResultData.DSLoginResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.DSUpdateResult;
import com.SYRAVIA.ResultData.DSUploadeResult;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.ckkjvideo.weibo.WeiboLoginManager;
import com.SYRAVIA.ckkjvideo.weibo.WeiboShareManager;
import com.SYRAVIA.common.FileUtil;
import com.SYRAVIA.common.QSLog;
import com.SYRAVIA.data.GoodsInfo;
import com.SYRAVIA.data.HotWordsInfo;
import com.SYRAVIA.data.LocalVideoInfo;
import com.SYRAVIA.data.UserFixChannelInfo;
import com.SYRAVIA.data.VideoImageInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.dbmanager.DBController;
import com.SYRAVIA.videoplayer.VideoPlayer2;
import com.dorretia.RtmpClient;
import com.dorretia.RtmpClientParam;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements IDSCallBack so DSManager requests made here can pass this object, or Instance(null),
 * as the callback, routing all their results into OnCallBack.
 */
public class LogicLayer implements IDSCallBack
{
	/**
	 * While false, toastString and LOGD do nothing, so debug toasts and the arrow-prefixed logs
	 * only appear after this is set to true.
	 */
	public static boolean    IS_SHOW_VIDEO_DEBUG_INFO = false;
	public static String	 TAG         			  = "LogicLayer";
	public static String	 TAG1         			  = "Test_Start";
	/**
	 * Set once by Instance; every LogicLayer.Instance(null) call anywhere returns this same
	 * object.
	 */
	private static LogicLayer   instance        	  = null;
	/**
	 * Main activity registered through setCKKJVideoMain; most callback cases and list helpers
	 * dereference it without a null check, so it has to be set before DSManager results or refresh
	 * calls arrive.
	 */
	private CKKJVideoMain    m_CKKJMain 			  = null;

	/**
	 * Static cache of goods icon drawables keyed by image URL, filled by addGoodsIconList (first
	 * value per URL kept) and by GetGoodsIconsThread (later loads overwrite).
	 */
	private static HashMap<String, Drawable> goodsIconListMap  = new HashMap<String, Drawable>();
	/**
	 * Latest goods list from a usable E_DS_GETGOODSLIST result; null until one arrives, and read
	 * by GetGoodsIconsThread on its own thread.
	 */
	private static ArrayList<GoodsInfo> theGoodsList;
	
	public static int VIDEO_PAGE_COUNT 		 = 3;
	/**
	 * Values stored in m_nStartFrom to say which list a video was opened from; GetVideoInfo,
	 * UpdateData, UpdateAndRefresh and RestartVideoPlayer each branch on them.
	 */
	public static int START_FROM_MAIN_LIST 		 = 0;
	public static int START_FROM_SEARCH_LIST     = 1;
	public static int START_FROM_PERSON_LIST	 = 2;
	public static int START_FROM_PERSON_COLLECT  = 3;
	public static int START_FROM_PERSON_STROY    = 4;
	public static int START_FROM_PERSON_CHANNEL_LIST    = 5;
	public static int START_FROM_PERSON_CHANNEL_TOP     = 6;
    
	/**
	 * Reference frame that getDoubleWindowSize scales the DOUBLE_WAY_* size against: a screen
	 * exactly 480 wide and 720 high gets a 170 by 192 window.
	 */
	public static int VIDEO_HEIGHT            	= 720;
	public static int VIDEO_WIDTH            	= 480;
	public static int DOUBLE_WAY_HEIGHT			= 192;
	public static int DOUBLE_WAY_WIDTH			= 170;


	/**
	 * Labels loaded in Init and put before the formatted duration in ConverVideoTimeWithS, the
	 * first when isLive is true and the second otherwise.
	 */
	private String  m_strPreVideoPlaytime;
	private String  m_strRecordPreVideoPlaytime;
	public boolean  m_isSubsed;
	public static int CLICK_DURATION = 3000;
	
	/**
	 * Request codes passed to startActivityForResult when opening VideoPlayer2, one for
	 * startVideoPlayer and one for startVideoPlayerByUmeng, so results from the two start paths
	 * carry different codes.
	 */
	public static int RESULT_VIDEO_PLAYER 		   = 10086;
	public static int RESULT_VIDEO_PLAYER_UMENG    = 10087;

	/**
	 * Recording client built and configured once in Init; GetRecordClient hands it out and
	 * loginOut stops it when a live activity is closed.
	 */
	private RtmpClient m_Client;
	/**
	 * Camera configuration result, written by CameraConfigThread when its polling ends and by
	 * SetRtmpConfig; null until either runs.
	 */
	private RtmpClientParam m_rtmpParamConfig;
	

	public String m_strDefaultFrontCoverPath;

	private Context          mContext 			    = null;
	private String 			 m_strLivePushUrl 		= null;
	public  String 			 m_strRecordVideoID 	= null;
	/**
	 * Set through SetIsNoMoreServerData; the live-list callback resets it to false whenever a
	 * later page brings videos.
	 */
	private boolean 		 m_isNoMoreServerData   = false;
	/**
	 * Set by every accepted E_DS_SEARCH result to whether that page was empty.
	 */
	private boolean 		 m_isNoMoreSearchData = false;
	private boolean 		 m_isSearchResultShow 	= false;

	/**
	 * Current video activity set through SetVideoContext; loginOut finishes it, the login callback
	 * notifies it when it is a VideoPlayer2, and RestartVideoPlayer clears it.
	 */
	private Context 		 m_contextVideo;    


	private Drawable         m_dwVideoShort         = null;

	/**
	 * Last page number reported by the live-list callback, starting at 1; the search counterpart
	 * starts at 0 until a search result sets it.
	 */
	private int     		 m_nPageIndexOfServer 	= 1;
	private int     		 m_nPageIndexOfSearch 	= 0;

	/**
	 * Main feed list, created by GetMainVideoListData, cleared on page 1 and appended on later
	 * pages of E_DS_LIVELIST, with single entries replaced by UpdateData.
	 */
	private ArrayList<VideoInfo>       m_listMainVideoData;
	private ArrayList<LocalVideoInfo>  m_listPersonVideoData;
	private ArrayList<VideoInfo>       m_listSearchVideoData;
	/**
	 * Runs GetVideoImageThread; the null check in Init keeps it to one started thread per
	 * singleton.
	 */
	private Thread                     m_threadGetVideoImage;

	private ArrayList<HotWordsInfo>    m_listTopKey;
	private ArrayList<HotWordsInfo>    m_listBelowKey;
	public  boolean                    m_isVideoPrePared      = false;
	/**
	 * Every below-keyword list received, in arrival order, while m_listBelowKey keeps only the
	 * first non-empty one.
	 */
	public  ArrayList<ArrayList<HotWordsInfo>> m_listBelow 	   = new ArrayList<ArrayList<HotWordsInfo>>();
	/**
	 * Image URL mapped to true when the video's miOrientation is 0 and false otherwise; filled
	 * whenever videos are added or their image URLs change.
	 */
	public  Map<String,Boolean>        m_mapImageURLOrien     = new HashMap<String, Boolean>();
	public  DSFixChannelCategoryResult m_searchviewColunmn;
	
	/**
	 * Both lists are cleared by SetListPositionForRefresh, which refills only the position list
	 * with visible row positions that GetVideoImageThread reads.
	 */
	private ArrayList<String>          m_arrayImageForRefreshMainList = new ArrayList<String>();   
	private ArrayList<Integer>         m_arrayPositionForRefreshMainList = new ArrayList<Integer>();      
	/**
	 * CK ID to token; AddToken overwrites the token of an ID already present.
	 */
	private Map<String,String>         m_mapCKIDToken         = new HashMap<String,String>();
	/**
	 * Highest nonzero recording progress passed to SetRecordProgress; -1 until the first one.
	 */
	public int                         m_nRecordProgress      = -1;
	public int                         m_nVideoURLIndex       = 0;
	public  int                        m_nOriLocked           = -1;
	public  int                        m_nOrientationRecord;
	private boolean                    m_isShareSucess        = false;
	public  boolean                    m_isClickShare         = false;
	
	public String                      m_strChannelImage      = "";
	public String                      m_strChannelImageTemp  = null;
	public int                         m_channelCreaterCount  = -1;
	

	public boolean                      m_isFinishTipShow     = false;
	public boolean                      m_isTV                = false;
	public int                      m_nTabletAppWidth     = 0;
	/**
	 * Image URL of every video passed through GetMainVideoListData, each mapped to true.
	 */
	public Map<String,Boolean>         m_mapFirstPageURL                   = new HashMap<String,Boolean>();
	private Bitmap mBitForShare = null;
	public boolean m_isShowThreeTips           = false;
	public boolean m_isShowDoubleTips          = true;
	public static String   WEIXIN             = "wx";
	public static String   WEIBO              = "wb";
	public static String   PHONE  		      = "pn";
	public static String   QQ    		      = "qq";	
	/**
	 * Action read through GetAction; 2 until SetAction changes it.
	 */
	private int             m_nChannelActivityAction = 2;
	/**
	 * Source list (a START_FROM_* value) and index of the current video; -1 means not set yet.
	 */
	public  int             m_nStartFrom = -1;
	public  int             m_nStartIndex = -1;
	public  String          m_strVideoPath = null;
	public  int             m_nVideoListPage = -1;
	public  ShowChaneInfo   m_ShowChannel;
	public  boolean         m_isThirdLogin = false;
	public  boolean         m_isLogined = false;
	public UserFixChannelInfo m_ChannelInfo;
	public UserFixChannelInfo m_tempFixChannelInfo;

	public  boolean                    m_isNeedOpenWhenNaviOpen = false;
	
	public String m_strCKPersonName,m_strCKID;
	/**
	 * Private so that construction only happens inside Instance; it stores the context and leaves
	 * all loading to Init.
	 */
	private LogicLayer(Context context)
	{
			this.mContext = context;
	}

	/**
	 * Run by Instance right after the singleton is assigned, which matters because Init itself
	 * calls Instance(null) for the login callback and isTV, and those calls must return the object
	 * being built instead of constructing another. Lists are only filled when null or empty, so on
	 * first run they start as empty lists. context may be null when Instance got none, and is
	 * passed unchanged to the two manager init calls at the end.
	 */
	private void Init(Context context)
	{
		if(m_listMainVideoData == null || (m_listMainVideoData != null && m_listMainVideoData.size() <=0))
		{
			// Passing null only creates the empty list; videos arrive later through
			// InitListMainVideoData or the live-list callback.
			GetMainVideoListData(null);
		}

		if(m_listSearchVideoData == null || (m_listSearchVideoData != null && m_listSearchVideoData.size() <=0))
		{
			GetSearchVideoListData(null);
		}
		if(m_listPersonVideoData == null || (m_listPersonVideoData != null && m_listPersonVideoData.size() <=0))
		{
			SetPersonVideoData();
		}

		if(m_threadGetVideoImage == null)
		{
			m_threadGetVideoImage = new Thread(new GetVideoImageThread());
			m_threadGetVideoImage.start();
		}

		if(mContext != null && mContext.getResources() != null){
			// Read without a colon because ConverVideoTimeWithS adds the ":" after the label
			// itself.
			m_strPreVideoPlaytime = mContext.getResources().getString(R.string.video_played_time);}
		else{
			m_strPreVideoPlaytime = mContext.getResources().getString(R.string.video_played_time)+":";}
		
		if(mContext != null && mContext.getResources() != null){
			m_strRecordPreVideoPlaytime = mContext.getResources().getString(R.string.video_total_time);}
		else{
            m_strRecordPreVideoPlaytime = mContext.getResources().getString(R.string.video_total_time)+":";}
		
		// MakeRtmpClientParam yields device-specific parameters, a config-file value or
		// AUTOSELECT; Config is started here and CameraConfigThread then polls the client's state
		// until it finishes.
		RtmpClientParam loClientParam = MakeRtmpClientParam();
		m_Client = new RtmpClient();
		m_Client.build(loClientParam);
		m_Client.Config();
		m_Client.SetTestSpeedUrl(DSManager.ServerUrl("http://speed.example/api/speed.php"));
		CameraConfigThread configThread = new CameraConfigThread();
		configThread.start();
		
		
		// The login result comes back to this singleton through OnCallBack's E_DS_LOGIN case.
		DSManager.Instance().Login(LogicLayer.Instance(null));
		m_isTV = LogicLayer.Instance(null).isTV();
		
		m_strDefaultFrontCoverPath = DSManager.Instance().GetLocalPath(0)+File.separator+"front_cover.png";
		
		WeiboShareManager.Instance(context).init(context);
		WeiboLoginManager.Instance(context).init(context);
		Log.d("TestGetVideoInfo", "LogicLayer  ====>>>>Instanse() ===>>>>   ");
		
	}
	
	/**
	 * Returns the singleton, creating it on the first call: a null context falls back to the
	 * application context, and if that is null too an exception is thrown and caught, so null is
	 * returned. Any exception from Init is printed and swallowed; because instance is assigned
	 * before Init runs, the partly initialised object is still returned then and on every later
	 * call.
	 */
	public static LogicLayer Instance(Context context)
	{
		try 
		{
			if (instance == null) 
			{
				synchronized (LogicLayer.class) 
				{
					Context ctx = context;
					if (ctx == null)
					{
						ctx = CikeApplication.getInstance().getApplicationContext();
						if(ctx == null)
							throw new Exception("the ctx is null !");
					}

					instance = new LogicLayer(ctx);
					// Init receives the caller's context, not ctx, so it can get null even though
					// the constructor got the application context.
					instance.Init(context);
				}
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}

		return instance;
	}
	
	public void setCKKJVideoMain(CKKJVideoMain context)
	{
		m_CKKJMain = context;
	}
	
	public CKKJVideoMain getCKKJVideoMain()
	{
		return m_CKKJMain;
	}
	
	public RtmpClient GetRecordClient()
	{
		return m_Client;
	}
	
	/**
	 * Polls every 200 ms, up to 50000 times, then stores GetConfigResult into m_rtmpParamConfig
	 * whether or not the wait ended on state 3. An interrupted sleep is printed and the loop keeps
	 * counting, since the counter is raised before sleeping.
	 */
	class CameraConfigThread extends Thread
	{
		int m_nCount = 0;
		@Override
		public void run() {
		    // wait until the client reports config state 3, then take its result
		    while(m_Client.GetConfigState() != 3 && m_nCount < 50000)
		    {
		    	try 
		    	{
		    		m_nCount++;
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		    }
			m_rtmpParamConfig = m_Client.GetConfigResult();
		}
	}
	
	/**
	 * Formats a 32-bit value held in a long as four dotted decimal fields, highest byte first:
	 * 0x01020304 yields the fields 1, 2, 3 and 4. Only values below 2^32 give four byte-sized
	 * fields, because the first field takes every bit from bit 24 upward.
	 */
	static public String longToIP(long longIp){
	
	      StringBuffer sb = new StringBuffer("");
	
	
	
	      sb.append(String.valueOf((longIp >>> 24)));
	
	      sb.append(".");
	
	      sb.append(String.valueOf((longIp & 0x00FFFFFF) >>> 16));
	
	      sb.append(".");
	
	      sb.append(String.valueOf((longIp & 0x0000FFFF) >>> 8));
	
	      sb.append(".");
	
	      sb.append(String.valueOf((longIp & 0x000000FF)));
	
	      return sb.toString();
	}
	
	/**
	 * Chooses recording parameters in priority order: a per-device string from DSManager, then the
	 * camataparam_v2 config value, then AUTOSELECT. A device string is only kept when it parses
	 * with both back and front video sections set; otherwise it is logged as bad data and the
	 * config value is tried next. The first check always passes, since the variable starts as
	 * AUTOSELECT.
	 */
	protected RtmpClientParam MakeRtmpClientParam() {
		RtmpClientParam loClientParam = RtmpClientParam.AUTOSELECT;


		if (loClientParam == RtmpClientParam.AUTOSELECT) {
			String lstrDevideType = DSManager.Instance().GetDeviceType();
			String lstrParam = DSManager.Instance()
					.GetDeviceCamaraParamater(lstrDevideType);
			if (lstrParam == null) {
				// A null device string becomes empty so that isEmpty can be called on it.
				lstrParam = "";
			}

			if (!lstrParam.isEmpty()) {
				loClientParam = new RtmpClientParam();
				loClientParam.fromString(lstrParam);
				if (!loClientParam.mVideoBack.mbSet
						|| !loClientParam.mVideoFront.mbSet) {
					loClientParam = RtmpClientParam.AUTOSELECT;
					Log.e(TAG, "Device " + lstrDevideType + " DB Data Error!!!");
				}
			}
		}
		// Reached both when no device string existed and when a device string was rejected.
		if (loClientParam == RtmpClientParam.AUTOSELECT) {
			String lrstrClientParam = (String)ConfigManager
					.Instance().getValueFromConfigFile("camataparam_v2", "");
			if (!lrstrClientParam.isEmpty()) {
				loClientParam = new RtmpClientParam();
				loClientParam.fromString(lrstrClientParam);
			}
		}

		return loClientParam;
	}
	
	/**
	 * Empty string when no channel info is set; otherwise the stored title, which itself may be
	 * null.
	 */
	public String getChannelTitle()
	{
	    UserFixChannelInfo theInfo = LogicLayer.Instance(null).m_ChannelInfo;
	    String strChannelTitle = "";
	    if(theInfo != null)
	    {
	      strChannelTitle = theInfo.mstrChannelTitle;
	    }
	    return strChannelTitle;
	}
	

	
	/**
	 * Returns the bitmap currently shown in the person view's front cover image when channel info
	 * is set, and null otherwise. The image view's drawable must be a BitmapDrawable: another
	 * drawable type throws ClassCastException, and no drawable throws NullPointerException at
	 * getBitmap.
	 */
	public Bitmap getChannelBack()
	{
	    UserFixChannelInfo theInfo = LogicLayer.Instance(null).m_ChannelInfo;
	    
	    ImageView theImg;
	    Bitmap theBack = null;
	    if(theInfo != null)
	    {
	    	QSLog.d("getChannelBack", "theInfo != null");
	    	theImg = LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().m_imgFixChannelFrontCover;
	    	BitmapDrawable bitdraw=(BitmapDrawable) theImg.getDrawable();
	    	theBack = bitdraw.getBitmap();
	    }
	    else
		{
	    	QSLog.d("getChannelBack", "theInfo == null");
		}
	    return theBack;
	}
	
	/**
	 * Stores the channel in m_tempFixChannelInfo, leaving m_ChannelInfo untouched, and then starts
	 * ChannelShow from the main activity.
	 */
	public void startChannel(UserFixChannelInfo theInfo)
	{
		LogicLayer.Instance(null).m_tempFixChannelInfo = theInfo;
		Intent intent = new Intent(m_CKKJMain, ChannelShow.class);
		m_CKKJMain.startActivity(intent);
	}
	
	public void refreshLocalKCount()
	{
		// Hands the person view to DSManager.PayUserInfo, the same call the login callback makes
		// for third-party accounts.
		DSManager.Instance().PayUserInfo(m_CKKJMain.GetPersonInfo());
	}
	
	/**
	 * Opens KCountCharge with the current person name and the given count string as the "name" and
	 * "kcount" extras.
	 */
	public void startKCharge(Context context, String strCureentKCount)
	{
		Intent intent = new Intent(context, KCountCharge.class);
		intent.putExtra("name", m_CKKJMain.GetPersonInfo().m_strCKName);
		intent.putExtra("kcount", strCureentKCount);
		context.startActivity(intent);
	}
	
	public String getChannelImageUrl()
	{
	    UserFixChannelInfo theInfo = LogicLayer.Instance(null).m_ChannelInfo;
	    String strImageUrl = "";
	    if(theInfo != null)
	    {
	    	strImageUrl = theInfo.mstrChannelImage;
	    }
	    return strImageUrl;
	}
	
	public void SetChannelInfo(UserFixChannelInfo theInfo)
	{
		m_ChannelInfo = theInfo;
	}
	
	public void SetAction(int nAction)
	{
		m_nChannelActivityAction = nAction;
	}
	
	public int GetAction()
	{
	   return m_nChannelActivityAction;
	}
	
	public void AddToken(String strCkID,String strToken)
	{
		m_mapCKIDToken.put(strCkID, strToken);
	}
	
	public void toastID(Context activity, int nStringID)
	{
	}
	
	public void toastString(Context activity,String string)
	{
		if(IS_SHOW_VIDEO_DEBUG_INFO == true)
			Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts from the framework's config_showNavigationBar boolean, then lets a system property
	 * read through reflection override it: "1" forces false, "0" forces true, and any other value
	 * keeps the resource answer. If reflection fails, the resource answer stands and the error is
	 * logged as a warning.
	 */
	private boolean IsDeviceHasNavigationBar(Context aContext) {
		boolean hasNavigationBar = false;
		Resources rs = aContext.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return hasNavigationBar;
	} 
	
	/**
	 * Returns the navigation bar height in pixels only on Lollipop or later, when
	 * IsDeviceHasNavigationBar reports a bar for the main activity and the dimension resource
	 * exists; any orientation other than portrait gives 0. For example a portrait device whose
	 * navigation_bar_height resolves to 144 px gets 144, and the same device in landscape gets 0.
	 */
	public int GetNavigationHeight()
	{
		Resources lRes = mContext.getResources();
		int nNaviHeight = 0;
		int resourceId = lRes.getIdentifier("navigation_bar_height", "dimen", "android");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)

		 {
			 boolean isHaveNaviBar = IsDeviceHasNavigationBar(m_CKKJMain);

			 if (isHaveNaviBar && resourceId > 0)

			 {
				 nNaviHeight = lRes.getDimensionPixelSize(resourceId);
			 }
		 }
		
		if(mContext.getResources().getConfiguration().orientation!= Configuration.ORIENTATION_PORTRAIT)
			nNaviHeight = 0;
		return nNaviHeight;
	}
	
	/**
	 * Keeps the maximum: a value is stored only when it is larger than the current one and
	 * nonzero, and the zero check stops a 0 from replacing the initial -1. Calls with 20, 10, 0
	 * and 35 leave 20, 20, 20 and 35.
	 */
	public void SetRecordProgress(int nProgress)
	{
		if(nProgress > m_nRecordProgress && nProgress != 0)
		    m_nRecordProgress = nProgress;
	}
	
	public int GetRecordProgress()
	{
		return m_nRecordProgress;
	}

	public boolean GetIsShareSucess()
	{
		return m_isShareSucess;
	}
	
	public void SetIsShareSucess(boolean isShareSucess)
	{
		m_isShareSucess = isShareSucess;
	}
	

	public void setBitmpForShare(Bitmap bitmap)
	{
		mBitForShare = bitmap;
	}
	
	public Bitmap getBitmapForShare()
	{
		return mBitForShare;
	}
	
	/**
	 * Orders the two positions so nBegin is the smaller, then, unless nFirstPosition is -1, clears
	 * both refresh lists and records each position from nBegin up to but excluding nEnd that is
	 * below the list view's current child count. Example: (5, 2) with 4 children records 2 and 3,
	 * and equal positions record nothing.
	 */
	public void SetListPositionForRefresh(int nFirstPosition, int nLastPosition)
	{
		int nBegin= nFirstPosition;
		int nEnd = nLastPosition;
		if(nFirstPosition < nLastPosition)
		{
			nBegin = nFirstPosition;
			nEnd = nLastPosition;
		}
		else
		{
			nBegin = nLastPosition;
			nEnd = nFirstPosition;
		}	
		
		if(nFirstPosition != -1)
		{
			m_arrayImageForRefreshMainList.clear();
			m_arrayPositionForRefreshMainList.clear();
			for(int i = nBegin; i < nEnd; i++)
			{
				if(i < m_CKKJMain.GetMainVideoList().GetVideoListView().getRefreshableView().getChildCount())
				{
					m_arrayPositionForRefreshMainList.add(i); 
				}
			}
		}
	}
	
	public void SetVideoContext(Context videoContext)
	{
		m_contextVideo = videoContext;
	}
	
	public void SetIsVideoPrepared(boolean isPrepared)
	{
		m_isVideoPrePared = isPrepared;
	}
	
	public boolean GetIsVideoPrepared()
	{
		return m_isVideoPrePared;
	}
	public void SetPageIndexServer(int nPageIndex)
	{
		m_nPageIndexOfServer = nPageIndex;
	}

	public int GetPageIndexServer()
	{
		return m_nPageIndexOfServer;
	}

	public void SetPageIndexSearch(int nPageIndex)
	{
		m_nPageIndexOfSearch = nPageIndex;
	}

	public int GetPageIndexSearch()
	{
		return m_nPageIndexOfSearch;
	}

	public void SetVideoShort(Drawable theDraw)
	{
		m_dwVideoShort = theDraw;
	}

	public Drawable GetVideoShort()
	{
		return m_dwVideoShort;
	}

	public void SetRtmpConfig(RtmpClientParam rtmpParam)
	{
		m_rtmpParamConfig = rtmpParam;
	}

	public RtmpClientParam GetRtmpConfig()
	{
		return m_rtmpParamConfig;
	}

	/**
	 * Rebuilds the person list from DSManager's local video list.
	 */
	public void SetPersonVideoData()
	{
		this.GetPersonVideoList(DSManager.Instance().GetLocalVideoList());
	}

	/**
	 * Fills the main list only while it is empty; when it already has items the argument is
	 * ignored, which is why the page-1 live-list case clears the list before calling this.
	 */
	public void InitListMainVideoData(ArrayList<VideoInfo> listVideoInfo)
	{
		if(m_listMainVideoData == null || (m_listMainVideoData != null && m_listMainVideoData.size() <=0))
		{
			GetMainVideoListData(listVideoInfo);
		}
	}

	public boolean GetIsSearchResultShow()
	{
		return m_isSearchResultShow;

	}
	
	public void SetIsSearchResultShow(boolean isShow)
	{
		m_isSearchResultShow = isShow;
	} 
	public void SetIsNoMoreServerData(boolean isNoMoreServerData)
	{
		m_isNoMoreServerData = isNoMoreServerData;
	}

	public boolean GetIsNoMoreServerData()
	{
		return m_isNoMoreServerData;
	}

	public boolean GetIsNoMoreSearchData()
	{
		return m_isNoMoreSearchData;
	}

	public CKKJVideoMain GetCKKMain()
	{
		return m_CKKJMain;
	}

	public void SetLivePushUrl(String strPushUrl){
		this.m_strLivePushUrl = strPushUrl;
	}

	public String GetLivePushUrl(){
		return this.m_strLivePushUrl;
	}

	public Map<String, Boolean> GetImageOrienMap()
	{
		return m_mapImageURLOrien;
	}

	public ArrayList<VideoInfo> GetVideoList()
	{
		return this.m_listMainVideoData;
	}

	public ArrayList<LocalVideoInfo> GetPersonList()
	{
		return this.m_listPersonVideoData;
	}

	public ArrayList<VideoInfo> GetSearchList()
	{
		return this.m_listSearchVideoData;
	}
	public ArrayList<HotWordsInfo> GetTopKeyList()
	{
		return m_listTopKey;
	}
	public ArrayList<HotWordsInfo> GetBelowKeyList()
	{
		return m_listBelowKey;
	}

	/**
	 * Every 15 seconds, while the main activity's current item index is 0, collects the video IDs
	 * of main-list entries at the recorded refresh positions whose channel ID is null or empty;
	 * positions past the end of the list are skipped. The loop never ends, and any exception,
	 * including one from a main activity not set yet, is printed before the next cycle.
	 */
	class GetVideoImageThread implements Runnable
	{

		@Override
		public void run() {
			while(true)
			{

				try 
				{

					Thread.sleep(15000);


					if(m_CKKJMain.GetCurrentItemIndex() == 0)
					{
						ArrayList<String> theListString = new ArrayList<String>();
						for(int i = 0; i < m_arrayPositionForRefreshMainList.size(); i++)
						{
							int nPosition = m_arrayPositionForRefreshMainList.get(i);
							if(nPosition < m_listMainVideoData.size() && (m_listMainVideoData.get(nPosition).mstrChannelID == null || m_listMainVideoData.get(nPosition).mstrChannelID.length() <= 0))
								theListString.add(m_listMainVideoData.get(nPosition).mstrVideoID);
						}
					}

				} 
				catch (Exception e) {
					e.printStackTrace();
				} 


			}
		}
	}

	/**
	 * Divides the byte count by 1048576, rounding up at two decimals; above 1 MB the text is in
	 * MB, otherwise the count is redone over 1024 in KB, and a trailing space is always added.
	 * Examples: 1572864 gives "1.5MB ", 1500 gives 1.4648 rounded up to "1.47KB ", and exactly
	 * 1048576 gives 1.0, which is not above 1, so "1024.0KB ".
	 */
	public String ConvertByte2MB(long nByteCount)
	{
		BigDecimal tempBig = new BigDecimal(nByteCount);
		BigDecimal megabyte = new BigDecimal(1024*1024); 
		float fMBSize = tempBig.divide(megabyte,2,BigDecimal.ROUND_UP).floatValue(); 
		String s;

		if(fMBSize > 1)
		{
			
			
			s = String.valueOf(fMBSize)+"MB ";
			
		}
		else
		{
			BigDecimal kilobyte = new BigDecimal(1024);
			fMBSize = tempBig.divide(kilobyte,2,BigDecimal.ROUND_UP).floatValue();
		
			
			s = String.valueOf(fMBSize)+"KB ";
		}

		return s;
	}

	/**
	 * Takes a duration in seconds and shows its two largest units: under an hour minutes, or
	 * seconds when minutes are 0; under a day hours and minutes; under ten days days and hours;
	 * from ten days on days alone. Numbers are zero-padded to two digits and the whole text is
	 * prefixed by the played-time label when isLive is true and the total-time label otherwise.
	 * Example: 3725 s splits into 0 d, 1 h, 2 min and 5 s, giving "01" hours and "02" minutes.
	 */
	public  String ConverVideoTimeWithS(long lSCount,boolean isLive)
	{
		long lMilliSecond;
		int mi;
		int ss;
		int hh;
		int dd;
		long lDay;
		long lHour;
		long lMinute;
		long lSecond;
		  
		ss = 1; 
	    mi = ss * 60 ;
	    hh = mi * 60 ;
	    dd = hh * 24 ; 

	    // With ss at 1, dd is 86400, hh 3600 and mi 60, so each unit is what remains after the
	    // larger ones are removed.
	    lDay = lSCount / dd ;
	    lHour = (lSCount - lDay * dd) / hh ; 
	    lMinute = (lSCount - lDay * dd - lHour *hh) /mi ;
	    lSecond = (lSCount - lDay * dd - lHour * hh - lMinute * mi) / ss ;
	    lMilliSecond = lSCount - lDay * dd - lHour * hh - lMinute * mi - lSecond * ss ;


		String strDay,strHour,strMinute,strSecond,strMilliSecond;
		String strResult = "";
		strDay = "00";
		strHour = "00";
		strMinute = "0";
		strSecond = "00";
		strMilliSecond = "00";

		if(lDay < 10)
		{
			strDay = "0"+lDay;
		}
		else
		{
			strDay = ""+lDay;
		}
		if(lHour < 10)
		{
			strHour = "0"+lHour;
		}
		else
		{
			strHour = ""+lHour;
		}
		if(lMinute < 10)
		{
			strMinute = "0"+lMinute;
		}
		else
		{
			strMinute = ""+lMinute;
		}
		if(lSecond < 10)
		{
			strSecond = "0"+lSecond;
		}
		else
		{
			strSecond = ""+lSecond;
		}
		if(lMilliSecond < 10)
		{
			strMilliSecond = "0"+lMilliSecond;
		}
		else
		{
			strMilliSecond = ""+lMilliSecond;
		}
		if(lMilliSecond < 100)
		{
		    strMilliSecond = "0"+strMilliSecond;
		}
		else
		{
		    strMilliSecond = ""+strMilliSecond;
		}


		// Taken whenever there is no whole day, since lDay is then 0.
		if(strDay.equals("0") || lDay <=0){
			if(strHour !="0" && lHour > 0){
				strResult = strHour + mContext.getResources().getString(R.string.hour) + strMinute + m_CKKJMain.getResources().getString(R.string.minute) ;
			}
			else
			{
				if(lHour <= 0 && lMinute > 0)
					strResult = strMinute + mContext.getResources().getString(R.string.minute) ;
				else
					strResult = strSecond + mContext.getResources().getString(R.string.second) ;
			}
		}
		else
		{
			if(lDay < 10)
				strResult = strDay + mContext.getResources().getString(R.string.day) + strHour + m_CKKJMain.getResources().getString(R.string.hour) ;
			else
				strResult = strDay + mContext.getResources().getString(R.string.day);
		}
		
		// The ":" separator is added here, which is why the labels loaded in Init carry none.
		return isLive? m_strPreVideoPlaytime+":"+strResult :m_strRecordPreVideoPlaytime+":"+strResult ;
	}
	
	/**
	 * Splits seconds the same way as ConverVideoTimeWithS but returns a clock form hh:mm:ss, each
	 * part zero-padded and taken from the remainder after whole days. Example: 3725 gives
	 * "01:02:05", and 90061, one day plus 3661 seconds, gives "01:01:01".
	 */
	public  String ConverVideoTimeWithS2(long lSCount,boolean isLive)
	{
		long lMilliSecond;
		int mi;
		int ss;
		int hh;
		int dd;
		long lDay;
		long lHour;
		long lMinute;
		long lSecond;
		  
		ss = 1; 
	    mi = ss * 60 ;
	    hh = mi * 60 ;
	    dd = hh * 24 ; 

	    lDay = lSCount / dd ;
	    lHour = (lSCount - lDay * dd) / hh ; 
	    lMinute = (lSCount - lDay * dd - lHour *hh) /mi ;
	    lSecond = (lSCount - lDay * dd - lHour * hh - lMinute * mi) / ss ;
	    lMilliSecond = lSCount - lDay * dd - lHour * hh - lMinute * mi - lSecond * ss ;


		String strDay,strHour,strMinute,strSecond,strMilliSecond;
		String strResult = "";
		strDay = "00";
		strHour = "00";
		strMinute = "0";
		strSecond = "00";
		strMilliSecond = "00";

		if(lDay < 10)
		{
			strDay = "0"+lDay;
		}
		else
		{
			strDay = ""+lDay;
		}
		if(lHour < 10)
		{
			strHour = "0"+lHour;
		}
		else
		{
			strHour = ""+lHour;
		}
		if(lMinute < 10)
		{
			strMinute = "0"+lMinute;
		}
		else
		{
			strMinute = ""+lMinute;
		}
		if(lSecond < 10)
		{
			strSecond = "0"+lSecond;
		}
		else
		{
			strSecond = ""+lSecond;
		}
		if(lMilliSecond < 10)
		{
			strMilliSecond = "0"+lMilliSecond;
		}
		else
		{
			strMilliSecond = ""+lMilliSecond;
		}
		if(lMilliSecond < 100)
		{
		    strMilliSecond = "0"+strMilliSecond;
		}
		else
		{
		    strMilliSecond = ""+strMilliSecond;
		}


		if(strDay.equals("0") || lDay <=0){
			if(strHour !="0" && lHour > 0){
				strResult = strHour + mContext.getResources().getString(R.string.hour) + strMinute + m_CKKJMain.getResources().getString(R.string.minute) ;
			}
			else
			{
				if(lHour <= 0 && lMinute > 0)
					strResult = strMinute + mContext.getResources().getString(R.string.minute) ;
				else
					strResult = strSecond + mContext.getResources().getString(R.string.second) ;
			}
		}
		else
		{
			if(lDay < 10)
				strResult = strDay + mContext.getResources().getString(R.string.day) + strHour + m_CKKJMain.getResources().getString(R.string.hour) ;
			else
				strResult = strDay + mContext.getResources().getString(R.string.day);
		}
		return strHour+":"+strMinute+":"+strSecond;
	}	
	
	/**
	 * Uses the same unit choice as ConverVideoTimeWithS but returns the bare text without the
	 * played or total label, reading every resource through mContext, so it does not need the main
	 * activity.
	 */
	public  String _ConverVideoTimeWithS(long lSCount,boolean isLive)
	{
		long lMilliSecond;
		int mi;
		int ss;
		int hh;
		int dd;
		long lDay;
		long lHour;
		long lMinute;
		long lSecond;
		  
		ss = 1; 
	    mi = ss * 60 ;
	    hh = mi * 60 ;
	    dd = hh * 24 ; 

	    lDay = lSCount / dd ;
	    lHour = (lSCount - lDay * dd) / hh ; 
	    lMinute = (lSCount - lDay * dd - lHour *hh) /mi ;
	    lSecond = (lSCount - lDay * dd - lHour * hh - lMinute * mi) / ss ;
	    lMilliSecond = lSCount - lDay * dd - lHour * hh - lMinute * mi - lSecond * ss ;


		String strDay,strHour,strMinute,strSecond,strMilliSecond;
		String strResult = "";
		strDay = "00";
		strHour = "00";
		strMinute = "0";
		strSecond = "00";
		strMilliSecond = "00";

		if(lDay < 10)
		{
			strDay = "0"+lDay;
		}
		else
		{
			strDay = ""+lDay;
		}
		if(lHour < 10)
		{
			strHour = "0"+lHour;
		}
		else
		{
			strHour = ""+lHour;
		}
		if(lMinute < 10)
		{
			strMinute = "0"+lMinute;
		}
		else
		{
			strMinute = ""+lMinute;
		}
		if(lSecond < 10)
		{
			strSecond = "0"+lSecond;
		}
		else
		{
			strSecond = ""+lSecond;
		}
		if(lMilliSecond < 10)
		{
			strMilliSecond = "0"+lMilliSecond;
		}
		else
		{
			strMilliSecond = ""+lMilliSecond;
		}
		if(lMilliSecond < 100)
		{
		    strMilliSecond = "0"+strMilliSecond;
		}
		else
		{
		    strMilliSecond = ""+strMilliSecond;
		}


		if(strDay.equals("0") || lDay <=0){
			if(strHour !="0" && lHour > 0){
				strResult = strHour + mContext.getResources().getString(R.string.hour) + strMinute + this.mContext.getResources().getString(R.string.minute) ;
			}
			else
			{
				if(lHour <= 0 && lMinute > 0)
					strResult = strMinute + this.mContext.getResources().getString(R.string.minute) ;
				else
					strResult = strSecond + this.mContext.getResources().getString(R.string.second) ;
			}
		}
		else
		{
			if(lDay < 10)
				strResult = strDay + mContext.getResources().getString(R.string.day) + strHour + this.mContext.getResources().getString(R.string.hour) ;
			else
				strResult = strDay + mContext.getResources().getString(R.string.day);
		}
		
		return strResult ;
	}
	
	
	/**
	 * Takes milliseconds and returns minutes and seconds with apostrophe marks, preceded by hours
	 * only when the remainder after whole days holds at least one hour; leftover milliseconds and
	 * whole days are not shown. Example: 125000 ms gives "'02'05''", starting with a mark because
	 * the hour part is empty, and 3725000 ms gives "01'02'05''".
	 */
	public  String ConverMS2S(long lMSCount)
	{
		long lMilliSecond;
		int mi;
		int ss;
	    int hh;
	    int dd;
	    long lDay;
	    long lHour;
	    long lMinute;
	    long lSecond;
	    
	    ss = 1000;
	    mi = ss * 60 ;
	    hh = mi * 60 ;
	    dd = hh * 24 ;
	
	    lDay = lMSCount / dd ;
	    lHour = (lMSCount - lDay * dd) / hh ;
	    lMinute = (lMSCount - lDay * dd - lHour *hh) /mi ;
	    lSecond = (lMSCount - lDay * dd - lHour * hh - lMinute * mi) / ss ;
	    lMilliSecond = lMSCount - lDay * dd - lHour * hh - lMinute * mi - lSecond * ss ;
	    
	    
		String strDay,strHour,strMinute,strSecond,strMilliSecond;
		String strResult = "";
		strDay = "00";
		strHour = "00";
		strMinute = "0";
		strSecond = "00";
		strMilliSecond = "00";
		
		if(lDay < 10)
		{
			strDay = "0"+lDay;
		}
		else
		{
			strDay = ""+lDay;
		}
		if(lHour < 10)
		{
			strHour = "0"+lHour;
		}
		else
		{
			strHour = ""+lHour;
		}
		if(lMinute < 10)
		{
			strMinute = "0"+lMinute;
		}
		else
		{
			strMinute = ""+lMinute;
		}
		if(lSecond < 10)
		{
			strSecond = "0"+lSecond;
		}
		else
		{
			strSecond = ""+lSecond;
		}
		if(lMilliSecond < 10)
		{
			strMilliSecond = "0"+lMilliSecond;
		}
		else
		{
			strMilliSecond = ""+lMilliSecond;
		}
		if(lMilliSecond < 100)
		{
		    strMilliSecond = "0"+strMilliSecond;
		}
		else
		{
		    strMilliSecond = ""+strMilliSecond;
		}
		
		if(lHour <= 0)
			strHour = "";
		
		strResult = strHour + "'" + strMinute + "'" + strSecond + "''";
		
		
		return strResult;
	}
	
	
	/**
	 * Joins the ConverMS2S and ConvertByte2MB texts with a slash and two spaces on each side:
	 * 125000 ms and 1572864 bytes give "'02'05''  /  1.5MB ".
	 */
	public String GetLocalTimeAndSize(long lTime,long lSize)
	{
		String strTime;
		String strSize;
		strTime = ConverMS2S(lTime);
		strSize = ConvertByte2MB(lSize);
		return strTime+"  /  "+strSize;
	}
	
	/**
	 * Copies progress and upload type from an upload result into every person-list entry with the
	 * same video ID; an ID with no match changes nothing, and an entry with a null video ID throws
	 * from equals.
	 */
	public void UpdateLocalVideoState(DSUploadeResult theResult)
	{
		if(theResult.miProgress > 10)
		{
			Log.d("", "");
		}
		for(int i =0 ; i < m_listPersonVideoData.size();i++)
		{
			if(m_listPersonVideoData.get(i).mstrVideoID.equals(theResult.mstrVideoID))
			{
				m_listPersonVideoData.get(i).miProgress = theResult.miProgress;
				m_listPersonVideoData.get(i).mstrVideoID = theResult.mstrVideoID;
				
				m_listPersonVideoData.get(i).miUploadType = theResult.miUploadType;

			}
		}
	}
	
	/**
	 * Answers whether no other entry is still uploading: it returns false as soon as any entry
	 * other than nPosition has upload type PersonInfo_old.PERSON_COMMITING, and true otherwise,
	 * including for an empty list; -1 checks every entry. Example: entries [COMMITING, other] give
	 * true with nPosition 0 and false with nPosition 1.
	 */
	public boolean IsRemoveRefresh(int nPosition)
	{
		boolean isStop = true;
		for(int i =0 ; i < m_listPersonVideoData.size();i++)
		{
			if(i == nPosition && nPosition != -1)
			{
				continue;
			}
			int nState = m_listPersonVideoData.get(i).miUploadType;
			if(nState == PersonInfo_old.PERSON_COMMITING)
			{
				isStop = false;
				break;
			}
		}
		return isStop;
	}
	
	/**
	 * Always builds a new list object, so references taken earlier through GetPersonList keep the
	 * old contents.
	 */
	private void GetPersonVideoList(ArrayList<LocalVideoInfo> localVideoList)
	{
		m_listPersonVideoData = new ArrayList<LocalVideoInfo>();
		m_listPersonVideoData.addAll(localVideoList);
	}

	/**
	 * Creates the search list on first use and appends every given video, recording each image
	 * URL's orientation; null adds nothing and never clears, so callers clear the list themselves
	 * before a first page.
	 */
	private void GetSearchVideoListData(ArrayList<VideoInfo> listVideoInfo)
	{
		VideoInfo theInfo;
		if(m_listSearchVideoData ==null )
		{

			m_listSearchVideoData = new ArrayList<VideoInfo>();
		}
		
		if(listVideoInfo != null)
		{
			for(int i =0; i< listVideoInfo.size();i++)
			{
				theInfo = listVideoInfo.get(i);
				if(theInfo.miOrientation == 0)
				{
					m_mapImageURLOrien.put(theInfo.mstrImageUrl, true);
				}
				else
				{
					m_mapImageURLOrien.put(theInfo.mstrImageUrl, false);
				}

				m_listSearchVideoData.add(theInfo);

			}
		}
	}
	/**
	 * Closes the current video activity, stops the recording client when that activity is a
	 * TestLiveActivity, logs out through DSManager with the singleton as callback, and shows a
	 * one-button dialog with the account_register_in_other_device text on the main activity, which
	 * must be set.
	 */
	public void loginOut(){
		if(m_contextVideo != null)
		{
			if(m_contextVideo instanceof VideoPlayer2)
			{
				((VideoPlayer2)m_contextVideo).finish();
			}
			else if(m_contextVideo instanceof TestLiveActivity)
			{
				((TestLiveActivity)m_contextVideo).finish();
				LogicLayer.Instance(null).GetRecordClient().Stop();
			}
		}
		DSManager.Instance().LoginOut(LogicLayer.Instance(null));
		final DialogContextSingleButton sd = new DialogContextSingleButton(m_CKKJMain);
		sd.show();
		sd.setContentText(mContext.getResources().getString(R.string.account_register_in_other_device));
		sd.setCancelable(true);
		sd.setCanceledOnTouchOutside(true);
		sd.setConfirmText(mContext.getResources().getString(R.string.make_sure));
		sd.setTitleVisisble(false);
		// This later call replaces the true set above, so outside taps do not dismiss; the back
		// key still cancels, and the cancel listener turns that into an animated dismissal.
		sd.setCanceledOnTouchOutside(false);
		sd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			  
			  @Override  
			  public void onCancel(DialogInterface dialog) {  
				  sd.dismissWithAnimation();
			  }  
			});  
		sd.setConfirmClickListener(new DialogContextSingleButton.OnSweetClickListener() 
		{
			public void onClick(DialogContextSingleButton sweetAlertDialog) 
			{
				sd.dismissWithAnimation();
			}
		});
	}
	
	/**
	 * Looks up the video that m_nStartFrom and m_nStartIndex point at: main-list indexes are used
	 * directly, search indexes are one higher than the list position, collect and story entries
	 * come from the person view, and channel entries from m_ShowChannel, whose top entry is
	 * fetched with index -1. Person-list starts, an unset or unknown source, a missing
	 * m_ShowChannel and any exception such as an index out of range all give null.
	 */
	public VideoInfo GetVideoInfo()
	{
		try
		{
			VideoInfo theInfo;
			if(m_nStartFrom == LogicLayer.START_FROM_MAIN_LIST)
    		{
				theInfo = m_listMainVideoData.get(m_nStartIndex);
				return theInfo;
    		}
    		else if(m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST)
    		{
    			// Example: m_nStartIndex 3 reads search element 2, while 0 reads element -1, which
    			// throws and comes back as null.
    			int nIndex = m_nStartIndex-1;
    			theInfo = m_listSearchVideoData.get(nIndex);
    			return theInfo;
    		}
    		else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_LIST)
    		{
    			return null;
    		}
    		else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_COLLECT)
    		{
    			theInfo = m_CKKJMain.GetPersonInfo().getDataItem(m_nStartFrom, m_nStartIndex);
    			return theInfo;
    		}
    		else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_STROY)
    		{
    		
    			theInfo = m_CKKJMain.GetPersonInfo().getDataItem(m_nStartFrom, m_nStartIndex);
    			return theInfo;
    		}
    		else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_CHANNEL_LIST)
    		{
    			if(m_ShowChannel != null)
    			{
    				theInfo = m_ShowChannel.getDataItem(m_nStartFrom, m_nStartIndex);
    				return theInfo;
    			}
    			
    		}
    		else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_CHANNEL_TOP)
    		{
    			if(m_ShowChannel != null)
    			{
    				theInfo = m_ShowChannel.getDataItem(m_nStartFrom, -1);
					return theInfo;
				}
			}
		}
		catch(Exception ex)
		{
			return null;
		}
		
		return null;
	}
	
	public  ArrayList<GoodsInfo> getGoodsList()
	{
		return theGoodsList;
	}
	
	public  HashMap<String, Drawable> getGoodsIconListMap()
	{
		return goodsIconListMap;
	}
	/**
	 * Keeps the first drawable stored for a URL; later calls with the same URL are ignored.
	 */
	public void addGoodsIconList(String url,Drawable draw)
	{
		if(!goodsIconListMap.containsKey(url))
		{
			goodsIconListMap.put(url, draw);
		}
	}
		
	public void setCurrentVideoURLIndex(int index)
	{
		m_nVideoURLIndex = index;
	}
	
	public int getCurrentVideoURLIndex()
	{
		return m_nVideoURLIndex;
	}
	
	/**
	 * Packs the video's ID, URL list, orientation, live flag, image URL and author into extras,
	 * tags the start as "normal", and opens VideoPlayer2 for a result with RESULT_VIDEO_PLAYER; a
	 * null activity or video does nothing.
	 */
	public void startVideoPlayer(Activity context, VideoInfo info)
	{
		if (context != null && info != null)
		{
			Bundle bundle = new Bundle();   
			bundle.putString("from", "normal");
			bundle.putString("video_id", info.mstrVideoID);
			bundle.putStringArrayList("url_list", info.mlistVideoUrl);
			bundle.putInt("video_orientation", info.miOrientation);
			bundle.putBoolean("video_live", info.mbIsLiveVideo);
			bundle.putString("video_img", info.mstrImageUrl);
			bundle.putString("video_author", info.mstrAuthor);

			Intent intent = new Intent();
			intent.setClass(context, VideoPlayer2.class);
			intent.putExtras(bundle);
			context.startActivityForResult(intent, LogicLayer.RESULT_VIDEO_PLAYER); 

			
		}
	}
	
	/**
	 * Writes "from" plus blank image and author entries into the caller's own bundle, so that
	 * bundle is changed, and opens VideoPlayer2 with FLAG_ACTIVITY_CLEAR_TOP under
	 * RESULT_VIDEO_PLAYER_UMENG. Apart from these three keys, whatever the caller put in the
	 * bundle is passed on as it is.
	 */
	public void startVideoPlayerByUmeng(Activity context,Bundle bundle)
	{
		if (context != null && bundle != null)
		{
			bundle.putString("from", "umeng");
			bundle.putString("video_img", "");
			bundle.putString("video_author", "");

			Intent intent = new Intent();
			intent.setClass(context, VideoPlayer2.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			
			intent.putExtras(bundle);
			context.startActivityForResult(intent, LogicLayer.RESULT_VIDEO_PLAYER_UMENG); 
		}
	}
	
	/**
	 * Asks the view that opened the last video to start it again at the same index; the three
	 * person sources all go through the person view, and the two channel sources need
	 * m_ShowChannel. m_contextVideo is cleared afterwards even when no branch matched.
	 */
	public void RestartVideoPlayer()
	{
		if(m_nStartFrom == LogicLayer.START_FROM_MAIN_LIST)
		{
			m_CKKJMain.StartVideoPlayer(m_nStartIndex);
		}
		else if(m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST)
		{
			m_CKKJMain.GetSearchView().StartVideoPlayer(m_nStartIndex);
		}
		else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_LIST)
		{
			m_CKKJMain.GetPersonInfo().startVideoPlayer(m_nStartIndex);
		}
		else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_COLLECT)
		{
			m_CKKJMain.GetPersonInfo().startVideoPlayer(m_nStartIndex);
		}
		else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_STROY)
		{
			m_CKKJMain.GetPersonInfo().startVideoPlayer(m_nStartIndex);
		}
		else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_CHANNEL_LIST)
		{
			if(m_ShowChannel != null)
			{
				m_ShowChannel.startVideoPlayer(LogicLayer.START_FROM_PERSON_CHANNEL_LIST,m_nStartIndex);
			}
		}
		else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_CHANNEL_TOP)
		{
			if(m_ShowChannel != null)
			{
				m_ShowChannel.startVideoPlayer(LogicLayer.START_FROM_PERSON_CHANNEL_TOP,-1);
			}
		}
		m_contextVideo = null;
	}
	int m_nRealWidthPixels ;
	int m_nRealHeightPixels ;
	/**
	 * Records the display size in pixels: first the usable size from getMetrics, then the raw size
	 * on API 14 to 16 or the real size on 17 and later, both read by reflection. A failed
	 * reflection call keeps the values already set.
	 */
	private void setRealDeviceSizeInPixels() {  
	    WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
	    Display display = windowManager.getDefaultDisplay();  
	    DisplayMetrics displayMetrics = new DisplayMetrics();  
	      
	    display.getMetrics(displayMetrics);  
	    m_nRealWidthPixels = displayMetrics.widthPixels;  
	    m_nRealHeightPixels = displayMetrics.heightPixels;  

	    // the full physical size, including system decorations, is only reachable by reflection
	    if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17)
	    {
	        try
	        {
	            m_nRealWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
	            m_nRealHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
	        }
	        catch (Exception ignored)
	        {
	        }
	    }
	    if (Build.VERSION.SDK_INT >= 17)
	    {
	        try
	        {
	            Point realSize = new Point();
	            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
	            m_nRealWidthPixels = realSize.x;
	            m_nRealHeightPixels = realSize.y;
	        }
	        catch (Exception ignored)
	        {
	        }
	    }
	  }
	
	/**
	 * Treats the device as a tablet when its phone type is 0, which TelephonyManager defines as
	 * having no telephony radio. The isPad call before it also refreshes m_nRealWidthPixels and
	 * m_nRealHeightPixels.
	 */
	public boolean isTabletDevice() {  
		TelephonyManager telephony = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		isPad();
		int type = telephony.getPhoneType();
		if (type == 0){
			Log.d("", "is Tablet!");
			return true;
		}else{
			Log.d("", "is phone!");
			return false;
		}
	  }  
	  
    /**
     * True only when UiModeManager reports the television mode type; Init stores the answer in
     * m_isTV.
     */
    public boolean isTV() {  
        UiModeManager uiModeManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);   
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {  
            Log.d("TV", "Run on a TV devices!");   
            return true;  
        }    
        else {   
            Log.d("TV", "Run on a NON-TV devices!");   
            return false;  
        }    
    } 
    
    /**
     * Estimates the diagonal in inches from pixels over densityDpi for width and height and
     * returns true from 7.0 inches up. Example: 1200 by 1920 pixels at 240 dpi is 5 by 8 inches, a
     * diagonal near 9.43, so true; 720 by 1280 at 320 dpi is 2.25 by 4, near 4.59, so false. The
     * second diagonal, from the real size and xdpi and ydpi, is only logged.
     */
    public boolean isPad() {      
	     setRealDeviceSizeInPixels(); 
	    
	     DisplayMetrics dm = new DisplayMetrics();
	     WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	     windowManager.getDefaultDisplay().getMetrics(dm);
	     
	     int width = dm.widthPixels;      
	     int height = dm.heightPixels;      
	     int dens = dm.densityDpi; 
	     double wi = (double) width / (double) dens;      
	     double hi = (double) height / (double) dens;      
	     double x = Math.pow(wi, 2);      
	     double y = Math.pow(hi, 2);      
	     Log.d("", "width is " + wi + " height is " + hi);
	     double screenInches = Math.sqrt(x + y);       
	       
	     double x1 = Math.pow(m_nRealWidthPixels/dm.xdpi,2);  
	     double y1 = Math.pow(m_nRealHeightPixels/dm.ydpi,2);  
	     double screenInches1 = Math.sqrt(x1+y1); 
	     Log.d("debug","Screen inches : " + screenInches1);
	     return  screenInches >= 7.0;    
    }
	/**
	 * Replaces every entry with the same video ID in the list chosen by m_nStartFrom, copying the
	 * old image URL into the incoming object first so the shown thumbnail stays. Collect, story
	 * and channel-list sources pass the update to their views; person-list and channel-top sources
	 * change nothing here.
	 */
	public void UpdateData(VideoInfo theInfo)
	{
		if(m_nStartFrom == LogicLayer.START_FROM_MAIN_LIST)
    	{
    		for(int i = 0; i < m_listMainVideoData.size(); i++)
    		{
    			if(m_listMainVideoData.get(i).mstrVideoID.equals(theInfo.mstrVideoID))
    			{
    				String str = m_listMainVideoData.get(i).mstrImageUrl;
    				// The incoming object is modified, so a caller that still holds it sees the
    				// old image URL afterwards.
    				theInfo.mstrImageUrl = str;
    				m_listMainVideoData.set(i, theInfo);
    			}
    		}
    	}
    	else if(m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST)
    	{
    		for(int i = 0; i < m_listSearchVideoData.size(); i++)
    		{
    			if(m_listSearchVideoData.get(i).mstrVideoID.equals(theInfo.mstrVideoID))
    			{
    				String str = m_listSearchVideoData.get(i).mstrImageUrl;
    				theInfo.mstrImageUrl = str;
    				m_listSearchVideoData.set(i, theInfo);
    			}
    		}
    	}
    	else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_LIST)
    	{
    		Log.d("", "");
    	}
    	else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_COLLECT)
    	{
    		m_CKKJMain.GetPersonInfo().UpdateData(theInfo);
    	}
    	else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_STROY)
    	{
    		m_CKKJMain.GetPersonInfo().UpdateData(theInfo);
    	}
    	else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_CHANNEL_LIST)
    	{
    		if(m_ShowChannel != null)
    		{
    			m_ShowChannel.UpdateData(theInfo);
    		}
    	}
	}
	
	/**
	 * After UpdateData, redraws the view the video came from: the main list, the person grid, or
	 * the channel grid or top; search and person-list sources get no redraw here.
	 */
	public void UpdateAndRefresh(VideoInfo theInfo)
	{
		UpdateData(theInfo);
		
		if(m_nStartFrom == LogicLayer.START_FROM_MAIN_LIST)
    	{
    		LogicLayer.Instance(null).GetCKKMain().GetMainVideoList().RefreshMainVideoList();
    	}
    	else if(m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST)
    	{
    	}
    	else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_LIST)
    	{
    		Log.d("", "");
    	}
    	else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_COLLECT)
    	{
    		m_CKKJMain.GetPersonInfo().refreshGrid();
    	}
    	else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_STROY)
    	{
    		m_CKKJMain.GetPersonInfo().refreshGrid();
    	}
    	else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_CHANNEL_LIST)
    	{
    		if(m_ShowChannel != null)
    		{
    			m_ShowChannel.refreshGrid();
    		}
    	}
    	else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_CHANNEL_TOP)
    	{
    		if(m_ShowChannel != null)
    		{
    			m_ShowChannel.refreshTop();
    		}
    	}
	}

	/**
	 * Creates the main list on first use and appends every given video, marking its image URL in
	 * m_mapFirstPageURL and recording its orientation; null appends nothing, and a video already
	 * present is appended again instead of merged.
	 */
	private void GetMainVideoListData(ArrayList<VideoInfo> listVideoInfo)
	{

		if(m_listMainVideoData ==null )
		{
			m_listMainVideoData = new ArrayList<VideoInfo>();
		}

		VideoInfo theInfo;
		if(listVideoInfo != null)
		{
			for(int i =0; i< listVideoInfo.size();i++)
			{
				theInfo = listVideoInfo.get(i);
				m_mapFirstPageURL.put(theInfo.mstrImageUrl,true);
				if(theInfo.miOrientation == 0)
				{
					m_mapImageURLOrien.put(theInfo.mstrImageUrl, true);
				}
				else
				{
					m_mapImageURLOrien.put(theInfo.mstrImageUrl, false);
				}
				
				m_listMainVideoData.add(theInfo);
			}
		}
	}

	/**
	 * Replaces the top keywords with the given ones; a null argument throws after the old list has
	 * been cleared.
	 */
	public void InitTopKey(ArrayList<HotWordsInfo> theParam){
		if(m_listTopKey == null){
			m_listTopKey = new ArrayList<HotWordsInfo>();
		}
		if(m_listTopKey != null){
			m_listTopKey.clear();
		}
		for(int i =0;i<theParam.size();i++)
		{
			m_listTopKey.add(theParam.get(i));
		}
	}
	/**
	 * Only the first non-empty call fills m_listBelowKey and later calls leave it alone, but every
	 * call appends the given list object itself to m_listBelow.
	 */
	public void InitBelowKey(ArrayList<HotWordsInfo> theParam)
	{
		if(m_listBelowKey == null)
		{
			m_listBelowKey = new ArrayList<HotWordsInfo>();
		}
		if(m_listBelowKey.size() <=0)
		{
			for(int i = 0 ;i<theParam.size();i++)
			{
				m_listBelowKey.add(theParam.get(i));
			}
			
		}
		
		m_listBelow.add(theParam);
	}
	
	/**
	 * Opens the APK at the path through the package installer activity, named explicitly, with a
	 * file URI and read permission granted; nothing starts when no main activity is set.
	 */
	public void InstallUpdateAPK(String strFilePath)
	{
		File file = new File(strFilePath);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent("android.intent.action.VIEW", uri);  
		intent.setData(uri);  
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
		intent.setClassName("com.android.packageinstaller",  
		                        "com.android.packageinstaller.PackageInstallerActivity");  
		if(m_CKKJMain != null)
		{
			m_CKKJMain.startActivity(intent);  
		}
	}
	/**
	 * Shows a one-button update dialog on the main activity. Confirm starts the download through
	 * DSManager.DownCK and dismisses; cancelling, which after the later
	 * setCanceledOnTouchOutside(false) only the back key does, finishes the main activity and ends
	 * the process with System.exit(0).
	 */
	public void IsUpdataeSingleBtn()
	{
		final DialogContextSingleButton sd = new DialogContextSingleButton(m_CKKJMain);
	  sd.show();
	  sd.setContentText(mContext.getResources().getString(R.string.find_new_version));
	  sd.setCancelable(true);
	  sd.setCanceledOnTouchOutside(true);
	  sd.setConfirmText(mContext.getResources().getString(R.string.make_sure));
	  sd.setTitleVisisble(false);
	  sd.setCanceledOnTouchOutside(false);
	  sd.setOnCancelListener(new DialogInterface.OnCancelListener() {
		  
		  @Override  
		  public void onCancel(DialogInterface dialog) {  
			  if(m_CKKJMain instanceof CKKJVideoMain){
			  m_CKKJMain.finish();
			  System.exit(0);
			  }
		  }  
		});  
	  sd.setConfirmClickListener(new DialogContextSingleButton.OnSweetClickListener() 
	  {
	    public void onClick(DialogContextSingleButton sweetAlertDialog) 
	    {
	    	DSManager.Instance().DownCK();
	    	sd.dismissWithAnimation();
	    	
	    }
	  });
	}
	
	/**
	 * Shows a two-button update dialog whose roles run against their labels: the cancel-side
	 * button shows the make_sure text and dismisses before starting DownCK, while the confirm-side
	 * button shows the cancle text and only dismisses.
	 */
	public void IsUpdataeDoubleBtn()
	{
		final DialogContextDoubleButton sd = new DialogContextDoubleButton(m_CKKJMain,3);
		sd.setContentText(mContext.getResources().getString(R.string.is_update_new_version))  
		 .setCancelText(mContext.getResources().getString(R.string.make_sure))  
		 .setConfirmText("   "+mContext.getResources().getString(R.string.cancle));  
		sd.showCancelButton(true);  
		sd.setCancelClickListener(new DialogContextDoubleButton.OnSweetClickListener() {  
		        @Override  
		        public void onClick(DialogContextDoubleButton sDialog) {  
		        	sd.dismissWithAnimation();
		        	DSManager.Instance().DownCK();
		        }  
		    });  
		sd.setConfirmClickListener(new DialogContextDoubleButton.OnSweetClickListener() {  
		        @Override  
		        public void onClick(DialogContextDoubleButton sDialog) {  
		        	sd.dismissWithAnimation();
		        }  
		    });  
		sd.show();
	}

	/**
	 * Scales the DOUBLE_WAY size by screen size over the VIDEO reference size, treating the short
	 * screen side as width. Portrait 1080 by 1920: width scale 2.25 gives 382 and height scale
	 * about 2.667 gives 512, so params (382, 512). In landscape the metric sides are swapped
	 * before scaling and the results are passed as (height, width), so a 1920 by 1080 screen gets
	 * (512, 382).
	 */
	public RelativeLayout.LayoutParams getDoubleWindowSize()
	{
		RelativeLayout.LayoutParams theResultParam = null;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		if(mContext.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)
		{
			
			int nWidth = dm.heightPixels;
			int nHeight = dm.widthPixels;
			
			float fHeightScale = (float)nHeight / (float)LogicLayer.VIDEO_HEIGHT;
			float fDoubleResultHeight = LogicLayer.DOUBLE_WAY_HEIGHT * fHeightScale;
			
			float fWidthScale = (float)nWidth / (float)LogicLayer.VIDEO_WIDTH;
			float fDoubleResultWidht = LogicLayer.DOUBLE_WAY_WIDTH * fWidthScale;
			theResultParam = new RelativeLayout.LayoutParams((int)fDoubleResultHeight,(int)fDoubleResultWidht);  
			 
			
		}
		else 
		{
			int nWidth = dm.widthPixels;
			int nHeight = dm.heightPixels;
			float fHeightScale = (float)nHeight / (float)LogicLayer.VIDEO_HEIGHT;
			float fDoubleResultHeight = LogicLayer.DOUBLE_WAY_HEIGHT * fHeightScale;
			
			float fWidthScale = (float)nWidth / (float)LogicLayer.VIDEO_WIDTH;
			float fDoubleResultWidht = LogicLayer.DOUBLE_WAY_WIDTH * fWidthScale;
			theResultParam = new RelativeLayout.LayoutParams((int)fDoubleResultWidht,(int)fDoubleResultHeight); 
		}
		
		return theResultParam;
		
	}
	
	/**
	 * True when the given ID equals the logged-in m_strCKID; a null argument throws, while a null
	 * m_strCKID before login simply gives false.
	 */
	public boolean isOwner(String strCkVideoID)
	{
		return strCkVideoID.equals(LogicLayer.Instance(null).m_strCKID);
	}
	
	/**
	 * True for exactly the four platform codes WEIXIN, WEIBO, QQ and PHONE; any other string, the
	 * empty one included, gives false.
	 */
	public boolean isThirdLogin(String strLogin)
	{
		return (strLogin.equals(LogicLayer.WEIXIN) || strLogin.equals(LogicLayer.WEIBO) || strLogin.equals(LogicLayer.QQ) || strLogin.equals(LogicLayer.PHONE));
	}	
	
	public void initSearchviewTopItem()
	{
		m_CKKJMain.GetSearchView().initTopItem();
	}
	
	/**
	 * Single entry point for every DSManager result; each case casts aoResult to the result type
	 * of its aiType, so a mismatched result throws ClassCastException. Cases that post work create
	 * a new Handler, which binds to the looper of the thread delivering the callback.
	 */
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) 
	{
		
		switch(aiType)
		{
		
		case E_DS_UPDATE:
			final DSUpdateResult theResult = (DSUpdateResult)aoResult;
			// Only miVerType 1 and 2 show a dialog, after 600 ms: 1 the single-button dialog whose
			// cancel exits the app, 2 the two-button dialog that can simply be dismissed.
			if(theResult.mbHasUpdate == true)
			{
				Handler mainHandler = new Handler();
				mainHandler.postDelayed(new Runnable() {

		            @Override
		            public void run() {
		            	
		        		if(theResult.miVerType == 1)
		        		{
		        			LogicLayer.Instance(null).IsUpdataeSingleBtn();
		        		}
		        		else if(theResult.miVerType == 2)
		        		{
		        			LogicLayer.Instance(null).IsUpdataeDoubleBtn();
		        		}

		            }
		        }, 600); 
			}
			break;
		case E_DS_LOGIN:
			// On login, records the name and ID, marks the user logged in, reads the per-user
			// subscription flag, requests the first main-list page, the columns and the goods
			// list, closes a still-open login screen, and decides from the platform code whether
			// this is a third-party login.
			final DSLoginResult theRr = (DSLoginResult)aoResult;
			m_CKKJMain.GetPersonInfo().SetCKNameAndCount(theRr.mstrCikeName, theRr.mstrHeaderUrl,theRr.mbIsThird );
			m_strCKPersonName = theRr.mstrCikeName;
			m_strCKID = theRr.mstrCikeID;
			m_isLogined = true;
			// The config key is the user's own ID, and a missing entry reads as true.
			m_isSubsed = (Boolean)ConfigManager.Instance().getValueFromConfigFile(m_strCKID, true);
			Log.d("TestGetVideoInfo", "LogicLayer  ====>>>>E_DS_LOGIN ===>>>>   1206  ===>>> "+ m_strCKPersonName );
			DSManager.Instance().GetIndexList(1, m_CKKJMain.GetMainVideoList());
			
			DSManager.Instance().GettheColumn(this);
		
			DSManager.Instance().GetGoodsList(this);

			m_CKKJMain.GetPersonInfo().clearRefreshWhenLog();
			
			  // The application's stored login activity, if one is held, is finished here.
			  Activity theTop = CikeApplication.GetInstance().getLoginView();
			  if(theTop != null ) 
			  {
				  theTop.finish();
			  }
			
			
			if(theRr.mstrPlatform != null && theRr.mstrPlatform.length() > 0)
			{
				m_isThirdLogin = isThirdLogin(theRr.mstrPlatform);
			}
			else
			{
				m_isThirdLogin = false;
			}
			// Third-party accounts get their count through PayUserInfo; all other accounts have it
			// set to "0" directly.
			if(m_isThirdLogin == true)
			{
				QSLog.d("OnCallBack  E_DS_LOGIN ", "m_isThirdLogin   "+theRr.mstrPlatform);
				DSManager.Instance().PayUserInfo(m_CKKJMain.GetPersonInfo());
			}
			else
			{
				QSLog.d("OnCallBack  E_DS_LOGIN ", "m_isThirdLogin  not");
				LogicLayer.Instance(null).m_CKKJMain.GetPersonInfo().setKCount("0");
			}
			// An open VideoPlayer2 is told through changeUserAccount that the account changed.
			if(m_contextVideo != null && m_contextVideo instanceof VideoPlayer2)
	        {
	        	((VideoPlayer2)m_contextVideo).changeUserAccount();
	        }
	       
			break;
		case E_DS_LIVEGETPUSHURL:
			DSGetPushUrlResult theUrlResult = (DSGetPushUrlResult)aoResult;
			LogicLayer.Instance(null).SetLivePushUrl(theUrlResult.mstrPushUrl);
			break;
		case E_DS_LIVELIST:
			// Page 1 replaces the main list and later pages append; an empty later page while the
			// list is also empty stops at the break below without any UI update.
			final DSLiveListResult theLiveResult = (DSLiveListResult)aoResult;
			LogicLayer.Instance(null).SetPageIndexServer(theLiveResult.miCurpage);
			m_nVideoListPage = theLiveResult.miCurpage;
			if(theLiveResult.miCurpage == 1)
			{
				// Clearing first is needed because InitListMainVideoData only fills an empty list.
				LogicLayer.Instance(null).GetVideoList().clear();
				InitListMainVideoData(theLiveResult.mVideoList);
				
				int nCount = theLiveResult.mVideoList.size();
				

			}
			else
			{
				// An empty later page with videos already listed falls through, appends nothing,
				// and the posted task then calls AddNoMoreData(true).
				if(theLiveResult.mVideoList.size() <=0)
				{
					if(LogicLayer.Instance(null).GetVideoList().size() <=0)
					{

						break;
					}
				}
				else
				{
					// The no-more flag is reset as soon as a later page brings videos.
					LogicLayer.Instance(null).SetIsNoMoreServerData(false);
				}
				

				GetMainVideoListData(theLiveResult.mVideoList);
			}
			
			// After 300 ms, page 1 updates the empty-data state and resets the no-more marker,
			// while later pages set the marker from whether the page was empty and refresh the
			// list.
			Handler mainHandler = new Handler();
			mainHandler.postDelayed(new Runnable() {

	            @Override
	            public void run() {
	            	VideoList theMainList = LogicLayer.Instance(null).GetCKKMain().GetMainVideoList();
	            	if(theLiveResult.miCurpage == 1)
	            	{
	            		theMainList.setDataIsNull(LogicLayer.Instance(null).GetVideoList().size() <= 0);
	            		theMainList.AddNoMoreData(false);
	            	}
	            	else
	            	{
	            		theMainList.AddNoMoreData(theLiveResult.mVideoList.size() <= 0);
	            		theMainList.RefreshMainVideoList();
	               }
	            }
	        }, 300); 
			
			
			

			break;
			
		case E_DS_GTEHOTWORDS:
			final DSGetHotWordsResult theHotResult = (DSGetHotWordsResult)aoResult;
			// Type 1 fills the top keywords and updates the search page at once; any other type
			// fills the below keywords 200 ms later on the handler's looper.
			if(theHotResult.miHotWordType == 1)
			{	
                InitTopKey(theHotResult.moHotwordsList);
                m_CKKJMain.GetSearchPage().SetTopKeyGroupContent();
			}
			else
			{
				Handler theHandler = new Handler();
				theHandler.postDelayed(new Runnable() {

		            @Override
		            public void run() {
		            	InitBelowKey(theHotResult.moHotwordsList);
		            	m_CKKJMain.GetSearchPage().SetBelowGroupContent();
		               
		            }
		        }, 200); 
            
			}
			break;

		// A search fills the shared search list (page 1 replaces it, an empty page marks the end)
		// and then the search page shows it.
		case E_DS_SEARCH:
			final com.SYRAVIA.ResultData.SearchResult theSearch = (com.SYRAVIA.ResultData.SearchResult)aoResult;
			// Error codes 0 and 1 both count as usable; any other value only flags the search page
			// and leaves the list and page index untouched.
			if(theSearch.miNetError != 0 && theSearch.miNetError != 1)
			{
				m_CKKJMain.GetSearchPage().setNetError();
				break;
			}
			SetPageIndexSearch(theSearch.miCurPage);
			m_isNoMoreSearchData = theSearch.moVideoList.size() <= 0;
			if(theSearch.miCurPage == 1)
				m_listSearchVideoData.clear();
			GetSearchVideoListData(theSearch.moVideoList);
			// The no-more marker is only shown for later pages, so an empty first page is reported
			// through setDataIsNull instead.
			m_CKKJMain.GetSearchPage().AddNoMoreData(theSearch.miCurPage > 1 && m_isNoMoreSearchData);
			m_CKKJMain.GetSearchPage().setDataIsNull(m_listSearchVideoData.size() <= 0);
			break;

		case E_DS_UPLOAD_LOCALVIDEO:
			DSUploadeResult theUploadResult = (DSUploadeResult)aoResult;
			UpdateLocalVideoState(theUploadResult);
			break;
		case E_DS_GETVIDEOIMG:
			// Sets the new image URL on every main-list entry with a matching video ID and records
			// its orientation, then posts a main-list refresh with zero delay, which still runs
			// after the current message on the handler's looper.
			DSGetVideoImgResult theImgResult = (DSGetVideoImgResult)aoResult;
			ArrayList<VideoImageInfo> theListInfo = theImgResult.moVideoImageInfoList;
			VideoImageInfo theInfo;
			for(int i= 0; i < theListInfo.size(); i++)
			{
				theInfo = theListInfo.get(i);
				for(int n = 0; n< m_listMainVideoData.size(); n++)
				{
					if(m_listMainVideoData.get(n).mstrVideoID.equals(theInfo.mstrVideoID))
					{
						m_listMainVideoData.get(n).mstrImageUrl = theInfo.mstrImageUrl;
						int nOriention = m_listMainVideoData.get(n).miOrientation;
						if(nOriention ==0)
						{
							m_mapImageURLOrien.put(theInfo.mstrImageUrl, true);
						}
						else
						{
							m_mapImageURLOrien.put(theInfo.mstrImageUrl, false);
						}
					}
				}
			}
			
			Handler theHandler = new Handler();
			theHandler.postDelayed(new Runnable() {

	            @Override
	            public void run() {
	            	LogicLayer.Instance(null).GetCKKMain().GetMainVideoList().RefreshMainVideoList();
	               
	            }
	        }, 0); 
			
			break;
			
		case E_DS_GETGOODSLIST:			
			DSGetGoodsResult theGoodsResult = (DSGetGoodsResult)aoResult;
			// Only a result with miNetError 1 and at least one item is used; it is kept in
			// theGoodsList and compared item by item, in order, with the database copy.
			if(theGoodsResult.miNetError == 1 && theGoodsResult.mGoodsList.size() > 0)
			{
				boolean DBChanged=false;
				theGoodsList = theGoodsResult.mGoodsList;
				ArrayList<GoodsInfo> goodsListDB = DBController.Instance().GetGoodsInfoList();
				// The whole list is written to the database on a size change or at the first
				// differing item, and only then are the icons reloaded on a new thread; an
				// unchanged list keeps the icons already cached.
				if(theGoodsList.size() == goodsListDB.size())
				{
					for(int i = 0; i<theGoodsList.size(); i++)
					{
						GoodsInfo info = theGoodsList.get(i);
						if(!info.equalWith(goodsListDB.get(i)))
						{
							DBController.Instance().AddToGoodsInfoDB(theGoodsList);
							DBChanged=true;
							break;
						}
					}
				}
				else
				{
					DBController.Instance().AddToGoodsInfoDB(theGoodsList);
					DBChanged=true;
				}
				if(DBChanged)
					new Thread(new GetGoodsIconsThread()).start();
			}
			
			break;
		case E_DS_GETTHECOLUM:
		    // Stores the column result for the search view and then builds the view's top item
		    // from it.
		    DSFixChannelCategoryResult aoResult1 = (DSFixChannelCategoryResult)aoResult;
			 m_searchviewColunmn = (DSFixChannelCategoryResult)aoResult1;
		    {
		    	initSearchviewTopItem();
		    }		   
		     Log.d("", "");
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Logs msg under the given tag with an arrow prefix, only while IS_SHOW_VIDEO_DEBUG_INFO is
	 * true.
	 */
	public   void LOGD(String TAG, String msg)
	{
		
		if(IS_SHOW_VIDEO_DEBUG_INFO)
		{
			Log.d(TAG,"========>>>>>>>>>"+msg);
		}
	}



	/**
	 * Starts an asynchronous image load for each goods show-picture URL; each bitmap that arrives
	 * is saved through FileUtil.saveBitmap and cached as a drawable in goodsIconListMap under its
	 * URI, replacing any earlier entry. Failed loads leave the map unchanged, and the thread
	 * itself ends once the loads are queued, not when they finish.
	 */
	class GetGoodsIconsThread implements Runnable {

		@Override
		public void run() {
			if (theGoodsList != null) {
				LOGD(TAG, "loadImage(),theGoodsList.size() = "+ theGoodsList.size());
				for (int i = 0; i < theGoodsList.size(); i++) {
					String uri = (String) (theGoodsList.get(i)).mstrGoodsShowPic;
					ImageLoader.getInstance().loadImage(uri,new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage)
						{
							if(loadedImage != null)
							{
								LOGD(TAG,"loadImage(),onLoadingComplete(), imageUri = "+ imageUri);
								FileUtil.saveBitmap(imageUri, loadedImage);
								Drawable drawable = new BitmapDrawable(loadedImage);
								goodsIconListMap.put(imageUri,drawable);
							}
						}
					});
				}
			}
		}

	}
	
	
	
}

/*
 * Declares the contract of a data-service manager: server endpoint constants, one DS_TYPE key per
 * message kind, and the methods callers use for login, video lists, live control, channels,
 * payment, local video storage and network state. Request methods hand their outcome to an
 * IDSCallBack argument instead of returning it. Query methods such as GetUserInfo, IsNetConnect or
 * GetLocalVideoList return values directly. Init takes an Android Context and may throw
 * IOException, and UnInit is its counterpart, though the interface itself does not enforce that
 * order. DS_TYPE values also key the listeners managed by AddMessageListener,
 * DeleteMessageListener and ClearMessageListener.
 */
package com.SYRAVIA.DSManager;

import android.content.Context;
import android.graphics.Bitmap;

import com.SYRAVIA.data.CKUserLoginInfo;
import com.SYRAVIA.data.LocalPathInfo;
import com.SYRAVIA.data.LocalVideoInfo;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Every field below is implicitly public static final even where only static final is written, so
 * implementers and callers share one copy of each constant.
 */
public interface IDSManager {
	//mbTCPConnect=true时使用TCP长连接
	static final boolean mbTCPConnect=true;	
	/**
	 * Port for the long-lived TCP link; it goes together with the host in mstrTCPConnectSever.
	 */
	static final int miTCPConnectSeverPort=8990;
	/**
	 * mstrInSever and mstrOutSever are bare hosts with no scheme or path, shaped to be the first
	 * argument of mstrSeverFormat.
	 */
	static final String mstrInSever="192.168.110.221";
	static final String mstrOutSever="i2.appbackend.example";
	static final String mstrTCPConnectSever="longlink2.appbackend.example";
	/**
	 * Unlike the host constants, this is a complete URL with scheme and path and no trailing '?',
	 * so it does not fit mstrSeverFormat.
	 */
	static final String mstrSpeedServer="http://speed.appbackend.example/api/speed.php";
	/**
	 * Takes a host first and a script name second: String.format(mstrSeverFormat, mstrOutSever,
	 * mstrLogin) gives the scheme, that host, the /api/ path, login.php and a trailing '?', so
	 * query parameters can be appended directly.
	 */
	static final String mstrSeverFormat="http://%s/api/%s?";
	/**
	 * Holds a key name, not a script file name like the .php constants around it.
	 */
	static final String mstrMaketChannel="UMENG_CHANNEL";
	/**
	 * Values ending in .php, like this one and the list that follows, are script names shaped for
	 * the second %s of mstrSeverFormat.
	 */
	static final String mstrServerinit="init.php";
	static final String mstrUpdate="update.php";
	static final String mstrLogin="login.php";
	static final String mstrThirdpartylogin="thirdpartylogin.php";
	static final String mstrPhoneLogin="phonelogin.php";
	static final String mstrRegphoneuser="regphoneuser.php";
	static final String mstrPostphonemsg="postphonemsg.php";
	static final String mstrResetUserPassword="resetuserpassword.php";
	static final String mstrUpdateUserInfo="updateuserinfo.php";
	static final String mstrLivelist="livelist.php";
	static final String mstrUpdatelocation="updatelocation.php";
	static final String mstrRecordvideolist="recordvideolist.php";
	static final String mstrRecordvideoinfo="recordvideoinfo.php";
	static final String mstrGetwatchhistory="getwatchhistory.php";
	static final String mstrLivegetpusurl="livegetpushurl.php";
	static final String mstrAddwatchhistory="addwatchhistory.php";
	static final String mstrHeartbeat="heartbeat.php";
	static final String mstrDelwatchhistory="delwatchhistory.php";
	static final String mstrCKSearch="cksearch.php";
	static final String mstrGetVideoUploadUrl="videogetuploadinfo.php";
	static final String mstrGetdanmuku="getdanmaku.php";
	static final String mstrReleasedanmuku="releasedanmaku.php";
	static final String mstrStatisticviewcount="statisticviewcount.php";
	static final String mstrGetvideoviewercount="getvideoviewercount.php";
	static final String mstrReportbadreport= "reportbadreport.php";
	static final String mstrGetHotWords="gethotwords.php";
	static final String mstrUploadUserInfo ="uploaduserinfo.php";
	static final String mstrGetVideoImg="getvideoimg.php";	
	/**
	 * Full URLs ending in '?', like this one and mstrWXpay, mstrRechargeInfo, mstrQimServer,
	 * mstrNeworderSever, mstrOrderInfo and mstrPayUserInfo, already hold scheme, host and path, so
	 * only query parameters are added to them.
	 */
	static final String mstrStatisticServer="http://log.appbackend.example/api/statistic.php?";
	static final String mstrLivecontrol="livecontrol.php";
	static final String mstrGetPicUploadUrl="picgetuploadinfo.php";
	static final String mstrGetvideoinfo="getvideoinfo.php";		
	static final String mstrWXpay="http://payi.appbackend.example/Wx/AppPay?";				//微信支付地址
	static final String mstrRechargeInfo="http://payi.appbackend.example/recharge/rechargeInfo?";
	/**
	 * Ends with the videoId= parameter name, so a video id appended straight after it completes
	 * the share link.
	 */
	static final String mstrShareUrl="http://www.sharesite.example/mobile/videoshare.html?videoId=";
	static final String mstrQimServer="http://logserverlog.appbackend.example/api/setqimdata.php?";
	static final String mstrChildVideoControl="childvideocontrol.php";
	static final String mstrRefreshApplyList="refreshapplylist.php";
	static final String mstrApplyJoinChildVideo="applyjoinchildvideo.php";
	static final String mstrModifyApplyStatus="modifyapplystatus.php";
	static final String mstrFixchannelinfo="fixchannelinfo.php";
	static final String mstrFixChannelGetPushurl="fixchannelgetpushurl.php";
	static final String mstrFixChannelHistory="fixchannelhistory.php";
	static final String mstrFixChannelCategory="fixchannelcategory.php";
	static final String mstrFixChannelPlayList="fixchannelplaylist.php";
	static final String mstrUserViewHistory="userviewhistory.php";
	static final String mstrUserCollection="usercollection.php";
	static final String mstrUserFixChannel="userfixchannel.php";
	static final String mstrCheckFixedChannelExists="checkfixedchannelexists.php";
	static final String mstrModifyFixChannelPlayList="modifyfixchannelplaylist.php";
	static final String mstrSetCollection="setcollection.php";
	static final String mstrHiddenVideo="hiddenvideo.php";
	static final String mstrGetgoodslist="getgoodslist.php";
	static final String mstrPayorder="payorder.php";
	static final String mstrNeworderSever="http://payi.appbackend.example/order/neworder?";
	static final String mstrCheckorderstatus="checkorderstatus.php";
	static final String mstrOrderInfo="http://payi.appbackend.example/order/orderinfo?";
	static final String mstrPayUserInfo="http://payi.appbackend.example/user/userinfo?";
	static final String mstrIndexlist="indexlist.php";
	static final String mstrGettheColumn="getthecolumn.php";
	static final String mstrGettheColumnChannelList="getthecolumnchannellist.php";
	static final String mstrGetFixChannelinfo="getfixchannelinfo.php";
	static final String mstrGetHotvideoList="gethotvideolist.php";
	static final String mstrSetCollectionChannel="setcollectionchannel.php";
	static final String mstrGetUserFocusFixChannel="getuserfocusfixchannel.php";
	/**
	 * Identifies a kind of request or message; AddMessageListener and DeleteMessageListener take
	 * one of these to choose which callbacks apply. Many members match a script constant above,
	 * for example E_DS_LOGIN with mstrLogin.
	 */
	public enum DS_TYPE
	{
		E_DS_DEFAULT,
		E_DS_UPDATE,
		E_DS_SEARCH,
		E_DS_ALIVE,
		E_DS_NETCONNCT,
		E_DS_LOGIN,
		E_DS_THIRDPARTYLOGIN,
		E_DS_GETWATCHHISTORY,
		E_DS_ADDWATCHHISTORY,
		E_DS_DELWATCHHISTORY,
		E_DS_LIVEGETPUSHURL,
		E_DS_LIVECONTROL,
		E_DS_HEARTBEAT,
		E_DS_LIVELIST,
		E_DS_GETVIDEOINFO,
		E_DS_UPDATELOCATION,
		E_DS_RECORDVIDEOLIST,
		E_DS_RECORDVIDEOINFO,
		E_DS_RELEASEDANMUKU,
		E_DS_GETDANMUKU,
		E_DS_REPORTBADREPORT,
		E_DS_GETVIDEOVIEWERCOUNT,
		E_DS_GTEHOTWORDS,
		E_DS_UPLOAD_LOCALVIDEO,
		E_DS_GETVIDEOIMG,	
		E_DS_UPLOADUSERINFO,
		E_DS_STATISTIC,
		E_DS_STATISTICVIEWCOUNT,
		E_DS_CDDOWN,
		E_DS_GETPCPUSHURL,
		E_DS_GETVIDEOUPLOADURL,
		E_DS_UPLOAD_FIXIMAGE,
		E_DS_UPLOAD_USERPHOTO,
		E_DS_UPLOAD_LOCALLIVEVIDEOIMAGE,
		E_DS_UPLOADPIC_RESULT,
		E_DS_UPLOAD_RTMPIMAGE,
		E_DS_WXGETACCESSTOKEN,
		E_DS_WXGETUSERINFO,
		E_DS_CHILDVIDEOCONTROL,
		E_DS_REFRESHAPPLYLIST,
		E_DS_APPLYJOINCHILDVIDEO,
		E_DS_MODIFYAPPLYSTATUS,
		E_DS_FIXCHANNELINFO,
		E_DS_FIXCHANNELGETPUSHURL,
		E_DS_FIXCHANNELHISTORY,
		/**
		 * Uses the E_DE_ prefix rather than E_DS_, so a search for E_DS_ misses it; it matches
		 * mstrFixChannelCategory.
		 */
		E_DE_FIXCHANNELCATEGORY,
		E_DS_FIXCHANNELPLAYLIST,
		E_DS_USERVIEWHISTORY,
		E_DS_USERCOLLECTION,
		E_DS_USERFIXCHANNEL,
		E_DS_CHECKFIXEDCHANNELEXIST,
		E_DS_MODIFYFIXCHANNELPLAYLIST,
		E_DS_SETCOLLECTION,
		E_DS_SERVERINIT,
		E_DS_HIDDENVIDEO,
		/**
		 * Matches mstrQimServer, whose path ends in setqimdata.php, and the SetQimData method.
		 */
		E_DS_SETQIMDATA,
		/**
		 * From here through E_DS_NOTIFY_REFRESH_VIDEO_INFO no script constant above matches the
		 * name; like E_DS_NETCONNCT and the E_DS_UPLOAD_ entries, these kinds are identified only
		 * by this key.
		 */
		E_DS_JOINVIDEO,
		E_DS_QUITVIDEO,   
		E_DS_NOTIFY_CONTROL_MULTI_VIDEO,
		E_DS_NOTIFY_JOIN_MULTI_VIDEO,
		E_DS_NOTIFY_CHILD_VIDEO_PUSH,
		E_DS_NOTIFY_CHILD_VIDEO_FINISH,
		E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST,
		E_DS_NOTIFY_REFRESH_VIDEO_INFO,
		E_DS_POSTPHONEMSG,
		E_DS_REGPHONEUSER,
		E_DS_PHONELOGIN,
		E_DS_RESETUSERPASSWORD,
		E_DS_UPDATEUSERINFO,
		E_DS_GETGOODSLIST,
		E_DS_PAYORDER,
		E_DS_CHECKORDERSTATUS,
		/**
		 * E_DS_NEWORDER, E_DS_WXPAY, E_DS_PAYORDERONFO, E_DS_PAYUSERINFO and E_DS_RECHAGERINFO
		 * match the full-URL constants rather than .php scripts.
		 */
		E_DS_NEWORDER,
		E_DS_WXPAY,
		E_DS_PAYORDERONFO,
		E_DS_PAYUSERINFO,
		E_DS_RECHAGERINFO,
		E_DS_INDEXLIST,
		E_DS_GETTHECOLUM,		
		E_DS_GETTHECOLUMNCHANNELLIST,
		E_DS_GETFIXCHANNELINFO,
		E_DS_GETHOTVIDEOLIST,
		E_DS_SETCOLLECTIONCHANNEL,
		E_DS_GETUSERFOCUSFIXCHANNEL
	}
	/**
	 * Declared to throw IOException, so every caller must catch or rethrow it; the Context is the
	 * only input the manager receives here.
	 */
	public void Init(Context a0Context) throws IOException;
	public void UnInit();
	/**
	 * Also declared to throw IOException, like Init.
	 */
	public void ReleaseCatch() throws IOException;
	public void DownCK();
	public String GetCKVersion();
	/**
	 * Returns a LocalPathInfo describing the added entry; width, height and type are ints while
	 * the URL and title are Strings.
	 */
	public LocalPathInfo AddLocalVideo(String a0LiveUrl,int aiWidth,int aiHeight,String a3Title,int aiType);
	public ArrayList<LocalVideoInfo> GetLocalVideoList();
	/**
	 * Local videos are addressed in different ways across these methods: by int id here, by a
	 * live-URL String in DelLocalVideo, and by the a0stamper String in UpdateLocalVideo and
	 * UpdateLocalVideoUpSize.
	 */
	public String GetLocalPath(int aiLocalVideoID);
	public void UploadLocalVideo(String astrLocalVideoPath, IDSCallBack aiDSCallBack);	//参数1 段视频本地路径缓存
	public void UploadPic(int aiType,String a1PicPath,String a2Extra,IDSCallBack a3CallBack);
	public void Update(IDSCallBack a0Callback);
	public void Login(IDSCallBack a0Callback);
	public void LoginOut(IDSCallBack a0Callback);
	public void ThirdPartyLogin(String strOpenID, String strToken, IDSCallBack a0Callback);
	/**
	 * GetUserInfo returns the same CKUserLoginInfo type that this method accepts.
	 */
	public void QQSetUserInfo(CKUserLoginInfo a0UserInfo);
	public CKUserLoginInfo GetUserInfo();
	public void GetWatchHistory(IDSCallBack a0Callback);
	/**
	 * Besides the video id it carries an extra data String and an int play count.
	 */
	public void AddWatchHistory(String a0VideoId,String a0Data,int aiPlayCount,IDSCallBack a0Callback);
	public void DeleWatchHistory(String a0VideoId,IDSCallBack a0Callback);
	public void LiveControl(String a0VideoId,String a0Extra,String a1Command,IDSCallBack a0Callback);
	/**
	 * Takes no callback, so the caller gets no result from it; Statistic, StatisticViewCount,
	 * UploadUserInfo, AppIsAlive, ServerInit and SetQimData are the same in this respect.
	 */
	public void HeartBeat();
	public void UpdateLiveLocation(String a0VideoId,String a1Position,String a2Address,String a3Extra,IDSCallBack a4Callback);
	public void WXGetAccessToken(String a0Extra,IDSCallBack a0Callback);
	public void WXGetUserInfo(String a0AccessToken,String a1OpenID,IDSCallBack a0Callback);
	public void GetVideoInfo(String a0ViedoId,IDSCallBack a0Callback);
	public void GetVideoViewerCount(String a0VideoId,IDSCallBack a1Callback);
	/**
	 * Takes a list of ids, so one call covers several videos and one callback receives the
	 * outcome.
	 */
	public void GetVideoImg(ArrayList<String> a0VideoIds,IDSCallBack a1Callback);
	public void GetDanmuku(String a0VideoId,String a1Extra,IDSCallBack a2Callback);
	public void ReleaseDanmuku(String a0VideoId,String a1Content,String a2Extra,IDSCallBack a3Callback);
	public void ReportBadReport(String a0VideoId,String a1Reason,IDSCallBack a2Callback);
	public void GetHotWords(int aiCount,IDSCallBack a1Callback);
	public void Statistic(String a0Builder,String a1PageType,String a2ChildType,String a3PageId,String a4TargetId);
	public void DelLocalVideo(String a0LiveUrl);
	/**
	 * Duration and update values are longs, matching the long returned by GetTimeStamper.
	 */
	public void UpdateLocalVideo(String a0stamper,long aiDurtime,long aiUpdatetion);
	public void UpdateLocalVideoUpSize(String a0stamper,long aiUpSize);
	public void RecordBeginTime();
	public long GetTimeStamper();
	public void GetPCPushUrl(IDSCallBack a0Callback);
	public void UploadUserInfo();
	public void Checkorderstatus(String a0OutTradeNo,String Agent,IDSCallBack a0Callback);
	public void StatisticViewCount(String a0VideoId,int aiTime,int aiInterval,String a2Entratei);
	/**
	 * Arguments are positional and several Strings sit side by side; the sixth is the previous
	 * video id and the seventh the tags, so swapping them still compiles.
	 */
	public void FixChannelInfo(String a0ChannelID,String a0ChannelName,String a2mstrChannelLogo,int aiStatus,int aiClientType,String mstrBeforeVideoID,String a5mstrChannelTags,IDSCallBack a6Callback);
	public void FixChannelGetPushUrl(String mstrFiexChannelID, int iWidth, int iHeight, String mstrLiveTitle, int iClientType,IDSCallBack a5Callback);
	/**
	 * The String arguments a0GoodsID, a1Agent, a4SerialNumber, a5PayMoney and Ext cannot be told
	 * apart by the compiler; the amount is passed as a String, while quantity and pay channel are
	 * ints.
	 */
	public void Payorder(String a0GoodsID,String a1Agent,int aiPayChannel,int aiQuantity,String a4SerialNumber,String a5PayMoney,String Ext,IDSCallBack a7Callback);
	/**
	 * Returns the list directly rather than through a callback; ClearHistorySearchKeyWords empties
	 * what it reads from.
	 */
	public ArrayList<String> GetHistorySearchKeyWords(String astrKeyWords);
	public void ClearHistorySearchKeyWords();
	/**
	 * Stores a String value under a name; GetDeviceCamaraParamater reads it back by that same
	 * name.
	 */
	public void AddDeviceCamaraParamater(String a0Name,String a1Value);
	public String GetDeviceCamaraParamater(String a0Name);
	public String GetDeviceType();
	/**
	 * The int type and parameter choose the list and iPage selects the page; GetHotVideoList pages
	 * in the same way.
	 */
	public void GettheColumnChannelList(int aiType,int iParameter,int iPage,IDSCallBack a3CallBack);
	
	/*
	 * 主动刷新过期时间
	 */
	public int GetInvalidateTime();
	/*
	 *检查是否需要主动刷新
	 */
	public boolean CheckIsNeedRefrashLiveList();
	/**
	 * These connectivity checks return booleans synchronously and take no callback.
	 */
	public boolean IsNetConnect();
	public boolean Is2G3G4GConnect();
	public boolean IsWifiConnent();
	/**
	 * Registers a callback for one DS_TYPE; DeleteMessageListener needs the same type and callback
	 * pair to remove it.
	 */
	public void  AddMessageListener(IDSManager.DS_TYPE DSType,IDSCallBack a1Callback );
	public void  DeleteMessageListener(IDSManager.DS_TYPE DSType, IDSCallBack a1Callback );
	/**
	 * Returns the boxed Void type, whose only value is null, so implementations can only return
	 * null here.
	 */
	public Void  ClearMessageListener();
	public void AppIsAlive();
	public void GetLiveList(String a0Argv,IDSCallBack a1Callback);
	public void UpdateUserInfo(String a0UserName,String a1UserGender,IDSCallBack a2CallBack);
	public void UserFixChannel(IDSCallBack a0Callback);
	public void UserViewHistory(int aiCount,IDSCallBack a1Callback);
	public void UserCollection(int aiCount,IDSCallBack a1Callback);
	public void GetRecordVideoList(String mstrUserID,IDSCallBack a1Callback);
	public void GetRecordVideoInfo(String mstrRecordID,IDSCallBack a3CallBack);
	/**
	 * Takes the same arguments as FixChannelGetPushUrl plus an extra EXT String before the
	 * callback.
	 */
	public void GetPushUrl(String mstrFiexChannelID, int iWidth, int iHeight, String mstrLiveTitle, int iClientType,String EXT ,IDSCallBack a4Callbsk);
	public void FixChannelCategory(IDSCallBack a0Callback);
	public void FixChannelPlayList(String mstrFiexChannelID,IDSCallBack a1CallBack);
	public void FixChannelHistory(String mstrFiexChannelID,String mstrMD5key,IDSCallBack a2CallBack);
	public void RegPhoneUser(String mstrPhoneNUm,String mstrPasswd,String mstrSMSID,IDSCallBack a3CallBack);
	public void PostPhoneMsg(String mstrPhoneNUm,IDSCallBack a1CallBack);
	public void PhoneLogin(String mstrUser,String mstrPassWord,IDSCallBack a2CallBack);
	public void SetCollection(String mstrVideoId,String mstrCollect,IDSCallBack a2CallBack);
	/**
	 * The collect flag is an int here, while SetCollection takes it as a String.
	 */
	public void SetCollectionChannel(String mstrFixChannelId,int mstrCollect,IDSCallBack a2CallBack);
	/**
	 * 修改固定频道内的视频
	 */
	public void ModifyFixChannelPlayList(String mstrFixChannelId,String mstrPlayList,String mstrPlayTitle,
					String mstrListOrder,String mstrTags,String mstrInfo,IDSCallBack a6CallBack);
	/**
	 * 申请/取消连麦
	 */
	public void ChildVideoControl(String mstrVideoId,String mstrOp,IDSCallBack a2CallBack);
	/**
	 * 获取连麦申请列表
	 */
	public void RefreshApplyList(String mstrPcUser,String mstrStatuss,IDSCallBack a2CallBack);
	/**
	 * 主播同意/拒绝观众连麦
	 */
	public void ApplyJoinChildVideo(String mstrCkUser,String mstrPlayList,String mstrOp,IDSCallBack a3CallBack);
	/**
	 * 修改连麦申请状态
	 */
	public void ModifyApplyStatus(String mstrPcUser,String mstrPlayList,String mstrCkUerser,String mstrStatus,IDSCallBack a4CallBack);
	/**
	 * The int search type selects the kind of search; the outcome arrives through the callback.
	 */
	public void CKSearch(String a0SearchData,int aiSearchType,IDSCallBack a2Callback);
	public void HiddenVideo(String mstrVideoId,IDSCallBack a1CallBack);
	/**
	 * 检查是否有该ID的固定频道
	 */
	public void CheckFixedChannelExists(String mstrPlayList,IDSCallBack a1CallBack);
	public void ResetUserPassword(String a0Phone,String a1Passwd,String a2Smscode,IDSCallBack a3CallBack);
	public void GetGoodsList(IDSCallBack a0CallBack);	
	public void WXLogin();
	public boolean IsWXAppInstalledAndSupported();
	public void WXpay(String a0Content,IDSCallBack a1CallBack);
	public void WXSend(String a0Title,int iScene,String a2Desription,String a3Url,Bitmap a4Thumb);
	public void  ServerInit();
	public void GettheColumn(IDSCallBack aCallBack);
	/**
	 * The int index selects which index list is requested.
	 */
	public	void GetIndexList(int iIndex,IDSCallBack aCallBack);
	/**
	 * 获取某个专栏中的直播列表
	 * @param aCallBack
	 */
	public void GetFixChannelInfo(int iColumnID,IDSCallBack aCallBack);
	public void NewOrder(String a0PayChannel,IDSCallBack a1CallBack);
	public void PayOrderInfo(String a0Gateway,IDSCallBack a1CallBack);
	public void GetRechargeInfo(IDSCallBack a0CallBack);
	public void PayUserInfo(IDSCallBack a0CallBack);
	/**
	 * Takes no callback, so the caller cannot see whether the data was accepted.
	 */
	public void SetQimData(String astrEXT,int aiType);
	public void GetUserFocusFixChannel(IDSCallBack aiCallBack);
	public void GetHotVideoList(int iPage,IDSCallBack iCallBack);
}

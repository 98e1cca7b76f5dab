/*
 * Keeps one shared TCP connection to the link server, sends JSON command envelopes over it and
 * turns received frames into typed notifications for DSManager. init registers the socket callback
 * and then connects. A failed connect report clears the connected flag and posts a release message
 * to the Handler, which releases the socket and posts a reconnect 200 ms later. TopReconnect
 * connects again only while the network is up, the flag is false and fewer than 10 attempts were
 * made since the last success. A successful connect resets the attempt counter and pushes two
 * refresh notifications.
 */
package com.SYRAVIA.DSManager;

import android.os.Handler;
import android.os.Message;

import com.SYRAVIA.common.QSLog;
import com.SYRAVIA.tcpsocket.TcpSocket;

import java.net.URLDecoder;

import org.json.JSONObject;

public class TcpMananger
{
	/**
	 * Created on first use in Instance; the method is synchronized so concurrent first calls still
	 * create only one object.
	 */
	private static TcpMananger		instance			= null;

	public static synchronized TcpMananger Instance()
	{
		if ( instance == null )
		{
			instance = new TcpMananger();
		}
		return instance;
	}

	private TcpSocket	moTcpSocket	= new TcpSocket();
	/**
	 * Reconnect attempts since the last successful connect, capped at 10 by TopReconnect and reset
	 * to 0 when a connect reports 1.
	 */
	private int			miReCount	= 0;
	private boolean		mbIsConnect = false;
	
	private final static int MSG_TCPSOCKET_RELEASE = 1;
	private final static int MSG_TCPSOCKET_RECONNECT = 2;
	
	// Releases the socket and schedules a reconnect attempt shortly afterwards
	private Handler mHandler = new Handler()
	{
		public void handleMessage( Message msg )
		{
			if ( msg.what == MSG_TCPSOCKET_RELEASE )
			{
				release();
				// The release runs first, so the connect in TopReconnect starts after the old
				// socket is released, 200 ms later.
				mHandler.sendMessageDelayed( mHandler.obtainMessage( MSG_TCPSOCKET_RECONNECT ), 200 );
			}
			else if ( msg.what == MSG_TCPSOCKET_RECONNECT )
			{
				TopReconnect();
			}
		}
	};

	

	public void init()
	{
		// The listener is registered before connecting, so the callbacks exist when connect
		// reports its result.
		SetTcpCallBack();
		moTcpSocket.connect( DSManager.TcpLinkHost( "tcp-link.example" ), DSManager.TcpLinkPort( 8990 ) );
	}

	public void release()
	{
		
		moTcpSocket.release();
	}

	public void SendData( String astrS, String astrD, String astrCommond, String userdata )
	{
		
		// Arguments are inserted as they are, inside quotes; for example "a", "b", "heartbeat" and
		// "x" give {"s":"a","d":"b","command":"heartbeat","userdata":"x"}.
		String lstr = String.format( "{\"s\":\"%s\",\"d\":\"%s\",\"command\":\"%s\",\"userdata\":\"%s\"}", astrS, astrD, astrCommond, userdata );
		QSLog.d( "SendData", lstr );
		// getBytes uses the platform default charset, and the byte count, not the character count,
		// is passed as the length.
		byte[] lbyData = lstr.getBytes();
		moTcpSocket.sendData(lbyData,lbyData.length);
		
	}

	public void  TopReconnect()
	{
		// For example, with miReCount at 9 one more connect is tried and the count becomes 10;
		// later calls do nothing until a successful connect resets it.
		if ( DSManager.Instance().IsNetConnect() && miReCount < 10 && !mbIsConnect)
		{
			QSLog.d( "TopReconnect", "       " + miReCount );
			moTcpSocket.connect( DSManager.TcpLinkHost( "tcp-link.example" ), DSManager.TcpLinkPort( 8990 ) );
			miReCount++;
		}

	}

	private void SetTcpCallBack()
	{
		moTcpSocket.setOnTcpSocketCallBackListener( new TcpSocket.OnTcpSocketCallBackListener()
		{

			public void onTcpSocketReceive( byte[] abyte, int aiLen )
			{
			
				String lstr = new  String(abyte);
				QSLog.d( "onTcpSocketReceive", lstr );
				HttpGetData.GetUserData(lstr);
				// HttpGetData splits the raw frame into its data JSON and its command name.
				String lstrJosn = HttpGetData.GetDataJson( lstr );
				String lstrCommand = HttpGetData.GetCommand( lstr );
				int liRS = 0;
				String lstrDATA = "";
				// If parsing fails or a key is missing, liRS stays 0 and lstrDATA stays empty, so
				// a notification is still sent with error flag 0.
				try
				{
					JSONObject lJsonObj = new JSONObject( lstrJosn );
					liRS = lJsonObj.getInt( "rs" );
					lstrDATA = lJsonObj.getString( "data" );

				}
				catch ( Exception e )
				{

				}
				int liNetError = 0;
				String lstrJson = "";
				// liNetError becomes 1 only when rs equals 1, and the data is URL-decoded either
				// way; rs 1 with data "a%20b" yields flag 1 and "a b".
				if ( liRS == 1 )
				{
					lstrJson = URLDecoder.decode( lstrDATA );
					liNetError = 1;
				}
				else
					lstrJson = URLDecoder.decode( lstrDATA );
				// Unknown commands map to E_DS_DEFAULT but are still delivered.
				DSManager.Instance().OnTCPMessage( liNetError, GetDS_TYPEByCommond( lstrCommand ), lstrJson );
			}

			public void onTcpSocketConnect( int aiSocket )
			{
				QSLog.d( "onTcpSocketConnect", aiSocket + "" );
				// Only the value 1 counts as connected; any other value is handled as a failure.
				if ( aiSocket == 1 )
				{
					miReCount = 0;
					mbIsConnect = true;

					DSManager.Instance().OnTCPMessage( 1, IDSManager.DS_TYPE.E_DS_NOTIFY_REFRESH_VIDEO_INFO,
							"{/“ciscik_id/”:/”10000/”}" );
					DSManager.Instance().OnTCPMessage( 1, IDSManager.DS_TYPE.E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST,
							"{/“ciscik_id/”:/”10000/”}" );
				}
				else
				{
					mbIsConnect = false;
					// Release and reconnect go through the Handler instead of running inside this
					// callback.
					mHandler.sendMessage( mHandler.obtainMessage( MSG_TCPSOCKET_RELEASE ) );
				}
			}
		} );
	}

	/**
	 * Matches server command names without regard to case, so "HEARTBEAT" gives E_DS_HEARTBEAT; a
	 * null command throws NullPointerException.
	 */
	private IDSManager.DS_TYPE GetDS_TYPEByCommond( String astr )
	{
		QSLog.d( "GetDS_TYPEByCommond", astr );
		if ( astr.equalsIgnoreCase( "heartbeat" ))
			return IDSManager.DS_TYPE.E_DS_HEARTBEAT;
		else if ( astr.equalsIgnoreCase( "notify_user_viewercount" ))
			return IDSManager.DS_TYPE.E_DS_GETVIDEOVIEWERCOUNT;
		else if ( astr.equalsIgnoreCase( "notify_control_multi_video" ))
			return IDSManager.DS_TYPE.E_DS_NOTIFY_CONTROL_MULTI_VIDEO;
		else if ( astr.equalsIgnoreCase( "notify_join_multi_video" ))
			return IDSManager.DS_TYPE.E_DS_NOTIFY_JOIN_MULTI_VIDEO;
		else if ( astr.equalsIgnoreCase( "notify_modify_apply_status" ))
			return IDSManager.DS_TYPE.E_DS_MODIFYAPPLYSTATUS;
		else if ( astr.equalsIgnoreCase( "notify_child_video_push" ))
			return IDSManager.DS_TYPE.E_DS_NOTIFY_CHILD_VIDEO_PUSH;
		else if ( astr.equalsIgnoreCase( "notify_child_video_finish" ))
			return IDSManager.DS_TYPE.E_DS_NOTIFY_CHILD_VIDEO_FINISH;
		else if ( astr.equalsIgnoreCase( "notify_refresh_multi_video_apply_list" ))
			return IDSManager.DS_TYPE.E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST;
		else if ( astr.equalsIgnoreCase( "notify_refresh_video_info" ))
			return IDSManager.DS_TYPE.E_DS_NOTIFY_REFRESH_VIDEO_INFO;
		
		return IDSManager.DS_TYPE.E_DS_DEFAULT;

	}
	
	/**
	 * Matches DS_TYPE constant names without regard to case; only five names are recognised and
	 * any other yields E_DS_DEFAULT.
	 */
	private IDSManager.DS_TYPE GetDS_TYPEByString( String astr )
	{
		QSLog.d( "GetDS_TYPEByString", astr );
		if ( astr.equalsIgnoreCase( "E_DS_GETVIDEOINFO" ))
			return IDSManager.DS_TYPE.E_DS_GETVIDEOINFO;
		else if ( astr.equalsIgnoreCase( "E_DS_HEARTBEAT" ))
			return IDSManager.DS_TYPE.E_DS_HEARTBEAT;
		else if ( astr.equalsIgnoreCase( "E_DS_GETDANMUKU" ))
			return IDSManager.DS_TYPE.E_DS_GETDANMUKU;
		else if ( astr.equalsIgnoreCase( "E_DS_GETVIDEOVIEWERCOUNT" ))
			return IDSManager.DS_TYPE.E_DS_GETVIDEOVIEWERCOUNT;
		else if ( astr.equalsIgnoreCase( "E_DS_REFRESHAPPLYLIST" ))
			return IDSManager.DS_TYPE.E_DS_REFRESHAPPLYLIST;
		return IDSManager.DS_TYPE.E_DS_DEFAULT;

	}

}

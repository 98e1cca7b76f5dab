/*
 * Lazily created singleton that records device facts once. Init reads an id, the model, the OS
 * release, the screen pixel size and the language from the given context, and the getters return
 * those stored values. Before Init runs, the getters return empty strings and zeros.
 */
package com.SYRAVIA.DSManager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DSDeviceInfoMananger
{
	private static DSDeviceInfoMananger instance = null;   
	private  Context moContext;
	
	private String mstrDeviceID="";
	private String mstrDeviceType="";
	private String mstrSysversion="";
	
	private int miScreenWidth=0;
	private int miScreenHeight=0;
	
	private String mstrLanguage="";
	
	/**
	 * synchronized so that concurrent first calls still create just one instance.
	 */
	public static synchronized DSDeviceInfoMananger Instance() {
		if (instance == null) {
			instance = new DSDeviceInfoMananger();
		}
		return instance;
	}
	
	public void Init(Context aoContext)
	{
		moContext=aoContext;
		
		mstrDeviceID=GetDeviceID(aoContext);		
		mstrDeviceType=Build.MODEL;
		mstrSysversion=Build.VERSION.RELEASE;		
		// The screen size is read once here, so later rotations do not change what GetScreenWidth
		// and GetScreenHeight return.
		miScreenWidth=moContext.getResources().getDisplayMetrics().widthPixels;
		miScreenHeight=moContext.getResources().getDisplayMetrics().heightPixels;
		Locale locale=aoContext.getResources().getConfiguration().locale;
		
		mstrLanguage=locale.getLanguage();					
	}
	
	public String GetDeviceID(Context context)
	{		
		// Builds the telephony device id, when READ_PHONE_STATE is granted, followed by "-" and
		// the Wi-Fi MAC address. Without the permission the result starts with "-", and a null
		// part is appended as the text "null".
		String lstrID="";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		PackageManager pm = context.getPackageManager();  
		if (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()))  
		{  
			lstrID += tm.getDeviceId();
		}  
		
		WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if ( wifimanager !=null )
		{
			WifiInfo wifiinfo = wifimanager.getConnectionInfo();
			String MacAddress = wifiinfo.getMacAddress();
			lstrID += "-" +MacAddress;
		}
		return lstrID;
		
	}
	
	public String GetDeviceID()
	{
		return mstrDeviceID;
		
	}
	
	public String GetDeviceType()
	{
		return mstrDeviceType;
	}
	public  String GetSysVersion()
	{
		return mstrSysversion;
	}
	
	public int  GetScreenWidth()
	{
		return miScreenWidth;
	}
	
	public int GetScreenHeight()
	{
		return miScreenHeight;
	}
	
	public String GetLanguage()
	{
		return mstrLanguage;
	}
}

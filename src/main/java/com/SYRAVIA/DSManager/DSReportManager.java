/*
 * Singleton that builds query-string report parameters. Init must run first: it joins app info
 * (channel from application meta-data and the version name) with device info (id, OS release, SIM
 * operator, brand) into mstrDeviceAndSelf. Each Report method adds its own report fields after
 * that prefix and stores the result in a new DSReportInfo, together with a type of 0 or 1.
 */
package com.SYRAVIA.DSManager;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.SYRAVIA.common.Utils;
import com.SYRAVIA.data.DSReportInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DSReportManager
{

	private static DSReportManager instance = null;
	private Context moContext;
	private static final String mstrMaketChannel = "UMENG_CHANNEL";
	/**
	 * Prefix for every report; empty until Init runs.
	 */
	public String mstrDeviceAndSelf = "";

	public static synchronized DSReportManager Instance()
	{
		if (instance == null)
		{
			instance = new DSReportManager();
		}
		return instance;
	}

	public void Init(Context aoContext)
	{
		moContext = aoContext;
		mstrDeviceAndSelf = GetDeviceProper();
		String lstrSelf = GetSelfInfo();
		// Spaces are stripped from both halves, so a version name "1.2 beta" becomes "1.2beta";
		// the joined form is channel=..&client_ver=..&machine_id=..&system_ver=.. and so on.
		mstrDeviceAndSelf = mstrDeviceAndSelf.replace(" ", "");
		lstrSelf = lstrSelf.replace(" ", "");
		mstrDeviceAndSelf = lstrSelf + "&" + mstrDeviceAndSelf;
	}

	/**
	 * Returns the telephony device id only when READ_PHONE_STATE is granted, otherwise null.
	 */
	private String getIMEI(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 判断用户是否启用了IMEI权限，如果没有则取IMEI为空
		if (context.getPackageManager().checkPermission(
				Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == android.content.pm.PackageManager.PERMISSION_GRANTED)
		{
			return tm.getDeviceId();
		}
		return null;
	}

	/**
	 * Uses the context stored by Init; telcom is the SIM operator code and machine_id comes from
	 * DSDeviceInfoMananger.GetDeviceID.
	 */
	public String GetDeviceProper()
	{
		String deviceModel = Build.MODEL;
		String lstrUdid = DSDeviceInfoMananger.Instance().GetDeviceID(
				moContext);
		String lstrOsver = Build.VERSION.RELEASE;
		String lstrjailbreak;
		if (Utils.isRoot())
			lstrjailbreak = "";
		else
			lstrjailbreak = "";
		TelephonyManager tel;
		tel = (TelephonyManager) moContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String lstrtelcom = tel.getSimOperator();
		String lstrdevBrand = Build.MANUFACTURER;

		String lstrscreenR = String.format("", 720, 1080);
		String lstrDeviceProper = String.format(
				"machine_id=%s&system_ver=%s&iscracked=%s&telcom=%s&brand=%s&resolution=%s",lstrUdid, lstrOsver, lstrjailbreak,
				lstrtelcom, lstrdevBrand, lstrscreenR);
		return lstrDeviceProper;
	}

	/**
	 * A null version name is formatted by %s as the text "null".
	 */
	private String GetSelfInfo()
	{
		String lstrchannel = getChannelCode(moContext);
		String ltrVer = getClientVersionName(moContext);
		String lstrSelfInfo = String.format("channel=%s&client_ver=%s", lstrchannel, ltrVer);
		return lstrSelfInfo;
	}

	private String getChannelCode(Context context)
	{
		String code = getMetaData(context, mstrMaketChannel);

		// Missing meta-data becomes an empty channel rather than null.
		if (code == null)
		{
			code = "";
		}
		return code;
	}

	private String getClientVersionName(Context context)
	{
		String versionName = "";
		try
		{
			PackageManager pm = context.getPackageManager();
			// Flag 0 asks only for basic package info, which is enough for versionName.
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			versionName = "";
		}
		return versionName;
	}

	private String getMetaData(Context context, String key)
	{
		ApplicationInfo ai;
		try
		{
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			// If the app has no meta-data block, metaData is null; the resulting
			// NullPointerException is caught below and also yields null.
			Object value = ai.metaData.get(key);
			if (value != null)
			{
				return value.toString();
			}
		} catch (Exception e)
		{
			return null;
		}
		return null;
	}

	/**
	 * Alive, start and click reports use type 0; crash, appname, click position and download
	 * reports use type 1.
	 */
	public void ReportAlive()
	{
		String lstrParam = mstrDeviceAndSelf + "&report=alive";
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 0;
		loReportInfo.mstrParam = lstrParam;
	}

	public void ReportCrash(String astrCrash)
	{
		String lstr = "";
		// URL-encoding keeps characters such as & and = in the text from splitting the query; a
		// null argument leaves the value empty, and the catch only guards the checked exception
		// for UTF-8.
		try
		{
			if (astrCrash != null)
				lstr = URLEncoder.encode(astrCrash, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{

		}
		String lstrParam = mstrDeviceAndSelf + "&report=crash&value=" + lstr;
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 1;
		loReportInfo.mstrParam = lstrParam;
	}

	public void ReportSelfInfo()
	{
		String lstrParam = mstrDeviceAndSelf + "&report=start";
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 0;
		loReportInfo.mstrParam = lstrParam;
	}

	public void ReportAppNameAndID(String aString)
	{
		String lstr = "";
		try
		{
			if (aString != null)
				lstr = URLEncoder.encode(aString, "UTF-8");
		} catch (UnsupportedEncodingException e1)
		{

		}
		String lstrParam = mstrDeviceAndSelf + "&report=appname&value=" + lstr;
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 1;
		loReportInfo.mstrParam = lstrParam;
	}

	public void ReportClick(String astrType, String astrValue)
	{
		// Type and value are inserted without encoding, so they must already be valid query-string
		// text.
		String lstrParam = String.format("%s&report=%s&value=%s", mstrDeviceAndSelf, astrType, astrValue);
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 0;
		loReportInfo.mstrParam = lstrParam;
	}

	public void ReportClickPosition(String astrType, String astrPosition,
			String astrPakageID)
	{
		// Position and package id are likewise inserted without encoding.
		String lstrParam = String.format("%s&report=%s&position=%s&appid=%s", mstrDeviceAndSelf, astrType, astrPosition, astrPakageID);
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 1;
		loReportInfo.mstrParam = lstrParam;
	}

	public void ReportDownLoad(String mstrValue)
	{
		String lstr = "";
		try
		{
			if (mstrValue != null)
				lstr = URLEncoder.encode(mstrValue, "UTF-8");
		} catch (UnsupportedEncodingException e1)
		{

		}
		// The encoded value follows "download&" with no key name; for example "a=b" is sent as
		// a%3Db.
		String lstrParam = mstrDeviceAndSelf + "&report=download&" + lstr;
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 1;
		loReportInfo.mstrParam = lstrParam;
	}

}

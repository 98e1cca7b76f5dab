/*
 * Holds the state of one APK download: sizes, progress, status, error cause, source URL, expected
 * MD5, APK type and local path. It also defines named constants for the status and error codes.
 */
package com.SYRAVIA.DownManager;

public class AppDownInfo
{
	private static final long	serialVersionUID	= 1L;
	
	public static final int DOWN_NORMAL = 0;
	public static final int DOWN_PROGRESS = 1;
	public static final int DOWN_SUCCESS = 2;
	public static final int DOWN_STOP = 3;
	public static final int DOWN_ERROR = 4;
	public static final int DOWN_START = 5;
	public static final int DOWN_WAIT = 6;
	public static final int DOWN_INSTALL = 7;
	
	public static final int DOWN_ERROR_TYPE_OTHER = 0; //其它错误
	public static final int DOWN_ERROR_TYPE_MD5 = 1;//MD5不同
	public static final int DOWN_ERROR_TYPE_FULL = 2;//磁盘空间不足
	public static final int DOWN_ERROR_TYPE_NET = 3;//网络连接出现问题
	public static final int DOWN_ERROR_TYPE_URL = 4;//下载地址无法访问
	
	public long miDownSize = 0;
	public long miFileSize = 0;

	public int miError = 0;//下载错误类型 0 其它错误 1 ， MD5不同 2 磁盘空间不足 3，网络连接出现问题 4，下载地址无法访问
	public int miProgress;
	public int miAPKType = 0;
	public String mstrPakageMD5 = "";
	public String mstrDownUrl = "";
	public int mAppDownType = 0;//0 正常 1，下载进度 2，下载成功 3，下载停止 4，下载出现错误  5 开始下载 6 等待下载  7 安装
	public String mstrLocalUrl = "";
	
	/**
	 * Overwrites every field with the values from aoInfo, sharing its String references; a null
	 * argument leaves this object unchanged.
	 */
	public void Copy(AppDownInfo aoInfo )
	{
		if ( aoInfo != null )
		{
			mAppDownType = aoInfo.mAppDownType;
			miDownSize = aoInfo.miDownSize;
			miProgress = aoInfo.miProgress;
			mstrDownUrl = aoInfo.mstrDownUrl;
			miFileSize = aoInfo.miFileSize;
			mstrPakageMD5 = aoInfo.mstrPakageMD5;
			miError = aoInfo.miError;
			miAPKType = aoInfo.miAPKType;
			mstrLocalUrl = aoInfo.mstrLocalUrl;
		}
		
	}

}

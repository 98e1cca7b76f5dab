package com.SYRAVIA.ResultData;

/**
 * Progress and state of one download; miDownType picks a plain file (0) or an APK (1), and
 * miAPKType applies to the APK case.
 */
public class DSDownResult extends DSResult{
	public int miProgress;			// 下载进度
	public String mstrIconUrl;
	public String mstrIconLocal;
	public String mstrName;
	public int miKyid;
	public int miSpeed;
	public String mstrLocalPath;
	public String mstrPakageID;
	public int miDownType;		//下载类型 0：正常文件下载		1：APK下载
	public int miError;
	public int miAPKType = 0;						// APK类型　详见AppInfo定义　APP:0	GAME:1
}

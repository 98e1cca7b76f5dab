/*
 * Carries an update check result with its download state, with the same fields as DSUpdateResult,
 * and can take that state over from another QSUpdateResult.
 */
package com.SYRAVIA.ResultData;

public class QSUpdateResult extends DSResult {
	
	public int miPF;												// 平台	0：AND		1：IOS		2：QS
	public int miVerType;										// 版本类型	0：大版本		1：分版本		2：资源版本
	/**
	 * Starts false, as do the two download flags below, until a result fills them in.
	 */
	public boolean mbHasUpdate = false;						// 是否有更新
	public String mstrLog;										// 更新日志
	public String mstrDownUrl;								// 下载地址
	public String mstrLocalFile;								// 下载到本地文件
	public boolean mbDownFinish = false;					// 下载是否完成
	public boolean mbIsDowning = false;
	public String mstrVer;
	public String mstrDisver;
	public String mstrMD5;
	
	/**
	 * Copies the update fields plus miRet, miNetError and miType from aoInfo; miResult and
	 * miSwitch keep this object's own values, and a null aoInfo throws NullPointerException.
	 */
	public void Copy(QSUpdateResult aoInfo) {
		miPF = aoInfo.miPF;
		mbHasUpdate = aoInfo.mbHasUpdate;
		mbHasUpdate = aoInfo.mbHasUpdate;
		mstrLog = aoInfo.mstrLog;
		mstrDownUrl = aoInfo.mstrDownUrl;
		mstrLocalFile = aoInfo.mstrLocalFile;
		miVerType = aoInfo.miVerType;
		mbDownFinish = aoInfo.mbDownFinish;
		mbIsDowning = aoInfo.mbIsDowning;
		mstrVer = aoInfo.mstrVer;
		mstrMD5 = aoInfo.mstrMD5;
		miRet = aoInfo.miRet;
		miNetError = aoInfo.miNetError;
		miType = aoInfo.miType;
		mstrDisver = aoInfo.mstrDisver;
	}
}

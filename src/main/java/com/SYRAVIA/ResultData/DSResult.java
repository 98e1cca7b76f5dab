package com.SYRAVIA.ResultData;

import com.SYRAVIA.DSManager.IDSManager;

/**
 * Base class for every result. Until a reply sets them, miResult defaults to 1 (failure) and
 * miNetError and miSwitch default to -1.
 */
public class DSResult {
	
	public int miNetError = -1;							// 返回的错误码
	public int miResult = 1;								// 访问结果		0：表示成功		1：表示失败
	public int miRet;												// 云端返回结果
	public int miSwitch = -1;								// 服务器开关项
	public IDSManager.DS_TYPE miType;
}

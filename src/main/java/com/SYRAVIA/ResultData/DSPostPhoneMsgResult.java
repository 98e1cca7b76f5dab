package com.SYRAVIA.ResultData;

/**
 * mstrCacheTime tells when a new verification code may be requested; it is kept as text.
 */
public class DSPostPhoneMsgResult extends DSResult {
	public String mstrCacheTime;			// 重新获取验证码时间
	public String mstrMessage;					// 提示信息			For debug
}

/*
 * Carries a phone-registered user's ID, status, name and portrait, plus an error code and message
 * kept as strings.
 */
package com.SYRAVIA.ResultData;

public class DSRegPhoneUserResult extends DSResult {
	
	public String mstrDorretiaID;						// 用户ID
	public String mstrUserStatus;						// 用户状态	0：正常		1：禁言		2：封停
	public String mstrDorretiaName;                   // 用户名称
	public String mstrPortrait;
	public String mstrErrorCode;
	public String mstrErrorMsg;
}

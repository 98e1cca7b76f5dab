/*
 * Carries updated user fields: an ID, a nickname and a portrait.
 */
package com.SYRAVIA.ResultData;

public class DSUpdateUserInfoResult extends DSResult {

	public String mstrCikcikID;
	public String mstrNickName;
	public String mstrPortrait;
}

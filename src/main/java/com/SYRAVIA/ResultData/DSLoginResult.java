/*
 * Carries a logged-in account's ID, name, header URL and third-party login details.
 */
package com.SYRAVIA.ResultData;

public class DSLoginResult extends DSResult {
	
	public String mstrCikeID;
    public String mstrCikeName;
    public String mstrHeaderUrl;
    public String mstrPlatform;						// 第三方登录平台
    public boolean mbIsThird;								// 是否第三方账户登录
}

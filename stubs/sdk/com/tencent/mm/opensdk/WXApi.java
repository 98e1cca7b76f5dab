// Stand-in for the WeChat open SDK (sign-in, share, pay), which no registry serves. A plain stand-in:
// WeChat counts as installed only when a test or the start says so (setInstalled); sign-in answers
// with the identity set by setIdentity, else "cancelled"; a share answers with the result set by
// setShareResult, else cancelled; a payment, a billing service, always answers unpaid (cancelled).
package com.tencent.mm.opensdk;

public class WXApi
{
	public static final int OK = 0;
	public static final int CANCEL = -2;

	public interface LoginListener
	{
		void onLogin(int aiCode, String astrOpenID, String astrToken, String astrNickName);
	}

	private static boolean sInstalled = false;
	private static String sOpenID = null;
	private static String sToken = null;
	private static String sNickName = null;
	private static int sShareResult = CANCEL;

	public static void setInstalled(boolean abInstalled)
	{
		sInstalled = abInstalled;
	}

	public static void setIdentity(String astrOpenID, String astrToken, String astrNickName)
	{
		sOpenID = astrOpenID;
		sToken = astrToken;
		sNickName = astrNickName;
	}

	public static void setShareResult(int aiCode)
	{
		sShareResult = aiCode;
	}

	public static boolean isWXAppInstalled()
	{
		return sInstalled;
	}

	public static void login(LoginListener aoListener)
	{
		if (sInstalled && sOpenID != null)
			aoListener.onLogin(OK, sOpenID, sToken, sNickName);
		else
			aoListener.onLogin(CANCEL, null, null, null);
	}

	// the share of a web page (title, text with its link); scene 1 friends' moments, 0 a chat
	public static int share(String astrTitle, String astrText, int aiScene)
	{
		return sInstalled ? sShareResult : CANCEL;
	}

	public static int pay(String astrOrderID)
	{
		return CANCEL;
	}
}

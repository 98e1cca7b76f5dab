// Stand-in for the QQ open SDK (sign-in and share), which no registry serves. A plain stand-in:
// sign-in answers with the identity that a test or the start sets with setIdentity, else it
// reports "cancelled"; share answers with the result set by setShareResult, else cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent
{
	private static String sOpenID = null;
	private static String sToken = null;
	private static String sNickName = null;
	private static Boolean sShareResult = null;

	public static void setIdentity(String astrOpenID, String astrToken, String astrNickName)
	{
		sOpenID = astrOpenID;
		sToken = astrToken;
		sNickName = astrNickName;
	}

	public static void setShareResult(Boolean abShared)
	{
		sShareResult = abShared;
	}

	public static Tencent createInstance(String astrAppID, Context aoContext)
	{
		return new Tencent();
	}

	// answers {"openid", "access_token", "nickname"} or cancel
	public void login(Activity aoActivity, String astrScope, IUiListener aoListener)
	{
		if (sOpenID == null)
		{
			aoListener.onCancel();
			return;
		}
		try
		{
			JSONObject loJson = new JSONObject();
			loJson.put("openid", sOpenID);
			loJson.put("access_token", sToken);
			loJson.put("nickname", sNickName);
			aoListener.onComplete(loJson);
		}
		catch (JSONException e)
		{
			aoListener.onError(new UiError(-1, e.getMessage()));
		}
	}

	public void shareToQQ(Activity aoActivity, Bundle aoParams, IUiListener aoListener)
	{
		if (sShareResult == null)
			aoListener.onCancel();
		else if (sShareResult)
			aoListener.onComplete(new JSONObject());
		else
			aoListener.onError(new UiError(-1, "share failed"));
	}
}

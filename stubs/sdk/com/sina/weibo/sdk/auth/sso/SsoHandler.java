// Stand-in for the Weibo SDK's sign-in handler (no Weibo app here). authorize answers at once with
// the account a test or the start set through setAccount, else it reports "cancelled".
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.openapi.models.User;

public class SsoHandler {
	private static User sUser;
	private static String sToken;
	private static long sExpiresIn;

	/** Sets the account the next sign-ins answer with; a null user makes them cancel. */
	public static synchronized void setAccount(User user, String token, long expiresInSeconds) {
		sUser = user;
		sToken = token;
		sExpiresIn = expiresInSeconds;
	}

	/** The signed-in user that owns this token, or null. */
	public static synchronized User getAccount(String token) {
		return sUser != null && sToken != null && sToken.equals(token) ? sUser : null;
	}

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = null;
		synchronized (SsoHandler.class) {
			if (sUser != null) {
				values = new Bundle();
				values.putString("uid", sUser.id);
				values.putString("access_token", sToken);
				values.putString("expires_in", String.valueOf(sExpiresIn));
			}
		}
		if (values != null) {
			listener.onComplete(values);
		} else {
			listener.onCancel();
		}
	}

	/** authorize has already answered: no Weibo app returns a result here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

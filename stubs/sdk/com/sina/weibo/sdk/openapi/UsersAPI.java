// Stand-in for the Weibo SDK's users API: show answers with the account set on SsoHandler (as
// JSON), when the token and uid are that account's, else with an error.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.User;

public class UsersAPI {
	private Oauth2AccessToken mAccessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public void show(long uid, RequestListener listener) {
		// Answers synchronously here; the Weibo SDK queries its server.
		User user = SsoHandler.getAccount(mAccessToken.getToken());
		if (user != null && String.valueOf(uid).equals(user.id)) {
			listener.onComplete(user.toJSONString());
		} else {
			listener.onWeiboException(new WeiboException("{\"error\":\"no such user\",\"error_code\":\"20003\"}"));
		}
	}
}

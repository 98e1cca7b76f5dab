// Stand-in for the Weibo SDK's AuthInfo (app key, redirect address, scope of a sign-in); the
// stand-in sign-in needs none of them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}

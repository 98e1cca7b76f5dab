/*
 * Signs a user in through Weibo and hands the resulting account details to DSManager. Instance
 * returns one shared object, and init must then be called with a Context to build the AuthInfo and
 * a fresh login-info object before WBLogin starts authorization. On a valid token, AuthListener
 * copies uid and token into moQQUserInfo and asks UsersAPI for the profile. mListener then adds
 * nickname and avatar and passes that same object on, so both callbacks write to one shared
 * moQQUserInfo that each init replaces.
 */
package com.SYRAVIA.ckkjvideo.weibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.common.QSLog;
import com.SYRAVIA.data.CKUserLoginInfo;
import com.SYRAVIA.main.LogicLayer;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;

public class WeiboLoginManager {
	private Context mContext;

	private AuthInfo mAuthInfo;

	private Oauth2AccessToken mAccessToken;

	private SsoHandler mSsoHandler;

	private UsersAPI mUsersAPI;

	private static WeiboLoginManager instance;

	/**
	 * Filled in two stages, first by AuthListener and then by mListener; null until init runs.
	 */
	private CKUserLoginInfo moQQUserInfo;

	public static WeiboLoginManager Instance(Context context) {
		if (instance == null) {
			synchronized (WeiboShareManager.class) {
				if (instance == null) {
					instance = new WeiboLoginManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Leaves every field null whatever context is given; only init stores a context.
	 */
	public WeiboLoginManager(Context context) {
		mContext = null;
		mAuthInfo = null;
		mAccessToken = null;
		mSsoHandler = null;
		mUsersAPI = null;
	}

	public void init(Context context) {
		mContext = context;
		mAuthInfo = new AuthInfo(this.mContext, WeiBoConstants.APP_KEY,
				WeiBoConstants.REDIRECT_URL, WeiBoConstants.SCOPE);

		moQQUserInfo = new CKUserLoginInfo();
	}

	public void WBLogin(Activity context) {
		// A new SsoHandler is made on each login, tied to the given Activity; it uses mAuthInfo,
		// so init must have run first.
		mSsoHandler = new SsoHandler(context, mAuthInfo);
		LOGD("0000000000000", "WBLogin");
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * Null until WBLogin has run at least once.
	 */
	public SsoHandler getWeiboSsoHandler() {
		return mSsoHandler;
	}

	private void LOGD(String strTag, String strMessage) {
		LogicLayer.Instance(null).LOGD(strTag, strMessage);
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			LOGD("0000000000000", "AuthListener, onComplete");
			// parseAccessToken reads uid, token and expiry from the returned bundle;
			// isSessionValid chooses between the profile lookup and logging the returned code.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				String lstrUid = mAccessToken.getUid();
				String lstrToken = mAccessToken.getToken();
				long lstrExpiresTime = mAccessToken.getExpiresTime();
				QSLog.d("AuthListener onComplete    ",
						lstrUid + "     " + lstrExpiresTime);
				moQQUserInfo.mbIsThird = true;
				moQQUserInfo.mstrOpenID = lstrUid;
				moQQUserInfo.mstrToken = lstrToken;
				moQQUserInfo.mstrThridFrom = "wb";

				mUsersAPI = new UsersAPI(mContext, WeiBoConstants.APP_KEY,
						mAccessToken);

				// The uid must be a decimal number because Long.parseLong throws otherwise; for
				// example "12345" becomes 12345L.
				long uid = Long.parseLong(mAccessToken.getUid());
				if (mUsersAPI != null) {
					mUsersAPI.show(uid, mListener);
				}

			} else {
				// The empty-string default keeps the log call from receiving null when no code is
				// present.
				String code = values.getString("code", "");
				QSLog.d("AuthListener code      ", code);
			}

		}

		@Override
		public void onWeiboException(WeiboException arg0) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Adds the nickname and avatar to the login info and passes it to DSManager. An empty or
	 * unparsable response means nothing is passed on; a failed request shows its error.
	 */
	private RequestListener mListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				User user = User.parse(response);
				if (user != null) {
					moQQUserInfo.mstrNickName = user.screen_name;
					moQQUserInfo.mstrUserImageUrl = user.profile_image_url;
					moQQUserInfo.mbIsThird = true;

					DSManager.Instance().QQSetUserInfo(moQQUserInfo);

				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// If the message does not parse into an ErrorInfo, the raw exception message is shown
			// instead.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(mContext, info != null ? info.error : e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	};
}

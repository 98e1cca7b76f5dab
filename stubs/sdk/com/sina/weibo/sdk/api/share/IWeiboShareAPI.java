// Stand-in for the Weibo SDK's share API.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

	/** Gives the answer that sendRequest returned to the activity (in onNewIntent) to the handler. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}

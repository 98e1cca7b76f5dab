// Stand-in for the Weibo SDK's share service (no Weibo app here). A share answers with the result
// a test or the start set through setShareResult, else "cancelled"; like the Weibo app, it returns
// to the sharing activity with the answer in the intent (FLAG_ACTIVITY_SINGLE_TOP), for
// handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
	private static final String EXTRA_ERR_CODE = "weibo_share_err_code";
	private static final String EXTRA_ERR_MSG = "weibo_share_err_msg";
	private static final String EXTRA_TRANSACTION = "weibo_share_transaction";

	private static int sErrCode = WBConstants.ErrorCode.ERR_CANCEL;
	private static String sErrMsg = "";

	/** Sets the result the next shares answer with (WBConstants.ErrorCode). */
	public static synchronized void setShareResult(int errCode, String errMsg) {
		sErrCode = errCode;
		sErrMsg = errMsg;
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			private boolean mRegistered;

			@Override
			public boolean registerApp() {
				mRegistered = true;
				return true;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				// Always true here; the Weibo SDK checks the device for the app.
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				if (!mRegistered || request == null || request.multiMessage == null) {
					return false;
				}
				Intent answer = new Intent(activity, activity.getClass());
				answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				synchronized (WeiboShareSDK.class) {
					answer.putExtra(EXTRA_ERR_CODE, sErrCode);
					answer.putExtra(EXTRA_ERR_MSG, sErrMsg);
				}
				answer.putExtra(EXTRA_TRANSACTION, request.transaction);
				activity.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_CANCEL);
				resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResponse(resp);
				return true;
			}
		};
	}
}

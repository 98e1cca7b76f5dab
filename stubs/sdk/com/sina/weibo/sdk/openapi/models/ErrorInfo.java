// Stand-in for the Weibo SDK's error model, read from an error's JSON message.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
	public String error;
	public String error_code;

	public static ErrorInfo parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(json);
			ErrorInfo info = new ErrorInfo();
			info.error = o.optString("error", "");
			info.error_code = o.optString("error_code", "");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}
}

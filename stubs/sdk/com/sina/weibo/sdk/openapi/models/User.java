// Stand-in for the Weibo SDK's user model: id, screen name and head image address, to and from JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public String id;
	public String screen_name;
	public String profile_image_url;

	public User(String id, String screenName, String profileImageUrl) {
		this.id = id;
		this.screen_name = screenName;
		this.profile_image_url = profileImageUrl;
	}

	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			return new User(o.optString("id", ""), o.optString("screen_name", ""),
					o.optString("profile_image_url", ""));
		} catch (JSONException e) {
			return null;
		}
	}

	public String toJSONString() {
		JSONObject o = new JSONObject();
		try {
			o.put("id", id);
			o.put("screen_name", screen_name);
			o.put("profile_image_url", profile_image_url);
		} catch (JSONException e) {
		}
		return o.toString();
	}
}

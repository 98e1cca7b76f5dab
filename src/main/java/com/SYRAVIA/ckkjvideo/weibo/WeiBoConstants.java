/*
 * Holds the fixed Weibo app key, OAuth redirect address and comma-separated permission scope
 * string that the login and share managers pass to the Weibo SDK.
 */
package com.SYRAVIA.ckkjvideo.weibo;

public interface WeiBoConstants {

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://www.app.example/test/callback.php";
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    
}

/*
 * Holds the public fields of one apply entry: string IDs, a nickname, a push URL, two long times
 * and a status code.
 */
package com.SYRAVIA.data;

public class ApplyInfo {
	public String mstrDorretiaID;
	public String mstrNickname;
	public String mstrVideoID;
	public String mstrPushUrl;
	public long mlHeartBeatTime;
	public int miStatus;
	public long mlUpdatetime;
}

/*
 * Carries a live heartbeat reply: the video ID and a server command code.
 */
package com.SYRAVIA.ResultData;

public class DSLiveHeartBeatResult extends DSResult {
    public String mstrVideoID;
    /**
     * 服务器命令 0无命令 1.停止直播（并发）
     */
    public int miCommand;
}

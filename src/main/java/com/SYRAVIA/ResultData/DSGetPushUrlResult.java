/*
 * Carries a live push address, play address, push token and timing values;
 * DSFixChannelGetPushUrlResult reuses it without adding fields.
 */
package com.SYRAVIA.ResultData;

/**
 * 直播视频地址请求返回数据类
 */
public class DSGetPushUrlResult extends DSResult{
    public String mstrCikeID;
    public String mstrVideoID;							//视频ID
    public String mstrPushUrl;						   	//推流地址
    public String mstrBrocastUrl;							//播放地址
    public String mstrPushToken;						//推流令牌
    public int miValidTime;									//有效时长
    public int miRemainTime;								//推流剩余时长
    /**
     * Held as a long, unlike the int durations above.
     */
    public long  mlFirstGetTime;							//首次获取时间
}

package com.SYRAVIA.ResultData;

/**
 * 多人视频连接聊天
 */

public class DSChildVideoPushNotifyResult extends DSResult {

    /**
     * 返回的益视ID
     */
    public String mstrVideoID;
    /**
     * 发起连麦的主播列表(格式：dorretiaID1,dorretiaID2...)
     */
    public String mstrDorretiaID;
}

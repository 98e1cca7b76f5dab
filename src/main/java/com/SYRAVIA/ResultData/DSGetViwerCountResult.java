package com.SYRAVIA.ResultData;

/**
 * 获取视频观看人数
 */

public class DSGetViwerCountResult extends DSResult {
    /**
     * 视频ID
     */
    public String mstrVideoID;
    /**
     * 即时观看人数
     */
    public int miImmediateTotal;
    /**
     * 累计观看人数
     */
    public int miStatisticTotal;
    /**
     * 地址
     */
    public String mstrAddress;
    /**
     * 位置
     */
    public String mstrLocation;
}

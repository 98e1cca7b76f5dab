package com.SYRAVIA.ResultData;

/**
 * 固定频道-直播地址获取回调数据类
 */
public class DSFixChannelGetPushUrlResult extends DSGetPushUrlResult {

}

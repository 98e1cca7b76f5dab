package com.SYRAVIA.ResultData;

/**
 * 检查频道是否存在回调数据类
 */
public class DSCheckFixedChannelExistsResult extends DSResult {

}

/*
 * Carries just a video ID on top of DSResult's status fields.
 */
package com.SYRAVIA.ResultData;

/**
 * 是否开启断流开关
 */
public class DSVideoControlNotifyResult extends DSResult {
    public String mstrVideoID;
}

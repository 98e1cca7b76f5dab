/*
 * Carries one page of a fixed channel's video history, with paging and version fields and the
 * channel's live video.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.VideoInfo;

import java.util.ArrayList;

/**
 * 固定频道历史列表
 */
public class DSFixChannelHistoryResult extends DSResult {

    public int miTotalCount;                                    //总数
    public int miCurpage;                                        //当前页码
    public String version;                                      //版本号

    public ArrayList<VideoInfo> mVideoList = new ArrayList<>();  //视频列表
    /**
     * Starts as null rather than an empty object, so readers must check it before use.
     */
    public VideoInfo moLiveInfo = null;								//频道正在直播的视频数据
}

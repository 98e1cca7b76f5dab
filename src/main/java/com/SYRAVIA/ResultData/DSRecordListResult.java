/*
 * Carries one page of recorded videos with total, count, page number and version; the list starts
 * empty.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.VideoInfo;

import java.util.ArrayList;

public class DSRecordListResult extends DSResult {
	
	public int miTotalCount;							// 总数
	public int miCount;										// 本次数量
	public int miCurpage;									// 当前页码
	public String version;								// 版本号
	
	public ArrayList<VideoInfo> mVideoList = new ArrayList<VideoInfo>();	// 视频列表
}

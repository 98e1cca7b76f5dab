/*
 * Carries one page of a column's channels in three lists: top entries, normal channels and live
 * videos.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.UserFixChannelInfo;
import com.SYRAVIA.data.VideoInfo;

import java.util.ArrayList;

public class DSGettheColumnChannelListResult extends DSResult {
	
	public int miDataType;											// 数据类型	0：顶部	1：普通		2：直播
	/**
	 * Counts only the data type named by miDataType, not all three lists together.
	 */
	public int miTotalCount;										// 本类型下总数
	public int miCurPage;												// 当前页码
	
	public ArrayList<UserFixChannelInfo> moTopList = new ArrayList<UserFixChannelInfo>();						// 置顶的数据列表
	public ArrayList<UserFixChannelInfo> moChannelList = new ArrayList<UserFixChannelInfo>();					// 一般频道信息
	/**
	 * Holds VideoInfo entries, unlike the two UserFixChannelInfo lists above.
	 */
	public ArrayList<VideoInfo> moLiveList = new ArrayList<VideoInfo>();								// 直播频道信息
}

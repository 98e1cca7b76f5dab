/*
 * Carries danmu entries and received-goods entries in two separate lists, with a count, version
 * and query start time.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.DanmuInfo;
import com.SYRAVIA.data.GoodsReceivedInfo;

import java.util.ArrayList;

public class DSGetDanmuResult extends DSResult {
	
	public int miCount;									// 返回数据的数量
	public String mstrVersion;						// 版本号
	public long mlBeginTime;							// 查询开始时间
	/**
	 * Both lists start empty rather than null.
	 */
	public ArrayList<DanmuInfo> mDanmuList = new ArrayList<DanmuInfo>();
	public ArrayList<GoodsReceivedInfo> mGoodsReceivedList = new ArrayList<GoodsReceivedInfo>();
}

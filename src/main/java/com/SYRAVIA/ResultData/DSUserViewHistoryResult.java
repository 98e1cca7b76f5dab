/*
 * Carries one page of a user's viewed videos with a total count and page number.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.VideoInfo;

import java.util.ArrayList;

public class DSUserViewHistoryResult extends DSResult {
	public int miTotalCount;							// 总数
    public int miCurPage;									// 当前页码

    public ArrayList<VideoInfo> moHistoryVideoList = new ArrayList<VideoInfo>();
}

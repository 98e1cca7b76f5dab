/*
 * Carries one page of index channels with viewer totals, counts, page number and a cache time.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.UserFixChannelInfo;

import java.util.ArrayList;

public class DSIndexListResult extends DSResult {
	public int miTotalViewerCount;
	public int miInstantTotalViewerCount;
	public int miTotalCount;
	public int miCachetime;
    public int miCount;
    public int miCurPage;
	/**
	 * Starts empty; miCount and miTotalCount are separate fields, not derived from its size.
	 */
	public ArrayList<UserFixChannelInfo> moChannelInfoList = new ArrayList<>();
}

/*
 * Carries one page of keyword search results with paging, a data hash and cache settings.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.VideoInfo;

import java.util.ArrayList;

public class SearchResult extends DSResult {
	
	/**
	 * Each field has an explicit start value: empty strings, zeros and an empty list.
	 */
	public String mstrKeyWord = "";
	public int miCount = 0;
	public ArrayList<VideoInfo> moVideoList = new ArrayList<VideoInfo>();
	public int miTotal = 0;
	public int miCurPage = 0;
	public int miPageSize = 0;
	public String mstrDatamd5 = "";
	public int miCachevalid = 0;
	public int miCachetime = 0;
}

/*
 * Carries a hot-word list with its word type and update period.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.HotWordsInfo;

import java.util.ArrayList;

public class DSGetHotWordsResult extends DSResult {
	/**
	 * Unset values stay at type 1 and a zero period.
	 */
	public int miHotWordType = 1;										// 热词类型
	public int miCatchTime = 0;												// 更新周期
	public ArrayList<HotWordsInfo> moHotwordsList = new ArrayList<>();
}

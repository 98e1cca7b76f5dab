/*
 * Carries a goods list, starting empty, and a count kept as its own field.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.GoodsInfo;

import java.util.ArrayList;

public class DSGetGoodsResult extends DSResult {
	public int miCount;
	public ArrayList<GoodsInfo> mGoodsList = new ArrayList<>();
}

/*
 * Carries a list of RechargeInfo entries, starting empty, and a count held apart from it.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.RechargeInfo;

import java.util.ArrayList;

public class DSRechargeInfoResult extends DSResult {
	
	public int miCount;
	public ArrayList<RechargeInfo> moRechargerList = new ArrayList<RechargeInfo>();
}

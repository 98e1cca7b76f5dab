/*
 * Carries a refreshed list of ApplyInfo entries, starting empty rather than null.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.ApplyInfo;

import java.util.ArrayList;

public class DSRefreshApplyListResult extends DSResult {

	public ArrayList<ApplyInfo> mApplyList = new ArrayList<ApplyInfo>();
}

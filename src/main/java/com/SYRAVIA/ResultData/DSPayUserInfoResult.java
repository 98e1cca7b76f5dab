/*
 * Carries a price and a register time, both kept as strings.
 */
package com.SYRAVIA.ResultData;

public class DSPayUserInfoResult extends DSResult {
	public String mstrPrice;
	public String mstrRegisterTime;
}

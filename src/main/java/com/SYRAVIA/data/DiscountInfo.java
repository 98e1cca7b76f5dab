/*
 * Holds one discount record for a goods ID, with the amount and the start and end times all kept
 * as strings.
 */
package com.SYRAVIA.data;

public class DiscountInfo {
	public String mstrID;
	public String mstrInsertTime;
	public String mstrGoodsID;
	public int miDiscountNum;
	public String mstrGoodsDiscount;
	public String mstrDiscountBeginTime;
	public String mstrDisCountEndTime;
	
}

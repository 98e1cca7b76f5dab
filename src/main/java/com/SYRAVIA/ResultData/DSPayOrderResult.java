/*
 * Carries a single order ID beside the inherited DSResult status fields.
 */
package com.SYRAVIA.ResultData;

public class DSPayOrderResult extends DSResult {

	public String mstrOrderID;
}

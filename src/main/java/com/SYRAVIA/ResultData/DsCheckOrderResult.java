package com.SYRAVIA.ResultData;

public class DsCheckOrderResult extends DSResult {

	public String mstrOrderID;
	/**
	 * A status of 0 is unpaid and 1 is paid; miTimeout bounds how long to wait.
	 */
	public int miStatus;									// 订单状态		0:未支付		1：已支付
	public int miTimeout;							// 超时时间
}

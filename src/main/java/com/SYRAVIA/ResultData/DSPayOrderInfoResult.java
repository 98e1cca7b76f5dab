package com.SYRAVIA.ResultData;

/**
 * All fields stay strings; mstrPaymenPlatformID holds "0", "1" or "2" as text.
 */
public class DSPayOrderInfoResult extends DSResult {
	public String 	mstrOrderStatus;		// 订单状态
	public String 	mstrPrice; 					// 金额
	public String 	mastrInsertTime; 			// 用户订单时间
	public String 	mstrDorretiaID; 		// 用户ID
	public String 	mstrPaymenPlatformID; 	// 支付平台标志	0:微信支付		1:支付宝支付		2:国付宝
}

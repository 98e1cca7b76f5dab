/*
 * Carries payment order fields, all strings: trade number, price, product name and description,
 * partner, seller, key, platform ID, payment type, charset and notify URL.
 */
package com.SYRAVIA.ResultData;

public class DSZhifubaoOrderResult extends DSResult {

	public String tradeNO;							// 支付宝订单号
  public String price;									// 金额
  public String productName;						// 订单产生的商品名称
	public String partner;								// 合作商ID
	public String seller;									// 账号
	public String key;										// 私钥
	public String rechargePlatformId;			// 本地充值平台ID
	public String paymentType;						// 支付类型
	public String inputCharset;
	public String notifyURL;
	public String productDescription;
	public String itBPay;
	public String aliRsaPrivateInfo;
}

/*
 * Holds recharge pricing: a CNY price as a double, a minimum recharge price and a price as ints.
 */
package com.SYRAVIA.data;

public class RechargeInfo {
    public double mfCNYPrice;
    public int miMinRechargePrice;
    public int miPrice;
}

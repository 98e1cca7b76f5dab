// Stand-in for the Alipay SDK's payment, a billing service that can't be had here: every payment
// answers unpaid (resultStatus 6001, cancelled by the user); nothing is charged.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
	public PayTask(Activity aoActivity)
	{
	}

	public String pay(String astrOrderInfo, boolean abShowLoading)
	{
		return "resultStatus={6001};memo={unpaid};result={}";
	}
}

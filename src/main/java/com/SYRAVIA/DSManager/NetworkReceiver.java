/*
 * Forwards every broadcast it receives, whatever its Intent, to
 * DSManager.Instance().OnNetConnectChange(), and ignores any InterruptedException from that call.
 */
package com.SYRAVIA.DSManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {
	private final static String TAG = "NetworkReciver";
	@Override
	public void onReceive(Context context, Intent intent) 
	{
        try {
			DSManager.Instance().OnNetConnectChange();
		} catch (InterruptedException e) {	
		}
	}
}

/*
 * Sends one HTTP GET to the URL given at construction on its own thread, using a new
 * DefaultHttpClient for each run and ignoring both the response and any exception.
 */
package com.SYRAVIA.DSManager;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ReportThread extends Thread {
	private String mstrReportUrl;
	public ReportThread(String astrUrl)
	{
		mstrReportUrl=astrUrl;
	}

	@Override
	public void run()
	{
		try {
			HttpGet lHttpGet=new HttpGet(mstrReportUrl);
			HttpClient mHttpClient = new DefaultHttpClient();
			mHttpClient.execute(lHttpGet);
			
		} catch (Exception e) {
		}
	}

}

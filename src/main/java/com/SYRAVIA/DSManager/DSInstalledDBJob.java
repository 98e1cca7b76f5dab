/*
 * Carries an installed-app record: type, package id, name, class name and a started flag.
 */
package com.SYRAVIA.DSManager;

public class DSInstalledDBJob
{
	int miType;
	String mstrPakageID;
	String mstrName;
	String mstrClassName;
	boolean mbStarted;
	
	public DSInstalledDBJob()
	{
		
	}
	
	/**
	 * Copies every field; a null argument leaves this job unchanged.
	 */
	public void Copy(DSInstalledDBJob aoJob)
	{
		if(aoJob!=null)
		{
			miType=aoJob.miType;
			mstrPakageID=aoJob.mstrPakageID;
			mstrName=aoJob.mstrName;
			mstrClassName=aoJob.mstrClassName;
			mbStarted=aoJob.mbStarted;
		}
	}
}

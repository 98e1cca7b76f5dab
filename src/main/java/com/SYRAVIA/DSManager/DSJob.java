/*
 * Describes one request: url, parameters, DS_TYPE, raw json, result, callback, user data and a
 * return code.
 */
package com.SYRAVIA.DSManager;

import com.SYRAVIA.ResultData.DSResult;

public class DSJob
{
	public int miRet;
	
	public String mstrUrl;  //url
	public String mstrParam;  	
	public IDSManager.DS_TYPE miType;
	public String mstrJson;
	
	public String[] mstrParamName;
	public String[] mstrParamValue;
	
	public DSResult moResult;
	
	public IDSCallBack  mpCallback;           //回掉函数              
	
	public String   mstrUserData;
	
	
	/**
	 * Shallow copy: arrays, result and callback end up shared with the source, not duplicated, and
	 * a null argument changes nothing.
	 */
	public void Copy(DSJob aoJob)
	{
		if(aoJob!=null)
		{
			miRet=aoJob.miRet;
			mstrParam=aoJob.mstrParam;
			miType=aoJob.miType;
			mstrJson=aoJob.mstrJson;
			mpCallback=aoJob.mpCallback;
			mstrUrl=aoJob.mstrUrl;
			mstrParamName=aoJob.mstrParamName;
			mstrParamValue=aoJob.mstrParamValue;
			moResult=aoJob.moResult;
			mstrUserData=aoJob.mstrUserData;
		}
	}
}

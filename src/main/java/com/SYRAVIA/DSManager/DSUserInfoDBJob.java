/*
 * Holds a job type and a login-info record that is allocated when the job is created.
 */
package com.SYRAVIA.DSManager;

import com.SYRAVIA.data.CKUserLoginInfo;

public class DSUserInfoDBJob
{
	public int miType;
	public CKUserLoginInfo moUsreInfo=new CKUserLoginInfo();
	
	/**
	 * Copies into the existing record through its Copy; a null job or null record is skipped.
	 */
	public void Copy(DSUserInfoDBJob aoJob)
	{
		if(aoJob!=null)
		{
			miType=aoJob.miType;
			if(aoJob.moUsreInfo!=null)
			{
				moUsreInfo.Copy(aoJob.moUsreInfo);
			}
		}
	}
	
}

/*
 * Holds a job type and a local video record that is allocated when the job is created.
 */
package com.SYRAVIA.DSManager;

import com.SYRAVIA.data.LocalVideoInfo;

public class DSLocalVideoDBJob
{

	public int miType;
	public LocalVideoInfo moLocalVIdeoInfo = new LocalVideoInfo();
	
	
	/**
	 * Copies the video fields into the existing record through its Copy, so the record object is
	 * kept; a null job or null record is skipped.
	 */
	public void Copy(DSLocalVideoDBJob aoJob)
	{
		if (aoJob != null)
		{
			miType = aoJob.miType;
			if (aoJob.moLocalVIdeoInfo != null)
			{
				moLocalVIdeoInfo.Copy(aoJob.moLocalVIdeoInfo);

			}

	}

}
}

/*
 * Pairs a report type code with a free-form string parameter.
 */
package com.SYRAVIA.data;

public class DSReportInfo {
	public int miType;			//0 小视频转发  1直播间 2评论 3弹幕  4打赏要求的分享action
	public String mstrParam;

	/**
	 * Copies both fields; a null source is ignored.
	 */
	public void Copy(DSReportInfo aoInfo)
	{
		if(aoInfo !=null)
		{
			miType = aoInfo.miType;
			mstrParam = aoInfo.mstrParam;
		}
	}

}

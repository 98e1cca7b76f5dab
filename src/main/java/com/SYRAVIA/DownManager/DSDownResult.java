/*
 * Extends DSResult with a download's package, name, speed, progress, status, error, icon and
 * local-path details.
 */
package com.SYRAVIA.DownManager;

import com.SYRAVIA.ResultData.DSResult;


public class DSDownResult extends DSResult
{
	public int miAPKType = 0;
	public String mstrPakageID;
	public String mstrName;
	public int miSpeed;
	public int miProgress;
	public int miDownType;
	public String mstrIconUrl;
	public String mstrIconLocal;
	public String mstrLocalPath;
	public int miError;
	public int miKyid;

}

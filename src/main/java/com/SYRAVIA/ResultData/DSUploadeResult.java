/*
 * Carries an upload's URL, video ID, local path, progress and upload type.
 */
package com.SYRAVIA.ResultData;

public class DSUploadeResult extends DSResult {
	
	public String mstrUploadUrl;
	public String mstrVideoID;			
	public String mstrLocalPath;			
	public int miProgress;   
	public int miUploadType;		//上传类型	0:用户上传背景		1：播单视频上传	
}

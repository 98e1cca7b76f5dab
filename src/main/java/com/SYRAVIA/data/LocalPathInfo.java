/*
 * Holds the local recording path, preview image path and video ID, all defaulting to empty
 * strings.
 */
package com.SYRAVIA.data;

public class LocalPathInfo {
	public String mstrFlvPath = "" ;//录像路径
	public String mstrImagePath = "";//预览图路径
	public String mstrVideoID = "";
	/**
	 * Copies all three fields; a null source leaves this object unchanged.
	 */
	public void Copy(LocalPathInfo aoInfo)
	{
		if(aoInfo!=null){
			this.mstrFlvPath = aoInfo.mstrFlvPath;
			this.mstrImagePath = aoInfo.mstrImagePath;
			this.mstrVideoID = aoInfo.mstrVideoID;
		}
	}
}

/*
 * Pairs a video ID with its image URL, both defaulting to empty strings.
 */
package com.SYRAVIA.data;

public class VideoImageInfo {
	public String mstrVideoID = "";
	public String mstrImageUrl = "";	
	/**
	 * Copies both fields; a null source is ignored.
	 */
	public void Copy(VideoImageInfo aoInfo)
	{
		if (aoInfo!=null)
		{
			this.mstrVideoID = aoInfo.mstrVideoID;
			this.mstrImageUrl = aoInfo.mstrImageUrl;
		}
	}
}

/*
 * Carries one video's VideoInfo, which starts as a new object rather than null.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.VideoInfo;

public class VideoInfoResult extends DSResult {
	
	public VideoInfo moVideoInfo = new VideoInfo();
}

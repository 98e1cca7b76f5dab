/*
 * Carries a list of VideoImageInfo entries, which starts empty rather than null.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.VideoImageInfo;

import java.util.ArrayList;

public class DSGetVideoImgResult extends DSResult {

	public ArrayList<VideoImageInfo> moVideoImageInfoList = new ArrayList<VideoImageInfo>();
}

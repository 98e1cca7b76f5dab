package com.SYRAVIA.ResultData;

/**
 * 设置视频收藏
 */
public class DSSetCollectionResult extends DSResult {
}

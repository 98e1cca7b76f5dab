/*
 * Carries a user's collected videos as CollectionInfo entries, starting with an empty list.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.CollectionInfo;

import java.util.ArrayList;

/**
 * 获取用户收藏视频列表
 */
public class DSUserCollectionResult extends DSResult {

    public ArrayList<CollectionInfo> moVideoList = new ArrayList<>();

}

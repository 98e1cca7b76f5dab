/*
 * Carries fixed-channel categories as a ChannelCategoryInfo list plus a total count, on top of
 * DSResult's status fields.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.ChannelCategoryInfo;

import java.util.ArrayList;

/**
 * 获取固定频道分类
 */
public class DSFixChannelCategoryResult extends DSResult {
    public int miTotalCount;                                    //总数
    public ArrayList<ChannelCategoryInfo> moList = new ArrayList<>();
}

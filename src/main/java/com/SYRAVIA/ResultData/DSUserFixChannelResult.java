/*
 * Carries a user's fixed channels and how many channel sets they may create in total.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.UserFixChannelInfo;

import java.util.ArrayList;

/**
 * 获取用户频道信息
 */
public class DSUserFixChannelResult extends DSResult {
    public ArrayList<UserFixChannelInfo> moChannellist = new ArrayList<>();

    /**
     * Stays zero until a result sets it.
     */
    public int miChannelTotleCreateNum = 0;         //频道总共可以创建套数
}

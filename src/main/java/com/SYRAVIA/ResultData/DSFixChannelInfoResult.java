package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.UserFixChannelInfo;

/**
 * Holds moChannelInfo and also flat copies of the title, image, description and category.
 */
public class DSFixChannelInfoResult extends DSResult {

    public UserFixChannelInfo moChannelInfo = new UserFixChannelInfo();
    public String mstrChannelID;
    public String mstrChannelDiscription;//频道描述
    public String mstrImage;					//频道图片
    public String mstrChannelTitle;						//频道名称
    /**
     * The values are not in numeric order: 0 is video only, 1 is music only, 2 is both, 3 is a
     * live stream.
     */
    public int miPlayType;							//播放类型  1:只播音乐  0：只播视频   2： 播放视频和音乐	  3: 播放直播流
    public String mstrCategory;//频道分类
}

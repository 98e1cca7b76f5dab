package com.SYRAVIA.ResultData;

/**
 * 向服务器获取视频上传信息
 */
public class DSVideoGetUploadInfoResult extends DSResult{
    /**
     * 本地视频ID
     */
    public String mstrLocalVideoID;
    /**
     * 视频ID
     */
    public String mstrVideoID;
    /**
     * 推流URL
     */
    public String mstrPushUrl;
    /**
     * 分组
     */
    public String mstrScope;
    /**
     * ak
     */
    public String mstrAK;
    /**
     * sk
     */
    public String mstrSK;
    /**
     * 云端存放key
     */
    public String mstrKey;
    /**
     * oss存放路径
     */
    public String mstrBucket;
    /**
     * 主播id
     */
    public String mstrDorretiaID;
    /**
     * 存放回调的url
     */
    public String mstrCallBackurl;
    /**
     * 回调传的body参数
     */
    public String mstrCallBackbody;
    /**
     * 服务器返回的uploadtoken
     */
    public String mstrUploadToken;
    /**
     * 服务器存放截图的地址
     */
    public String mstrImageUrl;
}

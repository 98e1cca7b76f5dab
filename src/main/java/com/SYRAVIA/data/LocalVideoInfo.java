/*
 * Holds one local video's upload state together with its URLs, size, progress, dimensions,
 * orientation and account strings. The UPLOA_ and UPLOAD_ constants are the values stored in
 * miUploadType. Copy duplicates another instance field by field.
 */
package com.SYRAVIA.data;

public class LocalVideoInfo {
	/**
	 * These seven constants, 0 to 6, match the codes listed on miUploadType, so set that field
	 * from them rather than from bare numbers.
	 */
	public static final int UPLOA_NORMAL = 0; //无状态
	public static final int UPLOA_PROGRESS = 1; //正在上传
	public static final int UPLOA_SUCCESS = 2;  //上传成功
	public static final int UPLOA_STOP = 3; //上传暂停
	public static final int UPLOA_ERROR = 4; //上传错误
	public static final int UPLOA_START = 5; //上传开始

	public static final int UPLOAD_WAIT = 6; //等待上传
	
	public String mstrVideoID = "";
	public String mstrVideoUrl = "";
	public String mstrImageUrl = "";
	public long mlTotalTime = 0;
	public int miUploadType = 0; //0 ：未上传 1:正在上传 2:上传成功 3:暂停 4:失败 5:开始上传 6:等待上传
	public long mlTotalSize = 0;
	
	public long mlUploadSize = 0;
	public int miProgress = 0;
	public String mstrDorretiaID = "";
	public String mstrLocation = "";
	public String mstrVideoAddress = "";
	public int miVideoWidth = 0;
	public int miVideiHeight = 0;
	public int miVideoFps = 0;
	public String mstrUserBase64 = "";
	public int miOrientation = 0;
	public String mstrNetID = "";
	public String mstrToken = "";
	
	/**
	 * Copies all eighteen fields. Unlike the other Copy methods it has no null check, so a null
	 * source throws NullPointerException; callers must pass a non-null object.
	 */
	public void Copy(LocalVideoInfo aoInfo)
	{
		this.mstrVideoID = aoInfo.mstrVideoID;
		this.mstrVideoUrl = aoInfo.mstrVideoUrl;
		this.mstrImageUrl = aoInfo.mstrImageUrl;
		this.mlTotalTime = aoInfo.mlTotalTime;
		this.miUploadType = aoInfo.miUploadType;
		this.mlTotalSize = aoInfo.mlTotalSize;		
		this.mlUploadSize = aoInfo.mlUploadSize;
		this.miProgress = aoInfo.miProgress;
		this.mstrDorretiaID = aoInfo.mstrDorretiaID;
		this.mstrLocation = aoInfo.mstrLocation;
		this.mstrVideoAddress = aoInfo.mstrVideoAddress;
		this.miVideoWidth = aoInfo.miVideoWidth;
		this.miVideiHeight = aoInfo.miVideiHeight;
		this.miVideoFps = aoInfo.miVideoFps;
		this.mstrUserBase64 = aoInfo.mstrUserBase64;
		this.miOrientation = aoInfo.miOrientation; //0 上 3左 1右
		this.mstrNetID = aoInfo.mstrNetID;
		this.mstrToken = aoInfo.mstrToken;
		
	}
}

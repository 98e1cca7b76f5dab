/*
 * Holds one video as shown to the viewer. It keeps its URL list, owner, timing, size and
 * orientation, live or replay flag, main and child window URLs, child-window geometry and plugin
 * list. It inherits channel ID, title and collection type from CollectionInfo. Copy fills this
 * object from another one field by field. The two list fields end up shared between both objects
 * rather than duplicated.
 */
package com.SYRAVIA.data;

import java.util.ArrayList;

public class VideoInfo extends CollectionInfo {
	public String mstrVideoID = "";
	public String mstrChannelDescription;
	/**
	 * Starts as an empty list rather than null, so callers can add to it at once.
	 */
	public ArrayList<String> mlistVideoUrl = new ArrayList<>();
	public String mstrDorretiaID = "";
	public int miViewerCount = 0;
	public long mlBeginTime = 0;
	public long mlCurTime = 0;
	public long mlTotalTime = 0;
	public String mstrImageUrl = "";
	public int miType = 0;
	public String mstrAuthor = "";
	public String mstrAddress = "";
	public int miOrientation = 0; //0 前摄像头  3后摄像头 1屏幕录制
	public int miWidth = 0;
	public int miHeight = 0;
	public boolean mbIsLiveVideo = true; //非回放
	public int miCurPage = 0;
	public int miVideoStatus = 0;
	
	public String mstrVideoDescription;
	public String mstrVideoTag = "";
	public int miHadChildVideostatus = 3;	//操作子窗口状态(0：初始化状态,1:子窗口状态 2：不显示子窗口  3 默认) 
	public String mstrMainVideoUrl = "";	  //主窗口视频地址	
	public String mstrChildVideoUrl = "";		//子窗口直播Url 
	public boolean mbIsCollection = false; //默认没有收藏	
	/**
	 * -1 until an index is assigned.
	 */
	public int miIndex = -1;	
	/**
	 * These coordinates are kept as strings, so callers must parse them before use. The default
	 * "-1" lies outside the 0 to 10000 range and so cannot be mistaken for a real position.
	 */
	public String child_window_out_x = "-1";  //大窗口外矩形左上角坐标;取值范围0-10000
	public String child_window_out_y = "-1";
	public String child_window_out_width = "-1";
	public String child_window_out_height = "-1";
	public String child_window_shear_x = "-1";   //大窗口内切出子窗口坐标；取值范围0-10000
	public String child_window_shear_y = "-1";
	public String child_window_shear_width = "-1";
	public String child_window_shear_height = "-1";	
	public ArrayList<PlugInfo> moPlugList = new ArrayList<>(); //插件列表 
	public String mstrVideoOwnerFrom = "";
	public int miIconType = 0; //左上角图标 滑动使用
	public int miInstantViewerCount;  //瞬时观看人数
	/**
	 * A null source leaves this object unchanged. mlistVideoUrl and moPlugList are assigned by
	 * reference, so adding to either list afterwards changes both objects. mstrVideoDescription
	 * and the inherited miCollectionType are not copied and keep this object's own values.
	 */
	public void Copy(VideoInfo aoInfo)
	{
		if(aoInfo!=null){
			this.mstrChannelID = aoInfo.mstrChannelID;
			this.mstrChannelTitle = aoInfo.mstrChannelTitle;
			this.mstrChannelDescription = aoInfo.mstrChannelDescription;
			this.mstrVideoID = aoInfo.mstrVideoID;
			this.mlistVideoUrl = aoInfo.mlistVideoUrl;
			this.mstrDorretiaID = aoInfo.mstrDorretiaID;
			this.miViewerCount = aoInfo.miViewerCount;
			this.mlBeginTime = aoInfo.mlBeginTime;
			this.mlCurTime = aoInfo.mlCurTime;
			this.mlTotalTime = aoInfo.mlTotalTime;
			this.mstrImageUrl = aoInfo.mstrImageUrl;
			this.miType = aoInfo.miType;
			this.mstrAuthor = aoInfo.mstrAuthor;
			this.mstrAddress = aoInfo.mstrAddress;
			this.miOrientation = aoInfo.miOrientation;
			this.miWidth = aoInfo.miWidth;
			this.miHeight = aoInfo.miHeight;
			this.mbIsLiveVideo = aoInfo.mbIsLiveVideo;
			this.miCurPage = aoInfo.miCurPage;
			this.miVideoStatus = aoInfo.miVideoStatus;
			this.mstrVideoTag = aoInfo.mstrVideoTag;
			this.miHadChildVideostatus = aoInfo.miHadChildVideostatus;
			this.mstrMainVideoUrl = aoInfo.mstrMainVideoUrl;
			this.mstrChildVideoUrl = aoInfo.mstrChildVideoUrl;
			this.mbIsCollection = aoInfo.mbIsCollection;
			this.miIndex = aoInfo.miIndex;
			this.child_window_out_x = aoInfo.child_window_out_x;
			this.child_window_out_y = aoInfo.child_window_out_y;
			this.child_window_out_width = aoInfo.child_window_out_width;
			this.child_window_out_height = aoInfo.child_window_out_height;
			this.child_window_shear_x = aoInfo.child_window_shear_x;
			this.child_window_shear_y = aoInfo.child_window_shear_y;
			this.child_window_shear_width = aoInfo.child_window_shear_width;
			this.child_window_shear_height = aoInfo.child_window_shear_height;
			this.moPlugList = aoInfo.moPlugList;
			this.mstrVideoOwnerFrom = aoInfo.mstrVideoOwnerFrom;
			this.miIconType = aoInfo.miIconType;
			this.miInstantViewerCount  = aoInfo.miInstantViewerCount;
		}		
	}
}

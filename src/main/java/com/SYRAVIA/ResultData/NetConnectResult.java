package com.SYRAVIA.ResultData;

/**
 * The connection state, the network type, and whether a download is running.
 */
public class NetConnectResult extends DSResult {
	
	public boolean mbConnect;									// 是否连接
	public int miConnetType;										// 网络类型		3G 4G wap wifi
	public boolean mbHasDown;
}

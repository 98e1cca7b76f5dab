/*
 * Holds the name of the settings file, its access mode and the string keys under which values are
 * stored. A mode of 0 matches Context.MODE_PRIVATE.
 */
package com.SYRAVIA.ConfigManager;

public class ConfigConstant
{
	public static final String CONFIGFILENAME="config";
	public static final int PRIVATE_MODE = 0;	
	public final static String KEY_REINSTALL="reinstall";
	//对齐
	public final static String EDIT_MARGIN_BOTTOM="BottomMargin";
	
	//摄像机
	public final static String KEY_CAMARAPRAM="camataparam_v2";
	
	public final static String KEY_SEARCHWORD="SearchWords";
	
	//服务器地址: 设置后替换所有后台地址的主机
	public final static String KEY_SERVER_HOST="ServerHost";
}

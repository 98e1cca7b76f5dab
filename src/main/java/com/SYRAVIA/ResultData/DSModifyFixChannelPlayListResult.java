package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.FixPlayInfo;

/**
 * miAction tells how moPlayInfo is applied: 0 adds, 1 modifies, 2 deletes, 3 reorders.
 */
public class DSModifyFixChannelPlayListResult extends DSResult {
	
	public int miAction;								// 操作方式		0：播单增加		1：修改		2：删除		3：顺序调整
	public FixPlayInfo moPlayInfo = new FixPlayInfo();
}

/*
 * Callback receiving a DS_TYPE value and its DSResult.
 */
package com.SYRAVIA.DSManager;

import com.SYRAVIA.ResultData.DSResult;

public interface IDSCallBack 
{
	public void OnCallBack( IDSManager.DS_TYPE aDSType, DSResult aResult );
}

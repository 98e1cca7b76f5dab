// Stand-in for the QQ open SDK's error answer (see Tencent).
package com.tencent.tauth;

public class UiError
{
	public int errorCode;
	public String errorMessage;

	public UiError(int aiCode, String astrMessage)
	{
		errorCode = aiCode;
		errorMessage = astrMessage;
	}
}

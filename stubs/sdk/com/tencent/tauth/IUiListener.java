// Stand-in for the QQ open SDK's answer listener (see Tencent).
package com.tencent.tauth;

public interface IUiListener
{
	void onComplete(Object aoResponse);

	void onError(UiError aoError);

	void onCancel();
}
